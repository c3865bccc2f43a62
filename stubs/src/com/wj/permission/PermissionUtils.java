/*
 * Stand-in for the wj permission library (not served by any registry). request() reports the
 * app's current grants; the system's permission dialog is the host's part.
 */
package com.wj.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class PermissionUtils {
    private final Activity activity;
    private final List<String> permissions;
    private OnRationaleListener rationale;
    private FullCallback callback;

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

    /** All granted: onGranted; else the rationale is asked, and onDenied gets the denied ones. */
    public void request() {
        if (denied().isEmpty()) {
            report();
        } else if (rationale != null) {
            rationale.rationale(again -> report());
        } else {
            report();
        }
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
