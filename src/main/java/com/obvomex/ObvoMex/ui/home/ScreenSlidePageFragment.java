/*
 * Shows one page of a ViewPager of featured feeds: up to three feed tiles, picked from a shared
 * list by page index, under a themed title with arrows that step the pager. getInstance puts the
 * list and image shape in fields and the page index and page count in the arguments, which
 * onCreateView reads before initFeedsContainer builds the tiles. Each tile's logo is set by
 * setlogoImage. A tile click opens FeedActivity for id -1, or opens FeaturedFeedActivity once
 * userHasAccess allows it. setViewPager must be called before an arrow is tapped, because the
 * arrow handlers use mViewPager directly.
 */
package com.obvomex.ObvoMex.ui.home;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.CoinManager;
import com.obvomex.ObvoMex.Constants;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.model.request.APIRequest;
import com.obvomex.ObvoMex.api.model.request.RequestBuilder;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.obvomex.AccessControlBean;
import com.obvomex.ObvoMex.api.model.response.obvomex.FeaturedFeeds;
import com.obvomex.ObvoMex.api.model.response.obvomex.ObvoMexClient;
import com.obvomex.ObvoMex.api.model.response.obvomex.home_screen.FTThemeBean;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.ui.activity.DialogActivity;
import com.obvomex.ObvoMex.ui.activity.FeaturedFeedActivity;
import com.obvomex.ObvoMex.ui.activity.FeedActivity;
import com.obvomex.ObvoMex.ui.custom.FeedImageView;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ContentAccessUtil;
import com.obvomex.ObvoMex.utils.OnResultListener;
import com.obvomex.ObvoMex.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The featured feeds page. This is instantiated by Featured feeds
 */
public class ScreenSlidePageFragment extends Fragment {


    /**
     * Page p starts at item p * MAX_VISIBLE, so page 2 starts at item 6 and can show items 6 to 8.
     */
    private final int MAX_VISIBLE = 3;// max featured feeds on one page

    // In this case, the number of pages
    private static final String NUM_PAGES = "pageNumber";

    // Position indicator for the featured feeds
    private static final String POSITION = "position";

    /**
     * Zero-based page position from the arguments; it sets both the slice of feeds shown and which
     * arrows are hidden.
     */
    int index;
    /**
     * Page count from the arguments, used only to hide the right arrow on the last page.
     */
    private int mNumPages;
    /**
     * Read by both arrow click handlers, so it has to be set through setViewPager before the user
     * taps an arrow.
     */
    private ViewPager mViewPager;
    /**
     * Full list shared by all pages, each page reading its own slice. It is set only by
     * getInstance and is not kept in the arguments.
     */
    List<FeaturedFeeds> featuredFeedsList;

    /**
     * Raw theme color string, parsed again for every tile title; it stays null when the session
     * has no theme bean.
     */
    private String fontColor;
    /**
     * SQUARE selects the plain square ImageView in setlogoImage; any other value, null included,
     * selects FeedImageView.
     */
    private ObvoMexClient.SHAPE_FEED_TOPIC feedTopicShape;

    private Map<String, Integer> iconCategoryMap = new HashMap<>();
    /**
     * Host activity, assigned in onCreateView and used later by click handlers, access checks and
     * the progress dialog.
     */
    private BaseActivity baseActivity;

    public ScreenSlidePageFragment() {
        // Required empty public constructor
    }

    public void setViewPager(ViewPager viewPager) {
        this.mViewPager = viewPager;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.layout_featured_feeds, container, false);

        Bundle args = getArguments();
        // Without arguments, index and mNumPages both stay 0, so the page shows items 0 to 2 with
        // the left arrow hidden. The right arrow stays visible because 0 is not equal to -1.
        if (getArguments() != null) {
            index = args.getInt(POSITION);
            mNumPages = args.getInt(NUM_PAGES);
        }

        // Failing here, while the view is created, keeps every later use of baseActivity non-null.
        if (getActivity() instanceof BaseActivity) {
            baseActivity = (BaseActivity) getActivity();
        } else {
            throw new RuntimeException("Parent activity must be BaseActivity here.");
        }

        // Arrow buttons and title
        TextView textView1 = rootView.findViewById(R.id.textView1);
        ImageView left_arrow = rootView.findViewById(R.id.left_arrow);
        ImageView right_arrow = rootView.findViewById(R.id.right_arrow);
        // The theme is optional; with no bean the title keeps its layout text and the arrows keep
        // their layout colors.
        FTThemeBean ftThemeBean = AppSession.getInstance().getFtThemeBean();
        if (ftThemeBean != null) {
            fontColor = ftThemeBean.getFtFont();
            if (!StringUtils.isBlank(ftThemeBean.getFtTitle())) {
                textView1.setText(ftThemeBean.getFtTitle());
            }

            // Set font color
            int fontColor = Color.parseColor("#A9A9A9");
            // This local int hides the field of the same name. The gray default stays when the
            // theme string is null or cannot be parsed, since parseColor throws in both cases.
            try {
                fontColor = Color.parseColor(ftThemeBean.getFtFont());
            } catch (Exception e) {

            }
            // Only the title and arrows get the parsed int; the field keeps the raw string for the
            // tiles.
            textView1.setTextColor(fontColor);
            left_arrow.setColorFilter(fontColor);
            right_arrow.setColorFilter(fontColor);
        }

        // First fragment on cardPager, left arrow is hidden
        if (index == 0)
            left_arrow.setVisibility(View.INVISIBLE);

        // Last fragment on cardPager, right arrow is hidden
        if (index == mNumPages - 1)
            right_arrow.setVisibility(View.INVISIBLE);

        final LinearLayout feeds_container = rootView.findViewById(R.id.feeds_container);

        final LayoutInflater finalInflater = inflater;

        // Steps back from the pager's current item rather than from index, so the move is relative
        // to the page actually shown. On the first page this arrow is invisible and so cannot be
        // tapped.
        left_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentItem = mViewPager.getCurrentItem();
                int scrollTo = currentItem - 1;
                mViewPager.setCurrentItem(scrollTo, true);
            }
        });

        // Same as the left arrow but one page forward; it is invisible on the last page.
        right_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentItem = mViewPager.getCurrentItem();
                int scrollTo = currentItem + 1;
                mViewPager.setCurrentItem(scrollTo, true);
            }
        });

        // Lay out the featured feeds of this page
        initFeedsContainer(feeds_container, finalInflater);

        return rootView;
    }

    /**
     * Creating layout for Featured feeds
     */
    private void initFeedsContainer(ViewGroup feeds_container, LayoutInflater finalInflater) {
        // With a null list, as in a fragment made by the empty constructor, the container keeps
        // whatever the layout holds.
        if (featuredFeedsList != null) {
            // Clears anything the inflated layout put in the container, so only this page's tiles
            // remain.
            feeds_container.removeAllViews();

            // j is the first item of this page; viewSize matches MAX_VISIBLE.
            int j = index * MAX_VISIBLE;
            int viewSize = 3;

            // Populate featured feeds on each page. Max 3 items on a page
            int lastItem = j + viewSize;
            // Clamps the slice to the list: with 7 feeds, page 2 gives j = 6 and lastItem 9,
            // clamped to 7, so one tile is shown. If j is at or past the list size, the loop does
            // not run.
            if (lastItem > featuredFeedsList.size())
                lastItem = featuredFeedsList.size();

            // Converts 2 dp to pixels using the system display metrics.
            final int margin =
                    (int) TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            2,
                            Resources.getSystem().getDisplayMetrics()
                    );

            for (int i = j; i < lastItem; i++) {

                // Inflated against the container to get LinearLayout params, but not attached; it
                // is added at the end of the loop.
                View feed_item = finalInflater.inflate(R.layout.featured_feeds_item, feeds_container, false);

                LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) feed_item.getLayoutParams();
                // Weight 1 makes the tiles on a page share the row width equally.
                param.weight = 1;

                // lastItem equals 3 only when j is 0 and at least three feeds exist, so only the
                // middle tile of the first page gets side margins. For example, page 1 with 4
                // feeds gives lastItem 4.
                if (lastItem == 3) {
                    if (i == 1) {
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) feed_item.getLayoutParams();
                        layoutParams.setMargins(margin, 0, margin, 0);
                    }
                }

                // Final so the click listener below can capture it.
                final FeaturedFeeds feedBean = featuredFeedsList.get(i);

                setlogoImage(feed_item, feedBean);

                // Featured feeds Title
                TextView feedTextView = feed_item.findViewById(R.id.text1);
                AppSession.getInstance().getFtThemeBean();

                // Parses the raw theme string for each tile and falls back to gray when it is null
                // or invalid.
                try {
                    feedTextView.setTextColor(Color.parseColor(fontColor));
                } catch (Exception e) {
                    feedTextView.setTextColor(Color.parseColor("#A9A9A9"));
                }

                feedTextView.setText(feedBean.getName());

                feed_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tile clicks do nothing unless this flag is set.
                        if (Constants.IS_TAB_BAR_ENABLED) {
                            // Id -1 marks an entry that opens FeedActivity directly, with no view
                            // event and no access check.
                            if (feedBean.get_id() == -1) {
                                Intent i = new Intent(baseActivity, FeedActivity.class);
                                startActivity(i);
                            } else {
                                // The view event is sent before the access check, so it is logged
                                // even when the feed stays locked.
                                AppUtils.sendFeedTopicViewEvent(feedBean.getName());

                                // Check user access for the feed.
                                if (!userHasAccess(feedBean)) {
                                    // userHasAccess shows any dialog or unlock flow itself; false
                                    // here only stops the navigation.
                                    return;
                                }

                                Intent i = new Intent(baseActivity, FeaturedFeedActivity.class);
                                i.putExtra("selected_featured_feed_id", feedBean.get_id());
                                i.putExtra("selected_featured_feed_name", feedBean.getName());
                                i.putExtra("extra_from_class", HomeActivity.class.getName());
                                // REORDER_TO_FRONT brings an existing FeaturedFeedActivity in the
                                // task to the front instead of starting a second one.
                                i.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                startActivity(i);
                            }
                        }
                    }
                });

                feeds_container.addView(feed_item);

            }
        }


    }

    /**
     * Set logo image for the feed.
     *
     * @param feed_item view of the single feed item.
     * @param feedBean  model object of the single logo on the UI.
     */
    private void setlogoImage(View feed_item, FeaturedFeeds feedBean) {
        // Featured feeds image
        FeedImageView feedImageView = feed_item.findViewById(R.id.image1);
        // Both image views exist in the tile layout, and exactly one is made visible according to
        // feedTopicShape.
        ImageView image_square = feed_item.findViewById(R.id.image_square);
        String imageUrl = feedBean.getLogo_image();
        // An id -1 entry with a blank logo falls back to the community icon.
        if (feedBean.get_id() == -1 && StringUtils.isBlank(imageUrl)) {
            imageUrl = AppSession.getInstance().getCommunity().getIconUrl();
        }

        if (feedTopicShape == ObvoMexClient.SHAPE_FEED_TOPIC.SQUARE) {
            feedImageView.setVisibility(View.GONE);
            image_square.setVisibility(View.VISIBLE);
            AppUtils.setDownloadedImage(imageUrl, image_square);
        } else {
            feedImageView.setVisibility(View.VISIBLE);
            image_square.setVisibility(View.GONE);
            feedImageView.setImage(imageUrl);
        }
    }

    /**
     * In this method we are validating user access to the feed and deciding to show dialog
     * or start unlocking it.
     */
    private boolean userHasAccess(FeaturedFeeds clickedFeaturedFeed) {

        // For guest user and restricted feed, show warning popup.
        if (AppSession.getInstance().getMainUser().isGuest() && clickedFeaturedFeed.isRestrictedByAgeOrGender()) {
            // A guest opening an age- or gender-restricted feed gets the guest check's result
            // directly, whatever the unlock type.
            return baseActivity.checkGuestUserWithWarning();
        }

        // Check access based on unlock type of the feed.
        int unlockType = clickedFeaturedFeed.getUnlockType();
        // Unlock types: 1 is coins, 2 is a VIP popup, 3 is user level, 4 is a VIP popup with
        // access details. Any other value means open and returns true.
        if (unlockType == 4) {  // VIP popup with access details

            if (baseActivity.checkGuestUserWithWarning()) {
                Bundle bundle = new Bundle();
                // The popup receives the feed's access data as a parcelable AccessControlBean.
                bundle.putParcelable("access_control_bean", AccessControlBean.from(clickedFeaturedFeed));
                new DialogActivity.Builder(getActivity())
                        .vipPopUpType(AppSession.getInstance().getMainUser().isObvoMexVip())
                        .withExtras(bundle)
                        .dimBackground(true)
                        .enableCloseButton(true)
                        .show();
            }
        } else if (unlockType == 2) {   // VIP popup
            if (baseActivity.checkGuestUserWithWarning()) {
                new DialogActivity.Builder(getActivity())
                        .vipPopUpType(AppSession.getInstance().getMainUser().isObvoMexVip())
                        .dimBackground(true)
                        .enableCloseButton(true)
                        .show();
            }

        } else if (unlockType == 1) {    // Unlock with coins.
            if (baseActivity.checkGuestUserWithWarning()) {
                ContentAccessUtil.unlockCoinCard(this.getContext(), AccessControlBean.from(clickedFeaturedFeed));
            }
        } else if (unlockType == 3) {    // Unlock by user level.
            if (baseActivity.checkGuestUserWithWarning()) {
                // getActivity can be null once detached, and unlockUserLevelCard is given the
                // activity itself.
                if (getActivity() != null) {
                    ContentAccessUtil.unlockUserLevelCard(getActivity(), AccessControlBean.from(clickedFeaturedFeed));
                }
            }
        } else {
            return true;
        }

        // Every locked type returns false whether or not a dialog was shown, so navigation
        // proceeds only for open feeds or through the guest branch above.
        return false;
    }

    /**
     * Using the coin based monetization card, user can unlock content using coins.
     */
    private void requestUnlockCard(FeaturedFeeds item) {
        // Shown before the async call; the callback dismisses it when the fragment is still
        // attached.
        baseActivity.showProgressDialog(R.string.dialog_msg_wait);

        // First we will reduce coin from-user balance then unlock them.
        CoinManager.decrementUserBalanceAsync(item.getAccess().getCoinAccessCost(), new OnResultListener<Response>() {
            @Override
            public void onResult(Response response) {

                // The callback can arrive after the fragment is detached; it then returns without
                // touching the UI.
                if (!isAlive()) {
                    return;
                }

                dismissProgressDialog();

                // Check for response success.
                if (!response.isSuccess()) {
                    baseActivity.showResponseError(response);
                    return;
                }

                // Balance was decremented, so unlock the content locally and on the server.
                MainUser mainUser = AppSession.getInstance().getMainUser();
                // Marks the content unlocked locally before the server request, and the request's
                // result is not observed here.
                mainUser.addUnlockedContent(item.getIDWithName());

                APIRequest.Builder builder = RequestBuilder.getBuilder();
                // The unlock path is built from the user id and the item's combined id and name.
                builder.setPathIds(mainUser.getId(), item.getIDWithName());
                AppDelegate.getAPIClient().request(RequestType.UnlockContent, builder.build());
            }
        });
    }

    /**
     * Forwards to the activity only while the fragment is attached.
     */
    public final void dismissProgressDialog() {
        if (isAlive()) {
            baseActivity.dismissProgressDialog();
        }
    }

    private boolean isAlive() {
        // The fragment must still be added and attached to an activity.
        return (isAdded() && getActivity() != null);
    }

    /**
     * Factory method for this fragment class. Constructs a new fragment for the given page number.
     */
    public static ScreenSlidePageFragment getInstance(int page, List<FeaturedFeeds> featuredFeedsList, int numPages, ObvoMexClient.SHAPE_FEED_TOPIC feedTopicShape) {
        ScreenSlidePageFragment fragmentFirst = new ScreenSlidePageFragment();
        // List and shape go into fields, not the Bundle, so they are not restored if the system
        // re-creates the fragment.
        fragmentFirst.setList(featuredFeedsList, feedTopicShape);
        Bundle args = new Bundle();
        // Position and page count go into the arguments and are read back in onCreateView.
        args.putInt(POSITION, page);
        args.putInt(NUM_PAGES, numPages);
        fragmentFirst.setArguments(args);
        return (fragmentFirst);
    }

    /**
     * Set list for this fragment class
     */
    private void setList(List<FeaturedFeeds> featuredFeedsList, ObvoMexClient.SHAPE_FEED_TOPIC feedTopicShape) {
        this.featuredFeedsList = featuredFeedsList;
        this.feedTopicShape = feedTopicShape;
    }
}
