/*
 * Stand-in for the wj permission library (not served by any registry). request() asks the system,
 * through the activity, for the permissions not granted yet and calls back with the answer; the
 * system's permission dialog is the host's part.
 */
package com.wj.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class PermissionUtils {
    private static int requests;
    private final Activity activity;
    private final List<String> permissions;
    private OnRationaleListener rationale;
    private FullCallback callback;
    private ActivityResultLauncher<String[]> launcher;

    private PermissionUtils(Activity activity, String... permissions) {
        this.activity = activity;
        this.permissions = Arrays.asList(permissions);
    }

    public static PermissionUtils permission(Activity activity, String... permissions) {
        return new PermissionUtils(activity, permissions);
    }

    public PermissionUtils rationale(OnRationaleListener listener) {
        rationale = listener;
        return this;
    }

    public PermissionUtils callback(FullCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * All granted: onGranted at once. Else the rationale listener is asked first when the system
     * says so, then the system is asked for the missing ones, and the answer is called back.
     */
    public void request() {
        ArrayList<String> missing = denied();
        if (missing.isEmpty()) {
            report();
            return;
        }
        boolean showRationale = false;
        for (String permission : missing) {
            showRationale |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        }
        if (showRationale && rationale != null) {
            rationale.rationale(again -> {
                if (again) ask(missing);
                else report();
            });
        } else {
            ask(missing);
        }
    }

    private void ask(ArrayList<String> missing) {
        launcher = ((ComponentActivity) activity).getActivityResultRegistry().register(
                "com.wj.permission#" + requests++, new ActivityResultContracts.RequestMultiplePermissions(),
                answer -> {
                    launcher.unregister();
                    report();
                });
        launcher.launch(missing.toArray(new String[0]));
    }

    private ArrayList<String> denied() {
        ArrayList<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    private void report() {
        if (callback == null) return;
        ArrayList<String> denied = denied();
        if (denied.isEmpty()) {
            callback.onGranted(new ArrayList<>(permissions));
        } else {
            callback.onDenied(new ArrayList<>(), denied);
        }
    }

    public interface OnRationaleListener {
        void rationale(ShouldRequest shouldRequest);

        interface ShouldRequest {
            void again(boolean again);
        }
    }

    public interface FullCallback {
        void onGranted(ArrayList<String> permissionsGranted);

        void onDenied(ArrayList<String> permissionsDeniedForever, ArrayList<String> permissionsDenied);
    }
}
