package com.obvomex.ObvoMex.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.appcompat.widget.SearchView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdsManager;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.BillingManager;
import com.obvomex.ObvoMex.api.model.response.DealDetailBean;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.VerifyDetailBean;
import com.obvomex.ObvoMex.api.model.response.obvomex.FeaturedFeeds;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedResponse;
import com.obvomex.ObvoMex.audioplayer.AudioPlayerInterface;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.enums.GoLiveButtonOptionEnum;
import com.obvomex.ObvoMex.enums.LiveButtonShowOnEnum;
import com.obvomex.ObvoMex.listeners.FeedHeaderSetUp;
import com.obvomex.ObvoMex.listeners.MerchandiseFilterCallback;
import com.obvomex.ObvoMex.ui.activity.DealsDetailActivity;
import com.obvomex.ObvoMex.ui.activity.FeaturedFeedActivity;
import com.obvomex.ObvoMex.ui.activity.FeedActivity;
import com.obvomex.ObvoMex.ui.adapter.NewsFeedAdapterFeed;
import com.obvomex.ObvoMex.ui.adapter.OnSubItemClickListener;
import com.obvomex.ObvoMex.ui.adapter.OnSubItemLongClickListener;
import com.obvomex.ObvoMex.ui.fragment.dialog.IDialogListener;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.GroupClickListener;
import java.util.ArrayList;
import java.util.Arrays;

public class NewsFeedFragment extends BaseFragment implements
        View.OnClickListener,
        CompoundButton.OnCheckedChangeListener,
        SearchView.OnQueryTextListener,
        DrawerLayout.DrawerListener,
        NativeAdsManager.Listener,
        BillingManager.BillingListener,
        BillingManager.DeadObjectNotify,
        AudioPlayerInterface.AudioPlayerCallback,
        FeedHeaderSetUp,
        MerchandiseFilterCallback,
        NewsFeedAdapterFeed.SongChangeProgress,
        OnSubItemClickListener<Response>,
        OnSubItemLongClickListener<Response>, BaseFragment.DownloaderListener, IDialogListener, GroupClickListener {


    private Activity mActivity;
    public ImageView fab;
    private RecyclerView listView;
    private TextView tvNoContentIfHeaderShown;
    private ArrayList<String> cardTypes;
    private NewsFeedAdapterFeed adapter;

    //Handle a card's action: open the feed topic screen or switch to the card's tab
    private void redirectToCard(NewsFeedItem feedItem) {
        FeedActivity activity = (FeedActivity) getActivity();
        if (activity != null) {
            if (AppUtils.shouldOpenInFeedtopicScreen(feedItem)) {
                //Send user to feedtopic screen with related data
                FeaturedFeeds topic = AppSession.getInstance()
                        .getFeaturedFeedByID(feedItem.getThemeInfo().getId());

                Intent intent = new Intent(activity, FeaturedFeedActivity.class);
                // The tab name is the card type as text, and the whole card goes along as a
                // bundle, so the topic screen can rebuild the card.
                intent.putExtra("TAB_NAME", String.valueOf(feedItem.getType()));
                intent.putExtra("CARD_DATA", feedItem.toBundle());
                intent.putExtra("selected_featured_feed_id", feedItem.getThemeInfo().getId());
                intent.putExtra("selected_featured_feed_name", feedItem.getThemeInfo().getName());
                intent.putExtra("newsfeed_show_logo_or_title", topic.getLogo_title_toggle());
                intent.putExtra("newsfeed_show_logo_url", topic.getLogo_image());
                // Tells the topic screen which class opened it.
                intent.putExtra("extra_from_class", NewsFeedFragment.class.getName());
                intent.setFlags(android.R.id.background);
                startActivity(intent);
            } else {
                // A card whose type has no matching tab is ignored here, and nothing changes.
                if (activity.getTabOfSelectedCardType(feedItem.getType()) != null) {
                    activity.setFeedItem(feedItem);
                    if (adapter != null) {
                        // Clears the list, stops any feed audio and drops the pagination before
                        // the selected card is shown, so rows, playback and paging from the
                        // previous feed do not carry over.
                        adapter.clear();
                        this.killFeedAudioPlayer();
                        // Paging is reset to null so the next load starts from the first page.
                        adapter.setPagination(null);
                        if (tvNoContentIfHeaderShown != null) {
                            tvNoContentIfHeaderShown.setVisibility(View.GONE);
                        }
                        adapter.notifyDataSetChanged();
                    }
                    // Narrows the card type filter to just the selected card's type, so the feed
                    // that follows is built for that one type alone.
                    cardTypes = new ArrayList<>(Arrays.asList(new String[]{feedItem.getType()}));
                    activity.moveToSelectedPosition(feedItem.getType());

                    ArrayList<NewsFeedItem> cards = new ArrayList<>();
                    // Reads the item back from the activity just after setFeedItem stored it, so
                    // the single card shown is the one the activity now holds.
                    cards.add(((FeedActivity) mActivity).getFeedItem());

                    addHeader();

                    NewsFeedResponse newsFeedResponse = new NewsFeedResponse();
                    newsFeedResponse.setCards(cards);
                    // Passes a locally built response holding only the selected card, so the
                    // header card appears at once without waiting for a network reply; the null
                    // arguments mean no request context goes with it.
                    onNewsFeedResponse(newsFeedResponse, null, null);
                    // Only when the session holds no filtered feed cached for this type,
                    // lowercased, is the activity told that a request API call is needed.
                    if (AppSession.getInstance().getFeedsFilterByCardType(((FeedActivity) mActivity).getFeedItem().getType().toLowerCase()) == null) {
                        ((FeedActivity) mActivity).setRequestApiCalled(true);
                    }
                }
            }

        }
    }

    /**
     * Method for Self publish Button Visibility
     */
    private void setVisiblityOfSelfPublishButton() {
        // Returns early when the fragment is detached or no longer alive, because the Glide load
        // and view changes below need a live context and views.
        if (getActivity() == null || !isAlive()) {
            return;
        }

        VerifyDetailBean bean = AppDelegate.getInstance().getUserSelfPublishDetail();
        if (bean != null && bean.isCan_publish_content()) {
            // The button is shown only when the client setting places the live button on the feed,
            // either alone or on both screens.
            if (AppSession.getInstance()
                    .getObvoMexClient().getSelfPublishPostSetting().getLiveButtonShowOn() == LiveButtonShowOnEnum.FEED
                    ||
                    AppSession.getInstance().getObvoMexClient().getSelfPublishPostSetting().getLiveButtonShowOn() == LiveButtonShowOnEnum.BOTH) {

                // A custom image button is used only when the setting asks for one and gives a
                // non-empty image link; otherwise the default button is shown as it is.
                if (AppSession.getInstance().getObvoMexClient().getSelfPublishPostSetting().getGoLiveButtonOption() == GoLiveButtonOptionEnum.CUSTOM_BUTTON
                        && !TextUtils.isEmpty(AppSession
                        .getInstance()
                        .getObvoMexClient().getSelfPublishPostSetting().getLiveImageButtonLink())) {
                    // Size of the custom button in pixels, taken from 100dp; at a density of 2.0
                    // that is 200 pixels for both height and width.
                    int width = AppUtils.dpToPx(getContext(), 100);
                    // Padding is cleared so the round image fills the whole button.
                    fab.setPadding(0, 0, 0, 0);
                    Glide.with(getBaseActivity())
                            .load(AppSession
                                    .getInstance().getObvoMexClient().getSelfPublishPostSetting().getLiveImageButtonLink())
                            .asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    // The button stays hidden when no bitmap arrives, so a failed
                                    // load shows nothing rather than an empty button.
                                    if (resource == null) return;
                                    fab.getLayoutParams().height = width;
                                    fab.getLayoutParams().width = width;
                                    fab.setImageBitmap(AppUtils.createCircleBitmap(resource));
                                    // The button is made visible only after the image is ready, so
                                    // it never appears without its picture.
                                    fab.setVisibility(View.VISIBLE);
                                }
                            });
                } else {
                    fab.setVisibility(View.VISIBLE);
                }

                fab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        animateFAB();
                    }
                });
            }
        }
    }

    /**
     * Method to call get deal detail api
     */
    private void getDealDetail(final NewsFeedItem feedItem) {

        // The deal request runs on a separate thread so the network call does not block the UI
        // thread.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                // The content id is turned into a string by concatenating it with an empty string.
                Response response = RestContext.GetDealDetail(feedItem.getContent().getId() + "");
                if (response != null && response.isSuccess()) {
                    DealDetailBean dealBean = (DealDetailBean) response;
                    // A deal that is sold out shows the server's sold-out text rather than opening
                    // the detail screen.
                    if (dealBean.isIs_sold_out()) {
                        dismissProgressDialog();
                        showWarningDialog(dealBean.getSold_out_text());
                    } else {
                        feedItem.setDealDetailBean(dealBean);
                        Intent intent = new Intent(getActivity(), DealsDetailActivity.class);
                        // The card is passed to the detail screen as JSON, after the deal details
                        // have been attached to it.
                        intent.putExtra("extra_quiz_feed_item", ConversionHelper.objectToJson(feedItem));
                        dismissProgressDialog();
                        startActivity(intent);
                    }
                } else {
                    dismissProgressDialog();
                    //show message http status code as 406 mean deal is already expired
                    if (response != null) {
                        // An HTTP 406 status is read as an expired deal and shows that deal's own
                        // expired text; any other failure shows a general failure message.
                        if (response.getHttpStatusCode() != 406) {
                            showWarningDialog(getString(com.obvomex.ObvoMex.R.string.message_reset_password_fail));
                        } else {
                            showWarningDialog(feedItem.getContent().getDeal_expired_text());
                        }
                    }
                }
            }
        });
        t.start();

    }

    /**
     * Get the view holder at the given adapter position
     */
    public RecyclerView.ViewHolder getViewByPosition(int pos, RecyclerView listView) {
        // Chooses the cast by layout manager type, because a grid manager and a linear manager are
        // handled separately.
        if (this.listView.getLayoutManager() instanceof GridLayoutManager) {
            ((GridLayoutManager) listView.getLayoutManager()).findFirstVisibleItemPosition();
        } else {
            ((LinearLayoutManager) listView.getLayoutManager()).findFirstVisibleItemPosition();
        }

        // Returns null when no view holder is bound at that position, for example when the row is
        // off screen.
        return this.listView.findViewHolderForAdapterPosition(pos);
    }

    enum updateType {
        UPDTAE_PLAY_PAUSE, UPDATE_TIME, UPDATE_PROGRESS,
    }

    /**
     * Kinds of refresh a feed item can get after an action, such as a completed item or an expired
     * or sold-out deal.
     */
    public enum RefreshType {
        LIVE_CHAT_COMPLETE,

        COMPLETE_ITEM,
        DEAL_EXPIRED,
        DEAL_SOLD_OUT,
        REFRESH_LIKE_COMMENT_COUNT
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerOpened(View drawerView) {

    }

    @Override
    public void onDrawerClosed(View drawerView) {

    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onAdsLoaded() {


    }

    @Override
    public void onAdError(AdError adError) {
        // Ad load errors are only logged, with their code and message; the feed does not change.
        Log.e(" ## error", " error code: "
                + adError.getErrorCode() + " error msg : " + adError.getErrorMessage());
    }

    @Override
    public void onReady() {


    }

    @Override
    public void onPurchaseConsumed(BillingManager.Purchase data) {

    }

    @Override
    public void onPurchaseConsumeError(int errorCode) {

    }

    @Override
    public boolean doHandleLockAudio() {
        // Returns false, so this fragment does not take over handling of the audio lock.
        return false;
    }

    @Override
    public void onSongProgressSetZero(View view) {

    }

    @Override
    public void onGroupReadyForTracker(NewsFeedItem item) {

    }

    @Override
    public void resetPlayerInfo(int viewId) {

    }

    @Override
    public void onBufferingUpdate(int percent) {

    }

    @Override
    public void onAutoResume() {

    }

    @Override
    public void onConectionError() {

    }

    @Override
    public void onError(String error) {

    }

    @Override
    public void onDownloadCompletion() {

    }

    @Override
    public void onStartDownload() {

    }

    @Override
    public void showDownloadingOptions() {

    }

    @Override
    public void onShowProgress() {

    }

}
