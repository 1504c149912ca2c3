package com.obvomex.ObvoMex.utils.permission;

/**
 * The two results an activity hands on to PermissionHelper: the permission request's and the
 * settings (system alert) screen's.
 */
public interface OnActivityPermissionCallback {

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onActivityForResult(int requestCode);
}
