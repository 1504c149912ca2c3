package com.obvomex.ObvoMex.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.Constants;
import com.obvomex.ObvoMex.ObvoMexOAuthManager;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.model.request.APIRequest;
import com.obvomex.ObvoMex.api.model.request.RequestBuilder;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.ResponseList;
import com.obvomex.ObvoMex.api.model.response.obvomex.FeaturedFeeds;
import com.obvomex.ObvoMex.api.model.response.obvomex.FeedFilter;
import com.obvomex.ObvoMex.api.model.response.obvomex.FeedFilterObject;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.api.model.response.obvomex.OAuthAccessToken;
import com.obvomex.ObvoMex.api.model.response.obvomex.home_screen.CTAButtonBean;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.ui.Tab;
import com.obvomex.ObvoMex.ui.fragment.GroupNavigationFragment;
import com.obvomex.ObvoMex.ui.fragment.NewsFeedFragment;
import com.obvomex.ObvoMex.ui.fragment.TabHostFragment;
import com.obvomex.ObvoMex.ui.fragment.WebViewFragment;
import com.obvomex.ObvoMex.utils.ActionBarUtils;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.CustomGoogleAPIClient;
import com.obvomex.ObvoMex.utils.OnResultListener;
import com.obvomex.ObvoMex.utils.SharedPref;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * The main feed screen: one NewsFeedFragment tab per feed filter (the tab bar is hidden when it is
 * disabled), a group filter drawer on the right, and the main feed theme and CTA buttons the
 * fragment draws its header with. The feed filters and the CTA buttons are loaded before the tabs
 * are built. A card passed in as "CARD_DATA" is shown on its own, in the tab of its card type
 * ("TAB_NAME").
 */
public class FeedActivity extends BaseActivity implements TabHostFragment.TabListener {

    public GroupNavigationFragment groupNavigationFragment;
    protected TabHostFragment tabHostFragment;
    protected Toolbar toolbar;
    private ImageView homeButton;
    private Tab[] tabs;
    private NewsFeedItem feedItem;
    private boolean requestApiCalled;
    private FeaturedFeeds mainFeedThemeInfo;
    private final List<CTAButtonBean> ctaButtonBeanList = new ArrayList<>();
    private Drawable pattern;

    @Override
    protected void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        toolbar = AppUtils.addToolBar(this);
        // Without a home screen the feed is the first screen: the menu button replaces up.
        ActionBarUtils.setDisplayHomeAsUpEnabled(this, Constants.IS_HOME_ENABLED);
        AppUtils.changeHeaderBackgroundFromApi(this);
        addHomeButton();

        Bundle cardData = getIntent().getBundleExtra("CARD_DATA");
        if (cardData != null) {
            feedItem = (NewsFeedItem) ConversionHelper.objectFromBundle(cardData);
        }
        mainFeedThemeInfo = loadThemeInfo();
        loadPattern();

        // The group filter sits in the side drawer.
        DrawerLayout drawer = findViewById(R.id.drawerLayout);
        groupNavigationFragment = new GroupNavigationFragment();
        groupNavigationFragment.setDrawer(drawer);
        getSupportFragmentManager().beginTransaction().replace(R.id.navDrawerContainerLayout, groupNavigationFragment).commit();

        getLoaderView().setVisibility(View.VISIBLE);
        loadTabsData();
    }

    /**
     * The menu button opens the featured feed menu list; it is shown only where the feed is the
     * first screen (no home screen).
     */
    private void addHomeButton() {
        homeButton = new ImageView(this);
        homeButton.setImageResource(R.drawable.icon_menu);
        AppUtils.changeHeaderImageViewTintColor(this, homeButton);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        homeButton.setPadding(padding, padding, padding, padding);
        homeButton.setVisibility(Constants.IS_HOME_ENABLED ? View.GONE : View.VISIBLE);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(FeedActivity.this, FeaturedFeedListActivity.class));
            }
        });
        toolbar.addView(homeButton, 0, new Toolbar.LayoutParams(Gravity.START | Gravity.CENTER_VERTICAL));
    }

    protected FeaturedFeeds loadThemeInfo() {
        return SharedPref.getInstance(this).getMainThemeInfoObject();
    }

    /**
     * The theme's background image, tiled, is the pattern drawn under the feed dividers.
     */
    private void loadPattern() {
        if (mainFeedThemeInfo == null || StringUtils.isBlank(mainFeedThemeInfo.getBackground_image())) {
            return;
        }
        ImageLoader.getInstance().loadImage(mainFeedThemeInfo.getBackground_image(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                if (bitmap == null) {
                    return;
                }
                BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
                drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                pattern = drawable;
            }
        });
    }

    /**
     * Loads the feed filters and the merchandise categories (kept in the session), then the CTA buttons, then builds the tabs.
     */
    protected void loadTabsData() {
        RestContext.getMainFeedFiltersAsync(new OnResultListener<Response>() {
            @Override
            public void onResult(Response result) {
                if (result != null && result.isSuccess()) {
                    AppSession.getInstance().setMainFeedFiltersResponse(result);
                    AppSession.getInstance().setFeedsFilterMap(((FeedFilterObject) result).getFeed_filters());
                }
                // the merchandise categories that a product feed's filter offers, asked once while the session lacks them
                if (AppSession.getInstance().getMerchandiseCategoriesList() == null) RestContext.getMerchandiseCategories(categories -> loadCtaButtons());
                else loadCtaButtons();
            }
        });
    }

    /** The CTA buttons of the feed's header: the main feed's. */
    protected void loadCtaButtons() {
        loadCtaButtons(RequestType.GetCtaMainFeedData);
    }

    /**
     * Fetches the CTA buttons of the feed header in the background; the tabs are built when the
     * answer (or an error) is in.
     */
    protected void loadCtaButtons(final RequestType requestType, final Object... pathIds) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Response response = null;
                try {
                    APIRequest.Builder builder = RequestBuilder.getBuilder();
                    OAuthAccessToken accessToken = ObvoMexOAuthManager.getAccessToken();
                    if (accessToken != null) {
                        builder.setAcccessToken(accessToken.getAccessToken());
                    }
                    if (pathIds.length > 0) {
                        builder.setPathIds(pathIds);
                    }
                    response = AppDelegate.getObvoMexApiClient().requestSync(requestType, builder.build());
                } catch (Exception e) {
                    AndroidLogger.logException(e.getMessage());
                }
                final Response ctaResponse = response;
                runOnUiThread(new Runnable() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void run() {
                        if (ctaResponse instanceof ResponseList && ctaResponse.isSuccess()) {
                            ctaButtonBeanList.clear();
                            ctaButtonBeanList.addAll((ResponseList<CTAButtonBean>) ctaResponse);
                        }
                        if (!isFinishing()) {
                            enableTabs();
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    protected void enableTabs() {
        tabs = buildTabs();
        String tabName = getIntent().getStringExtra("TAB_NAME");
        Tab first = getTabOfSelectedCardType(tabName);
        Bundle bundle = new Bundle();
        bundle.putString(TabHostFragment.TAB_TO_SELECT_FIRST, first != null ? first.getTitle() : tabName);
        getSegueBuilderTo(TabHostFragment.class).withArgs(bundle).segueTo();
    }

    /**
     * One tab a feed filter, each showing the filter's card types; one "all" tab when there are
     * no filters. The intent's extras (such as a search) go to every tab.
     */
    protected Tab[] buildTabs() {
        List<Tab> list = new ArrayList<>();
        Response filters = AppSession.getInstance().getMainFeedFiltersResponse();
        if (filters instanceof FeedFilterObject && ((FeedFilterObject) filters).getFeed_filters() != null) {
            for (FeedFilter filter : ((FeedFilterObject) filters).getFeed_filters()) {
                ArrayList<String> cardTypes = filter.getCardTypes() != null ? new ArrayList<>(filter.getCardTypes()) : new ArrayList<String>();
                list.add(new Tab(filter.getName(), cardTypes.isEmpty() ? "" : cardTypes.get(0), NewsFeedFragment.class, tabBundle(NewsFeedFragment.EXTRA_CARD_TYPES, cardTypes)));
            }
        }
        if (list.isEmpty()) {
            String feedName = AppSession.getInstance().getObvoMexClient().getFeed_name();
            list.add(new Tab(feedName != null ? feedName : "", "", NewsFeedFragment.class, tabBundle(null, null)));
        }
        return list.toArray(new Tab[0]);
    }

    protected Bundle tabBundle(String cardTypesKey, ArrayList<String> cardTypes) {
        Bundle bundle = getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle();
        if (cardTypesKey != null && cardTypes != null && !cardTypes.isEmpty()) {
            bundle.putStringArrayList(cardTypesKey, cardTypes);
        }
        return bundle;
    }

    @Override
    public Tab[] getTabs() {
        return tabs;
    }

    @Override
    public void onTabSelected(Tab tab) {
        if (tabHostFragment != null && tab != null) {
            // a tab other than the held card's (the first, for a type that no tab holds) shows its own feed
            if (feedItem != null) {
                Tab cardTab = getTabOfSelectedCardType(feedItem.getType());
                if (tab != (cardTab != null ? cardTab : tabs[0])) feedItem = null;
            }
            Fragment fragment = tabHostFragment.showFragment(tab.getFragmentClazz(), tab.getBundle());
            // the tab's feed offers its search in the toolbar
            if (fragment instanceof NewsFeedFragment) {
                ((NewsFeedFragment) fragment).showSearchView(true);
            }
        }
    }

    @Override
    public void onTabsInitialized(TabHostFragment tabhost) {
        tabHostFragment = tabhost;
        getLoaderView().setVisibility(View.GONE);
        if (!Constants.IS_TAB_BAR_ENABLED || tabs.length < 2) {
            tabhost.tabLayout.setVisibility(View.GONE);
        }
    }

    public TabHostFragment getTabHostFragment() {
        return tabHostFragment;
    }

    /**
     * The tab whose card types hold the given card type (case ignored), or null.
     */
    public Tab getTabOfSelectedCardType(String cardType) {
        if (tabs == null || cardType == null) {
            return null;
        }
        for (Tab tab : tabs) {
            ArrayList<String> cardTypes = tab.getBundle() != null ? tab.getBundle().getStringArrayList(NewsFeedFragment.EXTRA_CARD_TYPES) : null;
            if (cardTypes != null) {
                for (String type : cardTypes) {
                    if (cardType.equalsIgnoreCase(type)) {
                        return tab;
                    }
                }
            }
        }
        return null;
    }

    public void moveToSelectedPosition(String cardType) {
        Tab tab = getTabOfSelectedCardType(cardType);
        if (tab != null && tabHostFragment != null) {
            tabHostFragment.selectTab(tab.getTitle());
        }
    }

    public Drawable getPattern() {
        return pattern;
    }

    public FeaturedFeeds getMainFeedThemeInfo() {
        return mainFeedThemeInfo;
    }

    public List<CTAButtonBean> getCtaButtonBeanList() {
        return ctaButtonBeanList;
    }

    public NewsFeedItem getFeedItem() {
        return feedItem;
    }

    public void setFeedItem(NewsFeedItem feedItem) {
        this.feedItem = feedItem;
    }

    public void setRequestApiCalled(boolean requestApiCalled) {
        this.requestApiCalled = requestApiCalled;
    }

    public Location getCurrentLocationObject() {
        return CustomGoogleAPIClient.getInstance().getCurrentLocation(this);
    }

    public View getHomeButtion() {
        return homeButton;
    }

    /**
     * Opens the client's forgot-password page over the form; nothing opens without one.
     */
    public void onForgotPaswordRequested() {
        String url = AppSession.getInstance().getObvoMexClient().getForgot_password_url();
        if (StringUtils.isBlank(url)) {
            return;
        }
        Bundle args = new Bundle();
        args.putString("key_url", url);
        args.putString("extra_page_title", getString(R.string.forgot_password_title));
        getSegueBuilderTo(WebViewFragment.class).withArgs(args).addToBackStack().segueTo();
    }
}
