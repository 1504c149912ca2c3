package com.obvomex.ObvoMex.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.BillingManager;
import com.obvomex.ObvoMex.Constants;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.obvomex.FeaturedFeeds;
import com.obvomex.ObvoMex.api.model.response.obvomex.home_screen.CTAButtonBean;
import com.obvomex.ObvoMex.audioplayer.AudioPlayerInterface;
import com.obvomex.ObvoMex.sharelocation.ShareLocationActivity;
import com.obvomex.ObvoMex.ui.ApplicationPager;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.ui.activity.FeaturedFeedActivity;
import com.obvomex.ObvoMex.ui.activity.ShowsListActivity;
import com.obvomex.ObvoMex.ui.adapter.HomeSlidingViewAdapter;
import com.obvomex.ObvoMex.ui.adapter.NewsFeedAdapter;
import com.obvomex.ObvoMex.ui.adapter.OnSubItemClickListener;
import com.obvomex.ObvoMex.ui.adapter.OnSubItemLongClickListener;
import com.obvomex.ObvoMex.ui.fragment.dialog.IDialogListener;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ContentAccessUtil;
import com.obvomex.ObvoMex.utils.GroupClickListener;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.spotifyservice.SpotifyService;
import java.util.ArrayList;
import java.util.List;

import obvomex.com.ar.ArProxy;

public class FeaturedFeedFragment extends BaseFragment implements
        SearchView.OnQueryTextListener,
        BillingManager.BillingListener,
        AudioPlayerInterface.AudioPlayerCallback,
        NewsFeedAdapter.SongChangeProgress,
        OnSubItemClickListener<Response>,
        OnSubItemLongClickListener<Response>,
        BaseFragment.DownloaderListener,
        IDialogListener,
        ContentAccessUtil.IapUnlockCallback,
        GroupClickListener {

    private int featuredFeedId;

    private BaseActivity mBaseActivity;
    private Activity mActivity;

    private RelativeLayout includedRelativeLayout;

    private FeaturedFeeds mFeaturedFeed;

    private TextView tvNoContentIfHeaderShown;

    private float slidingCtaButtonWidth;

    private RecyclerView recyclerView;

    private int screenWidth;

    private ImageView arrowLeft;
    private ImageView arrowRight;
    private ImageView imgHeroImage;

    private ImageView imgOverlayImage;

    private View newsFeedHeaderLayout;

    private View news_feed_list_header_bg_view;

    private View mLoaderView;

    private FeaturedFeedActivity featuredFeedActivity;

    private List<CTAButtonBean> list;

    private View getHeaderView() {
        // Inflated without a parent, so the caller has to attach the returned view. mFeaturedFeed,
        // list and mLoaderView must already be set, because this method reads all three.
        View headerView = View.inflate(getActivity(),R.layout.fragment_newsfeed_header,null);

        newsFeedHeaderLayout = headerView.findViewById(R.id.frag_newsfeed_header_layout);
        news_feed_list_header_bg_view = headerView.findViewById(R.id.item_news_feed_headerView);

        //width of each CTA item: 270dp on tablets, 154dp on phones
        if(AppUtils.isTablet(getContext())){
            slidingCtaButtonWidth = AppUtils.convertDpToPixelTop(270,getContext());
        } else {
            slidingCtaButtonWidth = AppUtils.convertDpToPixelTop(154,getContext());
        }

        // The header background strip is shown only while the host activity's tab layout is
        // visible. Any null link in the chain hides it.
        if(featuredFeedActivity != null
                && featuredFeedActivity.getTabHostFragment() != null
                && featuredFeedActivity.getTabHostFragment().tabLayout != null
                && featuredFeedActivity.getTabHostFragment().tabLayout.getVisibility() == View.VISIBLE) {
            news_feed_list_header_bg_view.setVisibility(View.VISIBLE);
        } else {
            news_feed_list_header_bg_view.setVisibility(View.GONE);
        }

        imgHeroImage = (ImageView) headerView.findViewById(R.id.imgHeroImage);

        imgOverlayImage = (ImageView) headerView.findViewById(R.id.img_overlay);

        tvNoContentIfHeaderShown = headerView.findViewById(R.id.tvNoContent_headerView);
        tvNoContentIfHeaderShown.setText(getString(R.string.text_no_posts_to_view));

        // The carousel is built only when the feed has CTA buttons enabled and there is at least
        // one item. In that case the loader's CTA strip stays INVISIBLE, keeping its space,
        // instead of GONE.
        if(mFeaturedFeed != null && mFeaturedFeed.isEnable_cta_buttons_on_app()
                && list != null && !list.isEmpty()) {
            // inflate the view for the recycler view
            mLoaderView.findViewById(R.id.ll_cta).setVisibility(View.INVISIBLE);

            inflateCTAButtonInHeader(headerView);
        } else {
            mLoaderView.findViewById(R.id.ll_cta).setVisibility(View.GONE);
        }

        return headerView;
    }

    /**
     * Inflate the recycler view for CTA buttons
     *
     * @param view header view holding the CTA carousel
     */
    void inflateCTAButtonInHeader(View view) {
        includedRelativeLayout=view.findViewById(R.id.layout_recyclerview_container);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView = view.findViewById(R.id.home_sliding_view);
        recyclerView.setLayoutManager(layoutManager);
        arrowLeft = view.findViewById(R.id.left_arrow);
        arrowRight = view.findViewById(R.id.right_arrow);

        int padding = (int) getResources().getDimension(R.dimen.carousal_arrow_padding);

        arrowLeft.getLayoutParams().width = (int)getResources().getDimension(R.dimen.carousal_arrow_width);
        arrowLeft.getLayoutParams().height = (int)getResources().getDimension(R.dimen.carousal_arrow_height);
        arrowLeft.setPadding(padding,padding,padding,padding);
        arrowLeft.setImageResource(R.drawable.ic_left);

        arrowRight.getLayoutParams().width =(int)getResources().getDimension(R.dimen.carousal_arrow_width);
        arrowRight.getLayoutParams().height = (int)getResources().getDimension(R.dimen.carousal_arrow_height);
        arrowRight.setPadding(padding,padding,padding,padding);
        arrowRight.setImageResource(R.drawable.ic_right);

        // The arrows are small, so their tap area is enlarged so users can hit them reliably.
        AppUtils.increaseTouchArea(arrowLeft);
        AppUtils.increaseTouchArea(arrowRight);

        arrowLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the recycler has no children, the layout-manager positions are meaningless,
                // so the tap is ignored.
                if (recyclerView != null && recyclerView.getChildCount() > 0) {
                    // Equal positions mean no item is partly hidden at the left edge, so a plain
                    // one-item-width scroll is enough.
                    if (layoutManager.findFirstCompletelyVisibleItemPosition()
                            == layoutManager.findFirstVisibleItemPosition()) {
                        recyclerView.smoothScrollBy((int) -slidingCtaButtonWidth, 0);
                    } else {
                        View currentView = layoutManager.findViewByPosition(layoutManager.findFirstCompletelyVisibleItemPosition());
                        int leftVisibleDistance = currentView.getLeft();
                        // getLeft() of the first fully visible item is the width of the clipped
                        // item before it, so the scroll lines that item up with the left edge
                        // rather than moving a full item width.
                        recyclerView.smoothScrollBy((int) (leftVisibleDistance - slidingCtaButtonWidth), 0);
                    }
                    AppUtils.handleArrowVisibility(arrowLeft, arrowRight, recyclerView, layoutManager);
                }
            }
        });
        arrowRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (recyclerView != null && recyclerView.getChildCount() > 0) {
                    // Equal positions mean no item is partly hidden at the right edge, so a plain
                    // one-item-width scroll is enough.
                    if (layoutManager.findLastVisibleItemPosition()
                            == layoutManager.findLastCompletelyVisibleItemPosition()) {
                        recyclerView.smoothScrollBy((int) slidingCtaButtonWidth, 0);
                    } else {
                        View currentView = layoutManager.findViewByPosition(layoutManager.findLastCompletelyVisibleItemPosition());
                        int itemWidth = currentView.getRight();
                        // screenWidth is only read here, so this distance is correct only if
                        // screenWidth is set to the carousel width before the arrow is tapped.
                        int rightVisibleDistance = screenWidth - itemWidth;
                        // Scrolls just enough to bring the partly hidden next item fully into
                        // view. Example: item width 462px, screenWidth 1080, last full item right
                        // edge 900, gap 180, so it scrolls 462 - 180 = 282px.
                        recyclerView.smoothScrollBy((int) (slidingCtaButtonWidth - rightVisibleDistance), 0);
                    }
                    AppUtils.handleArrowVisibility(arrowLeft, arrowRight, recyclerView, layoutManager);
                }
            }
        });

        includedRelativeLayout.setVisibility(View.VISIBLE);
        HomeSlidingViewAdapter adapter = new HomeSlidingViewAdapter(getActivity(), list, true, mFeaturedFeed);
        adapter.setCtaClickListener(new HomeSlidingViewAdapter.CtaClickedListener() {
            @Override
            public void onctaClicked(CTAButtonBean ctaButtonBean) {
                performOperationWhenCtaClicked(ctaButtonBean);
            }
        });
        recyclerView.setAdapter(adapter);
        // The carousel starts at item 0, so there is nothing to scroll back to.
        arrowLeft.setVisibility(View.GONE);
        // The carousel's own size does not depend on its contents, so adapter changes do not
        // trigger a full relayout.
        recyclerView.setHasFixedSize(true);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // This sets arrow visibility from the item positions, then handleArrowVisibility
                // is called afterwards and may override it.
                if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                    arrowLeft.setVisibility(View.GONE);
                } else {
                    arrowLeft.setVisibility(View.VISIBLE);
                }

                // When list is empty this compares against -1, which the layout manager also
                // returns when nothing is fully visible. The header only builds the carousel for a
                // non-empty list.
                if (layoutManager.findLastCompletelyVisibleItemPosition() == list.size() - 1) {
                    arrowRight.setVisibility(View.GONE);
                } else {
                    arrowRight.setVisibility(View.VISIBLE);
                }

                AppUtils.handleArrowVisibility(arrowLeft, arrowRight, recyclerView, layoutManager);
            }
        });
        arrowLeft.setVisibility(View.GONE);
        // Assumes every CTA item is 154dp wide, the phone width, even on tablets where items are
        // 270dp. Example: 1080px at density 3 gives 1080 / 462 = 2, so two or fewer buttons hide
        // the right arrow.
        int calculatedMaxCount = ((getContext().getResources().getDisplayMetrics().widthPixels) / AppUtils.dpToPx(getContext(), 154));
        if (calculatedMaxCount >= list.size()) {
            arrowRight.setVisibility(View.GONE);
        }
    }

    /**
     *this function performs functionality when CTA item is clicked
     */
    private void performOperationWhenCtaClicked(CTAButtonBean ctaButtonBean){
        if (ctaButtonBean != null && !TextUtils.isEmpty(ctaButtonBean.getButton_type())) {
            switch (ctaButtonBean.getButton_type()) {
                case "us":
                    try {
                        if (mBaseActivity.checkGuestUserWithWarning()) {
                            ApplicationPager.openSearchActivity(mBaseActivity);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case "spotify_single":
                    // A guest is stopped only when the button is restricted by age or gender.
                    // checkGuestUserWithWarning is then called just to show the warning, and its
                    // result is ignored.
                    if (AppSession.getInstance().getMainUser().isGuest()
                            && ctaButtonBean.isRestrictedByAgeOrGender()) {
                        mBaseActivity.checkGuestUserWithWarning();
                        return;
                    }
                    // With no network nothing happens here, and no dialog is shown.
                    if (SpotifyService.INSTANCE.isNetworkConnectionAvailable(getBaseActivity())) {
                        ArrayList<String> playlistId = new ArrayList<>();
                        if (!TextUtils.isEmpty(ctaButtonBean.getPlaylistId())) {
                            playlistId.add(ctaButtonBean.getPlaylistId());
                            // Mode 0 is used for a single playlist ID and mode 1 for a list of
                            // them, matching the spotify_single and spotify_multiple cases.
                            SpotifyService.INSTANCE.authenticateSpotify(0, playlistId);
                        } else {
                            showWarningDialog("No playlist is added yet.");
                        }
                    }
                    break;

                case "spotify_multiple":
                    if (AppSession.getInstance().getMainUser().isGuest()
                            && ctaButtonBean.isRestrictedByAgeOrGender()) {
                        mBaseActivity.checkGuestUserWithWarning();
                        return;
                    }
                    if (SpotifyService.INSTANCE.isNetworkConnectionAvailable(getBaseActivity())) {
                        ArrayList<String> playlistId = new ArrayList<>();
                        if (ctaButtonBean.getSpotify_playlists() != null
                                && ctaButtonBean.getSpotify_playlists().size() > 0) {
                            playlistId.addAll(ctaButtonBean.getSpotify_playlists());
                            SpotifyService.INSTANCE.authenticateSpotify(1, playlistId);
                        } else {
                            showWarningDialog("No playlist is added yet.");
                        }
                    }
                    break;
                case "feed_all":
                    AppUtils.openFeedScreen(mBaseActivity);
                    break;
                case "forum":
                    if (AppUtils.checkIfEntireForumIsLocked(getActivity(), mBaseActivity)) {
                        AppUtils.openForumScreen(mBaseActivity);
                    }
                    break;

                case "me":
                    try {
                        // A feed_item_id of 0 means the button is not tied to one item, so the
                        // full list opens instead. These cases pass 2 to ShowsListActivity.start,
                        // while se, sl and ep pass 1.
                        if (ctaButtonBean.getFeed_item_id() != 0) {
                            if (ctaButtonBean.getCard() != null) {
                                openRelevantScreenForMoviesAndSeries(ctaButtonBean.getCard(), this);
                            } else {
                                Log.e("Card not prasent", "card not " + ctaButtonBean.getCard());
                            }
                        } else {
                            ShowsListActivity.start(getActivity(), 2);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "ml":
                    try {
                        if (ctaButtonBean.getFeed_item_id() != 0) {
                            if (ctaButtonBean.getCard() != null) {
                                openRelevantScreenForMoviesAndSeries(ctaButtonBean.getCard(), this);
                            }
                        } else {
                            ShowsListActivity.start(getActivity(), 2);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case "se":
                    try {
                        if (ctaButtonBean.getFeed_item_id() != 0) {
                            if (ctaButtonBean.getCard() != null) {
                                openRelevantScreenForMoviesAndSeries(ctaButtonBean.getCard(), this);
                            } else {
                                Log.e("Card not prasent", "card not " + ctaButtonBean.getCard());
                            }
                        } else  {
                            ShowsListActivity.start(getActivity(), 1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "sl":
                    try {
                        if (ctaButtonBean.getFeed_item_id() != 0) {
                            if (ctaButtonBean.getCard() != null) {
                                openRelevantScreenForMoviesAndSeries(ctaButtonBean.getCard(), this);
                            }
                        } else {
                            ShowsListActivity.start(getActivity(), 1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "ep":
                    try {
                        if (ctaButtonBean.getFeed_item_id() != 0) {
                            if (ctaButtonBean.getCard() != null) {
                                openRelevantScreenForMoviesAndSeries(ctaButtonBean.getCard(), this);
                            } else {
                                Log.e("Card not prasent", "card not " + ctaButtonBean.getCard());
                            }
                        } else {
                            ShowsListActivity.start(getActivity(), 1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "sml":
                    ShareLocationActivity.start(getActivity(), ctaButtonBean.getTitle(), ctaButtonBean.getLocationAccuracy());
                    break;
                case "card":
                    onCardClicked(ctaButtonBean.getCard());
                    break;
                case "ft":
                    // The view event is sent before the access check, so it is logged even when
                    // access is then denied.
                    if (ctaButtonBean.getFeatured_feed() != null)
                        AppUtils.sendFeedTopicViewEvent(ctaButtonBean.getFeatured_feed().getName());
                    if (!userHasAccess(ctaButtonBean.getFeatured_feed())) {
                        return;
                    }
                    if (ctaButtonBean.getFeatured_feed() != null){
                        launchFeedTopic(ctaButtonBean.getFeatured_feed().get_id(),ctaButtonBean.getFeatured_feed().getName());
                    }
                    break;
                case "la":
                    if (Constants.IS_AAP_ENABLED) {
                        if (AppSession.getInstance().getMainUser().isGuest()
                                && ctaButtonBean.isRestrictedByAgeOrGender()) {
                            mBaseActivity.checkGuestUserWithWarning();
                            return;
                        }
                        AppUtils.launchAAPTopic(ctaButtonBean.getAap_screen(), getActivity());
                    } else {
                        showWarningDialog(R.string.alert_for_cta_aap_not_enable);
                    }
                    break;
                case "subs":
                    AppUtils.showSubscription(getBaseActivity());
                    break;
                case "ar":
                    if (AppSession.getInstance().getMainUser().isGuest()
                            && ctaButtonBean.isRestrictedByAgeOrGender()) {
                        mBaseActivity.checkGuestUserWithWarning();
                        return;
                    }
                    ArProxy.launchArCamreaScreen(getActivity(), Constants.CAMPAIGN_NAME, Constants.AR_END_POINT);
                    break;
                case "ct":
                    if (AppSession.getInstance().getMainUser().isGuest()
                            && ctaButtonBean.isRestrictedByAgeOrGender()) {
                        mBaseActivity.checkGuestUserWithWarning();
                        return;
                    }
                    if (Constants.IS_TAB_BAR_ENABLED) {
                        String contentType = ctaButtonBean.getContent_type();
                        // Dereferences featuredFeedActivity before its null check on the next
                        // line.
                        if (featuredFeedActivity.getTabOfSelectedCardType(contentType) != null) {
                            if (featuredFeedActivity != null) {
                                featuredFeedActivity.moveToSelectedPosition(contentType);
                                featuredFeedActivity.onTabSelected(featuredFeedActivity.getTabOfSelectedCardType(contentType));
                            }
                        }
                    }
                    break;
                case "mp":
                    if (AppSession.getInstance().getMainUser().isGuest()
                            && ctaButtonBean.isRestrictedByAgeOrGender()) {
                        mBaseActivity.checkGuestUserWithWarning();
                        return;
                    }
                    Bundle bund = new Bundle();
                    bund.putString("extra_page_title", ctaButtonBean.getIc_title());
                    bund.putInt("extra_css_type", 0);
                    bund.putString("extra_bg_color", ctaButtonBean.getIc_background_color());
                    bund.putString("extra_font_color", ctaButtonBean.getIc_text_color());
                    AppUtils.openUrl(mActivity, ctaButtonBean.getMarkdown_content(), true, false, bund);
                    break;
                case "el":
                    if (AppSession.getInstance().getMainUser().isGuest()
                            && ctaButtonBean.isRestrictedByAgeOrGender()) {
                        mBaseActivity.checkGuestUserWithWarning();
                        return;
                    }
                    if (!StringUtils.isBlank(ctaButtonBean.getExternal_link_url())
                            && ctaButtonBean.getExternal_link_url().startsWith("mailto:")) {
                        AppUtils.openMailClient(mActivity, ctaButtonBean.getExternal_link_url());
                    } else {
                        Bundle bundle = null;
                        // Custom headers are passed through only when isCustom_header() is set.
                        // getCustom_header_setting() is then assumed to be non-null.
                        if(ctaButtonBean.isCustom_header()){
                            bundle = new Bundle();
                            bundle.putString("header_key", ctaButtonBean.getCustom_header_setting().getHeader_key());
                            bundle.putString("header_value", ctaButtonBean.getCustom_header_setting().getHeader_value());
                            bundle.putString("user_header_key", ctaButtonBean.getCustom_header_setting().getHeader_user_filed());
                        }
                        // The in-app view is used unless the button asks for the external browser.
                        AppUtils.openUrl(getActivity(), ctaButtonBean.getExternal_link_url(), !ctaButtonBean.isUse_external_browser(), true, bundle);
                    }
                    break;
                case "ek":
                    if (AppSession.getInstance().getMainUser().isGuest()
                            && ctaButtonBean.isRestrictedByAgeOrGender()) {
                        mBaseActivity.checkGuestUserWithWarning();
                        return;
                    }
                    showEmojiKeyBoardPopup();
                    break;
                case "rl":
                    if (AppSession.getInstance().getMainUser().isGuest()
                            && ctaButtonBean.isRestrictedByAgeOrGender()) {
                        mBaseActivity.checkGuestUserWithWarning();
                        return;
                    }
                    mBaseActivity.showLocationDialog();
                    break;
            }
        }
    }

    public void showEmojiKeyBoardPopup() {
        final Dialog dialog = new Dialog(mBaseActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_emojikeyboard);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);

        window.setBackgroundDrawableResource(android.R.color.transparent);

        // The dialog is shown first, and its views are looked up afterwards.
        dialog.show();

        TextView tvText = dialog.findViewById(R.id.emoji_pop_up_text);
        LinearLayout rootLayout = dialog.findViewById(R.id.emoji_root_layout);
        ViewGroup.LayoutParams params = rootLayout.getLayoutParams();
        // The dialog height is half the physical screen width, taken from the system metrics
        // rather than from this activity's.
        params.height = Resources.getSystem().getDisplayMetrics().widthPixels / 2;
        tvText.setText(getString(R.string.enable_makemoji_keyboard, AppSession.getInstance().getObvoMexClient().getName()));
        Button btActivate = dialog.findViewById(R.id.button_activate_emoji_keyboard);
        btActivate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before leaving for the system input-method settings, so
                // it is not still open when the user returns.
                dialog.dismiss();
                Intent intent = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
                startActivity(intent);
            }
        });
    }

    /**
     * Relaunches the host activity on a different feed topic. Tapping the topic already shown does
     * nothing. A topic missing from the session shows an error instead.
     */
    private void launchFeedTopic(int featuredFeedIdLocal,String title) {
        if (featuredFeedIdLocal != featuredFeedId) {
            AppUtils.sendFeedTopicViewEvent(title);
            FeaturedFeeds tempFFObject = AppSession.getInstance().getFeaturedFeedByID(featuredFeedIdLocal);
            if (tempFFObject == null) {
                showWarning(R.string.error_disable_from_cms);
                return;
            }
            // Reuses the current activity's intent, so its other extras carry over. Only the
            // selected ID and name are replaced.
            Intent intent = featuredFeedActivity.getIntent();
            intent.putExtra("selected_featured_feed_id", featuredFeedIdLocal);
            intent.putExtra("selected_featured_feed_name", title);
            // The host is finished before the new one starts, so only one feed activity stays in
            // the back stack.
            featuredFeedActivity.finish();
            startActivity(intent);
        }
    }
}
