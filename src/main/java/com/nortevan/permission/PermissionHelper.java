package com.nortevan.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks a set of permissions and asks for those of the last check that are missing. The activity
 * forwards onRequestPermissionsResult here so that the callback runs.
 */
public class PermissionHelper {

    public interface PermissionCallback {
        void onResult(int requestCode, boolean granted);
    }

    private static final int REQUEST_CODE = 100;

    private final Activity activity;
    private final List<String> missing = new ArrayList<>();
    private PermissionCallback callback;

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * True when every permission is held; remembers the missing ones for requestPermissions.
     */
    public boolean checkPermissions(String... permissions) {
        missing.clear();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing.isEmpty();
    }

    public void requestPermissions(PermissionCallback callback) {
        this.callback = callback;
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        PermissionCallback pending = callback;
        callback = null;
        pending.onResult(requestCode, granted);
    }
}
