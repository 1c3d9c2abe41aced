/*
 * Checks runtime permissions for an activity. When some are denied, it either shows a dialog
 * leading to the app's system settings page or asks the system to request them. checkPermissions
 * is the entry point and returns true only when nothing needs handling, so callers proceed on true
 * and otherwise wait for the user's response.
 */
package net.calbevex.shinchven.sharemoments.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import net.calbevex.shinchven.sharemoments.R;

public class PermissionUtil {

    private static void openAppSettings(Activity context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI selects this app's details page.
        Uri uri = Uri.parse("package:" + context.getPackageName());
        intent.setData(uri);
        context.startActivity(intent);
    }

    private static boolean isPermissionDenied(Activity context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED;
    }

    public static boolean checkPermissions(Activity context, String message, String... permissions) {
        // Below Android 7.0 (API 24) the check is skipped and every permission counts as granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return true;
        }
        if (hasDeniedPermission(context, permissions)) {
            // The dialog is shown unless every permission is denied with no rationale to show. In
            // that all-denied case the system request is made instead, and either way the result
            // is false.
            if (!isAllPermanentlyDenied(context, permissions)) {
                showPermissionDialog(context, message);
            } else {
                requestPermissions(context, permissions);
                return false;
            }
            return false;
        }
        return true;
    }

    private static boolean isAllPermanentlyDenied(Activity context, String... permissions) {
        int counter = 0;
        // Counts permissions that are denied with no rationale.
        // shouldShowRequestPermissionRationale also returns false for a permission never requested
        // yet, so those count too.
        for (String p : permissions) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(context, p) &&
                    ContextCompat.checkSelfPermission(context, p) == PackageManager.PERMISSION_DENIED) {
                counter++;
            }
        }
        // True only when every permission was counted. Example: with two permissions where one
        // still shows a rationale, counter is 1 and the result is false.
        return counter == permissions.length;
    }

    private static void showPermissionDialog(Activity context, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.permission_checker_title);
        builder.setMessage(message);
        builder.setNegativeButton(R.string.deny, null);
        // Deny only closes the dialog; the positive button opens the settings page.
        builder.setPositiveButton(R.string.go_to_settings, (dialog, which) -> openAppSettings(context));
        builder.show();
    }

    private static boolean hasDeniedPermission(Activity context, String... permissions) {
        for (String p : permissions) {
            if (isPermissionDenied(context, p)) {
                return true;
            }
        }
        return false;
    }

    private static void requestPermissions(Activity context, String... permissions) {
        // Uses request code 0; the outcome arrives in the activity's onRequestPermissionsResult.
        ActivityCompat.requestPermissions(context, permissions, 0);
    }

}
