/*
 * Converts between dp and pixels with the system display density. It also derives layout numbers
 * from the screen: a grid column count, the status bar height, and a scaled DisplayMatrix.
 */
package net.calbevex.shinchven.sharemoments.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ScreenUtil {
    public static final int dpToPx(int dp) {
        float density;
        try {
            Resources sys = Resources.getSystem();
            density = sys.getDisplayMetrics().density;
        } catch (Exception e) {
            // If system resources are unavailable, the result is 0.
            return 0;
        }

        // Truncates toward zero: 10 dp at density 2.75 gives 27.5, which becomes 27 px.
        return (int) ((float) dp * density);
    }

    public static final int pxToDp(int px) {
        float density;
        try {
            Resources sys = Resources.getSystem();
            density = sys.getDisplayMetrics().density;
        } catch (Exception e) {
            return 0;
        }

        // Example: 1080 px at density 2.75 gives 392.7, which becomes 392 dp.
        return (int) ((float) px / density);
    }

    public static final int getColumnCount(@NotNull Activity context, int threshold, int minCount) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = context.getWindowManager();
        windowManager.getDefaultDisplay().getMetrics(dm);
        Resources system = Resources.getSystem();
        DisplayMetrics systemMetrics = system.getDisplayMetrics();
        int widthPixels = systemMetrics.widthPixels;
        // The width comes from system metrics. With 392 dp and threshold 180 this gives 2, which a
        // minCount of 3 raises to 3.
        int columnCount = pxToDp(widthPixels) / threshold;
        return columnCount >= minCount ? columnCount : minCount;
    }


    public static final int getStatusBarHeight(@NotNull Context context) {
        int result = 0;

        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");

        // getIdentifier returns 0 when the platform has no such dimension, leaving the result at
        // 0.
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }

        return result;
    }

    @Nullable
    public static final DisplayMatrix createDisplayMatrix(int rawWidth, int rawHeight,
                                                          int targetWidth) {
        // The width becomes targetWidth and the height keeps the raw aspect ratio.
        // Example: 1000 x 500 with targetWidth 300 gives 300 x 150.
        return new DisplayMatrix(targetWidth,
                (int) (targetWidth * ((float) rawHeight / rawWidth)));
    }
}
