/*
 * Handles a click on the reset preference by asking for confirmation in a dialog. The confirm
 * button hands off to ResetConfirmListener, which reads this listener's fragment and preference
 * fields to do the reset.
 */
package net.calbevex.shinchven.sharemoments.ui.settings;

import android.app.AlertDialog;
import android.preference.EditTextPreference;
import android.preference.Preference;

import net.calbevex.shinchven.sharemoments.R;

final class ResetClickListener implements Preference.OnPreferenceClickListener {
    final UserAgentPreferenceFragment fragment;
    final EditTextPreference preference;

    @Override
    public boolean onPreferenceClick(Preference clicked) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.fragment.getActivity());
        builder.setTitle(this.fragment.getString(R.string.sure_to_reset_user_agent));
        builder.setMessage(this.fragment.getString(R.string.reset_default_useragent));
        builder.setPositiveButton(this.fragment.getString(R.string.reset), new ResetConfirmListener(this));
        // A null listener on the cancel button just closes the dialog and leaves the saved value
        // untouched.
        builder.setNegativeButton(this.fragment.getString(R.string.do_not_reset), null);
        builder.show();
        return true;
    }

    ResetClickListener(UserAgentPreferenceFragment fragment, EditTextPreference preference) {
        this.fragment = fragment;
        this.preference = preference;
    }
}
