/*
 * Checks the preference screens and theme switching under Robolectric, reading results from
 * toasts, started intents, preference summaries and default shared preferences. The first test
 * walks one preference at a time on the AndroidX settings screen. The second starts the framework
 * PreferenceActivity screen through its launcher and opens one of its fragments. The third cycles
 * the theme through ThemeManager.
 */
package net.calbevex.shinchven.sharemoments.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceActivity;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.EditTextPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreferenceCompat;

import java.util.ArrayList;
import java.util.List;

import net.calbevex.shinchven.sharemoments.Await;
import net.calbevex.shinchven.sharemoments.R;
import net.calbevex.shinchven.sharemoments.entity.Webpage;
import net.calbevex.shinchven.sharemoments.ui.view.WebViewActivity;
import net.calbevex.shinchven.sharemoments.util.ThemeManager;
import net.calbevex.shinchven.sharemoments.youtube.WebpageParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void settingsScreenHandlesEachPreference() {
        // The fully qualified name selects the SettingsActivity in the prefs package, not the one
        // in this package that the second test uses.
        ActivityController<net.calbevex.shinchven.sharemoments.ui.prefs.SettingsActivity> controller =
                Robolectric.buildActivity(net.calbevex.shinchven.sharemoments.ui.prefs.SettingsActivity.class).setup();
        PreferenceFragmentCompat settings = (PreferenceFragmentCompat) controller.get().getSupportFragmentManager()
                .findFragmentById(R.id.settings);

        SwitchPreferenceCompat analytics = settings.findPreference("privacy_analytics");
        // Analytics starts on, so one click turns it off and the stored value becomes false.
        assertTrue(analytics.isChecked());
        analytics.performClick();
        assertEquals("Analytics will be disabled the next time the app opens", ShadowToast.getTextOfLatestToast());
        assertEquals(false, PreferenceManager.getDefaultSharedPreferences(app).getBoolean("privacy_analytics", true));

        settings.findPreference("about_open_source_license").performClick();
        // Started activities are only recorded, so each click is checked by reading the next
        // started intent.
        Intent licence = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), licence.getComponent().getClassName());
        assertTrue(((Webpage) licence.getParcelableExtra(WebViewActivity.EXTRA_WEBPAGE)).getWebpageUrl().endsWith("OpenSourceCredits.md"));
        assertEquals("1.0(1)", settings.findPreference("about_version_name").getSummary().toString());

        settings.findPreference("feedback_rate").performClick();
        assertEquals("market://details?id=net.calbevex.shinchven.sharemoments",
                shadowOf(controller.get()).getNextStartedActivity().getDataString());
        settings.findPreference("feedback_issue").performClick();
        assertTrue(shadowOf(controller.get()).getNextStartedActivity().getDataString().endsWith("/issues"));

        EditTextPreference userAgent = settings.findPreference("edit_user_agent");
        assertEquals(WebpageParser.DEFAULT_USER_AGENT, userAgent.getSummary().toString());
        // Calls the change listener and then sets the text, the same order the preference's own
        // dialog uses, so the summary updates as it would for typed input.
        userAgent.callChangeListener("Custom/2");
        userAgent.setText("Custom/2");
        assertEquals("Custom/2", userAgent.getSummary().toString());
        // Reset asks for confirmation in a framework AlertDialog. Pressing its positive button
        // restores the default user agent in both the summary and the stored value.
        settings.findPreference("reset_user_agent").performClick();
        Await.idle(100);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Await.idle(100);
        assertEquals(WebpageParser.DEFAULT_USER_AGENT, userAgent.getSummary().toString());
        assertEquals(WebpageParser.DEFAULT_USER_AGENT, PreferenceManager.getDefaultSharedPreferences(app).getString("edit_user_agent", null));
    }

    @Test
    public void olderSettingsScreensStartThroughTheirLauncherAndShowTheirPages() {
        // MainScreen exists only as the activity the launcher is started from.
        ActivityController<MainScreen> main = Robolectric.buildActivity(MainScreen.class).setup();
        SettingsActivity.launcher.launch(main.get());
        Intent started = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());

        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class,
                started.putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, SharePreferenceFragment.class.getName())).setup();
        List<PreferenceActivity.Header> headers = new ArrayList<>();
        settings.get().onBuildHeaders(headers);
        // onBuildHeaders fills the list it is given, and this screen must produce five headers.
        assertEquals(5, headers.size());
        Await.idle(100);
        // getFragmentManager is the framework manager, because PreferenceActivity fragments are
        // not AndroidX fragments.
        SharePreferenceFragment share = (SharePreferenceFragment) settings.get().getFragmentManager()
                .getFragments().get(0);
        assertNotNull(share.findPreference("share_twitter_original_image"));
        assertNotNull(share.findPreference("share_multiple_image_as_exposed_uri"));
    }

    /** Any activity to start the launcher from. */
    public static class MainScreen extends android.app.Activity {
    }

    @Test
    public void themeCyclesLightDarkFollowSystemAndResetsToLight() {
        // Starting from light, toggling goes to dark, then to follow system, then back to light.
        // The third step is checked through getDefaultNightMode, which shows the mode is applied
        // and not only stored.
        ThemeManager.companion.toggleThemeMode(app);
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, ThemeManager.companion.getThemeMode(app));
        assertEquals("Dark theme", ShadowToast.getTextOfLatestToast());
        ThemeManager.companion.toggleThemeMode(app);
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, ThemeManager.companion.getThemeMode(app));
        ThemeManager.companion.toggleThemeMode(app);
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());

        ThemeManager.companion.toggleThemeMode(app);
        // Reset goes from dark back to light, both stored and applied.
        ThemeManager.companion.resetTheme(app);
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, ThemeManager.companion.getThemeMode(app));
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
    }
}
