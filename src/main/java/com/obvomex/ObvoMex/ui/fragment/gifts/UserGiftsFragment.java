/*
 * Loads the gifts list through the shared API client and shows it newest first in a
 * swipe-to-refresh list, with a fallback text when the list is empty. onCreateView builds the
 * views and the adapter and starts the spinner. onStart registers mApiListaner and sends a
 * GetGifts request, and each later pull-to-refresh sends the same request. Results come back
 * through the listener, which sorts them, refills the adapter and toggles the no-content text.
 * Because the listener touches views and the adapter, it is registered only between onStart and
 * onStop, after onCreateView has run. Tapping a row packs that gift into a bundle and hands it to
 * the app navigator.
 */
package com.obvomex.ObvoMex.ui.fragment.gifts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.client.SimpleClientAPIListaner;
import com.obvomex.ObvoMex.api.model.request.APIRequest;
import com.obvomex.ObvoMex.api.model.request.RequestBuilder;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.UserGift;
import com.obvomex.ObvoMex.ui.adapter.UserGiftsAdapter;
import com.obvomex.ObvoMex.ui.fragment.AppNavigator;
import com.obvomex.ObvoMex.ui.fragment.BaseFragment;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ConversionHelper;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.joda.time.DateTime;

public class UserGiftsFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private static final String TAG_GET_USER_GIFTS = "UserGiftsFragment_get_usergifts";
    private SwipeRefreshLayout swipeView;
    private ListView listView;
    private UserGiftsAdapter adapter;
    TextView tvNoContent;

    /**
     * Listens for API results on the tag that requestUserGifts uses for its requests.
     */
    private final SimpleClientAPIListaner mApiListaner = new SimpleClientAPIListaner() {
        @Override
        protected void init() {
            addSubscription(TAG_GET_USER_GIFTS);
        }

        @Override
        protected void onAPIResult(String key, Response response) {
            // Stops the spinner for every result, failed or not, so the refresh started in
            // onCreateView or by a pull always ends.
            swipeView.setRefreshing(false);
            switch (response.getRequestType()){
                case GetGifts:{
                    if(response.isSuccess()){
                        List<UserGift> userGifts = (List<UserGift>) response;
                        // An empty list shows the message text and also sets it as the ListView's
                        // empty view, so it stays shown while the adapter has no rows.
                        if (userGifts.isEmpty()) {
                            tvNoContent.setVisibility(View.VISIBLE);
                            tvNoContent.setText(getNoContentText());
                            listView.setEmptyView(tvNoContent);
                        } else {
                            tvNoContent.setVisibility(View.GONE);
                        }
                        // The comparator compares t1 to userGift, which reverses the natural order
                        // so the newest gift comes first: for dates 1 and 3, compare(1, 3) returns
                        // 3.compareTo(1) > 0, so 3 is placed first.
                        Collections.sort(userGifts, new Comparator<UserGift>() {
                            @Override
                            public int compare(UserGift userGift, UserGift t1) {
                                return t1.getCreateDate().compareTo(userGift.getCreateDate());
                            }
                        });

                        // The adapter is cleared first so that a refresh replaces the rows instead
                        // of appending duplicates.
                        adapter.clear();
                        adapter.addAll(userGifts);
                        adapter.notifyDataSetChanged();
                    } else {
                        // On failure the error is shown and the message text is made visible, but
                        // the adapter keeps whatever rows it held from the last successful load.
                        getBaseActivity().showResponseError(response);
                        tvNoContent.setVisibility(View.VISIBLE);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
    /**
     * This is a protected hook, so a subclass can supply its own empty-list message.
     */
    protected String getNoContentText() {
        return getString(R.string.text_no_gifts);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_view, container, false);
        listView = (ListView) view.findViewById(android.R.id.list);
        swipeView = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        tvNoContent = (TextView) view.findViewById(R.id.tvNoContent);
        swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                tvNoContent.setVisibility(View.GONE);
                requestUserGifts();
            }
        });
        swipeView.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        adapter = new UserGiftsAdapter(getActivity());

        int color = AppUtils.getObvomexPrimaryColorCms(getContext());

        view.findViewById(R.id.relative_distance).setBackgroundColor(color);
        view.findViewById(R.id.linear_distance).setBackgroundColor(color);
        AppUtils.setProgressColor(getContext(),view, com.obvomex.RevoltSummit.R.id.progressbar);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // These convert 80dp and 16dp to pixels; at density 2.0 they give 160 and 32 px. The 80dp
        // value is used both as the top padding of the empty text and as the spinner's end offset.
        int padding = (int) (80 * getResources().getDisplayMetrics().density);
        int padding16 = (int) (16 * getResources().getDisplayMetrics().density);
        tvNoContent.setPadding(padding16, padding, padding16, padding16);
        swipeView.setProgressViewOffset(false, 0, padding);
        // The spinner is shown at once because onStart always sends a request, and the listener
        // clears it when the result arrives.
        swipeView.setRefreshing(true);

        return view;
    }

    @Override
    protected CharSequence getTitle() {
        return getString(R.string.title_mygifts);
    }

    @Override
    public void onStart() {
        super.onStart();
        AppDelegate.getAPIClient().registerListener(mApiListaner);
        // A request is sent on every start, so coming back to this screen reloads the list.
        requestUserGifts();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregistering here stops results from reaching the listener while the fragment is
        // stopped.
        AppDelegate.getAPIClient().unregisterListener(mApiListaner);
    }

    /**
     * Sends GetGifts with an empty default builder, tagged so that mApiListaner receives the
     * result.
     */
    private void requestUserGifts() {
        APIRequest.Builder builder = RequestBuilder.getBuilder();
        AppDelegate.getAPIClient().request(RequestType.GetGifts, builder.build(), TAG_GET_USER_GIFTS);
    }

    @Override
    public void onItemClick(AdapterView<?>  parent, View view, int position, long id) {
        // Packs the swag and the sender as nested bundles, along with the creation date as the
        // Joda DateTime string form and the gift text. It sets send mode off and marks the screen
        // as opened from the user's own profile.
        UserGift selectedItem = adapter.getItem(position);
        Bundle swagBundle  = ConversionHelper.bundleFromObject(selectedItem.getSwag());
        Bundle fromBundle  = ConversionHelper.bundleFromObject(selectedItem.getCreatedBy());
        Bundle bundle = new Bundle();
        bundle.putBundle("swag", swagBundle);
        bundle.putBundle("from", fromBundle);
        bundle.putBoolean("send_gift_mode_enabled", false);
        bundle.putString("gift_date", new DateTime(selectedItem.getCreateDate()).toString());
        bundle.putString("gift_message", selectedItem.getText());
        bundle.putBoolean("arg_from_my_profile", true);
        // This navigator action opens the gift detail screen.
        getAppNavigator().onShowAppAction(AppNavigator.ACTION_SHOW_GIVE_GIFT, bundle);
    }
}
