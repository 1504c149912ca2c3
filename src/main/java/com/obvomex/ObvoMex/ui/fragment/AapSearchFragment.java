/*
 * Shows audio-track search results for a query that comes from the host activity, from searchCall
 * or from the parent fragment's tab change. requestSearchItem calls the server on a worker thread,
 * sending the user's location, age and gender. When the returned cards carry product ids that are
 * not yet purchased, the response is parked and only shown once the BillingManager answers through
 * onSkuDetails; otherwise it goes straight to onNewsFeedResponse. A random request tag on each
 * search means only the newest search's results reach the list. Taps pass through an access check
 * that may open unlock or purchase flows before playback, and download callbacks update the
 * progress shown on each row.
 */
package com.obvomex.ObvoMex.ui.fragment;

import android.app.Dialog;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.BillingManager;
import com.obvomex.ObvoMex.CoinManager;
import com.obvomex.ObvoMex.Constants;
import com.obvomex.ObvoMex.InAppItemsBean;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ObvoMexOAuthManager;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.model.request.APIRequest;
import com.obvomex.ObvoMex.api.model.request.RequestBuilder;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.obvomex.AapSearchItem;
import com.obvomex.ObvoMex.api.model.response.obvomex.AapSearchResponse;
import com.obvomex.ObvoMex.api.model.response.obvomex.AccessControlBean;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedPagination;
import com.obvomex.ObvoMex.api.model.response.obvomex.OAuthAccessToken;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.ui.ApplicationPager;
import com.obvomex.ObvoMex.ui.DividerItemDecoration;
import com.obvomex.ObvoMex.ui.activity.AdvanceAudioPlayerActivity;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.ui.activity.DialogActivity;
import com.obvomex.ObvoMex.ui.adapter.AudioPlayerAdapter;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ContentAccessUtil;
import com.obvomex.ObvoMex.utils.DateUtils;
import com.obvomex.ObvoMex.utils.OnResultListener;
import com.obvomex.ObvoMex.utils.SharedPref;
import com.obvomex.ObvoMex.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.joda.time.DateTime;
import org.joda.time.Years;
import org.joda.time.format.DateTimeFormat;

/**
 * Acts as billing listener, adapter click listener, parent-tab listener and downloader listener at
 * once, so its state is touched from the UI thread, from the search worker thread and from billing
 * callbacks.
 */
public class AapSearchFragment extends BaseFragment implements BillingManager.BillingListener, AudioPlayerAdapter.OnItemClickListener,
        AapSearchParentFragment.OnFragmentChangedListener, BaseFragment.DownloaderListener {
    private RecyclerView epishodListView;
    private LinearLayoutManager mEpishodLayoutManager;
    private AudioPlayerAdapter aapSearchAdapter;
    /**
     * Gate for infinite scroll: cleared when a next-page fetch starts and set again when results
     * arrive, so fast scrolling fires one page request at a time.
     */
    private boolean loading = true;
    /**
     * Last query actually searched by searchCall; a repeat of it, ignoring case, is dropped.
     * searchQuery is the query the scroll and billing paths reuse, and setSearchQuery changes only
     * that one.
     */
    private String currentQuery ="";
    int pastVisiblesItems, visibleItemCount, totalItemCount;
    /**
     * Set to true in onCreateView, so searches run at once; if it were false, a search would first
     * fetch purchases and resume from onGetPurchases.
     */
    private boolean isPurchasesFetched;
    private String longitude;
    private boolean isFetchingSkuDetailAgain;
    private ArrayList<String> cardTypes;
    /**
     * True while a search response waits in pendingNewsFeedResponse for SKU details;
     * onNewsFeedResponse clears it.
     */
    private boolean isCallToOnNewsFeedResponsePending;
    private String latitude;
    private AapSearchResponse pendingNewsFeedResponse;
    private String pendingCurrentRequestTag;
    /**
     * Fresh random id per search; a response is delivered only if the tag captured for its request
     * still equals this field, so older searches finishing late are dropped.
     */
    private String requestTag;
    private AapSearchParentFragment parentFragment;
    private ProgressBar progressBarEpishod;
    private ProgressBar progressBarCenter;
    private TextView tvEmptyList;
    /**
     * Set when a play attempt opens an unlock or purchase flow, so onResume can retry playback
     * once the user returns.
     */
    private boolean hasAskedForUserAccess;
    private String searchQuery = "";
    private NewsFeedItem clickedItem;
    private ArrayList<String> listProductId;
    /**
     * This fragment's identity hash, passed with every BillingManager request made here.
     */
    private int billingManagerRequestToken=hashCode();
    /**
     * Product ids whose SKU lookup came back null or empty; fetchSkuDetailAgain asks for these
     * again. It only grows.
     */
    private ArrayList<String> arrayListProductIdNotHavingSku=new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View layoutView = inflater.inflate(
                R.layout.aap_search_fragment, container, false);

        epishodListView = layoutView
                .findViewById(R.id.recyclerView);
        // The divider is added once here; onCreateView runs again whenever the view is recreated,
        // and each run adds another.
        epishodListView.addItemDecoration(new DividerItemDecoration(getActivity(), 1));
        progressBarEpishod = layoutView.findViewById(R.id.progressBar);
        progressBarCenter = layoutView.findViewById(R.id.progressBarCenter);
        AppUtils.changeIndeterminateProgressColor(getContext(),progressBarCenter);
        AppUtils.changeIndeterminateProgressColor(getContext(),progressBarEpishod);
        tvEmptyList = layoutView.findViewById(R.id.tvEmptyList);
       aapSearchAdapter=new AudioPlayerAdapter(getActivity(),false,false,true);
       aapSearchAdapter.setItemClickListener(this);
        epishodListView.setAdapter(aapSearchAdapter);
        mEpishodLayoutManager = new LinearLayoutManager(getActivity());
        epishodListView.setLayoutManager(mEpishodLayoutManager);

        // Because the flag is already true, the search below goes straight to the server instead
        // of waiting for a purchases fetch.
        isPurchasesFetched = true;
        // The centre spinner stays up until onNewsFeedResponse finishes a batch; showing it here
        // covers the first request.
        showLoadingProgress();
        removeEmptyTextVisibility();
        // Reads the query submitted in the host activity's search view, so the list matches it
        // on creation. This cast assumes the host is always AdvanceAudioPlayerActivity.
        searchQuery=((AdvanceAudioPlayerActivity)getActivity()).getSearchQuery();
        requestSearchItem(searchQuery);
        // Endless scrolling: when a downward scroll shows the last row and the adapter's
        // pagination has a next URL, a loader row is added and the next page is requested.
        epishodListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if(dy > 0) //check for scroll down
                {
                    visibleItemCount = mEpishodLayoutManager.getChildCount();
                    totalItemCount = mEpishodLayoutManager.getItemCount();
                    pastVisiblesItems = mEpishodLayoutManager.findFirstVisibleItemPosition();

                    if (loading)
                    {
                        // Example: 6 rows visible with the first at position 14 gives 20, which
                        // meets a total of 20, so the end is reached.
                        if ( (visibleItemCount + pastVisiblesItems) >= totalItemCount)
                        {
                            loading = false;

                            // Without a next URL nothing is requested, yet loading stays false
                            // until another batch resets it.
                            if (aapSearchAdapter!=null&&aapSearchAdapter.getPagination() != null && aapSearchAdapter.getPagination().getNext()!=null) {
                                aapSearchAdapter.addLoader();
                                requestSearchItem(searchQuery);
                            }
                        }
                    }
                }
            }
        });
        initDownloder();
        return layoutView;
    }

    /**
     * Picks the page to request from the "page" query parameter of the next URL held in the
     * adapter's pagination. For example, a next URL ending in "?page=3" gives "3", and with no
     * pagination or no next URL it gives "1". It returns null if the next URL lacks a "page"
     * parameter.
     */
    private String getPageNumber() {
        String page = "1";
        if (aapSearchAdapter!=null&&aapSearchAdapter.getPagination() != null && aapSearchAdapter.getPagination().getNext()!=null) {
            Uri uri = Uri.parse(aapSearchAdapter.getPagination().getNext());
            page = uri.getQueryParameter("page");
        }
        return page;
    }

    /**
     * Runs one search request for the given query. The server call happens on a new thread, and
     * the result is routed either to onNewsFeedResponse directly or, when SKU details are needed,
     * through the BillingManager and onSkuDetails.
     */
    private void requestSearchItem(final String query) {
        if (!isPurchasesFetched) {
            requestFetchPurchases();
            return;
        }

        // Latitude and longitude are only overwritten when a location is available, so an earlier
        // fix is reused, and both stay null until the first one.
        if (isAlive()) {

            Location currentLocation = ((AdvanceAudioPlayerActivity) getActivity()).getCurrentLocationObject();
            if (currentLocation != null) {
                latitude = currentLocation.getLatitude() + "";
                longitude = currentLocation.getLongitude() + "";
            }
        }

        // Restricts the search to audio-track cards; the list is rebuilt on every request.
        cardTypes = new ArrayList<String>();
        cardTypes.add("AudioTrack");
        // Each call makes a new tag; the copy captured below lets the worker later tell whether a
        // newer search has replaced this one.
        requestTag = UUID.randomUUID().toString();
        final String currentRequestTag = requestTag;
        Thread searchItemThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OAuthAccessToken oAuthAccessToken = ObvoMexOAuthManager.getAccessToken();
                    // Without a token the request is abandoned after the warning, and the spinner
                    // and any loader row are left as they are.
                    if (oAuthAccessToken == null) {
                        showWarningDialog(getString(R.string.error_access_token_not_found));
                        return;
                    }
                    String age = null;
                    String gender = null;
                    // Age and gender are sent only for a signed-in, non-guest user; for guests
                    // both stay null.
                    if(AppSession.getInstance().getMainUser()!=null && !AppSession.getInstance().getMainUser().isGuest())
                    {
                        if(!StringUtils.isBlank(AppSession.getInstance().getMainUser().getBirthDate())) {
                            String birthDateStr = DateUtils.formatBirthDate(AppSession.getInstance().getMainUser().getBirthDate());
                            // DateUtils.formatBirthDate is relied on to produce MM/dd/yyyy, since
                            // the parse below uses that exact pattern and throws on any other
                            // shape, which the catch below swallows.
                            org.joda.time.format.DateTimeFormatter fmt = DateTimeFormat.forPattern("MM/dd/yyyy");
                            DateTime birthday = DateTime.parse(birthDateStr, fmt);

                            // The age is the number of whole years from the birth date to now.
                            age = Years.yearsBetween(birthday, DateTime.now()).getYears() + "";
                        }
                        if(!StringUtils.isBlank(AppSession.getInstance().getMainUser().getGender()))
                        gender=AppSession.getInstance().getMainUser().getGender().toLowerCase();
                    }
                    // getPageNumber is read here, on the worker thread, so the page reflects
                    // whatever pagination the adapter holds when the request runs.
                    Response response = RestContext.getAapSearchResult(oAuthAccessToken.getAccessToken(),
                            getPageNumber(),cardTypes,query,latitude,longitude,age,gender,false,getActivity());
                    AapSearchResponse searchResponse;
                    if (!response.isSuccess()) {
                         showResponseError(response);
                         return;
                    }
                     searchResponse = (AapSearchResponse) response;
                    // Only cards with a product id that is not already in the purchased map need
                    // SKU details.
                    listProductId = getListProductId(searchResponse.getAudio_track().getCards());

                    // Parks the response and its tag in fields, then asks billing for SKU details;
                    // onSkuDetails delivers the parked response later and does the stale-tag check
                    // there.
                    if(listProductId!=null && listProductId.size()>0)
                    {
                        pendingNewsFeedResponse=searchResponse;
                        isCallToOnNewsFeedResponsePending = true;
                        pendingCurrentRequestTag = currentRequestTag;
                        ((BaseActivity) getBaseActivity()).getBillingManager().requestSkuDetails(billingManagerRequestToken,listProductId, "inapp",
                                AppSession.getInstance().getObvoMexClient().getSubscription_controls().isFixed_price_enabled());
                        return;
                    }
                    else
                    if (!currentRequestTag.equals(requestTag)) {
                        return;
                    }
                    onNewsFeedResponse(searchResponse,query,null);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        searchItemThread.start();

    }

    /**
     * Applies one batch of results on the UI thread: marks cards already downloaded, removes the
     * loader row, appends the cards, stores the new pagination and re-enables scroll loading. Then
     * it either chains another page request or settles the empty text and spinner. The SKU map
     * argument is not read inside this method.
     */
    private void onNewsFeedResponse(final AapSearchResponse searchResponse, final String query, HashMap<String, BillingManager.Sku> skuHashMap) {
        isCallToOnNewsFeedResponsePending = false;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final AapSearchItem newsFeedItems=searchResponse.getAudio_track();
                List<NewsFeedItem> items=null;
                NewsFeedPagination pagination=null;
                if(newsFeedItems!=null) {
                    items = newsFeedItems.getCards();
                    pagination = newsFeedItems.getPagination();
                }
                if (items != null) {
                    // Download state is checked before the cards reach the adapter, so rows show
                    // their downloaded status on first display.
                    checkCardsDownloadStatus(items);
                    if (aapSearchAdapter != null)
                        aapSearchAdapter.removeLoader();

                    aapSearchAdapter.updateList(items);
                    aapSearchAdapter.setPagination(pagination);
                    // Re-enables the scroll listener's next-page trigger now that this page has
                    // arrived.
                    loading = true;
                    if(aapSearchAdapter!=null&&aapSearchAdapter.getPagination() != null && aapSearchAdapter.getPagination().getNext()!=null && aapSearchAdapter.getItems().size()<8)//fewer than 8 items and a next page exists, so fetch more right away.
                    {
                        requestSearchItem(query);
                        // Returning here keeps the spinner up, because the chained request's own
                        // response will finish the job.
                        return;
                    }
                }
                // The empty message is shown only when nothing has been loaded at all, not when
                // one page is empty after others.
                if(aapSearchAdapter!=null&& aapSearchAdapter.getItems().size()==0) {
                    setEmptyTextVisible();
                } else removeEmptyTextVisibility();
                removeLoadingProgress();
            }
        });
    }

    /**
     * Null entries in the card list are skipped; checkExistingFile comes from BaseFragment.
     */
    private void checkCardsDownloadStatus(List<NewsFeedItem> newsFeedItems)
    {
       for(int i=0;i<newsFeedItems.size();i++)
       {
           NewsFeedItem item=newsFeedItems.get(i);
           if(item!=null) {
               checkExistingFile(item);
           }
       }
    }

    public void setParentFragment(AapSearchParentFragment parentFragment)
    {
        this.parentFragment=parentFragment;
    }

    /**
     * Starts a fresh search for a new query. Repeating the last query is ignored, ignoring case.
     * Clearing the items and the pagination makes getPageNumber return "1" for the new request.
     */
    public void searchCall(String query)
    {
        if(currentQuery.equalsIgnoreCase(query))return;
        searchQuery=query;
        currentQuery=query;
        aapSearchAdapter.getItems().clear();
        aapSearchAdapter.setPagination(null);
        aapSearchAdapter.notifyDataSetChanged();
        showLoadingProgress();
        removeEmptyTextVisibility();
        requestSearchItem(query);
    }
    public void setSearchQuery(String query)
    {
        searchQuery=query;
    }
    private void  setEmptyTextVisible()
    {
        if(aapSearchAdapter!=null&& aapSearchAdapter.getItems().size()==0) {
            tvEmptyList.setVisibility(View.VISIBLE);
            tvEmptyList.setText(getResources().getString(R.string.search_no_result_found));
        }
    }
    private void removeEmptyTextVisibility()
    {
        tvEmptyList.setVisibility(View.GONE);
    }

    private void removeLoadingProgress()
    {
        progressBarCenter.setVisibility(View.GONE);
    }

    /**
     * Reruns the current query when the parent switches tabs; searchCall drops it when it matches
     * the last query searched.
     */
    @Override
    public void onFragmentChanged() {
        searchCall(searchQuery);
    }

    private void showLoadingProgress()
    {
        progressBarCenter.setVisibility(View.VISIBLE);
    }

    /**
     * The more-options icon opens the add-to-playlist popup, with its download option available;
     * any other tap clears the activity's outer query and plays the track.
     */
    @Override
    public void onItemClick(View view, int position) {
        if (view.getId() == R.id.iv_more_options) {
            addItemToPlaylist(aapSearchAdapter.getItem(position), true);
        } else {
            ((AdvanceAudioPlayerActivity)getActivity()).removeOuterQuery();
            // Kept so onResume can retry this item after an unlock or purchase flow returns.
            clickedItem = aapSearchAdapter.getItem(position);
            playSongAndCloseSearch(aapSearchAdapter.getItem(position));
        }
    }

    /**
     * Leaves the search screen even when playSong stopped at the access check.
     */
    private void playSongAndCloseSearch(NewsFeedItem newsFeedItem) {
            playSong(newsFeedItem);
            popBackStackFragment();
    }

    private void addItemToPlaylist(final NewsFeedItem newsFeedItem, boolean isFromDownloadOption) {
        if (newsFeedItem != null) {
            AppUtils.openPopupAddToPlaylist(getActivity(), newsFeedItem, isFromDownloadOption, new AudioPlayerFragment.DownloadListener() {
                @Override
                public void onDownload(NewsFeedItem downloadFeedItem) {
                    // Access is checked on the item the popup hands back, but the download uses
                    // the item captured when the popup opened.
                    boolean hasUserAccess = userHasAccess(downloadFeedItem, true);
                    if (hasUserAccess) {
                            downloadSong(newsFeedItem);
                    }
                }
            });
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Fires once per access prompt: the flag is cleared first, and playback is retried only if
        // the clicked item's unlock type is now 0. Type 0 is not a listed case in userHasAccess,
        // so it passes that check.
        if (hasAskedForUserAccess) {
            hasAskedForUserAccess = false;

            if (clickedItem != null) {
                if (clickedItem.getUnlockType() == 0) {
                    playSongAndCloseSearch(clickedItem);
                    }
            }
        }
    }

    /**
     * An engaged event is sent before the access check, so it is also sent for locked items.
     * Playback only happens when Constants.IS_AAP_ENABLED is set. With a parent fragment the
     * player tab is used; otherwise the advanced audio player is opened.
     */
    private void playSong(NewsFeedItem item) {
        AppUtils.sendEngagedevent(getActivity(),null,item);
        if(!userHasAccess(item,false))return;
        if (Constants.IS_AAP_ENABLED) {
            if(parentFragment!=null)
            {
                parentFragment.moveToPlayerTab(item.toBundle(), false);
            } else ApplicationPager.openAdvancedAudioPlayer(getActivity(), item.toBundle());

        }
    }

    /**
     * Returns true only for unlock types not listed in the switch. Every listed type starts its
     * own unlock, VIP or purchase flow and returns false. A guest hitting an age- or
     * gender-restricted item gets whatever checkGuestUserWithWarning returns, before any unlock
     * type is looked at.
     */
    private boolean userHasAccess(NewsFeedItem item,boolean isFromDownload) {
        boolean hasUserAccess =false;
        if(AppSession.getInstance().getMainUser().isGuest() && item.isRestrictedByAgeOrGender())
        {
            return getBaseActivity().checkGuestUserWithWarning();
        }
        // Any saved news feed item is cleared before the unlock type is looked at, for every
        // non-guest-restricted check.
        SharedPref.getInstance(getActivity()).removeSavedNewsFeedItem();
        int unlockType = item.getUnlockType();
        switch (unlockType) {
            case 4:
            case 7:
            case 10:
                // For these types the resume flag is set before the guest check, and the access
                // control bean rides along to the dialog as the "access_control_bean" extra.
                hasAskedForUserAccess=!isFromDownload;
                if(getBaseActivity().checkGuestUserWithWarning()) {
                    AccessControlBean accessBean = AccessControlBean.from(item);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("access_control_bean", accessBean);
                    new DialogActivity.Builder(getActivity())
                            .vipPopUpType(AppSession.getInstance().getMainUser().isObvoMexVip())
                            .dimBackground(true)
                            .withExtras(bundle)
                            .enableCloseButton(true)
                            .show();
                }
                break;
            // Same VIP dialog without extras; here the resume flag is set only when the guest
            // check passes.
            case 2:
            case 8:
                if (getBaseActivity().checkGuestUserWithWarning()) {
                    hasAskedForUserAccess = !isFromDownload;
                    new DialogActivity.Builder(getActivity())
                            .vipPopUpType(AppSession.getInstance().getMainUser().isObvoMexVip())
                            .dimBackground(true)
                            .enableCloseButton(true)
                            .show();
                }
                break;
            // Hands the coin unlock to ContentAccessUtil; the flag is set only when the guest
            // check passes.
            case 1:
                if (getBaseActivity().checkGuestUserWithWarning()) {
                   hasAskedForUserAccess = !isFromDownload;
                   ContentAccessUtil.unlockCoinCard(getContext(), AccessControlBean.from(item));

                }
                break;
            case 3:
                hasAskedForUserAccess = !isFromDownload;
                if (getBaseActivity().checkGuestUserWithWarning() && getActivity()!=null) {
                    ContentAccessUtil.unlockUserLevelCard(getActivity(), AccessControlBean.from(item));
                }
                break;
            // Without SKU details the purchase popup cannot price the item, so the SKUs are
            // fetched again instead; that reply lands in the first branch of onSkuDetails.
            case 6:
                hasAskedForUserAccess = !isFromDownload;
                if (getBaseActivity().checkGuestUserWithWarning())
                {
                    if(item.getSku()==null)
                    fetchSkuDetailAgain();
                    else ContentAccessUtil.openVipPopUpForInAppPurchase(getActivity(), AccessControlBean.from(item));
                }
                break;
            // This type opens the in-app purchase popup but never sets hasAskedForUserAccess, so
            // onResume does not retry playback.
            case 11:
                 if (getBaseActivity().checkGuestUserWithWarning())
                 {
                    ContentAccessUtil.openVipPopUpForInAppPurchase(getActivity(), AccessControlBean.from(item));
                 }
                 break;
            default:
                hasUserAccess =true;
        }
        return hasUserAccess;
    }

    /**
     * Asks for SKU details of the ids collected when earlier lookups came back null or empty. The
     * flag sends the reply to updateNewsFeedItems instead of the pending-response path.
     */
    private void fetchSkuDetailAgain()
    {
        isFetchingSkuDetailAgain=true;
        ((BaseActivity) getBaseActivity()).getBillingManager().requestSkuDetails(billingManagerRequestToken,arrayListProductIdNotHavingSku, "inapp",
                AppSession.getInstance().getObvoMexClient().getSubscription_controls().isFixed_price_enabled());
    }
    /**
     * Builds a full-screen, untitled, transparent-backed purchase dialog. The price text is filled
     * only when the item has a SKU, and the buy button requests the purchase under this fragment's
     * billing token. Both buttons dismiss the dialog.
     */
    public void showInAppPurchasePopup(NewsFeedItem newsFeedItem) {
        final Dialog inAppDialog = new Dialog(getBaseActivity());
        inAppDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        inAppDialog.setContentView(R.layout.dialog_inapp_purchase);
        Window window = inAppDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // The dialog is shown before its views are looked up; findViewById on a Dialog needs its
        // content view to be set.
        inAppDialog.show();

        TextView inAppPop = inAppDialog.findViewById(R.id.inapp_pop_up_text);
        LinearLayout layout = inAppDialog.findViewById(R.id.emoji_root_layout);
        layout.setBackgroundColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
        Button inAppButton = inAppDialog.findViewById(R.id.button_buy_inapp);

       final BillingManager.Sku sku = newsFeedItem.getSku();
        if (sku != null) {
            inAppPop.setText(getBaseActivity().getString(R.string.inapp_purchase_title, sku.getPrice()));
        }

        inAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sku != null) {
                    ((BaseActivity) getBaseActivity()).getBillingManager().requestPurchase(billingManagerRequestToken,sku.getSku(), "inapp");
                }
                inAppDialog.dismiss();
            }
        });

        Button cancelButton = inAppDialog.findViewById(R.id.button_cancel_inapp);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inAppDialog.dismiss();
            }
        });
    }

    /**
     * Spends the item's coin cost through CoinManager and, on success, records the unlock both
     * locally and on the server. It then refreshes the rows and plays the track unless the unlock
     * came from a download.
     */
    private void requestUnlockCard(final NewsFeedItem item, final boolean fromDownload) {

        getBaseActivity().showProgressDialog(R.string.dialog_msg_wait);

        final double decrementBy = item.getAccess().getCoinAccessCost();
        CoinManager.decrementUserBalanceAsync(decrementBy, new OnResultListener<Response>() {
            @Override
            public void onResult(Response response) {

                // The callback may arrive after the fragment is gone, so nothing is touched in
                // that case.
                if (!isAlive()) {
                    return;
                }

                dismissProgressDialog();
                if (!response.isSuccess()) {
                    showResponseError(response);
                    return;
                }

                MainUser user = AppSession.getInstance().getMainUser();
                // The unlock is recorded on the session user before the server is told, so the
                // list can reflect it right away.
                user.addUnlockedContent(String.valueOf(item.getId()));

                APIRequest.Builder builder = RequestBuilder.getBuilder();
                // The UnlockContent request takes the user id and the item id as path ids, in that
                // order.
                builder.setPathIds(user.getId(), item.getId());
                APIRequest apiRequest = builder.build();
                AppDelegate.getAPIClient().request(RequestType.UnlockContent, apiRequest);
                aapSearchAdapter.notifyDataSetChanged();
                if (!fromDownload)
                    {
                        playSongAndCloseSearch(item);
                    }
            }
        });
    }

    /**
     * Example: cards with product ids "a", "" and "b", where "b" is already in the purchased map,
     * give ["a"]. Null and empty ids are skipped, and with no purchased map every non-empty id is
     * kept.
     */
    private ArrayList<String> getListProductId(List<NewsFeedItem> newsFeedItems) {

        ArrayList<String> listProductId = new ArrayList<>();
        HashMap<String, BillingManager.Sku> purchasedItems = InAppItemsBean.getInstance().getPurchasedItems();
        for (NewsFeedItem newsFeedItem : newsFeedItems) {
            String productId = newsFeedItem.getProductId();
            if (productId != null && !productId.equals("") && !(purchasedItems != null && purchasedItems.containsKey(productId)))
                listProductId.add(productId);
        }
        return listProductId;
    }

    @Override
    public void onPurchase(@Nullable BillingManager.Purchase purchase) {
        // The monthly and yearly VIP product ids go to the activity's subscription handling; any
        // other purchase marks the matching row as bought and records it in the purchased map.
        if (purchase!=null&&(purchase.getProductId().equals(getString(R.string.IAP_VIP_MONTHLY)) || purchase.getProductId().equals(getString(R.string.IAP_VIP_YEARLY)))) {
            ((BaseActivity)getBaseActivity()).vipSubscriptionCancelOrRenew(purchase,null);
        } else if (purchase != null && aapSearchAdapter != null) {
            String productId=purchase.getProductId();
            addPurchasedInformationToList(productId);
            addPurchasedProductInPurchasedList(productId);
        }
    }

    /**
     * Records a bought product in the shared purchased map with a Sku that holds only its id.
     * Nothing is added when the map has not been loaded, or when the id is already present.
     */
    private void addPurchasedProductInPurchasedList(String productId)
    {
        if (InAppItemsBean.getInstance().getPurchasedItems() != null) {
            HashMap<String,BillingManager.Sku> previousHashMap = InAppItemsBean.getInstance().getPurchasedItems();
            if (!previousHashMap.containsKey(productId)) {
                BillingManager.Sku sku = new BillingManager.Sku();
                sku.setSku(productId);
                previousHashMap.put(productId, sku);
            }
        }
    }
    @Override
    public void onPurchaseError(int errorCode) {

        getBaseActivity().showWarningDialog(getBaseActivity().getString(R.string.inapp_purchase_product_error));

    }

    @Override
    public void onPurchaseConsumed(@Nullable BillingManager.Purchase purchase) {
    }

    @Override
    public void onPurchaseConsumeError(int errorCode) {
    }

    /**
     * Stops at the first row with a matching product id, so only one row is marked even if several
     * share it.
     */
    private void addPurchasedInformationToList(String productId) {
        List<NewsFeedItem> items = aapSearchAdapter.getItems();
        for (NewsFeedItem item : items) {
            if (!TextUtils.isEmpty(item.getProductId()) && item.getProductId().equals(productId)) {
                item.setPurchased(true);
                aapSearchAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Handles two kinds of reply. After fetchSkuDetailAgain, it attaches SKUs to rows already
     * shown, or warns when none came back. Otherwise it releases the parked search response, after
     * noting which product ids got no SKU, and only if that response's tag is still current.
     */
    @Override
    public void onSkuDetails(List<BillingManager.Sku> skuList) {

        if(isFetchingSkuDetailAgain)
        {
            isFetchingSkuDetailAgain=false;
            if (skuList == null) {
                showErrorIAPFetch();
                return;
            }
            if(skuList.size()==0) {
                showErrorIAPFetch();
                return;
            }
            updateNewsFeedItems(skuList);
        }
        else {
        // A null list during a pending search still lets the results show, without prices; the ids
        // are queued for a later retry.
        if (skuList == null && isCallToOnNewsFeedResponsePending) {
            if(listProductId!=null && listProductId.size()>0)
                arrayListProductIdNotHavingSku.addAll(listProductId);
            if (pendingCurrentRequestTag.equals(requestTag)) {
                onNewsFeedResponse(pendingNewsFeedResponse,searchQuery,null);
            }
            return;
        }

        // An empty list is treated like a null one: the ids are queued and the response is
        // delivered without a SKU map.
        if (skuList.size() == 0) {
            if(listProductId!=null && listProductId.size()>0)
                arrayListProductIdNotHavingSku.addAll(listProductId);
            if (pendingCurrentRequestTag.equals(requestTag)) {
                onNewsFeedResponse(pendingNewsFeedResponse,searchQuery,null);
            }
            return;
        }
        // Keyed by SKU id; a duplicate id keeps the last Sku in the list.
        HashMap<String, BillingManager.Sku> skuHashMap = new HashMap<String, BillingManager.Sku>();
        for (BillingManager.Sku sku : skuList) {
            skuHashMap.put(sku.getSku(), sku);
        }
        if (pendingCurrentRequestTag.equals(requestTag)) {
            onNewsFeedResponse(pendingNewsFeedResponse,searchQuery,skuHashMap);
        }
      }
    }

    /**
     * Sets the matching SKU on every row that has a product id, is not yet purchased and appears
     * in the returned list; other rows keep whatever SKU they had.
     */
    private void updateNewsFeedItems(List<BillingManager.Sku> skuList) {

        if (skuList == null) return;

        HashMap<String, BillingManager.Sku> skuHashMap = new HashMap<String, BillingManager.Sku>();
        for (BillingManager.Sku sku : skuList) {
            skuHashMap.put(sku.getSku(), sku);
        }

        List<NewsFeedItem> newsFeedItems = aapSearchAdapter.getItems();
        for (NewsFeedItem newsFeedItem : newsFeedItems) {
            if (!TextUtils.isEmpty(newsFeedItem.getProductId()) && !newsFeedItem.isPurchased()) {
                if (skuHashMap.containsKey(newsFeedItem.getProductId())) {
                    newsFeedItem.setSku(skuHashMap.get(newsFeedItem.getProductId()));
                }
            }
        }
        aapSearchAdapter.notifyDataSetChanged();

    }

    private void showErrorIAPFetch() {
        getBaseActivity().showWarningDialog(getBaseActivity().getString(R.string.inapp_fetch_product_error));
    }

    /**
     * Stores the user's purchases in the shared InAppItemsBean, marks them fetched and reruns the
     * search that was waiting on them.
     */
    @Override
    public void onGetPurchases(HashMap<String, BillingManager.Sku> skuHashMap) {

        InAppItemsBean.getInstance().setPurchasedItems(skuHashMap);
        isPurchasesFetched = true;
        requestSearchItem(searchQuery);
    }

    /**
     * Quietly does nothing when there is no activity or no billing manager, so a search waiting on
     * purchases is never resumed.
     */
    private void requestFetchPurchases() {

        if (getBaseActivity() == null)
            return;

        if (((BaseActivity) getBaseActivity()).getBillingManager() == null)
            return;

        ((BaseActivity) getBaseActivity()).getBillingManager().requestGetPurchases(billingManagerRequestToken,"inapp", null);

    }

    @Override
    public void onReady() {

    }
    @Override
    public void showDownloadingOptions() {

    }

    @Override
    public void onStartDownload() {

    }

    /**
     * Download callbacks are posted through runOnUiThread so adapter changes happen on the main
     * thread; a finished download is shown as 100 percent.
     */
    @Override
    public void onDownloadFinished(long downloadId, final NewsFeedItem item) {
        if (aapSearchAdapter != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    aapSearchAdapter.updateDownloading(item, 100, true);
                }
            });
        }
    }

    @Override
    public void onDownloadProcess(long downloadId, final NewsFeedItem item, final int progress, long downloadedBytes) {

        if (aapSearchAdapter != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    aapSearchAdapter.updateDownloading(item, progress, true);
                }
            });
        }
    }
    /**
     * Unlike the callbacks above, this update runs on the calling thread and marks the item at 0
     * progress.
     */
    @Override
    public void updateDownloadedItem(NewsFeedItem newsFeedItem) {
        if (aapSearchAdapter != null) {
            aapSearchAdapter.updateDownloading(newsFeedItem, 0, true);
        }
    }

    @Override
    public void onDownloadingError(NewsFeedItem item) {
        // A null item is ignored; otherwise the row's download indicator is turned off.
        if (item == null) return;
        if (aapSearchAdapter != null) {
            aapSearchAdapter.updateDownloading(item,0,false);
        }
    }
    /**
     * Clears the item's local file flag, audio token and downloading state before its row is
     * redrawn, so the row shows it as not downloaded.
     */
    @Override
    public void onResetUiAfterDeletingFile(NewsFeedItem item) {
        item.isExistingFile = false;
        item.audioToken = 0;
        item.setIsDownloading(false);
        if (aapSearchAdapter != null) {
            aapSearchAdapter.updateDownloading(item, 0,false);
        }
    }
    @Override
    public void onDownloadCompletion() {

    }
}
