package com.obvomex.ObvoMex.ui.activity;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.obvomex.ObvoMex.api.model.response.obvomex.FeaturedFeeds;
import com.obvomex.ObvoMex.ui.fragment.people.EnhancedUserSearchFragment;
import com.obvomex.ObvoMex.utils.ActionBarUtils;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.SharedPref;
import com.obvomex.ObvoMex.utils.StringUtils;

public class EnhancedUserSearchActivity extends BaseActivity {

    public static final String EXTRA_SEARCH_QUERY = "UserSearchActivity_search_query";

    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Showing of the toolbar
        toolbar = AppUtils.addToolBar(this);

        FeaturedFeeds mThemObj = SharedPref.getInstance(this).getMainThemeInfoObject();
        if (mThemObj != null && !StringUtils.isBlank(mThemObj.getHeader_theme_color())) {
            ActionBarUtils.setColor(this, mThemObj.getHeader_theme_color());
        } else {
            // Theming toolbar.
            ActionBarUtils.makeActionBarThemeColored(this);
        }

        if(savedInstanceState == null && getIntent() != null) {

            String searchQuery = getIntent().getStringExtra(EXTRA_SEARCH_QUERY);
            Bundle searchQueryArguments = new Bundle();
            searchQueryArguments.putString(EXTRA_SEARCH_QUERY, searchQuery);

            getSegueBuilderTo(EnhancedUserSearchFragment.class).withArgs(searchQueryArguments).segueTo();
        }
    }
}
