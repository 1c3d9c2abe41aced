/*
 * Builds the About settings screen from the pref_about resource. One preference opens the
 * open-source credits page in the app's web view activity, and another shows the installed version
 * as its summary. Pressing the action-bar home button returns to SettingsActivity.
 */
package net.calbevex.shinchven.sharemoments.ui.settings;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.MenuItem;

import net.calbevex.shinchven.sharemoments.AppContext;
import net.calbevex.shinchven.sharemoments.R;
import net.calbevex.shinchven.sharemoments.entity.Webpage;
import net.calbevex.shinchven.sharemoments.ui.view.WebViewActivity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@TargetApi(11)
public final class AboutPreferenceFragment extends PreferenceFragment {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.addPreferencesFromResource(R.xml.pref_about);
        // Without this the fragment is never offered menu items, so the home-button handler below
        // would not run.
        this.setHasOptionsMenu(true);
        Preference licensePreference = this.findPreference("about_open_source_license");
        // If the resource has no preference with this key, the credits link is simply not wired.
        if(licensePreference != null) {
            licensePreference.setOnPreferenceClickListener(
                    new Preference.OnPreferenceClickListener() {
                        @Override
                        public boolean onPreferenceClick(Preference it) {
                            Webpage webpage = new Webpage();
                            webpage.setWebpageUrl("https://github.com/example-user/ShareMoments/blob/master/OpenSourceCredits.md");
                            WebViewActivity.Companion.openPage(AboutPreferenceFragment.this.getActivity(), webpage);
                            // Returning true marks the click as handled, so no default action
                            // follows.
                            return true;
                        }
                    });
        }

        Preference versionPreference = this.findPreference("about_version_name");

        try {
            PackageInfo info = null;
            // The app and its package manager are both null-checked. If either is missing, info
            // stays null and each part of the summary appends the text null, giving null(null).
            Application app = AppContext.Companion.getInstance();
            if(app != null) {
                PackageManager packageManager = app.getPackageManager();
                if(packageManager != null) {
                    info = packageManager.getPackageInfo(app.getPackageName(), 0);
                }
            }

            // The summary reads versionName(code), e.g. 1.4(27). From Android P the long version
            // code is read; earlier releases only offer the int versionCode field.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                StringBuilder text = new StringBuilder();
                text.append(info != null ? info.versionName : null);
                text.append("(");
                text.append(info != null ? Long.valueOf(info.getLongVersionCode()) : null);
                text.append(")");
                if(versionPreference != null) {
                    versionPreference.setSummary(text.toString());
                }
            } else {
                StringBuilder text = new StringBuilder();
                text.append(info != null ? info.versionName : null);
                text.append("(");
                text.append(info != null ? Integer.valueOf(info.versionCode) : null);
                text.append(")");
                if(versionPreference != null) {
                    versionPreference.setSummary(text.toString());
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Only getPackageInfo throws this, when the package name is not found. The summary
            // then keeps whatever the resource set.
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NotNull MenuItem item) {
        // The home button starts a fresh SettingsActivity, so the header list is shown again.
        if(item.getItemId() == android.R.id.home) {
            Intent intent = new Intent(this.getActivity(), SettingsActivity.class);
            this.startActivity(intent);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
