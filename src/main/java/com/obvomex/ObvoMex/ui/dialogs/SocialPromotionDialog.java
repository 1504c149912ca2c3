/*
 * Shows a non-cancelable dialog where the user picks promotion channels and messages before
 * starting a self-published live session, then creates the session on the server and opens its
 * screen. The SelfPublishType read from the arguments picks one of three paths in goLive: a text
 * chat card, an RTMP video chat card built from the caller-supplied rtmpBean, or a YouTube path.
 * The YouTube path first goes through Google Sign-In, then builds an OAuth credential and a live
 * event, and only then creates the card. Every path then fetches the card's group with getGroup,
 * stores it, and ends in openLiveChatScreen, which dismisses the dialog. Click handling and
 * isFormValid share socialPromotionOptionsBean, which is handed unchanged to the card requests.
 */
package com.obvomex.ObvoMex.ui.dialogs;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.util.ExponentialBackOff;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.BrightCoveRtmpBean;
import com.obvomex.ObvoMex.api.model.SocialPromotionOptionsBean;
import com.obvomex.ObvoMex.api.model.response.Group;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.SelfPublishAccessControlBean;
import com.obvomex.ObvoMex.api.model.response.SelfPublishPostSetting;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedResponse;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.enums.SelfPublishType;
import com.obvomex.ObvoMex.listeners.CreateYouTubeEventListener;
import com.obvomex.ObvoMex.tasks.CreateYouTubeLiveEventTask;
import com.obvomex.ObvoMex.ui.ApplicationPager;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.ui.activity.ParentBaseActivity;
import com.obvomex.ObvoMex.ui.custom.LoaderView;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.EventData;
import com.obvomex.ObvoMex.utils.KeyBoard;
import com.obvomex.ObvoMex.utils.OnResultListener;
import com.obvomex.ObvoMex.utils.SharedPref;
import com.obvomex.ObvoMex.utils.YouTubeApi;

import java.util.Arrays;

/**
 * One onClick serves the close icon, the three channel toggles and the Go Live button; init
 * registers this listener on each of them.
 */
public class SocialPromotionDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Also the key under which the constructor stores the SelfPublishType in the arguments Bundle.
     */
    public static final String TAG = SocialPromotionDialog.class.getSimpleName();
    private EditText etFacebookMsg;
    private EditText etTwitterMsg;
    private EditText etNotificationMsg;
    /**
     * Each constructor path creates this bean. onClick flips its checked flags, and isFormValid
     * copies the messages of checked channels into it before any card request sends it.
     */
    private SocialPromotionOptionsBean socialPromotionOptionsBean;
    private TextView tvFacebook;
    private TextView tvTwitter;
    private TextView tvNotification;
    private TextView tvGoLive;
    private LoaderView loaderView;
    private SelfPublishAccessControlBean accessControlBean;
    /**
     * Read from the arguments in onCreateDialog. Both goLive and openLiveChatScreen switch on it,
     * so the same type picks the creation call and the screen that opens afterwards.
     */
    private SelfPublishType selfPublishType;
    private BrightCoveRtmpBean rtmpBean;
    /**
     * Stays null until the live event task reports back. startYoutubeLiveVideoChat reads it
     * without a check, and it is only called from that callback after this field is assigned.
     */
    private EventData youtubeEventData;
    /**
     * Assigned only in initializeGoogleLogin, after a successful sign-in. createYouTubeEvent and
     * the REQUEST_ACCOUNT_PICKER branch use it.
     */
    private GoogleAccountCredential credential;
    /**
     * The request codes must differ from each other. onActivityResult tells the results apart by
     * them: RC_SIGN_IN for the sign-in intent and REQUEST_AUTHORIZATION for the consent screen.
     */
    private static final int RC_SIGN_IN = 9001;
    private static final int REQUEST_ACCOUNT_PICKER = 9992;
    private static final int REQUEST_AUTHORIZATION = 9993;
    /**
     * Passed as a list to GoogleAccountCredential.usingOAuth2 in initializeGoogleLogin, which
     * makes them the OAuth scopes of the credential that the live event task uses.
     */
    public static final String[] SCOPES = {"profile", "https://www.googleapis.com/auth/youtube"};

    /**
     * The type goes in the arguments Bundle, read when the dialog is made, a recreated one too;
     * rtmpBean and accessControlBean are not restored if the framework recreates the fragment.
     */
    public SocialPromotionDialog(SelfPublishType selfPublishType) {
        // Chaining to the no-arg constructor means the options bean is also created on this path.
        this();
        Bundle arguments = new Bundle();
        // SelfPublishType is an enum, which makes it Serializable, so it can be stored with
        // putSerializable.
        arguments.putSerializable(TAG, selfPublishType);
        setArguments(arguments);
    }

    /** The constructor that the framework calls when it recreates the dialog. */
    public SocialPromotionDialog() {
        socialPromotionOptionsBean = new SocialPromotionOptionsBean();
    }

    /**
     * Not part of the arguments, so the caller must set it before Go Live on the
     * LIVE_VIDEO_CHAT_BRIGHT_COVE path. Both startBrightCoveVideoChat and openLiveChatScreen read
     * it.
     */
    public void setRtmpBean(BrightCoveRtmpBean rtmpBean) {
        this.rtmpBean = rtmpBean;
    }

    /**
     * Passed unchanged to every card-creation request in this class.
     */
    public void setAccessControlBean(SelfPublishAccessControlBean accessControlBean) {
        this.accessControlBean = accessControlBean;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requireArguments throws IllegalStateException when no arguments were set, so callers
        // must build the dialog with the one-argument constructor.
        selfPublishType = (SelfPublishType) requireArguments().getSerializable(TAG);
        Dialog dialog = new Dialog(getContext());
        // The content view has to be set before init, because init looks up every view with
        // dialog.findViewById.
        dialog.setContentView(R.layout.dialog_social_promotion);
        // Back presses and outside touches do nothing, so the dialog closes only through iv_close
        // or through openLiveChatScreen.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        init(dialog);
        return dialog;
    }

    private void init(Dialog dialog) {
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        // Copying the current attributes keeps the window's other settings and changes only width
        // and height: full width, content height.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(window.getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        // A transparent window background lets ll_root's own shape, tinted in setTheme, act as the
        // visible background.
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        tvFacebook = dialog.findViewById(R.id.tv_facebook);
        tvTwitter = dialog.findViewById(R.id.tv_twitter);
        tvNotification = dialog.findViewById(R.id.tv_app_notification);
        etFacebookMsg = dialog.findViewById(R.id.et_facebook_msg);
        etTwitterMsg = dialog.findViewById(R.id.et_twitter_msg);
        etNotificationMsg = dialog.findViewById(R.id.et_notification_msg);
        tvGoLive = dialog.findViewById(R.id.tv_go_live);
        loaderView = dialog.findViewById(R.id.loaderView);
        // setTheme uses the view fields assigned above, so it must run after these lookups.
        setTheme(dialog);
        String msg = "";
        // Both video types get the streaming text; LIVE_CHAT and any other type get the chat text.
        // Either way the community name from AppSession is formatted into it.
        if (selfPublishType == SelfPublishType.LIVE_VIDEO_CHAT_YOUTUBE ||
                selfPublishType == SelfPublishType.LIVE_VIDEO_CHAT_BRIGHT_COVE) {
            msg = getString(R.string.self_publish_live_streaming, AppSession.getInstance().getCommunity().getName());
        } else {
            msg = getString(R.string.self_publish_live_chat, AppSession.getInstance().getCommunity().getName());
        }
        etFacebookMsg.setHint(msg);
        etTwitterMsg.setHint(msg);
        etNotificationMsg.setHint(msg);
        // Only the notification field gets the message as real text; the other two only show it as
        // a hint. So a checked notification channel passes isFormValid as it stands, while a
        // checked facebook or twitter channel needs typed text.
        etNotificationMsg.setText(msg);
        // All five clickable views share this one listener, and onClick tells them apart by view
        // id.
        dialog.findViewById(R.id.iv_close).setOnClickListener(this);
        tvGoLive.setOnClickListener(this);
        tvFacebook.setOnClickListener(this);
        tvTwitter.setOnClickListener(this);
        tvNotification.setOnClickListener(this);
    }

    /**
     * Applies colors from the client's self-publish setting. Each color is applied only when its
     * string is non-empty, and Color.parseColor throws IllegalArgumentException for a string it
     * cannot parse.
     */
    private void setTheme(Dialog dialog) {
        SelfPublishPostSetting selfPublishPostSetting = AppSession.getInstance().getObvoMexClient().getSelfPublishPostSetting();
        // With no setting the method returns here. That also skips the 0.5 alpha on the fields and
        // the close icon tint further down.
        if (selfPublishPostSetting == null) {
            return;
        }
        if (!TextUtils.isEmpty(selfPublishPostSetting.getPopupBackgroundColor())) {
            LinearLayout llRoot = dialog.findViewById(R.id.ll_root);
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.shape_self_publish_dialog_bg);
            // The shape drawable is recolored to the popup background color before it is set on
            // ll_root.
            drawable = AppUtils.changeDrawableColor(drawable, Color.parseColor(selfPublishPostSetting.getPopupBackgroundColor()));
            llRoot.setBackground(drawable);
        }
        if (!TextUtils.isEmpty(selfPublishPostSetting.getPopupTextColor())) {
            int textColor = Color.parseColor(selfPublishPostSetting.getPopupTextColor());
            TextView tvTitle = dialog.findViewById(R.id.tv_title);
            tvTitle.setTextColor(textColor);
            tvFacebook.setTextColor(textColor);
            tvTwitter.setTextColor(textColor);
            tvNotification.setTextColor(textColor);
            AppUtils.setTextViewDrawableColor(tvFacebook, textColor);
            AppUtils.setTextViewDrawableColor(tvTwitter, textColor);
            AppUtils.setTextViewDrawableColor(tvNotification, textColor);
            etFacebookMsg.setTextColor(textColor);
            etFacebookMsg.setHintTextColor(textColor);
            etTwitterMsg.setTextColor(textColor);
            etTwitterMsg.setHintTextColor(textColor);
            etNotificationMsg.setTextColor(textColor);
            etNotificationMsg.setHintTextColor(textColor);
            // The field border color comes from the text color with a 0.3f factor passed to
            // AppUtils.getColorWithAlpha. The stroke drawn with it is 1dp wide.
            int bgColor = AppUtils.getColorWithAlpha(textColor, 0.3f);
            Drawable strokeDrawable = ContextCompat.getDrawable(getContext(), R.drawable.shape_fanpass_dialog_menu);
            strokeDrawable = AppUtils.changeDrawableStroke(strokeDrawable, AppUtils.dpToPx(getContext(), 1), bgColor);
            etFacebookMsg.setBackground(strokeDrawable);
            etTwitterMsg.setBackground(strokeDrawable);
            etNotificationMsg.setBackground(strokeDrawable);
        }
        // The message fields start at half opacity. onClick later moves each one to 1 when its
        // channel is checked and to 0.6 when it is unchecked.
        etFacebookMsg.setAlpha(0.5f);
        etTwitterMsg.setAlpha(0.5f);
        etNotificationMsg.setAlpha(0.5f);
        // The Go Live button background and its text color are set independently; either one can
        // be present without the other.
        if (!TextUtils.isEmpty(selfPublishPostSetting.getCtaBackgroundColor())) {
            int bgColor = Color.parseColor(selfPublishPostSetting.getCtaBackgroundColor());
            Drawable ctaDrawable = ContextCompat.getDrawable(getContext(), R.drawable.shape_self_publish_cta);
            ctaDrawable = AppUtils.changeDrawableColor(ctaDrawable, bgColor);
            tvGoLive.setBackground(ctaDrawable);
        }
        if (!TextUtils.isEmpty(selfPublishPostSetting.getCtaTextColor())) {
            int ctaTextColor = Color.parseColor(selfPublishPostSetting.getCtaTextColor());
            tvGoLive.setTextColor(ctaTextColor);
        }
        ImageView ivClose = dialog.findViewById(R.id.iv_close);
        // Runs whenever a setting exists, even one with no colors set.
        AppUtils.changeImageViewTintColor(getContext(), ivClose);
    }

    @Override
    public void onClick(View v) {
        // Hides the keyboard of the focused view before handling any click. getDialog is non-null
        // here because the clicks come from the dialog's own views.
        KeyBoard.hide(getActivity(), getDialog().getCurrentFocus());
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.tv_facebook:
                // Each checkbox branch reads the flag first and flips it last, so the branch taken
                // reflects the state before the click. Like setTheme, these branches skip the
                // coloring when there is no self-publish setting.
                if (socialPromotionOptionsBean.isFacebookChecked()) {
                    tvFacebook.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_checkbox_unselected, 0, 0, 0);
                    if (AppSession.getInstance().getObvoMexClient().getSelfPublishPostSetting() != null && !TextUtils.isEmpty(AppSession.getInstance().getObvoMexClient().getSelfPublishPostSetting().getPopupTextColor())) {
                        int textColor = Color.parseColor(AppSession.getInstance().getObvoMexClient().getSelfPublishPostSetting().getPopupTextColor());
                        AppUtils.setTextViewDrawableColor(tvFacebook, textColor);
                    }
                    etFacebookMsg.setEnabled(false);
                    etFacebookMsg.setAlpha(0.6f);
                } else {
                    tvFacebook.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_checkbox_selected, 0, 0, 0);
                    if (AppSession.getInstance().getObvoMexClient().getSelfPublishPostSetting() != null && !TextUtils.isEmpty(AppSession.getInstance().getObvoMexClient().getSelfPublishPostSetting().getPopupTextColor())) {
                        int activeCheckColor = Color.parseColor(AppSession.getInstance().getObvoMexClient().getSelfPublishPostSetting().getPopupTextColor());
                        AppUtils.setTextViewDrawableColor(tvFacebook, activeCheckColor);
                    }
                    etFacebookMsg.setEnabled(true);
                    etFacebookMsg.setAlpha(1f);
                    // Focusing the field and placing the cursor after its last character lets the
                    // user keep typing. For the prefilled notification message, the cursor lands
                    // right after the message.
                    etFacebookMsg.requestFocus();
                    etFacebookMsg.setSelection(etFacebookMsg.getText().length());
                }
                socialPromotionOptionsBean.setFacebookChecked(!socialPromotionOptionsBean.isFacebookChecked());
                break;
            case R.id.tv_twitter:
                // Same pattern as the facebook branch: the branch reads the flag before the
                // toggle, updates the icon, color, enabled state and alpha, then flips the flag.
                if (socialPromotionOptionsBean.isTwitterChecked()) {
                    tvTwitter.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_checkbox_unselected, 0, 0, 0);
                    if (AppSession.getInstance().getObvoMexClient().getSelfPublishPostSetting() != null && !TextUtils.isEmpty(AppSession.getInstance().getObvoMexClient().getSelfPublishPostSetting().getPopupTextColor())) {
                        int activeColor = Color.parseColor(AppSession.getInstance().getObvoMexClient().getSelfPublishPostSetting().getPopupTextColor());
                        AppUtils.setTextViewDrawableColor(tvTwitter, activeColor);
                    }
                    etTwitterMsg.setEnabled(false);
                    etTwitterMsg.setAlpha(0.6f);
                } else {
                    tvTwitter.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_checkbox_selected, 0, 0, 0);
                    if (AppSession.getInstance().getObvoMexClient().getSelfPublishPostSetting() != null && !TextUtils.isEmpty(AppSession.getInstance().getObvoMexClient().getSelfPublishPostSetting().getPopupTextColor())) {
                        int activeColor = Color.parseColor(AppSession.getInstance().getObvoMexClient().getSelfPublishPostSetting().getPopupTextColor());
                        AppUtils.setTextViewDrawableColor(tvTwitter, activeColor);
                    }
                    etTwitterMsg.setEnabled(true);
                    etTwitterMsg.setAlpha(1f);
                    etTwitterMsg.requestFocus();
                    etTwitterMsg.setSelection(etTwitterMsg.getText().length());
                }
                socialPromotionOptionsBean.setTwitterChecked(!socialPromotionOptionsBean.isTwitterChecked());
                break;
            case R.id.tv_app_notification:
                // The notification toggle follows the same pattern; its field already holds the
                // default message from init.
                if (socialPromotionOptionsBean.isNotificationChecked()) {
                    tvNotification.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_checkbox_unselected, 0, 0, 0);
                    if (AppSession.getInstance().getObvoMexClient().getSelfPublishPostSetting() != null && !TextUtils.isEmpty(AppSession.getInstance().getObvoMexClient().getSelfPublishPostSetting().getPopupTextColor())) {
                        int activeColor = Color.parseColor(AppSession.getInstance().getObvoMexClient().getSelfPublishPostSetting().getPopupTextColor());
                        AppUtils.setTextViewDrawableColor(tvNotification, activeColor);
                    }
                    etNotificationMsg.setEnabled(false);
                    etNotificationMsg.setAlpha(0.6f);
                } else {
                    tvNotification.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_checkbox_selected, 0, 0, 0);
                    if (AppSession.getInstance().getObvoMexClient().getSelfPublishPostSetting() != null && !TextUtils.isEmpty(AppSession.getInstance().getObvoMexClient().getSelfPublishPostSetting().getPopupTextColor())) {
                        int activeColor = Color.parseColor(AppSession.getInstance().getObvoMexClient().getSelfPublishPostSetting().getPopupTextColor());
                        AppUtils.setTextViewDrawableColor(tvNotification, activeColor);
                    }
                    etNotificationMsg.setEnabled(true);
                    etNotificationMsg.setAlpha(1f);
                    etNotificationMsg.requestFocus();
                    etNotificationMsg.setSelection(etNotificationMsg.getText().length());
                }
                socialPromotionOptionsBean.setNotificationChecked(!socialPromotionOptionsBean.isNotificationChecked());
                break;
            case R.id.tv_go_live:
                // Validation and the choice of path both happen in goLive.
                goLive();
                break;
        }
    }

    private void goLive() {
        // isFormValid has already shown a toast when it fails, so nothing starts and the dialog
        // stays open for a correction.
        if (!isFormValid()) {
            return;
        }
        // The YouTube case does not create a card here. It starts sign-in, and the card is created
        // later from the live event callback. A type that matches no case does nothing.
        switch (selfPublishType) {
            case LIVE_CHAT:
                startTextLiveChat();
                break;
            case LIVE_VIDEO_CHAT_BRIGHT_COVE:
                startBrightCoveVideoChat();
                break;
            case LIVE_VIDEO_CHAT_YOUTUBE:
                initializeGoogleApiClient();
                break;
        }
    }

    /**
     * Checks only the checked channels, in the order facebook, twitter, notification. For example,
     * with facebook checked and its field empty, it toasts and returns false before the twitter
     * text is copied. TextUtils.isEmpty treats a string of spaces as non-empty, so such a message
     * passes. Unchecked channels keep whatever message the bean held before.
     */
    private boolean isFormValid() {
        if (socialPromotionOptionsBean.isFacebookChecked()) {
            String msg = etFacebookMsg.getText().toString();
            if (TextUtils.isEmpty(msg)) {
                Toast.makeText(getContext(), "Please enter social message", Toast.LENGTH_SHORT).show();
                return false;
            } else {
                socialPromotionOptionsBean.setFacebookMsg(msg);
            }
        }
        if (socialPromotionOptionsBean.isTwitterChecked()) {
            String msg = etTwitterMsg.getText().toString();
            if (TextUtils.isEmpty(msg)) {
                Toast.makeText(getContext(), "Please enter social message", Toast.LENGTH_SHORT).show();
                return false;
            } else {
                socialPromotionOptionsBean.setTwitterMsg(msg);
            }
        }
        if (socialPromotionOptionsBean.isNotificationChecked()) {
            String msg = etNotificationMsg.getText().toString();
            if (TextUtils.isEmpty(msg)) {
                Toast.makeText(getContext(), "Please enter social message", Toast.LENGTH_SHORT).show();
                return false;
            } else {
                socialPromotionOptionsBean.setNotificationMsg(msg);
            }
        }
        return true;
    }

    private void startBrightCoveVideoChat() {
        loaderView.setVisibility(View.VISIBLE);
        // Passes null for the URL argument and the caller's rtmpBean. A successful response is
        // cast to NewsFeedResponse, and the loader stays visible through the getGroup call that
        // follows.
        RestContext.createLiveVideoChatCardAsync(accessControlBean, null, rtmpBean, socialPromotionOptionsBean, new OnResultListener<Response>() {
            @Override
            public void onResult(Response response) {
                if (response.isSuccess()) {
                    NewsFeedItem card = ((NewsFeedResponse) response).getCard();
                    getGroup(card);
                } else {
                    loaderView.setVisibility(View.GONE);
                    Toast.makeText(getContext(), R.string.message_reset_password_fail, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void startYoutubeLiveVideoChat() {
        loaderView.setVisibility(View.VISIBLE);
        // Passes the event's watch URI and a null rtmpBean, the opposite of the BRIGHT_COVE call.
        RestContext.createLiveVideoChatCardAsync(accessControlBean, youtubeEventData.getWatchUri(), null, socialPromotionOptionsBean, new OnResultListener<Response>() {
            @Override
            public void onResult(Response response) {
                if (response.isSuccess()) {
                    NewsFeedItem card = ((NewsFeedResponse) response).getCard();
                    // The card id is saved as the latest chat id, and the card is marked live with
                    // its broadcast URL set to the ingestion address. All of this happens on the
                    // local card before getGroup passes it on.
                    SharedPref.getInstance(getContext()).saveLatestChatId(card.getId());
                    card.getContent().setIsLiveVideo(true);
                    card.setLive_broadcast_url(youtubeEventData.getIngestionAddress());
                    getGroup(card);
                } else {
                    loaderView.setVisibility(View.GONE);
                    Toast.makeText(getContext(), R.string.message_reset_password_fail, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void startTextLiveChat() {
        loaderView.setVisibility(View.VISIBLE);
        // Text chat sends neither a URL nor an rtmpBean, only the access control and promotion
        // options.
        RestContext.createTextLiveChatCardAsync(accessControlBean, socialPromotionOptionsBean, new OnResultListener<Response>() {
            @Override
            public void onResult(Response response) {
                if (response.isSuccess()) {
                    NewsFeedItem card = ((NewsFeedResponse) response).getCard();
                    getGroup(card);
                } else {
                    loaderView.setVisibility(View.GONE);
                    Toast.makeText(getContext(), R.string.message_reset_password_fail, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Every card path runs this second request. Success stores the group as JSON under "group_key"
     * in SharedPref and then opens the screen. Failure only shows a toast and hides the loader, so
     * the dialog stays open.
     */
    private void getGroup(final NewsFeedItem card) {
        loaderView.setVisibility(View.VISIBLE);
        RestContext.getGroupAsync(getContext(), card, new OnResultListener<Response>() {
            @Override
            public void onResult(Response response) {
                // The loader is hidden for both success and failure before either branch runs.
                loaderView.setVisibility(View.GONE);
                if (response.isSuccess()) {
                    Group group = ((Group) response);
                    SharedPref.getInstance(getContext()).setValueByKey("group_key", ConversionHelper.objectToJson(group));
                    openLiveChatScreen(card);
                } else {
                    Toast.makeText(getContext(), R.string.message_reset_password_fail, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void openLiveChatScreen(NewsFeedItem card) {
        Bundle bundle = new Bundle();
        // The group itself is not in the bundle; its "group" entry is null, and getGroup has
        // stored the group in SharedPref before this call.
        bundle.putBundle("group", null);
        bundle.putBundle("newsfeeditem", card.toBundle());
        bundle.putBoolean("status", card.getContent().isStatus());
        // This dialog always opens the screen as the session's creator.
        bundle.putBoolean("is_live_chat_owner", true);
        switch (selfPublishType) {
            case LIVE_CHAT:
                // Only the text chat path sends this event, and it opens the discussion chat with
                // a Context rather than the Activity.
                AppUtils.sendLivetextChatEvent(getContext(), true, card);
                ApplicationPager.openDiscussionChat(getContext(), bundle);
                break;
            case LIVE_VIDEO_CHAT_BRIGHT_COVE:
                bundle.putString("rtml_url", rtmpBean.getRtmpUrl());
                // Sends the enum ordinal, so the receiving screen can only map it back if the enum
                // keeps the same constant order.
                bundle.putInt("broadcast_type", rtmpBean.getBroadCastType().ordinal());
                bundle.putString("job_id", rtmpBean.getLiveJobId());
                ApplicationPager.openVideoLiveChat(getActivity(), bundle);
                break;
            case LIVE_VIDEO_CHAT_YOUTUBE:
                // stream_url is added only when the event has a non-empty ingestion address;
                // otherwise the bundle goes without it.
                if (youtubeEventData != null && !TextUtils.isEmpty(youtubeEventData.getIngestionAddress())) {
                    bundle.putString("stream_url", youtubeEventData.getIngestionAddress());
                }
                ApplicationPager.openVideoLiveChat(getActivity(), bundle);
                break;
        }
        // Dismiss runs after navigation on every path, including a type that matches no case.
        dismiss();
    }

    private void initializeGoogleApiClient() {
        // The loader stays visible through sign-in. Each branch of onActivityResult either hides
        // it or goes on to event creation.
        loaderView.setVisibility(View.VISIBLE);
        GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestScopes(new Scope("https://www.googleapis.com/auth/youtube"))
                .requestScopes(new Scope("https://www.googleapis.com/auth/youtube.readonly"))
                .requestScopes(new Scope("https://www.googleapis.com/auth/youtube.upload"))
                .requestScopes(new Scope("https://www.googleapis.com/auth/youtube.force-ssl"))
                .requestEmail().build();
        GoogleSignInClient signInClient = GoogleSignIn.getClient(getActivity(), signInOptions);
        // The sign-in client is kept in AppSession as well as used here to build the intent.
        AppSession.getInstance().setGoogleSignClient(signInClient);
        Intent signInIntent = signInClient.getSignInIntent();
        // The intent is started from the fragment, so the result arrives in this fragment's
        // onActivityResult under RC_SIGN_IN.
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    private void initializeGoogleLogin(GoogleSignInAccount googleSignInAccount) {
        // The credential uses the SCOPES list, the signed-in account and exponential backoff, and
        // must be complete before createYouTubeEvent reads it.
        credential = GoogleAccountCredential.usingOAuth2(getContext(), Arrays.asList(SCOPES));
        credential.setSelectedAccount(googleSignInAccount.getAccount());
        credential.setBackOff(new ExponentialBackOff());
        createYouTubeEvent();
    }

    private void createYouTubeEvent() {
        // Each call builds a new task with the current credential, so retries after consent or an
        // account pick use whatever account the credential now holds.
        CreateYouTubeLiveEventTask task = new CreateYouTubeLiveEventTask(getContext(), credential, new CreateYouTubeEventListener() {
            @Override
            public void onYouTubeLiveEventsRetrieved(EventData data) {
                youtubeEventData = data;
                // The broadcast id is stored through YouTubeApi before the address checks below,
                // so it is set even when the flow stops at one of them.
                YouTubeApi.setBroadcastIdKey(youtubeEventData.getId());
                // Without an ingestion address there is nothing to stream to, and without a watch
                // URI the card cannot be made, so either one stops the flow with a dialog. The
                // loader is hidden first; startYoutubeLiveVideoChat shows it again.
                loaderView.setVisibility(View.GONE);
                if (TextUtils.isEmpty(youtubeEventData.getIngestionAddress())) {
                    ((ParentBaseActivity) getActivity()).showDialogWithOneButton(getString(R.string.error_live_video_chat_card_creation), getString(R.string.button_ok), null);
                } else if (TextUtils.isEmpty(youtubeEventData.getWatchUri())) {
                    ((ParentBaseActivity) getActivity()).showDialogWithOneButton(getString(R.string.message_reset_password_fail), getString(R.string.button_ok), null);
                } else {
                    startYoutubeLiveVideoChat();
                }
            }

            @Override
            public void onYouTubeLiveEventError(Object o) {
                loaderView.setVisibility(View.GONE);
                // After this guard getActivity is non-null, so the null check inside the else
                // branch never yields null. The casts below require the host activity to be a
                // BaseActivity or ParentBaseActivity.
                if (getActivity() == null) return;
                // A recoverable auth error launches its consent screen under
                // REQUEST_AUTHORIZATION. onActivityResult creates the event again under that code
                // once consent is granted.
                if (o instanceof UserRecoverableAuthIOException) {
                    startActivityForResult(((UserRecoverableAuthIOException) o).getIntent(), REQUEST_AUTHORIZATION);
                } else {
                    String message = getActivity() != null ? getActivity().getString(R.string.enable_youtube_live_broadcasting) : null;
                    ((BaseActivity) getActivity()).showWarningDialog(message);
                }
            }
        });
        task.execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Requests are routed by the code each one was started with.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case RC_SIGN_IN:
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                // Logs the sign-in status, or "null" when no result was parsed, before resultCode
                // is checked.
                Log.e("####", (result != null ? result.getStatus() : null) + "");
                if (resultCode == Activity.RESULT_OK) {
                    // The account is read from the result intent itself and not from any stored
                    // sign-in state.
                    Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                    // If sign-in returns RESULT_OK but the task failed, the loader is hidden and
                    // the failure is shown.
                    if (task.isSuccessful()) {
                        initializeGoogleLogin(task.getResult());
                    } else {
                        loaderView.setVisibility(View.GONE);
                        Toast.makeText(getContext(), R.string.youtube_sign_in_failed, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Google Sign In failed or was cancelled: hide the loader and say so
                    loaderView.setVisibility(View.GONE);
                    Toast.makeText(getContext(), R.string.youtube_sign_in_failed, Toast.LENGTH_SHORT).show();
                }
                break;
            case REQUEST_AUTHORIZATION:
                // Only a granted consent retries event creation. A refusal leaves the loader
                // hidden, as onYouTubeLiveEventError already hid it.
                if (resultCode == Activity.RESULT_OK) {
                    loaderView.setVisibility(View.VISIBLE);
                    createYouTubeEvent();
                }
                break;
            case REQUEST_ACCOUNT_PICKER:
                // Acts only when the result carries extras holding an account name. It then
                // changes the account on the existing credential and creates the event again.
                if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
                    String accountName = data.getExtras().getString(AccountManager.KEY_ACCOUNT_NAME);
                    if (accountName != null) {
                        credential.setSelectedAccountName(accountName);
                        createYouTubeEvent();
                    }
                }
                break;
        }
    }
}
