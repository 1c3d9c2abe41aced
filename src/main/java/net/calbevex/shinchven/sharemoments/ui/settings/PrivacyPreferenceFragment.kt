/*
 * Builds the privacy settings screen from the pref_privacy XML and watches its analytics switch.
 * Switching it off shows a short toast, and every change is still saved. The action-bar home
 * button starts SettingsActivity.
 */
package net.calbevex.shinchven.sharemoments.ui.settings

import android.annotation.TargetApi
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.preference.Preference
import android.preference.PreferenceFragment
import android.preference.SwitchPreference
import android.view.MenuItem
import android.widget.Toast
import net.calbevex.shinchven.sharemoments.R

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
class PrivacyPreferenceFragment : PreferenceFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addPreferencesFromResource(R.xml.pref_privacy)
        // Without this the fragment never receives onOptionsItemSelected, so the home button would
        // not reach it.
        setHasOptionsMenu(true)

        // The safe cast yields null if the key is missing or is not a switch, and then no listener
        // is attached.
        val switchPreference = findPreference("privacy_analytics") as? SwitchPreference
        switchPreference?.onPreferenceChangeListener =
            Preference.OnPreferenceChangeListener { _, newValue ->
                try {
                    // Turning analytics off only takes effect on the next app start
                    if (!(newValue as Boolean)) {
                        Toast.makeText(
                            activity,
                            getString(R.string.analytics_will_be_disabled_on_next_open),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } catch (ignored: Exception) {
                }
                // Returning true lets the preference store the new value; false would reject the
                // change.
                true
            }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            val intent = Intent(activity, SettingsActivity::class.java)
            startActivity(intent)
            return true
        }
        // Items other than home keep the default handling.
        return super.onOptionsItemSelected(item)
    }

}
