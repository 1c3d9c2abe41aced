/*
 * Shared stateless listener that copies a preference's new text value into its summary; returning
 * true lets the value be saved.
 */
package net.calbevex.shinchven.sharemoments.ui.settings;

import android.preference.Preference;

final class SummaryChangeListener implements Preference.OnPreferenceChangeListener {
    public static final SummaryChangeListener instance = new SummaryChangeListener();

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        preference.setSummary((CharSequence)newValue);
        return true;
    }
}
