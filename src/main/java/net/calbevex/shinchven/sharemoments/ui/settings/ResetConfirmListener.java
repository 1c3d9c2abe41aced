/*
 * Resets the user agent preference once the dialog's reset button is pressed.
 */
package net.calbevex.shinchven.sharemoments.ui.settings;

import android.content.DialogInterface;
import android.preference.PreferenceManager;

final class ResetConfirmListener implements DialogInterface.OnClickListener {
    final ResetClickListener clickListener;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The key is removed first, so the read below finds nothing stored and falls back to the
        // built-in default string.
        this.clickListener.preference.getEditor().remove(this.clickListener.preference.getKey()).apply();
        this.clickListener.preference.setSummary(PreferenceManager.getDefaultSharedPreferences(this.clickListener.fragment.getActivity()).getString(this.clickListener.preference.getKey(), "Mozilla/5.0 (Linux; Android 5.1.1; Nexus 6 Build/LYZ28E) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/64.0.3112.90 Mobile Safari/537.36 ShareMoments/1.12.1"));
        // setText saves the default back under the key but does not run the change listener, which
        // is why the summary is set above.
        this.clickListener.preference.setText((String)this.clickListener.preference.getSummary());
    }

    ResetConfirmListener(ResetClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
