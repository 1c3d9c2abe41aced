/*
 * Hosts the main screen: a HistoryFragment in the container plus a navigation drawer whose header
 * shows the Firebase user and serves as the sign-in and profile entry point. onCreate builds the
 * fragment with a drawer-toggle listener and an app bar listener that swaps system UI flags, then
 * wires the drawer menu and swipe. loadUserInfo, run on each resume and after sign-in or sign-out,
 * rebinds the header and picks whether a header tap opens the profile or the sign-in dialog.
 * Sign-in goes through FirebaseUI with Google as the only provider and returns through
 * onActivityResult. Back presses first collapse the fragment's search, then open a closed drawer,
 * then fall through to the default.
 */
package net.calbevex.shinchven.sharemoments.ui.main

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.firebase.ui.auth.AuthUI
import com.firebase.ui.auth.IdpResponse
import com.google.android.material.navigation.NavigationView
import com.google.firebase.auth.FirebaseAuth
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.calbevex.shinchven.sharemoments.GlideHelper
import net.calbevex.shinchven.sharemoments.R
import net.calbevex.shinchven.sharemoments.binding.SignInBaseBinding
import net.calbevex.shinchven.sharemoments.binding.SignInHeaderBaseBinding
import net.calbevex.shinchven.sharemoments.component.NiceDrawerLayout
import net.calbevex.shinchven.sharemoments.component.SwipeListener
import net.calbevex.shinchven.sharemoments.component.GlideTransforms.roundedCenterCrop
import net.calbevex.shinchven.sharemoments.ui.main.adapter.HistoryFragment
import net.calbevex.shinchven.sharemoments.util.Logger
import net.calbevex.shinchven.sharemoments.util.ThemeManager

class MainActivity : AppCompatActivity() {

    companion object {
        /**
         * Request code passed to startActivityForResult and matched in onActivityResult to
         * recognise the sign-in result.
         */
        const val RC_SIGN_IN: Int = 401
    }

    /**
     * Rebound by every loadUserInfo call.
     */
    private var headerBinding: SignInBaseBinding? = null

    /**
     * Set in onCreate; onBackPressed uses it to collapse search first.
     */
    private var historyFragment: HistoryFragment? = null

    /**
     * Hides both status and navigation bars; the sticky immersive flag lets an edge swipe show
     * them briefly without clearing these flags.
     */
    private fun setImmersiveMode() {
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                or View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
    }

    private fun setLayoutFullscreenFlags() {
        // Assigning replaces the whole flag set, so the hide flags from setImmersiveMode are
        // dropped and the bars come back while content still lays out behind them.
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                )
    }

    /**
     * The result comes back to onActivityResult under RC_SIGN_IN.
     */
    private fun launchSignInFlow() {
        // Choose authentication providers
        val providers: List<AuthUI.IdpConfig> = arrayListOf(
                AuthUI.IdpConfig.GoogleBuilder().build()
        )

        // Create and launch sign-in intent
        startActivityForResult(
                AuthUI.getInstance()
                        .createSignInIntentBuilder()
                        .setAvailableProviders(providers)
                        .build(),
                RC_SIGN_IN)

    }

    private fun loadUserInfo() {
        val header = findViewById<NavigationView>(R.id.drawerNavigation).getHeaderView(0)
        // Each call rebinds the first header view and sets a new click listener, replacing the
        // previous one.
        headerBinding = DataBindingUtil.bind(header)
        FirebaseAuth.getInstance().let { firebaseAuth ->
            val user = firebaseAuth.currentUser
            if (user != null) {
                headerBinding?.nameView?.text = user.displayName
                headerBinding?.emailHintView?.text = user.email
                GlideHelper.with(this).load(user.photoUrl).transform(roundedCenterCrop(180)).diskCacheStrategy(DiskCacheStrategy.ALL).into(headerBinding?.iconView!!)
                // The drawer is closed first and the dialog opens 200 ms later on the main thread.
                header.setOnClickListener {
                    findViewById<NiceDrawerLayout>(R.id.drawer).closeDrawer(findViewById<NavigationView>(R.id.drawerNavigation))
                    GlobalScope.launch(Dispatchers.Main) {
                        delay(200)
                        showProfileDialog()
                    }
                }
            } else {
                // Signed-out state: the header shows the camera icon, app name and sign-in hint,
                // and a tap leads to the sign-in dialog.
                header.setOnClickListener {
                    findViewById<NiceDrawerLayout>(R.id.drawer).closeDrawer(findViewById<NavigationView>(R.id.drawerNavigation))
                    GlobalScope.launch(Dispatchers.Main) {
                        delay(200)
                        showSignInDialog()
                    }
                }
                headerBinding?.iconView?.setImageDrawable(getDrawable(R.drawable.ic_camera_white_24dp))
                headerBinding?.nameView?.setText(R.string.app_name)
                headerBinding?.emailHintView?.setText(R.string.click_to_sign_in)
            }
        }
    }

    private fun showProfileDialog() {
        // Shows nothing when there is no current user; inflation or binding errors are logged.
        FirebaseAuth.getInstance().let { firebaseAuth ->
            val user = firebaseAuth.currentUser
            if (user != null) {
                try {
                    val view = layoutInflater.inflate(R.layout.dialog_profile, null)
                    val binding = DataBindingUtil.bind<SignInHeaderBaseBinding>(view)
                    binding?.nameView?.text = user.displayName
                    binding?.emailHintView?.text = user.email
                    GlideHelper.with(this).load(user.photoUrl).transform(roundedCenterCrop(180)).diskCacheStrategy(DiskCacheStrategy.ALL).into(binding?.iconView!!)
                    // "ok" uses OkClickListener, which does nothing, so that button only dismisses
                    // the dialog.
                    AlertDialog.Builder(this)
                            .setView(view)
                            .setPositiveButton("ok", OkClickListener)
                            .setNegativeButton("sign out") { _, _ ->
                                try {
                                    // Signing out before loadUserInfo makes currentUser null, so
                                    // the header switches to its signed-out state.
                                    FirebaseAuth.getInstance().signOut()
                                    Toast.makeText(this, "Signed out", Toast.LENGTH_SHORT).show()
                                    ThemeManager.companion.resetTheme(this)
                                    loadUserInfo()
                                } catch (ex: Exception) {
                                    Logger.logException(ex)
                                }
                            }
                            .setCustomTitle(null)
                            .show()
                } catch (ex: Exception) {
                    Logger.logException(ex)
                }
            }
        }
    }


    fun showSignInDialog() {
        try {
            // Reuses the profile layout without binding it, so the dialog shows the layout's own
            // content.
            val view = layoutInflater.inflate(R.layout.dialog_profile, null)
            AlertDialog.Builder(this)
                    .setView(view)
                    .setPositiveButton("sign in") { _, _ ->
                        launchSignInFlow()
                    }
                    .setNegativeButton("cancel", CancelClickListener)
                    .setCustomTitle(null)
                    .show()
        } catch (ex: Exception) {
            Logger.logException(ex)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Tapping the fragment's control toggles the drawer: closes it if open, otherwise opens
        // it.
        historyFragment = HistoryFragment.newInstance(View.OnClickListener {
            try {
                if (findViewById<NiceDrawerLayout>(R.id.drawer).isDrawerOpen(findViewById<NavigationView>(R.id.drawerNavigation)))
                    findViewById<NiceDrawerLayout>(R.id.drawer).closeDrawer(findViewById<NavigationView>(R.id.drawerNavigation))
                else
                    findViewById<NiceDrawerLayout>(R.id.drawer).openDrawer(findViewById<NavigationView>(R.id.drawerNavigation))
            } catch (ex: Exception) {
                Logger.logException(ex)
            }
        }, object : AppBarCollapseListener {
            override fun onCollapsed() {
                // A collapsed app bar enters full immersive mode; an expanded one brings the bars
                // back.
                setImmersiveMode()
            }

            override fun onExpanded() {
                setLayoutFullscreenFlags()
            }
        })
        // replace removes any fragment already in the container, including one restored after
        // recreation, so the one held in historyFragment is the one shown.
        supportFragmentManager.beginTransaction()
                .replace(R.id.container, historyFragment!!)
                .commit()
        findViewById<NavigationView>(R.id.drawerNavigation).setNavigationItemSelectedListener { menuItem ->
            try {
                findViewById<NiceDrawerLayout>(R.id.drawer).closeDrawer(findViewById<NavigationView>(R.id.drawerNavigation))
                // Menu handling runs 200 ms after the drawer starts closing, through the drawer
                // view's handler.
                findViewById<NiceDrawerLayout>(R.id.drawer).postDelayed({
                    onMenuItemSelected(this, menuItem)
                }, 200)
            } catch (ex: Exception) {
                Logger.logException(ex)
            }

            // Returning true marks the tapped item as selected.
            true
        }
        try {
            // A swipe reported by the drawer opens it; errors here are ignored without logging.
            findViewById<NiceDrawerLayout>(R.id.drawer).setSwipeListener(object : SwipeListener {
                override fun onSwipe() {
                    try {
                        findViewById<NiceDrawerLayout>(R.id.drawer).openDrawer(findViewById<NavigationView>(R.id.drawerNavigation))
                    } catch (ex: Exception) {
                    }
                }
            })
        } catch (ex: Exception) {
        }
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the header from the current Firebase user each time the activity resumes.
        loadUserInfo()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == RC_SIGN_IN) {
            IdpResponse.fromResultIntent(data)

            // Successfully signed in
            if (resultCode == Activity.RESULT_OK) {
                Toast.makeText(this, "Sign in success", Toast.LENGTH_SHORT).show()
                showProfileDialog()
                loadUserInfo()
            } else {
                Toast.makeText(this, "Sign in failed", Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onBackPressed() {
        val history = historyFragment
        // collapseSearch returning true means the fragment consumed the back press.
        if (history != null && history.collapseSearch()) {
            return
        }
        try {
            // With the drawer closed, back opens it instead of leaving; only with the drawer
            // already open does the default back handling run.
            if (!findViewById<NiceDrawerLayout>(R.id.drawer).isDrawerOpen(findViewById<NavigationView>(R.id.drawerNavigation))) {
                findViewById<NiceDrawerLayout>(R.id.drawer).openDrawer(findViewById<NavigationView>(R.id.drawerNavigation))
                return
            }
        } catch (ex: Exception) {
            Logger.logException(ex)
        }
        super.onBackPressed()
    }
}
