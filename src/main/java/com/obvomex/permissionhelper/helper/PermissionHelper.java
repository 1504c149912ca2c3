package com.obvomex.permissionhelper.helper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.lang.ref.WeakReference;

/**
 * Checks and asks for runtime permissions from any FragmentActivity: the request goes through a
 * small headless fragment, whose result reaches the Callback. Used as PermissionHelper.Companion.
 */
public final class PermissionHelper {

    /** Told whether the asked permissions were all granted. */
    public interface Callback {
        void onPermissionGranted();

        void onPermissionDenied();
    }

    public static final Companion Companion = new Companion();

    private PermissionHelper() {
    }

    public static final class Companion {

        private static final String FRAGMENT_TAG = "com.obvomex.permissionhelper";
        private String themeColor;
        /** The permissions the user refused with "don't ask again": the system asks no more. */
        private final java.util.Set<String> refusedForGood = new java.util.HashSet<>();

        private Companion() {
        }

        /** The client's colour, for the permission screens' accents ("#rrggbb"). */
        public void setThemeColor(String themeColor) {
            this.themeColor = themeColor;
        }

        public String getThemeColor() {
            return themeColor;
        }

        public boolean isPermissionAvailable(@NonNull Context context, @NonNull String[] permissions) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) return false;
            }
            return true;
        }

        /** Whether a permission that the user refused for good is still not held. */
        public boolean isAnyRefusedForGood(@NonNull Context context) {
            for (String permission : refusedForGood) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) return true;
            }
            return false;
        }

        /** Asks for the permissions (if not all held already); the callback hears the answer. */
        public void askPermission(WeakReference<Context> contextReference, String[] permissions, Callback callback) {
            Context context = contextReference == null ? null : contextReference.get();
            if (context == null) return;
            if (isPermissionAvailable(context, permissions)) {
                callback.onPermissionGranted();
                return;
            }
            if (!(context instanceof FragmentActivity)) {
                callback.onPermissionDenied();
                return;
            }
            FragmentManager manager = ((FragmentActivity) context).getSupportFragmentManager();
            PermissionFragment fragment = new PermissionFragment();
            fragment.callback = callback;
            Bundle args = new Bundle();
            args.putStringArray("permissions", permissions);
            fragment.setArguments(args);
            manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
        }
    }

    /** Asks once it is added, answers, and goes. */
    public static class PermissionFragment extends Fragment {

        private static final int REQUEST_CODE = 4231;
        Callback callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (callback == null) {
                // recreated after the process died: nobody waits for the answer
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(requireArguments().getStringArray("permissions"), REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            if (requestCode != REQUEST_CODE) return;
            boolean granted = grantResults.length > 0;
            for (int i = 0; i < grantResults.length; i++) {
                granted &= grantResults[i] == PackageManager.PERMISSION_GRANTED;
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED && !shouldShowRequestPermissionRationale(permissions[i])) {
                    Companion.refusedForGood.add(permissions[i]);
                }
            }
            if (callback != null) {
                if (granted) callback.onPermissionGranted();
                else callback.onPermissionDenied();
            }
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
