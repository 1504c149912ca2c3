package com.obvomex.ObvoMex.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.Constants;
import com.obvomex.ObvoMex.R;
import com.obvomex.permissionhelper.helper.PermissionHelper;
import com.obvomex.ObvoMex.api.exeption.ErrorFilling;
import com.obvomex.ObvoMex.api.exeption.InvalidData;
import com.obvomex.ObvoMex.api.model.response.Group;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.obvomex.CoverPhotoBean;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.ui.ApplicationPager;
import com.obvomex.ObvoMex.ui.fragment.dialog.ButtonDialogFragment;
import com.obvomex.ObvoMex.ui.fragment.dialog.IDialogListener;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.OnItemRefreshListener;
import com.obvomex.ObvoMex.visit_mobile.ui.dialogs.CityListDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The base of every screen, with or without a session: progress and message dialogs, the answers to
 * REST errors, the guest check, and the card actions (like, favorite, discussion, share) that screens
 * and their fragments share.
 */
public class ParentBaseActivity extends AppCompatActivity {

    /** Told when the user taps OK on a one-button dialog. */
    public interface AlertButtonListener {
        void onClickOk();
    }

    /** The outcome of a share to Facebook or Twitter. */
    public interface OnSocialShareCallback {
        void onSuccessFacebookShare();

        void onCancelFacebookShare();

        void onErrorFacebookShare();

        void onSuccessTwitterShare();

        void onCancelTwitterShare();
    }

    private static final int REQUEST_CODE_PERMISSIONS = 9001;
    private static final int REQUEST_CODE_TWITTER_SHARE = 9002;
    private static final int REQUEST_CODE_FACEBOOK_SHARE = 9003;

    private ProgressDialog mProgressDialog;
    private boolean mDidSaveInstanceState;
    private OnSocialShareCallback mSocialShareCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDidSaveInstanceState = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mDidSaveInstanceState = false;
    }

    /** While a screen shows, the app's services are bound: RestDataService stores the answers that the lists load. */
    @Override
    protected void onStart() {
        super.onStart();
        AppDelegate.getInstance().getServiceManager().acquireBinding();
    }

    @Override
    protected void onStop() {
        AppDelegate.getInstance().getServiceManager().releaseBinding();
        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mDidSaveInstanceState = true;
    }

    @Override
    protected void onDestroy() {
        dismissProgressDialog();
        super.onDestroy();
    }

    /** Whether the state was saved (fragment transactions must then wait). */
    public boolean didSaveInstanceState() {
        return mDidSaveInstanceState;
    }

    // ======================= progress =====================================================

    public void showProgressDialog(int messageId) {
        showProgressDialog(getString(messageId));
    }

    public void showProgressDialog(String message) {
        if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
            runOnUiThread(() -> showProgressDialog(message));
            return;
        }
        if (isFinishing()) return;
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setIndeterminate(true);
        }
        mProgressDialog.setMessage(message);
        if (!mProgressDialog.isShowing()) mProgressDialog.show();
    }

    public void showProgressDialogOnUIThread() {
        runOnUiThread(() -> showProgressDialog(R.string.dialog_msg_wait));
    }

    public void dismissProgressDialog() {
        runOnUiThread(() -> {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                try {
                    mProgressDialog.dismiss();
                } catch (IllegalArgumentException ignored) {
                    // the window is already gone
                }
            }
        });
    }

    public boolean isShowingProgress() {
        return mProgressDialog != null && mProgressDialog.isShowing();
    }

    // ======================= messages =====================================================

    public void showWarning(int messageId) {
        showWarning(getString(messageId));
    }

    public void showWarning(String message) {
        runOnUiThread(() -> Toast.makeText(this, message, Toast.LENGTH_LONG).show());
    }

    public void showWarningDialog(int messageId) {
        showWarningDialog(getString(messageId));
    }

    public void showWarningDialog(String message) {
        showDialogWithOneButton(message, getString(R.string.button_ok), null);
    }

    public void showInfoDialog(int titleId, int messageId) {
        if (isFinishing()) return;
        runOnUiThread(() -> new ButtonDialogFragment.Builder(getString(titleId), getString(messageId), ButtonDialogFragment.TAG)
                .addButton(ButtonDialogFragment.TAG_OK, getString(R.string.button_ok)).showDialog(this));
    }

    public void showDialogWithOneButton(String message) {
        showDialogWithOneButton(message, getString(R.string.button_ok), null);
    }

    public void showDialogWithOneButton(String message, final AlertButtonListener listener) {
        showDialogWithOneButton(message, getString(R.string.button_ok), (tag, action) -> {
            if (listener != null) listener.onClickOk();
        });
    }

    public void showDialogWithOneButton(String message, String button, IDialogListener listener) {
        showDialogWithOneButton(message, button, listener, true);
    }

    public void showDialogWithOneButton(final String message, final String button, final IDialogListener listener, final boolean cancelable) {
        if (isFinishing()) return;
        runOnUiThread(() -> new ButtonDialogFragment.Builder(getString(R.string.client_name), message, ButtonDialogFragment.TAG)
                .addButton(ButtonDialogFragment.TAG_OK, button)
                .setCancelable(cancelable)
                .setListener(listener == null ? IDialogListener.NULL_CALLBACK : listener)
                .showDialog(this));
    }

    /** The listener hears the text of the button tapped, which its callers compare. */
    public void showWarningDialogWithTwoButton(final String message, final String positive, final String negative, final IDialogListener listener) {
        if (isFinishing()) return;
        runOnUiThread(() -> new ButtonDialogFragment.Builder(getString(R.string.client_name), message, ButtonDialogFragment.TAG)
                .addButton(positive, positive)
                .addButton(negative, negative)
                .setListener(listener == null ? IDialogListener.NULL_CALLBACK : listener)
                .showDialog(this));
    }

    /** A two-button dialog: the listener hears "ok" for the positive button, "cancel" for the negative. */
    public void showDialog(final String message, final String negative, final String positive, final IDialogListener listener) {
        if (isFinishing()) return;
        runOnUiThread(() -> new ButtonDialogFragment.Builder(getString(R.string.client_name), message, ButtonDialogFragment.TAG)
                .addButton(ButtonDialogFragment.TAG_CANCEL, negative)
                .addButton(ButtonDialogFragment.TAG_OK, positive)
                .setListener(listener == null ? IDialogListener.NULL_CALLBACK : listener)
                .showDialog(this));
    }

    /** Explains why the permissions are needed, then asks for them. */
    public void showAlertDialog(String title, String message, final String[] permissions) {
        if (isFinishing()) return;
        new AlertDialog.Builder(this).setTitle(title).setMessage(message)
                .setPositiveButton(R.string.button_ok, (d, w) -> ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE_PERMISSIONS))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** A permission the user refused for good: offers the app's settings (nothing shows while none is). */
    public void showPermissionAlert(Context context, String message) {
        if (isFinishing() || !PermissionHelper.Companion.isAnyRefusedForGood(context)) return;
        new AlertDialog.Builder(this).setMessage(message)
                .setPositiveButton(R.string.button_ok, (d, w) -> startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", getPackageName(), null))))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** The city guide (an "rl" button's), as the featured feeds and the mosaic home open it; its callers are BaseActivity's. */
    public void showLocationDialog() {
        if (isFinishing()) return;
        new CityListDialog((BaseActivity) this).show();
    }

    /** The first of the form's errors, as the user should read it. */
    public void showErrorMessage(ErrorFilling errors) {
        showWarningDialog(readableError(errors));
    }

    /** The registration form's errors, all of them. */
    public void showErrorMessageRegister(ErrorFilling errors) {
        StringBuilder message = new StringBuilder();
        for (InvalidData error : errors.getErrors()) {
            if (message.length() > 0) message.append('\n');
            message.append(readable(error));
        }
        showWarningDialog(message.length() == 0 ? getString(R.string.error_message_fill_all_mendatory_fields) : message.toString());
    }

    private String readableError(ErrorFilling errors) {
        return errors.getErrors().isEmpty() ? getString(R.string.error_message_fill_all_mendatory_fields) : readable(errors.getErrors().get(0));
    }

    private String readable(InvalidData error) {
        String message = error.getMessage();
        return message != null && message.matches("\\d+") ? getString(R.string.error_message_fill_all_mendatory_fields) : message;
    }

    public void showMsgServerError(String message) {
        showWarningDialog(message);
    }

    public void showMsgServerError(String message, boolean asDialog) {
        if (asDialog) showWarningDialog(message);
        else showWarning(message);
    }

    /** A failed REST answer: the server's message, or the no-connection message. */
    public void showResponseError(Response response) {
        if (response == null) {
            showWarningDialog(R.string.vr_something_went_wrong);
            return;
        }
        if (response.hasNoConnection()) {
            showWarningDialog(R.string.check_network_connection_msg);
            return;
        }
        String message = response.getRestError() == null ? null : response.getRestError().getErrorMsg();
        showWarningDialog(TextUtils.isEmpty(message) ? getString(R.string.vr_something_went_wrong) : serverMessage(message));
    }

    /** The message of an error body {"errors": {"error": message}}, read as the first commit's screens read it; another body as it is. */
    private static String serverMessage(String body) {
        try {
            JSONObject errors = new JSONObject(body).optJSONObject("errors");
            if (errors != null && errors.has("error")) return errors.getString("error");
        } catch (JSONException e) {
            // not JSON: shown as it is
        }
        return body;
    }

    // ======================= guests and rewards ===========================================

    /** True when the user may act; a guest is sent to sign in (unless guests may act) and gets false. */
    public boolean checkGuestUserWithWarning() {
        if (Constants.ENABLE_SKIP_LOGIN_AND_REGISTRATION) return true;
        MainUser user = AppSession.getInstance().getMainUser();
        if (user == null || user.isGuest()) {
            Intent intent = new Intent(this, TransparentActivity.class);
            intent.putExtra("SplashContainerFragmentGuestSignIn", true);
            startActivity(intent);
            return false;
        }
        return true;
    }

    /** Coins for viewing or acting on content (the client's daily limits apply). */
    public void rewardCoins(double amount, String contentType, String subType, boolean isFromArticle, boolean isMessage, int isMuted) {
        AppDelegate.rewardCoins(amount, (int) Math.round(amount), contentType, subType, isFromArticle, isMessage, isMuted, this);
    }

    // ======================= card actions ================================================

    /**
     * Likes the card's discussion (made first if the card has none) with the card's like type, in the background; a
     * card already liked keeps its count (a new emoji). The listener hears the new state.
     */
    public void requestLike(final NewsFeedItem item, final OnItemRefreshListener listener) {
        if (!checkGuestUserWithWarning()) return;
        new Thread(() -> {
            if (TextUtils.isEmpty(item.getAftyDiscussionId()) && getGroup(item, null) == null) return;
            Response response = RestContext.likeNewsFeedItem(this, item);
            runOnUiThread(() -> {
                if (response != null && response.isSuccess()) {
                    boolean liked = item.getHas_liked() != 1;
                    item.setHas_liked(1);
                    if (liked) item.setLikes_count(item.getLikes_count() + 1);
                    if (liked) AppUtils.sendLikedevent(this, null, item);
                    if (listener != null) listener.onItemRefresh(item);
                } else {
                    showResponseError(response);
                }
            });
        }).start();
    }

    public void requestFavorite(final Context context, final NewsFeedItem item, final OnItemRefreshListener listener) {
        if (!checkGuestUserWithWarning() || AppUtils.showWarningIfMaxFavoriteReached(this)) return;
        new Thread(() -> {
            Response response = RestContext.favoriteNewsFeedItemPost(context, item, null, item.getAftyDiscussionId());
            runOnUiThread(() -> {
                if (response != null && response.isSuccess()) {
                    item.setIs_favorite(true);
                    AppUtils.increaseFavoriteCountOfUser();
                    AppUtils.sendFavoriteEvent(this, null, item);
                    if (listener != null) listener.onItemRefresh(item);
                } else {
                    showResponseError(response);
                }
            });
        }).start();
    }

    public void requestUnFavorite(final NewsFeedItem item, final OnItemRefreshListener listener) {
        new Thread(() -> {
            if (TextUtils.isEmpty(item.getAftyDiscussionId()) && getGroup(item, null) == null) return;
            Response response = RestContext.unFavoritePost(null, item.getAftyDiscussionId());
            runOnUiThread(() -> {
                if (response != null && response.isSuccess()) {
                    item.setIs_favorite(false);
                    AppUtils.decreaseFavoriteCountOfUser();
                    if (listener != null) listener.onItemRefresh(item);
                } else {
                    showResponseError(response);
                }
            });
        }).start();
    }

    /** The card's discussion (made if it has none yet). Blocks: call off the main thread. */
    public Group getGroup(NewsFeedItem item, Fragment fragment) {
        Response response = TextUtils.isEmpty(item.getAftyDiscussionId()) ? RestContext.createAltGroup(this, item)
                : RestContext.getGroup(item.getAftyDiscussionId());
        if (response instanceof Group && response.isSuccess()) {
            item.setAftyDiscussionId(((Group) response).getId());
            return (Group) response;
        }
        if (response != null) runOnUiThread(() -> showResponseError(response));
        return null;
    }

    /** Opens the card's discussion (comments), making it first if needed. */
    public void openDiscussion(final NewsFeedItem item, final boolean openKeyboard, final Fragment fragment, final OnItemRefreshListener listener) {
        showProgressDialog(R.string.dialog_msg_wait);
        new Thread(() -> {
            Group group = getGroup(item, fragment);
            runOnUiThread(() -> {
                dismissProgressDialog();
                if (group == null) return;
                com.obvomex.ObvoMex.utils.SharedPref.getInstance(this).setValueByKey("group_key", new com.google.gson.Gson().toJson(group));
                Bundle bundle = new Bundle();
                bundle.putBundle("group", null);
                bundle.putBundle("newsfeeditem", item.toBundle());
                bundle.putBoolean("status", openKeyboard);
                if (item.getStream_url() != null) bundle.putString("stream_url", item.getStream_url());
                // a video with live comments has them beside the video, as ApplicationPager.openCard opens it
                if (item.getType().equalsIgnoreCase("video") && item.getContent() != null && item.getContent().isLive_commentingEnable()) {
                    startActivity(new Intent(this, LiveCommentingVideoActivity.class).putExtras(bundle));
                } else if (item.getContent() != null && item.getContent().isLive_chat_created() && item.getContent().isStatus() && item.getContent().isLiveVideoChat()) {
                    ApplicationPager.openVideoLiveChat(this, bundle); // a live video chat that is on, as ApplicationPager.openCard opens it
                } else {
                    ApplicationPager.openDiscussionChat(this, bundle);
                }
                if (listener != null) listener.onItemRefresh(item);
            });
        }).start();
    }

    public void openPlayerForAlbum(NewsFeedItem item, Context context) {
        ApplicationPager.openAdvancedAudioPlayer(context, item.toBundle());
    }

    public void openPlayerForPlaylist(NewsFeedItem item, Context context) {
        ApplicationPager.openAdvancedAudioPlayer(context, item.toBundle());
    }

    /** The card's share menu (share the card's link). */
    public void showCardMenu(NewsFeedItem item, View parent, View anchor) {
        String url = item.getContent() != null && !TextUtils.isEmpty(item.getContent().getFsd_short_url())
                ? item.getContent().getFsd_short_url() : AppUtils.getShareUrl(true, item.getId(), false);
        showCardMenu(url, parent, anchor);
    }

    public void showCardMenu(CoverPhotoBean photo, View parent, View anchor) {
        showCardMenu(TextUtils.isEmpty(photo.getLarge_url()) ? photo.getOriginal_url() : photo.getLarge_url(), parent, anchor);
    }

    /**
     * The share choices of the sharing code: Facebook's share dialog and the tweet page (SocialSharingActivity,
     * whose result reaches the social share callback), and email.
     */
    public void showCardMenu(String shareUrl, View parent, View anchor) {
        String[] choices = {getString(R.string.text_share_on_fb), getString(R.string.text_share_on_twitter), getString(R.string.hint_register_email)};
        new AlertDialog.Builder(this).setItems(choices, (dialog, which) -> {
            if (which == 2) {
                com.obvomex.ObvoMex.utils.SharingUtils.shareViaEmail(shareUrl, null, this);
            } else {
                startActivityForResult(new Intent(this, SocialSharingActivity.class).putExtra("link", shareUrl)
                        .setAction(which == 0 ? SocialSharingActivity.ACTION_FACEBOOK : SocialSharingActivity.ACTION_TWITTER),
                        which == 0 ? REQUEST_CODE_FACEBOOK_SHARE : REQUEST_CODE_TWITTER_SHARE);
            }
        }).show();
    }

    public void setmSocialShareCallback(OnSocialShareCallback callback) {
        mSocialShareCallback = callback;
    }

    /** Shares the card on Facebook (SocialSharingActivity: the share dialog of the Facebook app or web); the callback hears how it went. */
    public void openFacebookPostDialog(NewsFeedItem item, final OnSocialShareCallback callback) {
        setmSocialShareCallback(callback);
        startActivityForResult(new Intent(this, SocialSharingActivity.class).setAction(SocialSharingActivity.ACTION_FACEBOOK)
                .putExtra("link", AppUtils.getShareUrl(true, item.getId(), false)), REQUEST_CODE_FACEBOOK_SHARE);
    }

    /** Shares the card's link with the Twitter app (or the web intent). */
    public void openTwitterPostDialog(NewsFeedItem item, OnSocialShareCallback callback) {
        setmSocialShareCallback(callback);
        String text = (item.getContent() == null ? "" : item.getContent().getTitle() + " ") + AppUtils.getShareUrl(true, item.getId(), false);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/intent/tweet?text=" + Uri.encode(text)));
        startActivityForResult(intent, REQUEST_CODE_TWITTER_SHARE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_TWITTER_SHARE && mSocialShareCallback != null) {
            if (resultCode == RESULT_CANCELED) mSocialShareCallback.onCancelTwitterShare();
            else mSocialShareCallback.onSuccessTwitterShare();
        } else if (requestCode == REQUEST_CODE_FACEBOOK_SHARE && mSocialShareCallback != null) {
            if (resultCode == RESULT_OK) mSocialShareCallback.onSuccessFacebookShare();
            else mSocialShareCallback.onCancelFacebookShare();
        }
    }
}
