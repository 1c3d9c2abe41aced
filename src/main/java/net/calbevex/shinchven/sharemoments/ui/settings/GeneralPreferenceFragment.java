package net.calbevex.shinchven.sharemoments.ui.settings;

import android.preference.PreferenceFragment;

/**
 * A settings page SettingsActivity accepts by name; this version gives it no preferences.
 */
public class GeneralPreferenceFragment extends PreferenceFragment {
}
