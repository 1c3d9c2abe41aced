/*
 * Checks the application's start-up work under Robolectric. The first start, done by the runner,
 * schedules a wake-up alarm for the backup receiver and creates analytics. The test then saves a
 * night theme, turns analytics off and starts the app again, expecting the night mode to be
 * applied and analytics to stay absent.
 */
package net.calbevex.shinchven.sharemoments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.PreferenceManager;

import net.calbevex.shinchven.sharemoments.scheduled.AutoBackupBroadcastReceiver;
import net.calbevex.shinchven.sharemoments.util.ThemeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class AppContextTest {

    private final AppContext app = (AppContext) RuntimeEnvironment.getApplication();

    @Test
    public void startAppliesTheSavedThemeSchedulesTheBackupAndKeepsAnalyticsOnlyWhenAllowed() {
        // The runner started the application before the test, so the alarm and analytics checked
        // here come from that first onCreate.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
        assertEquals(AutoBackupBroadcastReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertNotNull(AppContext.getAnalytics());

        // commit writes at once, so the second onCreate reads the night theme and analytics turned
        // off.
        app.getSharedPreferences("AppTheme", Context.MODE_PRIVATE).edit()
                .putInt("AppTheme", AppCompatDelegate.MODE_NIGHT_YES).commit();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("privacy_analytics", false).commit();
        // Cleared so that the null check proves the second start did not create analytics.
        AppContext.analytics = null;
        app.onCreate();

        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertNull(AppContext.getAnalytics());
        ThemeManager.companion.resetTheme(app);
    }
}
