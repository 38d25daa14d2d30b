package app.guess;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lannevel.box.BaseApplication;

/**
 * Permission state: records denied permissions, and checks and asks for the storage permission.
 */
public class PermissionChecker {
    public static final int STORAGE_REQUEST_CODE = 4114;

    /**
     * Called after a permission request was denied (neverAsk: with "don't ask again"). When a
     * location permission of the request is not granted, SP "file_user_data" / "denied_location"
     * is set, so later requests leave location out.
     */
    public static void markPermissions(boolean neverAsk, String[] permissions) {
        Context context = BaseApplication.getContext();
        for (String permission : permissions) {
            if (permission.contains("LOCATION")
                    && ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                SpUtil.putBoolean("file_user_data", "denied_location", true);
            }
        }
        Logger.debug("PermissionChecker", "markPermissions neverAsk=" + neverAsk);
    }

    /**
     * Storage access for saving files. From Android 10 on, apps write their own files without
     * the storage permission.
     */
    public static boolean isGranted() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                || ContextCompat.checkSelfPermission(BaseApplication.getContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for the storage permission on the top activity; the user repeats the action after
     * granting it.
     */
    public static void request() {
        Activity activity = ActivityStackManager.getInstance().getTopActivity();
        if (activity != null) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_REQUEST_CODE);
        }
    }
}
