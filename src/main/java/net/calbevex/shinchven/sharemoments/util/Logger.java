/*
 * Static logging wrapper around android.util.Log. Its methods print nothing until enable or
 * setEnabled turns logging on, since enabled starts false. Messages from logInfo and logMessage
 * use the shared tag; logWithTag, logError and logJson take their own label.
 */
package net.calbevex.shinchven.sharemoments.util;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Logger {
    private static String tag = "LogUtil";

    private static boolean enabled;
    /**
     * Pretty-printed JSON without HTML escaping, so characters like < and = appear as written in
     * logJson output.
     */
    private static Gson gson = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    public static void enable(boolean enable, String tag) {
        setEnabled(enable);
        setTag(tag);
    }

    public static void setTag(String t) {
        tag = t;
    }

    public static void logException(Exception e) {
        if (enabled) {
            // Stack traces go to standard error rather than through the tag.
            e.printStackTrace();
        }
    }

    public static void logInfo(String message) {
        if (enabled) {
            Log.i(tag, message);
        }
    }

    public static void logJson(String label, Object source) {
        if (enabled) {
            Log.i(label, gson.toJson(source));
        }
    }

    public static void logError(String label, String message) {
        if (enabled) {
            Log.e(label, message);
        }
    }

    public static void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }

    public static void logMessage(String message) {
        if (enabled) {
            Log.i(tag, message);
        }
    }

    public static void logWithTag(String label, String message) {
        if (enabled) {
            Log.i(label, message);
        }
    }

    public static void logTimestamp(String label, String message) {
        // Logs even when logging is disabled, appending the current time in the default locale's
        // time format, e.g. "saved: 3:05:12 PM".
        Log.i(label, String.format("%s: %s", message, SimpleDateFormat.getTimeInstance().format(new Date())));
    }
}
