/*
 * Hosts the settings screen: the activity inflates its layout, places SettingsFragment in the
 * settings container and enables Up navigation, while the fragment builds the preference tree from
 * a resource and then attaches listeners to individual preferences looked up by key. The user
 * agent preference and its reset button share state: both read the value stored under the same
 * key, fall back to WebpageParser.DEFAULT_USER_AGENT, and mirror it into the summary and the edit
 * text. A reset goes through a confirmation dialog whose positive button removes the stored key.
 * The remaining listeners show a toast, open web pages or launch store and issue-page intents.
 */
package net.calbevex.shinchven.sharemoments.ui.prefs

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.EditTextPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import androidx.preference.SwitchPreferenceCompat
import net.calbevex.shinchven.sharemoments.AppContext
import net.calbevex.shinchven.sharemoments.R
import net.calbevex.shinchven.sharemoments.entity.Webpage
import net.calbevex.shinchven.sharemoments.ui.view.WebViewActivity
import net.calbevex.shinchven.sharemoments.util.Logger
import net.calbevex.shinchven.sharemoments.youtube.WebpageParser

class SettingsActivity : AppCompatActivity() {

    /**
     * Each setup step looks up its preference by key and skips it when the key is absent from
     * root_preferences, because findPreference then returns null.
     */
    class SettingsFragment : PreferenceFragmentCompat() {

        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            // Must run before the setup calls, which search the tree this inflates.
            setPreferencesFromResource(R.xml.root_preferences, rootKey)
            setupAnalyticsPreference()
            setupAboutPreferences()
            setupFeedbackPreferences()
            setupUserAgentPreference()
        }

        private fun setupAnalyticsPreference() {
            // collect analytics data switch
            val analyticsPreference: SwitchPreferenceCompat? =
                findPreference("privacy_analytics")
            if (analyticsPreference != null) {
                // Warns only when the switch is turned off; both paths return true, so the change
                // is always accepted and stored.
                analyticsPreference.onPreferenceChangeListener =
                    Preference.OnPreferenceChangeListener { preference, newValue ->
                        try {
                            // If newValue is not a Boolean, the cast throws and the catch still
                            // accepts the change without a toast.
                            if (!(newValue as Boolean)) {
                                Toast.makeText(
                                    activity,
                                    this.getString(R.string.analytics_will_be_disabled_on_next_open),
                                    Toast.LENGTH_SHORT
                                )
                                    .show()
                            }
                        } catch (e: Exception) {
                            return@OnPreferenceChangeListener true
                        }
                        true
                    }
            }
        }

        private fun setupAboutPreferences() {
            val osPref = findPreference<Preference>("about_open_source_license")
            osPref?.onPreferenceClickListener = Preference.OnPreferenceClickListener {
                val webpage = Webpage()
                webpage.webpageUrl =
                    "https://github.com/sample-dev/ShareMoments/blob/master/OpenSourceCredits.md"
                // activity!! throws if the fragment is detached when the click arrives.
                WebViewActivity.openPage(activity!!, webpage)
                true
            }
            val versionPref = findPreference<Preference>("about_version_name")

            try {
                // Version info is read through the application context; a NameNotFoundException is
                // caught below and leaves the summary as the resource defines it.
                val info = AppContext.instance?.packageManager?.getPackageInfo(
                    AppContext.instance?.packageName!!,
                    0
                )
                // Builds text such as "1.2(34)": versionName, then the version code in
                // parentheses.
                versionPref?.summary = StringBuilder().apply {
                    append(info?.versionName)
                    append("(")
                    // From API 28 the long version code is read; older releases only offer the
                    // deprecated int versionCode.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        append(info?.longVersionCode)
                    } else {
                        @Suppress("DEPRECATION") append(info?.versionCode)
                    }
                    append(")")
                }.toString()
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }

        }

        private fun setupFeedbackPreferences() {
            val ratePref = findPreference<Preference>("feedback_rate")
            ratePref?.onPreferenceClickListener = Preference.OnPreferenceClickListener {
                val appPackageName = activity?.packageName
                // Tries the market: scheme first, which an installed store app handles; if no app
                // can handle it, ActivityNotFoundException falls back to the Google Play web page
                // in a browser.
                try {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW, Uri.parse(
                                "market://details?id=$appPackageName"
                            )
                        )
                    )
                } catch (anfe: ActivityNotFoundException) {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW, Uri.parse(
                                "https://play.google.com/store/apps/details?id=$appPackageName"
                            )
                        )
                    )
                }
                Logger.logInfo(appPackageName)
                true
            }
            val issuePref = findPreference<Preference>("feedback_issue")
            issuePref?.onPreferenceClickListener = Preference.OnPreferenceClickListener {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://github.com/sample-dev/ShareMoments/issues")
                    )
                )
                true
            }
        }

        private fun setupUserAgentPreference() {
            // The summary shows the stored user agent, or the default when nothing is stored yet.
            findPreference<EditTextPreference>("edit_user_agent")?.let { pref ->
                pref.summary = PreferenceManager.getDefaultSharedPreferences(requireActivity())
                    .getString(
                        pref.key,
                        WebpageParser.DEFAULT_USER_AGENT
                    )
                // One shared listener object copies each accepted value into the summary, so the
                // summary tracks what is saved.
                pref.onPreferenceChangeListener = UserAgentChangeListener

                // Takes the summary just computed, so the edit dialog opens with the effective
                // value; with persistence on, setting text also stores it, which writes the
                // default when nothing was stored.
                pref.text = pref.summary as String?
                val resetUaPref = findPreference<Preference>("reset_user_agent")
                resetUaPref?.run {
                    // The listener keeps both the fragment and the user agent preference so the
                    // confirm step can reach them.
                    onPreferenceClickListener = ResetUserAgentClickListener(this@SettingsFragment, pref)
                }
            }
        }

        /**
         * Holds no state, so a single object can serve every fragment instance.
         */
        object UserAgentChangeListener : Preference.OnPreferenceChangeListener {
            override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
                // A null new value clears the summary.
                preference.summary = newValue as CharSequence?
                return true
            }
        }

        class ResetUserAgentClickListener(
            private val fragment: SettingsFragment,
            private val userAgentPreference: EditTextPreference
        ) : Preference.OnPreferenceClickListener {
            override fun onPreferenceClick(preference: Preference): Boolean {

                // Nothing is reset here; the positive button does the work, and the negative
                // button only dismisses because its listener is null.
                AlertDialog.Builder(fragment.activity).apply {
                    setTitle(fragment.getString(R.string.sure_to_reset_user_agent))
                    setMessage(fragment.getString(R.string.reset_default_useragent))
                    setPositiveButton(fragment.getString(R.string.reset), ResetConfirmListener(this@ResetUserAgentClickListener))
                    setNegativeButton(fragment.getString(R.string.do_not_reset), null)
                }.show()
                return true
            }

            /**
             * As a nested class it may read the private fields of ResetUserAgentClickListener
             * through parent.
             */
            class ResetConfirmListener(private val parent: ResetUserAgentClickListener) : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, which: Int) {
                    // Removing the key, instead of writing the default, makes the read below fall
                    // back to DEFAULT_USER_AGENT.
                    parent.userAgentPreference.sharedPreferences!!
                        .edit()
                        .remove(parent.userAgentPreference.key)
                        .apply()
                    // apply() updates the in-memory preferences at once, so this read already
                    // returns the default although the disk write is asynchronous.
                    parent.userAgentPreference.summary =
                        PreferenceManager.getDefaultSharedPreferences(parent.fragment.requireActivity())
                            .getString(
                                parent.userAgentPreference.key,
                                WebpageParser.DEFAULT_USER_AGENT
                            )

                    // Keeps the edit box in step with the summary; with persistence on, this
                    // stores the default string under the key again.
                    parent.userAgentPreference.text = parent.userAgentPreference.summary as String?
                }
            }
        }

        override fun onDestroyView() {
            super.onDestroyView()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.settings_activity)
        // Runs on every onCreate, including after recreation, where replace swaps any restored
        // fragment in the container for a new one.
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.settings, SettingsFragment())
            .commit()
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The Up arrow enabled in onCreate arrives as android.R.id.home and is handled like
            // Back.
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }
}
