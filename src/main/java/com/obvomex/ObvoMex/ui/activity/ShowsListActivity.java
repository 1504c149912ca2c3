/*
 * Lists shows and routes to either a series or movies list or a single series' seasons, chosen by
 * the "shows_type" extra. The static start methods build the intent: one passes only the type, the
 * other also passes the feed item's content id and title, which the season screen needs. For
 * SEASON_TYPE the id and title go to SeasonFragment; every other value, including the -1 default,
 * goes to ShowsFragment with the type. It also starts a location request on create and binds the
 * billing manager on every resume.
 */
package com.obvomex.ObvoMex.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.widget.ProgressBar;

import com.obvomex.RevoltSummit.R;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.ui.custom.LoaderView;
import com.obvomex.ObvoMex.ui.fragment.SeasonFragment;
import com.obvomex.ObvoMex.ui.fragment.ShowsFragment;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.CustomGoogleAPIClient;

public class ShowsListActivity extends BaseActivity {

    /**
     * Values for the "shows_type" extra; SEASON_TYPE opens the season list, and the other values
     * are passed on to ShowsFragment.
     */
    public static final int SERIES_TYPE = 1;
    public static final int MOVIES_TYPE = 2;
    public static final int SEASON_TYPE = 11;
    private static final String SHOWS_TYPE = "shows_type";
    /**
     * Stays -1 when the intent has no "shows_type" extra, which then goes to ShowsFragment.
     */
    public int showsType = -1;
    public LoaderView loaderView = null;
    private ShowsFragment showsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks for the current location; getLocationObject later reads the value stored in
        // AppDelegate.
        CustomGoogleAPIClient.getInstance().getCurrentLocation(this);
        loaderView = (LoaderView) findViewById(R.id.loaderview);
        showsType = getIntent().getIntExtra(SHOWS_TYPE, -1);
        // Uses the ObvoMex R class explicitly, while the other ids here come from the RevoltSummit
        // R class.
        setContentView(com.obvomex.ObvoMex.R.layout.activity_shows_list);

        try {
            // The progress bar tint is cosmetic, so any failure while setting it is ignored and
            // the screen still opens.
            AppUtils.changeIndeterminateProgressColor(this, (ProgressBar) findViewById(R.id.progressbar));
        } catch (Exception e) {

        }

        if (showsType == SEASON_TYPE) {
            Bundle bundle = new Bundle();
            // The series id defaults to -1 when the extra is missing; the title may be null.
            bundle.putLong("id", getIntent().getLongExtra("id", -1));
            bundle.putString("series_title", getIntent().getStringExtra("series_title"));

            getSegueBuilderTo(SeasonFragment.class).withArgs(bundle).segueTo();
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt(SHOWS_TYPE, showsType);
            // Only the ShowsFragment branch keeps a reference to the fragment it opens.
            showsFragment = getSegueBuilderTo(ShowsFragment.class).withArgs(bundle).segueTo();
        }

    }

    public Location getLocationObject() {
        return AppDelegate.getInstance().getCurrentLocation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Binds the billing manager each time the screen comes back to the foreground, not just on
        // creation.
        getBillingManager().bind();
    }

    public interface HandleBackPress {
        void onFragmentBackpress();
    }

    /**
     * The "shows_type" key written here matches the SHOWS_TYPE constant read in onCreate.
     */
    public static void start(Context context, int showsType) {
        Intent intent = new Intent(context, ShowsListActivity.class);
        intent.putExtra("shows_type", showsType);
        context.startActivity(intent);
    }

    /**
     * For opening a series' seasons: pass SEASON_TYPE so onCreate routes the content id and title
     * to SeasonFragment.
     */
    public static void start(Context context, int showsType, NewsFeedItem item) {
        Intent intent = new Intent(context, ShowsListActivity.class);
        intent.putExtra("shows_type", showsType);
        intent.putExtra("id", item.getContent().getId());
        intent.putExtra("series_title", item.getContent().getTitle());
        context.startActivity(intent);
    }
}
