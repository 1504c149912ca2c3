/*
 * Runs the fan wall tab: a list of wall messages loaded from the API without paging, plus a
 * control for buying a timed post with coins. Durations and coin prices come from two string-array
 * resources that onCreate parses into maps; the spinner lists the duration texts sorted by minutes
 * and the buy button shows the matching price. Buying checks guest, email and VIP state, fetches
 * the coin balance, then asks the API for the user's own wall message. The listener, attached only
 * between onStart and onStop, either offers to extend that post or opens the new-post screen, and
 * a successful extension charges the coins and reloads.
 */
package com.obvomex.ObvoMex.ui.fragment.forum;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.CoinManager;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.client.SimpleClientAPIListaner;
import com.obvomex.ObvoMex.api.model.request.APIRequest;
import com.obvomex.ObvoMex.api.model.request.RequestBuilder;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.ResponseList;
import com.obvomex.ObvoMex.api.model.response.WallMessage;
import com.obvomex.ObvoMex.data.loader.BaseListAdapter;
import com.obvomex.ObvoMex.ui.ApplicationPager;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.ui.activity.DialogActivity;
import com.obvomex.ObvoMex.ui.activity.ForumActivity;
import com.obvomex.ObvoMex.ui.activity.NewDiscussionActivity;
import com.obvomex.ObvoMex.ui.activity.ProfileActivity;
import com.obvomex.ObvoMex.ui.activity.ReminderVerifyEmailActivity;
import com.obvomex.ObvoMex.ui.adapter.FanWallPurchaseTypesAdapter;
import com.obvomex.ObvoMex.ui.adapter.OnSubItemClickListener;
import com.obvomex.ObvoMex.ui.adapter.WallMessageAdapter;
import com.obvomex.ObvoMex.ui.custom.ObvoMexButton;
import com.obvomex.ObvoMex.ui.fragment.BaseAPIListFragment;
import com.obvomex.ObvoMex.ui.fragment.BecomeVIPFragment;
import com.obvomex.ObvoMex.ui.fragment.NewVipPopupFragment;
import com.obvomex.ObvoMex.ui.widget.EndlessScrollListener;
import com.obvomex.ObvoMex.utils.ActionBarUtils;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.OnResultListener;
import com.obvomex.ObvoMex.utils.SharedPref;
import com.obvomex.ObvoMex.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class FanWallFragment
        extends BaseAPIListFragment<WallMessage>
        implements View.OnClickListener, AdapterView.OnItemSelectedListener, OnSubItemClickListener<WallMessage> {

    /**
     * These tags route the results of this fragment's own requests to mApiListener, which
     * subscribes to both.
     */
    private static final String TAG_GET_USER_WALLMESSAGE = "fanwall_fragment_get_user_wallmessage";
    private static final String TAG_UPDATE_WALL_MESSAGE = "fanwall_fragment_update_wallmessage";

    private Spinner spnPurchaseType;
    private ObvoMexButton btnBuy;
    /**
     * Maps minutes to the spinner label. It is filled in onCreate and read both to build the
     * spinner and to map the selected label back to minutes.
     */
    private HashMap<Integer, String> minutesTimeTextMap = new HashMap<Integer, String>();
    /**
     * Maps minutes to the coin price. Its keys must cover those of minutesTimeTextMap, because
     * getPostRequiredCoins looks up the price with a key from the text map, and unboxing a missing
     * value throws NullPointerException.
     */
    private HashMap<Integer, Integer> minutesCoinAmountMap = new HashMap<Integer, Integer>();
    /**
     * An empty list header whose height is set to the tab bar's height once the tab layout is
     * first laid out.
     */
    private View mHeaderView;

    /**
     * Set in onViewCreated by casting the host activity, so a host of any other type throws
     * ClassCastException there.
     */
    private ForumActivity forumActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lets onPrepareOptionsMenu run, so the activity's forum menu items can be hidden on this
        // tab.
        setHasOptionsMenu(true);

        String[] fanwall_time_in_minutes_text_map = getResources().getStringArray(R.array.fanwall_time_in_minutes_text_map);
        String[] fanwall_time_in_minutes_coin_amount_map = getResources().getStringArray(R.array.fanwall_time_in_minutes_coin_amount_map);

        // Each entry has the form minutes:text and is split at colons; an entry 30:abc gives key
        // 30 with text abc. Only the part between the first and second colon is kept. An entry
        // without a colon throws ArrayIndexOutOfBoundsException, a non-numeric minute throws
        // NumberFormatException, and a repeated minute keeps the later text.
        for (String minuteText : fanwall_time_in_minutes_text_map) {
            String minutes = minuteText.split(":")[0];
            String text = minuteText.split(":")[1];
            minutesTimeTextMap.put(Integer.valueOf(minutes), text);
        }

        // Uses the same format with a coin count after the colon, so 30:5 maps 30 minutes to 5
        // coins. Both parts must parse as integers.
        for (String coinAmount : fanwall_time_in_minutes_coin_amount_map) {
            String minutes = coinAmount.split(":")[0];
            String coins = coinAmount.split(":")[1];
            minutesCoinAmountMap.put(Integer.valueOf(minutes), Integer.valueOf(coins));
        }
    }

    @Override
    protected void setListHeader() {
        // A plain View with no content; it only reserves vertical space at the top of the list.
        mHeaderView = new View(getActivity());
        mHeaderView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        getListView().addHeaderView(mHeaderView);
    }

    /**
     * Handles both wall-post requests. The progress dialog shown before each request is dismissed
     * on any result, whether it succeeded or failed.
     */
    private SimpleClientAPIListaner mApiListener = new SimpleClientAPIListaner() {
        @Override
        protected void init() {
            addSubscription(TAG_GET_USER_WALLMESSAGE);
            addSubscription(TAG_UPDATE_WALL_MESSAGE);
        }

        @Override
        protected void onAPIResult(String tag, Response res) {
            dismissProgressDialog();

            final RequestType type = res.getRequestType();
            // The metadata is the Bundle attached by requestUserWallPost or
            // requestExtendWallPostDuration. It carries the chosen duration and price, and for the
            // first request also the balance.
            final Bundle metadata = res.getRequstMetadata();

            switch (type) {
                case GetUserWallMessage:
                    if (res.isSuccess()) {
                        final WallMessage wallMessage = (WallMessage) res;
                        // A non-blank id means the user already has a wall post, so the user is
                        // offered an extension. A blank id means there is none, and the new-post
                        // screen opens with the duration, price and balance as extras.
                        if (!StringUtils.isBlank(wallMessage.getId())) {
                            new AlertDialog.Builder(getActivity())
                                    .setCancelable(false)
                                    .setMessage(R.string.message_extend_fanwall_post_duration)
                                    .setPositiveButton(R.string.button_yes, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            // Passes the duration and price stored in the request
                                            // metadata. The dialog cannot be cancelled by back or
                                            // an outside tap, so only its two buttons close it.
                                            requestExtendWallPostDuration(wallMessage,
                                                    metadata.getInt("duration_minutes"),
                                                    metadata.getInt("required_coins"));
                                        }
                                    })
                                    .setNegativeButton(R.string.cancel, null)
                                    .create().show();
                        } else {
                            Intent intent = new Intent(getActivity(), NewDiscussionActivity.class);
                            intent.putExtra("newdiscussion_fanwall_post", true);
                            intent.putExtra("newdiscussion_fanwall_post_duration", metadata.getInt("duration_minutes"));
                            intent.putExtra("newdiscussion_fanwall_coin_amount", metadata.getInt("required_coins"));
                            intent.putExtra("newdiscussion_fanwall_coin_balance", metadata.getDouble("current_coin_balance"));
                            startActivity(intent);
                        }
                    } else {
                        getBaseActivity().showResponseError(res);
                    }
                    break;
                case UpdateWallMessage:
                    if (res.isSuccess()) {
                        // The balance is lowered locally by the stored price only after the server
                        // accepts the update; the list then reloads to show the extended post.
                        CoinManager.decrementUserBalanceAsync(metadata.getInt("required_coins"), null);
                        refresh();
                    } else {
                        getBaseActivity().showResponseError(res);
                    }
                    break;
            }
        }
    };

    @Override
    protected String[] getBroadcastActions() {
        return new String[]{"com.obvomex.ObvoMex.intent.action.FANWALL_POSTS"};
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with unregisterListener in onStop, so the listener is attached only while the
        // fragment is started.
        AppDelegate.getAPIClient().registerListener(mApiListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        AppDelegate.getAPIClient().unregisterListener(mApiListener);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Hides the search, user-search, filter and new-post items on this tab. Only the
        // user-search item is null-checked, so the other three must exist in the menu.
        MenuItem miSearch = menu.findItem(R.id.search);
        MenuItem miNew = menu.findItem(R.id.menu_user_search);
        MenuItem miFilter = menu.findItem(R.id.action_filter);
        MenuItem miNewPost = menu.findItem(R.id.menu_new);
        miFilter.setVisible(false);
        miNewPost.setVisible(false);

        if (miNew != null) miNew.setVisible(false);

        miSearch.setVisible(false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        forumActivity = (ForumActivity) getActivity();

        // Gives the no-content text side and bottom padding from one dimension and a larger top
        // padding from another.
        int iconPadding = (int) getResources().getDimension(R.dimen.core_space_big);
        int textTopPadding = (int) getResources().getDimension(
                R.dimen.core_space_big_hiddenheader_bg);
        getNoContentTextView().setPadding(iconPadding, textTopPadding, iconPadding, iconPadding);

        getListViewAdapter().notifyDataSetChanged();

        // Hides the tab bar when the first visible row index grows and shows it when the index
        // shrinks or scrolling stops. Moving from row 3 to row 5 hides the bar; moving from 5 to 4
        // shows it.
        getListView().setOnScrollListener(new EndlessScrollListener() {
            private int mLastFirstVisibleItem;

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                if (mLastFirstVisibleItem < firstVisibleItem) {
                    if (forumActivity != null)
                        forumActivity.getTabHostFragment().hideTabsBar();
                }
                if (mLastFirstVisibleItem > firstVisibleItem) {

                    if (forumActivity != null)
                        forumActivity.getTabHostFragment().showTabsBar();

                }
                // Stored after both comparisons, so the next call compares against this position.
                mLastFirstVisibleItem = firstVisibleItem;
            }


            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                super.onScrollStateChanged(view, scrollState);
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (forumActivity != null)
                        forumActivity.getTabHostFragment().showTabsBar();
                }
            }

            @Override
            public void onLoadMore(int page, int totalItemsCount) {

                // isPagingEnabled returns false in this class, so reaching the end of the list
                // never requests another page.
                if (isPagingEnabled()) {
                    request(true);
                }
            }
        });

        // Hands the activity's feed theme to the adapter so the rows can use it.
        if (getListViewAdapter() instanceof WallMessageAdapter) {
            ((WallMessageAdapter) getListViewAdapter()).setThemeObject(forumActivity.getMainFeedThemeInfo());
        }

        if (forumActivity != null) {
            // The header copies the tab layout's height, which is only known after layout. That is
            // why it is set in a global layout listener that removes itself on its first call.
            ViewTreeObserver observer = forumActivity.getTabHostFragment().tabLayout.getViewTreeObserver();

            if (observer.isAlive()) {
                observer.addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                forumActivity.getTabHostFragment().tabLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                mHeaderView.getLayoutParams().height = forumActivity.getTabHostFragment().tabLayout.getHeight();
                            }
                        });
            }
            // Applied only when the host activity is present, because setTheme reads its feed
            // theme.
            setTheme();
        }

        spnPurchaseType = (Spinner) view.findViewById(R.id.spnPurchaseType);

        AppUtils.Reflection.limitSpinnerPopupHeight(getActivity(), spnPurchaseType);

        btnBuy = (ObvoMexButton) view.findViewById(R.id.btnBuy);

        btnBuy.setOnClickListener(this);
        spnPurchaseType.setOnItemSelectedListener(this);

        // The spinner is filled before index 0 is selected; after sorting, index 0 is the shortest
        // duration. The selection callback then sets the buy button text to that price.
        populatePurchaseTypes();
        spnPurchaseType.setSelection(0);
    }


    private void populatePurchaseTypes() {
        // Labels are added in ascending order of minutes, so spinner positions follow duration
        // rather than the HashMap's iteration order.
        FanWallPurchaseTypesAdapter adapter = new FanWallPurchaseTypesAdapter(getActivity());
        ArrayList<Integer> arrayList = new ArrayList<Integer>();
        arrayList.addAll(minutesTimeTextMap.keySet());
        Collections.sort(arrayList);
        for (Integer minute : arrayList) {
            adapter.add(minutesTimeTextMap.get(minute));
        }
        spnPurchaseType.setAdapter(adapter);
    }

    @Override
    protected View getRootView(LayoutInflater inflater, ViewGroup container) {
        // The buy bar and the spinner container both get the client primary colour from AppUtils.
        View view = inflater.inflate(R.layout.fragment_fanwall, container, false);
        view.findViewById(R.id.buyLayout).setBackgroundColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
        view.findViewById(R.id.linear_spinner_purchaseType).setBackgroundColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
        return view;
    }

    @Override
    protected BaseListAdapter<WallMessage> createAdapter() {
        WallMessageAdapter adapter = new WallMessageAdapter(getActivity());
        adapter.setOnSubItemClickListener(this);
        return adapter;
    }

    @Override
    protected APIRequest.Builder getRequestBuilder() {
        return RequestBuilder.getBuilder();
    }

    @Override
    protected RequestType getRequestType() {
        return RequestType.GetWallMessages;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Puts the price of the selected duration, formatted by StringUtils.formatRelativeNumber,
        // on the buy button.
        int postRequiredCoins = getPostRequiredCoins();
        btnBuy.setText(StringUtils.formatRelativeNumber(postRequiredCoins));
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Finds the minutes by searching the price map for the selected price, so a price of 5 with
     * the entry 30:5 gives 30. If two durations share a price, whichever the HashMap yields first
     * is returned. A price with no entry throws RuntimeException.
     */
    private int getPostDuration() {
        int coinAmount = getPostRequiredCoins();

        for (int duration : minutesCoinAmountMap.keySet()) {
            if (minutesCoinAmountMap.get(duration) == coinAmount) {
                return duration;
            }
        }

        throw new RuntimeException("coin amount " + coinAmount + " is not defined");
    }

    /**
     * Matches the selected label against each text entry to find its minutes, then returns that
     * duration's price. A label with no match throws RuntimeException. With nothing selected,
     * getSelectedItem returns null and toString throws NullPointerException.
     */
    private int getPostRequiredCoins() {
        String text = spnPurchaseType.getSelectedItem().toString();
        for (Integer duration : minutesTimeTextMap.keySet()) {
            if (minutesTimeTextMap.get(duration).equals(text)) {
                return minutesCoinAmountMap.get(duration);
            }
        }

        throw new RuntimeException("text " + text + " is not defined");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBuy:
                requestUserWallPost();
                break;
        }
    }

    private void requestUserWallPost() {
        // The checks run in order: a false result from checkGuestUserWithWarning stops the
        // purchase, an unverified email opens the reminder screen, and when the VIP gate applies
        // the Become VIP dialog is shown instead of buying.
        if (!getBaseActivity().checkGuestUserWithWarning())
            return;
        if (!AppSession.getInstance().getMainUser().isEmailVerified()) {
            startActivity(new Intent(getActivity(), ReminderVerifyEmailActivity.class));
            return;
        }


        if (AppUtils.isVipCommentEnableShowDialog(true)) {

            new DialogActivity.Builder(getBaseActivity())
                    .fragmentClass(BecomeVIPFragment.class)
                    .dimBackground(true)
                    .enableCloseButton(true)
                    .show();
            return;
        }

        showProgressDialog(R.string.dialog_msg_wait);

        // Read before the asynchronous balance call, so the comparison uses the price selected
        // when the button was tapped.
        final int requiredCoinAmount = getPostRequiredCoins();

        CoinManager.getUserBalanceAsync(new OnResultListener<Response>() {
            @Override
            public void onResult(Response response) {
                // The balance arrives asynchronously. If the fragment is no longer alive by then,
                // nothing is shown or requested.
                if (!isAlive()) return;
                dismissProgressDialog();

                double currentCoinBalance = CoinManager.getUserBalanceFromResponse(response);

                // With a balance of 3 and a price of 5, the user is offered the coin purchase
                // screen; a balance of 5 or more goes ahead. The message uses the client's coin
                // name when it is set, otherwise the lowercased coins label.
                if (currentCoinBalance < requiredCoinAmount) {
                    String tempCoinName = getString(R.string.label_coins).toLowerCase();
                    if (AppSession.getInstance().getObvoMexClient() != null && !StringUtils.isBlank(AppSession.getInstance().getObvoMexClient().getCoins_name())) {
                        tempCoinName = AppSession.getInstance().getObvoMexClient().getCoins_name();
                    }
                    new AlertDialog.Builder(getActivity())
                            .setCancelable(false)
                            .setMessage(getString(R.string.message_not_enough_coin_balance, tempCoinName, tempCoinName))
                            .setPositiveButton(R.string.button_yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    Intent intent = new Intent(getActivity(), ProfileActivity.class);
                                    intent.setAction("show_purchase_coin");
                                    getActivity().startActivity(intent);
                                }
                            })
                            .setNegativeButton(R.string.cancel, null)
                            .create().show();
                } else {
                    // The duration, price and balance travel as request metadata and come back
                    // with the response. There mApiListener uses them to build the extend dialog
                    // or the new-post extras.
                    Bundle args = new Bundle();
                    args.putInt("duration_minutes", getPostDuration());
                    args.putInt("required_coins", getPostRequiredCoins());
                    args.putDouble("current_coin_balance", currentCoinBalance);

                    APIRequest.Builder builder = RequestBuilder.getBuilder();
                    // Requests the current user's own wall message by user id; the tag routes the
                    // result to mApiListener.
                    builder.setPathIds(AppSession.getInstance().getMainUser().getId());
                    builder.setMetadata(args);
                    AppDelegate.getAPIClient().request(RequestType.GetUserWallMessage, builder.build(), TAG_GET_USER_WALLMESSAGE);
                }
            }
        });
    }

    private void requestExtendWallPostDuration(WallMessage wallMessage, int duration, int coinAmount) {
        Bundle args = new Bundle();
        // The duration and price are read from the spinner's current selection.
        args.putInt("duration_minutes", getPostDuration());
        args.putInt("required_coins", getPostRequiredCoins());

        RequestBuilder.FanWallPostBuilder builder = RequestBuilder.getFanWallPostBuilder();
        builder.setPathIds(wallMessage.getId());
        // The API is given seconds, so 30 minutes becomes 1800.
        builder.setDuration(TimeUnit.SECONDS.convert(getPostDuration(), TimeUnit.MINUTES));
        builder.setMetadata(args);
        builder.setMetadata(args);

        // The progress dialog stays up until mApiListener receives the UpdateWallMessage result.
        showProgressDialog(R.string.dialog_msg_wait);
        AppDelegate.getAPIClient().request(RequestType.UpdateWallMessage, builder.build(), TAG_UPDATE_WALL_MESSAGE);
    }

    @Override
    protected void onAPIResult(String tag, Response res) {
        super.onAPIResult(tag, res);
        ((BaseActivity) getBaseActivity()).getLoaderView().setVisibility(View.GONE);
        // When the list is empty, a placeholder message is added so the wall shows an explanatory
        // row instead of an empty list.
        // (the posts of an answer are added after this, on the list's background thread: a wall with posts is not empty)
        if (getAdapter().getCount() == 0 && !(res instanceof ResponseList && !((ResponseList<?>) res).isEmpty())) {
            // Falls back to an empty fan wall name when no client is set. The template combines
            // the app's client name string with that fan wall name.
            String textDefaultFanwall = AppSession.getInstance().getObvoMexClient() != null
                    ? AppSession.getInstance().getObvoMexClient().getFanWallName() : "";
            String text = getString(R.string.text_fanwall_nomessage, getString(R.string.client_name), textDefaultFanwall);
            // A non-blank custom fan wall message from the client replaces the template text.
            if (AppSession.getInstance().getObvoMexClient() != null && !StringUtils.isBlank(AppSession.getInstance().getObvoMexClient().getFan_wall_message())) {
                text = AppSession.getInstance().getObvoMexClient().getFan_wall_message();
            }
            // Placeholder item shown when the wall has no messages
            WallMessage msg = new WallMessage(null, text, "", null, null);
            getAdapter().add(msg);
            getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    protected boolean isPagingEnabled() {
        // Turns off the endless-scroll loading set up in onViewCreated.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // When this shared preference flag is set, the wall reloads once and the flag is cleared,
        // so later resumes skip the reload.
        if (SharedPref.getInstance(getActivity()).isUserIgnoreActionTaken()) {
            swipeRefresh();
            SharedPref.getInstance(getActivity()).setUserIgnorAction(false);
        }
    }

    /**
     * Handles taps inside a message row. After the guest and VIP checks, a profile opens only when
     * the message has a creator. When profile access is limited to VIP and the user is not VIP, a
     * VIP popup is shown instead; the subscription flag chooses between the new and the old popup.
     */
    @Override
    public void onClick(View v, WallMessage dataObj, int position) {
        if (!getBaseActivity().checkGuestUserWithWarning())
            return;

        if (AppUtils.isVipCommentEnableShowDialog(true)) {
            new DialogActivity.Builder(getBaseActivity())
                    .fragmentClass(BecomeVIPFragment.class)
                    .dimBackground(true)
                    .enableCloseButton(true)
                    .show();
            return;
        }
        if (dataObj != null && dataObj.getCreatedby() != null) {
            MainUser mainUser = AppSession.getInstance().getMainUser();
            if (AppUtils.isAccessToUserProfileToVip() && mainUser != null && !mainUser.isObvoMexVip()) {
                new DialogActivity.Builder(getActivity()).fragmentClass(AppUtils.isNewSubscriptionEnable() ? NewVipPopupFragment
                                        .class : BecomeVIPFragment.class)
                                .dimBackground(true).enableCloseButton(true)
                                .show();
                return;
            }
            ApplicationPager.openProfile(getActivity(), dataObj.getCreatedby().toBundle());

        }
    }

    private void setTheme() {
        // Does nothing when there is no feed theme. The list background uses the card colour, and
        // a malformed colour string makes Color.parseColor throw IllegalArgumentException.
        if (forumActivity.getMainFeedThemeInfo() != null) {
            final ListView discussionListView = getListView();
            getListView().setBackground(new ColorDrawable(Color.parseColor(forumActivity.getMainFeedThemeInfo().getCard_bg_color())));
            final int bgColor = Color.parseColor(forumActivity.getMainFeedThemeInfo().getBackground_color());
            if (!StringUtils.isBlank(forumActivity.getMainFeedThemeInfo().getBackground_image())) {
                SimpleTarget into = new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
                        // Uses the loaded image, combined with the background colour by
                        // ActionBarUtils.getBgPattern, as a 15-pixel divider between rows. Any
                        // error while building it is only printed.
                        if (bitmap != null) {
                            try {
                                BitmapDrawable bgPattern = new BitmapDrawable(FanWallFragment.this.getResources(), bitmap);
                                discussionListView.setDivider(ActionBarUtils.getBgPattern(bgColor, bgPattern));
                                discussionListView.setDividerHeight(15);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                };
                // Runs before the image load starts, so dividers stay hidden unless the background
                // image loads.
                discussionListView.setDividerHeight(0);
                Glide.with(getActivity()).load(forumActivity.getMainFeedThemeInfo().getBackground_image()).asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(into);
            } else {
                // Without an image the divider gets the background colour, but its height is 0, so
                // no gap appears between rows.
                discussionListView.setDivider(new ColorDrawable(bgColor));
                getListView().setDividerHeight(0);
            }
        }
    }
}
