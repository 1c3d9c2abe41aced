/*
 * Hosts the settings screen as a header list loaded from pref_headers, with each header opening
 * one of the preference fragments. The toolbar's up arrow is turned on at creation. Whether
 * headers and fragment share one screen depends on the device's screen size bucket. Other code
 * opens the screen through the static launcher's launch method.
 */
package net.calbevex.shinchven.sharemoments.ui.settings;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;

import androidx.appcompat.app.ActionBar;

import java.util.List;

import net.calbevex.shinchven.sharemoments.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SettingsActivity extends ToolbarActivity {
    /**
     * Single shared instance; the private Launcher constructor means no other can be made.
     */
    public static final SettingsActivity.Launcher launcher = new SettingsActivity.Launcher();

    private final void enableHomeUp() {
        // There may be no support action bar, so the up arrow is enabled only when one exists.
        ActionBar actionBar = this.getSupportActionBar();
        if(actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

    }

    // Only the settings fragments of this app may be loaded by name
    @Override
    protected boolean isValidFragment(@NotNull String fragmentName) {
        // Names are matched against fully qualified class names; anything else returns false and
        // the fragment is not loaded.
        return PreferenceFragment.class.getName().equals(fragmentName) || UserAgentPreferenceFragment.class.getName().equals(fragmentName) || PrivacyPreferenceFragment.class.getName().equals(fragmentName) || FeedbackPreferenceFragment.class.getName().equals(fragmentName) || AboutPreferenceFragment.class.getName().equals(fragmentName) || SharePreferenceFragment.class.getName().equals(fragmentName) || WebViewPreferenceFragment.class.getName().equals(fragmentName) || GeneralPreferenceFragment.class.getName().equals(fragmentName);
    }

    @Override
    @TargetApi(11)
    public void onBuildHeaders(@NotNull List<PreferenceActivity.Header> target) {
        this.loadHeadersFromResource(R.xml.pref_headers, target);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.enableHomeUp();
    }

    @Override
    public boolean onIsMultiPane() {
        // Two panes appear only on extra-large screens. A large tablet reports SIZE_LARGE, which
        // is below XLARGE, so it shows headers and fragment one at a time.
        return launcher.hasLargeScreenLayout(this);
    }

    public static final class Launcher {
        private Launcher() {
        }

        // True for the extra-large screen size bucket
        private final boolean hasLargeScreenLayout(Context context) {
            Resources resources = context.getResources();
            // The mask keeps only the size bits of screenLayout, dropping the aspect and
            // layout-direction bits, before the comparison.
            return (resources.getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
        }

        public final void launch(@NotNull Context context) {
            Intent intent = new Intent(context, SettingsActivity.class);
            context.startActivity(intent);
        }
    }
}
