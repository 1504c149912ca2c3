package com.obvomex.ObvoMex.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.BillingManager;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.Community;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.StaticPagesResponse;
import com.obvomex.ObvoMex.audioplayer.AudioPlayerInterface;
import com.obvomex.ObvoMex.audioplayer.MusicBar;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.ui.custom.LoaderView;
import com.obvomex.ObvoMex.ui.fragment.BaseFragment;
import com.obvomex.ObvoMex.ui.fragment.utils.NavigationFragmentManager;
import com.obvomex.ObvoMex.ui.fragment.utils.SegueBuilder;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.KeyboardInterface;
import com.obvomex.ObvoMex.utils.MiniBarManager;
import com.obvomex.ObvoMex.utils.ObvomexPrefs;
import com.obvomex.ObvoMex.ui.fragment.TabHostFragment;
import com.obvomex.ObvoMex.utils.SharedPref;

/**
 * The base of the screens that need a session (the user, community and client loaded): onCreate
 * starts the session and onActivityCreated follows once it is ready; without a user the sign-in
 * screen (SplashActivity) opens instead. It holds the toolbar, the fragment container the segues go
 * to, the side drawer, the loader and the in-app billing connection.
 */
public class BaseActivity extends ParentBaseActivity implements AppDelegate.SessionListener, NavigationFragmentManager, KeyboardInterface {

    /** A fragment that wants the back button first: true when it used it. */
    public interface BackButtonListener {
        boolean onBackButtonPressed();
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Bundle mSavedInstanceState;
    private boolean mActivityCreated;
    private boolean mHandleOptionsItemSelected = true;
    private BackButtonListener mBackButtonListener;
    private BillingManager mBillingManager;
    private Toolbar mToolbar;
    private LoaderView mLoaderView;
    /** Whether a fragment sits in the container under the back stack (then the last entry can be popped). */
    private boolean mHasRootFragment;
    /** The password check's answer, broadcast while the app shows: a password that isn't strong is changed first. */
    private final BroadcastReceiver mResetPasswordReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!ObvomexPrefs.getAppPrefs(context).isUserPasswordStrong()) startActivity(new Intent(context, ChangePasswordActivity.class));
        }
    };

    /** Ends the user's session on the server and forgets its token; the caller then clears the app's state. */
    public static void logout() {
        new Thread(() -> {
            try {
                RestContext.logoutUser();
            } catch (RuntimeException ignored) {
                // the token is forgotten even if the server can't be told
            }
        }).start();
        Context context = AppDelegate.getAppContext();
        SharedPref.getInstance(context).removeAccessToken();
        AppUtils.clearCookies(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        mSavedInstanceState = savedInstanceState;
        mToolbar = findViewById(R.id.toolbar);
        mLoaderView = findViewById(R.id.loaderView);
        AppUtils.registerReceiver(this, mResetPasswordReceiver, new IntentFilter("com.obvomex.ObvoMex.intent.action.RESET_PASSWORD_CALLED"));
        // bound now, so that the store has answered by the time the screen's fragments ask it for purchases
        getBillingManager().bind();
        if (requiresSession()) {
            AppDelegate.getInstance().startSession(this);
        } else {
            postActivityCreated();
        }
    }

    /** Whether this screen waits for a session before onActivityCreated. */
    protected boolean requiresSession() {
        return true;
    }

    /** The screen's content once the session (if required) is ready. */
    protected void onActivityCreated(Bundle savedInstanceState) {
        onMusicBarShowHide();
    }

    /** Undoes onActivityCreated, when the screen goes. */
    protected void onActivityDestroyed() {
    }

    private void postActivityCreated() {
        if (mActivityCreated) return;
        mActivityCreated = true;
        mHandler.post(() -> {
            if (!isFinishing()) onActivityCreated(mSavedInstanceState);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mActivityCreated) onMusicBarShowHide();
        onDeferredPasswordCheck();
    }

    /** The password check's answer that no screen heard (the session's check as it starts, or one in the background), once. */
    private void onDeferredPasswordCheck() {
        if (!ObvomexPrefs.getAppPrefs(this).isChangePasswordBrodcastFired()) return;
        ObvomexPrefs.getAppPrefs(this).setIsChangePasswordBrodcastFired(false);
        mResetPasswordReceiver.onReceive(this, null);
    }

    @Override
    protected void onDestroy() {
        if (mActivityCreated) onActivityDestroyed();
        unregisterReceiver(mResetPasswordReceiver);
        if (mBillingManager.isServiceBound()) mBillingManager.unbind();
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /** The music bar shows while audio plays, over the screens that allow it (those whose layout includes the minibars). */
    protected void onMusicBarShowHide() {
        MusicBar musicBar = MusicBar.getMusicBarInstance(getApplicationContext());
        musicBar.setIsAvailable(true);
        if (findViewById(R.id.music_root_layout) != null) {
            musicBar.startMusicBarService();
            MiniBarManager.getInstance().setMinibarView(findViewById(android.R.id.content));
        }
        if (AudioPlayerInterface.getInstance(getApplicationContext()).isStarted()) musicBar.showMusicBar();
        else musicBar.hideMusicBar();
    }

    /** The keyboard covers the music bar: it goes while the keyboard is up. */
    @Override
    public void onShowKeyboard(int keyboardHeight) {
        MusicBar.getMusicBarInstance(getApplicationContext()).hideMusicBar();
    }

    @Override
    public void onHideKeyboard() {
        onMusicBarShowHide();
    }

    /** A screen with tabs (a TabHostFragment.TabListener) shows them in its container. */
    protected void enableTabs() {
        if (this instanceof TabHostFragment.TabListener) {
            getSegueBuilderTo(TabHostFragment.class).withArgs(getIntent().getExtras()).segueTo();
        }
    }

    // ======================= the session ==================================================

    @Override
    public void userReady(MainUser user) {
        AppSession.getInstance().setMainUser(user);
    }

    /** No user: the sign-in screen, unless this is it. */
    @Override
    public void loginRequired() {
        if (this instanceof SplashActivity) {
            postActivityCreated();
            return;
        }
        Intent intent = new Intent(this, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void communityReady(Community community) {
        AppSession.getInstance().setCommunity(community);
    }

    @Override
    public void sessionReady() {
        onDeferredPasswordCheck();
        postActivityCreated();
    }

    @Override
    public void userBlocked(MainUser user) {
        showDialogWithOneButton(getString(R.string.error_user_blocked), getString(R.string.button_ok),
                (tag, action) -> logoutAndGoToLoginScreen(), false);
    }

    @Override
    public void checkHandleOfflineSupport() {
        AppDelegate.getInstance().handleOfflineSupport(this);
    }

    @Override
    public void onApiError(Response response) {
        dismissProgressDialog();
        showResponseError(response);
    }

    /** The user's token is no longer valid: out, and back to sign-in. */
    public void logoutAndGoToLoginScreen() {
        logout();
        AppDelegate.getInstance().endSession(true);
        MusicBar.getMusicBarInstance(getApplicationContext()).hideMusicBar();
        Intent intent = new Intent(this, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    public boolean isOnline() {
        return AppDelegate.getInstance().isOnline();
    }

    /** Whether the screen was opened for the given intent action. */
    protected boolean isAction(String action) {
        return getIntent() != null && TextUtils.equals(action, getIntent().getAction());
    }

    /** The client's cookie policy, once, on the first launch. */
    public void cookieDialog() {
        StaticPagesResponse pages = AppSession.getInstance().getStaticPagesResponse();
        if (pages == null || SharedPref.getInstance(this).getValueByKey("cookie_policy_accepted", false)) return;
        String text = TextUtils.isEmpty(pages.getCookie_policy_popup_text()) ? pages.getCookie_policy() : pages.getCookie_policy_popup_text();
        showDialogWithOneButton(text, getString(R.string.button_ok),
                (tag, action) -> SharedPref.getInstance(this).setValueByKey("cookie_policy_accepted", true), false);
    }

    // ======================= toolbar, drawer, loader =====================================

    public Toolbar getToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        return toolbar != null ? toolbar : mToolbar;
    }

    /** The screen's own loader (the loaders of its fragments' layouts, in the fragment container, share its id). */
    public LoaderView getLoaderView() {
        return mLoaderView;
    }

    /** The side drawer closed and locked (screens without a menu). */
    public void setDrawerCloseState() {
        DrawerLayout drawer = findViewById(R.id.drawerLayout);
        if (drawer != null) {
            drawer.closeDrawers();
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    /** false: the fragments handle the toolbar's buttons (up included). */
    public void setHandleOptionsItemSelected(boolean handle) {
        mHandleOptionsItemSelected = handle;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (mHandleOptionsItemSelected && item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // ======================= fragments and back ==========================================

    public void setBackButtonListener(BackButtonListener listener) {
        mBackButtonListener = listener;
    }

    @Override
    public void onBackPressed() {
        if (mBackButtonListener != null && mBackButtonListener.onBackButtonPressed()) return;
        Fragment top = getSupportFragmentManager().findFragmentById(R.id.fragmentContainerLayout);
        if (top instanceof BaseFragment && !((BaseFragment) top).onBackPressed()) return;
        int count = getSupportFragmentManager().getBackStackEntryCount();
        if (count > 1 || (count == 1 && mHasRootFragment)) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    @Override
    public <T extends BaseFragment> SegueBuilder<T> getSegueBuilderTo(Class<T> destination) {
        return new SegueBuilder<T>(this, destination, R.id.fragmentContainerLayout);
    }

    @Override
    public <T extends BaseFragment> T segueToFragment(SegueBuilder.PendingFragment<T> fragment) {
        if (!fragment.isAddedToBackStack()) mHasRootFragment = true;
        return SegueBuilder.showFragment(this, getSupportFragmentManager(), fragment);
    }

    @Override
    public boolean popBackStackFragment() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0 && !didSaveInstanceState()) {
            fm.popBackStack();
            return true;
        }
        return false;
    }

    // ======================= in-app billing =============================================

    public BillingManager getBillingManager() {
        if (mBillingManager == null) {
            mBillingManager = new BillingManager();
            mBillingManager.setHostActivity(this);
        }
        return mBillingManager;
    }

    public boolean isServiceBound() {
        return mBillingManager != null && mBillingManager.isServiceBound();
    }

    /** A VIP subscription bought (or renewed) on Play: the server is told, then the user reloaded. */
    public void vipSubscriptionCancelOrRenew(BillingManager.Purchase purchase, BillingManager.Sku sku) {
        int type = purchase.getProductId().equals(getString(R.string.IAP_VIP_YEARLY)) ? 2 : 1;
        showProgressDialog(R.string.dialog_msg_wait);
        RestContext.sendingPurchaseDetails(purchase.getPurchaseToken(), type, purchase.getProductId(), null, null, null, result -> {
            dismissProgressDialog();
            if (result != null && result.isSuccess()) {
                AppUtils.updateUser(this);
                showWarningDialog(R.string.message_now_vip_user);
            } else {
                showResponseError(result);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mBillingManager != null) mBillingManager.onActivityResult(requestCode, resultCode, data);
    }
}
