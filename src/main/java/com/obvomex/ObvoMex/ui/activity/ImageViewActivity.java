/*
 * Shows the image named by the launching intent's data URI in a zoomable view, and closes at once
 * when no URI is given. When the intent's action is "action_photo_gallery", it also unpacks a
 * CoverPhotoBean from the "Bundle" extra and shows its caption, like and comment counts and share
 * menu, colored by the bean's theme. A like is applied to the bean first and then posted on a
 * background thread. A comment tap first looks up or creates the discussion group on a background
 * thread, then opens the discussion screen. Counts pass between screens through the
 * LikeAndCommentTracker singleton: it is cleared in onCreate, written in onPause and before a
 * discussion opens, and read back in onResume.
 */
package com.obvomex.ObvoMex.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.CoinManager;
import com.obvomex.ObvoMex.Constants;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.Group;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.obvomex.CoverPhotoBean;
import com.obvomex.ObvoMex.api.model.response.obvomex.GalleryDetailTheme;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.picker.ui.TouchImageView;
import com.obvomex.ObvoMex.ui.ApplicationPager;
import com.obvomex.ObvoMex.ui.adapter.NewsFeedAdapter;
import com.obvomex.ObvoMex.utils.ActionBarUtils;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.ImageHelper;
import com.obvomex.ObvoMex.utils.LikeAndCommentTracker;
import com.obvomex.ObvoMex.utils.SharedPref;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.permission.PermissionHelper;

import java.util.ArrayList;

/**
 * Activity for viewing a full image.
 */
public class ImageViewActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set only on the gallery action path, after coverPhotoBean is known to be non-null, so
     * onPause writes the tracker only when a bean exists.
     */
    private boolean fromPhotoGallery = false;
    private TouchImageView imageView;
    /**
     * Set once the s3.amazonaws.com fallback link has been tried. Both displayImage overloads
     * check it, so the link is rewritten at most once before the warning is shown.
     */
    private boolean isS3BucketTried;
    private String[] permissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    private String[] permissions1 = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO};
    private PermissionHelper permissionHelper;

    /**
     * The gallery item on screen. Likes, the onResume merge and openDiscussion update its counts,
     * liked flag and discussion id in place. It stays null outside the gallery path.
     */
    private CoverPhotoBean coverPhotoBean;
    private View parentLayout;
    private LinearLayout linearFooter;
    private ImageView ivFavorite;
    private ImageView ivLike;
    private ImageView ivComment;
    private ImageView ivShare;
    private TextView tvComment;
    private TextView txtImageCaption;
    private TextView tvLikeCount;
    private TextView tvCommentCount;
    private GalleryDetailTheme galleryDetailTheme;

    private String body = "";
    /**
     * Blocks a second discussion lookup while one is running. openDiscussion sets it and resets it
     * on every exit path, including its catch.
     */
    private boolean commentClicked = false;
    /**
     * Chosen once in onCreate from R.bool.IS_CARD_LAYOUT_NEW. It decides the layout file and which
     * like and count helpers run.
     */
    private NewsFeedAdapter.CardLayout cardLayoutType;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cardLayoutType = getResources().getBoolean(R.bool.IS_CARD_LAYOUT_NEW) ?
                NewsFeedAdapter.CardLayout.NEW_CARD :
                NewsFeedAdapter.CardLayout.OLD_CARD;
        // Cleared before anything can read it, so onResume only merges entries added after this
        // screen started, such as the one written before a discussion opens.
        LikeAndCommentTracker.getInstance().clearTrackerArrayList();
        Uri data = getIntent().getData();
        // Without a data URI there is nothing to show, so the activity ends before any layout is
        // set.
        if (data == null) {
            finish();
            return;
        }

        if (cardLayoutType == NewsFeedAdapter.CardLayout.NEW_CARD) {
            this.setContentView(R.layout.activity_full_image_new);
        } else {
            this.setContentView(R.layout.activity_full_image);
        }

        AppUtils.setProgressColor(this, this, com.obvomex.RevoltSummit.R.id.progressbar);
        ActionBarUtils.hide(this);

        initViews();
        initListeners();

        AppUtils.changeLikeCommentShareOnCondition(ivLike, ivComment, ivShare, null);

        // Only this action turns on the footer and the bean-based state; any other caller gets the
        // bare image viewer.
        if (getIntent().getAction() != null && getIntent().getAction().equals("action_photo_gallery")) {
            fromPhotoGallery = true;
            linearFooter.setVisibility(View.VISIBLE);

            // Both catches only log. A missing or unconvertible extra leaves coverPhotoBean null,
            // and a null result also makes the caption call throw, which is caught here too.
            try {
                coverPhotoBean = (CoverPhotoBean) ConversionHelper.objectFromBundle(getIntent().getBundleExtra("Bundle"));
                String caption = coverPhotoBean.getImage_caption();
                txtImageCaption.setText(caption);


            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This runs outside the try above, so if the bundle conversion failed, coverPhotoBean
            // is still null here and the screen is closed.
            if (coverPhotoBean == null) {
                finish();
                return;
            }
            // The theme must be read before setThemeColor, which does nothing when it is null, and
            // before the like tints that parse its color strings.
            galleryDetailTheme = coverPhotoBean.getTheme();
            setLikeAndCommentValue();

            setThemeColor();
        }

        // Allows zooming from fit size up to five times, and starts the view at fit size.
        imageView.setMaxZoom(5f);
        imageView.setMinZoom(1f);
        imageView.setZoom(1f);
        imageView.resetZoom();

        // Resource URIs go to the String overload with an empty string, which loads through
        // ImageHelper.displayDefaultAvtarWithListener. Any other URI is loaded as given.
        if (data == null || data.toString().startsWith("android.resource")) {
            this.displayImage("", imageView);
        } else {
            this.displayImage(data, imageView);
        }
    }

    /**
     * On the new card the combined text line is hidden, and likes and comments get separate
     * counters, each hidden at zero. For example, 0 comments and 4 likes shows only the like
     * counter, reading "4".
     */
    private void setLikeAndCommentValueForNew() {
        tvComment.setVisibility(View.GONE);

        int comments = coverPhotoBean.getTotalComments();
        int likes = coverPhotoBean.getLikes_count();

        if (comments == 0) {
            tvCommentCount.setVisibility(View.GONE);
        } else {
            tvCommentCount.setVisibility(View.VISIBLE);
            tvCommentCount.setText(String.valueOf(comments));
        }

        if (likes > 0) {
            tvLikeCount.setVisibility(View.VISIBLE);
            tvLikeCount.setText(String.valueOf(likes));
        } else {
            tvLikeCount.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Merges back counts that other screens wrote to the tracker. Only the first entry is
        // read, and only when its gallery item id matches this bean.
        ArrayList<LikeAndCommentTracker.LikeAndComments> trackerArrayList = LikeAndCommentTracker.getInstance().getTrackerArrayList();
        if (trackerArrayList != null && trackerArrayList.size() > 0) {
            LikeAndCommentTracker.LikeAndComments likeAndComments = trackerArrayList.get(0);
            if (coverPhotoBean != null && coverPhotoBean.get_id() == likeAndComments.galleryItemId) {
                // Counts only ever rise in this merge, and the discussion id is copied only when a
                // count rises. With bean likes 3, tracker likes 5 gives 5, while tracker likes 2
                // keeps 3. The liked flag is copied unconditionally.
                if (coverPhotoBean.getLikes_count() < likeAndComments.likes) {
                    coverPhotoBean.setLikes_count(likeAndComments.likes);
                    coverPhotoBean.setAftyDiscussionId(likeAndComments.aftyDiscussionId);
                }

                if (coverPhotoBean.getTotalComments() < likeAndComments.comments) {
                    coverPhotoBean.setTotalComments(likeAndComments.comments);
                    coverPhotoBean.setAftyDiscussionId(likeAndComments.aftyDiscussionId);
                }

                coverPhotoBean.setHas_liked(likeAndComments.hasLiked);

                setLikeAndCommentValue();
                setLikeIconColor();
            }
        }

        // From API 27 the orientation lock is lifted while the screen is visible; onPause sets it
        // back to sensor portrait.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    private void initListeners() {
        ivLike.setOnClickListener(this);
        ivComment.setOnClickListener(this);
        tvComment.setOnClickListener(this);
        ivShare.setOnClickListener(this);
    }

    /**
     * Looks up views by ids that both layout files must contain. The share control is the card
     * action menu icon, forced visible here.
     */
    private void initViews() {
        parentLayout = findViewById(R.id.root_layout_imageView_activity);

        imageView = (TouchImageView) findViewById(android.R.id.icon);
        linearFooter = (LinearLayout) findViewById(R.id.activity_full_image_linear_footer);
        txtImageCaption = (TextView) findViewById(R.id.activity_full_image_txt_caption);
        tvComment=findViewById(R.id.tv_comment);

        ivLike = (ImageView) findViewById(R.id.ivLike);
        ivFavorite = (ImageView) findViewById(R.id.ivFavorite);
        ivComment = (ImageView) findViewById(R.id.ivComment);
        tvLikeCount = findViewById(R.id.tv_like_count);
        tvCommentCount = findViewById(R.id.tv_comment_count);
        ivShare = findViewById(R.id.ivCardActionMenu);
        ivShare.setVisibility(View.VISIBLE);
    }

    /**
     * Display an image to the screen
     *
     * @param data
     * @param imageView
     */
    public void displayImage(final Uri data, final TouchImageView imageView) {
        ImageHelper.displayDefaultImageWithListener(data.toString(), imageView, new ImageLoadingListener() {

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                findViewById(R.id.loaderView).setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view,
                                          Bitmap loadedImage) {
                findViewById(R.id.loaderView).setVisibility(View.GONE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                if (getIntent().getBooleanExtra("live_chat_tamm", false) && !isS3BucketTried) {
                    String link = data.toString();
                    String[] linkParts = link.split("//");
                    String newLink = linkParts[0] + "//s3.amazonaws.com/" + linkParts[1];
                    displayImage(Uri.parse(newLink), imageView);
                    isS3BucketTried = true;
                } else {
                    try {
                        findViewById(R.id.loaderView).setVisibility(View.GONE);
                        showWarningDialog(getString(R.string.warning_msg_image_not_load));
                    } catch (Exception e) {
                    }
                }

            }

            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onClick(View v) {
        // The comment icon and the comment text share one path, and commentClicked makes a double
        // tap open only one discussion. The action menu icon opens the card menu for sharing.
        switch (v.getId()) {
            case R.id.ivComment:
            case R.id.tv_comment:
                if (!commentClicked) {
                    AppUtils.sendInteractionEventForCoverPhoto(coverPhotoBean);
                    openDiscussion(false);
                }
                break;
            case R.id.ivLike:
                onLikeClicked();
                break;
            case R.id.ivCardActionMenu:
                onShareClicked(v);
                break;
        }
    }

    private void onShareClicked(View v) {
        showCardMenu(coverPhotoBean, parentLayout, v);
    }

    private void onLikeClicked() {
        // Guests go to the sign-in screen instead of liking, unless skip-login is enabled, in
        // which case every user may like.
        if (checkGuestUserWithWarning())
            requestLike();
    }


    private void requestLike() {

        // If the main user has already liked the item, nothing is sent and the count is unchanged,
        // so a repeated tap cannot add a second like.
        if (coverPhotoBean.isLikedBy(AppSession.getInstance().getMainUser().getId())) {
            return;
        }

        // The update is optimistic: the count and flag change before the request. A request that
        // returns an unsuccessful response or throws reverts both changes on the UI thread.
        coverPhotoBean.setLikes_count(coverPhotoBean.getLikes_count() + 1);
        coverPhotoBean.setHas_liked(1);

        setLikeAndCommentValue();
        setLikeIconColor();

        // The network call runs off the UI thread, while the optimistic count is already on
        // screen.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Set once the server has accepted the like, so a later exception from the event
                // or the coin award does not undo a like that is already stored.
                boolean recorded = false;
                try {
                    Response res = RestContext.likePhotoGalleryItem(coverPhotoBean);

                    if (!res.isSuccess()) {
                        undoLike();
                    } else {
                        recorded = true;
                        AppUtils.sendLikeeventForCoverPhoto(coverPhotoBean);
                        // Coins are awarded only when the client's coin setting is non-null, keyed
                        // by the item's discussion id.
                        if(AppSession.getInstance().getObvoMexClient().getCoin_earned()!=null) {
                            CoinManager.awardCoinOnLike(coverPhotoBean.getAftyDiscussionId());
                        }
                    }
                } catch (Exception ex) {
                    if (!recorded) {
                        undoLike();
                    }
                }
            }
        }).start();
    }

    /** Reverts the optimistic like on the UI thread after the request failed. */
    private void undoLike() {
        // The count and flag change on the calling background thread; only the view refresh is
        // posted to the UI thread. For example, a count of 5 after the optimistic step goes back
        // to 4, and has_liked goes back to 0.
        coverPhotoBean.setLikes_count(coverPhotoBean.getLikes_count() - 1);
        coverPhotoBean.setHas_liked(0);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setLikeAndCommentValue();
                setLikeIconColor();
            }
        });
    }

    private void setLikeIconColor() {

        // Old card: the like icon takes the pressed color when the main user has liked the item,
        // the text color otherwise. ivFavorite is hidden after 100 ms in both layouts. An
        // exception, such as from a null theme or an unparsable color string, ends the styling
        // without notice.
        if (cardLayoutType == NewsFeedAdapter.CardLayout.NEW_CARD) {
            setLikeIconColorForNewCard();
        } else {
            try {
                if (coverPhotoBean.isLikedBy(AppSession.getInstance().getMainUser().getId())) {
                    ivLike.setColorFilter(Color.parseColor(galleryDetailTheme.getGrid_button_pressed_color()));
                } else {
                    ivLike.setColorFilter(Color.parseColor(galleryDetailTheme.getText_color()));
                }
                ivFavorite.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ivFavorite.setVisibility(View.GONE);
                    }
                }, 100);
            } catch (Exception e) {
            }
        }
    }

    private void setLikeIconColorForNewCard() {
        try {
            // This flag only picks which like drawable is used, the same one whether liked or not.
            // The liked state decides only the tint.
            boolean isEnableIronSourceBannerAd = (AppSession.getInstance().getObvoMexClient().getClient_icon()) != null &&
									(AppSession.getInstance().getObvoMexClient().getClient_icon().getIcon_value() == 1);

            if (coverPhotoBean.isLikedBy(AppSession.getInstance().getMainUser().getId())) {
                if(isEnableIronSourceBannerAd){
                    ivLike.setImageResource(R.drawable.like_new);
                }else {
                    ivLike.setImageResource(R.drawable.discussion_post_icon_like);
                }
                ivLike.setColorFilter(Color.parseColor(galleryDetailTheme.getGrid_button_pressed_color()));
            } else {
                if(isEnableIronSourceBannerAd){
                    ivLike.setImageResource(R.drawable.like_new);
                }else {
                    ivLike.setImageResource(R.drawable.discussion_post_icon_like);
                }

                ivLike.setColorFilter(Color.parseColor(galleryDetailTheme.getText_color()));
            }

            // Card theme color
            if (!StringUtils.isBlank(galleryDetailTheme.getFooter_text_color())) {
                tvLikeCount.setTextColor(Color.parseColor(galleryDetailTheme.getFooter_text_color()));
                tvCommentCount.setTextColor(Color.parseColor(galleryDetailTheme.getFooter_text_color()));
                ivComment.setColorFilter(Color.parseColor(galleryDetailTheme.getFooter_text_color()));
                if (!coverPhotoBean.isLikedBy(AppSession.getInstance().getMainUser().getId())) {
                    ivLike.setColorFilter(Color.parseColor(galleryDetailTheme.getFooter_text_color()));
                }
                ivShare.setColorFilter(Color.parseColor(galleryDetailTheme.getFooter_text_color()));
            }

            ivFavorite.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ivFavorite.setVisibility(View.GONE);
                }
            }, 100);
        } catch (Exception e) {
        }
    }

    /**
     * Old card: one text line carries both counts through the likes and comments plurals, rendered
     * as HTML. With 2 likes and 3 comments it shows the likes string, a space, then the comments
     * string. With 2 likes and 0 comments it shows only the likes string, and with 0 and 0 the
     * line is hidden.
     */
    private void setLikeAndCommentValue() {
        if (cardLayoutType == NewsFeedAdapter.CardLayout.NEW_CARD) {
            setLikeAndCommentValueForNew();
        } else {
            int comments = coverPhotoBean.getTotalComments();
            int likes = coverPhotoBean.getLikes_count();

            if (comments == 0) {
                tvComment.setVisibility(View.GONE);
            } else {
                tvComment.setVisibility(View.VISIBLE);
                tvComment.setText(Html.fromHtml(getResources().getQuantityString(R.plurals.comments, comments, comments)));
            }

            if (likes > 0) {
                tvComment.setVisibility(View.VISIBLE);
                if (comments > 0) {
                    tvComment.setText
                            (Html.fromHtml(getResources().getQuantityString(R.plurals.likes, likes, likes) + " " +
                                    getResources().getQuantityString(R.plurals.comments, comments, comments)));
                } else {
                    tvComment.setText(Html.fromHtml(getResources().getQuantityString(R.plurals.likes, likes, likes)));
                }
            }
        }
    }

    private void setThemeColor() {
        try {
            // Skipped entirely when the item has no theme. A bad color string stops the styling at
            // that parse and skips the rest without notice. The final setLikeIconColor call
            // applies the tint for the current layout.
            if (galleryDetailTheme != null) {
                txtImageCaption.setTextColor(Color.parseColor(galleryDetailTheme.getText_color()));
                ivComment.setColorFilter(Color.parseColor(galleryDetailTheme.getText_color()));
                ivShare.setColorFilter(Color.parseColor(galleryDetailTheme.getText_color()));
                tvComment.setTextColor(Color.parseColor(galleryDetailTheme.getText_color()));
                setLikeIconColor();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public boolean checkGuestUserWithWarning() {
        // The skip-login setting lets every user through. Otherwise a guest is sent to
        // TransparentActivity with the guest sign-in extra, and the action is refused.
        if (Constants.ENABLE_SKIP_LOGIN_AND_REGISTRATION) return true;
        if (AppSession.getInstance().getMainUser().isGuest()) {
            Intent intent = new Intent(this, TransparentActivity.class);
            intent.putExtra("SplashContainerFragmentGuestSignIn", true);
            startActivity(intent);
            return false;
        } else
            return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the item's counts, discussion id, liked flag and favorite flag to the tracker each
        // time the screen leaves the foreground, so the next reader sees the changes made here.
        if (fromPhotoGallery) {
            LikeAndCommentTracker.getInstance().addItem(coverPhotoBean.get_id(), coverPhotoBean.getLikes_count(), coverPhotoBean.getTotalComments(), coverPhotoBean.getAftyDiscussionId(), coverPhotoBean.getHas_liked(), coverPhotoBean.isIs_favorite());
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }

    private void openDiscussion(final boolean status) {
        commentClicked = true;
        // Gets the group off the UI thread; the discussion screen opens only after a group is
        // obtained.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Group group;
                try {
                    String discussionId = coverPhotoBean.getAftyDiscussionId();
                    // With no discussion id yet, a group is created for the item and its id stored
                    // on the bean, so later taps fetch that group instead of creating another.
                    // Otherwise the existing group is fetched behind a progress dialog. On an
                    // error response it is shown through showResponseError, and the tap guard is
                    // reset.
                    if (StringUtils.isBlank(discussionId)) {
                        Response response = RestContext.createAltGroup(coverPhotoBean);
                        if (!response.isSuccess()) {
                            showResponseError(response);
                            commentClicked = false;
                            return;
                        }
                        group = (Group) response;
                        coverPhotoBean.setAftyDiscussionId(group.getId());
                        commentClicked = false;
                    } else {

                        showProgressDialog(R.string.dialog_msg_wait);
                        Response res = RestContext.getGroup(discussionId);
                        if (!res.isSuccess()) {
                            showResponseError(res);
                            commentClicked = false;
                            dismissProgressDialog();
                            return;
                        }

                        dismissProgressDialog();
                        commentClicked = false;
                        group = (Group) res;
                    }

                    final Group groupResult = group;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // Puts the theme back on the bean so the bundle built below carries
                            // the same colors.
                            coverPhotoBean.setTheme(galleryDetailTheme);

                            // Records the item's current state in the tracker before the
                            // discussion screen opens.
                            LikeAndCommentTracker.getInstance().addItem(coverPhotoBean.get_id(), coverPhotoBean.getLikes_count(), coverPhotoBean.getTotalComments(), coverPhotoBean.getAftyDiscussionId(), coverPhotoBean.getHas_liked(), coverPhotoBean.isIs_favorite());

                            // The group travels as JSON under the "group_key" shared preference,
                            // and the "group" bundle entry is left null. The bean goes in
                            // "newsfeeditem" and the caller's flag in "status".
                            Gson gson = new Gson();
                            String group = gson.toJson(groupResult);

                            SharedPref.getInstance(ImageViewActivity.this).setValueByKey("group_key", group);


                            Bundle bundle = new Bundle();
                            bundle.putBundle("group", null);
                            bundle.putBundle("newsfeeditem", coverPhotoBean.toBundle());
                            bundle.putBoolean("status", status);
                            ApplicationPager.openDiscussionChatWithCardUi(ImageViewActivity.this, bundle);
                        }
                    });
                } catch (Exception e) {
                    commentClicked = false;
                    dismissProgressDialog();
                }
            }
        });
        thread.start();
    }

    /**
     * Follows the same loading and one-time retry flow as the Uri overload, but loads through
     * ImageHelper.displayDefaultAvtarWithListener. The retried link goes through the Uri overload
     * and its loader.
     */
    public void displayImage(final String data, final TouchImageView imageView) {
        ImageHelper.displayDefaultAvtarWithListener(data.toString(), imageView, new ImageLoadingListener() {

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                findViewById(R.id.loaderView).setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view,
                                          Bitmap loadedImage) {

                findViewById(R.id.loaderView).setVisibility(View.GONE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                if (getIntent().getBooleanExtra("live_chat_tamm", false) && !isS3BucketTried) {
                    String link = data.toString();
                    String[] linkParts = link.split("//");
                    String newLink = linkParts[0] + "//s3.amazonaws.com/" + linkParts[1];
                    displayImage(Uri.parse(newLink), imageView);
                    isS3BucketTried = true;
                } else {
                    try {

                        findViewById(R.id.loaderView).setVisibility(View.GONE);
                        showWarningDialog(getString(R.string.warning_msg_image_not_load));
                    } catch (Exception e) {

                    }
                }


            }

            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }
        });

    }
}
