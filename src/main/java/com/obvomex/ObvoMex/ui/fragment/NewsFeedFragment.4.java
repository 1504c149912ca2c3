package com.obvomex.ObvoMex.ui.fragment;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.res.ResourcesCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.facebook.ads.NativeAdsManager;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.BillingManager;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.VerifyDetailBean;
import com.obvomex.ObvoMex.api.model.response.obvomex.FeaturedFeeds;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.api.model.response.obvomex.home_screen.CTAButtonBean;
import com.obvomex.ObvoMex.audioplayer.AudioPlayerInterface;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.listeners.FeedHeaderSetUp;
import com.obvomex.ObvoMex.listeners.MerchandiseFilterCallback;
import com.obvomex.ObvoMex.ui.CTAButtonHandler;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.ui.activity.FeedActivity;
import com.obvomex.ObvoMex.ui.adapter.HomeSlidingViewAdapter;
import com.obvomex.ObvoMex.ui.adapter.NewsFeedAdapterFeed;
import com.obvomex.ObvoMex.ui.adapter.OnSubItemClickListener;
import com.obvomex.ObvoMex.ui.adapter.OnSubItemLongClickListener;
import com.obvomex.ObvoMex.ui.fragment.dialog.IDialogListener;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.GroupClickListener;
import com.obvomex.ObvoMex.utils.KeyBoard;
import com.obvomex.ObvoMex.utils.OnResultListener;
import com.obvomex.ObvoMex.utils.SkeletonColorSetup;
import java.util.ArrayList;
import java.util.List;

/**
 * Feed screen fragment. It builds the list header (hero image, CTA carousel, no-content text) and
 * a skeleton loader. The skeleton's layout and colours track the card types, the feed theme and
 * the merchandise grid settings.
 */
public class NewsFeedFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, SearchView.OnQueryTextListener,
DrawerLayout.DrawerListener, NativeAdsManager.Listener,BillingManager.BillingListener,BillingManager.DeadObjectNotify,
        AudioPlayerInterface.AudioPlayerCallback, FeedHeaderSetUp, MerchandiseFilterCallback, NewsFeedAdapterFeed.SongChangeProgress,
OnSubItemClickListener<Response>, OnSubItemLongClickListener<Response>, BaseFragment.DownloaderListener,
        IDialogListener, GroupClickListener {


    private NewsFeedAdapterFeed adapter;
    private FeedActivity feedActivity;
    private ArrayList<String> cardTypes;
    private LinearLayout listFormatButtonContainer;
    private View loaderView;
    /*
     * Header
     * */
    public ImageView imgHeroImage;
    private ImageView imgHeroImageOverlayStrip;

    private View news_feed_list_header_bg_view;
    private View newsFeedHeaderLayout;
    private TextView tvNoContentIfHeaderShown;
    private FeaturedFeeds mainFeedThemeInfo;
    private List<CTAButtonBean> ctaButtonList;
    private int slidingCtaButtonWidth;

    private List<Integer> merchandiseCategoryFilterIds;


    @Override
    public void onHeaderInstantiated(View view) {
        if (view != null) {
            getHeaderView(view);
            updateHeader();
        }
    }

    private void changeLoaderViewUI(int viewLayout) {
        if (loaderView instanceof LinearLayout) {
            LinearLayout llLoaderView = (LinearLayout) loaderView;
            llLoaderView.removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            inflater.inflate(viewLayout, llLoaderView, true);
            // Skeletons for feeds with "Product" cards show the merchandise option row. The else
            // branch checks for null first because the inflated layout may not contain that view.
            if (cardTypes != null && !cardTypes.isEmpty() && cardTypes.contains("Product")) {
                llLoaderView.findViewById(R.id.view_merchandise_option).setVisibility(View.VISIBLE);
            } else {
                if (llLoaderView.findViewById(R.id.view_merchandise_option) != null) {
                    llLoaderView.findViewById(R.id.view_merchandise_option).setVisibility(View.GONE);
                }
            }
            if (mainFeedThemeInfo != null) {
                View vHeader = llLoaderView.findViewById(R.id.header_image);
                if (vHeader != null) {
                    // INVISIBLE keeps space for the hero image and CTA row so the skeleton lines
                    // up with the real header. GONE removes the space when those parts are
                    // disabled in the theme.
                    if (mainFeedThemeInfo.isToggle_hero_image()) {
                        vHeader.setVisibility(View.INVISIBLE);
                    } else {
                        vHeader.setVisibility(View.GONE);
                    }
                }
                View vCTA = llLoaderView.findViewById(R.id.ll_cta);
                if (vCTA != null) {
                    if (mainFeedThemeInfo.isEnable_cta_buttons_on_app()) {
                        vCTA.setVisibility(View.INVISIBLE);
                    } else {
                        vCTA.setVisibility(View.GONE);
                    }
                }
            }

        }
    }

    private View getHeaderView(View view) {
        newsFeedHeaderLayout = view.findViewById(R.id.frag_newsfeed_header_layout);
        news_feed_list_header_bg_view = view.findViewById(R.id.item_news_feed_headerView);
        if (AppUtils.isTablet(getContext())) {
            // Scroll step for one carousel button: 270dp on tablets, 154dp otherwise.
            slidingCtaButtonWidth = AppUtils.dpToPx(getContext(), 270);
        } else {
            slidingCtaButtonWidth = AppUtils.dpToPx(getContext(), 154);
        }
        // feedActivity is cleared in onStop, so this line assumes the header is only built while
        // the fragment is started.
        if (feedActivity.getTabHostFragment() != null && feedActivity.getTabHostFragment().tabLayout.getVisibility() == View.VISIBLE) {
            news_feed_list_header_bg_view.setVisibility(View.VISIBLE);
        } else {
            news_feed_list_header_bg_view.setVisibility(View.GONE);
        }
        listFormatButtonContainer = view.findViewById(R.id.ll_listFormatButtonContainer);
        imgHeroImage = view.findViewById(R.id.imgHeroImage);
        imgHeroImageOverlayStrip = view.findViewById(R.id.img_overlay);
        // This dereferences mainFeedThemeInfo with no null check. Other methods guard it, so
        // getHeaderView must only run once the theme info is set, or it throws
        // NullPointerException.
        imgHeroImageOverlayStrip.setVisibility(AppUtils.isSlantEnabled()&&this.mainFeedThemeInfo.isToggle_hero_image() ? View.VISIBLE: View.GONE);
        tvNoContentIfHeaderShown = view.findViewById(R.id.tvNoContent_headerView);
        // The no-content text says the filter matched nothing only when Product cards are shown
        // and at least one category filter is active.
        if (cardTypes != null && cardTypes.contains("Product") && merchandiseCategoryFilterIds!=null && merchandiseCategoryFilterIds.size()>0){
            tvNoContentIfHeaderShown.setText(getString(R.string.no_items_matched_your_filter));
        }
        else{
            tvNoContentIfHeaderShown.setText(getString(R.string.text_no_posts_to_view));
        }


        // The carousel is built only if CTA buttons are enabled in the theme and the list has at
        // least one button. Otherwise the skeleton margin covers just the hero image.
        if (mainFeedThemeInfo != null && mainFeedThemeInfo.isEnable_cta_buttons_on_app() && ctaButtonList != null && !ctaButtonList.isEmpty()) {
            inflateCTAButtonInHeader(view);
        } else {
            manageMarginForSkeleton(null);
        }
        return view;
    }

    void inflateCTAButtonInHeader(View view) {
        RelativeLayout lRecyclerView = view.findViewById(R.id.layout_recyclerview_container);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        final RecyclerView recyclerView = view.findViewById(R.id.home_sliding_view);
        recyclerView.setLayoutManager(layoutManager);
        manageMarginForSkeleton(recyclerView);
        ImageView ivLeft = view.findViewById(R.id.left_arrow);
        ImageView ivRight = view.findViewById(R.id.right_arrow);
        final ImageView leftImageView = ivLeft;
        final ImageView rightImageView = ivRight;
        int padding = (int) getResources().getDimension(R.dimen.carousal_arrow_padding);
        ivLeft.getLayoutParams().width = (int) getResources().getDimension(R.dimen.carousal_arrow_width);
        ivLeft.getLayoutParams().height = (int) getResources().getDimension(R.dimen.carousal_arrow_height);
        ivLeft.setPadding(padding, padding, padding, padding);
        ivLeft.setImageResource(R.drawable.ic_left);
        ivRight.getLayoutParams().width = (int) getResources().getDimension(R.dimen.carousal_arrow_width);
        ivRight.getLayoutParams().height = (int) getResources().getDimension(R.dimen.carousal_arrow_height);
        ivRight.setPadding(padding, padding, padding, padding);
        ivRight.setImageResource(R.drawable.ic_right);
        // Enlarge the touch area of the carousel arrows.
        AppUtils.increaseTouchArea(ivLeft);
        AppUtils.increaseTouchArea(ivRight);
        ivLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (recyclerView != null && recyclerView.getChildCount() > 0) {
                    // If the first visible item is fully shown, scroll left by one item width.
                    // Otherwise scroll only far enough to align the partly hidden item. For
                    // example, with width 154px and a fully visible item whose left edge is at
                    // 20px, the scroll is -134px.
                    if (layoutManager.findFirstCompletelyVisibleItemPosition() == layoutManager.findFirstVisibleItemPosition()) {
                        recyclerView.smoothScrollBy(-slidingCtaButtonWidth, 0);
                    } else {
                        View childView = layoutManager.findViewByPosition(layoutManager.findFirstCompletelyVisibleItemPosition());
                        // Calculate the distance from the left edge of the child view to the left edge of the recycler view
                        if (childView != null) {
                            int leftEdge = childView.getLeft();
                            recyclerView.smoothScrollBy(-slidingCtaButtonWidth + leftEdge, 0);
                        }

                    }
                    AppUtils.handleArrowVisibility(leftImageView, rightImageView, recyclerView, layoutManager);
                }
            }
        });
        // Set up the right image view
        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recyclerView != null && recyclerView.getChildCount() > 0) {
                    if (layoutManager.findLastVisibleItemPosition() == layoutManager.findLastCompletelyVisibleItemPosition())
                    {
                        recyclerView.smoothScrollBy(slidingCtaButtonWidth, 0);
                    } else {
                        View childView = layoutManager.findViewByPosition(layoutManager.findLastCompletelyVisibleItemPosition());

                        // Calculate the distance from the right edge of the child view to the right edge of the screen
                        if (childView != null) {
                            // The gap is measured against the full screen width rather than the
                            // RecyclerView's width. For example, with a 1080px screen, an item
                            // right edge at 1000 and width 154, the scroll is 154 - 80 = 74px.
                            int rightEdge = getBaseActivity().getResources().getDisplayMetrics().widthPixels - childView.getRight();
                            recyclerView.smoothScrollBy(slidingCtaButtonWidth - rightEdge, 0);
                        }
                    }
                    AppUtils.handleArrowVisibility(leftImageView, rightImageView, recyclerView, layoutManager);
                }
            }
        });
        lRecyclerView.setVisibility(View.VISIBLE);
        final HomeSlidingViewAdapter slidingAdapter = new HomeSlidingViewAdapter(getActivity(), ctaButtonList, true, mainFeedThemeInfo);
        slidingAdapter.setCtaClickListener(new HomeSlidingViewAdapter.CtaClickedListener() {
            @Override
            public void onctaClicked(CTAButtonBean ctaButton) {

                CTAButtonHandler.onCTAButtonClicked((BaseActivity)getBaseActivity(),ctaButton);
            }
        });
        recyclerView.setAdapter(slidingAdapter);
        ivLeft.setVisibility(View.GONE);
        recyclerView.setHasFixedSize(true);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Hide the left arrow at the start and the right arrow at the last CTA.
                // AppUtils.handleArrowVisibility then runs and may override these choices.
                if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                    ivLeft.setVisibility(View.GONE);
                } else {
                    ivLeft.setVisibility(View.VISIBLE);
                }
                if (layoutManager.findLastCompletelyVisibleItemPosition() == ctaButtonList.size() - 1) {
                    ivRight.setVisibility(View.GONE);
                } else {
                    ivRight.setVisibility(View.VISIBLE);

                }
                AppUtils.handleArrowVisibility(ivLeft, ivRight, recyclerView, layoutManager);
            }
        });
        ivLeft.setVisibility(View.GONE);
        // Estimate whether every CTA fits on screen. The item width here is a fixed 154dp even on
        // tablets, where the scroll step is 270dp. For example, 1080px / 462px (154dp at 3x
        // density) = 2 visible, so the right arrow is hidden when there are 2 or fewer buttons.
        int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        int ctaItemWidth = (int) AppUtils.convertDpToPixelTop(154.0F, getContext());
        int visibleCTAsCount = screenWidth / ctaItemWidth;
        if (visibleCTAsCount >= ctaButtonList.size()) {
            ivRight.setVisibility(View.GONE);
        }
    }


    private void manageMarginForSkeleton(RecyclerView ctaRecyclerView) {
        // This cast assumes loaderView is a LinearLayout. changeLoaderViewUI checks with
        // instanceof, but this method does not, so any other loader type throws ClassCastException
        // here.
        LinearLayout llLoaderView = (LinearLayout) loaderView;
        if (ctaRecyclerView != null) {
            ((LinearLayout.LayoutParams) llLoaderView.findViewById(R.id.feedSkeleton).getLayoutParams()).topMargin = ctaRecyclerView.getMeasuredHeight() + imgHeroImage.getMeasuredHeight();
        } else {
            ((LinearLayout.LayoutParams) llLoaderView.findViewById(R.id.feedSkeleton).getLayoutParams()).topMargin = imgHeroImage.getMeasuredHeight();
        }
        boolean isRedirect = isRedirect();

        // The grid skeleton is used only when all of these hold: Product cards, the client allows
        // the grid/list option, the adapter is flat, grid is the default for merchandise, and the
        // screen was not opened by a redirect. Otherwise the list skeleton is used.
        if (cardTypes != null && cardTypes.contains("Product") && AppSession.getInstance().getObvoMexClient().isShowGridListOption() && adapter.isFlatLayout() && AppSession.getInstance().getObvoMexClient().isMerchandiseGridViewDefault() && !isRedirect) {
            if (AppSession.getInstance().getObvoMexClient().isBlack_theme_for_feed()) {
                SkeletonColorSetup.setGridCardSkeleton(ResourcesCompat.getColor(getResources(), R.color.c_171717, null), loaderView);
                SkeletonColorSetup.setDividerRowsColor(ResourcesCompat.getColor(getResources(), R.color.c_393a3c, null), loaderView);
                SkeletonColorSetup.manageGridCardPictureSkeleton(ResourcesCompat.getColor(getResources(), R.color.c_393a3c, null), loaderView);
            } else {
                SkeletonColorSetup.setGridCardSkeleton(ResourcesCompat.getColor(getResources(), R.color.white_color, null), loaderView);
                SkeletonColorSetup.setDividerRowsColor(ResourcesCompat.getColor(getResources(), R.color.indicator, null), loaderView);
                SkeletonColorSetup.manageGridCardPictureSkeleton(ResourcesCompat.getColor(getResources(), R.color.indicator, null), loaderView);
            }
        } else {

            if (AppSession.getInstance().getObvoMexClient().isBlack_theme_for_feed()) {
                loaderView.findViewById(R.id.feedSkeleton).setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.c_171717, null));
                SkeletonColorSetup.setDividerSkeleton(Color.BLACK, loaderView);
                SkeletonColorSetup.setDividerRowsColor(ResourcesCompat.getColor(getResources(), R.color.c_393a3c, null), loaderView);
            } else {
                loaderView.findViewById(R.id.feedSkeleton).setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
                SkeletonColorSetup.setDividerSkeleton(ResourcesCompat.getColor(getResources(), R.color.divider_color, null), loaderView);
                SkeletonColorSetup.setDividerRowsColor(ResourcesCompat.getColor(getResources(), R.color.indicator, null), loaderView);
            }
        }
    }

    /**
     * A redirect means the hosting activity's intent carries a "CARD_DATA" bundle. Each step is
     * checked for null so the method returns false when the fragment is detached.
     */
    private boolean isRedirect() {
        return getActivity() != null && getActivity().getIntent() != null && getActivity().getIntent().getBundleExtra("CARD_DATA") != null;
    }

    private boolean isMerchandiseItem(NewsFeedItem item) {
        if (item != null) {
            // An item counts as merchandise when its product type is one of the three merchandise
            // types and its category is merchandise_item or concert_ticket. ExternalMerchandise
            // counts whatever its category. A null item or null product type returns false. A null
            // content object is not guarded.
            if (item.getContent().getProductType() != null && (item.getContent().getProductType().equalsIgnoreCase("InternalMerchandise") || item.getContent().getProductType().equalsIgnoreCase("ExternalMerchandise") || item.getContent().getProductType().equalsIgnoreCase("ShopifyMerchandise"))) {
                if (item.getContent().getCategory() != null && (item.getContent().getCategory().equalsIgnoreCase("merchandise_item") || item.getContent().getCategory().equalsIgnoreCase("concert_ticket"))) {
                    return true;
                } else if (item.getContent().getProductType().equalsIgnoreCase("ExternalMerchandise")) {
                    return true;
                }

            }
        }
        return false;
    }

    /**
     * Only verified users get the self-publish button. The detail is fetched once and cached in
     * AppDelegate. A failed or null response leaves the cache empty, so the next call tries again.
     */
    private void requestVerifiedSelfPublishDetail() {
        MainUser mainUser = AppSession.getInstance().getMainUser();
        if (mainUser != null && mainUser.isVarifieduser()) {
            if (AppDelegate.getInstance().getUserSelfPublishDetail() == null) {
                RestContext.requestSelfPublishVerifiedUSerdDetail(mainUser.getId(), new OnResultListener<Response>() {
                    @Override
                    public void onResult(Response response) {
                        if (response != null && response.isSuccess()) {
                            AppDelegate.getInstance().setUserSelfPublishDetail((VerifyDetailBean) response);
                            setVisiblityOfSelfPublishButton();

                        }
                    }
                });
            } else {
                setVisiblityOfSelfPublishButton();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        KeyBoard.hideActivityKeyboard(getActivity());
    }


    @Override
    public void onStop() {
        super.onStop();
        // This drops the activity reference when the fragment stops. Any later header setup would
        // hit a null feedActivity.
        feedActivity = null;
        // Unregister from the shared audio player so it holds no reference to this stopped
        // fragment.
        AudioPlayerInterface.getInstance(getActivity()).removeAudioPlayerCallback(this);
        dismissProgressDialog();
    }

}
