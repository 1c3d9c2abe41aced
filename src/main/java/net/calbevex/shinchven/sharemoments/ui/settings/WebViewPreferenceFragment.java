/*
 * Shows the web view settings from pref_web_view; the action-bar home button starts
 * SettingsActivity again.
 */
package net.calbevex.shinchven.sharemoments.ui.settings;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.MenuItem;

import net.calbevex.shinchven.sharemoments.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@TargetApi(11)
public final class WebViewPreferenceFragment extends PreferenceFragment {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.addPreferencesFromResource(R.xml.pref_web_view);
        // Lets this fragment receive onOptionsItemSelected, which handles the home button below.
        this.setHasOptionsMenu(true);
    }

    @Override
    public boolean onOptionsItemSelected(@NotNull MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            Intent intent = new Intent(this.getActivity(), SettingsActivity.class);
            this.startActivity(intent);
            // True tells the framework the home press was handled here.
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

}
