package com.obvomex.ObvoMex.utils.permission;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.utils.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs runtime permission requests for one Activity and reports results through
 * OnPermissionCallback. Result paths call the callback without a null check, so one must be set.
 */
@SuppressWarnings({"unused", "ConstantConditions"})
public class PermissionHelper implements OnActivityPermissionCallback {

    public static final String PERMISSION_CONTACT = Manifest.permission.READ_CONTACTS;

    // Codes 2 and 1 are what onActivityForResult and onRequestPermissionsResult match; the
    // activity's other requests must not reuse them.
    private static final int OVERLAY_PERMISSION_REQ_CODE = 2;// System alerts permission code.
    private final int REQUEST_PERMISSIONS = 1; // System default permission code.
    private OnPermissionCallback permissionCallback; // Callback object to be called when Permissions are handled.
    private Activity context;
    private boolean forceAccepting;

    private PermissionHelper(Activity activity) {
        this.context = activity;
        // With the single-argument factory, the callback stays null unless the activity itself
        // implements OnPermissionCallback.
        if (activity instanceof OnPermissionCallback) {
            this.permissionCallback = (OnPermissionCallback) activity;
        }
    }

    private PermissionHelper(Activity activity, OnPermissionCallback permissionCallback) {
        this.context = activity;
        this.permissionCallback = permissionCallback;
    }

    public static PermissionHelper getInstance(Activity activity) {
        return new PermissionHelper(activity);
    }

    public static PermissionHelper getInstance(Activity activity, OnPermissionCallback permissionCallback) {
        return new PermissionHelper(activity, permissionCallback);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Results for any other request code are ignored.
        if (requestCode == REQUEST_PERMISSIONS) {
            if (verifyPermissions(grantResults)) {
                permissionCallback.onPermissionGranted(permissions);
            } else {
                // The declined set is re-read with checkSelfPermission rather than taken from
                // grantResults. Empty grantResults, as from an interrupted request, land here too.
                String[] allDeclinedPermissions = declinedPermissions(context, permissions);
                List<Boolean> explanations = new ArrayList<>();

                for (String permission : allDeclinedPermissions) {
                    if (permission != null && !isExplanationNeeded(permission)) {
                        permissionCallback.onPermissionPermanentlyDeclined(permission);
                        explanations.add(false);
                    }
                }

                // The declined callback fires only when no declined permission returned false for
                // rationale; those are reported as permanently declined above. With forceAccepting
                // on, the declined ones are requested again before that callback.
                if (explanations.size() == 0) {
                    if (forceAccepting) {
                        requestAfterExplanation(allDeclinedPermissions);
                    }
                    permissionCallback.onPermissionDeclined(allDeclinedPermissions);
                }
            }
        }
    }

    /**
     * Call this method from activity onActivityResult.
     * Make sure to initialize this class inside onRequestPermissionsResult before
     * starting a permission request code.
     * <p>
     * At the moment. we only use it for System Alert & Settings activities.
     *
     * @param requestCode
     */
    public void onActivityForResult(int requestCode) {
        // Overlay results are handled only on API 23+, where Settings.canDrawOverlays exists.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return;

        if (requestCode == OVERLAY_PERMISSION_REQ_CODE) {
            if (isSystemAlertGranted()) {
                permissionCallback.onPermissionGranted(new String[]{Manifest.permission.SYSTEM_ALERT_WINDOW});
            } else {
                permissionCallback.onPermissionDeclined(new String[]{Manifest.permission.SYSTEM_ALERT_WINDOW});
            }
        }

    }

    public PermissionHelper setForceAccepting(boolean forceAccepting) {
        this.forceAccepting = forceAccepting;
        return this;
    }

    /**
     * Request a permission to get access to.
     * Pass a String (in case if one permission) or an array of String.
     * as an argument. e.g `request(Manifest.permission.GET_ACCOUNTS)`.
     *
     * @param object String or String array of permissions.
     * @return PermissionHelper instance.
     */
    public PermissionHelper request(Object object) {
        // The check must be called from Android M only.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return this;

        // A single permission that is already granted is reported at once, without a system
        // request.
        if (object instanceof String) {
            String permission = (String) object;
            if (isPermissionGranted(permission)) {
                permissionCallback.onPermissionGranted(new String[]{permission});
            } else {
                handleSingle(permission);
            }
        } else if (object instanceof String[]) {
            handleMulti((String[]) object);
        } else {
            // A null argument matches neither branch and fails here on getClass() with
            // NullPointerException.
            throw new IllegalArgumentException("Permissions can only be one of these types (String) or (String[]). given type is " + object.getClass().getSimpleName());
        }
        return this;
    }

    /**
     * Used to request only one permission and identifies if declined permission/
     *
     * @param permission String of the permission.
     */
    private void handleSingle(String permission) {
        // A permission not declared in the manifest is dropped without any callback.
        if (!permissionExists(permission))
            return;

        // Matched case-insensitively; returns without any callback.
        if (permission.equalsIgnoreCase(Manifest.permission.SYSTEM_ALERT_WINDOW)) {
            //TODO: pass system window alerts logic here.
            return;
        }

        // If a rationale is wanted, the caller gets onPermissionNeedExplanation. Otherwise the
        // system is asked, and its answer comes back through onRequestPermissionsResult with code
        // 1.
        if (isPermissionDeclined(permission)) {
            if (isExplanationNeeded(permission)) {
                permissionCallback.onPermissionNeedExplanation(new String[]{permission});
            } else {
                ActivityCompat.requestPermissions(context, new String[]{permission}, REQUEST_PERMISSIONS);
            }
        }
    }

    /**
     * Used to request more than one permission and identifies if declined permission/s.
     * Deal with an array of permission.
     *
     * @param permissions String array of permissions values.
     */
    private void handleMulti(String[] permissions) {
        // Get declined permissions from an array given permissions.
        String[] declined = declinedPermissions(context, permissions);

        // If all given permissions are already granted. Pass back to onPermissionGranted and exit.
        if (declined.length == 0) {
            permissionCallback.onPermissionGranted(permissions);
            return;
        }

        boolean isExplanationNeeded = false;

        // Loop through the array of declined permissions and do the following:
        // 1. Check if explanation is needed.
        // 2. Request permission to get access to it.
        for (String item : declined) {
            // Once one declined item wants a rationale, the flag stays true for the remaining
            // items.
            if (item != null && permissionExists(item)
                    && !item.equalsIgnoreCase(Manifest.permission.SYSTEM_ALERT_WINDOW)
                    && isPermissionDeclined(item) && !isExplanationNeeded) {
                isExplanationNeeded = isExplanationNeeded(item);
            }
        }

        if (isExplanationNeeded) {
            permissionCallback.onPermissionNeedExplanation(declined);
        } else {
            ActivityCompat.requestPermissions(context, declined, REQUEST_PERMISSIONS);
        }
    }

    /**
     * Request access to one permission.
     * It's recommended to call this method inside onPermissionNeedExplanation.
     *
     * @param permission single permission value.
     */
    public void requestAfterExplanation(String permission) {
        if (isPermissionDeclined(permission)) {
            ActivityCompat.requestPermissions(context, new String[]{permission}, REQUEST_PERMISSIONS);
        }
    }

    /**
     * Request access to permissions.
     * It's recommended to call this method inside onPermissionNeedExplanation.
     *
     * @param permissions permission/s value/s.
     */
    public void requestAfterExplanation(String[] permissions) {
        List<String> temp = new ArrayList<>();
        // Already-granted entries are dropped. If none remain, no request is made and no callback
        // fires.
        for (String item : permissions) {
            if (isPermissionDeclined(item)) {
                temp.add(item);
            }
        }
        if (temp.size() > 0) {
            // toArray gives Object[]; copyOf with String[].class turns it into the String[] that
            // requestPermissions takes.
            ActivityCompat.requestPermissions(context, Arrays.copyOf(temp.toArray(), temp.size(), String[].class), REQUEST_PERMISSIONS);
        }
    }

    /**
     * Determine if a permission is declined or already granted.
     *
     * @param permission
     * @return boolean.
     */
    public boolean isPermissionDeclined(String permission) {
        // Exact complement of isPermissionGranted.
        return ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Determine if a permission is granted or explicitly denied by the user.
     *
     * @param permission String of the permission.
     * @return boolean.
     */
    public boolean isPermissionGranted(String permission) {
        return ActivityCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Checks if app needs to provide an explanation of permission access rationale.
     *
     * @param permission String of the permission.
     * @return boolean.
     */
    public boolean isExplanationNeeded(String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(context, permission);
    }

    /**
     * Check if the required permission is denied by the user permanently
     * If permission has been explicitly denied
     * and no further dialogs will appear. Allow request to access to it.
     *
     * @param permission String of the permission
     * @return boolean
     */
    public boolean isPermissionPermanentlyDenied(String permission) {
        // Also true before the permission has ever been requested, because the system reports no
        // rationale until a first denial.
        return isPermissionDeclined(permission) && !isExplanationNeeded(permission);
    }


    /**
     * Verify list of grantResults whether they are all granted or not.
     *
     * @param grantResults Permissions grant result.
     * @return true if all permissions granted or false if one of them denied.
     */
    private boolean verifyPermissions(int[] grantResults) {
        // Empty results count as not granted.
        if (grantResults.length < 1) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Check if a given permission is defined in the manifest file.
     *
     * @return bool
     */
    public boolean permissionExists(String permission) {
        try {
            // Any lookup failure is printed and treated as not declared.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (packageInfo.requestedPermissions == null)
                return false;

            for (String item : packageInfo.requestedPermissions) {
                // Case-sensitive, unlike the SYSTEM_ALERT_WINDOW check in handleSingle.
                if (item.equals(permission)) {
                    return true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Checks if system alert feature granted.
     * This only happen with permission level of (protectionLevel="signature|appop") != (normal or dangerous)
     *
     * @return boolean if system alert granted/denied.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public boolean isSystemAlertGranted() {
        // Needs API 23+; onActivityForResult checks the SDK before calling it.
        return Settings.canDrawOverlays(context);
    }

    /**
     * Navigate user to the app settings screen.
     * Providing permission declined or something weird happened and you need the user what to do.
     */
    public void openSettingsScreen() {
        final Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package:" URI opens this app's own details page in system settings.
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent);
    }

    /**
     * This method for checking one time permission and returning one result.
     *
     * @param permissions
     * @return
     */
    public static String declinedPermission(Context context, String[] permissions) {
        // Returns the first permission not granted, in array order, or null when all are granted
        // or the array is empty.
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
                return permission;
        }
        return null;
    }

    public static String[] declinedPermissions(Context context, String[] permissions) {
        List<String> declinedPermissions = new ArrayList<String>();
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
                declinedPermissions.add(permission);
        }

        // Keeps input order; the result is empty when everything is granted.
        return declinedPermissions.toArray(new String[declinedPermissions.size()]);
    }

    public static boolean isPermissionGranted(Context context, String permission) {
        return ActivityCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isPermissionDeclined(Context context, String permission) {
        return ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isExplanationNeeded(Activity context, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(context, permission);
    }

    public static boolean isPermissionPermanentlyDenied(Activity context, String permission) {
        return isPermissionDeclined(context, permission) && !isExplanationNeeded(context, permission);
    }

    public static void openSettingsScreen(Context context) {
        final Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent);
    }

    public static boolean permissionExists(Context context, String permission) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (packageInfo.requestedPermissions == null)
                return false;

            for (String item : packageInfo.requestedPermissions) {
                if (item.equals(permission)) {
                    return true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static boolean isSystemAlertGranted(Context context) {
        return Settings.canDrawOverlays(context);
    }


    public boolean isPermissionGranted(String[] permissions) {
        // An empty array yields true, whereas verifyPermissions returns false for empty results.
        for (int i = 0; i < permissions.length; i++) {
            if (!isPermissionGranted(permissions[i])) {
                return false;
            }
        }
        return true;
    }

    public static void showAlertDialog(final Context context, String title, String msg, String btnText) {
        final AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(context.getString(R.string.request_btn_txt), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openSettingsScreen(context);
                    }
                }).create();
        alertDialog.show();

        // getButton returns the view only after the dialog has been shown, so styling has to
        // follow show().
        final Button button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if (button != null) {
            button.setTextColor(AppUtils.getObvomexPrimaryColorCms(context));
            button.setAllCaps(false);
        }
    }

    public void freeMemory() {
        // Drops the Activity and callback references. After this, any method that uses them throws
        // NullPointerException.
        permissionCallback = null;
        context = null;
    }

}
