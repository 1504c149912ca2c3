package com.obvomex.ObvoMex.utils.permission;

/**
 * What PermissionHelper reports back: the permissions granted, those declined, those the user
 * should have explained before asking again, and a permission declined for good.
 */
public interface OnPermissionCallback {

    void onPermissionGranted(String[] permissionName);

    void onPermissionDeclined(String[] permissionName);

    void onPermissionNeedExplanation(String[] permissionName);

    void onPermissionPermanentlyDeclined(String permissionName);
}
