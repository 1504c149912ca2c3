/*
 * Builds and drives the app's settings screen, showing or hiding rows from the signed-in user, the
 * session's client configuration, community flags and static page links. onStart registers the API
 * listener and requests the device notification settings. A successful result is stored and copied
 * into the switches by populateForm, and onStop sends the switch states back for any user who is
 * not a guest. The Facebook and Twitter switches start or end SDK logins, and the callbacks set
 * the switch and the user manager's connected flag. Clickable rows open downloads, purchase
 * history, language, static pages, saved cards or a logout confirmation.
 */
package com.obvomex.ObvoMex.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.ralvotor.activities.DownloadListActivity;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.gson.Gson;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.Constants;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.client.SimpleClientAPIListaner;
import com.obvomex.ObvoMex.api.model.request.APIRequest;
import com.obvomex.ObvoMex.api.model.request.RequestBuilder;
import com.obvomex.ObvoMex.api.model.response.DeviceSettings;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.StaticPagesResponse;
import com.obvomex.ObvoMex.api.model.response.obvomex.FeaturedFeeds;
import com.obvomex.ObvoMex.api.model.response.obvomex.FeaturedFeedsMain;
import com.obvomex.ObvoMex.api.model.response.obvomex.ObvoMexClient;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.ui.ApplicationPager;
import com.obvomex.ObvoMex.ui.activity.AddCreditCardActivity;
import com.obvomex.ObvoMex.ui.activity.LanguageActivity;
import com.obvomex.ObvoMex.ui.digitalReceipt.activity.PurchaseHistoryActivity;
import com.obvomex.ObvoMex.ui.fragment.dialog.ButtonDialogFragment;
import com.obvomex.ObvoMex.ui.fragment.dialog.IDialogListener;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ArrayUtils;
import com.obvomex.ObvoMex.utils.FCMUtils;
import com.obvomex.ObvoMex.utils.SharedPref;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

/**
 * Acts as the click listener for every row, the checked-change listener for every switch, and the
 * Facebook login callback, so one instance handles all user input on the screen and both social
 * login results.
 */
public class SettingsFragment extends BaseFragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, FacebookCallback<LoginResult> {

    /**
     * Notification and social account switches. They are bound in onCreateView and set from the
     * server in populateForm; updateDeviceSettings reads seven of them back.
     */
    Switch twitterSwitch, facebookSwitch, newPostsSwitch, newMessageSwitch,
            likesFollowsSwitch, directMessagesSwitch, fanwallExpirationSwitch, newContentSwitch;
    View emailLayout, purchaseHistory, downloadLayout, daily_digest_layout, adChoiceLayout,
            privacyLayout, cookieLayout, cookieDivider, adChoiceDivider, logoutLayout, lay_daily_digest;
    /**
     * Holds the last successful GetDeviceSettings response. It stays null until that request
     * succeeds, and the purchase history row does nothing while it is null.
     */
    private DeviceSettings deviceSettings;
    private View downloadAudioLayout;
    /**
     * These tags name the requests and are the subscriptions added by the listener's init, which
     * links each API response back to this listener.
     */
    private final String TAG_UPDATE_DEVICE_SETTINGS = "settings_fragment_update_device_settings";
    private final String TAG_GET_DEVICE_SETTINGS = "settings_fragment_get_device_settings";
    /**
     * Receives results for the device settings requests. Every result closes the wait dialog, and
     * errors are shown only when there is no main user or the main user is not a guest.
     */
    private final SimpleClientAPIListaner mApiListaner = new SimpleClientAPIListaner() {
        @Override
        protected void init() {
            addSubscription(TAG_GET_DEVICE_SETTINGS);
            addSubscription(TAG_UPDATE_DEVICE_SETTINGS);
        }

        @Override
        protected void onAPIResult(String tag, final Response response) {
            // Closes the wait dialog opened by requestDeviceSettings; this runs for every request
            // type handled below.
            dismissProgressDialog();
            RequestType requestType = response.getRequestType();
            switch (requestType) {
                case UpdateDeviceSettings:
                    // The update result comes after onStop, so the listener detaches itself here
                    // and does not linger.
                    AppDelegate.getAPIClient().unregisterListener(mApiListaner);
                    // A failed save shows an error only when no main user is in the session or
                    // that user is not a guest. A failed save for a guest is silent.
                    if (!response.isSuccess()&& (AppSession.getInstance().getMainUser() == null
                            || !AppSession.getInstance().getMainUser().isGuest())) {
                        getBaseActivity().showResponseError(response);
                    }
                    break;
                case GetDeviceSettings:
                    if (response.isSuccess()) {
                        // The response object is itself the settings model, so it is cast and kept
                        // for populateForm and the purchase history row.
                        deviceSettings = (DeviceSettings) response;
                        populateForm();
                    } else {
                        if (AppSession.getInstance().getMainUser() != null && AppSession.getInstance().getMainUser().isGuest()) {
                            // guest users see no error
                        } else {
                            getBaseActivity().showResponseError(response);
                        }
                    }
                    // Detaches after the settings load; onStart registers the listener again each
                    // time the fragment starts.
                    AppDelegate.getAPIClient().unregisterListener(mApiListaner);
                    if (!response.isSuccess() && (AppSession.getInstance().getMainUser() == null
                            || !AppSession.getInstance().getMainUser().isGuest())) {
                        getBaseActivity().showResponseError(response);
                    }
                    break;
                // Keeps static page links from a GetStaticPages result so the link handlers below
                // use the newest URLs.
                case GetStaticPages:
                    if (response.isSuccess()) {
                        staticPagesResponse = (StaticPagesResponse) response;
                    }
                    break;
            }
        }

    };
    View logoutlayout_bottom_devider;
    View tcLayout;
    TextView fanWallToggleText;
    private RelativeLayout rlLanguageLayout;
    private View orderView = null;
    private StaticPagesResponse staticPagesResponse;
    View loggedinlayout;
    View faqLayout;
    TextView tvBuilderNumber;
    View fanwallTogleLayout;
    View fanwallTogleupdevider;
    TextView tvTermAndCondition, tvPrivacyPolicy, tvFaq, tvAddChoice, tvCookie, tv_digest_daily_opt;
    private Switch switch_daily_digest, autoPlay;
    private View savedCardView, paymentView;


    public TwitterAuthClient mTwitterAuthClient;

    private CallbackManager facebookCallBackManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK is initialized before the callback manager is created and registered with the
        // LoginManager singleton.
        FacebookSdk.sdkInitialize(getActivity());
        facebookCallBackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(facebookCallBackManager, this);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup viewGroup,
                             final Bundle bundle) {
        final View layout = inflater.inflate(R.layout.fragment_settings, viewGroup, false);
        // Starts from the session's cached static pages; it may be null, and every link handler
        // checks for that before reading it.
        staticPagesResponse = AppSession.getInstance().getStaticPagesResponse();
        loggedinlayout = layout.findViewById(R.id.logged_in_section);

        // Read once and used below to choose between the logged-in layout and the guest layout.
        MainUser mainUser = AppSession.getInstance().getMainUser();
        logoutLayout = layout.findViewById(R.id.logoutLayout);
        purchaseHistory = layout.findViewById(R.id.purchaseHistory);
        downloadLayout = layout.findViewById(R.id.download_layout);
        daily_digest_layout = layout.findViewById(R.id.daily_digest_layout);
        downloadAudioLayout = layout.findViewById(R.id.audio_download_layout);
        facebookSwitch = (Switch) layout.findViewById(R.id.switch_facebook);
        twitterSwitch = (Switch) layout.findViewById(R.id.switch_twitter);
        autoPlay = (Switch) layout.findViewById(R.id.switch_autoPlay);
        // The saved auto-play value is applied before the listener is attached, so restoring it
        // does not run onCheckedChanged or write the preference back.
        autoPlay.setChecked(SharedPref.getInstance(getActivity()).isAutoPlayOn());
        fanwallExpirationSwitch = (Switch) layout.findViewById(R.id.switch_fan_wall_expiration);
        newContentSwitch = (Switch) layout.findViewById(R.id.switch_newContent_expiration);
        newMessageSwitch = (Switch) layout.findViewById(R.id.switch_new_messages);
        newPostsSwitch = (Switch) layout.findViewById(R.id.switch_new_posts);
        likesFollowsSwitch = (Switch) layout.findViewById(R.id.switch_likes_follows_and_gifts);
        directMessagesSwitch = (Switch) layout.findViewById(R.id.switch_direct_messages);
        switch_daily_digest = (Switch) layout.findViewById(R.id.switch_daily_digest);
        tvBuilderNumber = (TextView) layout.findViewById(R.id.tvBuilderNumber);
        rlLanguageLayout = (RelativeLayout) layout.findViewById(R.id.langLayout);
        fanWallToggleText = (TextView) layout.findViewById(R.id.setting_fan_wall_toggle_text);
        faqLayout = layout.findViewById(R.id.faqLayout);
        emailLayout = layout.findViewById(R.id.emailLayout);
        tcLayout = layout.findViewById(R.id.tcLayout);
        lay_daily_digest = layout.findViewById(R.id.lay_daily_digest);
        cookieLayout = layout.findViewById(R.id.cookielayout);
        fanwallTogleLayout = layout.findViewById(R.id.fan_wall_togle_layout);
        fanwallTogleupdevider = layout.findViewById(R.id.fan_wall_toggle_updevider);
        adChoiceLayout = layout.findViewById(R.id.adChoiceLayout);
        privacyLayout = layout.findViewById(R.id.privacyLayout);
        tvFaq = layout.findViewById(R.id.tv_faq);
        adChoiceDivider = layout.findViewById(R.id.ad_choice_devider);
        tvAddChoice = layout.findViewById(R.id.tv_adChoice);
        tvPrivacyPolicy = layout.findViewById(R.id.tv_privacy);
        cookieDivider = layout.findViewById(R.id.cookieView);
        tvAddChoice = layout.findViewById(R.id.tv_adChoice);
        tvPrivacyPolicy = layout.findViewById(R.id.tv_privacy);
        tvTermAndCondition = layout.findViewById(R.id.tv_term_condition);
        tvCookie = layout.findViewById(R.id.tv_cookie);
        logoutlayout_bottom_devider = layout.findViewById(R.id.logoutlayout_bottom_devider);
        View manageGroup = layout.findViewById(R.id.manage_group);
        tv_digest_daily_opt = layout.findViewById(R.id.tv_digest_daily_opt);
        // The manage group row stays only when groups are active and the user is not a guest;
        // otherwise the row and its divider are removed.
        if (AppUtils.isGroupActive() && !AppUtils.isGuestUser()) {
            manageGroup.setOnClickListener(this);
        } else {
            layout.findViewById(R.id.divider_manage_group).setVisibility(View.GONE);
            manageGroup.setVisibility(View.GONE);
        }
        // Every switch routes to onCheckedChanged and every row routes to onClick, which branch on
        // the view id.
        facebookSwitch.setOnCheckedChangeListener(this);
        twitterSwitch.setOnCheckedChangeListener(this);
        autoPlay.setOnCheckedChangeListener(this);
        fanwallExpirationSwitch.setOnCheckedChangeListener(this);
        newContentSwitch.setOnCheckedChangeListener(this);
        newMessageSwitch.setOnCheckedChangeListener(this);
        newPostsSwitch.setOnCheckedChangeListener(this);
        likesFollowsSwitch.setOnCheckedChangeListener(this);
        switch_daily_digest.setOnCheckedChangeListener(this);
        directMessagesSwitch.setOnCheckedChangeListener(this);
        rlLanguageLayout.setOnClickListener(this);
        logoutLayout.setOnClickListener(this);
        purchaseHistory.setOnClickListener(this);
        downloadLayout.setOnClickListener(this);
        faqLayout.setOnClickListener(this);
        emailLayout.setOnClickListener(this);
        tcLayout.setOnClickListener(this);
        cookieLayout.setOnClickListener(this);
        adChoiceLayout.setOnClickListener(this);
        privacyLayout.setOnClickListener(this);

        // The privacy policy label gets a fixed black text color whatever label text is applied
        // later.
        tvPrivacyPolicy.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
        // The logged-in section, the logout row and its divider appear only for a non-null main
        // user who is not a guest. A null user is treated like a guest here.
        if (mainUser != null && !mainUser.isGuest()) {
            loggedinlayout.setVisibility(View.VISIBLE);
            logoutLayout.setVisibility(View.VISIBLE);
            logoutlayout_bottom_devider.setVisibility(View.VISIBLE);
        } else {
            loggedinlayout.setVisibility(View.GONE);
            logoutLayout.setVisibility(View.GONE);
            logoutlayout_bottom_devider.setVisibility(View.GONE);
        }

        View vLinkedAccount = layout.findViewById(R.id.ll_linked_accounts_container);
        // This dereferences the client without a null check, so a ObvoMexClient must already be in
        // the session when the view is built.
        vLinkedAccount.setVisibility(AppSession.getInstance().getObvoMexClient().isShowLinkedAccountInSettings() ? View.VISIBLE : View.GONE);
        // Hides or labels the audio player rows according to the feature flag and guest state.
        setUpAAp(layout);
        // Shows the package version number as text in the build number field.
        tvBuilderNumber.setText(String.valueOf(AppUtils.getPackageVersion()));

        isAlive();
        // Uses the client's fan wall name when it is non-blank, else the default title. A name
        // like "Wall" is put into the title_fan_wall_expiration format string.
        String title_fanwall = getString(R.string.title_fanwall);
        if (AppSession.getInstance().getObvoMexClient() != null && !StringUtils.isBlank(AppSession.getInstance().getObvoMexClient().getFanWallName())) {
            title_fanwall = AppSession.getInstance().getObvoMexClient().getFanWallName();
        }
        fanWallToggleText.setText(getString(R.string.title_fan_wall_expiration, title_fanwall));

        // The fan wall expiration toggle and its divider appear only when a client exists and
        // enables the toggle.
        if (AppSession.getInstance().getObvoMexClient() != null && AppSession.getInstance().getObvoMexClient().isFan_wall_toggle()) {
            fanwallTogleLayout.setVisibility(View.VISIBLE);
            fanwallTogleupdevider.setVisibility(View.VISIBLE);
        } else {
            fanwallTogleLayout.setVisibility(View.GONE);
            fanwallTogleupdevider.setVisibility(View.GONE);
        }

        // The daily digest row needs both the community flag and a non-empty option label; a
        // missing community, a false flag or an empty label hides the row.
        if (AppSession.getInstance() != null && AppSession.getInstance().getCommunity() != null && AppSession.getInstance().getCommunity().isDaily_digest_enabled()) {
            if (!TextUtils.isEmpty(AppSession.getInstance().getCommunity().getDaily_digest_option_label())) {
                daily_digest_layout.setVisibility(View.VISIBLE);
                lay_daily_digest.setVisibility(View.VISIBLE);
                tv_digest_daily_opt.setText(AppSession.getInstance().getCommunity().getDaily_digest_option_label());
            } else {
                daily_digest_layout.setVisibility(View.GONE);
                lay_daily_digest.setVisibility(View.GONE);
            }
        } else {
            daily_digest_layout.setVisibility(View.GONE);
            lay_daily_digest.setVisibility(View.GONE);
        }
        // Applies the initial switch tints before the server settings arrive, and applies the
        // static page labels and rows.
        changeSwitchTheme();
        enableStaticPagesLink();

        /*ecommerce*/
        paymentView = layout.findViewById(R.id.paymentView);
        savedCardView = layout.findViewById(R.id.savedCardView);
        orderView = layout.findViewById(R.id.orderView);
        savedCardView.setOnClickListener(this);
        // Read once here for the e-commerce rows. A missing client, or a missing ecommerce or
        // purchase history object, hides the matching row.
        ObvoMexClient obvoMexClient = AppSession.getInstance().getObvoMexClient();
        paymentView.setVisibility(obvoMexClient != null && obvoMexClient.getEcommerce() != null
                && obvoMexClient.getEcommerce().isUseDigitalWallet() ? View.VISIBLE : View.GONE);
        // This is the first visibility of the order row; populateForm recomputes it from the
        // device settings after the settings load.
        orderView.setVisibility(
                (obvoMexClient != null)
                        && (obvoMexClient.getPurchaseHistory() != null)
                        && obvoMexClient.getPurchaseHistory().isEnable_purchase_history()
                        ? View.VISIBLE : View.GONE);
        return layout;
    }

    /**
     * Removes the download and auto-play rows with their dividers when the audio player flag is
     * off. When the flag is on, guests also lose those rows, but the labels are still formatted
     * and the click listener is still set.
     */
    private void setUpAAp(View view) {
        if (!Constants.IS_AAP_ENABLED) {
            downloadAudioLayout.setVisibility(View.GONE);
            view.findViewById(R.id.audio_download_layout_divider).setVisibility(View.GONE);
            view.findViewById(R.id.divider_audio_player_switch_bottom).setVisibility(View.GONE);
            view.findViewById(R.id.auto_play_layout).setVisibility(View.GONE);
            view.findViewById(R.id.section_audio_player).setVisibility(View.GONE);
            view.findViewById(R.id.divider_audio_player_bottom).setVisibility(View.GONE);
        } else {
            if (AppUtils.isGuestUser()) {
                downloadAudioLayout.setVisibility(View.GONE);
                view.findViewById(R.id.audio_download_layout_divider).setVisibility(View.GONE);
                view.findViewById(R.id.divider_audio_player_switch_bottom).setVisibility(View.GONE);
                view.findViewById(R.id.auto_play_layout).setVisibility(View.GONE);
                view.findViewById(R.id.section_audio_player).setVisibility(View.GONE);
                view.findViewById(R.id.divider_audio_player_bottom).setVisibility(View.GONE);
            }
            ((TextView) view.findViewById(R.id.text_auto_play)).setText(
                    String.format(getString(R.string.title_auto_play),
                            AppUtils.getSongDynamicName(getContext())));
            ((TextView) view.findViewById(R.id.tv_downloaded_audio)).setText(
                    String.format(getString(R.string.title_audio_downloads),
                            AppUtils.getSongPluralName(getContext())));
            downloadAudioLayout.setOnClickListener(this);
        }
    }

    /**
     * Copies the loaded settings into the switches and recomputes the order row. It does nothing
     * until deviceSettings has been set.
     */
    private void populateForm() {
        if (deviceSettings != null) {
            // setChecked calls the attached onCheckedChanged when the state changes, so each call
            // here can run the same handler as a user toggle.
            directMessagesSwitch.setChecked(deviceSettings.isNotificationStatusDms());
            likesFollowsSwitch.setChecked(deviceSettings.isNotificationStatusInteractions());
            newPostsSwitch.setChecked(deviceSettings.isNotificationStatusNewGroups());
            switch_daily_digest.setChecked(deviceSettings.isDaily_email_digest_enabled());
            newMessageSwitch.setChecked(deviceSettings.isNotificationStatusGroups());
            fanwallExpirationSwitch.setChecked(deviceSettings.isNotificationExpiringFanWallMessage());
            newContentSwitch.setChecked(deviceSettings.isNew_content_notification());
            switch_daily_digest.setChecked(deviceSettings.isDaily_email_digest_enabled());
            // The Facebook switch reflects a current, active access token and not the server
            // settings.
            facebookSwitch.setChecked(
                    AccessToken.getCurrentAccessToken() != null && AccessToken.isCurrentAccessTokenActive());
            // The Twitter switch is on only while the SDK's session manager holds an active
            // session.
            twitterSwitch.setChecked(
                    TwitterCore.getInstance().getSessionManager().getActiveSession() != null);
            // The order row needs a purchase history object and at least one purchase kind. For
            // example, hasTickets false with hasMerchandise true shows the row, and all four false
            // hides it.
            ObvoMexClient obvomexClient = AppDelegate.getInstance().getObvomexClient();
            boolean isShowOrderHistory = obvomexClient != null && obvomexClient.getPurchaseHistory() != null;
            if (isShowOrderHistory) {
                isShowOrderHistory = deviceSettings.isHasTickets() || deviceSettings.isHasMerchandise()
                        || deviceSettings.isHasSubscription() || deviceSettings.isHasDigitalPurchase();
            }

            orderView.setVisibility(isShowOrderHistory ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shows the wait dialog that the listener closes when the result arrives, then requests the
     * settings with an empty request built from the default builder.
     */
    private void requestDeviceSettings() {
        showProgressDialog(R.string.dialog_msg_wait);
        APIRequest.Builder builder = RequestBuilder.getBuilder();
        AppDelegate.getAPIClient().request(RequestType.GetDeviceSettings, builder.build(),
                TAG_GET_DEVICE_SETTINGS);
    }

    /**
     * Sends the switch states as 1 or 0 flags, so a checked direct messages switch becomes 1 and
     * an unchecked one becomes 0. The current push token goes with them.
     */
    private void updateDeviceSettings() {
        RequestBuilder.DeviseSettingsBuilder builder = RequestBuilder.getDeviseSettingsBuilder();
        builder.setNotificationStatusDms(directMessagesSwitch.isChecked() ? 1 : 0);
        builder.setNotificationStatusInteraction(likesFollowsSwitch.isChecked() ? 1 : 0);
        builder.setNotificationNewGroups(newPostsSwitch.isChecked() ? 1 : 0);
        builder.setNotificationStatusGroups(newMessageSwitch.isChecked() ? 1 : 0);
        builder.setNotificationExpiringWallMessage(fanwallExpirationSwitch.isChecked() ? 1 : 0);
        builder.setNotificationnewContent(newContentSwitch.isChecked() ? 1 : 0);
        builder.setIsDailyDigestEnabled(switch_daily_digest.isChecked() ? 1 : 0);
        builder.setNotificationToken(FCMUtils.getNotificationToken(getActivity()));
        AppDelegate.getAPIClient()
                .request(RequestType.UpdateDeviceSettings, builder.build(), TAG_UPDATE_DEVICE_SETTINGS);
    }

    @Override
    public void onStart() {
        // The listener is registered before the request so the GetDeviceSettings result under
        // TAG_GET_DEVICE_SETTINGS reaches it.
        super.onStart();
        AppDelegate.getAPIClient().registerListener(mApiListaner);
        requestDeviceSettings();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Saves the switches each time the screen stops, unless the main user is a guest; a null
        // user still triggers the save.
        if (AppSession.getInstance().getMainUser() == null || !AppSession.getInstance().getMainUser().isGuest())
            updateDeviceSettings();
    }

    /**
     * Dispatches row clicks by view id; ids with no case fall to default and do nothing.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.download_layout:
                // Opens the download list and passes the theme color, the main feed, alert data
                // and the app theme color as intent extras.
                ObvoMexClient obvomexClient = AppDelegate.getInstance().getObvomexClient();
                Intent i = new Intent(getActivity(), DownloadListActivity.class);
                FeaturedFeeds mainThemeInfoObject = SharedPref.getInstance(getActivity())
                        .getMainThemeInfoObject();
                // The primary color and feed extras are added only when a saved theme object
                // exists; a blank header color is skipped.
                if (mainThemeInfoObject != null) {
                    if (!StringUtils.isBlank(mainThemeInfoObject.getHeader_theme_color()))
                        i.putExtra("primary_color", mainThemeInfoObject.getHeader_theme_color());
                    Response mResponse = AppSession.getInstance().getFeaturedFeedsResponse();
                    if (mResponse != null) {
                        // The cached featured feeds response is cast to the main feed type and
                        // sent as JSON, so the receiving screen must parse it from a string.
                        FeaturedFeedsMain mainFeedFeedsResponse = (FeaturedFeedsMain) mResponse;
                        i.putExtra("extra_main_feed_object", new Gson().toJson(mainFeedFeedsResponse));
                    }
                }
                // The client is dereferenced here and below without a check, so this row needs a
                // ObvoMexClient set.
                i.putExtra("vr_alert_icon", obvomexClient.getVr_alert_icon());
                i.putExtra("vr_alert_description", obvomexClient.getVr_alert_description());
                i.putExtra("app_theme_color", AppSession.getInstance().getObvoMexClient().getAppThemeColor());
                // Lets the shared helper add its own extras to the intent before launch.
                AppUtils.setExtraIntentInVR(i, getContext());
                getActivity().startActivity(i);
                break;
            case R.id.manage_group:
                ApplicationPager.openGroupActivity(getActivity());
                break;
            case R.id.audio_download_layout:
                ApplicationPager.openAdvancedAudioPlayerWithDownloads(getActivity(), false);
                break;
            case R.id.logoutLayout:
                // Asks for confirmation with two buttons whose tags, "cancel" and "ok", are
                // matched in the listener.
                ButtonDialogFragment.Builder dialogBuilder = new ButtonDialogFragment.Builder(getString(R.string.client_name), getString(R.string.message_want_to_logout), "ButtonDialogFragment");
                dialogBuilder.addButton("cancel", getString(R.string.button_no));
                dialogBuilder.addButton("ok", getString(R.string.button_yes));
                dialogBuilder.setListener(new IDialogListener() {
                    @Override
                    public void onDialogAction(String tag, String action) {
                        // "cancel" does nothing. "ok" clears the self-publish detail and then
                        // starts the logout request.
                        if (action.equals("cancel")) {
                        } else if (action.equals("ok")) {
                            AppDelegate.getInstance().setUserSelfPublishDetail(null);
                            logoutApp();
                        }
                    }

                }).showDialog(getBaseActivity());

                break;
            case R.id.purchaseHistory:
                // Purchase history passes the five purchase flags from the loaded settings. Before
                // the settings arrive the click does nothing.
                if (deviceSettings != null) {
                    Intent intent = new Intent(getActivity(), PurchaseHistoryActivity.class);
                    intent.putExtra("ticket", deviceSettings.isHasTickets());
                    intent.putExtra("merchandise", deviceSettings.isHasMerchandise());
                    intent.putExtra("subscription", deviceSettings.isHasSubscription());
                    intent.putExtra("shopifyEnabled", deviceSettings.isHasShopify());
                    intent.putExtra("digitalPurchaseEnabled", deviceSettings.isHasDigitalPurchase());
                    startActivity(intent);
                }
                break;
            case R.id.langLayout:
                startActivity(new Intent(getActivity(), LanguageActivity.class));
                break;
            case R.id.faqLayout:
                openFAQPage();
                break;
            case R.id.tcLayout:
                openTermNConditionLayout();
                break;
            case R.id.cookielayout:
                openCookieLayout();
                break;
            case R.id.adChoiceLayout:
                // Ad choices opens only when a non-blank link exists; there is no fallback URL.
                if (staticPagesResponse != null && !StringUtils.isBlank(
                        staticPagesResponse.getAd_choices())) {
                    openLink(getActivity(), staticPagesResponse.getAd_choices());
                }
                break;
            case R.id.emailLayout:
                // The main user is dereferenced without a check, so this row needs a user in the
                // session.
                AppUtils.sendSupportEmail(getActivity(),
                        AppSession.getInstance().getMainUser().getUsername());
                break;
            case R.id.privacyLayout:
                openPrivacyPolicyPage();
                break;
            case R.id.savedCardView:
                // Opens the saved card screen with a flag that tells it the settings screen
                // launched it.
                Intent intent = new Intent(getActivity(), AddCreditCardActivity.class);
                intent.putExtra("is_from_settings", true);
                startActivity(intent);

            default:
                break;
        }
    }


    /**
     * Logout the current user from the app.
     */
    private void logoutApp() {
        showProgressDialog(R.string.dialog_msg_wait);
        // The logout request runs on a worker thread. On failure it closes the dialog, shows the
        // error and keeps local data. On success it clears local data on the UI thread.
        new Thread(new Runnable() {
            public void run() {
                Response res = RestContext.logoutUser();
                if (!res.isSuccess()) {
                    dismissProgress();
                    showResponseError(res);
                    return;
                }
                // Data is cleared before the dialog closes, and both happen on the UI thread
                // because they touch the activity.
                runOnUiThread(new Runnable() {
                    public void run() {
                        AppUtils.clearDataOnLogout(getActivity());
                        dismissProgressDialog();
                    }
                });
            }
        }).start();
    }

    /**
     * Closes the wait dialog from a worker thread by posting the call to the UI thread.
     */
    private void dismissProgress() {
        runOnUiThread(new Runnable() {
            public void run() {
                dismissProgressDialog();
            }
        });
    }

    /**
     * Opens a URL through the shared helper with both of its flags false and no extra argument.
     */
    private void openLink(Context context, String url) {
        AppUtils.openUrl(context, url, false, false, null);
    }

    /**
     * Opens the FAQ page; falls back to the R.string.HELP_AND_FAQ_URL resource when no FAQ link
     * is available.
     */
    private void openFAQPage() {
        if (staticPagesResponse != null && staticPagesResponse.getFaq() != null) {
            openLink(getActivity(), staticPagesResponse.getFaq());
        } else {
            openLink(getActivity(), getString(R.string.HELP_AND_FAQ_URL));
        }
    }

    /**
     * Opens the terms of service page; falls back to the R.string.TERM_OF_USE_URL resource when
     * no terms link is available.
     */
    private void openTermNConditionLayout() {
        if (staticPagesResponse != null && staticPagesResponse.getTerms_of_service() != null) {
            openLink(getActivity(), staticPagesResponse.getTerms_of_service());
        } else {
            openLink(getActivity(), getString(R.string.TERM_OF_USE_URL));
        }
    }

    /**
     * Opens the cookie policy only when a non-empty link exists; otherwise the click does nothing.
     */
    private void openCookieLayout() {
        if (staticPagesResponse != null && staticPagesResponse.getCookie_policy() != null && !TextUtils.isEmpty(staticPagesResponse.getCookie_policy())) {
            openLink(getActivity(), staticPagesResponse.getCookie_policy());

        }

    }

    @Override
    public void onCheckedChanged(CompoundButton switchView, boolean isChecked) {
        // Any toggle repaints every switch, so the tints always match the new checked states.
        changeSwitchTheme();
        switch (switchView.getId()) {
            case R.id.switch_facebook:
                // Checking starts a Facebook read-permission login with the permissions from the
                // resource array, and the result arrives in onSuccess, onCancel or onError.
                // Unchecking logs out.
                if (isChecked) {
                    String[] permissions = getResources().getStringArray(
                            R.array.facebook_requested_permissions);
                    LoginManager.getInstance().logInWithReadPermissions(this,
                            ArrayUtils.from(permissions));
                } else
                    LoginManager.getInstance().logOut();
                break;
            case R.id.switch_twitter:
                // A login starts only when the switch is checked and no session exists. Every
                // other case, including a check while a session already exists, clears the active
                // session.
                if (isChecked && TwitterCore.getInstance().getSessionManager().getActiveSession() == null) {
                    loginWithTwitter();
                } else {
                    TwitterCore.getInstance().getSessionManager().clearActiveSession();
                }
                break;
            case R.id.switch_autoPlay:
                // Auto-play is saved only while the fragment is alive and the audio player flag is
                // on; otherwise the toggle changes only the switch.
                if (isAlive() && Constants.IS_AAP_ENABLED) {
                    SharedPref.getInstance(getActivity()).setAutoPlay(isChecked);
                }
                break;
        }
    }

    /**
     * Creates the auth client on first use and reuses it after that. The callbacks set the Twitter
     * switch and the user manager flag.
     */
    private void loginWithTwitter() {
        if (mTwitterAuthClient == null)
            mTwitterAuthClient = new TwitterAuthClient();

        mTwitterAuthClient.authorize(getActivity(), new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                // Only a result carrying a session marks the account connected; an empty result
                // leaves the switch and the flag alone.
                if(result.data!=null){
                    twitterSwitch.setChecked(true);
                    AppDelegate.getUserManager().setTwitterConnected(true);
                }

            }

            @Override
            public void failure(TwitterException exception) {
                // A failure shows the SDK message and turns the switch off, which runs
                // onCheckedChanged again and clears any session.
                Toast.makeText(getContext(), exception.getMessage(), Toast.LENGTH_SHORT).show();
                twitterSwitch.setChecked(false);
                exception.printStackTrace();
            }
        });
    }


    @Override
    public void onSuccess(LoginResult loginResult) {
        if (loginResult != null) {
            facebookSwitch.setChecked(true);
            AppDelegate.getUserManager().setFacebookConnected(true);
        }
    }

    @Override
    public void onCancel() {
        facebookSwitch.setChecked(false);
        AppDelegate.getUserManager().setFacebookConnected(false);

    }

    @Override
    public void onError(FacebookException e) {
        // The switch may not be bound yet, so the switch and the flag are changed only when it
        // exists.
        if (facebookSwitch != null) {
            facebookSwitch.setChecked(false);
            AppDelegate.getUserManager().setFacebookConnected(false);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results to the callback manager so the login started by this fragment
        // reaches onSuccess, onCancel or onError.
        facebookCallBackManager.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Tints switch thumbs with the primary color from the content settings. Track tints depend on
     * the checked state, and the color filters use multiply mode.
     */
    private void changeSwitchTheme() {


            AppUtils.changeSwitchThumbTintColor(facebookSwitch, AppUtils.getObvomexPrimaryColorCms(getContext()));
            AppUtils.changeSwitchThumbTintColor(twitterSwitch, AppUtils.getObvomexPrimaryColorCms(getContext()));

            // For the Facebook and Twitter tracks the mapping is reversed, so a checked switch
            // gets gray and an unchecked one gets the primary color.
            AppUtils.changeSwitchTrackTintColor(facebookSwitch, facebookSwitch.isChecked() ? Color.GRAY : AppUtils.getObvomexPrimaryColorCms(getContext()));
            AppUtils.changeSwitchTrackTintColor(twitterSwitch, twitterSwitch.isChecked() ? Color.GRAY : AppUtils.getObvomexPrimaryColorCms(getContext()));

        // For the notification and auto-play switches, an unchecked track is gray and a checked
        // one takes the primary color.
        directMessagesSwitch.getThumbDrawable().setColorFilter(AppUtils.getObvomexPrimaryColorCms(getContext()), android.graphics.PorterDuff.Mode.MULTIPLY);
        if(!directMessagesSwitch.isChecked()){
            directMessagesSwitch.getTrackDrawable().setColorFilter(Color.GRAY, android.graphics.PorterDuff.Mode.MULTIPLY);
        }else {
            directMessagesSwitch.getTrackDrawable().setColorFilter(AppUtils.getObvomexPrimaryColorCms(getContext()), android.graphics.PorterDuff.Mode.MULTIPLY);
        }

        likesFollowsSwitch.getThumbDrawable().setColorFilter(AppUtils.getObvomexPrimaryColorCms(getContext()), android.graphics.PorterDuff.Mode.MULTIPLY);
        if(!likesFollowsSwitch.isChecked()){
            likesFollowsSwitch.getTrackDrawable().setColorFilter(Color.GRAY, android.graphics.PorterDuff.Mode.MULTIPLY);
        }else {
            likesFollowsSwitch.getTrackDrawable().setColorFilter(AppUtils.getObvomexPrimaryColorCms(getContext()), android.graphics.PorterDuff.Mode.MULTIPLY);
        }

        switch_daily_digest.getThumbDrawable().setColorFilter(AppUtils.getObvomexPrimaryColorCms(getContext()), android.graphics.PorterDuff.Mode.MULTIPLY);
        if(!switch_daily_digest.isChecked()){
            switch_daily_digest.getTrackDrawable().setColorFilter(Color.GRAY, android.graphics.PorterDuff.Mode.MULTIPLY);
        }else {
            switch_daily_digest.getTrackDrawable().setColorFilter(AppUtils.getObvomexPrimaryColorCms(getContext()), android.graphics.PorterDuff.Mode.MULTIPLY);
        }

        newPostsSwitch.getThumbDrawable().setColorFilter(AppUtils.getObvomexPrimaryColorCms(getContext()), android.graphics.PorterDuff.Mode.MULTIPLY);
        if(!newPostsSwitch.isChecked()){
            newPostsSwitch.getTrackDrawable().setColorFilter(Color.GRAY, android.graphics.PorterDuff.Mode.MULTIPLY);
        }else {
            newPostsSwitch.getTrackDrawable().setColorFilter(AppUtils.getObvomexPrimaryColorCms(getContext()), android.graphics.PorterDuff.Mode.MULTIPLY);
        }

        newMessageSwitch.getThumbDrawable().setColorFilter(AppUtils.getObvomexPrimaryColorCms(getContext()), android.graphics.PorterDuff.Mode.MULTIPLY);
        if(!newMessageSwitch.isChecked()){
            newMessageSwitch.getTrackDrawable().setColorFilter(Color.GRAY, android.graphics.PorterDuff.Mode.MULTIPLY);
        }else {
            newMessageSwitch.getTrackDrawable().setColorFilter(AppUtils.getObvomexPrimaryColorCms(getContext()), android.graphics.PorterDuff.Mode.MULTIPLY);
        }

        fanwallExpirationSwitch.getThumbDrawable().setColorFilter(AppUtils.getObvomexPrimaryColorCms(getContext()), android.graphics.PorterDuff.Mode.MULTIPLY);
        if(!fanwallExpirationSwitch.isChecked()){
            fanwallExpirationSwitch.getTrackDrawable().setColorFilter(Color.GRAY, android.graphics.PorterDuff.Mode.MULTIPLY);
        }else {
            fanwallExpirationSwitch.getTrackDrawable().setColorFilter(AppUtils.getObvomexPrimaryColorCms(getContext()), android.graphics.PorterDuff.Mode.MULTIPLY);
        }

        newContentSwitch.getThumbDrawable().setColorFilter(AppUtils.getObvomexPrimaryColorCms(getContext()), android.graphics.PorterDuff.Mode.MULTIPLY);
        if(!newContentSwitch.isChecked()){
            newContentSwitch.getTrackDrawable().setColorFilter(Color.GRAY, android.graphics.PorterDuff.Mode.MULTIPLY);
        }else {
            newContentSwitch.getTrackDrawable().setColorFilter(AppUtils.getObvomexPrimaryColorCms(getContext()), android.graphics.PorterDuff.Mode.MULTIPLY);
        }

        autoPlay.getThumbDrawable().setColorFilter(AppUtils.getObvomexPrimaryColorCms(getContext()), android.graphics.PorterDuff.Mode.MULTIPLY);
        if(!autoPlay.isChecked()){
            autoPlay.getTrackDrawable().setColorFilter(Color.GRAY, android.graphics.PorterDuff.Mode.MULTIPLY);
        }else {
            autoPlay.getTrackDrawable().setColorFilter(AppUtils.getObvomexPrimaryColorCms(getContext()), android.graphics.PorterDuff.Mode.MULTIPLY);
        }
    }


    /**
     * Applies server labels and reveals the optional ad choices and cookie rows; this work is
     * posted to the UI thread.
     */
    private void enableStaticPagesLink() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (staticPagesResponse != null) {
                    if (!TextUtils.isEmpty(staticPagesResponse.getCookie_policy_label())) {
                        // Each label replaces the layout text only when it is non-empty, so
                        // missing labels keep the default strings.
                        tvCookie.setText("" + staticPagesResponse.getCookie_policy_label());
                    }
                    if (!TextUtils.isEmpty(staticPagesResponse.getFaq_label())) {
                        tvFaq.setText("" + staticPagesResponse.getFaq_label());
                    }
                    if (!TextUtils.isEmpty(staticPagesResponse.getTerms_of_service_label())) {
                        tvTermAndCondition.setText("" + staticPagesResponse.getTerms_of_service_label());
                    }

                    if (!TextUtils.isEmpty(staticPagesResponse.getPrivacy_policy_label())) {
                        tvPrivacyPolicy.setText("" + staticPagesResponse.getPrivacy_policy_label());
                    }
                    if (!TextUtils.isEmpty(staticPagesResponse.getAd_choices_label())) {
                        tvAddChoice.setText("" + staticPagesResponse.getAd_choices_label());
                    }
                }
                // The ad choices row appears only with a non-blank link, which matches the check
                // in onClick.
                if (staticPagesResponse != null && !StringUtils.isBlank(
                        staticPagesResponse.getAd_choices())) {
                    showAdChoiceSetting();
                }
                // The cookie row appears only when the popup flag is set and a non-empty policy
                // link exists.
                if (staticPagesResponse != null
                        && staticPagesResponse.getCookie_policy_popup_enabled() && !TextUtils.isEmpty(staticPagesResponse.getCookie_policy())) {
                    showCookiePolicy();
                }
            }
        });
    }

    /**
     * Shows the ad choices row and its divider together so the list spacing stays consistent.
     */
    private void showAdChoiceSetting() {
        adChoiceDivider.setVisibility(View.VISIBLE);
        adChoiceLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the cookie row and its divider together.
     */
    private void showCookiePolicy() {
        cookieDivider.setVisibility(View.VISIBLE);
        cookieLayout.setVisibility(View.VISIBLE);
    }


    /**
     * Opens the privacy policy page; falls back to the R.string.PRIVACY_POLICY_URL resource when
     * no privacy policy link is available.
     */
    private void openPrivacyPolicyPage() {
        // A blank privacy link also falls back to the resource URL, since this check uses isBlank
        // where the FAQ and terms checks test only for null.
        if (staticPagesResponse != null && !StringUtils.isBlank(staticPagesResponse.getPrivacy_policy())) {
            openLink(getActivity(), staticPagesResponse.getPrivacy_policy());
        } else {
            openLink(getActivity(), getString(R.string.PRIVACY_POLICY_URL));
        }
    }

}
