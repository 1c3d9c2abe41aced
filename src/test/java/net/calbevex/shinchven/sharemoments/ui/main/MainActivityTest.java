/*
 * Drives MainActivity under Robolectric. Each test seeds state (saved pages, the clipboard, a
 * signed-in user, a served config file), starts the activity through start(), and waits with Await
 * for the list or dialogs to settle before it acts on views and menus. Results are read from the
 * intents the activity starts, the latest dialog or toast, and WebpageDatabase. The controller
 * field ties the helpers to the current activity. Whenever pages are listed, the list's item count
 * is one more than the number of pages, so 5 pages read as 6.
 */
package net.calbevex.shinchven.sharemoments.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.calbevex.shinchven.sharemoments.Await;
import net.calbevex.shinchven.sharemoments.R;
import net.calbevex.shinchven.sharemoments.Site;
import net.calbevex.shinchven.sharemoments.component.NiceDrawerLayout;
import net.calbevex.shinchven.sharemoments.database.WebpageDatabase;
import net.calbevex.shinchven.sharemoments.entity.Webpage;
import net.calbevex.shinchven.sharemoments.ui.scan.CodeScanActivity;
import net.calbevex.shinchven.sharemoments.ui.share.ShareFeedActivity;
import net.calbevex.shinchven.sharemoments.ui.view.WebViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Set by start(). It stays null in a test that never starts the activity, and a second start()
     * replaces it.
     */
    private ActivityController<MainActivity> controller;

    @After
    public void finish() {
        // Tests that sign in with signInForTest would otherwise leave the next test signed in.
        FirebaseAuth.getInstance().signOut();
        // A live activity would be recreated by the next test's night-mode setting.
        if (controller != null) {
            try {
                controller.pause().stop().destroy();
            } catch (IllegalStateException e) {
                // a night-mode change has already recreated it
            }
        }
    }

    /**
     * Page i gets the title "Page i", "odd" or "even" as its description, and an update time of (i
     * + 1) × 1,000,000 ms, so higher numbers are newer. With 25 pages, Page 24 has the latest time
     * and is listed first.
     */
    private static void savePages(int count) {
        for (int i = 0; i < count; i++) {
            Webpage webpage = new Webpage();
            webpage.setWebpageUrl("https://pages.test/" + i);
            webpage.setTitle("Page " + i);
            webpage.setDescription(i % 2 == 0 ? "even" : "odd");
            webpage.setUpdatedAt(new Date(1_000_000L * (i + 1)));
            WebpageDatabase.save(webpage);
        }
    }

    private MainActivity start() {
        // setup() takes the activity through create, start and resume. The 300 ms idle lets the
        // work it posted while starting run.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        Await.idle(300);
        return controller.get();
    }

    private RecyclerView list() {
        return controller.get().findViewById(R.id.recycler);
    }

    private Toolbar toolbar() {
        return controller.get().findViewById(R.id.toolbar);
    }

    private String titleAt(int child) {
        // child counts laid-out row views, not adapter positions, so it only reaches rows that are
        // on screen.
        return ((TextView) list().getChildAt(child).findViewById(R.id.small_title)).getText().toString();
    }

    private Intent nextStarted() {
        // Each call takes one queued started intent and returns null when none is left.
        return shadowOf(controller.get()).getNextStartedActivity();
    }

    @Test
    public void historyShowsPagesNewestFirstTwentyAPageAndLoadsMore() {
        savePages(25);
        start();
        // With 25 pages, the first batch of 20 rows plus the trailing item gives 21. After more
        // pages load, 25 plus one gives 26.
        Await.until(() -> list().getAdapter().getItemCount() == 21);
        assertEquals("Page 24", titleAt(0));
        assertEquals("Page 23", titleAt(1));
        // a row without an image keeps its site line below the title and description
        View row = list().getChildAt(0);
        assertTrue(row.findViewById(R.id.favicon).getTop() >= row.findViewById(R.id.small_description).getBottom());

        // Scrolling to position 20, the trailing item of the first batch, loads the last 5 pages.
        // Scrolling to 25 then brings the new trailing item into view so its no_more_data view is
        // laid out.
        list().smoothScrollToPosition(20);
        Await.until(() -> list().getAdapter().getItemCount() == 26);
        list().scrollToPosition(25);
        Await.until(() -> list().findViewById(R.id.no_more_data) != null
                && list().findViewById(R.id.no_more_data).getVisibility() == View.VISIBLE);

        View hint = controller.get().findViewById(R.id.no_content_hint);
        // While pages are listed, the empty-history hint stays hidden.
        assertEquals(View.GONE, hint.getVisibility());
    }

    @Test
    public void emptyHistoryShowsTheHintThatOpensTheReadme() {
        start();
        View hint = controller.get().findViewById(R.id.no_content_hint);
        // An empty history gives no rows, and the hint turns visible once that empty result has
        // come back.
        Await.until(() -> hint.getVisibility() == View.VISIBLE);

        hint.performClick();

        Intent intent = nextStarted();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        Webpage readme = intent.getParcelableExtra(WebViewActivity.EXTRA_WEBPAGE);
        assertTrue(readme.getWebpageUrl().endsWith("README.md"));
    }

    @Test
    public void searchFiltersByTitleOrDescriptionAndBackCollapsesItBeforeOpeningTheDrawer() {
        savePages(5);
        start();
        Await.until(() -> list().getAdapter().getItemCount() == 6);
        toolbar().getMenu().findItem(R.id.action_search).expandActionView();
        SearchView search = (SearchView) toolbar().getMenu().findItem(R.id.action_search).getActionView();

        // expanding searches for "", which lists every page again
        Await.idle(500);
        // The idle gives that query time to run, and polling then waits for its 5 pages plus the
        // trailing item.
        Await.until(() -> list().getAdapter().getItemCount() == 6);

        search.setQuery("odd", false);
        // "odd" matches the descriptions of Pages 1 and 3, which gives 2 rows plus the trailing
        // item.
        Await.until(() -> list().getAdapter().getItemCount() == 3);
        // typed quickly: only the last query's rows are listed
        search.setQuery("Page", false);
        search.setQuery("Page 4", false);
        // Had the "Page" result come back last, it would list all 5 pages, or 6 items. "Page 4"
        // matches one page, giving 2.
        Await.until(() -> list().getAdapter().getItemCount() == 2);
        assertEquals("Page 4", titleAt(0));

        NiceDrawerLayout drawer = controller.get().findViewById(R.id.drawer);
        NavigationView navigation = controller.get().findViewById(R.id.drawerNavigation);
        List<Integer> drawerStates = new ArrayList<>();
        // Records every drawer state change so the test can tell whether back touched the drawer.
        drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
                drawerStates.add(newState);
            }
        });
        controller.get().onBackPressed();
        // The first back press only collapses the search view and leaves the drawer untouched.
        assertFalse(toolbar().hasExpandedActionView());
        assertTrue(drawerStates.isEmpty());
        controller.get().onBackPressed();
        // The second back press starts the drawer moving, which shows as a single settling state.
        assertEquals(List.of(DrawerLayout.STATE_SETTLING), drawerStates);
    }

    @Test
    public void viewModeChosenInTheDialogIsKeptAcrossStarts() {
        savePages(1);
        start();
        Await.until(() -> list().getAdapter().getItemCount() == 2);
        // Rows start as view type 0. Picking big_image in the dialog switches them to type 1 at
        // once.
        assertEquals(0, list().getAdapter().getItemViewType(0));

        toolbar().getMenu().performIdentifierAction(R.id.action_view_mode, 0);
        View bigImage = ShadowDialog.getLatestDialog().findViewById(R.id.big_image);
        bigImage.performClick();
        assertEquals(1, list().getAdapter().getItemViewType(0));

        // The first activity is destroyed before start() builds a new one, so the kept type must
        // be read back and not held by the old instance.
        controller.pause().stop().destroy();
        start();
        Await.until(() -> list().getAdapter().getItemCount() == 2);
        assertEquals(1, list().getAdapter().getItemViewType(0));
    }

    private static void confirm() {
        // Gives the dialog time to show. The latest dialog must be an AppCompat AlertDialog, or
        // the cast fails.
        Await.idle(100);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void clearAllAfterConfirmingEmptiesTheHistory() {
        savePages(3);
        start();
        Await.until(() -> list().getAdapter().getItemCount() == 4);

        toolbar().getMenu().performIdentifierAction(R.id.action_clear_all, 0);
        confirm();

        // Clearing leaves no items at all, not even the trailing one, and it empties the database
        // as well.
        Await.until(() -> list().getAdapter().getItemCount() == 0);
        assertTrue(WebpageDatabase.search(null, null).isEmpty());
    }

    @Test
    public void rowLongPressDeletesTapSharesAndOpenButtonOpensThePage() {
        savePages(2);
        start();
        Await.until(() -> list().getAdapter().getItemCount() == 3);

        // Child 0 is Page 1, the newer of the two. A tap shares it with its title and URL joined
        // by a space.
        list().getChildAt(0).performClick();
        Intent share = nextStarted();
        assertEquals(ShareFeedActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("Page 1 https://pages.test/1", share.getStringExtra(Intent.EXTRA_TEXT));

        // The expand button starts WebViewActivity, which is read as the next queued intent.
        list().getChildAt(0).findViewById(R.id.expand_button).performClick();
        Intent open = nextStarted();
        assertEquals(WebViewActivity.class.getName(), open.getComponent().getClassName());

        View row = list().getChildAt(0);
        // A long press is built by hand: a down event at (5, 5), a second of looper time for the
        // long-press timeout to fire, then the up event with the same down time.
        long down = android.os.SystemClock.uptimeMillis();
        row.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        Await.idle(1000);
        row.dispatchTouchEvent(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_UP, 5, 5, 0));
        Await.idle(100);
        // the long press does not also share the row on release
        assertNull(nextStarted());
        // The long press asks for confirmation before deleting. Once confirmed, 1 page plus the
        // trailing item leaves 2 items.
        confirm();
        Await.until(() -> list().getAdapter().getItemCount() == 2);
        assertNull(WebpageDatabase.findByUrl("https://pages.test/1"));
        assertEquals("Page 0", titleAt(0));
    }

    private NavigationView navigation() {
        return controller.get().findViewById(R.id.drawerNavigation);
    }

    private Intent selectInDrawer(int itemId) {
        // The idle lets the drawer's posted handling run before the started intent is read. The
        // result is null when the item starts nothing.
        navigation().getMenu().performIdentifierAction(itemId, 0);
        Await.idle(500);
        return nextStarted();
    }

    @Test
    public void drawerHeaderSignsInAndOutThroughTheDialogs() {
        start();
        View header = navigation().getHeaderView(0);
        // While signed out, the header shows the sign-in hint, and a tap opens a sign-in dialog.
        assertEquals("Click to sign in", ((TextView) header.findViewById(R.id.email_or_sign_in_hint)).getText().toString());
        header.performClick();
        Await.idle(500);
        androidx.appcompat.app.AlertDialog signIn = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("sign in", signIn.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        signIn.dismiss();

        FirebaseAuth.getInstance().signInForTest(new FirebaseUser("Ada", "ada@example.com", null));
        // A pause and resume lets the activity pick up the user signed in behind its back, so the
        // header then shows that user's name.
        controller.pause().resume();
        assertEquals("Ada", ((TextView) header.findViewById(R.id.name)).getText().toString());
        header.performClick();
        Await.idle(500);
        androidx.appcompat.app.AlertDialog profile = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("ada@example.com", ((TextView) profile.findViewById(R.id.email_or_sign_in_hint)).getText().toString());
        // The profile dialog's negative button signs out, after which the header falls back to the
        // app name.
        profile.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Await.idle(100);

        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals("Share Moments", ((TextView) header.findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void drawerMenuItemsStartTheirScreens() {
        start();
        assertEquals(net.calbevex.shinchven.sharemoments.ui.prefs.SettingsActivity.class.getName(),
                selectInDrawer(R.id.action_settings).getComponent().getClassName());
        assertEquals(net.calbevex.shinchven.sharemoments.ui.view.ImageListActivity.class.getName(),
                selectInDrawer(R.id.action_gallery).getComponent().getClassName());
        assertEquals(net.calbevex.shinchven.sharemoments.ui.settings.BackupAndRestoreActivity.class.getName(),
                selectInDrawer(R.id.action_backup_and_restore).getComponent().getClassName());
        assertEquals(net.calbevex.shinchven.sharemoments.ui.settings.StoragePermissionActivity.class.getName(),
                selectInDrawer(R.id.action_manage_storage).getComponent().getClassName());
        assertEquals(WebViewActivity.class.getName(), selectInDrawer(R.id.action_join_discuss).getComponent().getClassName());
        assertEquals(WebViewActivity.class.getName(), selectInDrawer(R.id.readme).getComponent().getClassName());
    }

    @Test
    public void darkThemeTogglesOnlyForASignedInUser() throws ReflectiveOperationException {
        start();
        Context context = controller.get();
        selectInDrawer(R.id.action_toggle_dark_theme);
        // While signed out, the toggle only shows a toast and the sign-in dialog, and the theme
        // mode stays at MODE_NIGHT_NO.
        assertEquals("Please sign in to switch the theme", ShadowToast.getTextOfLatestToast());
        androidx.appcompat.app.AlertDialog signIn = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("sign in", signIn.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals(androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_NO,
                net.calbevex.shinchven.sharemoments.util.ThemeManager.companion.getThemeMode(context));
        signIn.dismiss();
        Await.idle(100);

        FirebaseAuth.getInstance().signInForTest(new FirebaseUser("Ada", "ada@example.com", null));
        // Leaves only this activity for AppCompat to recreate when the night mode changes.
        forgetOtherActivities();
        // The device shows night already, so the dark theme needs no recreation, which
        // Robolectric repeats without end for AppCompat's night mode.
        org.robolectric.RuntimeEnvironment.setQualifiers("+night");
        try {
            selectInDrawer(R.id.action_toggle_dark_theme);
            assertEquals(androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_YES,
                    net.calbevex.shinchven.sharemoments.util.ThemeManager.companion.getThemeMode(context));
        } finally {
            // Restores the day qualifiers and the stored theme so later tests in this sandbox
            // start in day mode.
            org.robolectric.RuntimeEnvironment.setQualifiers("+notnight");
            net.calbevex.shinchven.sharemoments.util.ThemeManager.companion.resetTheme(context);
        }
    }

    /**
     * Forgets the activities other tests left alive in this sandbox: a night-mode change
     * recreates every activity AppCompat knows of, and theirs can no longer be recreated.
     */
    @SuppressWarnings("unchecked")
    private void forgetOtherActivities() throws ReflectiveOperationException {
        // sActivityDelegates is AppCompatDelegate's private static collection of weak references
        // to delegates. Reading it by name throws NoSuchFieldException if it is absent.
        java.lang.reflect.Field field = androidx.appcompat.app.AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        field.setAccessible(true);
        // removeIf keeps only the reference to this activity's delegate. It drops the references
        // of other activities and any that were already cleared.
        androidx.appcompat.app.AppCompatDelegate own = controller.get().getDelegate();
        ((java.util.Collection<java.lang.ref.WeakReference<androidx.appcompat.app.AppCompatDelegate>>) field.get(null))
                .removeIf(reference -> reference.get() != own);
    }

    @Test
    public void fabMenuOpensTheClipboardShareAndTheScannerAndAUrlInTheClipboardIsOffered() {
        ClipboardManager clipboard = (ClipboardManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard holds a URL before start so the activity finds it while starting. 1.5 s of
        // looper time lets the offer appear.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", "look at https://pages.test/clip"));
        start();
        Await.idle(1500);
        View decor = controller.get().getWindow().getDecorView();
        assertNotNull(findText(decor, "Found a URL in the clipboard"));

        controller.get().findViewById(R.id.fab_clipboard).performClick();
        controller.get().findViewById(R.id.fab_qr_scan).performClick();
        Intent clipboardShare = nextStarted();
        assertEquals(ShareFeedActivity.class.getName(), clipboardShare.getComponent().getClassName());
        // The clipboard share is launched as ACTION_VIEW, with the shortcut_action extra naming
        // the clipboard shortcut.
        assertEquals(Intent.ACTION_VIEW, clipboardShare.getAction());
        assertEquals("shortcut_action_clipboard", clipboardShare.getStringExtra("shortcut_action"));

        controller.get().findViewById(R.id.fab).performClick();
        assertEquals(CodeScanActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void remoteConfigOffersTheLuckMoneyOncePerDay() {
        Site.put("remote-config.example", "sharemoments/config.json",
                "{\"alipayluckmoney\":{\"enabled\":true,\"text\":\"code 123\"}}");
        android.content.pm.PackageInfo alipay = new android.content.pm.PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        // Installs a package under that name so the app treats it as present.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);
        start();
        View decor = controller.get().getWindow().getDecorView();
        // Polls until the offer's title text shows anywhere in the window.
        Await.until(() -> findText(decor, "开发者分享了一个支付宝红包！🎉") != null);

        // Tapping the offer's button opens a dialog that shows the configured text. Its positive
        // button copies that text to the clipboard.
        findText(decor, "领取").performClick();
        Await.idle(100);
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(findText(dialog.getWindow().getDecorView(), "code 123"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Await.idle(100);

        ClipboardManager clipboard = (ClipboardManager) controller.get().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("code 123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        controller.pause().stop().destroy();
        start();
        // After a full restart and two seconds of looper time, the offer is not shown again.
        Await.idle(2000);
        assertNull(findText(controller.get().getWindow().getDecorView(), "开发者分享了一个支付宝红包！🎉"));
    }

    private static View findText(View view, String text) {
        // Searches depth-first and returns the first match. contentEquals compares characters
        // only, so styled text still matches. Unlike printTexts, it does not check visibility.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
