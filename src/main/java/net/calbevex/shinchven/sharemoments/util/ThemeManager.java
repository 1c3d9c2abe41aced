/*
 * Stores the app's night mode in the private AppTheme preferences and applies it through
 * AppCompatDelegate, with all logic in the static companion instance. applyThemeMode restores the
 * saved mode, and setThemeMode, toggleThemeMode and resetTheme change it. setThemeMode also shows
 * a toast naming the new mode.
 */
package net.calbevex.shinchven.sharemoments.util;

import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;

import net.calbevex.shinchven.sharemoments.R;

import org.jetbrains.annotations.NotNull;

public final class ThemeManager {

    public static final Companion companion = new Companion();

    public static final class Companion {

        private Companion() {
        }

        public final int getThemeMode(@NotNull Context context) {
            // Without a saved value, the default is light mode (MODE_NIGHT_NO).
            return context.getSharedPreferences("AppTheme", Context.MODE_PRIVATE)
                    .getInt("AppTheme", AppCompatDelegate.MODE_NIGHT_NO);
        }

        public final void setThemeMode(@NotNull Context context, int mode) {
            AppCompatDelegate.setDefaultNightMode(mode);
            context.getSharedPreferences("AppTheme", Context.MODE_PRIVATE)
                    .edit().putInt("AppTheme", mode)
                    .apply();
            int resId;
            // Reading back works because apply updates the in-memory preferences at once, so this
            // sees the new mode. A mode not listed here is saved and applied but shows no toast.
            switch (getThemeMode(context)) {
                case AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM:
                    resId = R.string.dark_theme_follow_system;
                    break;
                case AppCompatDelegate.MODE_NIGHT_NO:
                    resId = R.string.light_theme;
                    break;
                case AppCompatDelegate.MODE_NIGHT_YES:
                    resId = R.string.dark_theme;
                    break;
                default:
                    return;
            }
            ToastKt.showToastResource(resId);
        }

        public final void applyThemeMode(@NotNull Context context) {
            AppCompatDelegate.setDefaultNightMode(getThemeMode(context));
        }

        public final void toggleThemeMode(@NotNull Context context) {
            int targetMode;
            // Cycles light → dark → follow system → light, and any other saved value goes to
            // light.
            switch (getThemeMode(context)) {
                case AppCompatDelegate.MODE_NIGHT_NO:
                    targetMode = AppCompatDelegate.MODE_NIGHT_YES;
                    break;
                case AppCompatDelegate.MODE_NIGHT_YES:
                    targetMode = AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM;
                    break;
                case AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM:
                default:
                    targetMode = AppCompatDelegate.MODE_NIGHT_NO;
                    break;
            }
            setThemeMode(context, targetMode);
        }

        public final void resetTheme(@NotNull Context context) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            // Clearing removes the saved key, so getThemeMode falls back to light again.
            context.getSharedPreferences("AppTheme", Context.MODE_PRIVATE).edit().clear().apply();
        }
    }
}
