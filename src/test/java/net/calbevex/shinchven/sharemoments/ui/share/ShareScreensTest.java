/*
 * Robolectric tests that drive the sharing screens end to end: the poster activity built from a
 * Webpage extra, the image share sheet, the scanner hand-off and the older share activity. Each
 * test builds an activity through an ActivityController and lets asynchronous work settle with
 * Await. It then reads views, fragments found by the find helper, or the intent the shadow
 * activity recorded as started. Sheet checks therefore depend on each sheet being added to the
 * activity's support fragment manager. Native graphics mode is set so bitmaps such as the QR code
 * and the poster picture are really drawn.
 */
package net.calbevex.shinchven.sharemoments.ui.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.calbevex.shinchven.sharemoments.Await;
import net.calbevex.shinchven.sharemoments.R;
import net.calbevex.shinchven.sharemoments.Site;
import net.calbevex.shinchven.sharemoments.entity.Webpage;
import net.calbevex.shinchven.sharemoments.ui.scan.CodeScanActivity;
import net.calbevex.shinchven.sharemoments.util.ShareFileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareScreensTest {

    /**
     * Application context shared by every test, used to build launch intents and to reach the
     * package manager shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns the first fragment of the requested type that the support fragment manager holds
     * directly, or null when none matches. Fragments nested in child managers are not searched.
     */
    private static <T extends Fragment> T find(androidx.fragment.app.FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    @Test
    public void posterShowsTheCardAndSharesItsPicture() {
        // No image URL is set, so the card has only text and the QR code to draw.
        Webpage webpage = new Webpage();
        webpage.setWebpageUrl("https://pages.test/poster");
        webpage.setTitle("Poster title");
        webpage.setDescription("Poster description");
        // setup() runs the whole lifecycle up to a visible, resumed activity, with the Webpage
        // passed as a Parcelable under "KEY_WEBPAGE".
        ActivityController<PosterActivity> controller = Robolectric.buildActivity(PosterActivity.class,
                new Intent(app, PosterActivity.class).putExtra("KEY_WEBPAGE", webpage)).setup();
        Await.idle(500);
        View card = controller.get().findViewById(R.id.card);
        assertEquals("Poster title", ((TextView) card.findViewById(R.id.title)).getText().toString());
        assertEquals("pages.test", ((TextView) card.findViewById(R.id.host)).getText().toString());
        // The QR code is drawn asynchronously, so the test waits for its drawable instead of
        // asserting at once.
        Await.until(() -> ((android.widget.ImageView) card.findViewById(R.id.qr_code)).getDrawable() != null);

        controller.get().findViewById(R.id.share_fab).performClick();
        Await.until(() -> find(controller.get(), ShareImagesBottomSheetDialogFragment.class) != null);
        // the sheet comes back after a rotation
        controller.recreate();
        // The lookup runs on the recreated activity, so a match means the sheet was restored from
        // saved state and not shown again by hand.
        assertNotNull(find(controller.get(), ShareImagesBottomSheetDialogFragment.class));
        // Sharing writes the rendered card to the share image cache. Exactly one non-empty .jpg is
        // expected, so any other file in that directory breaks the count.
        File[] posters = new File(ShareFileUtil.INSTANCE.getImageCacheDirectory()).listFiles();
        assertEquals(1, posters.length);
        assertTrue(posters[0].getName().endsWith(".jpg") && posters[0].length() > 0);
    }

    @Test
    public void posterPictureStartsAtSixteenToNineAndATapShowsItsOwnRatio() {
        // Registers the picture that the webpage's image URL points to.
        Site.put("images.test", "poster.png", Site.png(0xFF0000FF));
        Webpage webpage = new Webpage();
        webpage.setWebpageUrl("https://pages.test/poster");
        webpage.setImageUrl("https://images.test/poster.png");
        ActivityController<PosterActivity> controller = Robolectric.buildActivity(PosterActivity.class,
                new Intent(app, PosterActivity.class).putExtra("KEY_WEBPAGE", webpage)).setup();
        View image = controller.get().findViewById(R.id.image);
        // Waits for a drawable and a laid-out width, because the ratio check below is computed
        // from the measured width.
        Await.until(() -> ((android.widget.ImageView) image).getDrawable() != null && image.getWidth() > 0);
        // Before any tap the view is 16:9. A width of 1080 gives 1080 * 9 / 16 = 607 in integer
        // division, and the delta of 1 absorbs rounding in the layout.
        assertEquals(image.getWidth() * 9 / 16, image.getHeight(), 1);

        Await.idle(500);
        controller.get().findViewById(R.id.click).performClick();
        // After the tap the view takes the picture's own ratio; waiting for height equal to width
        // means the served picture is square.
        Await.until(() -> image.getHeight() == image.getWidth());
    }

    @Test
    public void imageSheetSendsTheFileToTheChosenApp() throws Exception {
        // Writes a real PNG so the sheet has an existing file to offer.
        File image = new File(app.getExternalCacheDir(), "image/picture.png");
        image.getParentFile().mkdirs();
        java.nio.file.Files.write(image.toPath(), Site.png(0xFF00FF00));
        // A resolver entry for an app that accepts image sends; the label gives its row visible
        // text.
        ResolveInfo target = new ResolveInfo();
        target.activityInfo = new ActivityInfo();
        target.activityInfo.packageName = "gallery.test";
        target.activityInfo.name = "gallery.test.Receive";
        target.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        target.nonLocalizedLabel = "Receive";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/*"), target);
        ActivityController<ShareFeedActivity> controller = Robolectric.buildActivity(ShareFeedActivity.class).create().start().resume();
        ArrayList<File> files = new ArrayList<>(List.of(image));
        // The Kotlin companion function is reached from Java through Companion.
        ShareImagesBottomSheetDialogFragment.Companion.showSheet(controller.get().getSupportFragmentManager(), files);
        Await.idle(200);
        RecyclerView list = find(controller.get(), ShareImagesBottomSheetDialogFragment.class).requireView().findViewById(R.id.share_recycler);
        Await.until(() -> list.getAdapter().getItemCount() > 0);
        // The RecyclerView creates no child views until it is measured and laid out, so a fixed
        // 1080-wide pass is needed before getChildAt(0) returns a row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);

        list.getChildAt(0).performClick();

        // getNextStartedActivity removes the intent from the queue. The send must name the chosen
        // app's component explicitly, not go through a chooser.
        Intent sent = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(new ComponentName("gallery.test", "gallery.test.Receive"), sent.getComponent());
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("net.calbevex.shinchven.sharemoments.file.provider", stream.getAuthority());
    }

    @Test
    public void scannedCodeGoesToTheShareFlow() {
        ActivityController<CodeScanActivity> controller = Robolectric.buildActivity(CodeScanActivity.class).setup();

        // The scan result is delivered straight to barcodeResult; the Result carries only text and
        // format, with no raw bytes or points.
        controller.get().barcodeResult(new BarcodeResult(
                new Result("https://pages.test/scanned", null, null, BarcodeFormat.QR_CODE), null));

        // The scanned text goes to ShareFeedActivity as EXTRA_TEXT, and the scanner finishes
        // itself once it has handed the text off.
        Intent share = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(ShareFeedActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("https://pages.test/scanned", share.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void olderShareScreenShowsTheShareSheetForTheLink() {
        // Simulates another app sending plain text that has a link inside prose.
        ActivityController<ShareActivity> controller = Robolectric.buildActivity(ShareActivity.class,
                new Intent(app, ShareActivity.class).setAction(Intent.ACTION_SEND).setType("text/plain")
                        .putExtra(Intent.EXTRA_TEXT, "Look https://pages.test/old")).setup();
        Await.idle(200);

        ShareFeedBottomSheetDialogFragment sheet = find(controller.get(), ShareFeedBottomSheetDialogFragment.class);
        assertNotNull(sheet);
        // The link is split out of the text: the URL becomes the webpage URL and the text before
        // it, "Look " with its trailing space, becomes the title.
        assertEquals("https://pages.test/old", sheet.getWebpage().getWebpageUrl());
        assertEquals("Look ", sheet.getWebpage().getTitle());
    }

    @Test
    public void olderShareScreenSharesTheScannedLink() {
        // ACTION_VIEW without data makes this screen start a scan before it shares anything.
        ActivityController<ShareActivity> controller = Robolectric.buildActivity(ShareActivity.class,
                new Intent(app, ShareActivity.class).setAction(Intent.ACTION_VIEW)).setup();
        Await.idle(200);
        Intent scan = shadowOf(controller.get()).getNextStartedActivity();
        // The scan is requested through the generic scanner action, and the activity stays open to
        // receive its result.
        assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
        assertTrue(!controller.get().isFinishing());

        // receiveResult answers the started scan intent; the scanned URL arrives under
        // "SCAN_RESULT", as a scanner app returns it.
        shadowOf(controller.get()).receiveResult(scan, android.app.Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "https://pages.test/scanned"));
        Await.idle(200);
        assertEquals("https://pages.test/scanned", find(controller.get(), ShareFeedBottomSheetDialogFragment.class).getWebpage().getWebpageUrl());
    }
}
