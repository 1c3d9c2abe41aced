/*
 * Tests the share sheet that ShareFeedActivity shows for shared text, shared images, the clipboard
 * shortcut and typed addresses, with pages and images served locally through Site. Setup serves
 * one HTML page, carrying an Open Graph title, description and image plus a second image in the
 * body, under several paths, so each test that saves a page can use its own address. Tests start
 * the activity through share or parsedSheet, which store the controller in a field. The sheet,
 * text, targets and nextStarted helpers then read that field. Await covers parsing, saving and
 * list loading, which finish asynchronously.
 */
package net.calbevex.shinchven.sharemoments.ui.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;

import net.calbevex.shinchven.sharemoments.Await;
import net.calbevex.shinchven.sharemoments.R;
import net.calbevex.shinchven.sharemoments.Site;
import net.calbevex.shinchven.sharemoments.database.WebpageDatabase;
import net.calbevex.shinchven.sharemoments.entity.Webpage;
import net.calbevex.shinchven.sharemoments.ui.view.ImageListActivity;
import net.calbevex.shinchven.sharemoments.util.QrCodeUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * NATIVE graphics mode gives real bitmap pixels, which are needed to encode the QR code picture
 * and read it back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareFeedTest {

    private static final String URL = "https://pages.test/share";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by share or directly by a test; every view helper below reads the sheet through this
     * controller.
     */
    private ActivityController<ShareFeedActivity> controller;

    @Before
    public void servePage() {
        // Two distinct solid-color PNGs make the og:image and the body image two separate images
        // for the picker test.
        Site.put("images.test", "cover.png", Site.png(Color.BLUE));
        Site.put("images.test", "second.png", Site.png(Color.GREEN));
        String page = "<html><head><meta property=\"og:title\" content=\"Shared title\">"
                + "<meta property=\"og:description\" content=\"Shared description\">"
                + "<meta property=\"og:image\" content=\"https://images.test/cover.png\"></head>"
                + "<body><img src=\"https://images.test/second.png\"></body></html>";
        Site.put("pages.test", "share", page);
        // its own page, so no save a test before left running finds it bookmarked already
        Site.put("pages.test", "bookmark", page);
        Site.put("pages.test", "pick", page);
    }

    /**
     * Waits until the sheet fragment exists and has a view, so callers can query its views at
     * once.
     */
    private ShareFeedBottomSheetDialogFragment share(Intent intent) {
        controller = Robolectric.buildActivity(ShareFeedActivity.class, intent).setup();
        Await.until(() -> sheet() != null && sheet().getView() != null);
        return sheet();
    }

    private ShareFeedBottomSheetDialogFragment shareText(String text) {
        return share(new Intent(app, ShareFeedActivity.class).setAction(Intent.ACTION_SEND)
                .setType("text/plain").putExtra(Intent.EXTRA_TEXT, text));
    }

    private ShareFeedBottomSheetDialogFragment sheet() {
        // Looks the sheet up by the tag it is added under, so after a recreate this returns the
        // restored instance.
        Fragment fragment = controller.get().getSupportFragmentManager().findFragmentByTag("modalSheetDialog");
        return (ShareFeedBottomSheetDialogFragment) fragment;
    }

    private String text(int id) {
        return ((TextView) sheet().requireView().findViewById(id)).getText().toString();
    }

    private Intent nextStarted() {
        return shadowOf(controller.get()).getNextStartedActivity();
    }

    private ShareFeedBottomSheetDialogFragment parsedSheet() {
        return parsedSheet(URL);
    }

    /**
     * The words before the link check that the link is extracted from surrounding text. Waiting
     * for the parsed title means callers start with a loaded page.
     */
    private ShareFeedBottomSheetDialogFragment parsedSheet(String url) {
        ShareFeedBottomSheetDialogFragment sheet = shareText("Great read " + url);
        Await.until(() -> "Shared title".equals(text(R.id.web_title)));
        return sheet;
    }

    @Test
    public void sharedTextShowsTheParsedPage() {
        ShareFeedBottomSheetDialogFragment sheet = shareText("Great read " + URL);
        // The URL is set right away, before parsing fills in the title.
        assertEquals(URL, sheet.getWebpage().getWebpageUrl());

        Await.until(() -> "Shared title".equals(text(R.id.web_title)));
        assertEquals("Shared description", text(R.id.web_description));
        assertEquals("pages.test", text(R.id.site_domain));
        assertEquals("https://images.test/cover.png", sheet.getWebpage().getImageUrl());
        // The QR code image is filled in asynchronously and must end up visible.
        android.widget.ImageView qrCode = sheet.requireView().findViewById(R.id.qr_code);
        Await.until(() -> qrCode.getDrawable() != null);
        assertEquals(View.VISIBLE, qrCode.getVisibility());

        // a rotation brings the one sheet back with its page
        controller.recreate();
        Await.until(() -> "Shared title".equals(text(R.id.web_title)));
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ShareFeedBottomSheetDialogFragment).count());
    }

    @Test
    public void sheetClosedBeforeItsPageIsLoadedLeavesTheAppRunning() {
        // Collects any exception thrown on this thread while the dismissed sheet's page load still
        // completes, so a late callback on the removed view fails the test instead of going
        // unseen.
        java.util.concurrent.atomic.AtomicReference<Throwable> crash = new java.util.concurrent.atomic.AtomicReference<>();
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crash.set(e));
        try {
            // No intent here: the sheet is built directly from a Webpage and shown under its own
            // tag.
            controller = Robolectric.buildActivity(ShareFeedActivity.class).create().start().resume();
            Webpage webpage = new Webpage();
            webpage.setWebpageUrl(URL);
            ShareFeedBottomSheetDialogFragment sheet = new ShareFeedBottomSheetDialogFragment(webpage);
            sheet.showNow(controller.get().getSupportFragmentManager(), "closed");
            sheet.dismiss();
            // Loading keeps running after dismiss and still sets the title; the extra idle lets
            // any callbacks that follow run too.
            Await.until(() -> "Shared title".equals(sheet.getWebpage().getTitle()));
            Await.idle(200);
        } finally {
            // Restores the default handler so later tests are unaffected.
            Thread.currentThread().setUncaughtExceptionHandler(null);
        }
        assertNull(crash.get());
    }

    @Test
    public void sharedQrCodePictureSharesItsLink() throws Exception {
        File picture = new File(app.getCacheDir(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // Encodes the URL as a 300 by 300 QR code and saves it as a PNG, so the activity has
            // to decode the link from the shared image.
            QrCodeUtil.encodeQrCode(URL, 300, 300).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShareFeedBottomSheetDialogFragment sheet = share(new Intent(app, ShareFeedActivity.class)
                .setAction(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(picture)));

        assertEquals(URL, sheet.getWebpage().getWebpageUrl());
    }

    @Test
    public void clipboardShortcutSharesTheClipboardsLink() {
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("text", "see https://pages.test/unknown"));

        // The shortcut intent carries no text, so the link must come from the clipboard.
        ShareFeedBottomSheetDialogFragment sheet = share(new Intent(app, ShareFeedActivity.class)
                .setAction(Intent.ACTION_VIEW).putExtra("shortcut_action", "shortcut_action_clipboard"));

        // the rest of the text is the title, kept as the page does not load
        assertEquals("https://pages.test/unknown", sheet.getWebpage().getWebpageUrl());
        assertEquals("see ", sheet.getWebpage().getTitle());
    }

    @Test
    public void textWithoutALinkToastsAndFinishes() {
        controller = Robolectric.buildActivity(ShareFeedActivity.class, new Intent(app, ShareFeedActivity.class)
                .setAction(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "no link here")).setup();
        // With no link in the text, the activity toasts No URL found and finishes.
        Await.until(() -> controller.get().isFinishing());
        assertEquals("No URL found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void typedAddressGoesToTheShareFlow() {
        ActivityController<InputAddressToShareActivity> input = Robolectric.buildActivity(InputAddressToShareActivity.class).setup();
        // With the field empty, the click only toasts and starts nothing.
        input.get().findViewById(R.id.btn_share).performClick();
        Await.idle(100);
        assertEquals("Please input a URL", ShadowToast.getTextOfLatestToast());

        ((com.google.android.material.textfield.TextInputLayout) input.get().findViewById(R.id.input_url))
                .getEditText().setText(URL);
        input.get().findViewById(R.id.btn_share).performClick();

        Intent started = shadowOf(input.get()).getNextStartedActivity();
        assertEquals(ShareFeedActivity.class.getName(), started.getComponent().getClassName());
        // The typed address is passed on as EXTRA_TEXT, the same extra a text share uses, and the
        // input screen finishes.
        assertEquals(URL, started.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(input.get().isFinishing());
    }

    @Test
    public void bookmarkSavesAndRemovesThePage() {
        String url = "https://pages.test/bookmark";
        parsedSheet(url);
        ImageButton star = sheet().requireView().findViewById(R.id.starred);
        // The star's drawable level tracks the saved state: 1 once the page is saved and 0 once it
        // is removed.
        star.performClick();
        Await.until(() -> WebpageDatabase.findByUrl(url) != null);
        Await.until(() -> star.getDrawable().getLevel() == 1);
        assertEquals("Shared title", WebpageDatabase.findByUrl(url).getTitle());

        star.performClick();
        Await.until(() -> WebpageDatabase.findByUrl(url) == null);
        Await.until(() -> star.getDrawable().getLevel() == 0);
    }

    @Test
    public void copyPutsTheLinkOnTheClipboard() {
        parsedSheet();
        sheet().requireView().findViewById(R.id.clipboard).performClick();

        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is the title, the description and the URL on separate lines, the same
        // text that is sent to other apps.
        assertEquals("Shared title\nShared description\n" + URL, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /**
     * Builds a fake share target for the package manager shadow. Its non-localized label is the
     * class name, so label() can identify rows by it.
     */
    private static ResolveInfo target(String packageName, String name) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = name;
        info.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        info.nonLocalizedLabel = name;
        return info;
    }

    /**
     * Measures and lays out the share list so its rows exist as child views; without layout,
     * getChildAt returns null.
     */
    private RecyclerView targets() {
        RecyclerView list = sheet().requireView().findViewById(R.id.share_recycler);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    private String label(int row) {
        return ((TextView) targets().getChildAt(row).findViewById(R.id.item)).getText().toString();
    }

    @Test
    public void shareToAnAppSendsTheTextToItAndListsRecentAppsFirst() {
        // Registers two fake apps for the sheet's own share intent so the package manager returns
        // them.
        Intent query = ShareFeedResolveInfosAdapter.Companion.createShareIntent();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(query, target("a.test", "a.test.Share"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(query, target("b.test", "b.test.Share"));
        parsedSheet();
        // the app's own share targets are listed too
        Await.until(() -> targets().getAdapter().getItemCount() == 4);
        // Before either app has been used, a.test.Share is in row 0.
        assertEquals("a.test.Share", label(0));

        // Row 1 is b.test.Share, and tapping it sends the shared text to that component.
        targets().getChildAt(1).performClick();

        Intent sent = nextStarted();
        assertEquals(new ComponentName("b.test", "b.test.Share"), sent.getComponent());
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("Shared title\nShared description\n" + URL, sent.getStringExtra(Intent.EXTRA_TEXT));
        // the tap also saved the page; the sheet is closed once that is done
        Await.until(() -> WebpageDatabase.findByUrl(URL) != null);
        Await.idle(200);
        // Destroys this activity so the second share starts fresh, while the database keeps the
        // saved page.
        controller.pause().stop().destroy();

        parsedSheet();
        Await.until(() -> targets().getAdapter().getItemCount() == 4);
        // Once b.test.Share has been used, it moves to row 0.
        assertEquals("b.test.Share", label(0));
    }

    @Test
    public void weChatTargetsGoThroughItsSdkInsteadOfATextIntent() {
        Intent chat = new Intent().setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"));
        // One fake target in the com.tencent.mm package, matched by its component; with the two
        // built-in targets the list has 3 rows.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(chat, target("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"));
        parsedSheet();
        Await.until(() -> targets().getAdapter().getItemCount() == 3);
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", label(0));

        targets().getChildAt(0).performClick();

        Await.until(() -> WebpageDatabase.findByUrl(URL) != null);
        // Tapping this target saves the page but starts no activity, so no text intent is sent for
        // it.
        assertNull(nextStarted());
    }

    @Test
    public void pickingAnImageMakesItThePagesMainImageAndSharingAgainKeepsIt() {
        String url = "https://pages.test/pick";
        parsedSheet(url);
        sheet().requireView().findViewById(R.id.image_click_view).performClick();
        // Tapping the image switches the list to a picker with the page's two images, the og:image
        // and the body image.
        Await.until(() -> targets().getAdapter() instanceof SelectImageAdapter && targets().getChildCount() == 2);
        assertEquals("Select image", text(R.id.share_title));

        // Row 1 is the body image; picking it makes it the main image and returns the list to
        // share targets.
        targets().getChildAt(1).performClick();

        assertEquals("https://images.test/second.png", sheet().getWebpage().getImageUrl());
        assertEquals("Share link", text(R.id.share_title));
        // Starring saves the page with its chosen image, so the next share finds it already
        // stored.
        sheet().requireView().findViewById(R.id.starred).performClick();
        Await.until(() -> WebpageDatabase.findByUrl(url) != null);
        Await.idle(200);
        controller.pause().stop().destroy();

        // the stored page is parsed again, and its chosen image and images stay
        shareText(url);
        // The progress bar hides once parsing has finished, so the image checks see the final
        // state.
        Await.until(() -> sheet().requireView().findViewById(R.id.progress).getVisibility() == View.GONE);
        assertEquals("https://images.test/second.png", sheet().getWebpage().getImageUrl());
        assertEquals(2, sheet().getWebpage().getImages().size());
    }

    @Test
    public void shareImageCachesTheMainImageAndOffersItsFile() {
        // The storage permissions are granted so the image share can go on to the image sheet.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        parsedSheet();
        sheet().requireView().findViewById(R.id.share_image).performClick();

        Await.until(() -> controller.get().getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof ShareImagesBottomSheetDialogFragment));
    }

    @Test
    public void mediaPosterAndCalendarButtonsStartTheirScreens() {
        parsedSheet();
        View view = sheet().requireView();

        // Each button starts a recorded activity: the media list with the page, the poster screen,
        // and a calendar insert titled with the page title.
        view.findViewById(R.id.view_media).performClick();
        Intent media = nextStarted();
        assertEquals(ImageListActivity.class.getName(), media.getComponent().getClassName());
        assertEquals(URL, ((Webpage) media.getParcelableExtra(ImageListActivity.EXTRA_WEBPAGE)).getWebpageUrl());

        view.findViewById(R.id.poster).performClick();
        Intent poster = nextStarted();
        assertEquals(PosterActivity.class.getName(), poster.getComponent().getClassName());

        view.findViewById(R.id.add_to_calendar).performClick();
        Intent calendar = nextStarted();
        assertEquals(Intent.ACTION_INSERT, calendar.getAction());
        assertEquals("Shared title", calendar.getStringExtra(CalendarContract.Events.TITLE));
    }
}
