/*
 * Plays a news feed item's video next to its live comment list and adapts the screen to the device
 * orientation. onCreate reads the item from the intent, sizes the two fragment containers and
 * installs a custom action bar; half a second later it runs updateLayout, and
 * onConfigurationChanged runs it again on each rotation. Portrait uses the toolbar's custom view
 * and always shows the comments. Landscape goes full screen with an overlay bar whose comment
 * button toggles the list. initActionbarViews points the shared icon fields at whichever bar is
 * current, so later icon updates and clicks act on that bar.
 */
package com.obvomex.ObvoMex.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.api.model.response.obvomex.ObvoMexClient;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.ui.fragment.LiveCommentingVideoCommentListFragment;
import com.obvomex.ObvoMex.ui.fragment.LiveCommentingVideoPlayFragment;
import com.obvomex.ObvoMex.utils.ActionBarUtils;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.OnItemRefreshListener;
import com.obvomex.ObvoMex.utils.StringUtils;

public class LiveCommentingVideoActivity extends BaseActivity implements View.OnClickListener, LiveCommentingVideoPlayFragment.VideoZoomListertenerCallback {

    /**
     * Item shown on this screen, built in onCreate from the intent's "newsfeeditem" bundle; like
     * and favorite requests update it, and refreshLikeUI reads it.
     */
    private NewsFeedItem newsFeedItem;
    /**
     * These icon fields, tvLikeCount and ivHideComments always point into the bar last passed to
     * initActionbarViews, either the portrait custom view or the landscape overlay.
     */
    private ImageView ivFavorite, videoScaleIcon,icon_question,like_icon;
    private TextView tvLikeCount;
    private ImageView ivHideComments;
    /**
     * Main-thread handler for the delayed first layout pass; onDestroy clears its pending
     * messages.
     */
    private Handler updateUIHandler = new Handler();
    private LiveCommentingVideoPlayFragment liveCommentingVideoPlayFragment;
    private View videoFragment;
    private View commentFragment;
    /**
     * Last cropping state reported by the video fragment; it decides whether the scale button
     * zooms in or out and which scale icon is shown.
     */
    private boolean scaleTypeWithCropping;
    private View overlay_actionbar;
    private View portraitView;
    /**
     * Starts false, so the first landscape layout hides the comment list. It survives rotations
     * and changes only when the hide-comments button is tapped.
     */
    private boolean landscapeCommentsVisible;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_commenting_video);
        AppUtils.changeStatusBarStuff(this);

        // Requires the launching intent to carry a "newsfeeditem" bundle extra; without extras,
        // getExtras() returns null and this line throws.
        newsFeedItem = (NewsFeedItem) ConversionHelper.objectFromBundle(getIntent().getExtras().getBundle("newsfeeditem"));
        overlay_actionbar = findViewById(R.id.ovrlay_actionbar);
        videoFragment = findViewById(R.id.fragment_commenting_videoplayer);
        // The fragment is looked up by the same container id as videoFragment, so the view and the
        // fragment refer to the same player.
        liveCommentingVideoPlayFragment = (LiveCommentingVideoPlayFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_commenting_videoplayer);
        commentFragment = findViewById(R.id.fragment_commentlist);
        // Applies the portrait sizes before the first layout pass; updateLayout corrects them if
        // the device is already in landscape.
        setHeightOfCommentFragment(false);

        setCustomActionBar();
        // Registers this activity so the player reports crop changes through
        // isVideoScaledWithCropping, which keeps the scale icon in sync.
        liveCommentingVideoPlayFragment.setVideoCallback(this);
        // The first orientation-specific layout runs 500 ms after creation on the main thread.
        // onDestroy removes this runnable, so it does not fire after the activity is gone.
        updateUIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateLayout(getResources().getConfiguration());
            }
        }, 500);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The framework calls this instead of recreating the activity only when the activity
        // handles the change itself, so every rotation goes through updateLayout.
        updateLayout(newConfig);
    }

    private void updateLayout(Configuration newConfig) {
        LiveCommentingVideoCommentListFragment liveCommentingVideoCommentListFragment = (LiveCommentingVideoCommentListFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_commentlist);
        // Copies the item's commenting flag into the comment list on every layout pass, not only
        // once.
        liveCommentingVideoCommentListFragment.setCommentingEnabled(newsFeedItem.isCommentingOn());
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

            setHeightOfCommentFragment(true);
            // Must run before ivHideComments is touched below, because hideActionBar rebinds the
            // icon fields to the overlay bar's views.
            hideActionBar();

            //Full Screen
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            // FLAG_FULLSCREEN hides the status bar. makevisibleStatusBar clears the same bit when
            // the screen returns to portrait.
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            //Hide Navigation
            hideNevigation(findViewById(android.R.id.content).getRootView());

            //Hide comments
            ivHideComments.setVisibility(View.VISIBLE);
            // Restores the landscape toggle state: a primary-color tint means the comments are
            // shown, and white means they are hidden.
            if (landscapeCommentsVisible) {
                commentFragment.setVisibility(View.VISIBLE);
                ivHideComments.setColorFilter(AppUtils.getObvomexPrimaryColorCms(this));

            } else {
                ivHideComments.setColorFilter(Color.WHITE);
                commentFragment.setVisibility(View.GONE);
            }

            if (liveCommentingVideoCommentListFragment != null)
                liveCommentingVideoCommentListFragment.updateViewOnConfigrationChanged(true);

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

            setHeightOfCommentFragment(false);

            // Portrait swaps the overlay back for the real action bar and rebinds the icon fields
            // to portraitView, so clicks reach the visible bar.
            overlay_actionbar.setVisibility(View.GONE);
            ActionBarUtils.show(this);
            initActionbarViews(portraitView);

            makevisibleStatusBar();

            // In portrait the toggle button is removed and the list is forced visible, but
            // landscapeCommentsVisible is left unchanged for the next rotation.
            ivHideComments.setVisibility(View.GONE);
            commentFragment.setVisibility(View.VISIBLE);

            if (liveCommentingVideoCommentListFragment != null)
                liveCommentingVideoCommentListFragment.updateViewOnConfigrationChanged(false);
        }
    }

    private void hideNevigation(View decorView) {
        // With immersive sticky, a swipe shows the navigation bar only briefly, and it hides again
        // without the app having to reset these flags.
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(uiOptions);
    }

    private void makevisibleStatusBar() {
        // View.VISIBLE has the value 0, the same as SYSTEM_UI_FLAG_VISIBLE, so this clears the
        // hide-navigation and immersive flags set by hideNevigation.
        findViewById(android.R.id.content).getRootView().setSystemUiVisibility(View.VISIBLE);
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Clears only the fullscreen bit and leaves the other window flags as they are.
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
    }

    /**
     * Sizes are fractions of the current display height, which already reflects the orientation.
     * For example, a 2000 px portrait height gives comments 1000 px and video 700 px, and in
     * landscape the comments get half the landscape height while the video fills its parent.
     */
    private void setHeightOfCommentFragment(boolean isLandscape) {
        RelativeLayout.LayoutParams videoFragmentParams = (RelativeLayout.LayoutParams) videoFragment.getLayoutParams();
        RelativeLayout.LayoutParams commentFragmentParams = (RelativeLayout.LayoutParams) commentFragment.getLayoutParams();

        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;


        if (isLandscape) {
            commentFragmentParams.height = (int) (height * 0.50);
            videoFragmentParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

        } else {
            commentFragmentParams.height = (int) (height * 0.50);
            videoFragmentParams.height =  (int) (height * 0.35);
        }
    }

    /**
     * The custom view is placed inside a Toolbar, so its parent can be cast to Toolbar. Zeroing
     * that parent's padding and content insets lets the custom bar span the full width.
     */
    private void setCustomActionBar() {
        overlay_actionbar.setVisibility(View.GONE);
        LayoutInflater inflater = LayoutInflater.from(this);
        portraitView = inflater.inflate(R.layout.live_commenting_custom_actionbar, null);
        ActionBarUtils.setCustomView(this, portraitView);
        ActionBarUtils.setDisplayShowCustomEnabled(this, true);
        Toolbar parent = (Toolbar) portraitView.getParent();
        parent.setPadding(0, 0, 0, 0);
        parent.setContentInsetsAbsolute(0, 0);
        // The title is emptied so only the custom view's icons appear in the bar.
        ActionBarUtils.setTitle(this, "");
        initActionbarViews(portraitView);
        AppUtils.setStatusBarStuffBlack(this);
        makevisibleStatusBar();
    }

    private void hideActionBar() {
        ActionBarUtils.hide(this);
        overlay_actionbar.setVisibility(View.VISIBLE);
        // bringToFront draws the overlay above the full-screen video that shares its parent.
        overlay_actionbar.bringToFront();
        initActionbarViews(overlay_actionbar);

    }

    /**
     * Both bar layouts must contain every id looked up here; a missing id gives null, and the
     * setOnClickListener calls would throw. The parameter shadows the field and can be either bar.
     */
    private void initActionbarViews(View portraitView) {
        ImageView ivLiveIcon = portraitView.findViewById(R.id.ivlive_icon);
        ImageView ivMenu = portraitView.findViewById(R.id.ivCardActionMenu);
        ImageView ivBack = portraitView.findViewById(R.id.toolbar_back_btn);
        like_icon = portraitView.findViewById(R.id.ivLike);
        ivFavorite = portraitView.findViewById(R.id.ivFavorite);
        videoScaleIcon = portraitView.findViewById(R.id.ivScaleVideo);
        icon_question = portraitView.findViewById(R.id.live_commenting_question);
        tvLikeCount = portraitView.findViewById(R.id.tvlike_count);
        ivHideComments = portraitView.findViewById(R.id.ivHideComments);


        ivMenu.setOnClickListener(this);
        like_icon.setOnClickListener(this);
        ivFavorite.setOnClickListener(this);
        videoScaleIcon.setOnClickListener(this);
        icon_question.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        ivHideComments.setOnClickListener(this);
        // The question button appears only when the item's content enables it; otherwise it is
        // removed from layout.
        if(newsFeedItem!=null && newsFeedItem.getContent().isEnable_question_button()){
            icon_question.setVisibility(View.VISIBLE);
        }else {
            icon_question.setVisibility(View.GONE);
        }
        if(newsFeedItem!=null && newsFeedItem.getContent().showPinchIcon())
            videoScaleIcon.setVisibility(View.VISIBLE);
        else
        videoScaleIcon.setVisibility(View.GONE);

        refreshLikeUI();

        ObvoMexClient obvoMexClient = AppSession.getInstance().getObvoMexClient();
        ImageLoader.getInstance().loadImageSync(obvoMexClient.getLive_streaming_icon());
        // The live badge is shown only for items whose content enables live streaming. Glide then
        // loads the client's live-streaming icon into it.
        ivLiveIcon.setVisibility(newsFeedItem.getContent().isEnable_live_streaming() ? View.VISIBLE : View.GONE);

        Glide.with(LiveCommentingVideoActivity.this).load(AppDelegate.getInstance().getObvomexClient().getLive_streaming_icon()).diskCacheStrategy(DiskCacheStrategy.RESULT).into(ivLiveIcon);

        AppUtils.changeLikeCommentShareOnCondition(like_icon, null, ivMenu, ivFavorite);
        // Icon images, tints and the scale icon are reapplied on each call because the bar passed
        // in may have fresh views.
        setCommenticon();
        updateScaleIcon();
    }

    private void setCommenticon() {

        // Defaults to 0, and any exception while reading the client icon is swallowed and leaves
        // 0. Only icon_value 1 selects the new icon set; every other value keeps the older
        // drawables.
        int iconType = 0;
        try {
            if(AppSession.getInstance().getObvoMexClient().getClient_icon() !=null)
                iconType = AppSession.getInstance().getObvoMexClient().getClient_icon().getIcon_value();
        } catch (Exception e) {
        }
        boolean isNewIcon = iconType == 1 ? true : false;
        icon_question.setImageResource( isNewIcon ? R.drawable.ic_icon_question : R.drawable.ic_combined_shape);
        ivHideComments.setImageResource( isNewIcon ? R.drawable.comment_new : R.drawable.discussion_post_icon_comment);
        like_icon.setImageResource( isNewIcon ? R.drawable.like_new : R.drawable.discussion_post_icon_like);
        ivFavorite.setImageResource( isNewIcon ? R.drawable.ic_favorite_new : R.drawable.ic_favorite);

    }

    /**
     * Called after every like or favorite response as well as on each rebinding. It retints icons
     * from the item's state and broadcasts that state.
     */
    private void refreshLikeUI() {

        if (newsFeedItem != null && tvLikeCount != null) {
            // With zero likes, the count text is cleared.
            if (this.newsFeedItem.getLikes_count() != 0) {
                this.tvLikeCount.setText(StringUtils.formatRelativeNumber(this.newsFeedItem.getLikes_count()));
            } else {
                this.tvLikeCount.setText("");
            }

            // A has_liked value of 1 marks the current user's like; any other value leaves the
            // icon white.
            if (this.newsFeedItem.getHas_liked() == 1) {
                like_icon.setColorFilter(AppUtils.getObvomexPrimaryColorCms(this));
            } else {
                like_icon.setColorFilter(Color.WHITE);

            }
        }

        if (this.newsFeedItem.is_favorite()) {
            ivFavorite.setColorFilter(AppUtils.getObvomexPrimaryColorCms(this));
        } else {
            ivFavorite.setColorFilter(Color.WHITE);
        }
        // Sends the action only while the activity is alive. Receivers of the action get the item
        // id, counts, like and favorite state, like type, like frequency as JSON and the liked-by
        // users.
        if(!isDestroyed()) {
            Intent intent = new Intent("com.obvomex.ObvoMex.intent.action.ACTION_UPDATE_LIKE_COMMENT");
            intent.putExtra("itemID", this.newsFeedItem.getId());
            intent.putExtra("comment_count", this.newsFeedItem.getTotalComments());
            intent.putExtra("is_liked", this.newsFeedItem.getHas_liked());
            intent.putExtra("like_count", this.newsFeedItem.getLikes_count());
            intent.putExtra("is_favorite", this.newsFeedItem.is_favorite());
            intent.putExtra("like_type", this.newsFeedItem.getLikeType().getTypeName());
            intent.putExtra("like_frequency", ConversionHelper.objectToJson(this.newsFeedItem.getLikeFrequency()));
            intent.putParcelableArrayListExtra("liked_by", this.newsFeedItem.getLikedByUsers());
            sendBroadcast(intent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
             case R.id.ivCardActionMenu:
                // Guests get the warning from checkGuestUserWithWarning and nothing else happens;
                // the favorite case below has no such check.
                if (!checkGuestUserWithWarning())
                    return;
                showCardMenu(newsFeedItem, findViewById(R.id.linear_root), v);
                break;
            case R.id.ivLike:
                if (!checkGuestUserWithWarning())
                    return;
                requestLike(newsFeedItem, new OnItemRefreshListener() {
                    @Override
                    public void onItemRefresh(NewsFeedItem newsFeedItem) {
                        refreshLikeUI();
                    }
                });
                break;
            case R.id.ivFavorite:
                // The current favorite flag picks the request, so each tap toggles it; the UI is
                // refreshed only when the request calls back.
                if (newsFeedItem.is_favorite()) {
                    requestUnFavorite(newsFeedItem, new OnItemRefreshListener() {
                        @Override
                        public void onItemRefresh(NewsFeedItem newsFeedItem) {
                            refreshLikeUI();
                        }
                    });
                } else {
                    requestFavorite(this, newsFeedItem, new OnItemRefreshListener() {
                        @Override
                        public void onItemRefresh(NewsFeedItem newsFeedItem) {
                            refreshLikeUI();
                        }
                    });
                }
                break;
            case R.id.ivScaleVideo:
                // Zooms out when the player last reported cropping, otherwise zooms in. The icon
                // changes when the fragment calls back, not here.
                if (scaleTypeWithCropping)
                    liveCommentingVideoPlayFragment.zoomOut();
                else
                    liveCommentingVideoPlayFragment.zoomIn();
                break;
            case R.id.live_commenting_question:
                Intent intent = new Intent(this, SubmitQuestionActivity.class);
                // Passes the item's question email and title to the question screen.
                intent.putExtra("email", newsFeedItem.getContent().getLive_question_email());
                intent.putExtra("title", newsFeedItem.getContent().getTitle());
                startActivity(intent);
                break;

            case R.id.toolbar_back_btn:
                finish();
                break;
            case R.id.ivHideComments:
                // This button is visible only in landscape. The flag is flipped after the views
                // change, so it always matches what is shown.
                if(landscapeCommentsVisible){
                    commentFragment.setVisibility(View.GONE);
                    ivHideComments.setColorFilter(Color.WHITE);
                }else {
                    commentFragment.setVisibility(View.VISIBLE);
                    ivHideComments.setColorFilter(AppUtils.getObvomexPrimaryColorCms(this));
                }
                landscapeCommentsVisible = !landscapeCommentsVisible;
                break;
        }
    }

    @Override
    protected void onDestroy() {
        updateUIHandler.removeCallbacksAndMessages(null);
        // When the item belongs to a schedule entry, its join time is updated with false as the
        // activity closes.
        if (newsFeedItem != null && newsFeedItem.getScheduleBuilderItemId() != null)
            RestContext.updateScheduleEventJoinTime(newsFeedItem.getScheduleBuilderItemId(), false);
        super.onDestroy();
    }

    @Override
    public void isVideoScaledWithCropping(boolean scaledWithCropping) {
        scaleTypeWithCropping = scaledWithCropping;
        // The icon shows scale-in while the video is cropped and scale-out otherwise.
        updateScaleIcon();
    }

    private void updateScaleIcon() {
        videoScaleIcon.setImageResource(scaleTypeWithCropping ? R.drawable.icon_scalein : R.drawable.icon_scaleout);
    }
}
