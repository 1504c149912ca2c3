package com.obvomex.ObvoMex.ui.activity;
import android.app.Fragment;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.example.oyalalib.CustomOoyalaPlayerLayout;
import com.example.oyalalib.Ooyala;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.BillingManager;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.audioplayer.AudioPlayerInterface;
import com.obvomex.ObvoMex.chromecast.BaseCastAdvancedVideoPlayerActivity;
import com.obvomex.ObvoMex.chromecast.CastDataProviderSingleton;
import com.obvomex.ObvoMex.chromecast.CastInterface;
import com.obvomex.ObvoMex.customexoplayer.BrightCoveVideoPlayer;
import com.obvomex.ObvoMex.customexoplayer.VideoPlayer;
import com.obvomex.ObvoMex.enums.VideoPlayerType;
import com.obvomex.ObvoMex.listeners.ClosedCaptioningClick;
import com.obvomex.ObvoMex.ui.adapter.AdvancedVideoPlayerAdapter;
import com.obvomex.ObvoMex.ui.adapter.VideoShoppingAdapter;
import com.obvomex.ObvoMex.ui.custom.CustomMediaController;
import com.obvomex.ObvoMex.ui.widget.EndlessScrollListener;
import com.obvomex.ObvoMex.ui.widget.lock.LockLayout;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ContentAccessUtil;
import com.obvomex.ObvoMex.utils.GoogleAnalyticsProvider;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;
import com.obvomex.ObvoMex.utils.timer.SaleTimerTask;
import java.util.Observer;

public class AdvancedVideoPlayerActivity extends BaseCastAdvancedVideoPlayerActivity implements View.OnClickListener,View.OnLongClickListener,
		AdapterView.OnItemClickListener,CustomOoyalaPlayerLayout.PlayerTouchListener,Player.EventListener,
		BillingManager.BillingListener, BillingManager.DeadObjectNotify, AudioPlayerInterface.AudioPlayerCallback,CastInterface,
		ClosedCaptioningClick,CustomMediaController.MediaPlayerControl,CustomMediaController.OnAutoPlayListener,
		ContentAccessUtil.IapUnlockCallback, Observer {


	private VideoPlayerType currentVideoPlayerType;
    private AdvancedVideoPlayerAdapter adapter;
	private CustomMediaController controller;
	private VideoPlayer player;
	private ProgressBar progressBar;
	private ListView avpVideoList;
	private Uri contentUri;
	private View progressBarLoadingMore;
	private boolean isSingleVideo;
	private BrightCoveVideoPlayer brightCoveVideoPlayer;
	private SimpleExoPlayerView simpleExoPlayerView;
	private String url;
	private NewsFeedItem newsFeedItem;
	private CustomOoyalaPlayerLayout ooyalaPlayerLayout;
	private Ooyala mOoyala;
	private boolean isMediaPlayerPrepared;
	private boolean isReplayAnimationOnGoing;
	private TextView tvNoContent;
	private boolean askedUserAccessBeforeVideoPlay;
	private Configuration configuration;
	private LinearLayout metaDataTopRightLayout;
	private View metaDataControls;
	private View listTop;
	private FrameLayout forGroundToHidePreLoad;
	private Fragment videodescriptionFragment;
	private long playerPosition;
	private View metadataBar;
	private ListView avp_video_shopping_list = null;
	private boolean isVideoShoppingTabSelected = false;
    private VideoShoppingAdapter videoShoppingAdapter;
	private boolean isFirstVideo = true;
	private View underlineSuggestedV;
    private TextView  suggestedVideosBtn = null;
	private TextView  videoShoppingBtn = null;
	private View underlineVideoShopping =null;
	private SaleTimerTask customRunnable =null;




    private void startVideoPlayer(Bundle savedInstanceState) {
        if (!AppDelegate.getInstance().isOnline()) {
            showWarning(R.string.warning_msg_undefined_error);
        }
        // All players are stopped or released before a new video starts, so two players never play
        // at once. player is also cleared so a stale instance is not reused.
        if (mOoyala != null) {
            mOoyala.stopOoyalaPlayer();
        }
        if (brightCoveVideoPlayer != null) {
            brightCoveVideoPlayer.clear();
        }
        if (player != null) {
            player.releasePlayer();
            player = null;
        }
        avpVideoList.smoothScrollToPosition(adapter.getCurrentVideoPosition());
        // The list is rebuilt only when switching videos; on the first call the list set up by
        // initViews is kept.
        if(!isFirstVideo) {
            initList();
        }
        isFirstVideo = false;
        // When access is refused the flag records that the check ran before playback, and nothing
        // further is prepared.
        if(!userHasAccess(newsFeedItem,true)){
            askedUserAccessBeforeVideoPlay = true;
            return;
        }

        if(newsFeedItem != null && newsFeedItem.urlNotFound){
            showErrorPlayingDialog(newsFeedItem.getContent().getTitle(),getString(R.string.video_not_available),getString(R.string.button_ok));
            return;
        }
        /**
         * reset flags
         */
        isReplayAnimationOnGoing = false;
        // The content URI is rebuilt for every video, because newsFeedItem changes as the user
        // picks items from the list.
        contentUri = isSingleVideo ? Uri.parse(url) : Uri.parse(newsFeedItem.playableUrl);
        getResumePlaybackPosition();
        // On restore the saved position is used and the loading UI reset is skipped. A fresh start
        // resets the prepared flag and shows the spinner and metadata.
        if (savedInstanceState != null) {
            playerPosition = savedInstanceState.getLong("videoPosition");
        } else {
            isMediaPlayerPrepared = false;
            progressBar.setVisibility(View.VISIBLE);
            populateDiscussionDetails(newsFeedItem);
            if(controller.isShowing()) {
                controller.hide();
            }
            showMetaData(true);
        }
        setPlayerType(newsFeedItem);
        setupPlayersVisibility();
        setBackgroundColor();

        // While a cast session is active, local playback is not started and the cast UI is shown
        // instead.
        if (!hasChromeCastSession()) {
            startVideo(playerPosition);
        }else {
            CastDataProviderSingleton.getInstance().manageUiForCasting(true, true);
        }
        updateLayout();
        startUpdateThread();

    }

	/**
	 * google analytics for videoplay
	 */
	public void sendGAnalyticsOnPlayVideo() {
		try {
			String category = GoogleAnalyticsProvider.VIDEO_ENGAGEMENT_CATEGORY;
			String action = GoogleAnalyticsProvider.VIDEO_ENGAGEMENT_ACTION_START;
			String label = newsFeedItem.getMeta_tags().getLableValue("V_" + newsFeedItem.getContent().getId());
			AppDelegate.getInstance().getGoogleAnalyticsProvider().sendGAEvent(category, action, label);
			AppUtils.sendEngagedevent(this,null,newsFeedItem);
		} catch (Exception e) {
			AndroidLogger.logException(e.getMessage());
		}
	}

	private void showMetaData(boolean needToShowAtStart) {
		if(metadataBar == null){
			return;
		}
		// The visibility is captured before updateMetaDataBar and put back afterwards, so a layout
		// refresh does not show or hide the bar by itself.
		int visibility = metadataBar.getVisibility();
		// Portrait hides the metadata controls and the top-right lock layout; landscape shows them
		// and applies the lock check to the current item.
		if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
			updateMetaDataBar(true);
		}else{
			updateMetaDataBar(false);
		}
		metadataBar.setVisibility(visibility);
		controller.setMetaDataOverlay(metadataBar);
		if(newsFeedItem != null){
			controller.setLiveVideo(newsFeedItem.getContent().isEnable_live_streaming());
		}
		// needToShowAtStart animates the bar in; otherwise the bar is only made visible when the
		// controller is already showing.
		if(controller.isShowing() || needToShowAtStart){
			if(needToShowAtStart){
				changeVisiblityWithAnimation(true);
			}else{
				metadataBar.setVisibility(View.VISIBLE);
			}
		}
	}
	private void updateMetaDataBar(boolean flag) {
		if (flag) {
			metaDataControls.setVisibility(View.GONE);
			if(metaDataTopRightLayout != null){
				metaDataTopRightLayout.setVisibility(View.GONE);
			}
		} else {
			metaDataControls.setVisibility(View.VISIBLE);
			// The cast to LockLayout assumes the view in the layout is a LockLayout; a plain
			// LinearLayout there would throw ClassCastException.
			if(metaDataTopRightLayout != null){
                ((LockLayout)metaDataTopRightLayout).checkLockCondition(newsFeedItem);
            }
		}
		setCastButtonMargin(flag);
		controller.showHeader();
		controller.updateFullScreen();
	}
	private void initViews(int all) {
		switch (all) {
			case 1:
				final TextView tvLearnMore = (TextView) findViewById(R.id.learn_more_title);
				GradientDrawable learnMoreHighLight = (GradientDrawable) tvLearnMore.getBackground();
				// The two-argument getColor with a theme exists from API 23 (M); older devices use
				// the deprecated single-argument form.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					learnMoreHighLight.setStroke(2, getResources().getColor(R.color.obvomex_primary_color, null));
					learnMoreHighLight.setColor(getResources().getColor(R.color._mm_black_87, null));
					tvLearnMore.setTextColor(getResources().getColor(R.color.obvomex_primary_color, null));
				} else {
					learnMoreHighLight.setStroke(2, getResources().getColor(R.color.obvomex_primary_color));
					learnMoreHighLight.setColor(getResources().getColor(R.color._mm_black_87));
					tvLearnMore.setTextColor(getResources().getColor(R.color.obvomex_primary_color));
				}
				tvLearnMore.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						findViewById(R.id.learn_more_description_text).setVisibility(View.VISIBLE);
						if(isPlaying()) {
							pause();
						}
					}
				});
				ImageView close = (ImageView) findViewById(R.id.close_btn);
				close.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						findViewById(R.id.learn_more_description_text).setVisibility(View.GONE);
						// Only the Ooyala player is resumed when the description closes; other
						// player types stay paused after the learn-more tap paused them.
						if(!isPlaying() && currentVideoPlayerType==VideoPlayerType.OOYALA) {
							mOoyala.resume();
						}
					}
				});
			// Case 1 has no break, so it falls through to default and the shared setup below runs
			// for every value of all.
			default:
				break;
		}
		ProgressBar pb=(ProgressBar) findViewById(R.id.progressbar_video_list);
		AppUtils.changeIndeterminateProgressColor(this,pb);
		pb.bringToFront();
        initVideoList();
		setTabsForAVP();
		tvNoContent = (TextView) findViewById(R.id.tvNoContent);
        tvNoContent.bringToFront();
		progressBar = (ProgressBar) findViewById(R.id.progressbar_video);
		CastDataProviderSingleton.getInstance().setPlayerLoader(progressBar);
		AppUtils.changeIndeterminateProgressColor(this,progressBar);
		controller = (CustomMediaController) findViewById(R.id.controller);
		controller.bringToFront();
		simpleExoPlayerView = (SimpleExoPlayerView) findViewById(R.id.player_view);
		simpleExoPlayerView.setUseController(false);
		brightCoveVideoPlayer = (BrightCoveVideoPlayer) findViewById(R.id.brightcove_video_view);
		forGroundToHidePreLoad = (FrameLayout) findViewById(R.id.forGroundToHidePreLoad);
		brightCoveVideoPlayer.setForGroundToHidePreLoad(forGroundToHidePreLoad);
		brightCoveVideoPlayer.setSimpleExoPlayerView(simpleExoPlayerView);
		brightCoveVideoPlayer.creteCatalog();
		brightCoveVideoPlayer.hideBrightCoveControls();
		brightCoveVideoPlayer.setController(controller);
		brightCoveVideoPlayer.setmProgressBar(progressBar);
		ooyalaPlayerLayout = (CustomOoyalaPlayerLayout) findViewById(R.id.fragmentooyalaplayer_videoview);
		// The Ooyala player is created afresh on each call and replaces any earlier instance held
		// in mOoyala.
		mOoyala = new Ooyala(this, ooyalaPlayerLayout,getString(R.string.OOYALA_KEY),getString(R.string.OOYALA_DOMAIN));
		mOoyala.setOnVideoCompleteListener( controller.onCompleteListener);


        // The player type must be known before the URI is prepared, because only AVP and
        // Brightcove are prepared here; other types start later from startVideoPlayer.
        setPlayerType(newsFeedItem);
		// In single-video mode url must be set; otherwise newsFeedItem must be non-null, or this
		// line throws.
		contentUri = isSingleVideo ? Uri.parse(url) : Uri.parse(newsFeedItem.playableUrl);
		if (currentVideoPlayerType == VideoPlayerType.AVP || currentVideoPlayerType == VideoPlayerType.BRIGHTCOVE) {
			preparePlayer(contentUri, true);
		}
		videodescriptionFragment = getFragmentManager().findFragmentById(R.id.fragment_videodetails);
		setCustomActionBar();
	}

	private void setTabsForAVP() {
		HorizontalScrollView avp_stripe_rl = (HorizontalScrollView) findViewById(R.id.parent_scroll);
		LinearLayout avp_stripe = (LinearLayout) findViewById(R.id.avp_stripe);

		underlineSuggestedV = findViewById(R.id.underlineSuggestedV);
		underlineVideoShopping = findViewById(R.id.underlineVideoShopping);
        suggestedVideosBtn = (TextView) findViewById(R.id.suggestedVideosBtn);
        videoShoppingBtn = (TextView) findViewById(R.id.videoShoppingBtn);
		videoShoppingBtn.setVisibility(View.GONE);
		// The tab strip is shown only when the client config exists and enables video shopping;
		// otherwise the whole strip is hidden. The shopping button starts hidden here.
		if (AppSession.getInstance().getObvoMexClient() != null && AppSession.getInstance().getObvoMexClient().getVideo_shopping() != null && AppSession.getInstance().getObvoMexClient().getVideo_shopping().isEnable_video_shopping()) {
             suggestedVideosBtn.setOnClickListener(this);
             videoShoppingBtn.setOnClickListener(this);


			if (AppSession.getInstance().getObvoMexClient().getVideo_shopping() != null && AppSession.getInstance().getObvoMexClient().getVideo_shopping().isEnable_video_shopping()) {
				// trim on the label throws NullPointerException if the enabled config has no
				// label; the isEmpty check comes only later.
				videoShoppingBtn.setText(AppSession.getInstance().getObvoMexClient().getVideo_shopping().getVideo_shopping_label().trim());
			}
			if (!TextUtils.isEmpty(AppSession.getInstance().getObvoMexClient().getVideo_shopping().getSuggested_video_label())) {
				try {
					suggestedVideosBtn.setText(AppSession.getInstance().getObvoMexClient().getVideo_shopping().getSuggested_video_label());
					setSuggestedVideosBtnColor(AppUtils.getObvomexPrimaryColorCms(this));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if(!TextUtils.isEmpty(AppSession.getInstance().getObvoMexClient().getVideo_shopping().getVideo_shopping_label()))
			{
				try {
					videoShoppingBtn.setText(AppSession.getInstance().getObvoMexClient().getVideo_shopping().getVideo_shopping_label());
					// Color.parseColor throws on a null or malformed color string; the catch keeps
					// the default button color.
					setVideoShoppingBtnColor(Color.parseColor(AppSession.getInstance().getObvoMexClient().getVideo_shopping().getVs_non_selected_header_color()));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			startTimerTask();
			// This list has no load-more logic; the listener only keeps the timer task's map of
			// visible rows current as the user scrolls.
			avp_video_shopping_list.setOnScrollListener(new EndlessScrollListener() {
						@Override
						public void onLoadMore(int i, int i1) {

						}

						@Override
						public void onScroll(AbsListView view, int firstVisibleItem,
											 int visibleItemCount, int totalItemCount) {
							super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
							if(customRunnable != null) {
								// The lock is the map held by customRunnable, so the timer task
								// cannot read it while it is cleared and refilled here.
								synchronized (customRunnable.getVideoRowHolderHashMap()) {
									customRunnable.getVideoRowHolderHashMap().clear();
									// ListView reports -1 (INVALID_POSITION) for these when it has
									// no laid-out rows; returning leaves the map empty instead of
									// looping over bad indices.
									if (avp_video_shopping_list.getFirstVisiblePosition() == -1 || avp_video_shopping_list.getLastVisiblePosition() == -1) {
										return;
									}
									// Refills the map with only the rows on screen, keyed by
									// adapter position. For first 4 and last 7 this stores the
									// holders for positions 4 through 7.
									for (int i = avp_video_shopping_list.getFirstVisiblePosition();
										 i <= avp_video_shopping_list.getLastVisiblePosition(); i++) {

										NewsFeedItem nf =(NewsFeedItem) avp_video_shopping_list.getItemAtPosition(i);
										// getViewByPosition can return a view freshly built by the
										// adapter when the position is not among the attached
										// children, so its tag is then a holder that is not on
										// screen.
										customRunnable.getVideoRowHolderHashMap().put(i, (VideoShoppingAdapter.VideoRowHolder) getViewByPosition(i, avp_video_shopping_list).getTag());
									}
								}
							}
						}
					});
		} else {
			avp_stripe_rl.setVisibility(View.GONE);
		}
	}

	public View getViewByPosition(int pos, ListView listView) {
		final int firstListItemPosition = listView.getFirstVisiblePosition();
		// Attached children cover only the visible rows. With first visible 10 and 5 children,
		// positions 10 to 14 are attached and child index is pos minus 10.
		final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

		// Outside the attached range there is no live child, so the adapter builds a detached view
		// with no convertView.
		if (pos < firstListItemPosition || pos > lastListItemPosition ) {
			return listView.getAdapter().getView(pos, null, listView);
		} else {
			final int childIndex = pos - firstListItemPosition;
			return listView.getChildAt(childIndex);
		}
	}

	private void setSuggestedVideosBtnColor( int color)
	{
		suggestedVideosBtn.setTextColor(color);
		underlineSuggestedV.setBackgroundColor(color);
	}
	private void setVideoShoppingBtnColor (int color) {
		videoShoppingBtn.setTextColor(color);
		underlineVideoShopping.setBackgroundColor(color);
	}
	private void updateVideoShoppingSelectedTab() {
		try {
			isVideoShoppingTabSelected = true;
			avpVideoList.setVisibility(View.GONE);
			avp_video_shopping_list.setVisibility(View.VISIBLE);
			underlineSuggestedV.setVisibility(View.GONE);
			underlineVideoShopping.setVisibility(View.VISIBLE);
			setVideoShoppingBtnColor(AppUtils.getObvomexPrimaryColorCms(this));
			// The header color from the config may be absent or invalid, and the catch then leaves
			// the tab state partly updated.
			setSuggestedVideosBtnColor(Color.parseColor(AppSession.getInstance().getObvoMexClient().getVideo_shopping().getVs_non_selected_header_color()));
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	private void updateSuggestedTabColor()
	{
		isVideoShoppingTabSelected = false;
		avpVideoList.setVisibility(View.VISIBLE);
		avp_video_shopping_list.setVisibility(View.GONE);

		underlineSuggestedV.setVisibility(View.VISIBLE);
		underlineVideoShopping.setVisibility(View.GONE);
		setSuggestedVideosBtnColor( AppUtils.getObvomexPrimaryColorCms(this));
		try {
			setVideoShoppingBtnColor(Color.parseColor(AppSession.getInstance().getObvoMexClient().getVideo_shopping().getVs_non_selected_header_color()));
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	private  void  initVideoList() {
		listTop = findViewById(R.id.list_top_bar);
		avpVideoList = (ListView) findViewById(R.id.avp_video_list);
		avp_video_shopping_list =  (ListView)findViewById(R.id.avp_video_shopping_list);
		avpVideoList.setAdapter(adapter);
		avp_video_shopping_list.setAdapter(videoShoppingAdapter);
		avpVideoList.setOnItemClickListener(this);
		avp_video_shopping_list.setOnItemClickListener(this);
		// Threshold 3 starts loading when the user is within three rows of the end, and only when
		// the adapter reports a non-blank next page.
		avpVideoList.setOnScrollListener(new EndlessScrollListener(3) {
			@Override
			public void onLoadMore(int i, int i1) {
				if(adapter.getPagination() != null && !StringUtils.isBlank(adapter.getPagination().getNext()) ) {
					fetchRelatedVideos();
				}
			}
		});
        progressBarLoadingMore = getLayoutInflater().inflate(R.layout.progress_bar_loading_layout, null);
		AppUtils.changeStatusBarStuff(this);
		ProgressBar mProgress = (ProgressBar) progressBarLoadingMore.findViewById(R.id.progressBar1);
		mProgress.setIndeterminate(true);
		// The footer spinner is added once here and kept hidden until a page load shows it.
		avpVideoList.addFooterView(progressBarLoadingMore);
        progressBarLoadingMore.setVisibility(View.GONE);
	}



}
