/*
 * Screen where the signed-in user writes a forum post, edits an existing one, or sends a fan wall
 * message, with at most one photo or one video attached. A photo may pass through the overlay
 * screen, then the photo editor, then handleImage, which resizes it to 1920 pixels wide and shows
 * a preview. A video may pass through the overlay screen, then compressVideo, a size check and
 * perhaps the trimmer, and handleVideo saves one of its frames as the thumbnail. Posting sends a
 * create or update request, and mApiListaner's response starts the uploads: the photo's completion
 * arrives as a broadcast, the video's as a callback, and both end in
 * hitServerToRemoveAttachmentFromPost. The fields isImage, isVideo, mFullImagePath,
 * mFullVideoPath, fullImageHeight and discussionStarted carry the media and request state between
 * these steps, and a successful visible post may end with the Facebook and then the Twitter share
 * steps.
 */
package com.obvomex.ObvoMex.ui.fragment.forum;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.CompoundButtonCompat;
import androidx.fragment.app.FragmentActivity;

import com.abedelazizshe.lightcompressorlibrary.CompressionListener;
import com.abedelazizshe.lightcompressorlibrary.VideoCompressor;
import com.abedelazizshe.lightcompressorlibrary.VideoQuality;
import com.bumptech.glide.Glide;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.CoinManager;
import com.obvomex.ObvoMex.Overlays;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ObvoMexOAuthManager;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.client.SimpleClientAPIListaner;
import com.obvomex.ObvoMex.api.exeption.ErrorFilling;
import com.obvomex.ObvoMex.api.exeption.InvalidData;
import com.obvomex.ObvoMex.api.model.request.APIRequest;
import com.obvomex.ObvoMex.api.model.request.RequestBuilder;
import com.obvomex.ObvoMex.api.model.response.Group;
import com.obvomex.ObvoMex.api.model.response.GroupItem;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.obvomex.OverlayResponse;
import com.obvomex.ObvoMex.api.model.response.ResponseList;
import com.obvomex.ObvoMex.api.model.response.obvomex.OAuthAccessToken;
import com.obvomex.ObvoMex.api.model.response.obvomex.SubscriptionControlBean;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.listeners.VideoUploadListener;
import com.obvomex.ObvoMex.overlays.OverlayActivity;
import com.obvomex.ObvoMex.overlays.OverlayOrBgBean;
import com.obvomex.ObvoMex.picker.GroupImagePicker;
import com.obvomex.ObvoMex.picker.ImagePicker;
import com.obvomex.ObvoMex.picker.core.OnPickCroppedImageHandler;
import com.obvomex.ObvoMex.picker.core.OnPickTrimVideoHandler;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.ui.activity.InternalVideoPlayer;
import com.obvomex.ObvoMex.ui.activity.NewDiscussionActivity;
import com.obvomex.ObvoMex.ui.activity.PhotoEditingActivity;
import com.obvomex.ObvoMex.ui.custom.MakeMojiProxy;
import com.obvomex.ObvoMex.ui.fragment.BaseFragment;
import com.obvomex.ObvoMex.ui.fragment.dialog.ButtonDialogFragment;
import com.obvomex.ObvoMex.ui.fragment.dialog.IDialogListener;
import com.obvomex.ObvoMex.ui.widget.socialview.MentionViewHelper;
import com.obvomex.ObvoMex.utils.AWSImageManager;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.AwsVideoUploadHandler;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.ImageHelper;
import com.obvomex.ObvoMex.utils.ImageUtils;
import com.obvomex.ObvoMex.utils.KeyBoard;
import com.obvomex.ObvoMex.utils.OnResultListener;
import com.obvomex.ObvoMex.utils.StorageUtils;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.TammAnalyticsManager;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;
import com.obvomex.ObvoMex.utils.permission.OnPermissionCallback;
import com.obvomex.ObvoMex.utils.permission.PermissionHelper;
import com.obvomex.ObvoMex.videotrimmer.VideoTrimActivity;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.tweetcomposer.ComposerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Handles its own clicks, editor actions and back presses; onAttach registers it as the back
 * listener of a BaseActivity host.
 */
public class NewDiscussionFragment extends BaseFragment implements View.OnClickListener, TextView
        .OnEditorActionListener, BaseActivity.BackButtonListener {

    /**
     * Argument keys; onCreate reads the fan wall flag, duration and coin amount with the defaults
     * false, 0 and 0.
     */
    public static final String EXTRA_FAN_WALL_POST = "newdiscussion_fanwall_post";
    public static final String EXTRA_FAN_WALL_POST_DURATION = "newdiscussion_fanwall_post_duration";
    public static final String EXTRA_USER_COIN_BALANCE = "newdiscussion_fanwall_coin_balance";
    public static final String EXTRA_FAN_WALL_POST_COIN_AMOUNT = "newdiscussion_fanwall_coin_amount";
    public static final String EXTRA_USER_SWAG_ID = "newdisccusion_fanwall_user_swag_id";
    /**
     * Request code for the tweet composer; onActivityResult closes the screen on any result with
     * this code, whatever the result code.
     */
    public static final int REQUEST_CODE_TWITTER_POST = 140;
    /**
     * Tag for fan wall requests; create and update requests use TAG, and mApiListaner subscribes
     * to both.
     */
    private static final String TAG_PUT_WALL_MESSAGE = "new_discussion_new_wall_message";
    private static final String TAG = "NewDiscussionFragment";
    /**
     * Limit on the trimmed post text; the text watcher cuts longer text and then installs a length
     * filter.
     */
    private static final int MAX_CHAR_COUNT_FOR_FORUM_POST = 2000;
    /**
     * Request codes routed in onActivityResult: REQUEST_CODE_PHOTO_EDITING is the photo editor,
     * REQUEST_CODE_VIDEO_EDITING the overlay screen for videos, REQUEST_TRIM_VIDEO the trimmer,
     * and the rest come back from the picker's sources.
     */
    private static final int REQUEST_GALLERY_IMAGE = 1001;
    private static final int REQUEST_CODE_PHOTO_EDITING_BEFORE = 1002;
    private static final int REQUEST_CODE_VIDEO_EDITING_BEFORE = 3002;
    private static final int REQUEST_GALLERY_VIDEO = 500;
    private static final int REQUEST_CODE_PHOTO_EDITING = 1004;
    private static final int REQUEST_CODE_VIDEO_EDITING = 3004;
    private static final int REQUEST_TRIM_VIDEO = 1003;
    /**
     * Bundle keys that keep the photo paths across recreation.
     */
    private static final String STATE_ORIGINAL_IMAGE_PATH = "originalImagePath";
    private static final String STATE_FULL_IMAGE_PATH = "fullImagePath";
    /**
     * Sizes in megabytes: a photo over 10 MB after resizing is refused, and 25 MB is the video
     * limit used when the client's own limit is 0.
     */
    private static final int MAX_IMAGE_SIZE = 10;
    private static final int MAX_VIDEO_SIZE = 25;
    public static Uri galleryImageUri;
    public static Uri cameraImagePathUri;
    public static Uri galleryVideoUri;
    public static Uri cameraVideoPathUri;
    /**
     * Each processed photo and video thumbnail is scaled to this width, and fullImageHeight keeps
     * the aspect ratio at this width.
     */
    private static final int FULL_IMAGE_WIDTH = 1920;
    /**
     * Ensures the over-limit dialog appears only once per fragment instance.
     */
    boolean character_limit_message_show = false;
    View group_filterView;
    ProgressBar progressBar;
    View progressParentView;
    TextView tvProgressMessage;
    private ImageView ivUserPicture;
    private TextView tvUserName;
    private ImageView ivClose;
    private ImageView ivDiscussionImage;
    private EditText etDiscussionText;
    private TextView tvPost;
    private ImageView ivAttachment;
    private TextView tvUserLevel;
    private ImageView iVipIcon;
    private ImageView ivDiscussionVideoPlayIcon;
    /**
     * Never null: onAttach and onDetach fall back to NewDiscussionDelegate.NULL.
     */
    private NewDiscussionDelegate mDelegate;
    /**
     * mFullImagePath holds the local processed photo, a video's saved thumbnail, or the remote
     * thumbnail URL when editing; mFullVideoPath holds the video to upload.
     */
    private String mFullImagePath;
    private String mFullVideoPath;
    private String mOriginalImagePath;
    /**
     * Created again on each attachment click, then used by onActivityResult and
     * onRequestPermissionsResult.
     */
    private PermissionHelper permissionHelper;
    /**
     * All three permissions are checked and requested together before the picker opens.
     */
    private String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private GroupImagePicker imagePicker;
    private MentionViewHelper mentionViewHelper;
    /**
     * True only when new media was chosen on this screen; while editing they decide between
     * uploading the media again and only updating its status.
     */
    private boolean isImageEdited = false;
    private boolean isVideoEdited = false;
    private boolean isFanwallPost;
    /**
     * In minutes; converted to seconds when the fan wall message is sent.
     */
    private int fanWallPostDuration;
    private ImageView ivVerfied;
    private TextView tvVerified;
    /**
     * Created by shareOnFacebook so that onActivityResult can pass results on to the share dialog.
     */
    private CallbackManager callbackManager;
    private LinearLayout llSocialShare;
    private CheckBox checkBox_facebook;
    private CheckBox checkBox_twitter;
    private TextView char_limit;
    private int fanwallPostCoinAmount;
    public TwitterAuthClient mTwitterAuthClient;

    /**
     * Writes the bitmap as PNG, a lossless format, so the quality argument has no effect. Errors
     * are only printed, and the finally block closes the stream even when compress throws.
     */
    private void saveBitmapOnFile(String dest, Bitmap bitmap) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(dest);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only the original-photo and video-thumbnail types end the flow: the user is warned, the
     * delegate gets a null group, and the screen closes. Other types, such as the photo thumbnail,
     * do nothing.
     */
    private void onUploadFail(final AWSImageManager.imageType imageType, String key) {

        switch (imageType) {

            case FORUM_POST_IMAGE_ORIGINAL:
                showUploadFailMessage("Image");
                mDelegate.onRetriveNewGroup(null, true);
                finishActivity();
                break;

            case FORUM_POST_VIDEO_THUMB:
                showUploadFailMessage("Video");
                mDelegate.onRetriveNewGroup(null, true);
                finishActivity();
                break;
        }
    }

    /**
     * Puts the given word into the upload error string; nothing is shown when there is no base
     * activity.
     */
    private void showUploadFailMessage(String imageOrVideoWord) {
        if (getBaseActivity() != null) {
            getBaseActivity().showWarning(String.format(getString(R.string.error_image_upload), imageOrVideoWord));
        }
    }

    /**
     * Last step after media has uploaded. A worker thread first reports the post's attachment
     * status with a blocking call, then finishes the flow. hasImage is true for both photo and
     * video posts; hasVideo is true only for video.
     */
    private void hitServerToRemoveAttachmentFromPost(final String groupId, final boolean hasImage, final boolean hasVideo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RestContext.changeStatusOfImageForForumPost(groupId, hasImage, hasVideo);

                // The screen may have closed while the status call ran; in that case nothing else
                // runs.
                if (getActivity() == null)
                    return;

                // An edit in a visible community returns the updated group to the caller with
                // RESULT_OK; in a hidden community the review dialog closes the screen instead.
                if (isEditing) {
                    if (AppSession.getInstance().getCommunity() != null && AppSession.getInstance().getCommunity().isGroup_visibility()) {
                        getActivity().setResult(Activity.RESULT_OK, new Intent("com.obvomex.ObvoMex.intent.action.USER_UPDATED").putExtra(NewDiscussionActivity.GROUP, editedGroup.toBundle()));
                        getActivity().finish();
                    } else {
                        showSentForReviewDialog();
                    }
                } else {
                    // For a new post, analytics, the list-refresh broadcast and the delegate run
                    // before the review dialog or social sharing, because sharing may close the
                    // screen.
                    sendPostCreatedCleverTapEvent(tempGroup, hasImage, hasVideo);
                    AppDelegate.getInstance().getGoogleAnalyticsProvider().sendGAEvent(tempGroup.getTypeGA(hasImage, hasVideo), "Forum Post Created", tempGroup.getName() + " - " + AppSession.getInstance().getMainUser().getUsername());

                    // Tamm Analytics Event
                    TammAnalyticsManager.callNewTammAnalytics("post_gift_directmsg", "ForumPost", false, null, false, null, null, null, null, null);

                    getActivity().sendBroadcast(new Intent("com.obvomex.ObvoMex.intent.action.DISCUSSION_GROUPS"));
                    mDelegate.onRetriveNewGroup(tempGroup, true);
                    // In a hidden community the review dialog ends the flow; in a visible one
                    // social sharing does.
                    if (AppSession.getInstance().getCommunity() != null && !AppSession.getInstance().getCommunity().isGroup_visibility()) {
                        showSentForReviewDialog();
                    } else {
                        shareSocialPost(tempGroup);
                    }

                }


            }
        }).start();
    }

    /**
     * Handles the upload-complete broadcast. The post id is taken from the uploaded key, and a
     * blank id means the key does not belong to a post, so the broadcast is ignored. Only the
     * original-photo upload completes a photo post; video posts finish in uploadVideoOnAws.
     */
    private void onUploadSuccess(AWSImageManager.imageType imageType, String imageKey) {

        String urlId = AppUtils.getGroupIdFromfileName(imageKey);
        if (StringUtils.isBlank(urlId)) {

            return;
        }
        switch (imageType) {
            case FORUM_POST_IMAGE_ORIGINAL:

                // isAlive guards against a broadcast that arrives after the fragment has been torn
                // down.
                if (isAlive()) {
                    if (isEditing) {
                        if (editedGroup != null)
                            editedGroup.setHas_photo(true);
                    }
                    hitServerToRemoveAttachmentFromPost(urlId, true, false);
                }
                break;
            default:
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The delegate is taken from the parent fragment first, then from the activity, otherwise
        // the no-op object, so later calls need no null check.
        if (getParentFragment() instanceof NewDiscussionDelegate) {
            mDelegate = ((NewDiscussionDelegate) getParentFragment());
        } else if (getActivity() instanceof NewDiscussionDelegate) {
            mDelegate = ((NewDiscussionDelegate) getActivity());
        } else {
            mDelegate = NewDiscussionDelegate.NULL;
        }
        // The picker gets both pick handlers and returns results through this fragment; it is
        // built here so it exists before any click or restored state.
        imagePicker = new GroupImagePicker(getActivity(), mPickImageDelegate, mPickVideoDelegate, ImagePicker.fromParentFragment(this), true);
        if (getActivity() instanceof BaseActivity)
            ((BaseActivity) activity).setBackButtonListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArgument supplies the defaults. The mere presence of a GROUP bundle switches the
        // screen to edit mode and rebuilds the post from it.
        isFanwallPost = (boolean) getArgument(EXTRA_FAN_WALL_POST, false);
        fanWallPostDuration = (int) getArgument(EXTRA_FAN_WALL_POST_DURATION, 0);
        fanwallPostCoinAmount = (int) getArgument(EXTRA_FAN_WALL_POST_COIN_AMOUNT, 0);
        // A preselected group limits the spinner to that single group.
        selectedGroupItem = getArguments().getParcelable(EXTRA_SELECTED_GROUP_ITEM);
        if (getArguments().containsKey(NewDiscussionActivity.GROUP)) {
            editedGroup = (Group) ConversionHelper.objectFromBundle(getArguments().getBundle
                    (NewDiscussionActivity.GROUP));
            isEditing = true;
        }
        // The server's overlays fill the lists that send a picked photo or video to the overlay screen.
        RestContext.getOverlaysAsync(new OnResultListener<Response>() {
            @Override
            public void onResult(Response response) {
                if (response.isSuccess() && ((OverlayResponse) response).getOverlays() != null) {
                    Overlays.setListOverlayBean(((OverlayResponse) response).getOverlays());
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound first because the branches below change their visibility.
        final View rootView = inflater.inflate(R.layout.fragment_new_discussios_new, container, false);
        ivUserPicture = (ImageView) rootView.findViewById(R.id.ivUserPicture);
        tvUserName = (TextView) rootView.findViewById(R.id.tvUserName);
        ivClose = (ImageView) rootView.findViewById(R.id.ivClose);
        ivDiscussionImage = (ImageView) rootView.findViewById(R.id.ivDiscussionImage);
        etDiscussionText = (EditText) rootView.findViewById(R.id.etDiscussionText);
        AppUtils.changeEditTextCursor(getContext(), etDiscussionText);
        tvPost = (TextView) rootView.findViewById(R.id.tvPost);
        ivAttachment = (ImageView) rootView.findViewById(R.id.ivAttachment);
        tvUserLevel = (TextView) rootView.findViewById(R.id.tvUserLevel);
        iVipIcon = (ImageView) rootView.findViewById(R.id.newdiscussion_vip_coin);
        ivDiscussionVideoPlayIcon = (ImageView) rootView.findViewById(R.id.ivDiscussionVideoPlayIcon);
        ivVerfied = (ImageView) rootView.findViewById(R.id.ivVerified);
        tvVerified = (TextView) rootView.findViewById(com.obvomex.RevoltSummit.R.id.tvVerified);
        llSocialShare = (LinearLayout) rootView.findViewById(R.id.ll_socialShareLayout);
        checkBox_facebook = (CheckBox) rootView.findViewById(R.id.checkbox_facebook);
        checkBox_twitter = (CheckBox) rootView.findViewById(R.id.checkbox_twitter);
        char_limit = (TextView) rootView.findViewById(R.id.char_limit);
        progressParentView = rootView.findViewById(R.id.progress_parent);
        progressBar = (ProgressBar) rootView.findViewById(com.obvomex.RevoltSummit.R.id.progressbar);
        tvProgressMessage = (TextView) rootView.findViewById(R.id.tv_progress_msg);

        // The checkbox tint follows the client's theme color; Color.parseColor throws
        // IllegalArgumentException when the stored value is not a color it can parse.
        int color = Color.parseColor(AppSession.getInstance().getObvoMexClient().
                getAppThemeColor());
        CompoundButtonCompat.setButtonTintList(checkBox_facebook, ColorStateList.valueOf(color));
        CompoundButtonCompat.setButtonTintList(checkBox_twitter, ColorStateList.valueOf(color));

        // Sharing is offered only for new posts in a visible community with at least one network
        // enabled, and each checkbox appears only if its own network is enabled.
        if (isEditing) {
            llSocialShare.setVisibility(View.GONE);

        } else {
            boolean socialShare = AppSession.getInstance().getObvoMexClient().isShare_fb_forum()
                    || AppSession.getInstance().getObvoMexClient().isShare_twitter_forum();

            if (!AppSession.getInstance().getCommunity().isGroup_visibility()) {

                llSocialShare.setVisibility(View.GONE);
            } else {
                llSocialShare.setVisibility(socialShare ? View.VISIBLE : View.GONE);
            }


            if (socialShare) {
                checkBox_facebook.setVisibility(AppSession.getInstance().getObvoMexClient().isShare_fb_forum() ? View.VISIBLE : View.GONE);
                checkBox_twitter.setVisibility(AppSession.getInstance().getObvoMexClient().isShare_twitter_forum() ? View.VISIBLE : View.GONE);
            }
        }


        AppUtils.changeImageViewTintColor(getContext(), ivAttachment);
        tvPost.setTextColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
        tvUserLevel.setTextColor(AppUtils.getObvomexPrimaryColorCms(getContext()));

        // With moji input enabled, the moji edit text replaces the plain one. The swap must happen
        // before the mention helper and the text watcher are attached, because they bind to
        // whatever field etDiscussionText holds at that moment.
        if (MakeMojiProxy.isEnabled()) {

            etDiscussionText.setVisibility(View.GONE);
            etDiscussionText = (EditText) rootView.findViewById(R.id.mojiEditText);
            AppUtils.changeEditTextCursor(getContext(), etDiscussionText);
            etDiscussionText.setHint(getContext().getString(R.string.whats_on_mind));
        } else {
            rootView.findViewById(R.id.mojiEditText).setVisibility(View.GONE);
        }

        mentionViewHelper = new MentionViewHelper(getContext(), etDiscussionText);
        mentionViewHelper.setPopupAnchorView(etDiscussionText);
        mentionViewHelper.setHyperLinkColor(AppUtils.getObvomexPrimaryColorCms(getContext()));

        // Mention suggestions are turned on only by the client's registration controls.
        if (AppSession.getInstance().getObvoMexClient().getRegistration_controls().isShowMentionSuggestion()) {
            mentionViewHelper.setMentioningEnabled();
        }

        AppUtils.loadThumbnailImage(ivUserPicture, AppSession.getInstance().getMainUser().getThumbImgUrl(), AppSession.getInstance().getMainUser().getImgFullUrl(), true, false);
        tvUserName.setText(AppSession.getInstance().getMainUser().getDisplayName());
        ivAttachment.setOnClickListener(this);
        ivDiscussionImage.setOnClickListener(this);
        tvPost.setOnClickListener(this);

        mojiInputLayout = rootView.findViewById(R.id.mojiInputLayout);

        // Fan wall messages are text only, so the attachment button is hidden.
        if (isFanwallPost) {
            ivAttachment.setVisibility(View.GONE);
        } else {
            ivAttachment.setVisibility(View.VISIBLE);
        }

        MakeMojiProxy.detatchInput(mojiInputLayout, etDiscussionText);
        MakeMojiProxy.showLeftNavigation(mojiInputLayout, false);

        // The counter and the limit check run 100 ms after each change, on the post button's
        // handler. The counter shows the trimmed length and what remains, so 150 characters give
        // 150/1850.
        final TextWatcher text_watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                tvPost.postDelayed(new Runnable() {
                    public void run() {
                        char_limit.setText(s.toString().trim().length() + "/" + (MAX_CHAR_COUNT_FOR_FORUM_POST - s.toString().trim().length()));
                        // Past 2000 trimmed characters, the text is cut to its first 2000 and the
                        // cursor moves to the end. setText fires this watcher again, and that run
                        // finds the text within the limit.
                        if (s.toString().trim().length() > MAX_CHAR_COUNT_FOR_FORUM_POST) {
                            CharSequence charSequence = s.toString().trim().subSequence(0, MAX_CHAR_COUNT_FOR_FORUM_POST);
                            etDiscussionText.setText(charSequence);
                            TextView msgTxt = new TextView(getApplicationContext());
                            msgTxt.setText(R.string.client_name);
                            msgTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
                            msgTxt.setTextColor(Color.BLACK);
                            etDiscussionText.setSelection(etDiscussionText.getText().toString().trim().length());
                            AlertDialog.Builder b = new AlertDialog.Builder(getBaseActivity()).setTitle(R.string.client_name).setMessage(getString(R.string.character_limit_100));
                            b.setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Closing the dialog installs a length filter, so further
                                    // typing stops at the limit instead of being cut afterwards.
                                    final InputFilter[] input_filter = new InputFilter[1];
                                    input_filter[0] = new InputFilter.LengthFilter(MAX_CHAR_COUNT_FOR_FORUM_POST);

                                    etDiscussionText.setFilters(input_filter);
                                    dialog.dismiss();
                                }
                            });
                            b.setCancelable(false);
                            b.create();
                            // The dialog appears only the first time; later overflows are still
                            // cut, but silently.
                            if (!character_limit_message_show) {
                                b.show();
                            }
                            character_limit_message_show = true;


                        }

                    }

                }, 100);

            }
        };


        etDiscussionText.addTextChangedListener(text_watcher);


        // Links tapped in moji content open in an external viewer; if no app can open them, the
        // exception is caught and only printed.
        MakeMojiProxy.HyperMojiProxy hyperMojiProxy = new MakeMojiProxy.HyperMojiProxy() {
            @Override
            public void onClick(String url) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        MakeMojiProxy.setHyperMojiProxyOnMojiInputLayout(mojiInputLayout, hyperMojiProxy);


        // The level label combines a supporter label derived from the lowercase level with a VIP
        // label from the subscription program name, which falls back to VIP when that name is
        // blank. The VIP icon appears only when a small icon is configured.
        String level = AppSession.getInstance().getMainUser().getLevel().toLowerCase();

        String supporterLevel = AppUtils.getSupporterLevelDisplay(level, AppSession.getInstance().getMainUser().getDisplayLevel());
        String vipLevel = "";
        if (AppSession.getInstance().getMainUser().isObvoMexVip()) {
            SubscriptionControlBean bean = AppSession.getInstance().getObvoMexClient().getSubscription_controls();
            vipLevel = bean.getSubscription_program_name();
            if (StringUtils.isBlank(vipLevel)) {
                vipLevel = "VIP";
            }
            if (!StringUtils.isBlank(bean.getSubscription_small_icon())) {
                iVipIcon.setVisibility(View.VISIBLE);
                ImageHelper.displayDefaultImage(bean.getSubscription_small_icon(), iVipIcon);
            }
        } else {
            iVipIcon.setVisibility(View.GONE);
        }
        // For the four tier levels the VIP label goes first, so a VIP label V and a supporter
        // label S give V - S; an empty supporter label leaves only V.
        if (level.equals("platinum") || level.equals("gold") || level.equals("silver") || level.equals("bronze")) {
            if (StringUtils.isBlank(supporterLevel)) {
                supporterLevel = vipLevel;
            } else {
                supporterLevel = vipLevel + " - " + supporterLevel;
            }
        }

        if (!StringUtils.isBlank(supporterLevel) && StringUtils.isBlank(vipLevel))
            supporterLevel = supporterLevel.substring(2);

        tvUserLevel.setText(supporterLevel);
        // Verified, tagged or validated users get the verified icon in place of the level and the
        // VIP icon; the text label appears only for verified or tagged users.
        MainUser user = AppSession.getInstance().getMainUser();
        if (user != null && (user.isVarifieduser() || user.isTaggedUser()) || user != null && user.isValidatedUser()) {
            if (user.isVarifieduser() || user.isTaggedUser()) {
                tvVerified.setText(user.getVerified_user_label(getContext()));
                tvVerified.setVisibility(View.VISIBLE);
                tvVerified.setTextColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
            } else {
                tvVerified.setVisibility(View.GONE);
            }
            AppUtils.setVerifiedDrawable(getContext(), user.getVerified_user_icon(), ivVerfied);
            ivVerfied.setVisibility(View.VISIBLE);
            tvUserLevel.setVisibility(View.GONE);
            ivVerfied.setColorFilter(AppUtils.getObvomexPrimaryColorCms(getContext()));
            iVipIcon.setVisibility(View.GONE);
        } else {
            ivVerfied.setVisibility(View.GONE);
            tvVerified.setVisibility(View.GONE);
            tvUserLevel.setVisibility(View.VISIBLE);
        }

        etDiscussionText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        etDiscussionText.setSingleLine(false);
        etDiscussionText.setHorizontallyScrolling(false);
        // Except for fan wall messages, the user's forum groups are fetched with a blocking call
        // on a worker thread and stored in both the user manager and the session. The spinner is
        // then built on the UI thread, even when the fetch fails or returns nothing.
        if (!isFanwallPost) {
            showProgressDialog(R.string.dialog_msg_wait, true);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Response response = requestMyGroups();
                    if (response != null && response.isSuccess()) {
                        ResponseList<GroupItem> result = (ResponseList<GroupItem>) response;
                        ArrayList<GroupItem> groupList = new ArrayList<GroupItem>();
                        for (GroupItem etr : result) {
                            groupList.add(etr);
                        }
                        MainUser user = AppDelegate.getUserManager().getUser();
                        user.setForum_groups(groupList);
                        AppDelegate.getUserManager().setUser(user);
                        AppSession.getInstance().setMainUser(user);

                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            dismissProgressDialog();
                            setSelectGroupView(rootView);
                        }
                    });
                }
            }).start();
        }
        ivClose.setOnClickListener(this);
        return rootView;
    }

    /**
     * Builds the forum group spinner from the groups stored by the fetch in onCreateView, and
     * hides it entirely when AppUtils.isGroupActive is false. selectedGroup holds the chosen
     * group's cms id, or -1 for none.
     */
    private void setSelectGroupView(View view) {
        group_filterView = view.findViewById(R.id.container_select_group);
        group_filterView.setBackgroundColor(AppUtils.getObvomexPrimaryColorCms(getContext()));

        if (!AppUtils.isGroupActive()) {
            group_filterView.setVisibility(View.GONE);
            return;
        }
        group_filterView.setVisibility(View.VISIBLE);
        Spinner spinner = (Spinner) view.findViewById(R.id.spinner_group);
        final ArrayList<GroupItem> allForumGroupList;
        // A preselected group is the only entry and the spinner is disabled; otherwise an All
        // entry is inserted at index 0 of the list that AppUtils returns.
        if (selectedGroupItem != null) {
            spinner.setEnabled(false);
            allForumGroupList = new ArrayList<>();
            allForumGroupList.add(selectedGroupItem);
            selectedGroup = selectedGroupItem.getCms_id();
        } else {
            allForumGroupList = AppUtils.getAllForumGroupList();

            GroupItem groupItem = new GroupItem();
            groupItem.setTitle(getString(R.string.title_all));
            allForumGroupList.add(0, groupItem);
        }
        spinner.setAdapter(new GroupSpinnerAdapter(getActivity(), allForumGroupList));

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Index 0 is either the All entry, which sets -1 so no group ids are sent, or the
                // single preselected group.
                if (position != 0) {
                    GroupItem forumGroup = allForumGroupList.get(position);
                    selectedGroup = forumGroup.getCms_id();
                } else if (selectedGroupItem != null) {
                    selectedGroup = selectedGroupItem.getCms_id();
                } else {
                    selectedGroup = -1;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // When editing, the spinner starts on the post's first group, matched by cms id; the loop
        // does not stop at a match, so the last matching entry wins.
        if (isEditing && editedGroup != null && editedGroup.getForum_groups().size() > 0) {

            GroupItem groupItem = editedGroup.getForum_groups().get(0);
            for (int i = 0; i < allForumGroupList.size(); i++) {
                GroupItem forumGroup = allForumGroupList.get(i);
                if (groupItem.getCms_id() == forumGroup.getCms_id()) {
                    spinner.setSelection(i);
                }
            }
        }


    }

    /**
     * Taken from EXTRA_SELECTED_GROUP_ITEM; null lets the user pick any group.
     */
    private GroupItem selectedGroupItem;

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fills the form in edit mode. The text goes through the mention helper so mentions are
        // rendered, and existing media is loaded from its remote thumbnail at half its stored
        // size, so 1920x1080 loads as 960x540.
        if (isEditing && editedGroup != null) {
            mentionViewHelper.setText(editedGroup.getActual_name());
            if (editedGroup.hasPhoto() || editedGroup.hasVideo()) {
                isImage = true;
                ivDiscussionImage.setVisibility(View.VISIBLE);
                ivAttachment.setVisibility(View.GONE);
                // The remote URL goes into mFullImagePath so that startDiscussions sees an
                // attachment; while isImageEdited is false, the stored dimensions are reused and
                // nothing is uploaded again.
                mFullImagePath = editedGroup.getImgThumbUrl();

                Glide.with(getContext())
                        .load(mFullImagePath)
                        .placeholder(R.drawable.baner_place_holder)
                        .error(R.drawable.baner_place_holder)
                        .override(editedGroup.getImage_width() / 2, editedGroup.getImage_height() / 2)
                        .into(ivDiscussionImage);
                // isImage stays true for videos; only isVideo marks a post as a video post.
                if (editedGroup.hasVideo()) {
                    isVideo = true;
                    isImage = true;
                    mFullVideoPath = editedGroup.getVideoFullUrl();
                    ivDiscussionVideoPlayIcon.setVisibility(View.VISIBLE);
                } else {
                    isVideo = false;
                    ivDiscussionVideoPlayIcon.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected void onUpdateUI() {
        super.onUpdateUI();
    }

    @Override
    protected CharSequence getTitle() {
        return getString(R.string.title_tab_new_discussion);
    }

    /**
     * The API listener and the upload receiver are registered here and released in onStop, so
     * upload results reach the fragment only while it is started.
     */
    @Override
    public void onStart() {
        super.onStart();

        AppDelegate.getAPIClient().registerListener(mApiListaner);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.obvomex.ObvoMex.intent.action.UPLOAD_IMAGE_FAILED");
        intentFilter.addAction("com.obvomex.ObvoMex.intent.action.UPLOAD_IMAGE_COMPLETED");

        getActivity().registerReceiver(mNotificationReceiver, intentFilter);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The keyboard stays visible while the screen is resumed, and onPause hides it again;
        // ADJUST_RESIZE keeps the layout above the keyboard in both states.
        overrideDefaultSoftInputBehavior();
    }

    private void overrideDefaultSoftInputBehavior() {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * Routes every result. Order matters because several branches return early: permission and
     * Facebook results are passed on first, then a tweet composer result closes the screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        KeyBoard.hide(getActivity());
        if (permissionHelper != null) {
            permissionHelper.onActivityForResult(requestCode);
        }

        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }

        if (requestCode == REQUEST_CODE_TWITTER_POST) {
            finishActivity();
        }

        // A video from the gallery, with its path resolved from the content URI, or from the
        // picker's own video URI: if there are no video overlays it is compressed at once.
        // Otherwise the overlay screen opens and the method goes on, so the result also reaches
        // the picker at the end.
        if ((requestCode == REQUEST_GALLERY_VIDEO || requestCode == REQUEST_CODE_VIDEO_EDITING_BEFORE) && resultCode == Activity.RESULT_OK) {
            String videoPath = "";
            if (requestCode == REQUEST_GALLERY_VIDEO) {
                videoPath = ImagePicker.getRealPathFromURI(getContext(), data.getData());
            } else {
                videoPath = imagePicker.getVideoUri();
            }
            if (!TextUtils.isEmpty(videoPath)) {
                ArrayList<OverlayOrBgBean> videoOverlays = Overlays.getOverlaysForVideo();
                if (videoOverlays.size() == 0) {
                    compressVideo(videoPath);
                    return;
                } else {
                    Intent overlayIntent = new Intent(getContext(), OverlayActivity.class);
                    String[] typeUri = {"Video", videoPath};
                    overlayIntent.putExtra("typeUri", typeUri);
                    overlayIntent.putExtra("overlay_or_bg_data", videoOverlays);
                    startActivityForResult(overlayIntent, REQUEST_CODE_VIDEO_EDITING);
                }
            }
        }

        // The overlay screen returns the chosen hashtag, the overlay id, and the video path at
        // index 1 of typeUri; a null intent means no video was chosen.
        if (requestCode == REQUEST_CODE_VIDEO_EDITING) {
            if (data != null) {
                selectedHashTag = data.getStringExtra("intent_key_hashtag");
                selectedOverlayID = data.getIntExtra("intent_key_overlay_id", -1);
                String typeUri[] = data.getStringArrayExtra("typeUri");
                compressVideo(typeUri[1]);
            } else {
                Toast.makeText(getContext(), getString(R.string.no_video_file_selected), Toast.LENGTH_SHORT).show();
            }
            return;
        }

        // A trimmed video goes straight to handleVideo, with no second compression or size check.
        if (requestCode == REQUEST_TRIM_VIDEO && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {

            handleVideo(data.getData().getPath());

        }

        // Result of the photo editor: the edited file at mFullImagePath is processed into the
        // upload file and the preview.
        if (resultCode == Activity.RESULT_OK && (requestCode == REQUEST_CODE_PHOTO_EDITING || AppUtils.isEncodedRequestCode(requestCode, REQUEST_CODE_PHOTO_EDITING))) {
            handleImage();
            return;
        }

        // A photo returned with typeUri, that is through the overlay screen, still goes to the
        // photo editor, whose result comes back to the previous branch.
        if (resultCode == Activity.RESULT_OK && (requestCode == REQUEST_CODE_PHOTO_EDITING_BEFORE || AppUtils.isEncodedRequestCode(requestCode, REQUEST_CODE_PHOTO_EDITING_BEFORE) || requestCode == REQUEST_GALLERY_IMAGE || AppUtils.isEncodedRequestCode(requestCode, REQUEST_GALLERY_IMAGE)) && data != null && data.getStringArrayExtra("typeUri") != null) {
            String typeUri[] = data.getStringArrayExtra("typeUri");
            mFullImagePath = typeUri[1];
            selectedHashTag = data.getStringExtra("intent_key_hashtag");
            selectedOverlayID = data.getIntExtra("intent_key_overlay_id", -1);
            Intent editorIntent = new Intent(getActivity(), PhotoEditingActivity.class);
            editorIntent.putExtra("imagePath'", mFullImagePath);
            AppUtils.startActivity(this, editorIntent, REQUEST_CODE_PHOTO_EDITING);
            return;
        }

        // Results without typeUri may still carry a hashtag and an overlay id; everything else
        // goes to the picker, which calls the pick handlers.
        if (data != null && (requestCode == REQUEST_GALLERY_IMAGE || requestCode == REQUEST_CODE_PHOTO_EDITING_BEFORE) && data.hasExtra("intent_key_hashtag")) {
            selectedHashTag = data.getStringExtra("intent_key_hashtag");
            selectedOverlayID = data.getIntExtra("intent_key_overlay_id", -1);
        }
        imagePicker.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Compares whole megabytes with the client's limit, or with 25 when that limit is 0. Integer
     * division rounds down, so a 26,000,000-byte file counts as 24 MB and passes a 25 MB limit.
     */
    final boolean checkVideoFileSize(String videoPath) {
        File videoFile = new File(videoPath);
        long videoSize = videoFile.length();

        long videoUploadLimit = AppSession.getInstance().getObvoMexClient().getForumVideoUploadLimit();
        long videoLimit = videoUploadLimit == 0 ? MAX_VIDEO_SIZE : videoUploadLimit;
        return videoSize / (1024 * 1024) <= videoLimit;
    }

    /**
     * Compresses into a new cache file named video_ plus the current time in milliseconds, with
     * the progress overlay shown. On success the file goes to handleVideo, or to the trim dialog
     * if it is still over the limit; on failure the library's message is shown.
     */
    private void compressVideo(String videoPath) {
        // The camera's video comes as its FileProvider path: "/name/" is the external storage root.
        if (videoPath.startsWith("/name/")) {
            videoPath = Environment.getExternalStorageDirectory().getPath() + videoPath.substring("/name".length());
        }
        String fileName = "video_" + System.currentTimeMillis();
        File externalFilesDir = StorageUtils.getCacheDirectory(getActivity());
        File finalFilePath = new File(externalFilesDir, fileName + ".mp4");
        VideoCompressor.start(videoPath, finalFilePath.toString(), new CompressionListener() {

            @Override
            public void onStart() {
                progressParentView.setVisibility(View.VISIBLE);
                tvProgressMessage.setText(R.string.msg_compressing_video);
                progressBar.setProgress(0);
            }


            @Override
            public void onSuccess() {
                Log.e("Video compression", "success");
                progressParentView.setVisibility(View.GONE);
                String videoPath = finalFilePath.getPath();
                if (TextUtils.isEmpty(videoPath)) {
                    showWarningDialog(R.string.message_reset_password_fail);
                }

                if (!checkVideoFileSize(videoPath)) {
                    showTrimDialog(videoPath);
                } else {
                    handleVideo(videoPath);
                }
            }

            @Override
            public void onFailure(String failureMessage) {
                progressParentView.setVisibility(View.GONE);
                showMsg(failureMessage);
            }

            @Override
            public void onProgress(float v) {

                // The progress value is posted to the UI thread before the bar is updated.
                runOnUiThread(() -> progressBar.setProgress((int) v));

            }

            @Override
            public void onCancelled() {
                Log.e("Video compression", "cancelled");
            }
        }, VideoQuality.MEDIUM, false, true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passed on to the helper created by the last attachment click.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Restores the picker state and the photo paths saved by onSaveInstanceState; a null
        // bundle means a fresh start.
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            if (imagePicker != null) {
                imagePicker.getImagePicker().restoreState(savedInstanceState);
            }
            mFullImagePath = savedInstanceState.getString(STATE_FULL_IMAGE_PATH);
            mOriginalImagePath = savedInstanceState.getString(STATE_ORIGINAL_IMAGE_PATH);
        }
    }

    @Override
    public void onClick(View v) {
        // One handler serves the attachment button, the preview, the post button and the close
        // button.
        int id = v.getId();
        if (id == R.id.ivAttachment) {
            KeyBoard.hide(getActivity());
            // If any permission is missing, the request starts and the method returns; the helper
            // calls onClick again once the permissions are granted.
            if (!isPermissionGranted(v)) {
                return;
            }
            imagePicker.resetImagePath();
            imagePicker.pick();
        } else if (id == R.id.ivDiscussionImage) {
            // A photo preview offers only removal; a video offers play and remove, so index 0
            // means play only when there are two rows.
            final String[] pickerRows;
            if (isImage && !isVideo) {
                pickerRows = new String[]{getString(R.string.picker_remove_image)};
            } else {
                pickerRows = new String[]{getString(R.string.dialog_txt_play_video),
                        getString(R.string.picker_remove_video)};
            }
            new androidx.appcompat.app.AlertDialog.Builder(getActivity()).setItems(pickerRows, new
                    DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0 && pickerRows.length == 2) {
                                Intent intent = new Intent(getActivity(), InternalVideoPlayer.class);
                                intent.putExtra("url", mFullVideoPath);
                                intent.putExtra("card_content_id", "12345");
                                startActivity(intent);
                            } else {
                                // Removal clears every media field and flag, so the next post goes
                                // out as text only with zero dimensions.
                                isImage = false;
                                isVideo = false;
                                isImageEdited = false;
                                isVideoEdited = false;
                                mFullImagePath = null;
                                mFullVideoPath = null;
                                mOriginalImagePath = null;
                                ivDiscussionImage.setImageBitmap(null);
                                ivDiscussionImage.setVisibility(View.GONE);
                                ivDiscussionVideoPlayIcon.setVisibility(View.GONE);
                                ivAttachment.setVisibility(View.VISIBLE);
                                dialog.dismiss();
                            }
                        }
                    }).show();
        } else if (id == R.id.tvPost) {
            // The checks run in this order: network, then edit, then fan wall. A new post is sent
            // only when no create request is pending, which blocks double taps.
            if (!AppUtils.isNetworkAvailable(getContext())) {
                showWarningDialog(R.string.warning_internet);
            } else if (isEditing) {
                updateDiscussion();
            } else if (isFanwallPost) {
                requestFanwallPost();
            } else if (!discussionStarted) {

                // Videos use the inline progress bar; photos and text use the modal dialog.
                if (isVideo) {

                    progressBar.setProgress(0);
                    progressParentView.setVisibility(View.VISIBLE);
                    tvProgressMessage.setText(R.string.msg_uploading);
                } else {
                    showProgressDialog(R.string.dialog_msg_wait);

                }
                startDiscussions();
            }
        } else if (id == R.id.ivClose) {
            getActivity().finish();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The keyboard's enter or done action posts just like the button, but without the network
        // check or the fan wall branch; returning true consumes the action.
        if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_DONE) {
            if (isEditing) {
                updateDiscussion();
            } else if (!discussionStarted) {
                if (isVideo) {

                    progressBar.setProgress(0);
                    progressParentView.setVisibility(View.VISIBLE);
                    tvProgressMessage.setText(R.string.msg_uploading);
                } else {
                    showProgressDialog(R.string.dialog_msg_wait);

                }
                startDiscussions();
            }
            return true;
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        revertToDefaultSoftInputBehavior();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the picker state and the two photo paths for onActivityCreated to restore.
        super.onSaveInstanceState(outState);
        if (imagePicker != null)
            imagePicker.getImagePicker().saveState(outState);

        outState.putString(STATE_FULL_IMAGE_PATH, mFullImagePath);
        outState.putString(STATE_ORIGINAL_IMAGE_PATH, mOriginalImagePath);
    }

    private void revertToDefaultSoftInputBehavior() {
        // Restores the hidden keyboard state that onResume overrides.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Mirrors the registrations in onStart.
        AppDelegate.getAPIClient().unregisterListener(mApiListaner);

        getActivity().unregisterReceiver(mNotificationReceiver);

    }

    @Override
    public void onDetach() {
        // Releases the picker and resets the delegate to the no-op object, so callbacks that
        // arrive after detach reach no host.
        super.onDetach();
        imagePicker.clear();
        imagePicker = null;
        mDelegate = NewDiscussionDelegate.NULL;
    }

    public final static String EXTRA_SELECTED_GROUP_ITEM = "extra_selected_group_item";
    /**
     * Photo pick callbacks: the uncropped path is kept as the original, and the cropped path goes
     * to the photo editor, whose result returns to onActivityResult as REQUEST_CODE_PHOTO_EDITING.
     */
    private final OnPickCroppedImageHandler mPickImageDelegate = new OnPickCroppedImageHandler() {

        @Override
        public void onPickImageFile(String imagePath) {
            mOriginalImagePath = imagePath;
        }

        @Override
        public void onPickCroppedImageFile(String imagePath) {
            mFullImagePath = imagePath;
            Intent editorIntent = new Intent(getActivity(), PhotoEditingActivity.class);
            editorIntent.putExtra("imagePath'", mFullImagePath);
            AppUtils.startActivity(NewDiscussionFragment.this, editorIntent, REQUEST_CODE_PHOTO_EDITING);

        }

        @Override
        public void onPickError(String message) {
            showWarning(message);
        }
    };
    /**
     * Video pick callbacks: the picker reads the current video path through getVideoPath and
     * stores its trimmed result back into it.
     */
    private final OnPickTrimVideoHandler mPickVideoDelegate = new OnPickTrimVideoHandler() {

        @Override
        public void onPickImageFile(String imagePath) {
        }

        @Override
        public String getVideoPath() {
            return mFullVideoPath;
        }

        @Override
        public void onPickTrimVideoFile(String trimmedVideoPath) {
            mFullVideoPath = trimmedVideoPath;
        }

        @Override
        public void onPickError(String message) {
            showWarning(message);
        }
    };
    /**
     * isImage is true for any attachment, photo or video; isVideo only for video; both false means
     * a text-only post.
     */
    private boolean isImage;
    private boolean isVideo;
    /**
     * The upload broadcasts carry the image type as an ordinal plus the uploaded key; a missing
     * type defaults to OTHERS, which neither handler acts on.
     */
    private final BroadcastReceiver mNotificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if ("com.obvomex.ObvoMex.intent.action.UPLOAD_IMAGE_COMPLETED".equals(intent.getAction())) {
                onUploadSuccess(AWSImageManager.imageType.values()[intent.getIntExtra("imageType", AWSImageManager.imageType.OTHERS.ordinal())], intent.getExtras().getString("amz_img_key"));
            }
            if ("com.obvomex.ObvoMex.intent.action.UPLOAD_IMAGE_FAILED".equals(intent.getAction())) {
                onUploadFail(AWSImageManager.imageType.values()[intent.getIntExtra("imageType", AWSImageManager.imageType.OTHERS.ordinal())], intent.getExtras().getString("amz_img_key"));
            }
        }
    };
    /**
     * selectedGroup -1 sends no forum group. discussionStarted is set by startDiscussions and
     * cleared on a validation failure, an error response, or once the post is received.
     * selectedOverlayID -1 means there is no overlay to count.
     */
    private long selectedGroup = -1;
    private boolean discussionStarted = false;
    private int selectedOverlayID = -1;
    /**
     * Receives responses for both subscribed tags and acts on the request type.
     */
    private final SimpleClientAPIListaner mApiListaner = new SimpleClientAPIListaner() {
        @Override
        protected void init() {
            addSubscription(TAG);
            addSubscription(TAG_PUT_WALL_MESSAGE);
        }

        @Override
        protected void onAPIResult(String tag, final Response response) {

            RequestType requestType = response.getRequestType();

            switch (requestType) {
                case PutWallMessage:
                    if (response.isSuccess()) {
                        // The coin cost is charged by adding its negative, so 50 coins adds -50 to
                        // the balance.
                        CoinManager.incrementUserBalanceAsync(-1 * fanwallPostCoinAmount, false, -1, null);
                        getActivity().sendBroadcast(new Intent("com.obvomex.ObvoMex.intent.action.FANWALL_POSTS"));
                        mDelegate.onFanWallPost();
                    } else {
                        getBaseActivity().showResponseError(response);
                    }
                    dismissProgressDialog();
                    break;
                // A successful update counts the overlay use, sets the current user as creator,
                // and sets the media flags from this screen's state before the edit finishes.
                case UpdateGroup:
                    if (response.isSuccess()) {

                        hitUpdateOverlayCount();
                        final Group updatedGroup = (Group) response;
                        updatedGroup.setCreated_by(AppSession.getInstance().getMainUser());
                        updatedGroup.setHas_photo(isImage);
                        updatedGroup.setHas_video(isVideo);
                        onGroupPostUpdated(updatedGroup);
                    } else {

                        // Clearing discussionStarted lets the user try again.
                        discussionStarted = false;
                        dismissProgressDialog();
                        getBaseActivity().showResponseError(response);

                    }
                    break;
                case PutGroup:
                    if (!response.isSuccess()) {
                        dismissProgressDialog();
                        // HTTP 451 closes the screen with result code 451 so the caller can react;
                        // any other error keeps the screen open for another try.
                        if (response.getHttpStatusCode() == 451) {
                            getActivity().setResult(451);
                            getActivity().finish();
                            return;
                        }
                        discussionStarted = false;
                        getBaseActivity().showResponseError(response);
                        return;
                    }
                    final Group group = (Group) response;

                    // The overlay count is sent before the visibility check, so it happens for
                    // both visible and hidden communities.
                    hitUpdateOverlayCount();
                    if (AppSession.getInstance().getCommunity() != null && AppSession.getInstance().getCommunity().isGroup_visibility()) {
                        // Coins are rewarded only for visible communities and only when the
                        // configured reward is positive. If the reward call fails, the error is
                        // shown and the upload flow still continues, because the post exists.
                        if (AppSession.getInstance().getObvoMexClient().getCoin_earned() != null && AppSession.getInstance().getObvoMexClient().getCoin_earned().getPost_in_forum() > 0) {
                            CoinManager.rewardCoinsAsync(AppSession.getInstance().getObvoMexClient().getCoin_earned().getPost_in_forum(), false, 3, new OnResultListener<Response>() {
                                @Override
                                public void onResult(Response response) {

                                    if (!response.isSuccess()) {

                                        getBaseActivity().showResponseError(response);
                                    }

                                    recieveGroupMethod(group);

                                }
                            });

                        } else {
                            recieveGroupMethod(group);
                        }
                    } else {
                        // Hidden communities do not reward coins. The review dialog closes the
                        // screen when it is dismissed, so posts with media show it after upload.
                        receiveGroupMethodWithOutClosingActivity(group);
                        if (StringUtils.isBlank(mFullImagePath) && StringUtils.isBlank(mFullVideoPath)) {
                            showSentForReviewDialog();
                        }
                    }

                    break;
                // Any other response only dismisses the dialog.
                default:
                    dismissProgressDialog();
            }
        }
    };

    /**
     * editedGroup and isEditing come from the GROUP argument in onCreate. tempGroup keeps the
     * created post for the upload callbacks. fullImageHeight is the height, at 1920 pixels wide,
     * of the current photo or video thumbnail.
     */
    private Group editedGroup;
    private boolean isEditing;
    private Group tempGroup;
    private String selectedHashTag;
    private View mojiInputLayout;
    private int fullImageHeight;

    /**
     * Sends the message text, converted to plain text when moji input is enabled, and its
     * duration; the response arrives in mApiListaner under TAG_PUT_WALL_MESSAGE.
     */
    private void requestFanwallPost() {
        RequestBuilder.FanWallPostBuilder fanWallPostBuilder = RequestBuilder.getFanWallPostBuilder();
        if (MakeMojiProxy.isEnabled()) {
            fanWallPostBuilder.setText(MakeMojiProxy.toPlainText(mentionViewHelper.getRealText()).trim());
        } else {
            fanWallPostBuilder.setText(mentionViewHelper.getRealText().toString().trim());
        }
        // the post duration is configured in minutes, the API expects seconds
        fanWallPostBuilder.setDuration(TimeUnit.SECONDS.convert(fanWallPostDuration, TimeUnit.MINUTES));
        // The progress dialog stays up until mApiListaner handles the response.
        showProgressDialog(R.string.dialog_msg_wait);
        AppDelegate.getAPIClient().request(RequestType.PutWallMessage, fanWallPostBuilder.build(), TAG_PUT_WALL_MESSAGE);
    }

    /**
     * Shows the matching progress display, then reuses startDiscussions, which sends an update
     * because isEditing is set.
     */
    private void updateDiscussion() {
        if (isVideo) {

            progressBar.setProgress(0);
            progressParentView.setVisibility(View.VISIBLE);
            tvProgressMessage.setText(R.string.msg_uploading);
        } else {
            showProgressDialog(R.string.dialog_msg_wait);

        }
        startDiscussions();
    }

    /**
     * Checks the text and builds a create or update request; the response arrives in mApiListaner,
     * which starts the uploads.
     */
    private void startDiscussions() {

        try {
            KeyBoard.hide(getActivity());
            discussionStarted = true;

            final String groupName;

            if (MakeMojiProxy.isEnabled()) {
                groupName = MakeMojiProxy.toPlainText(mentionViewHelper.getRealText()).trim();
            } else {
                groupName = mentionViewHelper.getRealText().toString().trim();
            }

            // The overlay hashtag is added as #tag with no space, so Great match with the tag
            // final becomes Great match#final.
            String groupName1 = groupName;

            if (!TextUtils.isEmpty(selectedHashTag)) {
                groupName1 = groupName1 + "#" + selectedHashTag;
            }

            // The 10-character minimum includes the hashtag, so Hi with the tag fun gives Hi#fun,
            // 6 characters, which is rejected.
            if (TextUtils.isEmpty(groupName1) || groupName1.length() < 10) {
                dismissProgressDialog();
                progressParentView.setVisibility(View.GONE);
                TextView msgTxt = new TextView(getApplicationContext());

                msgTxt.setText(R.string.client_name);
                msgTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
                msgTxt.setTextColor(Color.BLACK);
                AlertDialog.Builder b = new AlertDialog.Builder(getBaseActivity()).setTitle(R.string.client_name).setMessage(getString(R.string.min_character_limit_10));
                b.setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                b.setCancelable(false);
                b.create().show();
                discussionStarted = false;
                return;
            }
            RequestBuilder.GroupBuilder groupBuilder = RequestBuilder.getGroupBuilder();
            groupBuilder.setName(groupName1);
            // -1 means All or no choice, so no forum group ids are sent.
            if (selectedGroup != -1) {
                List<String> forumGroupIDs = new ArrayList<>();
                forumGroupIDs.add(selectedGroup + "");
                groupBuilder.setForumGroupIds(forumGroupIDs);
            }
            groupBuilder.setCreatedBy(AppDelegate.getUserManager().getUser().getId());

            // New media gets a thumbnail 960 wide and half the 1920-based height, so a
            // fullImageHeight of 1080 gives 540, and the post stays inactive until its media is
            // uploaded. Unchanged media in an edit keeps its stored size and stays active; no
            // media sends 0 by 0.
            if (isImage && !TextUtils.isEmpty(mFullImagePath)) {

                if (!isEditing || editedGroup == null || isImageEdited || isVideoEdited) {

                    groupBuilder.setThumbImageWidth(Integer.toString(960));
                    groupBuilder.setThumbImageHeight(Integer.toString(fullImageHeight / 2));
                    groupBuilder.setIsActive(false);

                } else {
                    groupBuilder.setThumbImageHeight(Integer.toString(editedGroup.getImage_height()));

                    groupBuilder.setThumbImageWidth(Integer.toString(editedGroup.getImage_width()));
                    groupBuilder.setIsActive(true);
                }

            } else {
                groupBuilder.setThumbImageHeight(Integer.toString(0));

                groupBuilder.setThumbImageWidth(Integer.toString(0));
                groupBuilder.setIsActive(true);
            }

            // Both requests use TAG, so the listener tells them apart by request type.
            if (isEditing && editedGroup != null) {
                groupBuilder.setPathIds(editedGroup.getId());
                AppDelegate.getAPIClient().request(RequestType.UpdateGroup, groupBuilder.build(), TAG);
            } else {
                AppDelegate.getAPIClient().request(RequestType.PutGroup, groupBuilder.build(), TAG);
            }
        } catch (ErrorFilling errorFilling) {
            dismissProgressDialog();
            handleErrorFilling(errorFilling);
            discussionStarted = false;
        }
    }

    /**
     * Starts the media uploads for a created or updated post; with no local image path it only
     * hides the keyboard. A thumbnail 960 wide is made from mFullImagePath, which for a video is
     * the saved frame.
     */
    private void receiveGroup(Group group) {

        final String id = group.getId();

        if (!TextUtils.isEmpty(mFullImagePath)) {

            Bitmap b = ImageUtils.getResizedBitmap(mFullImagePath, 960, fullImageHeight / 2);
            String path = ImageUtils.saveBitmap(b, ImagePicker.directory(getActivity()), "group_thumb");
            // The bitmap is recycled once saved, since only the saved file is used afterwards.
            if (b != null)
                b.recycle();

            // For a video, the thumbnail is uploaded as the video thumb, then the video itself,
            // whose completion comes through uploadVideoOnAws. For a photo, the 1920-wide file
            // goes up as the original and the small one as the thumb, and the original's
            // completion arrives as a broadcast.
            if (!TextUtils.isEmpty(mFullVideoPath)) {

                AWSImageManager.uploadImageForId(path, id, false, AWSImageManager.imageType.FORUM_POST_VIDEO_THUMB);
                uploadVideoOnAws(id);


            } else {

                AWSImageManager.uploadImageForId(mFullImagePath, id, false, AWSImageManager.imageType.FORUM_POST_IMAGE_ORIGINAL);
                AWSImageManager.uploadImageFullForId(path, id, AWSImageManager.imageType.FORUM_POST_IMAGE_THUMB);
            }

        }
        KeyBoard.hide(getActivity());

    }

    /**
     * Uploads mFullVideoPath under the post id and drives the inline progress bar. Completion
     * reports the attachment status with both flags true; failure warns the user, sends the
     * delegate a null group and closes the screen.
     */
    private void uploadVideoOnAws(final String groupId) {

        AwsVideoUploadHandler.uploadVideoOnAws(mFullVideoPath, groupId, new VideoUploadListener() {
            @Override
            public void onUploadStarted() {
                dismissProgressDialog();
                progressBar.setProgress(0);
                progressParentView.setVisibility(View.VISIBLE);
                tvProgressMessage.setText(R.string.msg_uploading);
            }

            @Override
            public void onUploadCompleted(String key) {
                // isAlive guards against a callback that arrives after the fragment is gone.
                if (isAlive()) {
                    progressParentView.setVisibility(View.GONE);
                    if (isEditing && editedGroup != null)
                        editedGroup.setHas_video(true);

                    hitServerToRemoveAttachmentFromPost(groupId, true, true);
                }
            }

            @Override
            public void onProgress(int progress) {
                progressBar.setProgress(progress);
            }

            @Override
            public void onUploadFailed(String key) {
                progressParentView.setVisibility(View.GONE);
                showUploadFailMessage("Video");
                mDelegate.onRetriveNewGroup(null, true);
                finishActivity();
            }
        });
    }

    /**
     * Clears any old error, then shows the invalid-name message on the text field. The list is
     * walked from the end, and other error ids are ignored.
     */
    private void handleErrorFilling(ErrorFilling errorFilling) {

        etDiscussionText.setError(null);

        if (errorFilling != null) {
            final List<InvalidData> invalidDataList = errorFilling.getErrors();
            for (int i = invalidDataList.size() - 1; i >= 0; --i) {

                switch (invalidDataList.get(i).getErrorId()) {
                    case InvalidData.ERROR_NAME:
                        etDiscussionText.setError(getString(R.string.invalid_group_name));
                        etDiscussionText.requestFocus();
                        break;
                }

            }
        }
    }

    /**
     * Turns the edited photo at mFullImagePath into the upload file and the preview. Photos under
     * 480 pixels wide are refused. The rest are resized to 1920 wide, so 3000x4000 gives a
     * fullImageHeight of 4000*1920/3000 = 2560, and saved as full_image, which must not exceed 10
     * MB.
     */
    protected void handleImage() {
        isImage = true;
        isVideo = false;
        mFullVideoPath = null;
        BitmapFactory.Options bitmapOpts = new BitmapFactory.Options();
        bitmapOpts.inJustDecodeBounds = true;
        bitmapOpts.inMutable = true;
        // With inJustDecodeBounds set, decodeFile returns no bitmap and only fills outWidth and
        // outHeight, so the sampled decode further down builds the preview.
        Bitmap bitmap = BitmapFactory.decodeFile(mFullImagePath, bitmapOpts);

        if (bitmapOpts.outWidth < 480) {
            mFullImagePath = null;
            mOriginalImagePath = null;
            showWarning(R.string.small_image_warning);
            return;
        }
        fullImageHeight = bitmapOpts.outHeight * FULL_IMAGE_WIDTH / bitmapOpts.outWidth;
        Bitmap b = ImageUtils.getResizedBitmap(mFullImagePath, FULL_IMAGE_WIDTH, fullImageHeight);
        mFullImagePath = ImageUtils.saveBitmap(b, ImagePicker.directory(getActivity()), "full_image");

        if (b != null) {
            b.recycle();
        }

        float imageSize = AppUtils.getFileSizeInMB(new File(mFullImagePath).length());

        if (imageSize > MAX_IMAGE_SIZE) {
            showWarning(getString(R.string.error_large_image, String.valueOf(MAX_IMAGE_SIZE)));
            mFullImagePath = null;
            mOriginalImagePath = null;
            return;
        }

        if (bitmap == null) {
            final int reqWidth = (int) (getResources().getDimension(R.dimen.group_crop_width) * 1.25f);
            final int reqHeight = (int) (getResources().getDimension(R.dimen.group_crop_height) * 1.25f);
            // The preview is sampled for 1.25 times the crop dimensions; if decoding still fails,
            // the sample size grows by one for up to four more tries.
            int sampleSize = ImageUtils.calculateInSampleSize(bitmapOpts, reqWidth, reqHeight);
            bitmapOpts.inJustDecodeBounds = false;
            bitmapOpts.inSampleSize = sampleSize;
            bitmap = BitmapFactory.decodeFile(mFullImagePath, bitmapOpts);
            int iterations = 1;
            while (null == bitmap && iterations < 5) {
                sampleSize++;
                iterations++;
                bitmapOpts.inSampleSize = sampleSize;
                bitmap = BitmapFactory.decodeFile(mFullImagePath, bitmapOpts);
            }
        }
        // The EXIF orientation is applied so the preview appears upright.
        bitmap = rotateBitmapIfNeeded(mFullImagePath, bitmap);
        ivDiscussionImage.setImageBitmap(bitmap);
        ivDiscussionImage.setVisibility(View.VISIBLE);
        ivAttachment.setVisibility(View.GONE);
        isImageEdited = true;
    }

    /**
     * Dialog that cannot be cancelled, naming the client's upload limit; OK opens the trimmer with
     * the compressed file and Cancel drops the video. Button colors are set after show because the
     * buttons exist only from then on.
     */
    final void showTrimDialog(final String videoFile) {
        androidx.appcompat.app.AlertDialog dialog = new androidx.appcompat.app.AlertDialog.Builder(getBaseActivity()).create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage(getString(R.string.msg_video_trim_alert, String.valueOf(AppSession.getInstance().getObvoMexClient().getForumVideoUploadLimit())));
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE)
                    openVideoTrimActivity(videoFile);
                dialog.dismiss();
            }
        };

        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.button_ok), dialogClickListener);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.button_cancel), dialogClickListener);
        dialog.show();
        Button b = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (b != null)
            b.setTextColor(AppUtils.getObvomexPrimaryColorCms(getBaseActivity()));

        b = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (b != null)
            b.setTextColor(AppUtils.getObvomexPrimaryColorCms(getBaseActivity()));

    }

    /**
     * The trimmer returns under REQUEST_TRIM_VIDEO with the trimmed file's URI.
     */
    private void openVideoTrimActivity(final String videoFile) {
        Intent intent = new Intent(getActivity(), VideoTrimActivity.class);
        intent.putExtra("MAIN_OBJ", Uri.parse(videoFile));
        startActivityForResult(intent, REQUEST_TRIM_VIDEO);
    }

    /**
     * Marks a video attachment, previews a frame taken by ThumbnailUtils, and saves that frame as
     * a PNG attachment file, which becomes mFullImagePath for the thumbnail upload.
     * fullImageHeight follows the frame, so 1280x720 gives 720*1920/1280 = 1080.
     */
    final void handleVideo(String videoPath) {

        isImage = true;
        isVideo = true;
        Bitmap thumb = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
        ivDiscussionImage.setImageBitmap(thumb);
        ivDiscussionImage.setVisibility(View.VISIBLE);
        ivAttachment.setVisibility(View.GONE);
        mFullVideoPath = videoPath;
        ivDiscussionVideoPlayIcon.setVisibility(View.VISIBLE);
        // The new attachment path is mapped to external storage the same way as in compressVideo.
        videoPath = ImagePicker.generateAttachmentFile(getContext()).getPath();
        if (videoPath.startsWith("/name/")) {
            videoPath = Environment.getExternalStorageDirectory().getPath() + videoPath.substring("/name".length());
        }
        saveBitmapOnFile(videoPath, thumb);
        fullImageHeight = thumb.getHeight() * FULL_IMAGE_WIDTH / thumb.getWidth();
        mFullImagePath = videoPath;
        isVideoEdited = true;
    }


    /**
     * Reads the EXIF orientation and rotates by 90, 180 or 270 degrees. A file that cannot be
     * read, normal orientation, or any other value such as a mirrored one returns the bitmap
     * unchanged; the rotated copy is filtered.
     */
    private Bitmap rotateBitmapIfNeeded(String imagePath, Bitmap bitmap) {
        File imgFile = new File(imagePath);
        ExifInterface ei;

        try {
            ei = new ExifInterface(imgFile.getPath());
        } catch (IOException e) {
            e.printStackTrace();
            return bitmap;
        }
        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL);

        int rotateDegree = 0;
        switch (orientation) {
            case ExifInterface.ORIENTATION_NORMAL:
                return bitmap;
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotateDegree = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotateDegree = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotateDegree = 270;
                break;
        }
        if (rotateDegree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotateDegree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Tells the user the post is hidden until reviewed; any button action closes the screen.
     */
    private void showSentForReviewDialog() {
        ButtonDialogFragment.Builder builder = new ButtonDialogFragment.Builder(getString(R.string.client_name), getString(R.string.group_visibilty_hidden_msg), "ButtonDialogFragment");
        builder.addButton("ok", getString(R.string.button_ok));
        builder.setListener(new IDialogListener() {
            @Override
            public void onDialogAction(String action, String value) {
                finishActivity();
            }
        });

        builder.showDialog(getActivity());
    }

    /**
     * Used for visible communities: starts the uploads, then completes a text-only post at once
     * with analytics, the list broadcast, the delegate and social sharing. Posts with media
     * complete later in the upload callbacks, which use tempGroup.
     */
    private void recieveGroupMethod(Group group) {
        receiveGroup(group);
        discussionStarted = false;

        tempGroup = group;
        if (StringUtils.isBlank(mFullImagePath) && StringUtils.isBlank(mFullVideoPath)) {
            sendPostCreatedCleverTapEvent(tempGroup, false, false);
            AppDelegate.getInstance().getGoogleAnalyticsProvider().sendGAEvent(group.getTypeGA(false, false), "Forum Post Created", group.getName() + " - " + AppSession.getInstance().getMainUser().getUsername());

            // Tamm Analytics Event
            TammAnalyticsManager.callNewTammAnalytics("post_gift_directmsg", "ForumPost", false, null, false, null, null, null, null, null);

            getActivity().sendBroadcast(new Intent("com.obvomex.ObvoMex.intent.action.DISCUSSION_GROUPS"));

            dismissProgressDialog();
            mDelegate.onRetriveNewGroup(group, false);
            shareSocialPost(group);


        }
    }


    /**
     * Variant for hidden communities: the same steps without social sharing, because the caller
     * shows the review dialog, which closes the screen.
     */
    private void receiveGroupMethodWithOutClosingActivity(Group group) {
        receiveGroup(group);
        discussionStarted = false;

        tempGroup = group;
        if (StringUtils.isBlank(mFullImagePath) && StringUtils.isBlank(mFullVideoPath)) {
            sendPostCreatedCleverTapEvent(tempGroup, false, false);
            AppDelegate.getInstance().getGoogleAnalyticsProvider().sendGAEvent(group.getTypeGA(false, false), "Forum Post Created", group.getName() + " - " + AppSession.getInstance().getMainUser().getUsername());

            // Tamm Analytics Event
            TammAnalyticsManager.callNewTammAnalytics("post_gift_directmsg", "ForumPost", false, null, false, null, null, null, null, null);

            getActivity().sendBroadcast(new Intent("com.obvomex.ObvoMex.intent.action.DISCUSSION_GROUPS"));

            dismissProgressDialog();
            mDelegate.onRetriveNewGroup(group, false);

        }
    }


    /**
     * Edited media is uploaded again through receiveGroup. Otherwise only the attachment status is
     * updated in the background, and the screen either finishes or shows the review dialog
     * depending on community visibility.
     */
    private void onGroupPostUpdated(Group updatedGroup) {
        editedGroup = updatedGroup;

        if (isImageEdited || isVideoEdited) {
            receiveGroup(editedGroup);
        } else {

            RestContext.changeStatusOfImageForForumPostAsync(editedGroup.getId(), isImage, isVideo);

            if (AppSession.getInstance().getCommunity() != null && AppSession.getInstance().getCommunity().isGroup_visibility()) {
                dismissProgressDialog();
                getActivity().setResult(Activity.RESULT_OK, new Intent("com.obvomex.ObvoMex.intent.action.USER_UPDATED").putExtra(NewDiscussionActivity.GROUP, editedGroup.toBundle()));
                getActivity().finish();
            } else {
                showSentForReviewDialog();
            }
        }

    }


    /**
     * Counts one use of the chosen overlay on a worker thread; skipped when no overlay is chosen
     * or no access token is available.
     */
    private void hitUpdateOverlayCount() {
        if (selectedOverlayID != -1) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    OAuthAccessToken response = ObvoMexOAuthManager.getAccessToken();
                    if (response == null)
                        return;
                    Response overlayCountResponse = RestContext.updateOverlayCount(response, selectedOverlayID + "");
                    if (!overlayCountResponse.isSuccess()) {
                        getBaseActivity().showResponseError(overlayCountResponse);
                    }
                }
            }).start();
        }

    }

    /**
     * Only the attachment button needs permissions; any other view counts as granted. Each click
     * creates a new helper with its own hasAskedFor, so the explanation appears at most once per
     * click.
     */
    private boolean isPermissionGranted(final View v) {
        boolean isPermissionGranted = true;
        if (v.getId() == R.id.ivAttachment) {
            permissionHelper = PermissionHelper.getInstance(getActivity(), new OnPermissionCallback() {
                private boolean hasAskedFor;

                @Override
                public void onPermissionGranted(String[] allowPermissions) {
                    onClick(v);
                }

                @Override
                public void onPermissionDeclined(String[] deniedPermissions) {
                    showAlertDialog(getString(R.string.permission_text), getString(R.string.permission_desc_msg), deniedPermissions);
                }

                @Override
                public void onPermissionNeedExplanation(String[] permissionName) {
                    if (!hasAskedFor) {
                        showAlertDialog(getString(R.string.permission_text), getString(R.string.permission_desc_msg), permissions);
                        hasAskedFor = true;
                    }
                }

                @Override
                public void onPermissionPermanentlyDeclined(String message) {
                    PermissionHelper.showAlertDialog(getActivity(), getString(R.string.permission_text), getString(R.string.permission_desc_msg), message);
                }
            });
            isPermissionGranted = permissionHelper.isPermissionGranted(permissions);
            if (!isPermissionGranted) {
                permissionHelper.request(permissions);
            }
        }
        return isPermissionGranted;
    }

    /**
     * Explains why the permissions are needed; the button asks again for the given list.
     */
    private void showAlertDialog(String title, String message, final String[] permission) {

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
        builder.setTitle(title)
                .setMessage(message)
                .setPositiveButton(getString(R.string.request_btn_txt), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        permissionHelper.requestAfterExplanation(permission);
                    }
                }).create().show();
    }

    @Override
    public boolean onBackButtonPressed() {
        // The moji input gets the first chance to handle back; false leaves back to the activity.
        if (MakeMojiProxy.canGoBack(mojiInputLayout)) {
            return MakeMojiProxy.onBackPressed(mojiInputLayout);
        }
        return false;
    }

    /**
     * Returns the picker, which is null after onDetach.
     */
    public GroupImagePicker getGroupImagePicker() {
        return imagePicker;
    }

    /**
     * Dialog with a single OK button whose action does nothing beyond closing it.
     */
    final void showMsg(String message) {
        ButtonDialogFragment.Builder builder = new ButtonDialogFragment.Builder(getString(R.string.client_name), message);
        builder.addButton("ok", getString(R.string.button_ok)).setListener(new IDialogListener() {
            @Override
            public void onDialogAction(String action, String value) {
            }
        });
        builder.showDialog(getBaseActivity());
    }

    /**
     * Records a post event with the publisher, content type and name. Image and video both true
     * give Video post, image alone Photo post, anything else Text post, and null flags count as
     * false. Names longer than 1024 characters are cut to 1024.
     */
    private void sendPostCreatedCleverTapEvent(Group group, Boolean hasImage, Boolean hasVideo) {
        if (group != null) {
            HashMap<String, Object> eventProps = new HashMap<>();
            String username = AppSession.getInstance().getMainUser().getUsername();
            eventProps.put("Publisher", username);
            String post_name = "Text post";
            if (hasImage != null && hasImage && hasVideo != null && hasVideo) {
                post_name = "Video post";
            } else if (hasImage != null && hasImage) {
                post_name = "Photo post";
            }
            eventProps.put("Content Type", post_name);
            String actualPostName = group.getName();
            if (!StringUtils.isBlank(actualPostName) && actualPostName.length() > 1024) {
                actualPostName = actualPostName.substring(0, 1024);
            }
            eventProps.put("Forum Post Name", actualPostName);
            AppDelegate.getInstance().getAnalyticsProvider().recordEvent("Forum Post Created", eventProps);
        }
    }

    /**
     * Blocking request for the user's forum groups, called from the worker thread in onCreateView;
     * returns null when there is no main user.
     */
    private Response requestMyGroups() {
        MainUser mainUser = AppDelegate.getInstance().getMainUser();
        if (mainUser == null) {
            return null;
        }
        final APIRequest.Builder groupbuilder = RequestBuilder.getBuilder();
        groupbuilder.setPathIds(mainUser.getId());
        return AppDelegate.getAPIClient().requestSync(RequestType.GetMyForumGroup, groupbuilder.build(), "GET_MY_GROUPS");
    }


    /**
     * Shares the post link through the Facebook share dialog. The callback manager is kept so
     * onActivityResult can pass on the dialog's result, and success, cancel and error all continue
     * to the Twitter step.
     */
    private void shareOnFacebook(Group group) {
        String shareUrl = AppUtils.getShareUrl(false, group.getId(), false);

        callbackManager = CallbackManager.Factory.create();
        ShareDialog shareDialog = new ShareDialog(this);

        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(shareUrl))
                    .build();

            shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    authenticateAndShareOnTwitter(group);
                }

                @Override
                public void onCancel() {
                    Toast.makeText(getContext(), R.string.cancel, Toast.LENGTH_SHORT).show();
                    authenticateAndShareOnTwitter(group);
                }

                @Override
                public void onError(FacebookException error) {
                    Toast.makeText(getContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
                    authenticateAndShareOnTwitter(group);
                }
            });

            ShareDialog.show(this, content);

        }
    }

    /**
     * Facebook is tried first and then leads to Twitter; with Facebook unchecked Twitter runs
     * directly, and with neither checked the screen closes.
     */
    private void shareSocialPost(Group group) {
        if (checkBox_facebook.isChecked()) {
            shareOnFacebook(group);
        } else if (checkBox_twitter.isChecked()) {
            authenticateAndShareOnTwitter(group);
        } else {
            finishActivity();
        }
    }

    /**
     * If Twitter is unchecked, the flow ends here. Without an active session the user is
     * authorized first; on failure only a toast and a log entry appear.
     */
    private void authenticateAndShareOnTwitter(final Group group) {
        if (!checkBox_twitter.isChecked()) {
            finishActivity();
            return;
        }
        if (TwitterCore.getInstance().getSessionManager().getActiveSession() == null) {
            if (mTwitterAuthClient == null) {
                mTwitterAuthClient = new TwitterAuthClient();
            }

            mTwitterAuthClient.authorize(getActivity(), new Callback<TwitterSession>() {
                @Override
                public void success(Result<TwitterSession> result) {
                    sharePostOnTwitter(group);
                }

                @Override
                public void failure(TwitterException e) {
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    AndroidLogger.logException(e.getMessage());
                }
            });
        } else {
            sharePostOnTwitter(group);

        }
    }

    /**
     * Opens the tweet composer with the post link filled in; its result closes the screen in
     * onActivityResult.
     */
    private void sharePostOnTwitter(final Group group) {
        String shareUrl = AppUtils.getShareUrl(false, group.getId(), false);
        Intent intent = new ComposerActivity.Builder(getContext()).session(TwitterCore.getInstance().getSessionManager().getActiveSession())
                .text(shareUrl).createIntent();
        startActivityForResult(intent, REQUEST_CODE_TWITTER_POST);
    }

    /**
     * Callbacks to the host; NULL is the no-op version used when no host implements the interface
     * and after detach.
     */
    public interface NewDiscussionDelegate {
        NewDiscussionDelegate NULL = new NewDiscussionDelegate() {
            @Override
            public void onRetriveNewGroup(final Group group, boolean hasImage) {
            }

            @Override
            public void onFanWallPost() {
            }
        };

        /**
         * The upload and failure paths pass true for hasImage; text-only posts completed at once
         * pass false.
         */
        void onRetriveNewGroup(final Group group, boolean hasImage);

        void onFanWallPost();
    }

    /**
     * Spinner adapter over its own list, read by getCount and getItem. Dropdown rows add a
     * (Locked) suffix to locked groups and use white text on the theme color; the closed spinner
     * shows only the title.
     */
    private class GroupSpinnerAdapter extends ArrayAdapter<GroupItem> {
        private ArrayList<GroupItem> allForumGroupList;
        FragmentActivity activity;

        public GroupSpinnerAdapter(FragmentActivity activity, ArrayList<GroupItem> allForumGroupList) {
            super(activity, allForumGroupList.size());
            this.activity = activity;
            this.allForumGroupList = allForumGroupList;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            convertView = View.inflate(getContext(), R.layout.item_spinner, null);
            TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
            GroupItem item = getItem(position);
            String groupTxt = item.getTitle();
            textView.setText(item.isLocked() ? groupTxt + " (Locked)" : groupTxt);
            textView.setTextColor(Color.WHITE);
            convertView.setBackgroundColor(AppUtils.getObvomexPrimaryColorCms(activity));
            return convertView;
        }

        @Override
        public int getCount() {
            return allForumGroupList.size();
        }

        @Override
        public GroupItem getItem(int position) {
            return allForumGroupList.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            convertView = View.inflate(getContext(), R.layout.dropdown_spinner, null);
            TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
            GroupItem item = getItem(position);
            String groupTxt = item.getTitle();
            textView.setText(groupTxt);
            return convertView;
        }
    }

}
