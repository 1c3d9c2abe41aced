/*
 * Sets up the user agent screen. The editable user agent preference shows its saved value, or a
 * built-in default, as its summary and keeps it current through SummaryChangeListener. A reset
 * preference gets a ResetClickListener holding this fragment and the edit preference; after
 * confirmation it clears the saved value back to the default.
 */
package net.calbevex.shinchven.sharemoments.ui.settings;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.MenuItem;

import net.calbevex.shinchven.sharemoments.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@TargetApi(11)
public final class UserAgentPreferenceFragment extends PreferenceFragment {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.addPreferencesFromResource(R.xml.pref_user_agent);
        this.setHasOptionsMenu(true);
        Preference found = this.findPreference("edit_user_agent");
        // The instanceof test yields null when the key is missing or names another preference
        // type. Neither the edit nor the reset preference is wired then.
        EditTextPreference userAgentPreference = found instanceof EditTextPreference ? (EditTextPreference) found : null;
        if(userAgentPreference != null) {
            String savedUserAgent = PreferenceManager.getDefaultSharedPreferences(this.getActivity()).getString(userAgentPreference.getKey(), "Mozilla/5.0 (Linux; Android 5.1.1; Nexus 6 Build/LYZ28E) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/64.0.3112.90 Mobile Safari/537.36 ShareMoments/1.12.1");
            userAgentPreference.setSummary(savedUserAgent);
            userAgentPreference.setOnPreferenceChangeListener(SummaryChangeListener.instance);
            // setText both fills the edit dialog and stores the value, so on first open the
            // default is saved. It does not run the change listener, hence the summary set above.
            userAgentPreference.setText((String)userAgentPreference.getSummary());
            Preference resetUserAgentPreference = this.findPreference("reset_user_agent");
            resetUserAgentPreference.setOnPreferenceClickListener(new ResetClickListener(this, userAgentPreference));
        }

    }

    @Override
    public boolean onOptionsItemSelected(@NotNull MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            Intent intent = new Intent(this.getActivity(), SettingsActivity.class);
            this.startActivity(intent);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

}
