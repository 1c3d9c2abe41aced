/*
 * Sets up process-wide state when the application starts. It stores itself in a static field and
 * stores an analytics instance only if the analytics preference allows it. It then applies the
 * theme mode and schedules the next automatic backup. Other code reads those fields through the
 * static getters or through the Companion.
 */
package net.calbevex.shinchven.sharemoments;

import android.app.Application;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.google.firebase.analytics.FirebaseAnalytics;

import net.calbevex.shinchven.sharemoments.scheduled.AutoBackupBroadcastReceiver;
import net.calbevex.shinchven.sharemoments.util.Logger;
import net.calbevex.shinchven.sharemoments.util.ThemeManager;

import org.jetbrains.annotations.Nullable;

/**
 * Companion only forwards to the static getters.
 */
public final class AppContext extends Application {

    public static final Companion Companion = new Companion();

    /**
     * Stays null when the privacy_analytics preference is off, so callers of getAnalytics must
     * handle null.
     */
    public static FirebaseAnalytics analytics;
    public static AppContext instance;

    @Nullable
    public static FirebaseAnalytics getAnalytics() {
        return analytics;
    }

    @Nullable
    public static AppContext getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Logger.enable(false, "share-moments");

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // A missing key reads as true, so analytics stays on until the user switches it off.
        boolean privacyAnalytics = prefs.getBoolean("privacy_analytics", true);
        if (privacyAnalytics) {
            analytics = FirebaseAnalytics.getInstance(this);
        }

        ThemeManager.companion.applyThemeMode(this);

        AutoBackupBroadcastReceiver.Companion.scheduleNextBackup(this);
    }

    public static final class Companion {

        private Companion() {
        }

        public final synchronized AppContext getInstance() {
            return AppContext.getInstance();
        }

        public final synchronized FirebaseAnalytics getAnalytics() {
            return AppContext.getAnalytics();
        }

    }

}
