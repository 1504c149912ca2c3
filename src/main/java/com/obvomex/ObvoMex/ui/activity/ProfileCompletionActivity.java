/*
 * Hosts a profile completion form, ProfileEditCompletionFragment, where pressing back asks whether
 * to delete the account instead of leaving. Confirming deletes the user on the server and clears
 * local login state. It then registers a fresh guest account when AppDelegate holds a guest user,
 * or else ends the session and restarts at SplashActivity with a cleared task. A single progress
 * dialog is shared across these asynchronous steps through showProgressDialog and
 * dismissProgressDialog, and each outcome dismisses it.
 */
package com.obvomex.ObvoMex.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.login.LoginManager;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.UserManager;
import com.obvomex.ObvoMex.api.model.request.RequestBuilder;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.ui.fragment.ProfileEditCompletionFragment;
import com.obvomex.ObvoMex.ui.fragment.dialog.ButtonDialogFragment;
import com.obvomex.ObvoMex.ui.fragment.dialog.ProgressDialogFragment;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.FCMUtils;
import com.obvomex.ObvoMex.utils.OnResultListener;
import com.obvomex.ObvoMex.utils.SharedPref;
import com.obvomex.ObvoMex.utils.ObvomexPrefs;

public class ProfileCompletionActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Non-null while a progress dialog from this activity is showing or has failed to dismiss; it
     * is reused rather than stacked.
     */
    private ProgressDialogFragment mProgressDialogFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_completion_layout);
        AppUtils.changeStatusBarStuff(this);
        AppUtils.setProgressColor(this, this, com.obvomex.RevoltSummit.R.id.progressbar);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        ProfileEditCompletionFragment profileEditFragment = new ProfileEditCompletionFragment();
        // Added under the tag "ProfileEditFragment" so the fragment manager can look it up by that
        // name.
        fragmentTransaction.add(R.id.fragmentContainerLayout,profileEditFragment,"ProfileEditFragment");
        fragmentTransaction.commit();
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onBackPressed() {
      // Back never simply closes this screen; it always goes through the delete-account
      // confirmation.
      deleteUserWithConfermationPopup();
    }


    public void deleteUserWithConfermationPopup() {
        AlertDialog confirmationDialog = new AlertDialog.Builder(this)
                .setMessage(getString(R.string.warning_delete_user))
                .setPositiveButton(R.string.button_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showProgressDialog(R.string.dialog_msg_wait);
                        // Deletion is requested with an empty string argument, and the result
                        // arrives asynchronously in onResult.
                        RestContext.deleteUserAsync("", new OnResultListener<Response>() {
                            @Override
                            public void onResult(Response response) {
                                // On failure only an error dialog is shown and the user stays on
                                // this screen.
                                if (!response.isSuccess()) {
                                    ButtonDialogFragment.Builder builder = new ButtonDialogFragment.Builder(ProfileCompletionActivity.this.getString(R.string.client_name),
                                            getString(R.string.warning_msg_undefined_error),
                                            "ButtonDialogFragment");
                                    builder.addButton("ok", ProfileCompletionActivity.this.getString(R.string.button_ok));
                                    builder.showDialog(ProfileCompletionActivity.this);
                                    dismissProgressDialog();
                                } else {
                                    try {
                                        // Facebook logout errors are swallowed so the local
                                        // cleanup below always runs.
                                        LoginManager.getInstance().logOut();
                                    } catch (Exception e) {
                                    }
                                    // Clears the stored social login ids and resets the referral
                                    // and new-user flags before the current user is invalidated.
                                    ObvomexPrefs.getAppPrefs(ProfileCompletionActivity.this).removeValueByKey("fb_id");
                                    ObvomexPrefs.getAppPrefs(ProfileCompletionActivity.this).removeValueByKey("apple_id");
                                    //remove referral dialogue pref
                                    SharedPref.getInstance(ProfileCompletionActivity.this).setReferrralProgramLaunched(false);
                                    //remove new user pref
                                    AppDelegate.getInstance().setThisAsNewUser(false);
                                    AppDelegate.getInstance().invalidateCurrentUser();
                                    SharedPref.getInstance(ProfileCompletionActivity.this).setProfileUpdate(true);
                                    // Whether AppDelegate holds a guest user decides between
                                    // replacing the deleted account with a new guest and a full
                                    // logout.
                                    if (AppDelegate.guestUser != null) {
                                        signInGuestUser();
                                    } else {
                                        BaseActivity.logout();
                                        if (AppUtils.isStrongPasswordActive()) {
                                            ObvomexPrefs.getAppPrefs(ProfileCompletionActivity.this).setIsUserPasswordStrong(false);
                                        }
                                        try {
                                            LoginManager.getInstance().logOut();
                                        } catch (Exception e) {
                                        }
                                        AppDelegate.getInstance().endSession(false);
                                        dismissProgressDialog();
                                        // NEW_TASK with CLEAR_TASK removes every activity in the
                                        // task, this one included, so the splash screen becomes
                                        // the only screen.
                                        Intent intent = new Intent(ProfileCompletionActivity.this, SplashActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                    }
                                }
                            }
                        });
                    }
                })
                .setNegativeButton(R.string.button_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .create();
        confirmationDialog.show();

        // AlertDialog creates its buttons only once the dialog is shown, so styling comes after
        // show(); the null checks skip styling if a button is absent.
        Button dBtnOK = confirmationDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (dBtnOK != null) {
            dBtnOK.setTextColor(AppUtils.getObvomexPrimaryColorCms(this));
            dBtnOK.setAllCaps(false);
        }
        Button dBtnCancel = confirmationDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (dBtnCancel != null) {
            dBtnCancel.setTextColor(AppUtils.getObvomexPrimaryColorCms(this));
            dBtnCancel.setAllCaps(false);
        }
    }
    /**
     * Synchronized so concurrent calls see one field value; a second call while a dialog is up
     * updates its message instead of opening another.
     */
    public final synchronized void showProgressDialog(int resID) {
        if (mProgressDialogFragment == null) {
            mProgressDialogFragment = ProgressDialogFragment.show(this, resID);
        } else {
            mProgressDialogFragment.showUpdate(resID);
        }
    }
    public final synchronized void dismissProgressDialog() {
        // The field is cleared only when attemptDismiss reports success, so a failed dismiss keeps
        // the reference and a later call can retry.
        if (mProgressDialogFragment != null && mProgressDialogFragment.attemptDismiss()) {
            mProgressDialogFragment = null;
        }
    }
    private void signInGuestUser() {

        RequestBuilder.UserBuilder builder = RequestBuilder.getUserBuilder();
        String username = UserManager.generateGuestUsername(this);
        String password = "password";
        String email = username + "@test.com";
        builder.setUsername(this, username);
        builder.setPassword(this, password);
        builder.setEmail(this, email);
        builder.setISGuestUser();
        builder.setDeviceId(AppDelegate.getUserManager().getUDID());
        builder.setDeviceType("android");
        // The push token is attached only when GCM is enabled for the app.
        if (AppDelegate.getInstance().isGCMEnabled())
            builder.setNotificationToken(FCMUtils.getNotificationToken(AppDelegate.getInstance().getContext()));

        RestContext.registerUserAsync(this, builder, new OnResultListener<Response>() {
            @Override
            public void onResult(Response response) {

                // Closes the progress dialog opened by the delete flow, before either outcome is
                // handled.
                dismissProgressDialog();
                // If guest registration fails, the app performs the same full logout as when there
                // is no guest user and restarts at SplashActivity.
                if (!response.isSuccess()) {


                    BaseActivity.logout();
                    if (AppUtils.isStrongPasswordActive()) {
                        ObvomexPrefs.getAppPrefs(ProfileCompletionActivity.this).setIsUserPasswordStrong(false);
                    }
                    try {
                        LoginManager.getInstance().logOut();
                    } catch (Exception e) {
                    }
                    AppDelegate.getInstance().endSession(false);
                    Intent intent = new Intent(ProfileCompletionActivity.this, SplashActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    ProfileCompletionActivity.this.finish();
                } else {
                    // A successful response is the new user, which becomes the current user in
                    // both UserManager and AppSession.
                    MainUser mainUser = (MainUser) response;
                    AppDelegate.getUserManager().setUser(mainUser);
                    AppSession.getInstance().setMainUser(mainUser);
                    // When this activity is the only one in its task, the launcher is started
                    // first so that finishing does not leave the task empty.
                    if (isTaskRoot()) {
                        Intent intent = new Intent(ProfileCompletionActivity.this, AppLauncherActivity.class);
                        startActivity(intent);
                    }
                    ProfileCompletionActivity.this.finish();
                }
            }
        });
    }
}
