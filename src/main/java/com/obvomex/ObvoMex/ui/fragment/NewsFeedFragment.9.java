package com.obvomex.ObvoMex.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.ralvotor.activities.VrDetailsActivity;
import com.facebook.ads.NativeAdsManager;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.BillingManager;
import com.obvomex.ObvoMex.Constants;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.obvomex.AccessControlBean;
import com.obvomex.ObvoMex.api.model.response.obvomex.FeaturedFeeds;
import com.obvomex.ObvoMex.api.model.response.obvomex.FeedFilter;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.api.model.response.obvomex.SubscriptionControlBean;
import com.obvomex.ObvoMex.api.model.response.obvomex.ObvoMexClient;
import com.obvomex.ObvoMex.audioplayer.AudioPlayerInterface;
import com.obvomex.ObvoMex.listeners.FeedHeaderSetUp;
import com.obvomex.ObvoMex.listeners.MerchandiseFilterCallback;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.ui.activity.DialogActivity;
import com.obvomex.ObvoMex.ui.activity.FeedActivity;
import com.obvomex.ObvoMex.ui.activity.ImageViewActivity;
import com.obvomex.ObvoMex.ui.adapter.NewsFeedAdapterFeed;
import com.obvomex.ObvoMex.ui.adapter.OnSubItemClickListener;
import com.obvomex.ObvoMex.ui.adapter.OnSubItemLongClickListener;
import com.obvomex.ObvoMex.ui.fragment.dialog.IDialogListener;
import com.obvomex.ObvoMex.utils.ActionBarUtils;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ContentAccessUtil;
import com.obvomex.ObvoMex.utils.GoogleAnalyticsProvider;
import com.obvomex.ObvoMex.utils.GroupClickListener;
import com.obvomex.ObvoMex.utils.SharedPref;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.ObvomexPrefs;
import java.util.ArrayList;

public class NewsFeedFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, SearchView.OnQueryTextListener, DrawerLayout.DrawerListener, NativeAdsManager.Listener,
        BillingManager.BillingListener, BillingManager.DeadObjectNotify,
        AudioPlayerInterface.AudioPlayerCallback, FeedHeaderSetUp, MerchandiseFilterCallback, NewsFeedAdapterFeed.SongChangeProgress, OnSubItemClickListener<Response>, OnSubItemLongClickListener<Response>, BaseFragment.DownloaderListener, IDialogListener, GroupClickListener {

    private View newsFeedHeaderLayout;
    private FeedActivity feedActivity;
    private FeaturedFeeds mainFeedThemeInfo;

    private Activity mActivity;

    private NewsFeedAdapterFeed adapter;
    private View loaderView;
    private MenuItem searchMenuItem;
    private SearchView searchView;
    private String searchQuery;
    private boolean isSearched;

    private RecyclerView listView;
    private ImageView imgHeroImageOverlayStrip;
    private boolean hasVideoPlayed;
    private Handler videoPlayHandler;
    private boolean isVideoPlayerAlreadyOpen;
    /**
     * Cleared one second after a player launch is posted in playVideo, so taps that arrive inside
     * that window are dropped instead of opening a second player.
     */
    private Runnable videoPlayerRunnable = new Runnable() {
        @Override
        public void run() {
            isVideoPlayerAlreadyOpen = false;
        }
    };


    /**
     * The same token goes to requestSkuDetails and requestPurchase. It is derived from this
     * instance's hash code, so billing callbacks can be matched to this fragment.
     */
    private int billingManagerRequestToken = this.hashCode();
    private ArrayList<String> arrayListProductIdNotHavingSku = new ArrayList<>();
    /**
     * Set to true when fetchSkuDetailAgain sends its request.
     */
    private boolean isFetchingSkuDetailAgain;


    /**
     * Sends a video card to one of three places, checked in this order. Live commenting goes to
     * the discussion. A non-VR video goes to the in-app player. Anything else goes to
     * VrDetailsActivity.
     */
    private void playVideo(final NewsFeedItem item) {
        hasVideoPlayed = false;
        // Coins are rewarded only for signed-in users and only when the client config has coin
        // values. The reward is given before the branch, so it applies to all three paths.
        if (!AppSession.getInstance().getMainUser().isGuest() && AppSession.getInstance().getObvoMexClient().getCoin_earned() != null)
            getBaseActivity().rewardCoins(AppSession.getInstance().getObvoMexClient().getCoin_earned().getWatch_video(), item.getType(), "", false, false, 6);

        //Amplitude Event
        AppUtils.attachAmplitudeAnalyticsVideo(item);

        String videoUrl = item.getContent().getUrl();
        if (item.getContent().isLive_commentingEnable()) {
            openDiscussion(item, false);
        } else if (!item.getContent().isVREnabled()) {
            // This guard and videoPlayerRunnable reject repeated taps within one second of a
            // launch.
            if (!isVideoPlayerAlreadyOpen) {
                isVideoPlayerAlreadyOpen = true;
                videoPlayHandler.postDelayed(videoPlayerRunnable, 1000);
                showProgressDialog(R.string.dialog_msg_wait);

                AppUtils.playVideo(item, mActivity, this);

            }
        } else {
            AppDelegate.getInstance().getGoogleAnalyticsProvider().sendGAEvent(GoogleAnalyticsProvider.VIDEO_ENGAGEMENT_CATEGORY, GoogleAnalyticsProvider.VIDEO_ENGAGEMENT_ACTION_START, item.getMeta_tags().getLableValue("V_" + item.getContent().getId()));
            AppUtils.sendEngagedevent(mActivity, null, item);
            ObvoMexClient obvomexClient = AppDelegate.getInstance().getObvomexClient();
            boolean isLiveStreaming = item.getContent().isEnable_live_streaming();
            Intent intent = new Intent(getActivity(), VrDetailsActivity.class);
            intent.putExtra("extra_vr_video_url", videoUrl);
            intent.putExtra("extra_stereoscopic_url", item.getContent().getStereoscopic_url());
            intent.putExtra("vr_thumbnail_url", item.getContent().getImages().getThumbnail().getOriginalUrl());
            intent.putExtra("vr_video_file_title", item.getContent().getTitle());
            intent.putExtra("vr_description", item.getContent().getCaption());
            intent.putExtra("extra_card_id", item.getId());
            intent.putExtra("is_live_streaming", isLiveStreaming);
            // mainFeedThemeInfo is dereferenced here without a null check, so the VR path assumes
            // the feed theme is already loaded.
            intent.putExtra("primary_color", mainFeedThemeInfo.getHeader_theme_color());
            intent.putExtra("obvomex_primary_color_cms", AppUtils.getObvomexPrimaryColorCms(getContext()));
            intent.putExtra("client_name", getString(R.string.client_name));
            intent.putExtra("aap_enable_vr", Constants.IS_AAP_ENABLED);
            AppUtils.setExtraIntentInVR(intent, getContext());
            // An audio card id of 0 is treated the same as having no linked card, and 0 is what
            // gets sent.
            if (item.getVr_linking_card() != null && item.getVr_linking_card().getAudio_card() != 0) {
                intent.putExtra("audio_card_id", item.getVr_linking_card().getAudio_card());
            } else {
                intent.putExtra("audio_card_id", 0);
            }
            if (item.getThemeInfo() != null && item.getThemeInfo().getLogo_image() != null) {
                intent.putExtra("extra_app_avtar_icon", item.getThemeInfo().getLogo_image());
                // The card's own topic id is sent only when the card belongs to a theme other than
                // the main feed's, compared by name ignoring case. Otherwise -1 is sent. The extra
                // is omitted entirely when the card has no theme or no logo.
                if (((mainFeedThemeInfo == null) && (item.getThemeInfo() != null)) || ((mainFeedThemeInfo != null) && (item.getThemeInfo() != null) && (!StringUtils.isBlank(item.getThemeInfo().getName()))) && (!item.getThemeInfo().getName().equalsIgnoreCase(mainFeedThemeInfo.getName())))
                    intent.putExtra("extra_feed_topic_id", item.getThemeInfo().getId());
                else
                    intent.putExtra("extra_feed_topic_id", -1);
            }
            if (obvomexClient != null) {
                intent.putExtra("live_streaming_icon", obvomexClient.getLive_streaming_icon());
                intent.putExtra("vr_alert_icon", obvomexClient.getVr_alert_icon());
                intent.putExtra("vr_alert_description", obvomexClient.getVr_alert_description());
                intent.putExtra("extra_avtar_image_shape", obvomexClient.getShape().toString());
            }
            if (AppSession.getInstance() != null && AppSession.getInstance().getObvoMexClient() != null && AppSession.getInstance().getObvoMexClient().getAppThemeColor() != null)
                intent.putExtra("app_theme_color", AppSession.getInstance().getObvoMexClient().getAppThemeColor());

            startActivity(intent);
        }
    }

    /**
     * Handles social cards by their content action: "link", "video" or "photo", compared ignoring
     * case. Any other action does nothing.
     */
    private void playVideoSocial(NewsFeedItem item) {

        FeedFilter filter = AppSession.getInstance().getFeedsFilterByCardType(item.getType());
        if (item.getContent().getAction().equalsIgnoreCase("link")) {
            // If the card type's filter does not lock photos to content, the card's image opens
            // full screen. A card with child_card_type 1 uses card_image, and other cards use the
            // large discussion photo URL. If the filter is missing or locked, the content URL
            // opens instead.
            if (filter != null && filter.isLockPhotoToContent() == false) {
                Intent intent = new Intent(getActivity(), ImageViewActivity.class);
                intent.setData(Uri.parse(item.getContent().getChild_card_type() == 1 ? item.getContent().getCard_image(): item.getAftyDiscussionImageUrlForLargePhoto()));
                startActivity(intent);
            } else {
                // The link opens only when the URL is present and the client has coin
                // configuration, even though no coins are awarded on this path.
                if (item.getContent() != null && !StringUtils.isBlank(item.getContent().getUrl()) && AppSession.getInstance().getObvoMexClient().getCoin_earned() != null) {
                    openLink(getBaseActivity(), item.getContent().isUse_restricted_internal_browser(), item.getContent().getUrl(), !item.getContent().isOpen_externally_on_android(), true);
                }
            }
        } else if (item.getContent().getAction().equalsIgnoreCase("video")) {
            // For video actions, coins are awarded when configured, but the link opens even when
            // they are not.
            if (item.getContent() != null && !StringUtils.isBlank(item.getContent().getUrl())) {
                if (AppSession.getInstance().getObvoMexClient().getCoin_earned() != null)
                    getBaseActivity().rewardCoins(AppSession.getInstance().getObvoMexClient().getCoin_earned().getWatch_video(), item.getType(), item.getContent().getAction(), false, false, 6);
                openLink(getBaseActivity(), item.getContent().isUse_restricted_internal_browser(), item.getContent().getUrl(), !item.getContent().isOpen_externally_on_android(), true);
            }
        } else if (item.getContent().getAction().equalsIgnoreCase("photo")) {
            if (filter != null && filter.isLockPhotoToContent() == false) {
                Intent intent = new Intent(getActivity(), ImageViewActivity.class);
                intent.setData(Uri.parse(item.getContent().getChild_card_type() == 1 ? item.getContent().getCard_image() : item.getAftyDiscussionImageUrlForLargePhoto()));
                startActivity(intent);
            } else {
                if (item.getContent() != null && !StringUtils.isBlank(item.getContent().getUrl()) && AppSession.getInstance().getObvoMexClient().getCoin_earned() != null) {
                    openLink(getBaseActivity(), item.getContent().isUse_restricted_internal_browser(), item.getContent().getUrl(), !item.getContent().isOpen_externally_on_android(), true);
                }
            }
        }
    }

    private void openLink(Context context, boolean inapp, String webUrl, boolean isInappCommenting, boolean fromCardClicked) {
        AppUtils.openUrl(context, inapp, webUrl, isInappCommenting, fromCardClicked, null);
    }

    /**
     * Returns true only when the card can be opened right away. Every locked unlock type shows its
     * matching unlock or purchase UI and returns false, so the caller must not open the content. A
     * null item also returns false.
     */
    private boolean userHasAccess(NewsFeedItem item) {
        if (item == null)
            return false;

        // A guest opening an age- or gender-restricted card gets the guest warning, and the result
        // of that check is the answer. The unlock type is never examined in this case.
        if (AppSession.getInstance().getMainUser().isGuest() && item.isRestrictedByAgeOrGender()) {
            return getBaseActivity().checkGuestUserWithWarning();
        }

        // removing Saved item
        SharedPref.getInstance(getActivity()).removeSavedNewsFeedItem();

        // Each locked case first calls checkGuestUserWithWarning and shows its unlock UI only when
        // that returns true. Unknown or unlocked types fall through to the default and return
        // true.
        switch (item.getUnlockType()) {
            case 1:
            case 3: {
                if (getBaseActivity().checkGuestUserWithWarning()) {
                    ContentAccessUtil.unlockCoinCard(getContext(), AccessControlBean.from(item));
                }
                return false;
            }
            case 4:
            case 7:
            case 10: {
                if (getBaseActivity().checkGuestUserWithWarning()) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("access_control_bean", AccessControlBean.from(item));

                    new DialogActivity.Builder(getActivity())
                            .vipPopUpType(AppSession.getInstance().getMainUser().isObvoMexVip())
                            .dimBackground(true)
                            .withExtras(bundle)
                            .enableCloseButton(true)
                            .show();
                }
                return false;
            }

            case 2:
            case 8: {
                if (getBaseActivity().checkGuestUserWithWarning()) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("access_control_bean", AccessControlBean.from(item));

                    new DialogActivity.Builder(getActivity())
                            .vipPopUpType(AppSession.getInstance().getMainUser().isObvoMexVip())
                            .dimBackground(true)
                            .withExtras(bundle)
                            .enableCloseButton(true)
                            .show();
                }
                return false;
            }
            case 9: {
                if (getBaseActivity().checkGuestUserWithWarning()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    SubscriptionControlBean subscriptionControlBean = AppSession.getInstance().getObvoMexClient().getSubscription_controls();
                    // Builds the message text from the configured fixed-price start date.
                    // getSubscription_controls is assumed to be non-null for unlock type 9.
                    builder.setMessage("Your VIP Subscription will begin on " + subscriptionControlBean.getFixed_price_start_date());
                    builder.setNeutralButton(R.string.button_ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                }
                            });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                    // Buttons from AlertDialog.getButton exist only after show(), so the colour is
                    // set after the dialog is displayed.
                    Button neutralButton = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
                    if (neutralButton != null) {
                        neutralButton.setTextColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
                    }
                }
                return false;
            }

            case 6: {
                if (getBaseActivity().checkGuestUserWithWarning()) {
                    // Sku details may still be missing; fetch them before showing the popup
                    if (item.getSku() == null) {
                        // The purchase popup needs a Sku for its price. When it is missing,
                        // details are requested again and no popup is shown on this tap.
                        fetchSkuDetailAgain();
                    } else {
                        ContentAccessUtil.openVipPopUpForInAppPurchase(getActivity(), AccessControlBean.from(item));
                    }
                }
                return false;
            }

            case 11: {
                if (getBaseActivity().checkGuestUserWithWarning()) {
                    ContentAccessUtil.openVipPopUpForInAppPurchase(getActivity(), AccessControlBean.from(item));
                }
                return false;

            }

            default: {
                return true;
            }
        }

    }

    /**
     * Requests in-app SKU details for the product ids collected in arrayListProductIdNotHavingSku,
     * using this fragment's billing token. The fixed-price flag comes from the client's
     * subscription controls.
     */
    private void fetchSkuDetailAgain() {
        isFetchingSkuDetailAgain = true;
        ((BaseActivity) getBaseActivity()).getBillingManager().requestSkuDetails(
                billingManagerRequestToken,
                arrayListProductIdNotHavingSku,
                "inapp", AppSession.getInstance().getObvoMexClient().getSubscription_controls().isFixed_price_enabled()
        );
    }


    /**
     * Shows a full-screen purchase dialog over a transparent window. If the item has no Sku, the
     * price text stays at its layout default, and Buy only dismisses the dialog without starting a
     * purchase.
     */
    public void showInAppPurchasePopup(final NewsFeedItem item) {
        final Dialog simpleDialog = new Dialog(getBaseActivity());
        simpleDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        simpleDialog.setContentView(R.layout.dialog_inapp_purchase);

        Window win = simpleDialog.getWindow();
        win.setGravity(Gravity.CENTER);
        // The current window attributes are copied first so that only the width and height are
        // overridden to MATCH_PARENT.
        final WindowManager.LayoutParams winlp = new WindowManager.LayoutParams();
        winlp.copyFrom(win.getAttributes());
        winlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        winlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        win.setAttributes(winlp);
        win.setBackgroundDrawableResource(android.R.color.transparent);
        simpleDialog.show();

        // The dialog views are looked up after show(), once the content view has been inflated
        // into the window.
        TextView textView = (TextView) simpleDialog.findViewById(R.id.inapp_pop_up_text);

        LinearLayout rootLayout = (LinearLayout) simpleDialog.findViewById(R.id.emoji_root_layout);
        rootLayout.setBackgroundColor(AppUtils.getObvomexPrimaryColorCms(getContext()));

        Button buyButton = (Button) simpleDialog.findViewById(R.id.button_buy_inapp);
        final BillingManager.Sku sku = item.getSku();
        if (sku != null) {
            textView.setText(getBaseActivity().getString(R.string.inapp_purchase_title, sku.getPrice()));
        }
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sku != null) {
                    ((BaseActivity) getBaseActivity()).getBillingManager().requestPurchase(
                            billingManagerRequestToken,
                            sku.getSku(), "inapp");
                }
                simpleDialog.dismiss();
            }
        });

        Button cancelButton = (Button) simpleDialog.findViewById(R.id.button_cancel_inapp);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                simpleDialog.dismiss();
            }
        });
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // When the view is gone or the query is null, this returns false and the default search
        // handling runs.
        if (searchView == null || query == null || !isAlive())
            return false;

        isSearched = true;

        // A query that came from outside search gets the action view expanded and the text put
        // back into the box. The flag is then cleared so this happens only once.
        if (ObvomexPrefs.getAppPrefs(mActivity).isFromOutsideSearch()) {
            MenuItemCompat.expandActionView(searchMenuItem);
            searchView.setQuery(query, false);
            ObvomexPrefs.getAppPrefs(mActivity).removeKeyIsFromOutsideSearch();
        }
        searchView.clearFocus();
        // Clear the recyclerView adapter
        if (adapter != null) {
            // Results, pagination and page info are all reset so the search starts from the first
            // page instead of adding to the old feed.
            adapter.clear();
            adapter.setPagination(null);
            adapter.setPageInfo(null);
            adapter.notifyDataSetChanged();
        }

        searchQuery = query;
        //Show loader
        loaderView.setVisibility(View.VISIBLE);
        requestNewsFeedWithFilter(query, false);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Only remembers the text. Returning false leaves suggestion handling to the SearchView,
        // and no request is made until the query is submitted.
        searchQuery = newText;
        return false;
    }

    /**
     * for App Theming with passed theme Info
     *
     */
    private void updateUiWithTheme() {
        // Setting listView background colorCode
        try {
            listView.setBackground(new ColorDrawable(Color.parseColor(mainFeedThemeInfo
                    .getCard_bg_color())));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        //Setting ListView dividerColor and primary background colorCode and pattern
        Drawable background = null;
        try {
            int backgroundColor = Color
                    .parseColor(mainFeedThemeInfo.getBackground_color());
            // A feed pattern, when present, is tinted with the background colour. Otherwise a
            // plain colour is used.
            if (feedActivity.getPattern() != null)
                background = ActionBarUtils.getBgPattern(backgroundColor, feedActivity.getPattern());
            else
                background = new ColorDrawable(backgroundColor);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // This runs even when parsing failed, in which case the divider is set to null.
        adapter.setListViewDivider(background);

        //Setting headerColor
        try {
            // A blank header colour falls back to the default coloured action bar.
            if (StringUtils.isBlank(mainFeedThemeInfo.getHeader_theme_color()))
                ActionBarUtils
                        .makeActionBarThemeColored(getBaseActivity());
            else
                ActionBarUtils.setColor(getBaseActivity(), mainFeedThemeInfo.getHeader_theme_color());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Setting HeroImageOverlayStrip colorCode
        try {
            updateOverlayImageTexture(mainFeedThemeInfo.getCard_bg_color());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The header and the hero overlay strip both take the card background colour. Color.parseColor
     * throws IllegalArgumentException on a malformed string, and that is left for the caller to
     * catch.
     */
    private void updateOverlayImageTexture(String colorCode) throws Exception {
        newsFeedHeaderLayout.setBackgroundColor(Color.parseColor(colorCode));
        imgHeroImageOverlayStrip.setColorFilter(Color.parseColor(colorCode));
    }

}
