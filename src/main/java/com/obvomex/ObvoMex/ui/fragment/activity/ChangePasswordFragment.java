/*
 * Shows a password change form with current, new and confirm fields. While it is open, the host's
 * home button is hidden. On submit it builds a reset request that checks the input, then sends it
 * asynchronously. A success restores the home button, marks the stored password as strong, and
 * either closes ChangePasswordActivity or tells the session listener the session is ready. A
 * failure turns the server's JSON error body into one warning dialog. Forgot-password taps are
 * routed to whichever of the three known host activities is present.
 */
package com.obvomex.ObvoMex.ui.fragment.activity;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.exeption.ErrorFilling;
import com.obvomex.ObvoMex.api.model.request.RequestBuilder;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.ui.activity.ChangePasswordActivity;
import com.obvomex.ObvoMex.ui.activity.FeedActivity;
import com.obvomex.ObvoMex.ui.fragment.BaseFragment;
import com.obvomex.ObvoMex.ui.home.HomeActivity;
import com.obvomex.ObvoMex.utils.ActionBarUtils;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.OnResultListener;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.ObvomexPrefs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordFragment extends BaseFragment implements
        View.OnClickListener {

    private EditText editTextCurrentPassword;
    private EditText editTextNewPassword;
    private EditText editTextConferNewPassword;
    /**
     * Holds the home button's visibility from before it was hidden, and is put back only after a
     * successful change. If the host is neither HomeActivity nor FeedActivity, it stays 0, which
     * is View.VISIBLE.
     */
    private int hamburgerVisibility;
    private Button buttonSubmit;
    private TextView textViewForgotpassword,textViewMessage;
    private ImageView policyButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View parent = inflater.inflate(R.layout.fragment_change_password,
                container, false);

        setHasOptionsMenu(true);
        // The outer check ensures the cast in the else branch is only reached when the host is a
        // FeedActivity.
        if (getActivity() instanceof HomeActivity ||
                getActivity() instanceof FeedActivity) {
            if (getActivity() instanceof HomeActivity) {
                if (((HomeActivity)getActivity()).getHomeButtion() != null) {
                    hamburgerVisibility = ((HomeActivity) getActivity()).getHomeButtion().getVisibility();
                    ((HomeActivity) getActivity()).getHomeButtion().setVisibility(View.GONE);
                }
            } else if (((FeedActivity) getActivity()).getHomeButtion() != null) {
                hamburgerVisibility = ((FeedActivity) getActivity()).getHomeButtion().getVisibility();
                ((FeedActivity) getActivity()).getHomeButtion().setVisibility(View.GONE);
            }
        }

        editTextCurrentPassword = (EditText) parent
                .findViewById(R.id.current_password);

        editTextNewPassword = (EditText) parent.findViewById(R.id.new_password);
        editTextConferNewPassword = (EditText) parent
                .findViewById(R.id.conferm_new_password);

        buttonSubmit = (Button) parent
                .findViewById(R.id.password_changed_submit_button);

        textViewForgotpassword = (TextView) parent.findViewById(R.id.tvForgotPassword);

        textViewMessage = (TextView) parent.findViewById(R.id.message_password_change);

        policyButton = (ImageView) parent.findViewById(R.id.password_policy_buttton);
        // The policy icon, the input underlines, the cursors and the submit button all use the
        // primary CMS color.
        policyButton.setColorFilter(AppUtils.getObvomexPrimaryColorCms(getContext()));

        // The policy warning text has the app name filled into its format argument.
        textViewMessage.setText(getString(R.string.warning_password_policy_changed,getString(R.string.app_name)));

        editTextCurrentPassword.getBackground().setColorFilter(AppUtils.getObvomexPrimaryColorCms
                (getContext()), PorterDuff.Mode.SRC_ATOP);
        AppUtils.changeEditTextCursor(getContext(),editTextCurrentPassword);

        editTextNewPassword.getBackground().setColorFilter(AppUtils.getObvomexPrimaryColorCms
                (getContext()), PorterDuff.Mode.SRC_ATOP);
        AppUtils.changeEditTextCursor(getContext(),editTextNewPassword);

        editTextConferNewPassword.getBackground().setColorFilter(AppUtils.getObvomexPrimaryColorCms
                (getContext()), PorterDuff.Mode.SRC_ATOP);
        AppUtils.changeEditTextCursor(getContext(),editTextConferNewPassword);

        buttonSubmit.setBackgroundColor(AppUtils.getObvomexPrimaryColorCms(getContext()));


        buttonSubmit.setOnClickListener(this);
        textViewForgotpassword.setOnClickListener(this);
        policyButton.setOnClickListener(this);
        return parent;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The search item is hidden only when the menu actually contains one.
        MenuItem item = menu.findItem(R.id.search);
        if (item != null) {
            item.setVisible(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the screen resumes, the action bar is set up with the header color and a title
        // colored across its full length. onPause clears the title and up-arrow flags again.
        ActionBarUtils.show(getBaseActivity());
        if(getBaseActivity()!=null){
            ActionBarUtils.setColor(getBaseActivity(), AppUtils.getHeaderBarColor(getActivity()));
        }
        ActionBarUtils.setDisplayShowTitleEnabled(getBaseActivity(),
                true);
        ActionBarUtils.setDisplayShowCustomEnabled(getBaseActivity(),
                false);
        Spannable text = new SpannableString(
                getString(R.string.title_password_change));
        text.setSpan(new ForegroundColorSpan(AppUtils.getActionBarTitleTextColor(getActivity())), 0, text.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        ActionBarUtils.setTitle(getBaseActivity(), text);

    }

    @Override
    public void onPause() {
        super.onPause();
        ActionBarUtils.setDisplayHomeAsUpEnabled(
                getBaseActivity(), false);
        ActionBarUtils.setDisplayShowTitleEnabled(
                getBaseActivity(), false);
    }

    @Override
    protected CharSequence getTitle() {
        return getString(R.string.title_password_change);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.password_changed_submit_button:
                // The progress dialog is dismissed either in the ErrorFilling catch below or in
                // the async callback.
                showProgressDialog(R.string.dialog_msg_wait);
                try {
                    // The builder setters and build() receive the raw field text. An ErrorFilling
                    // thrown anywhere in this try block jumps to the catch and shows its message
                    // through the base activity.
                    RequestBuilder.ResetPasswordBuilder builder = RequestBuilder.getResetPasswordBuilder();
                    builder.setOldpassword(getActivity(), editTextCurrentPassword.getText());
                    builder.setNewPassword(getActivity(), editTextNewPassword.getText());
                    // The confirm setter also receives the new password so it can compare the two.
                    builder.setConfirmPassword(getActivity(), editTextConferNewPassword.getText(), editTextNewPassword.getText());
                    builder.build();
                    RestContext.resetPasswordAsync(getActivity(), builder, new OnResultListener<Response>() {

                        @Override
                        public void onResult(Response response) {
                            // The callback can arrive after the fragment is gone. In that case it
                            // returns before touching views or dialogs.
                            if (!isAlive()) {
                                return;
                            }
                            dismissProgressDialog();
                            if (response != null && response.isSuccess()) {
                                if (getActivity() instanceof HomeActivity || getActivity() instanceof FeedActivity) {
                                    if (getActivity() instanceof HomeActivity) {
                                        if (((HomeActivity)getActivity()).getHomeButtion() != null) {
                                        ((HomeActivity) getActivity()).getHomeButtion().setVisibility(hamburgerVisibility);
                                        }
                                    } else if (((FeedActivity) getActivity()).getHomeButtion() != null) {
                                        ((FeedActivity) getActivity()).getHomeButtion().setVisibility(hamburgerVisibility);
                                    }
                                }

                                // Records that the user now has a strong password.
                                ObvomexPrefs.getAppPrefs(getActivity())
                                        .setIsUserPasswordStrong(true);
                                // A dedicated ChangePasswordActivity is simply closed. Any other
                                // host is instead told through the session listener that the
                                // session is ready.
                                if (getActivity() instanceof ChangePasswordActivity) {
                                    getActivity().finish();


                                } else {
                                    AppDelegate.getInstance().getSessionListener().get().sessionReady();
                                }

                            } else {
                                if (response == null) {
                                    showWarningDialog(getString(R.string.message_reset_password_fail));
                                } else {
                                    String message = response.getHttpStatusMsg();
                                    // The status message is parsed as JSON only when it mentions
                                    // "errors". Keys are checked in a fixed order:
                                    // current_password, then password, then password_confirmation,
                                    // then a generic failure. For example,
                                    // {"errors":{"password":["too short"]}} shows "too short".
                                    if (!StringUtils.isBlank(message) && message.contains("errors")) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(message);
                                            jsonObject = (JSONObject) jsonObject.get("errors");
                                            if (jsonObject.has("current_password")) {
                                                showWarningDialog(getString(R.string.invalid_old_password));

                                            } else if (jsonObject.has("password")) {
                                                JSONArray jsonArray = jsonObject.getJSONArray("password");
                                                if (jsonArray != null && jsonArray.length() > 0) {
                                                    String passwordErrorMessage = (String) jsonArray.get(0);
                                                    // A blank first password message shows no dialog. An
                                                    // empty array falls back to the generic failure
                                                    // text.
                                                    if (!StringUtils.isBlank(passwordErrorMessage))
                                                        showWarningDialog(passwordErrorMessage);
                                                }else{
                                                    showWarningDialog(getString(R.string.message_reset_password_fail));
                                                }

                                            } else if(jsonObject.has("password_confirmation")){
                                                showWarningDialog(getString(R.string.error_message_password_not_match));
                                            }else {
                                                showWarningDialog(getString(R.string.message_reset_password_fail));
                                            }
                                        } catch (JSONException e) {
                                            // A body that mentions "errors" but is not valid JSON
                                            // falls back to the generic failure message.
                                            showWarningDialog(getString(R.string.message_reset_password_fail));
                                            e.printStackTrace();

                                        }
                                    } else {
                                        showWarningDialog(getString(R.string.message_reset_password_fail));
                                    }
                                }
                            }
                        }
                    });

                } catch (ErrorFilling errorFilling) {
                    dismissProgressDialog();
                    getBaseActivity().showErrorMessageRegister(errorFilling);
                }
                break;

            // A host activity that is none of these three types gets no forgot-password handling.
            case R.id.tvForgotPassword:
                if (getActivity() instanceof HomeActivity)
                    ((HomeActivity) getActivity()).onForgotPaswordRequested();
                else if (getActivity() instanceof FeedActivity)
                    ((FeedActivity) getActivity()).onForgotPaswordRequested();
                else if (getActivity() instanceof ChangePasswordActivity)
                    ((ChangePasswordActivity) getActivity()).onForgotPaswordRequested();
                break;
            case R.id.password_policy_buttton:
                // The policy button only shows the password rule text in a warning dialog.
                showWarningDialog(getString(R.string.error_message_invalid_password_regx));
                break;


        }
    }
}
