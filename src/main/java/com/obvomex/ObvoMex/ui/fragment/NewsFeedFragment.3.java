package com.obvomex.ObvoMex.ui.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.appcompat.widget.SearchView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.facebook.ads.NativeAdsManager;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.BillingManager;
import com.obvomex.ObvoMex.Constants;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.GroupItem;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.obvomex.FeaturedFeeds;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedResponse;
import com.obvomex.ObvoMex.api.model.response.obvomex.home_screen.CTAButtonBean;
import com.obvomex.ObvoMex.audioplayer.AudioPlayerInterface;
import com.obvomex.ObvoMex.listeners.FeedHeaderSetUp;
import com.obvomex.ObvoMex.listeners.MerchandiseFilterCallback;
import com.obvomex.ObvoMex.ui.activity.FeedActivity;
import com.obvomex.ObvoMex.ui.adapter.NewsFeedAdapterFeed;
import com.obvomex.ObvoMex.ui.adapter.OnSubItemClickListener;
import com.obvomex.ObvoMex.ui.adapter.OnSubItemLongClickListener;
import com.obvomex.ObvoMex.ui.fragment.dialog.IDialogListener;
import com.obvomex.ObvoMex.ui.widget.RecyclerViewEndlessScrollListener;
import com.obvomex.ObvoMex.ui.widget.TagView;
import com.obvomex.ObvoMex.utils.ActionBarUtils;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.GoogleAnalyticsProvider;
import com.obvomex.ObvoMex.utils.GroupClickListener;
import com.obvomex.ObvoMex.utils.ImageHelper;
import com.obvomex.ObvoMex.utils.SharedPref;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.timer.SaleTimerTask;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class NewsFeedFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, SearchView.OnQueryTextListener, DrawerLayout.DrawerListener, NativeAdsManager.Listener, BillingManager.BillingListener, BillingManager.DeadObjectNotify, AudioPlayerInterface.AudioPlayerCallback, FeedHeaderSetUp, MerchandiseFilterCallback, NewsFeedAdapterFeed.SongChangeProgress, OnSubItemClickListener<Response>, OnSubItemLongClickListener<Response>, BaseFragment.DownloaderListener, IDialogListener, GroupClickListener
{
	private ArrayList<String> cardTypes;

	private String searchQuery;

	private RecyclerView listView;
	private View loaderView;
	private ProgressBar listViewFooterProgressBarView;
	private boolean isShowingListFooterProgress;
	private TextView tvNoContent;
	private List<NewsFeedItem> listWithAds = new ArrayList<>();
	private NewsFeedAdapterFeed adapter;

	public ImageView fab;
	private SaleTimerTask customRunnable = null;
	private DrawerLayout merchandiseDrawerLayout;
	private RecyclerViewEndlessScrollListener endlessScrollListener = null;
	private FeaturedFeeds mainFeedThemeInfo;

	private View news_feed_list_header_bg_view;
	public ImageView imgHeroImage;
	private List<CTAButtonBean> ctaButtonList;
	private boolean isForceScroll = false;
	private SwipeRefreshLayout mSwipeLayout;
	private FeedActivity feedActivity;
	private Activity mActivity;
	private Timer timer;
	boolean isImpressionEventTriggered;

	@Override
	public View onCreateView ( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
		View rootView = inflater.inflate ( R.layout.fragment_list_view_feed, container, false );
		if ( !Constants.IS_HOME_ENABLED ) {
			//For GA
			AppDelegate.getInstance ().getGoogleAnalyticsProvider ().sendGAEvent ( GoogleAnalyticsProvider.NAV_LINKS_CATEGORY,
					GoogleAnalyticsProvider.NAV_LINKS_ACTION,
					GoogleAnalyticsProvider.NAV_LINKS_LABEL_ALL_NEWS );
		}


		loaderView = getActivity ().findViewById ( com.obvomex.RevoltSummit.R.id.loaderview );

		changeLoaderViewUI ( R.layout.layout_feed_skeleton );

		listViewFooterProgressBarView = rootView.findViewById ( R.id.progressBar );
		AppUtils.setProgressColor ( getContext (), rootView, R.id.progressBar );

		feedActivity = ( FeedActivity ) getActivity ();

		mainFeedThemeInfo = feedActivity.getMainFeedThemeInfo ();
		ctaButtonList = feedActivity.getCtaButtonBeanList ();
		merchandiseDrawerLayout = rootView.findViewById ( R.id.drawer_layout );

		//Setup listview
		listView = rootView.findViewById ( android.R.id.list );

		// The merchandise layout is set before the adapter is attached, and only when product
		// cards are among the requested types.
		if ( cardTypes != null && cardTypes.contains ( "Product" ) ) {
			if ( !AppSession.getInstance ().getObvoMexClient ().isMerchandiseGridViewDefault () ) {
				setMerchandiseListView ();
			} else {
				setMerchandiseGridView ();
			}
		}
		adapter = new NewsFeedAdapterFeed ( getActivity (), this, this );
		adapter.setOnSubItemClickListener ( this );
		adapter.setmOnSubItemLongClickListener ( this );
		adapter.setOnTagClickListener ( new TagView.OnTagClickListener ()
		{
			@Override
			public void onTagClick ( GroupItem item, int position )
			{
				// Selecting a tag replaces the saved group filter with just this group, then
				// refreshes the options menu, the group navigation filter and the list so all
				// three agree.
				item.setLocallySelected ( true );
				SharedPref.getInstance ( getContext () ).clearGroupList ( false );
				SharedPref.getInstance ( getContext () ).addGroup ( String.valueOf ( item.getCms_id () ), false );
				getActivity ().invalidateOptionsMenu ();
				( ( FeedActivity ) getActivity () ).groupNavigationFragment.refreshGroupFilter ();
				refreshList ();

			}
		} );
		fab = rootView.findViewById ( R.id.fab_add );
		AppUtils.changeDrawableSolidColor ( getContext (), fab.getBackground () );
		listView.setBackgroundColor ( getActivity ().getApplicationContext ().getResources ().getColor ( android.R.color.white ) );
		int PrimaryColor = AppUtils.getObvomexPrimaryColorCms ( getContext () );
        rootView.findViewById(R.id.relative_distance).setBackgroundColor(PrimaryColor);
        rootView.findViewById(R.id.linear_distance).setBackgroundColor(PrimaryColor);
		AppUtils.setProgressColor ( getContext (), rootView, com.obvomex.RevoltSummit.R.id.progressbar );
		listView.setAdapter ( adapter );
		addHeader ();
		tvNoContent = rootView.findViewById ( R.id.tvNoContent );
		mSwipeLayout = rootView.findViewById ( R.id.swipe_container );
		// The 80 dp top margin keeps the empty-state text and the refresh spinner below the
		// overlaid header. At a density of 2.0 it is 160 px, and the 16 dp padding is 32 px.
		int mainContainerTopMargin = ( int ) ( 80 * getResources ().getDisplayMetrics ().density );
		int padding = ( int ) ( 16 * getResources ().getDisplayMetrics ().density );
		tvNoContent.setPadding ( padding, mainContainerTopMargin, padding, padding );
		mSwipeLayout.setProgressViewOffset ( false, 0, mainContainerTopMargin );
		mSwipeLayout.setBackgroundColor ( Color.WHITE );
		mSwipeLayout.setOnRefreshListener ( new SwipeRefreshLayout.OnRefreshListener ()
		{
			@Override
			public void onRefresh ()
			{
				// Cancel the timer before finishing the sale task so no further timer ticks reach
				// the task's view holders during the reload.
				if ( customRunnable != null ) {
					if ( timer != null ) {
						timer.cancel ();
						timer.purge ();
					}
					customRunnable.finishTask ();
				}
				listWithAds.clear ();
				// Keep only the first adapter item, the header added by addHeader, so a refresh
				// never rebuilds it; everything after index 0 is feed content and is dropped.
				if ( adapter.getAllItems ().size () > 0 ) {
					NewsFeedItem newsFeedItem = ( NewsFeedItem ) adapter.getAllItems ().get ( 0 );
					adapter.clear ();
					adapter.notifyDataSetChanged ();
					adapter.add ( newsFeedItem );
				}
				// The redirect state is read before the skeleton is chosen, because a redirect
				// never gets the merchandise grid skeleton.
				boolean redirect = isRedirect ();

				// The skeleton is matched to the content: audio card types get the audio skeleton,
				// and products get the grid skeleton only when the grid option is shown and grid
				// is the default.
				if ( cardTypes != null && ( cardTypes.contains ( "Playlist" )
						|| cardTypes.contains ( "Album" )
						|| cardTypes.contains ( "AudioTrack" ) ) ) {
					changeLoaderViewUI ( R.layout.layout_feed_skeleton_audio );
				} else if ( cardTypes != null && cardTypes.contains ( "Product" ) && AppSession.getInstance ().getObvoMexClient ().isShowGridListOption ()
						&& AppSession.getInstance ().getObvoMexClient ().isMerchandiseGridViewDefault () && !redirect ) {
					changeLoaderViewUI ( R.layout.layout_merchandise_grid_skeleton );
				} else {
					changeLoaderViewUI ( R.layout.layout_feed_skeleton );
				}

				killFeedAudioPlayer ();
				// Clearing pagination makes the next request start from the first page instead of
				// continuing from the old next link.
				adapter.setPagination ( null );
				if ( mActivity != null && mActivity instanceof FeedActivity ) {
					( ( FeedActivity ) mActivity ).setFeedItem ( null );
				}
				// Resetting the flag lets the impression event fire again for the reloaded feed.
				isImpressionEventTriggered = false;
				loaderView.setVisibility ( View.VISIBLE );
				// The swipe spinner is stopped at once because the full-screen loader shows
				// progress instead.
				mSwipeLayout.setRefreshing ( false );
				requestNewsFeedWithFilter ( searchQuery, false );
			}
		} );
		mSwipeLayout.setColorSchemeResources ( android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light );
		mSwipeLayout.setEnabled ( true );
		// The layout manager must already be set, since the scroll listener is built from it.
		setupEndLessScrollListener ( listView.getLayoutManager () );
		updateHeader ();

		//Request News Feed (this time not from SwipeLayout)
		if ( searchQuery == null ) {
			if ( mActivity != null && mActivity instanceof FeedActivity && ( ( FeedActivity ) mActivity ).getFeedItem () != null ) {
				// When the activity already holds one feed item and the intent has no GET_TIME
				// extra, that item is wrapped in a local response and shown without a network
				// call.
				if ( mActivity.getIntent () != null && !mActivity.getIntent ().hasExtra ( "GET_TIME" ) ) {
					ArrayList<NewsFeedItem> listFeed = new ArrayList<>();
					listFeed.add ( ( ( FeedActivity ) mActivity ).getFeedItem () );
					NewsFeedResponse response = new NewsFeedResponse ();
					response.setCards ( listFeed );
					onNewsFeedResponse ( response, null, null );
					loaderView.setVisibility ( View.GONE );
					finishRefreshing ();
					// The activity is flagged as having made its request only when the session
					// holds no filter for this card type.
					if ( AppSession.getInstance ().getFeedsFilterByCardType ( ( ( FeedActivity ) mActivity ).getFeedItem ().getType ().toLowerCase () ) == null ) {
						( ( FeedActivity ) mActivity ).setRequestApiCalled ( true );
					}
				}
			} else {
				requestNewsFeed ( true );
			}
		}
		if ( Constants.IS_AAP_ENABLED ) {
			initDownloder ();
		}
		AppUtils.setGenreList ( getContext () );
		requestVerifiedSelfPublishDetail ();
		return rootView;
	}


	private void addHeader ()
	{
		// The header is added only to an empty adapter, so it is always item 0 and never
		// duplicated.
		if ( adapter != null && adapter.getAllItems ().size () == 0 ) {
			NewsFeedItem newsFeedItem = new NewsFeedItem ();
			newsFeedItem.setType ( "header" );
			adapter.add ( newsFeedItem );
			adapter.notifyDataSet ();
		}
	}

	private void updateHeader ()
	{

		if ( feedActivity != null ) {
			// 50 dp is the height shared by the loader's top margin and the header background
			// view, so the two stay aligned.
			int height = ( int ) AppUtils.convertDpToPixelTop ( 50, getBaseActivity () );
			try {
				// The cast succeeds only when loaderView sits directly in a DrawerLayout. Any
				// other parent throws here, and the margin is then left unchanged while the header
				// height below is still set.
				DrawerLayout.LayoutParams params = ( DrawerLayout.LayoutParams ) loaderView.getLayoutParams ();
				params.topMargin = height;
			} catch ( Exception e ) {
				e.printStackTrace ();
			}
			if ( news_feed_list_header_bg_view != null )
				news_feed_list_header_bg_view.getLayoutParams ().height = height;
		}
		if ( mainFeedThemeInfo != null ) {

			if ( !mainFeedThemeInfo.isToggle_hero_image () ) {
				if ( imgHeroImage != null ) {
					imgHeroImage.setVisibility ( View.GONE );
				}
			} else {

				if ( imgHeroImage != null ) {
					imgHeroImage.setVisibility ( View.VISIBLE );
				}
				String headerImage = mainFeedThemeInfo.getHeader_image ();
				// The theme's header image has priority, and the community hero image is used only
				// when it is empty.
				if ( !TextUtils.isEmpty ( headerImage ) ) {
					ImageHelper.displayDefaultImage ( mainFeedThemeInfo.getHeader_image (), imgHeroImage );
				} else {
					ImageHelper.displayDefaultImage ( AppSession.getInstance ().getCommunity ().getHeroImageUrl (), imgHeroImage );
				}
			}
			updateUiWithTheme ();
		} else {
			ActionBarUtils.makeActionBarThemeColored ( getBaseActivity () );
			// Without theme info, the hero image is loaded only when the community has a URL, so
			// the view keeps its current content otherwise.
			if ( !TextUtils.isEmpty ( AppSession.getInstance ().getCommunity ().getHeroImageUrl () ) ) {
				Glide.with ( getActivity () ).load ( AppSession.getInstance ().getCommunity ().getHeroImageUrl () ).into ( imgHeroImage );
			}
		}

	}

	private void setupEndLessScrollListener ( RecyclerView.LayoutManager layoutManager )
	{
		final boolean scrolling_header_toggle = AppSession.getInstance ().getObvoMexClient ().isScrolling_header_toggle ();
		endlessScrollListener = new RecyclerViewEndlessScrollListener ( layoutManager )
		{
			private int mLastFirstVisibleItem;

			@Override
			public void onLoadMore ( int page, int totalItemsCount )
			{

				// Paging continues only while the last response gave a non-blank next link, so a
				// blank link ends the feed.
				if ( adapter.getPagination () != null && !StringUtils.isBlank ( adapter.getPagination ().getNext () ) ) {
					// The footer spinner is switched on once per load, even if the listener fires
					// several times before the response arrives.
					if ( !isShowingListFooterProgress ) {
						isShowingListFooterProgress = true;
						if ( listViewFooterProgressBarView != null )
							listViewFooterProgressBarView.setVisibility ( View.VISIBLE );
					}
					requestNewsFeedWithFilter ( searchQuery, false );
				}
			}

			@Override
			public void onLoadFromTop ()
			{
			}


			@Override
			public void onScroll ( int dy )
			{
				// The view holder map is shared with the running sale timer task, so it is rebuilt
				// under the map's lock and the task never sees a half-filled map.
				if ( customRunnable != null ) {
					synchronized ( customRunnable.getViewHolderMapFeed () ) {
						customRunnable.getViewHolderMapFeed ().clear ();

						// GridLayoutManager is tested first because it is a subclass of
						// LinearLayoutManager; in the reverse order the grid branch could never
						// run.
						if ( listView.getLayoutManager () instanceof GridLayoutManager ) {
							// Both positions are -1 when nothing is laid out, and the map is then
							// left empty.
							if ( ( ( GridLayoutManager ) listView.getLayoutManager () ).findFirstVisibleItemPosition () != -1 && ( ( GridLayoutManager ) listView.getLayoutManager () ).findLastVisibleItemPosition () != -1 ) {
								for ( int i = ( ( GridLayoutManager ) listView.getLayoutManager () ).findFirstVisibleItemPosition (); i <= ( ( GridLayoutManager ) listView.getLayoutManager () ).findLastVisibleItemPosition (); i++ ) {
									// Position 0 is the header item, never a merchandise card, so
									// it is skipped.
									if ( i != 0 ) {
										NewsFeedItem mNewsFeedItem = adapter.getItem ( i );
										if ( isMerchandiseItem ( mNewsFeedItem ) && ( NewsFeedAdapterFeed.MerchandiseViewHolder ) NewsFeedFragment.this.getViewByPosition ( i, listView ) != null ) {
											customRunnable.getViewHolderMapFeed ().put ( i, ( NewsFeedAdapterFeed.MerchandiseViewHolder ) NewsFeedFragment.this.getViewByPosition ( i, listView ) );
										}
									}
								}
							}
						} else if ( listView.getLayoutManager () instanceof LinearLayoutManager ) {
							if ( ( ( LinearLayoutManager ) listView.getLayoutManager () ).findFirstVisibleItemPosition () != -1 && ( ( LinearLayoutManager ) listView.getLayoutManager () ).findLastVisibleItemPosition () != -1 ) {
								for ( int j = ( ( LinearLayoutManager ) listView.getLayoutManager () ).findFirstVisibleItemPosition (); j <= ( ( LinearLayoutManager ) listView.getLayoutManager () ).findLastVisibleItemPosition (); j++ ) {
									if ( j != 0 ) {
										NewsFeedItem mNewsFeedItem = adapter.getItem ( j );
										if ( isMerchandiseItem ( mNewsFeedItem ) ) {
											customRunnable.getViewHolderMapFeed ().put ( j, ( NewsFeedAdapterFeed.MerchandiseViewHolder ) NewsFeedFragment.this.getViewByPosition ( j, listView ) );
										}
									}
								}
							}
						}
					}
				}
				// A scroll caused by code sets isForceScroll, so that one event does not toggle
				// the tabs bar or the FAB. The flag is cleared after every scroll, so only the
				// next event is skipped.
				if ( !isForceScroll ) {
					// A positive dy means content moved up, so the chrome is hidden to give the
					// list more room; any other dy brings it back.
					if ( dy > 0 ) {
						if ( scrolling_header_toggle && feedActivity != null && feedActivity.getTabHostFragment () != null ) {
							feedActivity.getTabHostFragment ().hideTabsBar ();
							news_feed_list_header_bg_view.setVisibility ( View.GONE );
						}

						hideFab ();
					} else {
						if ( scrolling_header_toggle && feedActivity != null && feedActivity.getTabHostFragment () != null ) {
							feedActivity.getTabHostFragment ().showTabsBar ();
							news_feed_list_header_bg_view.setVisibility ( View.VISIBLE );
						}

						showFab ();
					}
					mLastFirstVisibleItem = firstVisibleItem;
				}
				isForceScroll = false;


			}


			@Override
			public void onScrolledRecyclerView ()
			{
			}
		};

		listView.addOnScrollListener ( endlessScrollListener );
	}

}
