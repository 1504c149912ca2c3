/*
 * Runs the sign-in screen: it offers login, registration, guest "skip for now", OpenID and
 * Facebook sign-in, and in guest mode it shows a two-layer carousel that scrolls itself. onAttach
 * picks the host listener, onCreate registers the Facebook callback and reads the guest flag, and
 * onCreateView sets colours, visibility and click targets from the client settings held in
 * AppSession. Clicks either go to the listener or start the guest or OpenID flows, and
 * onActivityResult sends OpenID results to loginUser and other results to the Facebook SDK.
 * Successful logins store the user in AppDelegate, the user manager and AppSession before the next
 * screen opens. The carousel shares currentPageNoInOverlay, isScrollCallbackAdded and one Handler,
 * and is paused in onPause and restarted in onResume.
 */
package com.obvomex.ObvoMex.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.amplitude.api.Amplitude;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.Constants;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.exeption.ErrorFilling;
import com.obvomex.ObvoMex.api.model.request.APIRequest;
import com.obvomex.ObvoMex.api.model.request.RequestBuilder;
import com.obvomex.ObvoMex.api.model.response.Community;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.StaticPagesResponse;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.ui.activity.AppLauncherActivity;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.ui.activity.BrowseCommunitiesActivity;
import com.obvomex.ObvoMex.ui.activity.DialogActivity;
import com.obvomex.ObvoMex.ui.activity.OpenIdLoginActivity;
import com.obvomex.ObvoMex.ui.activity.ProfileCompletionActivity;
import com.obvomex.ObvoMex.ui.adapter.SplashOverlayPagerAdapterBG;
import com.obvomex.ObvoMex.ui.adapter.SplashOverlayPagerAdapterFG;
import com.obvomex.ObvoMex.ui.custom.ViewPagerCustomDuration;
import com.obvomex.ObvoMex.ui.widget.CirclePageIndicator;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.FCMUtils;
import com.obvomex.ObvoMex.utils.KeyBoard;
import com.obvomex.ObvoMex.utils.NetworkUtil;
import com.obvomex.ObvoMex.utils.OnResultListener;
import com.obvomex.ObvoMex.utils.SharedPref;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.ObvomexPrefs;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements click, page-change and Facebook login callbacks itself, so one instance is the target
 * for all three kinds of event.
 */
public class SplashFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener, FacebookCallback<LoginResult> {

    /**
     * Page count of the overlay carousel. It is the modulus in getNextPageNo and the offscreen
     * limit, so every overlay page stays built.
     */
    private static final int NO_OF_PAGES_IN_OVERLAY = 5;
    /**
     * Delay in milliseconds between automatic carousel steps, for the first post and for each
     * repost.
     */
    private static final long SCROLL_PAGE_LAG = 3000;
    /**
     * Marks the OpenIdLoginActivity result. onActivityResult forwards any other request code to
     * the Facebook callback manager.
     */
    private static final int REQUEST_CODE = 1001;
    private ImageView ivClose, ivObvoMexOnboardingIcon;
    private TextView btnLogin, btnRegister, btnLoginWithOpenId, textViewpolicies;
    private View guestSignInLayout;
    /**
     * Read from the fragment arguments in onCreate. True shows the carousel layout, false shows
     * the static splash image.
     */
    private boolean guestSignIn;

    /**
     * Set in onAttach and reset to SplashListener.NULL in onDetach, so clicks after detach do
     * nothing.
     */
    private SplashListener splashListener;
    /**
     * Set only when the parent fragment implements the delegate, so it can stay null;
     * onResponseRegister checks for that.
     */
    private UserFormFragment.UserFormDelegate mDelegate;

    //overlay associated views
    private ViewPager viewPagerSplashOverlayFG, viewPagerSplashOverlayBG;
    private CirclePageIndicator circlePageIndicator;

    //overlay associated variables
    private int currentPageNoInOverlay = 0;
    /**
     * Records whether the scroll runnable is posted. Callers check it before adding or removing,
     * so the runnable is not queued twice.
     */
    private boolean isScrollCallbackAdded;
    private Handler scrollPageHandler;
    private ScrollPageRunnable mScrollPageRunnable;

    private CallbackManager facebookCallBackManager;
    /**
     * Gate for the Facebook path: onSuccess and getResponse both do nothing while it is false.
     */
    private boolean IS_FACEBOOK_LOGIN = false;
    /**
     * Set after the first onStart, so the cookie dialog or launch alert runs once per fragment
     * instance, not on every restart.
     */
    private boolean showCookieDialog = false;
    /**
     * Taken from AppSession in onCreateView and may be null; the cookie check and the policy link
     * both test for null.
     */
    private StaticPagesResponse staticPagesResponse;
    private ImageView imgSplash,splashGradient;
    private TextView tvGuestSignIn,overlay_title_tv;
    private LinearLayout splashActionsLayout;
    private RelativeLayout splashOverlayDummyMobileContainer;

    /**
     * A Handler made with no arguments binds to the Looper of the thread that builds the fragment,
     * and the scroll runnable runs there.
     */
    public SplashFragment() {
        scrollPageHandler = new Handler();
        mScrollPageRunnable = new ScrollPageRunnable();
    }

    // Periodically advances both overlay pagers to the next page
    public class ScrollPageRunnable implements Runnable {
        @Override
        public void run() {
            // Both pagers get the same index so the foreground and background layers stay aligned;
            // for example, from page 4 of 5 the next page is 0.
            final int nextPageNo = getNextPageNo();
            viewPagerSplashOverlayFG.setCurrentItem(nextPageNo, true);
            viewPagerSplashOverlayBG.setCurrentItem(nextPageNo, true);
            // Reposts itself, so the cycle goes on until removeScrollPageCallback clears the
            // queue.
            scrollPageHandler.postDelayed(mScrollPageRunnable, SCROLL_PAGE_LAG);
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void onPageSelected(int i) {
        // Only the foreground pager registers this listener. Storing the page a user swiped to
        // makes auto-scroll continue from there.
        currentPageNoInOverlay = i;
    }

    public interface SplashListener {
        /**
         * Null-object listener used when no host implements the interface and after detach, so
         * calls to splashListener need no null check.
         */
        SplashListener NULL = new SplashListener() {

            @Override
            public void onLoginRequested() {

            }

            @Override
            public void onRegisterRequested() {

            }

            @Override
            public void onGuestSignIn(MainUser user) {

            }
        };

        void onLoginRequested();

        void onRegisterRequested();

        void onGuestSignIn(MainUser user);
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        // A null result is ignored and no request is sent.
        if (loginResult == null) {
            return;
        }

        // Proceeds only while IS_FACEBOOK_LOGIN is true; otherwise the Facebook result is dropped.
        if (IS_FACEBOOK_LOGIN) {
            showProgressDialog(R.string.dialog_msg_wait);
            // The Facebook user id goes along so getResponse can store it and check the profile
            // against it.
            loginWithFacebook(loginResult.getAccessToken().getToken(), loginResult.getAccessToken().getUserId());
        } else {
            return;
        }

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onError(FacebookException e) {

    }

    /**
     * Builds the social-login request: the access token goes under "token_secret" with provider
     * "facebook", plus the device id, device type and, when GCM is enabled, the push token. It
     * then calls the server asynchronously and hands success to getResponse.
     */
    private void loginWithFacebook(String accessToken, final String fbId) {
        try {
            RequestBuilder.FBUserBuilder fbUserBuilder = RequestBuilder.getFBUserBuilder();
            JSONObject providerJson = new JSONObject();
            providerJson.put("token_secret", accessToken);
            providerJson.put("provider_name", "facebook");
            fbUserBuilder.setProvider(providerJson);
            fbUserBuilder.setDeviceId(AppDelegate.getUserManager().getUDID());
            fbUserBuilder.setDeviceType("android");
            if (AppDelegate.getInstance().isGCMEnabled()) {
                fbUserBuilder.setNotificationToken(FCMUtils.getNotificationToken(AppDelegate.getInstance().getContext()));
            }
            APIRequest apiRequest = fbUserBuilder.build();
            showProgressDialog(R.string.dialog_msg_wait);
            KeyBoard.hide(getActivity());
            RestContext.loginUserWithFBAsync(apiRequest, new OnResultListener<Response>() {
                @Override
                public void onResult(final Response response) {
                    // The reply can arrive after the fragment is gone, so nothing in the UI is
                    // touched unless it is still alive.
                    if (!isAlive()) {
                        return;
                    }
                    // A null reply and a failed reply both close the dialog and show the response
                    // error.
                    if (response != null && response.isSuccess()) {
                        getResponse(response, fbId);
                    } else {
                        dismissProgressDialog();
                        showResponseError(response);
                    }
                }
            });
        } catch (ErrorFilling errorFilling) {
            // Errors thrown while building the request are shown through the base activity, and no
            // network call is made.
            getBaseActivity().showErrorMessage(errorFilling);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs after a successful Facebook login. It swaps the stored user for the server one, then
     * goes to profile completion, to community browsing, or back to the launcher, and finishes
     * this activity.
     */
    private void getResponse(Response response, String fbId) {
        if (IS_FACEBOOK_LOGIN) {
            // The user held before login is kept in AppDelegate.guestUser before it is replaced.
            AppDelegate.guestUser = AppDelegate.getUserManager().getUser();
            ObvomexPrefs.getAppPrefs(getActivity()).setValueByKey("fb_id", fbId);
            final MainUser mainUser = (MainUser) response;
            // The current user is invalidated before the new one is written, and the same MainUser
            // is set in both the user manager and AppSession.
            AppDelegate.getInstance().invalidateCurrentUser();
            AppDelegate.getUserManager().setUser(mainUser);
            AppSession.getInstance().setMainUser(mainUser);
            // The server user decides the path from the Facebook id: if it reports the profile as
            // not updated, the profile-completion screen opens with the user's data as extras.
            if (mainUser.isNotUpdatedProfile(fbId)) {
                SharedPref.getInstance(getContext()).setProfileUpdate(false);
                final Intent intent = new Intent(getContext(), ProfileCompletionActivity.class);
                intent.putExtras(mainUser.toBundle());
                startActivity(intent);
                dismissProgressDialog();
                getActivity().finish();

            } else {
                SharedPref.getInstance(getActivity()).setReferrralProgramLaunched(true);
                SharedPref.getInstance(getActivity()).setFromLogin(true);
                AppDelegate.getUserManager().setFacebookConnected(true);
                List<Community> communitySubscriptions = AppSession.getInstance().getMainUser().getCommunitySubscriptions();
                // In the umbrella app, a null or empty subscription list both count as no
                // communities, which sends the user to browse communities.
                if (Constants.IS_UMBRELLA_APP && (communitySubscriptions == null || communitySubscriptions.size() == 0)) {
                    Intent browseIntent = new Intent(getActivity(), BrowseCommunitiesActivity.class);
                    browseIntent.putExtra("browse_community_show_done", true); //show done button
                    // These flags clear the existing task, so the browse screen becomes the new
                    // root and back does not return here.
                    browseIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    dismissProgressDialog();
                    startActivity(browseIntent);
                    getActivity().finish();
                    return;
                }

                // When this activity is the task root, finishing it would leave no screen, so the
                // launcher activity is started first.
                if (getActivity().isTaskRoot()) {
                    Intent notokenIntent = new Intent(getActivity(), AppLauncherActivity.class);
                    startActivity(notokenIntent);
                }
                if (AppDelegate.getInstance().isNewUser()) {
                    // RESULT_OK is reported to the caller only for a new user.
                    getActivity().setResult(Activity.RESULT_OK);
                }

                dismissProgressDialog();
                getActivity().finish();
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The listener is taken from the activity first, then the parent fragment, and otherwise
        // the no-op listener.
        if (getActivity() instanceof SplashListener) {
            splashListener = (SplashListener) getActivity();
        } else if (getParentFragment() instanceof SplashListener) {
            splashListener = (SplashListener) getParentFragment();
        } else {
            splashListener = SplashListener.NULL;
        }

        // Checked apart from the listener, so the parent can serve as delegate while the activity
        // is the listener.
        if (getParentFragment() instanceof UserFormFragment.UserFormDelegate) {
            mDelegate = (UserFormFragment.UserFormDelegate) getParentFragment();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        splashListener = SplashListener.NULL;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callback manager must exist before onActivityResult forwards Facebook results to it,
        // so it is made and registered here.
        facebookCallBackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(facebookCallBackManager, this);

        if (getArguments() != null) {
            // A missing argument bundle or key leaves guest mode off.
            guestSignIn = getArguments().getBoolean("SplashContainerFragmentGuestSignIn", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_splash_new, container, false);
        staticPagesResponse = AppSession.getInstance().getStaticPagesResponse();



        try {
            // Any exception, such as a missing client or a colour string that will not parse,
            // falls back to a fixed green.
            view.findViewById(R.id.login_btn_layout).setBackgroundColor(Color.parseColor(AppSession.getInstance().getObvoMexClient().getLogin_button_color()));

        } catch (Exception e) {
            view.findViewById(R.id.login_btn_layout).setBackgroundColor(Color.parseColor("#8FD136"));
        }

        try {
            view.findViewById(R.id.register_btn_layout).setBackgroundColor(Color.parseColor(AppSession.getInstance().getObvoMexClient().getReg_button_color()));

        } catch (Exception e) {
            // Same fallback as the login button, with a fixed blue.
            view.findViewById(R.id.register_btn_layout).setBackgroundColor(Color.parseColor("#0097EE"));
         }

        textViewpolicies = ((TextView) view.findViewById(R.id.policies_button));
        btnLogin = (TextView) view.findViewById(R.id.btnLogin);
        btnRegister = (TextView) view.findViewById(R.id.btnRegister);
        splashActionsLayout = (LinearLayout)view.findViewById(R.id.splashActionsLayout);
        tvGuestSignIn = (TextView) view.findViewById(R.id.tvGuestSignIn);
        overlay_title_tv = (TextView) view.findViewById(R.id.overlay_title_tv);
        // Skip-for-now is offered only for a community that is not private, with no gender
        // firewall and no musikhub SSO. A missing client hides the link.
        if (!AppUtils.isPrivateCommunity()
                && (AppSession.getInstance().getObvoMexClient() == null || !AppSession.getInstance().getObvoMexClient().isGender_firewall())
                && (AppSession.getInstance().getObvoMexClient() == null || !AppSession.getInstance().getObvoMexClient().isEnable_musikhub_sso())){
            // Passing the gates above is not enough: the client must also enable skip-for-now, and
            // a null client keeps the link hidden.
            if (AppSession.getInstance().getObvoMexClient() != null && AppSession.getInstance().getObvoMexClient().isSkip_for_now_enabled())
                tvGuestSignIn.setVisibility(View.VISIBLE);
            else
                tvGuestSignIn.setVisibility(View.GONE);
        } else
            tvGuestSignIn.setVisibility(View.GONE);
        imgSplash = (ImageView) view.findViewById(R.id.imgSplash);
        btnLoginWithOpenId = (TextView) view.findViewById(R.id.btn_openid_login);
        guestSignInLayout = view.findViewById(R.id.guestSignInLayout);

        ivClose = (ImageView) view.findViewById(R.id.ivClose);
        ivObvoMexOnboardingIcon = (ImageView) view.findViewById(R.id.ivObvoMexOnboardingIcon);

        viewPagerSplashOverlayFG = (ViewPager) view.findViewById(R.id.viewPagerSplashOverlayFG);
        viewPagerSplashOverlayBG = (ViewPager) view.findViewById(R.id.viewPagerSplashOverlayBG);
        circlePageIndicator = (CirclePageIndicator) view.findViewById(R.id.circleIndicator);
        splashOverlayDummyMobileContainer = (RelativeLayout)view.findViewById(R.id.splashOverlayDummyMobileContainer);
        splashGradient=(ImageView)view.findViewById(R.id.splashGradient);

        // Separate adapters feed the foreground and background layers; the page indicator follows
        // the foreground pager only.
        viewPagerSplashOverlayFG.setAdapter(new SplashOverlayPagerAdapterFG(getContext()));
        viewPagerSplashOverlayBG.setAdapter(new SplashOverlayPagerAdapterBG(getContext()));
        circlePageIndicator.setViewPager(viewPagerSplashOverlayFG);
        // Each touch on the foreground pager is copied to the background pager, so both drag
        // together. A press stops auto-scroll, a release starts it again, and returning false lets
        // the foreground pager handle the touch too.
        viewPagerSplashOverlayFG.setOnTouchListener(new View.OnTouchListener() {
                                                  public boolean onTouch(View v, MotionEvent event) {
                                                    viewPagerSplashOverlayBG.dispatchTouchEvent(event);
                                                    switch(event.getAction()) {
                                                        case MotionEvent.ACTION_DOWN:
                                                            if(isScrollCallbackAdded)
                                                                removeScrollPageCallback();
                                                            break;
                                                        case MotionEvent.ACTION_UP:
                                                            if(!isScrollCallbackAdded)
                                                                addScrollPageCallback();
                                                            break;
                                                    }
                                                    return false;
                                                }
                                            }
    );
        viewPagerSplashOverlayFG.addOnPageChangeListener(this);

        btnLogin.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        tvGuestSignIn.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        textViewpolicies.setOnClickListener(this);
        // The star icon gets a click handler only when it is shown; when the client suppresses it,
        // it stays invisible and inactive.
        if (AppSession.getInstance().getObvoMexClient().isSupressStarIcon()) {
            ivObvoMexOnboardingIcon.setVisibility(View.INVISIBLE);
        } else {
            ivObvoMexOnboardingIcon.setVisibility(View.VISIBLE);
            ivObvoMexOnboardingIcon.setOnClickListener(this);

        }
        // Guest mode shows the carousel, close button and policy link and hides the static splash
        // image and the guest layout.
        if (guestSignIn) {
            guestSignInLayout.setVisibility(View.GONE);
            imgSplash.setVisibility(View.GONE);
            viewPagerSplashOverlayFG.setVisibility(View.VISIBLE);
            viewPagerSplashOverlayBG.setVisibility(View.VISIBLE);
            ivClose.setVisibility(View.VISIBLE);
            textViewpolicies.setVisibility(View.VISIBLE);
            splashOverlayDummyMobileContainer.setVisibility(View.VISIBLE);
            splashGradient.setVisibility(View.GONE);
            // An offscreen limit equal to the page count keeps all five pages alive, so wrapping
            // from the last page back to the first redraws nothing.
            viewPagerSplashOverlayFG.setOffscreenPageLimit(NO_OF_PAGES_IN_OVERLAY);
            viewPagerSplashOverlayBG.setOffscreenPageLimit(NO_OF_PAGES_IN_OVERLAY);

            ( (ViewPagerCustomDuration)viewPagerSplashOverlayFG).setScrollDuration(600);
            ( (ViewPagerCustomDuration)viewPagerSplashOverlayBG).setScrollDuration(600);
            // Pins the action buttons to the bottom of the parent in carousel mode.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) splashActionsLayout.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            splashActionsLayout.setLayoutParams(layoutParams);

            // Starts auto-scroll at once; onResume checks the same flag, so the runnable is not
            // queued a second time.
            if (!isScrollCallbackAdded) {
                addScrollPageCallback();
            }
        } else {
            guestSignInLayout.setVisibility(View.VISIBLE);
            imgSplash.setVisibility(View.VISIBLE);
            viewPagerSplashOverlayFG.setVisibility(View.GONE);
            viewPagerSplashOverlayBG.setVisibility(View.GONE);
            ivClose.setVisibility(View.GONE);
            textViewpolicies.setVisibility(View.GONE);
            splashOverlayDummyMobileContainer.setVisibility(View.GONE);

        }
        // Runs last so its OpenID and SSO rules override the button visibility set above.
        checkIfOpenidIsEnabled(view);

        return view;
    }

    /*
        Checking if OpenId feature is enabled
        If yes, scenarios and login enabled accordingly.
     */
    private void checkIfOpenidIsEnabled(View view){
        // With OpenID on, its button gets colours and text from string resources. Login and
        // register become invisible but keep their space, Facebook is removed, and the title
        // switches to the login-only text.
        if(Constants.IS_OPENID_ENABLED){
            View openIdLayout = view.findViewById(R.id.login_with_openid_layout);
            openIdLayout.setBackgroundColor(Color.parseColor(getString(R.string.OPENID_BUTTON_BACKGROUND_COLOR)));
            openIdLayout.setVisibility(View.VISIBLE);
            TextView openIdButton =  (TextView) view.findViewById(R.id.btn_openid_login);
            openIdButton.setTextColor(Color.parseColor(getString(R.string.OPENID_BUTTON_TEXT_COLOR)));
            openIdButton.setText(getString(R.string.OPENID_BUTTON_TEXT));
            openIdLayout.setOnClickListener(this);

            view.findViewById(R.id.login_btn_layout).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.register_btn_layout).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.login_with_fb_layout).setVisibility(View.GONE);

            overlay_title_tv.setText(getString(R.string.login_overlay_header_text_login_only));

            // Recomputes the guest link with the same rules as onCreateView except the musikhub
            // SSO check.
            if (!AppUtils.isPrivateCommunity()
                    && (AppSession.getInstance().getObvoMexClient() == null || !AppSession.getInstance().getObvoMexClient().isGender_firewall())){
                if (AppSession.getInstance().getObvoMexClient().isSkip_for_now_enabled())
                    tvGuestSignIn.setVisibility(View.VISIBLE);
                else
                    tvGuestSignIn.setVisibility(View.GONE);
            } else
                tvGuestSignIn.setVisibility(View.GONE);
        }

        // For MLBPAA builds or clients with musikhub SSO, registration and Facebook sign-in are
        // removed from the layout.
        if(Constants.IS_MLBPAA || (AppSession.getInstance().getObvoMexClient() != null && AppSession.getInstance().getObvoMexClient().isEnable_musikhub_sso())){
            view.findViewById(R.id.register_btn_layout).setVisibility(View.GONE);
            view.findViewById(R.id.login_with_fb_layout).setVisibility(View.GONE);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

    }

    @Override
    public void onClick(final View v) {
        // Sends each click by view id. Login and register go to the host listener; the other
        // targets are handled here.
        switch (v.getId()) {
            case R.id.btnLogin:
                splashListener.onLoginRequested();
                break;
            case R.id.btnRegister:
                splashListener.onRegisterRequested();
                break;
            case R.id.tvGuestSignIn:
                signInGuestUser();
                break;
            case R.id.ivClose:
                getBaseActivity().finish();
                break;
            case R.id.ivObvoMexOnboardingIcon:
                new DialogActivity.Builder(getActivity())
                        .dimBackground(false)
                        .enableCloseButton(false)
                        .lockedBtnBar(false)
                        .fragmentClass(ObvoMexBuildInfoFragment.class)
                        .transparentBackground(true)
                        .show();
                break;
            case R.id.login_with_openid_layout:
                // A connectivity status of 0 shows a network warning instead of opening the OpenID
                // screen.
                if (NetworkUtil.getConnectivityStatusString(getActivity()) == 0)
                    showWarning(getString(R.string.check_network_connection_msg));
                else
                    askUserForSigningUsingOpenIdSdk();
                break;
            case R.id.policies_button:
                // the privacy policy page, as the settings' privacy row opens it
                AppUtils.openUrl(getActivity(), staticPagesResponse != null && !StringUtils.isBlank(staticPagesResponse.getPrivacy_policy())
                        ? staticPagesResponse.getPrivacy_policy() : getString(R.string.PRIVACY_POLICY_URL), false, false, null);
                break;
        }
    }

      /*
        Opening OpenIdLoginActivity for the OpenID login
       */
      private void askUserForSigningUsingOpenIdSdk() {
        Intent openIdLoginIntent = new Intent(getActivity(), OpenIdLoginActivity.class);
        // The result comes back to onActivityResult under REQUEST_CODE, which leads to loginUser.
        startActivityForResult(openIdLoginIntent, REQUEST_CODE);
    }

    /**
     * The guest-user request is a blocking call, so it runs on a new thread. The result is handled
     * on the main thread, and any failure dismisses the dialog and shows an error.
     */
    private void signInGuestUser() {
        showProgressDialog(R.string.dialog_msg_wait);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Checked before the blocking request so a detached fragment makes no network
                    // call.
                    if (!isAlive()) {
                        return;
                    }
                    final Response guestUserResponse = RestContext.createTammGuestUser();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again on the main thread because the fragment may have gone
                            // while the request ran.
                            if (!isAlive()) {
                                return;
                            }
                            try {
                                // A null response throws inside this try and ends in the general
                                // error dialog through showGuestSignInError.
                                if (guestUserResponse.isSuccess()) {
                                    dismissProgressDialog();
                                    MainUser guestMainUser = (MainUser) guestUserResponse;
                                    if (guestMainUser != null) {
                                        // The guest uuid is copied into the user id before the
                                        // session starts, so the session works with that id.
                                        guestMainUser.setUserId(guestMainUser.getGuest_uuid());
                                        AppUtils.startTassSession(guestMainUser);
                                    }
                                    attachAmplitudeAnalytics();
                                    // The host receives the guest user only after analytics has
                                    // run.
                                    splashListener.onGuestSignIn(guestMainUser);
                                } else {
                                    dismissProgressDialog();
                                    getBaseActivity().showResponseError(guestUserResponse);
                                }
                            } catch (Exception e) {
                                showGuestSignInError();
                            }
                        }
                    });
                } catch (Exception ignore) {
                    showGuestSignInError();
                }
            }
        }).start();
    }

    /**
     * Posts to the main thread because it is also called from the background thread, and it checks
     * isAlive before touching the dialog.
     */
    private void showGuestSignInError() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!isAlive()) {
                    return;
                }
                dismissProgressDialog();
                showWarningDialog(R.string.warning_msg_login_general_error);
            }
        });
    }

    /**
     * Sets the flag and queues the first step after the scroll delay; the runnable then reposts
     * itself.
     */
    public void addScrollPageCallback() {
        if (scrollPageHandler != null && mScrollPageRunnable != null) {
            isScrollCallbackAdded = true;
            scrollPageHandler.postDelayed(mScrollPageRunnable, SCROLL_PAGE_LAG);
        }
    }

    /**
     * Clears the flag and removes any queued step, which stops the self-reposting chain.
     */
    public void removeScrollPageCallback() {
        if (scrollPageHandler != null && mScrollPageRunnable != null) {
            isScrollCallbackAdded = false;
            scrollPageHandler.removeCallbacks(mScrollPageRunnable);
        }
    }

    /**
     * Advances the shared index and wraps it: with five pages, 3 becomes 4 and 4 becomes 0.
     */
    public int getNextPageNo() {
        currentPageNoInOverlay++;
        currentPageNoInOverlay %= NO_OF_PAGES_IN_OVERLAY;

        return currentPageNoInOverlay;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops auto-scroll while the fragment is not in the foreground.
        if (isScrollCallbackAdded) {
            removeScrollPageCallback();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts auto-scroll on return; the flag check stops a second post if one is already
        // queued.
        if (!isScrollCallbackAdded) {
            addScrollPageCallback();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Shows the cookie dialog or the launch alert on the first start of this instance only.
        if (!showCookieDialog) {
            showCookieDialogDialg();
            showCookieDialog = true;
        }
    }

    private void showOneTimeAlert() {
        // Shows the client's launch popup text once; the shown flag is saved in SharedPref, so
        // later checks skip it.
        if (AppSession.getInstance().getObvoMexClient().isEnable_launch_popup() && !SharedPref.getInstance(getContext()).getOneTimeAlert()) {
            getBaseActivity().showMsgServerError(AppSession.getInstance().getObvoMexClient().getLaunch_popup_text());
            SharedPref.getInstance(getContext()).setOneTimeAlert(true);
        }
    }

    private void showCookieDialogDialg() {
        // The cookie popup comes first when static pages enable it; otherwise the one-time launch
        // alert is tried, so one start never shows both.
        if (staticPagesResponse != null && staticPagesResponse.getCookie_policy_popup_enabled()) {
            ((BaseActivity) getBaseActivity()).cookieDialog();
        } else {
            showOneTimeAlert();
        }
    }

    private void attachAmplitudeAnalytics() {
        // Logs the skipped-login event with empty properties after clearing user properties, and
        // only for the Linkin Park build flag.
        if (Constants.IS_LINKIN_PARK_ENABLE) {
            JSONObject object = new JSONObject();
            Amplitude.getInstance().clearUserProperties();
            Amplitude.getInstance().logEvent("skipped login/registration", object);
        }
    }

    //Retrieving the login results returned by OpenIdLoginActivity
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only REQUEST_CODE results are OpenID; all others go to the Facebook callback manager.
        if (requestCode == REQUEST_CODE) {
            // -1  => Closed due to successful handshake and login
            if (resultCode == Activity.RESULT_OK) {
                loginUser(data);
            } else {
                    // Any result other than RESULT_OK, including a cancel, shows this toast and
                    // sends no login request.
                    Toast.makeText(getBaseActivity(),
                            R.string.message_reset_password_fail,
                            Toast.LENGTH_SHORT)
                            .show();
            }
        } else {
            //Facebook SDK callback manager
            facebookCallBackManager.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Sends the OpenID authorization code to the server through the social-user builder, with the
     * OAuth provider name, device id, type and push token, and hands the reply to
     * onResponseRegister.
     */
    private void loginUser(Intent data) {
        showProgressDialog(R.string.dialog_msg_wait);
        try {
            RequestBuilder.FBUserBuilder fbUserBuilder = RequestBuilder.getFBUserBuilder();
            final JSONObject providerJson = new JSONObject();
            providerJson.put("provider_name", getString(R.string.OAUTH_PROVIDER));
            fbUserBuilder.setProviderName(getString(R.string.OAUTH_PROVIDER));
            // The "code" extra is set by OpenIdLoginActivity on success; data is used here without
            // a null check.
            fbUserBuilder.setAuthorizationCode(data.getStringExtra("code"));
            fbUserBuilder.setDeviceId(AppDelegate.getUserManager().getUDID());
            fbUserBuilder.setDeviceType("android");
            if (AppDelegate.getInstance().isGCMEnabled()) {
                fbUserBuilder.setNotificationToken(FCMUtils.getNotificationToken(AppDelegate.getInstance().getContext()));
            }
            final APIRequest apiRequest = fbUserBuilder.build();
            showProgressDialog(R.string.dialog_msg_wait);
            KeyBoard.hide(getActivity());
            RestContext.loginUserWithOpenIdAsync(apiRequest, new OnResultListener<Response>() {
                @Override
                public void onResult(final Response response) {
                    if (!isAlive()) {
                        return;
                    }
                    // The isAlive check above keeps UI work off a detached fragment.
                    onResponseRegister(response);
                }
            });
        } catch (ErrorFilling errorFilling) {
            getBaseActivity().showErrorMessage(errorFilling);
        } catch (final JSONException e) {
            AndroidLogger.logException(e.getMessage());
        }
    }

    private void onResponseRegister(final Response response) {
        // The dialog closes before branching, so every outcome below runs without it.
        dismissProgressDialog();
        // On success the same MainUser is stored in AppDelegate, the user manager and AppSession,
        // and the delegate, if any, is told about the new user.
        if (response.isSuccess()) {
            final AppDelegate appDelegate = AppDelegate.getInstance();
            final MainUser mainUser = (MainUser) response;
            appDelegate.setMainUser(mainUser);
            AppDelegate.getUserManager().setUser(mainUser);
            AppSession.getInstance().setMainUser(mainUser);
            if (mDelegate != null)
                mDelegate.onRetriveNewUser(mainUser);
        } else if (response.getRestError().getErrorCode() == 422) {
            checkIfUserIsBlock(response);
        } else if (response.getRestError().getErrorCode() == 404) {
            checkIfUsernameNotFound(response);
        } else {
            showWarningDialog(R.string.warning_msg_login_general_error);
        }
    }
    /*
        checking whether username is not found
     */
    private void checkIfUsernameNotFound(Response response){
        try {
            // Parses the HTTP status message as JSON and shows only the message under "username";
            // a parse error shows the general error, and a missing key shows nothing.
            final JSONObject jsonObject = new JSONObject(response.getHttpStatusMsg());
            if (jsonObject.has("username")) {
                final JSONObject error = jsonObject.getJSONObject("username");
                if (error != null && error.has("message"))
                    showWarningDialog(error.optString("message"));
            }
        }catch (Exception exception){
            showWarningDialog(R.string.warning_msg_login_general_error);
        }
    }
}
