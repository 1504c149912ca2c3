/*
 * Shows four diagnostic values: the current user's id, the device UDID, the FCM notification token
 * and the app's build number. Each value is read once in setDebugInformation while the view is
 * created, stored in a field and written to its text view. Tapping the matching "more" control
 * copies that stored value to the clipboard and shows a toast naming which value was copied.
 */
package com.obvomex.ObvoMex.ui.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.utils.FCMUtils;

public class DebugInformationFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The values are cached in fields so onClick copies exactly what was shown, without reading
     * them again.
     */
    String mUserId;
    String mDeviceId;
    String mBuild;
    String mToken;
    TextView mUserIdTextView;
    TextView mDeviceIdTextView;
    TextView mBuildTextView;
    TextView mTokenTextView;


    public DebugInformationFragment() {
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_debug_information, container, false);

        mUserIdTextView = (TextView) v.findViewById(R.id.debug_userid);
        mDeviceIdTextView = (TextView) v.findViewById(R.id.debug_deviceid);
        mBuildTextView = (TextView) v.findViewById(R.id.debug_build);
        mTokenTextView = (TextView) v.findViewById(R.id.debug_token);

        v.findViewById(R.id.more_debug_userid).setOnClickListener(this);
        v.findViewById(R.id.more_debug_deviceid).setOnClickListener(this);
        v.findViewById(R.id.more_debug_build).setOnClickListener(this);
        v.findViewById(R.id.more_debug_token).setOnClickListener(this);

        // Must run after the four text views are found above, since it writes into them.
        setDebugInformation();
        return v;
    }

    private void setDebugInformation(){
        // Assumes the user manager holds a user; getUser() is dereferenced directly.
        mUserId = AppDelegate.getUserManager().getUser().getId();
        mDeviceId = AppDelegate.getUserManager().getUDID();
        mToken = FCMUtils.getNotificationToken(getActivity());
        try {
            // The build shown is the integer versionCode of this app's own package, turned into a
            // string.
            mBuild = String.valueOf(getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the literal "ERROR" is both displayed and copied as the
            // build value.
            mBuild = "ERROR";
        }
        mUserIdTextView.setText(mUserId);
        mDeviceIdTextView.setText(mDeviceId);
        mBuildTextView.setText(mBuild);
        mTokenTextView.setText(mToken);
    }

    @Override
    protected CharSequence getTitle() {
        return getString(R.string.label_debug_information);
    }

    @Override
    public void onClick(View view) {
        // One clipboard handle serves all four branches; the view id picks which cached value goes
        // into a plain-text clip with an empty label.
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        int i = view.getId();
        if (i == R.id.more_debug_userid) {
            clipboard.setPrimaryClip(ClipData.newPlainText("",mUserId));
            // label_debug_info_copied is formatted with the name of the copied value, such as the
            // user id label, so the toast says which item was copied.
            Toast.makeText(getActivity(),
                    String.format(getString(R.string.label_debug_info_copied),getString(R.string.label_debug_userid)), Toast.LENGTH_SHORT)
                    .show();

        } else if (i == R.id.more_debug_deviceid) {
            clipboard.setPrimaryClip(ClipData.newPlainText("",mDeviceId));
            Toast.makeText(getActivity(),
                    String.format(getString(R.string.label_debug_info_copied),getString(R.string.label_debug_deviceid)), Toast.LENGTH_SHORT)
                    .show();

        } else if (i == R.id.more_debug_build) {
            clipboard.setPrimaryClip(ClipData.newPlainText("",mBuild));
            Toast.makeText(getActivity(),
                    String.format(getString(R.string.label_debug_info_copied),getString(R.string.label_debug_build)), Toast.LENGTH_SHORT)
                    .show();

        } else if (i == R.id.more_debug_token) {
            // The token is copied as read at view creation, so a token refreshed later is not
            // reflected until the view is rebuilt.
            clipboard.setPrimaryClip(ClipData.newPlainText("",mToken));
            Toast.makeText(getActivity(),
                    String.format(getString(R.string.label_debug_info_copied),getString(R.string.label_debug_token)), Toast.LENGTH_SHORT)
                    .show();

        }
    }
}
