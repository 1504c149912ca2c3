/*
 * Shows a reminder screen asking the user to verify their email, with links to resend the
 * verification mail, change the address in a dialog, or close the host activity. onCreateView
 * looks up the views, themes the header and fills in the message. onResume and onPause add and
 * remove a receiver that closes the activity when an email-verified broadcast arrives. The update
 * dialog checks the input and calls updateUserEmail. That callback either turns a 422 error body
 * into a message, or stores the new address as the session user's unconfirmed email and rebuilds
 * the message. Resend and update both show a progress dialog before their async call, and each
 * callback dismisses it first.
 */
package com.obvomex.ObvoMex.ui.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.obvomex.FeaturedFeeds;
import com.obvomex.ObvoMex.api.model.response.obvomex.ObvoMexClient;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.KeyBoard;
import com.obvomex.ObvoMex.utils.OnResultListener;
import com.obvomex.ObvoMex.utils.SharedPref;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.ThemeUtils;
import com.obvomex.ObvoMex.utils.Validator;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReminderVerifyEmailFragment extends BaseFragment implements View.OnClickListener {

    private RelativeLayout headerLayout;
    private TextView titleTextView;
    private ImageView cross;
    private TextView dynamicText;
    /**
     * Held as a field so the success alert's dismiss listener in updateUserEmail can close it;
     * each call to showUpdateEmailDialog replaces it with a new Dialog.
     */
    private Dialog updateEmailDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.dialog_reminder_verify_mail, container, false);

        headerLayout = (RelativeLayout) view.findViewById(R.id.dialog_header);
        titleTextView = (TextView) view.findViewById(R.id.title);
        cross = (ImageView) view.findViewById(R.id.close);
        dynamicText = (TextView) view.findViewById(R.id.dynamictext);

        TextView link = (TextView) view.findViewById(R.id.resend_email_link);
        TextView updateEmail = (TextView) view.findViewById(R.id.update_email);

        // These run after the lookups above because they write to headerLayout, cross,
        // titleTextView and dynamicText.
        setHeaderViewTheme();
        setReminderEmailMessage();

        AppUtils.setUnderline(link);
        AppUtils.setUnderline(updateEmail);

        // The CMS primary colour is applied both as plain text colour and as link colour, so the
        // underlined text keeps one colour.
        link.setTextColor(AppUtils.getObvomexPrimaryColorCms(getActivity()));
        link.setLinkTextColor(AppUtils.getObvomexPrimaryColorCms(getActivity()));

        updateEmail.setTextColor(AppUtils.getObvomexPrimaryColorCms(getActivity()));
        updateEmail.setLinkTextColor(AppUtils.getObvomexPrimaryColorCms(getActivity()));

        link.setOnClickListener(this);
        updateEmail.setOnClickListener(this);
        cross.setOnClickListener(this);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so the receiver listens only while the
        // fragment is resumed; a broadcast sent while paused is not seen.
        IntentFilter filter = new IntentFilter("com.geekchat.intent.action.EMAIL_VERIFIED");
        this.getBaseActivity().registerReceiver(contentChangedReceiver, filter);

    }

    @Override
    public void onPause() {
        super.onPause();
        this.getBaseActivity().unregisterReceiver(contentChangedReceiver);
    }

    private BroadcastReceiver contentChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again because onReceive can be called for any intent that
            // reaches this receiver; getActivity is null once the fragment is detached.
            if (intent.getAction() != null && intent.getAction().equals("com.geekchat.intent.action.EMAIL_VERIFIED")) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        }
    };

    private void setReminderEmailMessage() {

        ObvoMexClient obvomexClient = AppDelegate.getInstance().getObvomexClient();
        MainUser mainUser = AppSession.getInstance().getMainUser();

        String dymamicMsg = getString(R.string.verify_email_reminder_message);
        if (obvomexClient != null) {
            dymamicMsg = obvomexClient.getEmailReminderMessage(getActivity());
        }
        if (dymamicMsg.contains("####")) {
            String email = (mainUser != null && mainUser.getEmail() != null) ? mainUser.getEmail() : "";
            dymamicMsg = dymamicMsg.replace("####", email);
        }
        dynamicText.setText(dymamicMsg);

    }

    @Override
    public void onClick(View v) {

        // One listener serves all three clickable views, so it dispatches on the view id.
        int id = v.getId();
        if (id == R.id.resend_email_link) {
            // The progress dialog stays up until the resend callback dismisses it.
            showProgressDialog(R.string.dialog_msg_wait);
            resendVerificationLink();
        } else if (id == R.id.close) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        } else if (id == R.id.update_email) {
            if (getActivity() != null) {
                showUpdateEmailDialog();
            }
        }
    }


    /**
     * The header colour string is parsed by Color.parseColor, e.g. "#1A2B3C"; a blank value leaves
     * the layout's own background.
     */
    private void setHeaderViewTheme() {
        FeaturedFeeds featuredFeeds = SharedPref.getInstance(getActivity()).getMainThemeInfoObject();
        if (featuredFeeds != null) {
            if (!StringUtils.isBlank(featuredFeeds.getHeader_theme_color())) {
                headerLayout.setBackgroundColor(Color.parseColor(featuredFeeds.getHeader_theme_color()));
            }
        }

        // The close icon and title are black only when the client's header_font_icon_color is
        // exactly "black"; with no client, a null value or any other value they are white.
        if (AppDelegate.getInstance().getObvomexClient() != null && AppDelegate.getInstance().getObvomexClient().getHeader_font_icon_color() != null
                && AppDelegate.getInstance().getObvomexClient().getHeader_font_icon_color().equals("black")) {
            cross.setColorFilter(Color.BLACK);
            titleTextView.setTextColor(Color.BLACK);
        } else {
            cross.setColorFilter(Color.WHITE);
            titleTextView.setTextColor(Color.WHITE);
        }
    }

    //Update Email Dialog View
    public void showUpdateEmailDialog() {
        updateEmailDialog = new Dialog(getActivity());
        Window window = updateEmailDialog.getWindow();
        // Android requires window features to be requested before setContentView, so this must
        // stay ahead of the content being set.
        window.requestFeature(Window.FEATURE_NO_TITLE);

        window.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_rounded_corner_update_email));
        window.setBackgroundDrawableResource(R.drawable.bg_rounded_corner_update_email);
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.gravity = Gravity.CENTER;
        windowParams.flags &= WindowManager.LayoutParams.FLAG_DIM_BEHIND;

        // Screen width in pixels, used below to size the email field to the screen minus two 34dp
        // margins and two 15dp paddings. For example, if dpToPx returns 102 and 45 on a 1080px
        // screen, the field is 1080 - 204 - 90 = 786px.
        int width = getActivity().getResources().getDisplayMetrics().widthPixels;
        int marginLeft = AppUtils.dpToPx(getActivity(), 34);
        int padding = AppUtils.dpToPx(getActivity(), 15);

        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.height = WindowManager.LayoutParams.MATCH_PARENT;

        window.setAttributes(windowParams);
        // Resizes the window when the keyboard opens so the field and buttons stay reachable.
        updateEmailDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // The dialog can't be dismissed by back or an outside touch; only the cancel button or a
        // successful update closes it.
        updateEmailDialog.setCancelable(false);
        updateEmailDialog.setCanceledOnTouchOutside(false);

        updateEmailDialog.setContentView(R.layout.dialog_update_email);
        updateEmailDialog.show();

        // Looked up after setContentView and show, since the views exist only once the content is
        // set.
        final EditText etEmail = (EditText) updateEmailDialog.findViewById(R.id.et_email);

        // Tints the field's background with the primary colour.
        etEmail.getBackground().setColorFilter(AppUtils.getObvomexPrimaryColorCms(getContext()), PorterDuff.Mode.SRC_ATOP);
        ((LinearLayout.LayoutParams) etEmail.getLayoutParams()).width = width - (2 * marginLeft) - (2 * padding);

        final int backgrounColor = AppUtils.getObvomexPrimaryColorCms(getActivity());

        etEmail.setPadding(20, 15, 15, 15);
        final TextView cancelButton = (TextView) updateEmailDialog.findViewById(R.id.d_cancel_button);
        final TextView updateButton = (TextView) updateEmailDialog.findViewById(R.id.d_update_button);

        ThemeUtils.setviewBackgroundTheme(getContext(), cancelButton, 0, 2, 0, 0, backgrounColor);
        ThemeUtils.setviewBackgroundTheme(getContext(), updateButton, 0, 2, 0, 0, backgrounColor);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateEmailDialog.dismiss();
            }
        });

        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyBoard.hide(getActivity());
                String email = etEmail.getText().toString();

                // The order matters: no network gives a warning, blank input does nothing, and
                // only otherwise is progress shown and the address validated.
                if (!AppUtils.isNetworkAvailable(getContext())) {
                    showWarningDialog(R.string.network_error);
                } else if (!StringUtils.isBlank(email)) {
                    showProgressDialog(R.string.dialog_msg_wait);
                    try {
                        // Validation signals failure by throwing; the catch dismisses progress and
                        // returns, so no request is sent for an invalid address.
                        Validator.validateEmail(getContext(), email);

                    } catch (Exception e) {
                        dismissProgressDialog();
                        showWarningDialog(R.string.error_message_invalid_email);
                        return;

                    }
                    // Progress is still showing here; the updateUserEmail callback dismisses it.
                    updateUserEmail(email);
                }
            }
        });
    }

    /**
     * On success it shows the resend-success message; any failure shows the reset-password failure
     * string.
     */
    private void resendVerificationLink() {
        RestContext.resendVerifyLinkAsynk(new OnResultListener<Response>() {
            @Override
            public void onResult(Response result) {
                dismissProgressDialog();
                if (!result.isSuccess()) {
                    showWarningDialog(getString(R.string.message_reset_password_fail));
                } else {
                    showWarningDialog(getString(R.string.message_success_resend_verification_link));
                }
            }
        });
    }

    /**
     * Only a 422 error body is parsed, e.g. {"errors":{"email":["is invalid"]}}. Its first email
     * entry is shown, except that text containing "invalid" is swapped for the localized
     * invalid-email string. A missing key, empty array, blank text, non-string entry or JSON
     * failure falls through to the generic failure message; exceptions are only logged.
     */
    private void updateUserEmail(final String email) {
        RestContext.updateEmailAsynk(email, new OnResultListener<Response>() {
            @Override
            public void onResult(Response result) {
                dismissProgressDialog();
                if (!result.isSuccess()) {
                    String errorMsg = "";
                    if (result.getRestError().getErrorCode() == 422) {
                        try {
                            JSONObject errorBody = new JSONObject(result.getRestError().getErrorMsg());
                            if (errorBody.has("errors")) {
                                JSONObject errorObject = errorBody.getJSONObject("errors");
                                if (errorObject != null && errorObject.has("email")) {
                                    JSONArray jsonArray = errorObject.getJSONArray("email");
                                    if (jsonArray != null && jsonArray.length() > 0) {
                                        errorMsg = (String) jsonArray.get(0);
                                        if (errorMsg != null && errorMsg.contains("invalid")) {
                                            errorMsg = getString(R.string.error_message_invalid_email);
                                        }
                                        if (!StringUtils.isBlank(errorMsg)) {
                                            showWarningDialog(errorMsg);
                                            return;
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            AndroidLogger.logException(e.getMessage());
                        }
                    }
                    showWarningDialog(getString(R.string.message_reset_password_fail));
                } else {
                    // The session user is updated before the alert appears; the update dialog
                    // closes only after the user dismisses that alert.
                    updateUserEmailinUserObject(email);
                    showAlert(getString(R.string.message_success_update_email), -1, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (updateEmailDialog != null) {
                                updateEmailDialog.dismiss();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Stores the new address as the unconfirmed email, writes the user back to the session and
     * rebuilds the reminder text; with no session user nothing changes.
     */
    private void updateUserEmailinUserObject(String email) {
        MainUser mainUser = AppSession.getInstance().getMainUser();
        if (mainUser != null) {
            mainUser.setUnconfirmed_email(email);
            AppSession.getInstance().setMainUser(mainUser);
            setReminderEmailMessage();
        }
    }
}
