/*
 * Shows a product screen above a video that keeps playing from a player shared across the app.
 * start() packs two feed items into the launch intent. onCreate reads the video item to fill the
 * title bar, puts a ProductVariantFragment built from all the extras into fl_container, and binds
 * the player held by ExoPlayerSingleton to this screen's view after a delay. onPause and onResume
 * toggle playback on that shared player, and onResume also refreshes the cart badge. onDestroy
 * cancels any pending bind and removes the player listener, and back presses go first to the
 * fragment shown in the container.
 */
package com.obvomex.ObvoMex.ui.activity;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.obvomex.FeaturedFeeds;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedThemeInfo;
import com.obvomex.ObvoMex.cart.ui.CartOrderConfirmationFragment;
import com.obvomex.ObvoMex.cart.ui.ShoppingCartActivity;
import com.obvomex.ObvoMex.chromecast.BaseCastAdvancedVideoPlayerActivity;
import com.obvomex.ObvoMex.chromecast.CastInterface;
import com.obvomex.ObvoMex.customexoplayer.ExoPlayerSingleton;
import com.obvomex.ObvoMex.ui.fragment.OrderConfirmationProductFragment;
import com.obvomex.ObvoMex.ui.fragment.ProductDetailsFragment;
import com.obvomex.ObvoMex.ui.fragment.ProductVariantFragment;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.KeyBoard;
import com.obvomex.ObvoMex.utils.KeyboardInterface;
import com.obvomex.ObvoMex.utils.SharedPref;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

public class VideoShoppingActivity extends BaseCastAdvancedVideoPlayerActivity implements View.OnClickListener, CastInterface, KeyboardInterface {

    /**
     * Extras key for the bundled video item; getIntentData reads the same literal string, so both
     * must stay in step.
     */
    public static final String VIDEO_NEWS_FEED_ITEM = "video_news_feed_item";
    private boolean keyboardListenersAttached = false;
    private ViewGroup rootLayout;
    boolean isOpened = false;
    boolean isShowKeyboardAnimated = false;
    boolean isHideKeyboardAnimated = false;
    /**
     * Built lazily by setKeyboardListener and kept, so removeKeyboardListener removes the same
     * instance that was added.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener;
    private NewsFeedItem videoNewsFeedItem;
    /**
     * Kept so onDestroy can detach it from the singleton player, which outlives this activity.
     */
    private Player.EventListener playerListener;
    /**
     * Runs the delayed player bind from setUpVideoPlayer; onDestroy clears its queue.
     */
    private final Handler playerHandler = new Handler();

    /**
     * Both items are serialized with toBundle, so neither argument may be null. The whole extras
     * bundle is later handed to ProductVariantFragment, so both items reach the fragment.
     */
    public static void start(Context context, NewsFeedItem newsFeedItem, NewsFeedItem videoNewsFeedItem){
        Intent intent = new Intent(context, VideoShoppingActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBundle("bundle_extras_key", newsFeedItem.toBundle());
        bundle.putBundle(VIDEO_NEWS_FEED_ITEM, videoNewsFeedItem.toBundle());
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Clearing pending callbacks stops the delayed bind from attaching the shared player to
        // this destroyed activity's view.
        playerHandler.removeCallbacksAndMessages(null);
        // Without this removal, the long-lived singleton player would keep calling this listener
        // and hold a reference to the finished activity.
        if (playerListener != null && ExoPlayerSingleton.getInstance().getPlayer() != null){
            ExoPlayerSingleton.getInstance().getPlayer().removeListener(playerListener);
        }
        removeKeyboardListener();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_shopping);
        rootLayout = (ViewGroup)findViewById(R.id.rootLayout);
        setCartIcon();
        ViewGroup root = (ViewGroup)findViewById(R.id.root);
        // Enabling CHANGING makes the layout animate size changes of its children, not only added
        // or removed views. The null check covers a layout that declares no transition.
        LayoutTransition transition1 = root.getLayoutTransition();
        if (transition1 != null){
            transition1.enableTransitionType(LayoutTransition.CHANGING);
        }

        ViewGroup rootLayout = (ViewGroup)findViewById(R.id.rootLayout);
        LayoutTransition transition2 = rootLayout.getLayoutTransition();
        if (transition2 != null){
            transition2.enableTransitionType(LayoutTransition.CHANGING);
        }

        // cross_btn is shown while the soft keyboard is open and set to GONE when it closes, so it
        // frees its space. The null checks cover layouts without that view.
        KeyboardVisibilityEvent.setEventListener(this, new KeyboardVisibilityEventListener(){
            @Override
            public void onVisibilityChanged(boolean isOpen) {
                if (isOpen) {
                    if (findViewById(R.id.cross_btn) != null){
                        findViewById(R.id.cross_btn).setVisibility(View.VISIBLE);
                    }
                } else {
                    if (findViewById(R.id.cross_btn) != null){
                        findViewById(R.id.cross_btn).setVisibility(View.GONE);
                    }
                }
            }
        });
        Intent intent = getIntent();
        // Must run before setTitleBar, which dereferences videoNewsFeedItem.
        getIntentData(intent);
        setTitleBar();
        // Passes the full extras, so the fragment receives both bundles stored by start(); replace
        // drops any fragment already in fl_container.
        ProductVariantFragment productVariantFragment = ProductVariantFragment.newInstance(intent.getExtras());
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.fl_container, productVariantFragment).commit();
        setUpVideoPlayer();
    }

    /**
     * Badge rule: a count of 0 hides it, 1 to 99 shows the number (for example 42 shows "42"), and
     * 100 or more shows "99+". Any exception, such as a missing session user, is caught and
     * printed, so the screen still opens.
     */
    private void setCartIcon(){
        try{
            FrameLayout cartIconLayout;
            ImageView cartIcon;
            cartIconLayout = (FrameLayout)findViewById(R.id.cartIcon);
            cartIcon = (ImageView)findViewById(R.id.cart_button_ic);
            cartIconLayout.setVisibility(View.VISIBLE);
            // Stored in the field so that updateCartCount can refresh the same view on resume.
            notification_count = findViewById(R.id.notification_count);
            int cartNotificationCount = AppSession.getInstance().getMainUser().getCart_count();
            if (cartNotificationCount == 0){
                notification_count.setVisibility(View.GONE);
            }
            else if (cartNotificationCount < 100){
                notification_count.setText(String.valueOf(cartNotificationCount));
                notification_count.setVisibility(View.VISIBLE);
            }
            else{
                notification_count.setText("99+");
            }

            if (AppSession.getInstance().getObvoMexClient() != null && AppSession.getInstance().getObvoMexClient().getShopping_cart() != null){
                // Loads the cart icon URL from the client config; if loading fails, the bundled
                // ic_cart drawable is shown.
                Glide.with(this).load(AppSession.getInstance().getObvoMexClient().getShopping_cart().getCart_icon()).error(R.drawable.ic_cart).into(cartIcon);
            }

            // This overrides the VISIBLE set earlier: the icon stays only when the client config
            // has a shopping cart that is enabled.
            if (AppSession.getInstance().getObvoMexClient() != null && AppSession.getInstance().getObvoMexClient().getShopping_cart() != null && AppSession.getInstance().getObvoMexClient().getShopping_cart().isEnabled()){
                cartIconLayout.setVisibility(View.VISIBLE);
            }
            else{
                cartIconLayout.setVisibility(View.GONE);
            }

            cartIconLayout.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    // The cart opens only when checkGuestUserWithWarning returns true; it is
                    // started for a result with request code 5 and an empty productBundle extra.
                    if (checkGuestUserWithWarning()){
                        Intent intent = new Intent(VideoShoppingActivity.this, ShoppingCartActivity.class);
                        Bundle bundle = new Bundle();
                        intent.putExtra("productBundle", bundle);
                        startActivityForResult(intent, 5);
                    }
                }
            });
            AppUtils.changeHeaderImageViewTintColor(this, cartIcon);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onShowKeyboard(int keyboardHeight){
    }

    @Override
    public void onHideKeyboard(){
    }

    /**
     * Uses a single global-layout listener from AppUtils, with this activity as its
     * KeyboardInterface. It is created on the first call and reused on later calls.
     */
    private void setKeyboardListener(){
        if (keyboardLayoutListener == null){
            keyboardLayoutListener = AppUtils.getGlobalLayoutListener(this, rootLayout, this);
        }
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
    }

    /**
     * Does nothing if the listener was never created.
     */
    private void removeKeyboardListener(){
        if (keyboardLayoutListener != null){
            rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutListener);
        }
    }

    private void getIntentData(Intent intent){
        // Rebuilds the NewsFeedItem from the bundle written by start(); the cast assumes
        // ConversionHelper returns that type.
        videoNewsFeedItem = (NewsFeedItem)ConversionHelper.objectFromBundle(intent.getBundleExtra("video_news_feed_item"));
    }

    /**
     * The title and logo come from the video item's theme info when it is present, otherwise from
     * the main theme saved in SharedPref. Any value still empty falls back to the community name
     * or icon URL. For example, a theme with a name but an empty logo keeps the theme name and
     * uses the community icon.
     */
    private void setTitleBar(){
        LinearLayout llToolbar = (LinearLayout)findViewById(R.id.ll_toolbar);
        TextView tvTitle = (TextView)findViewById(com.obvomex.RevoltSummit.R.id.tv_title);
        ImageView ivBack = (ImageView)findViewById(com.obvomex.RevoltSummit.R.id.iv_back);
        ImageView iv_logo = (ImageView)findViewById(R.id.iv_logo);
        AppUtils.changeHeaderBackgroundFromApi(this, llToolbar);
        AppUtils.changeHeaderImageViewTintColor(this, ivBack);
        AppUtils.setTextColorOnToggle(this, tvTitle);
        NewsFeedThemeInfo newsFeedThemeInfo = videoNewsFeedItem.getThemeInfo();
        String title_name = null;
        String logo_image = null;
        if (newsFeedThemeInfo != null){
            title_name = videoNewsFeedItem.getThemeInfo().getName();
            logo_image = videoNewsFeedItem.getThemeInfo().getLogo_image();
        }
        else{
            FeaturedFeeds featuredFeeds = SharedPref.getInstance(getBaseContext()).getMainThemeInfoObject();
            if (featuredFeeds != null){
                title_name = featuredFeeds.getName();
                logo_image = featuredFeeds.getLogo_image();
            }
        }
        if (TextUtils.isEmpty(title_name)){
            title_name = AppSession.getInstance().getCommunity().getName();
        }
        if (TextUtils.isEmpty(logo_image)){
            logo_image = AppSession.getInstance().getCommunity().getIconUrl();
        }
        tvTitle.setText(title_name);
        // RESULT makes Glide cache the decoded, transformed image rather than the source data.
        Glide.with(this).load(logo_image).diskCacheStrategy(DiskCacheStrategy.RESULT).into(iv_logo);
        // The back icon goes through onClick, so it reaches onBackPressed and the fragment back
        // handling.
        ivBack.setOnClickListener(this);
    }

    /**
     * Only when the singleton already has a player does this add a listener and post the bind.
     * When playback ends, the listener pauses any active Chromecast session and marks the video
     * finished on the singleton.
     */
    private void setUpVideoPlayer(){
        final SimpleExoPlayerView playerView = (SimpleExoPlayerView)findViewById(R.id.player_view);
        playerView.setUseController(true);
        if (ExoPlayerSingleton.getInstance().getPlayer() != null){
            playerListener = new Player.EventListener(){
                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState){
                    if (playbackState == Player.STATE_ENDED){
                        if (checkIsChromeCastPlaying()){
                            pauseChromeCast();
                        }
                        if (ExoPlayerSingleton.getInstance().getPlayer() != null){
                            ExoPlayerSingleton.getInstance().setVideoFinished(true);
                        }
                    }
                }
            };
            ExoPlayerSingleton.getInstance().getPlayer().addListener(playerListener);
            // Binding happens after a 1000 ms delay and reads the singleton again at that moment.
            // If the player was cleared in between, nothing is bound.
            playerHandler.postDelayed(() -> {
                if (ExoPlayerSingleton.getInstance().getPlayer() == null){
                    return;
                }
                playerView.setPlayer(ExoPlayerSingleton.getInstance().getPlayer());
                // The player was created elsewhere, so its output must be pointed at this view's
                // surface before it can show here.
                ExoPlayerSingleton.getInstance().getPlayer().setVideoSurfaceView((SurfaceView)playerView.getVideoSurfaceView());
                ExoPlayerSingleton.getInstance().getPlayer().setPlayWhenReady(true);
                playerView.invalidate();
            }, 1000);
        }
    }

    @Override
    public void startConnectingToChromeCast(boolean start){
    }

    @Override
    public void startChromeCastConnecting(){
    }

    @Override
    public void onCastDeviceConnected(){
    }

    @Override
    public void onCastDeviceDisconnected(){
    }

    @Override
    public void onClick(View v){
        int id = v.getId();
        if (id == com.obvomex.RevoltSummit.R.id.iv_back){
            onBackPressed();
        }
    }

    @Override
    public void seekBarCastingCurrentStatus(long milliseconds){
    }

    @Override
    protected void refreshLikeBarUI(NewsFeedItem item){
    }

    @Override
    public void setSelectedCastPosition(){
    }

    @Override
    protected void onPause(){
        super.onPause();
        // Only pauses: the player belongs to the singleton and onResume starts it again.
        if (ExoPlayerSingleton.getInstance().getPlayer() != null){
            ExoPlayerSingleton.getInstance().getPlayer().setPlayWhenReady(false);
        }
    }

    @Override
    protected void onResume(){
        super.onResume();
        if (ExoPlayerSingleton.getInstance().getPlayer() != null){
            ExoPlayerSingleton.getInstance().getPlayer().setPlayWhenReady(true);
        }
        KeyBoard.hide(this);
        // Refreshing here picks up cart changes made on the cart screen opened from the icon.
        if (AppSession.getInstance().getObvoMexClient() != null && AppSession.getInstance().getObvoMexClient().getShopping_cart() != null && AppSession.getInstance().getObvoMexClient().getShopping_cart().isEnabled()){
            updateCartCount();
        }
    }

    /**
     * Assigned in setCartIcon; it stays null if that method failed before finding the view, and
     * then updateCartCount does nothing.
     */
    private TextView notification_count = null;

    /**
     * Uses the same thresholds as the badge set-up: 0 hides it, under 100 shows the count,
     * otherwise "99+"; errors are caught and printed.
     */
    private void updateCartCount(){
        try{
            if (AppSession.getInstance().getObvoMexClient() != null && AppSession.getInstance().getObvoMexClient().getShopping_cart() != null && AppSession.getInstance().getObvoMexClient().getShopping_cart().isEnabled()){
                if (notification_count != null){
                    MainUser mainUser = AppSession.getInstance().getMainUser();
                    int cartNotificationCount = mainUser.getCart_count();
                    if (cartNotificationCount == 0){
                        notification_count.setVisibility(View.GONE);
                    }
                    else if (cartNotificationCount < 100){
                        notification_count.setText(String.valueOf(mainUser.getCart_count()));
                        notification_count.setVisibility(View.VISIBLE);
                    }
                    else{
                        notification_count.setText("99+");
                        notification_count.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed(){
        // For the three fragment types listed, the fragment handles back and super is not called;
        // any other content falls through to default handling.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fl_container);
        if (fragment instanceof ProductDetailsFragment){
            ((ProductDetailsFragment)fragment).onBackPressed();
        }
        else if (fragment instanceof OrderConfirmationProductFragment){
            ((OrderConfirmationProductFragment)fragment).onBackPressed();
        }
        else if (fragment instanceof CartOrderConfirmationFragment){
            ((CartOrderConfirmationFragment)fragment).onBackPressed();
        }
        else{
            super.onBackPressed();
        }
    }

    /**
     * Values the cast base class asks for; this screen returns null or 0 for each.
     */
    @Override
    public String getMethodId(){
        return null;
    }

    @Override
    public int getPageNo(){
        return 0;
    }

    @Override
    public String getEndPointMethodName(){
        return null;
    }

    @Override
    public NewsFeedItem getFirstCardItem(){
        return null;
    }

    @Override
    public int getStartCastingPos(){
        return 0;
    }
}
