/*
 * Robolectric tests for the viewing screens: web view, image grid in gallery and page modes,
 * fullscreen viewer, media list, source viewer and reverse image search. Before each test, storage
 * permissions are granted and two pictures are registered with Site. A document-tree URI for a
 * temporary downloads folder is also stored under the download_dir_uri preference, so saved images
 * land in its magic_feed_gallery subfolder. Tests drive views directly, wait on loads with Await
 * and accept dialogs through confirm. They check results through the shadow activity's started
 * intents and result, the clipboard, or the files on disk. The page() fixture supplies one shared
 * Webpage with two images and one video.
 */
package net.calbevex.shinchven.sharemoments.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.calbevex.shinchven.sharemoments.Await;
import net.calbevex.shinchven.sharemoments.FolderDocuments;
import net.calbevex.shinchven.sharemoments.R;
import net.calbevex.shinchven.sharemoments.Site;
import net.calbevex.shinchven.sharemoments.entity.Webpage;
import net.calbevex.shinchven.sharemoments.ui.ReverseImageSearch.ReverseImageSearchActivity;
import net.calbevex.shinchven.sharemoments.youtube.WebpageParser;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewingTest {

    /**
     * Each test gets a fresh folder that is removed afterwards, so gallery files never carry over
     * from one test to the next.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Only the path of the gallery subfolder; tests that need it to exist call mkdirs, and the
     * others wait for the app to create it.
     */
    private File gallery;

    @Before
    public void chooseDownloadFolder() throws Exception {
        // Granted up front for every test; the gallery test denies them again to exercise the
        // request path.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File folder = temp.newFolder("downloads");
        // commit() writes the preference synchronously, so the value is stored before any activity
        // reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("download_dir_uri", FolderDocuments.serve(folder).toString()).commit();
        gallery = new File(folder, "magic_feed_gallery");
        Site.put("images.test", "a.png", Site.png(Color.RED));
        Site.put("images.test", "b.png", Site.png(Color.BLUE));
    }

    /**
     * Measures at a fixed 1080 width and up to 8000 tall, then lays out, so the RecyclerView
     * creates child views that getChildAt can return. It returns the same list for chaining.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 8000);
        return list;
    }

    /**
     * Idles so the dialog is showing, presses the positive button of the most recent dialog, then
     * idles again so the confirmed action runs. The latest dialog must be an appcompat
     * AlertDialog, or the cast throws.
     */
    private static void confirm() {
        Await.idle(100);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Await.idle(100);
    }

    /**
     * Two images and one video; the media list turns this into three rows, images first.
     */
    private static Webpage page() {
        Webpage webpage = new Webpage();
        webpage.setWebpageUrl("https://pages.test/media");
        webpage.setTitle("Media page");
        webpage.setImages(Arrays.asList("https://images.test/a.png", "https://images.test/b.png"));
        webpage.setVideos(Arrays.asList("https://images.test/clip.mp4"));
        return webpage;
    }

    /**
     * Opens a new WebViewActivity on each call and checks that the activity title is the webpage
     * title.
     */
    private WebView openWebView() {
        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(app, WebViewActivity.class).putExtra(WebViewActivity.EXTRA_WEBPAGE, page())).setup();
        assertEquals("Media page", controller.get().getTitle().toString());
        return controller.get().findViewById(R.id.WebView);
    }

    @Test
    public void webViewOpensThePageWithTheUserAgentSetting() {
        WebView webView = openWebView();
        // The page URL is loaded, and with no preference set the user agent is the parser's
        // default one.
        assertEquals("https://pages.test/media", shadowOf(webView).getLastLoadedUrl());
        assertEquals(WebpageParser.DEFAULT_USER_AGENT, webView.getSettings().getUserAgentString());

        // A web view opened after the preference is stored uses the stored agent, so the setting
        // is read when the screen is created.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("edit_user_agent", "TestAgent/1").commit();
        assertEquals("TestAgent/1", openWebView().getSettings().getUserAgentString());
    }

    @Test
    public void galleryListsTheDownloadFolderAndDeletesTheSelectedImage() throws Exception {
        // Both files exist before the screen opens, so the first listing after the grant must find
        // two images.
        gallery.mkdirs();
        Files.write(new File(gallery, "one.png").toPath(), Site.png(Color.RED));
        Files.write(new File(gallery, "two.png").toPath(), Site.png(Color.BLUE));
        // Denied so that the screen has to request storage access itself.
        shadowOf(app).denyPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Mode 0 lists the download folder; mode 1, used below, lists the images of a page.
        ActivityController<ImageListActivity> controller = Robolectric.buildActivity(ImageListActivity.class,
                new Intent(app, ImageListActivity.class).putExtra(ImageListActivity.EXTRA_MODE, 0)).setup();
        // the user allows the storage permission the screen asks for
        ShadowActivity.PermissionsRequest asked = shadowOf(controller.get()).getLastRequestedPermission();
        // Also granted in the shadow application, so the screen's later permission checks see the
        // grant and not just the callback.
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        int[] granted = new int[asked.requestedPermissions.length]; // all PERMISSION_GRANTED (0)
        // The grant is delivered through the activity's own callback with the same request code it
        // asked with.
        controller.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        RecyclerView grid = controller.get().findViewById(R.id.recycler);
        Await.until(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2);

        // A long press starts selection mode, and the action bar title shows the selected count.
        laidOut(grid).getChildAt(0).findViewById(R.id.image).performLongClick();
        assertEquals("1 images selected", controller.get().getSupportActionBar().getTitle().toString());
        // Delete from the menu and then confirm; afterwards both the grid and the folder drop from
        // two images to one.
        shadowOf(controller.get()).clickMenuItem(R.id.delete);
        confirm();

        Await.until(() -> grid.getAdapter().getItemCount() == 1);
        assertEquals(1, gallery.list().length);
    }

    @Test
    public void pageImagesAreDownloadedIntoTheChosenFolder() {
        ActivityController<ImageListActivity> controller = Robolectric.buildActivity(ImageListActivity.class,
                new Intent(app, ImageListActivity.class).putExtra(ImageListActivity.EXTRA_MODE, 1)
                        .putExtra(ImageListActivity.EXTRA_WEBPAGE, page())).setup();
        RecyclerView grid = controller.get().findViewById(R.id.recycler);
        // In page mode the grid lists the page's two image URLs with no wait, so the adapter is
        // filled during setup.
        assertEquals(2, grid.getAdapter().getItemCount());

        // Selects the second image and downloads it. The gallery subfolder is created by the app,
        // which is why the wait first checks that list() is not null.
        laidOut(grid).getChildAt(1).findViewById(R.id.image).performLongClick();
        shadowOf(controller.get()).clickMenuItem(R.id.download);

        Await.until(() -> gallery.list() != null && gallery.list().length == 1);
        assertTrue(gallery.list()[0].endsWith(".png"));
    }

    @Test
    public void viewerDeletesAGalleryImageAndReportsIt() throws Exception {
        ActivityController<ImageListActivity> list = Robolectric.buildActivity(ImageListActivity.class,
                new Intent(app, ImageListActivity.class).putExtra(ImageListActivity.EXTRA_MODE, 0)).setup();
        gallery.mkdirs();
        Files.write(new File(gallery, "one.png").toPath(), Site.png(Color.RED));
        // The viewer receives the image as a document URI, resolved through the stored tree URI
        // and the gallery subfolder, not as a file path.
        String image = androidx.documentfile.provider.DocumentFile.fromTreeUri(app,
                Uri.parse(PreferenceManager.getDefaultSharedPreferences(app).getString("download_dir_uri", null)))
                .findFile("magic_feed_gallery").findFile("one.png").getUri().toString();
        // MODE_VIEW_DELETE makes the right button delete the current image.
        ActivityController<FullscreenImageViewPagerActivity> controller = Robolectric.buildActivity(FullscreenImageViewPagerActivity.class,
                new Intent(app, FullscreenImageViewPagerActivity.class)
                        .putStringArrayListExtra(FullscreenImageViewPagerActivity.EXTRA_IMAGES, new ArrayList<>(List.of(image)))
                        .putExtra(FullscreenImageViewPagerActivity.EXTRA_MODE, FullscreenImageViewPagerActivity.MODE_VIEW_DELETE)).setup();

        controller.get().findViewById(R.id.rightButton).performClick();
        confirm();

        assertFalse(new File(gallery, "one.png").exists());
        // The result is RESULT_OK, and RESULT_DELETED lists the URI strings that were removed, so
        // the caller can refresh its list.
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
        assertEquals(List.of(image), shadowOf(controller.get()).getResultIntent()
                .getStringArrayListExtra(FullscreenImageViewPagerActivity.RESULT_DELETED));

        // with every image gone, deleting again or tapping the size label does nothing
        controller.get().findViewById(R.id.rightButton).performClick();
        confirm();
        controller.get().findViewById(R.id.resolution).performClick();
        // The deleted list still holds a single entry, so neither the repeated delete nor the size
        // label added anything.
        assertEquals(1, shadowOf(controller.get()).getResultIntent()
                .getStringArrayListExtra(FullscreenImageViewPagerActivity.RESULT_DELETED).size());
    }

    @Test
    public void viewerSavesAPageImageAndSearchesItFromItsSizeLabel() {
        ActivityController<FullscreenImageViewPagerActivity> controller = Robolectric.buildActivity(FullscreenImageViewPagerActivity.class,
                new Intent(app, FullscreenImageViewPagerActivity.class)
                        .putStringArrayListExtra(FullscreenImageViewPagerActivity.EXTRA_IMAGES,
                                new ArrayList<>(List.of("https://images.test/a.png", "https://images.test/b.png")))
                        .putExtra(FullscreenImageViewPagerActivity.EXTRA_MODE, FullscreenImageViewPagerActivity.MODE_VIEW_SAVE)).setup();
        TextView size = controller.get().findViewById(R.id.resolution);
        // The size label reads width×height with a multiplication sign; "16×16" means the picture
        // served for a.png is 16 pixels square.
        Await.until(() -> "16×16".contentEquals(size.getText()));

        View save = controller.get().findViewById(R.id.rightButton);
        // In save mode the right button is labelled "Save" for accessibility.
        assertEquals("Save", save.getContentDescription().toString());
        save.performClick();
        // Saving writes exactly one file into the gallery subfolder.
        Await.until(() -> gallery.list() != null && gallery.list().length == 1);

        size.performClick();
        // Tapping the size label starts a reverse search asynchronously. peek waits without
        // removing the intent, and get then removes it.
        Await.until(() -> shadowOf(controller.get()).peekNextStartedActivity() != null);
        Intent results = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, results.getAction());
        // The search ends in a VIEW intent for the results URL carrying an sbi token.
        assertTrue(results.getDataString().startsWith("https://www.google.com/search?tbs=sbi:"));
    }

    @Test
    public void mediaListShowsImagesThenVideosFiltersOpensAndCopies() {
        // This screen reads its page from the literal extra key "webpage", not from a constant.
        ActivityController<MediaListActivity> controller = Robolectric.buildActivity(MediaListActivity.class,
                new Intent(app, MediaListActivity.class).putExtra("webpage", page())).setup();
        RecyclerView list = controller.get().findViewById(R.id.recycler);
        Await.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        // The third row is the video, which places videos after the two images.
        assertEquals("https://images.test/clip.mp4", ((TextView) laidOut(list).getChildAt(2).findViewById(R.id.url)).getText().toString());

        list.getChildAt(0).performClick();
        Intent open = shadowOf(controller.get()).getNextStartedActivity();
        // Tapping a row opens WebViewActivity on a Webpage whose URL is that media URL.
        assertEquals("https://images.test/a.png", ((Webpage) open.getParcelableExtra(WebViewActivity.EXTRA_WEBPAGE)).getWebpageUrl());
        // A long press copies the row's URL to the clipboard.
        list.getChildAt(1).performLongClick();
        assertEquals("https://images.test/b.png", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString());

        // Builds a standalone menu and lets the activity fill it, so the SearchView can be reached
        // and given a query.
        androidx.appcompat.view.menu.MenuBuilder menu = new androidx.appcompat.view.menu.MenuBuilder(controller.get());
        controller.get().onCreateOptionsMenu(menu);
        ((SearchView) menu.findItem(R.id.action_search).getActionView()).setQuery("b.png", false);
        // Filtering by "b.png" leaves a single row.
        Await.until(() -> list.getAdapter().getItemCount() == 1);
        Spanned url = (Spanned) ((TextView) laidOut(list).getChildAt(0).findViewById(R.id.url)).getText();
        // The matched part of the URL is highlighted by exactly one ForegroundColorSpan.
        assertEquals(1, url.getSpans(0, url.length(), ForegroundColorSpan.class).length);
    }

    @Test
    public void pageSourceIsShownWithLineNumbersAndCopied() {
        // The source has three lines, which the line-numbering check below depends on.
        Site.put("pages.test", "source", "<html>\n<body>Hi</body>\n</html>");
        // The shared text has a link inside prose, and the screen fetches the source from that
        // link.
        ActivityController<SyntaxHighlighterActivity> controller = Robolectric.buildActivity(SyntaxHighlighterActivity.class,
                new Intent(app, SyntaxHighlighterActivity.class).setAction(Intent.ACTION_SEND).setType("text/plain")
                        .putExtra(Intent.EXTRA_TEXT, "source of https://pages.test/source")).setup();

        Await.until(() -> "<html>\n<body>Hi</body>\n</html>".equals(controller.get().getSourceCode()));
        View view = controller.get().findViewById(R.id.syntaxHighlighter);
        // Each line is shown after its 1-based number and two spaces, and the check searches the
        // joined text of every TextView under the highlighter.
        assertTrue(textsOf(view).contains("1  <html>\n2  <body>Hi</body>\n3  </html>"));

        // Copy puts the raw source on the clipboard, without line numbers.
        shadowOf(controller.get()).clickMenuItem(R.id.action_copy);
        assertEquals(controller.get().getSourceCode(), ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString());
    }

    /**
     * Joins the text of every TextView under the view, depth first in child order. Views that are
     * neither TextViews nor ViewGroups add an empty string.
     */
    private static String textsOf(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder texts = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts.append(textsOf(group.getChildAt(i)));
            }
        }
        return texts.toString();
    }

    @Test
    public void sharedPictureIsSearchedAndItsResultsOpened() throws Exception {
        // The picture is written to the app cache and shared as a file URI, the way another app
        // might send it.
        File picture = new File(app.getCacheDir(), "search.png");
        Files.write(picture.toPath(), Site.png(Color.GREEN));
        ActivityController<ReverseImageSearchActivity> controller = Robolectric.buildActivity(ReverseImageSearchActivity.class,
                new Intent(app, ReverseImageSearchActivity.class).setAction(Intent.ACTION_SEND).setType("image/png")
                        .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(picture))).setup();

        // The search starts by itself after setup with no user action, so the test only waits for
        // the started intent.
        Await.until(() -> shadowOf(controller.get()).peekNextStartedActivity() != null);
        Intent results = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, results.getAction());
        assertTrue(results.getDataString().startsWith("https://www.google.com/search?tbs=sbi:"));
    }
}
