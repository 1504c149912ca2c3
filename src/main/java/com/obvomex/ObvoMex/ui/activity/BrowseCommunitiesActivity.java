package com.obvomex.ObvoMex.ui.activity;

import android.os.Bundle;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.client.SimpleClientAPIListaner;
import com.obvomex.ObvoMex.api.model.request.APIRequest;
import com.obvomex.ObvoMex.api.model.request.RequestBuilder;
import com.obvomex.ObvoMex.api.model.response.Category;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.ResponseList;
import com.obvomex.ObvoMex.ui.fragment.browse_communities.CategoryListFragment;
import com.obvomex.ObvoMex.ui.fragment.browse_communities.CommunitiesFragment;
import com.obvomex.ObvoMex.utils.ActionBarUtils;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ConversionHelper;

import java.util.List;

/**
 * Community picking for umbrella apps: loads the organization's categories with their
 * communities, shows the category grid, then the communities of the chosen categories to join.
 * With EXTRA_SHOW_DONE (onboarding) at least three categories and three communities are needed,
 * and Finish opens the feed.
 */
public class BrowseCommunitiesActivity extends BaseActivity implements CategoryListFragment.CategoryListFragmentListener {

    public static final String EXTRA_SHOW_DONE = "browse_community_show_done";
    private static final String TAG_API_LISTENER = "browse_communities_api_listener";

    private boolean onboarding;

    /**
     * Runs once the session is ready: the organization comes from the loaded client.
     */
    @Override
    protected void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AppUtils.addToolBar(this);
        ActionBarUtils.makeActionBarThemeColored(this);
        onboarding = getIntent().getBooleanExtra(EXTRA_SHOW_DONE, false);
        // During onboarding there is no screen to go back to.
        ActionBarUtils.setDisplayHomeAsUpEnabled(this, !onboarding);
        ActionBarUtils.setTitle(this, R.string.title_browse_communities);
        AppDelegate.getAPIClient().registerListener(mApiListener);
        if (savedInstanceState == null) {
            showProgressDialog(R.string.dialog_msg_wait);
            APIRequest.Builder builder = RequestBuilder.getBuilder();
            builder.setPathIds(AppSession.getInstance().getObvoMexClient().getOrganization());
            AppDelegate.getAPIClient().request(RequestType.GetCategoriesWithCommunities, builder.build(), TAG_API_LISTENER);
        }
    }

    @Override
    protected void onActivityDestroyed() {
        super.onActivityDestroyed();
        AppDelegate.getAPIClient().unregisterListener(mApiListener);
    }

    @Override
    public void onCategoriesSelected(List<Category> cats) {
        Bundle args = new Bundle();
        args.putBundle(CommunitiesFragment.EXTRA_ALL_CATEGORIES_BUNDLE, ConversionHelper.bundleFromObject(cats.toArray(new Category[0])));
        args.putBoolean(CommunitiesFragment.EXTRA_IS_ONBOARDING, onboarding);
        getSegueBuilderTo(CommunitiesFragment.class).withArgs(args).animate(true).addToBackStack().segueTo();
    }

    private final SimpleClientAPIListaner mApiListener = new SimpleClientAPIListaner() {

        @Override
        protected void init() {
            super.init();
            addSubscription(TAG_API_LISTENER);
        }

        @Override
        protected void onAPIResult(String tag, Response response) {
            if (response.getRequestType() != RequestType.GetCategoriesWithCommunities || isFinishing()) {
                return;
            }
            dismissProgressDialog();
            if (!response.isSuccess()) {
                showResponseError(response);
                return;
            }
            @SuppressWarnings("unchecked")
            ResponseList<Category> categories = (ResponseList<Category>) response;
            Bundle args = new Bundle();
            args.putBundle(CategoryListFragment.EXTRA_CATEGORIES_WITH_COMMUNITIES, ConversionHelper.bundleFromObject(categories.toArray(new Category[0])));
            args.putBoolean(CategoryListFragment.EXTRA_IS_ONBOARDING, onboarding);
            getSegueBuilderTo(CategoryListFragment.class).withArgs(args).segueTo();
        }
    };
}
