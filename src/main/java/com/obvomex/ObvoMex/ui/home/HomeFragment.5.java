package com.obvomex.ObvoMex.ui.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import com.ralvotor.activities.VrDetailsActivity;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.BillingManager;
import com.obvomex.ObvoMex.Constants;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.obvomex.AccessControlBean;
import com.obvomex.ObvoMex.api.model.response.obvomex.FeaturedFeeds;
import com.obvomex.ObvoMex.api.model.response.obvomex.FeaturedFeedsMain;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.api.model.response.obvomex.ObvoMexClient;
import com.obvomex.ObvoMex.api.model.response.obvomex.home_screen.FTThemeBean;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.listeners.OnMerchandiseClick;
import com.obvomex.ObvoMex.ui.ApplicationPager;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.ui.activity.DialogActivity;
import com.obvomex.ObvoMex.ui.adapter.OnSubItemClickListener;
import com.obvomex.ObvoMex.ui.custom.ViewPagerCustom;
import com.obvomex.ObvoMex.ui.fragment.BaseFragment;
import com.obvomex.ObvoMex.utils.ActionBarUtils;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ContentAccessUtil;
import com.obvomex.ObvoMex.utils.DateUtils;
import com.obvomex.ObvoMex.utils.GoogleAnalyticsProvider;
import com.obvomex.ObvoMex.utils.OnResultListener;
import com.obvomex.ObvoMex.utils.SharedPref;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.TammAnalyticsManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

public class HomeFragment extends BaseFragment implements SearchView.OnQueryTextListener, BillingManager.BillingListener, BillingManager.DeadObjectNotify, OnMerchandiseClick, BaseActivity.BackButtonListener, OnSubItemClickListener, ContentAccessUtil.IapUnlockCallback {
    private Activity mActivity;
    private ViewPagerCustom mViewPager;
    private View mViewPagerLayout;
    private boolean isFetchingSkuDetailAgain;
    /**
     * Billing requests from this fragment carry its identity hash. The same token is used for SKU
     * queries and purchases, so results can be matched back to this instance.
     */
    private int billingManagerRequestToken = hashCode();
    private ArrayList<String> arrayListProductIdNotHavingSku = new ArrayList<>();
    private int feedtopicListSize;
    private int shortcutListSize;
    private BaseActivity mBaseActivity;
    private boolean doHaveMainFeed;
    private boolean isCTAButtonResponserecieve, isFeedTopicResponrecieve;
    String latitude = null;
    String longitude = null;

    /**
     * Hides the feed-topic pager first. It only becomes visible again when a successful response
     * passes every check below.
     */
    private void requestFeaturedFeeds() {
        mViewPagerLayout.setVisibility(View.GONE);
        if (isAlive()) {
            // Location is read on the calling thread while the fragment is attached. The worker
            // thread and the callback only read the two string fields.
            Location currentLocation = ((HomeActivity) getActivity()).getCurrentLoacationObject();
            if (currentLocation != null) {
                latitude = "" + currentLocation.getLatitude();
                longitude = "" + currentLocation.getLongitude();
            }
        }

        // Reading the user profile and parsing the birth date run off the calling thread before
        // the request is made.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String age = null;
                String gender = null;
                MainUser mainUser = AppSession.getInstance().getMainUser();
                // Age and gender are sent only for a signed-in, non-guest user. Otherwise both
                // stay null.
                if (mainUser != null && !AppSession.getInstance().getMainUser().isGuest()) {
                    if (!StringUtils.isBlank(AppSession.getInstance().getMainUser().getBirthDate())) {
                        DateTime birthDate = DateTime.parse(DateUtils.formatBirthDate(AppSession.getInstance().getMainUser().getBirthDate()), DateTimeFormat.forPattern("MM/dd/yyyy"));
                        age = DateTime.now().minusYears(birthDate.year().get()).getYear() + "";
                    }

                    if (!StringUtils.isBlank(AppSession.getInstance().getMainUser().getGender())) {
                        gender = AppSession.getInstance().getMainUser().getGender().toLowerCase();
                    }
                }
                RestContext.getFeaturedFeedListAsync(latitude, longitude, age, gender, new OnResultListener<com.obvomex.ObvoMex.api.model.response.Response>() {
                    @Override
                    public void onResult(com.obvomex.ObvoMex.api.model.response.Response result) {
                        // The response can arrive after the fragment has been detached. Return
                        // before touching views, getString or the child fragment manager.
                        if (!isAlive()) {
                            return;
                        }

                        List<FeaturedFeeds> featuredFeedses = null;
                        FeaturedFeedsMain featuredFeedsMain = null;
                        if (!result.isSuccess()) {
                            showResponseError(result);
                        } else {
                            featuredFeedsMain = (FeaturedFeedsMain) result;
                            // This flag is recorded even when the main feed object itself is null.
                            // It later decides whether the home icon offers a main feed.
                            doHaveMainFeed = !featuredFeedsMain.isHide_main_feed();
                            FeaturedFeeds mainFeed = featuredFeedsMain.getMain_feed();

                            if (mainFeed != null) {
                                // The main feed theme is persisted so other screens, such as the
                                // VR launch below, can compare against it.
                                SharedPref.getInstance(getActivity()).saveMainThemeInfoObject(mainFeed);
                                if (StringUtils.isBlank(mainFeed.getHeader_theme_color())) {
                                    if (isAlive())
                                        ActionBarUtils.makeActionBarThemeColored(mBaseActivity);
                                } else {
                                    if (isAlive()) {
                                        ActionBarUtils.setColor(mBaseActivity, mainFeed.getHeader_theme_color());
                                        AppUtils.changeStatusBarStuff(getBaseActivity());
                                    }
                                }
                            }
                            featuredFeedses = featuredFeedsMain.getFeatured_feeds();
                            if (featuredFeedses != null) {
                                if (!featuredFeedsMain.isHide_main_feed()) {
                                    // The main feed entry uses id -1 and is put at index 0 only if
                                    // it is not already there. This keeps a list that already
                                    // starts with it from getting a second copy. Example: ids [5,
                                    // 9] become [-1, 5, 9], while [-1, 5] is left as is.
                                    if (featuredFeedses.size() == 0 || (featuredFeedses.size() > 0 && featuredFeedses.get(0).get_id() != -1)) {

                                        FeaturedFeeds mainFeed1 = featuredFeedsMain.getMain_feed();

                                        if (mainFeed1 == null) {
                                            // With no main feed from the server, a placeholder is
                                            // built with the client name plus " (All News)".
                                            mainFeed1 = new FeaturedFeeds();
                                            mainFeed1.setName(getString(R.string.client_name) + " (All News)");
                                        }

                                        mainFeed1.setShow_in_ham_menu(true);
                                        mainFeed1.set_id(-1);

                                        featuredFeedses.add(0, mainFeed1);
                                    }
                                }

                                if (featuredFeedses.size() != 0) {
                                    // When feed topics are disabled for the client, the pager
                                    // stays hidden even if feeds came back.
                                    if (AppSession.getInstance().getObvoMexClient().getHome_screen().isEnable_feed_topic()) {
                                        // The list is copied before it is cleared. The filter then
                                        // iterates the copy and refills the original, so the list
                                        // is never modified while it is being iterated.
                                        List<FeaturedFeeds> tempFeeds = new ArrayList<>(featuredFeedses);
                                        featuredFeedses.clear();
                                        for (FeaturedFeeds temp : tempFeeds) {
                                            if (AppUtils.isAvailableToUser(temp))
                                                featuredFeedses.add(temp);
                                        }

                                        // The feed-topic styling from this response is stored in
                                        // the session for the pager pages to use.
                                        FTThemeBean ftThemeBean = new FTThemeBean();
                                        ftThemeBean.setFtTitle(featuredFeedsMain.getFt_title());
                                        ftThemeBean.setFtFont(featuredFeedsMain.getFt_font());
                                        ftThemeBean.setFtBoxFill(featuredFeedsMain.getFt_box_fill());
                                        ftThemeBean.setFtBoxBorder(featuredFeedsMain.getFt_box_border());
                                        ftThemeBean.setFtApplyTexture(featuredFeedsMain.getFt_apply_texture());
                                        ftThemeBean.setFt_box_bg_image(featuredFeedsMain.getFt_box_bg_image());
                                        ftThemeBean.setFt_box_outline_color(featuredFeedsMain.isFt_box_outline_color());
                                        AppSession.getInstance().setFtThemeBean(ftThemeBean);


                                        mViewPagerLayout.setVisibility(View.VISIBLE);
                                        mViewPager.setAdapter(new HomeFragment.ScreenSlidePagerAdapter(getChildFragmentManager(),
                                                featuredFeedses, AppSession.getInstance().getObvoMexClient().getShape()));

                                        updateFeedTopicsTheme();
                                    } else {
                                        mViewPagerLayout.setVisibility(View.GONE);
                                    }
                                } else {
                                    mViewPagerLayout.setVisibility(View.GONE);
                                }
                            } else {
                                mViewPagerLayout.setVisibility(View.GONE);
                            }
                        }

                        // featuredFeedses is non-null only on a successful response with a list. A
                        // failed request leaves the previous topic count unchanged.
                        if (featuredFeedses != null) {
                            feedtopicListSize = featuredFeedsMain.getHamburgerMenuFeedTopicListSize(featuredFeedses);
                        }

                        // The home icon needs both this response and the CTA button response.
                        // Whichever arrives second sets the last flag and triggers the update.
                        isFeedTopicResponrecieve = true;
                        if (mBaseActivity != null && isCTAButtonResponserecieve && isFeedTopicResponrecieve) {
                            if (isAlive())
                                ((HomeActivity) mBaseActivity).makeVisibleHomeIcon(doHaveMainFeed, feedtopicListSize, shortcutListSize);
                        }
                    }
                });
            }
        });
        thread.start();
    }

    @Override
    public void onClick(View view, Object object, int position) {
        final NewsFeedItem entity = (NewsFeedItem) object;

        if (!RestContext.isCardValidateAsGroups(entity))
            return;

        HashMap<String, Object> eventProps = new HashMap<>();
        if (entity != null) {
            eventProps.put("Content Type", entity.getTypeForClevertap());
            String title = entity.getDisplayTitle(getContext());
            // Analytics titles are capped at 1024 characters; for example, a 1500-character title
            // keeps its first 1024. The Google Analytics event below still receives the full
            // title.
            if (!StringUtils.isBlank(title) && title.length() > 1024) {
                title = title.substring(0, 1024);
            }
            eventProps.put("Post Name Carousel", title);
            AppUtils.setCleverTabMetaTags(eventProps, AppDelegate.getInstance().getObvomexClient(), entity);
            TammAnalyticsManager.callFeedInteraction(entity.getId());
            TammAnalyticsManager.callNewTammAnalytics("feed_forum", "FeedInteraction", false,null,false,null,null,null,null,null);
            AppDelegate.getInstance().getAnalyticsProvider().recordEvent("Feed Content Interactions", eventProps);
            AppDelegate.getInstance().getGoogleAnalyticsProvider().sendGAEvent(entity.getType(), "Feed Content Interactions", entity.getDisplayTitle(getContext()));
            onCardClicked(entity);
        }
    }

    /**
     * Precedence is external URL, then internal HTML content, then the feed activity. Read-article
     * coins are only rewarded on the first two paths.
     */
    private void openArticle(NewsFeedItem entity) {

        if (entity.getContent() != null && !StringUtils.isBlank(entity.getContent().getUrl())) {

            if (null != AppSession.getInstance().getObvoMexClient().getCoin_earned())
                rewardCoins(AppSession.getInstance().getObvoMexClient().getCoin_earned().getRead_article(), entity.getType(), "");

            AppUtils.openUrl(mBaseActivity, entity.getContent().isUse_restricted_internal_browser(), entity.getContent().getUrl(),
                    !entity.getContent().isOpen_externally_on_android(), true, null);
        } else if (entity.getContent() != null && !StringUtils.isBlank(entity.getContent().getInternalContent())) {

            if (null != AppSession.getInstance().getObvoMexClient().getCoin_earned())
                rewardCoins(AppSession.getInstance().getObvoMexClient().getCoin_earned().getRead_article(), entity.getType(), "");

            Bundle bundle = new Bundle();
            bundle.putBundle("newsfeeditem", entity.toBundle());
            ApplicationPager.openWebViewWithCard(getBaseActivity(), bundle);
        } else {
            openFeedActivity(entity);
        }
    }

    private void playVideo(NewsFeedItem entity) {
        // Watch-video coins are rewarded only to non-guest users, and only when the client defines
        // coin rewards.
        if (!AppSession.getInstance().getMainUser().isGuest() && null != AppSession.getInstance().getObvoMexClient().getCoin_earned())
            rewardCoins(AppSession.getInstance().getObvoMexClient().getCoin_earned().getWatch_video(), entity.getType(), "");

        String videoUrl = entity.getContent().getUrl();
        // Live commenting is checked first, so a card with live commenting opens the discussion
        // even if it is also VR-enabled.
        if (entity.getContent().isLive_commentingEnable()) {
            getBaseActivity().openDiscussion(entity, false, null, null);
        } else if (!entity.getContent().isVREnabled()) {
            // The progress dialog is shown before playback starts. This fragment is passed as the
            // listener for the result.
            showProgressDialog(R.string.dialog_msg_wait);
            AppUtils.playVideo(entity, mActivity, this);

        } else {
            // VR enable card
            String vr_Category = GoogleAnalyticsProvider.VIDEO_ENGAGEMENT_CATEGORY;
            AppDelegate.getInstance().getGoogleAnalyticsProvider().sendGAEvent(vr_Category, GoogleAnalyticsProvider.VIDEO_ENGAGEMENT_ACTION_START, "V_" + entity.getContent().getId());
            ObvoMexClient client = AppDelegate.getInstance().getObvomexClient();
            boolean is_live_streaming = entity.getContent().isEnable_live_streaming();
            Intent vrIntent = new Intent(getActivity(), VrDetailsActivity.class);
            vrIntent.putExtra("extra_vr_video_url", Uri.parse(videoUrl).toString());
            vrIntent.putExtra("vr_thumbnail_url", entity.getContent().getImages().getThumbnail().getOriginalUrl());
            vrIntent.putExtra("vr_video_file_title", entity.getContent().getTitle());
            vrIntent.putExtra("extra_card_id", entity.getId());
            vrIntent.putExtra("extra_stereoscopic_url", entity.getContent().getStereoscopic_url());
            vrIntent.putExtra("obvomex_primary_color_cms", AppUtils.getObvomexPrimaryColorCms(getContext()));
            vrIntent.putExtra("client_name", getString(R.string.client_name));
            vrIntent.putExtra("aap_enable_vr", Constants.IS_AAP_ENABLED);
            AppUtils.setExtraIntentInVR(vrIntent, getContext());
            // Audio card id 0 is sent when there is no linked audio card, so the extra is always
            // present.
            if (entity.getVr_linking_card() != null && entity.getVr_linking_card().getAudio_card() != 0)
                vrIntent.putExtra("audio_card_id", entity.getVr_linking_card().getAudio_card());
            else
                vrIntent.putExtra("audio_card_id", 0);

            FeaturedFeeds info = SharedPref.getInstance(getActivity()).getMainThemeInfoObject();
            if (null != info)
                vrIntent.putExtra("primary_color", info.getHeader_theme_color());
            // The avatar icon and feed topic extras are only added when the card's theme has a
            // logo image.
            if (null != entity.getThemeInfo() && null != entity.getThemeInfo().getLogo_image()) {
                vrIntent.putExtra("extra_app_avtar_icon", entity.getThemeInfo().getLogo_image());
                // The card's topic id is sent when no main theme is saved, or when the card's
                // theme name differs from the main theme name, ignoring case. Otherwise -1 is
                // sent, the same id given to the main feed entry above.
                if (info == null && entity.getThemeInfo() != null || info != null && entity.getThemeInfo() != null && !StringUtils.isBlank(entity.getThemeInfo().getName()) && !entity.getThemeInfo().getName().equalsIgnoreCase(info.getName()))
                    vrIntent.putExtra("extra_feed_topic_id", entity.getThemeInfo().getId());
                else
                    vrIntent.putExtra("extra_feed_topic_id", -1);
            }
            if (null != client) {
                vrIntent.putExtra("live_streaming_icon", client.getLive_streaming_icon());
                vrIntent.putExtra("vr_alert_icon", client.getVr_alert_icon());
                vrIntent.putExtra("vr_alert_description", client.getVr_alert_description());
                vrIntent.putExtra("extra_avtar_image_shape", client.getShape().toString());
            }
            if (null != AppSession.getInstance() && null != AppSession.getInstance().getObvoMexClient() && null != AppSession.getInstance().getObvoMexClient().getAppThemeColor())
                vrIntent.putExtra("app_theme_color", AppSession.getInstance().getObvoMexClient().getAppThemeColor());
            if (null != AppSession.getInstance() && null != AppSession.getInstance().getObvoMexClient() && null != AppSession.getInstance().getObvoMexClient().getAppThemeColor())
                vrIntent.putExtra("app_theme_color", AppSession.getInstance().getObvoMexClient().getAppThemeColor());
            vrIntent.putExtra("vr_description", entity.getContent().getCaption());
            vrIntent.putExtra("is_live_streaming", is_live_streaming);
            startActivity(vrIntent);
        }
    }

    /**
     * Returns true only for unlock types not listed in the switch. Every listed type returns false
     * whether or not a prompt was shown, so the caller must not open the content then.
     */
    private boolean userHasAccess(NewsFeedItem entity) {
        // A guest opening an age- or gender-restricted card gets the guest check result directly.
        // On this path the saved feed item is not cleared.
        if (AppSession.getInstance().getMainUser().isGuest() && entity.isRestrictedByAgeOrGender()) {
            return mBaseActivity.checkGuestUserWithWarning();
        }
        // The saved item is cleared before any unlock flow starts. Every path past the guest check
        // above clears it.
        SharedPref.getInstance(getActivity()).removeSavedNewsFeedItem();
        switch (entity.getUnlockType()) {
            case 4:
            case 7:
            case 10:
                // Each unlock prompt below appears only if the guest check passes. A guest is
                // shown the warning instead.
                if (mBaseActivity.checkGuestUserWithWarning()) {
                    Bundle bundle = new Bundle();
                    AccessControlBean accessControl = AccessControlBean.from(entity);
                    bundle.putParcelable("access_control_bean", accessControl);

                    new DialogActivity.Builder(getActivity())
                            .vipPopUpType(AppSession.getInstance().getMainUser().isObvoMexVip())
                            .dimBackground(true)
                            .withExtras(bundle)
                            .enableCloseButton(true)
                            .show();
                }
                return false;
            case 2:
            case 8:
                if (mBaseActivity.checkGuestUserWithWarning()) {
                    new DialogActivity.Builder(getActivity())
                            .vipPopUpType(AppSession.getInstance().getMainUser().isObvoMexVip())
                            .dimBackground(true)
                            .enableCloseButton(true)
                            .show();
                }
                return false;
            case 3:
                if (null != AppSession.getInstance().getObvoMexClient() && !StringUtils.isBlank(AppSession.getInstance().getObvoMexClient().getCoins_name()))
                    AppSession.getInstance().getObvoMexClient().getCoins_name();
                if (mBaseActivity.checkGuestUserWithWarning()) {
                    ContentAccessUtil.unlockUserLevelCard(getActivity(), AccessControlBean.from(entity));
                }
                return false;
            case 1:
                if (mBaseActivity.checkGuestUserWithWarning()) {
                    ContentAccessUtil.unlockCoinCard(getContext(), AccessControlBean.from(entity));
                }
                return false;
            case 6:
                if (mBaseActivity.checkGuestUserWithWarning()) {
                    // With no SKU loaded for the card, SKU details are requested again and no
                    // purchase popup is shown yet.
                    if (null == entity.getSku()) {
                        fetchSkuDetailAgain();
                    } else {
                        ContentAccessUtil.openVipPopUpForInAppPurchase(getActivity(), AccessControlBean.from(entity));
                    }
                }
                return false;
            case 11:
                if (getBaseActivity().checkGuestUserWithWarning()) {
                    ContentAccessUtil.openVipPopUpForInAppPurchase(getBaseActivity(), AccessControlBean.from(entity));
                }
                return false;
        }
        return true;
    }

    private void fetchSkuDetailAgain() {
        // This flag marks that the next SKU details result comes from this re-fetch.
        isFetchingSkuDetailAgain = true;
        // Only the product ids collected in arrayListProductIdNotHavingSku are queried, as in-app
        // products.
        mBaseActivity.getBillingManager().requestSkuDetails(billingManagerRequestToken,
                arrayListProductIdNotHavingSku, "inapp", AppSession.getInstance().getObvoMexClient().getSubscription_controls().isFixed_price_enabled());
    }

    /**
     * A null sku still shows the dialog. The price text then keeps its layout default, and Buy
     * only dismisses.
     */
    public void showInAppPurchasePopup(final BillingManager.Sku sku) {
        final Dialog dialog = new Dialog(mBaseActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_inapp_purchase);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);

        // Set background transparent of window
        WindowManager.LayoutParams attributes = new WindowManager.LayoutParams();
        attributes.copyFrom(window.getAttributes());
        // Full-screen size with a transparent window background lets the layout's own root draw
        // the visible popup.
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(attributes);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        dialog.show();

        TextView text = (TextView) dialog.findViewById(R.id.inapp_pop_up_text);
        LinearLayout mainLayout = (LinearLayout) dialog.findViewById(R.id.emoji_root_layout);
        // The popup root is tinted with the client's primary colour.
        mainLayout.setBackgroundColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
        Button buttonInappBuy = (Button) dialog.findViewById(R.id.button_buy_inapp);


        if (sku != null) {
            text.setText(mBaseActivity.getString(R.string.inapp_purchase_title, sku.getPrice()));
        }

        buttonInappBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sku != null) {
                    // The purchase uses the same request token as the SKU query, so the billing
                    // result comes back to this fragment.
                    mBaseActivity.getBillingManager().requestPurchase(billingManagerRequestToken, sku.getSku(), "inapp");
                }
                // The dialog is dismissed right after the purchase request starts. The outcome
                // arrives through the billing listener, not this dialog.
                dialog.dismiss();
            }
        });

        Button buttonInappCancel = (Button) dialog.findViewById(R.id.button_cancel_inapp);
        buttonInappCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

}
