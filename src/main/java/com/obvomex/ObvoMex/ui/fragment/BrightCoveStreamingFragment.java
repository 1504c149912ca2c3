/*
 * Plays one Brightcove video full screen for a live video chat, using the news feed item and owner
 * flag read from the host activity's intent in onCreate. onViewCreated looks up the video by its
 * asset id, and the catalog callback then loads and starts it. For the chat owner, it also reports
 * the chat as live and re-posts a status update every 90 seconds. A local broadcast receiver,
 * registered in onCreate and unregistered in onDestroy, reacts to lost connection, chat end and
 * chat failure. Each of these can end in endLiveChat, which tells the server, broadcasts the end
 * and finishes the activity.
 */
package com.obvomex.ObvoMex.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brightcove.player.edge.CatalogError;
import com.brightcove.player.edge.VideoListener;
import com.brightcove.player.model.Video;
import com.brightcove.player.view.RenderView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ObvoMexOAuthManager;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.customexoplayer.BrightCoveVideoPlayer;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.listeners.BrightCoveUpdates;
import com.obvomex.ObvoMex.ui.activity.ParentBaseActivity;
import com.obvomex.ObvoMex.ui.fragment.dialog.IDialogListener;
import com.obvomex.ObvoMex.ui.widget.PlayerMergedView;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.OnResultListener;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class BrightCoveStreamingFragment extends BaseFragment implements BrightCoveUpdates {
	private NewsFeedItem newsFeedItem;
	private BrightCoveVideoPlayer brightCoveVideoPlayer = null;
	/**
	 * Screen size in pixels, stored once the video arrives.
	 */
	private float renderHeight = 0, renderWidth = 0;
	private PlayerMergedView playerView;
	private ImageView ivLive;
	private FrameLayout videoFrame;
	private boolean isChatOwner;
	private String brightCoveAssetId;
	/**
	 * Interval in seconds between owner status updates, turned into milliseconds with TimeUnit.
	 */
	private static final int UPDATE_TIME = 90;
	private CountDownTimer timer;
	private Handler updateCardStatusHandler;
	private Runnable updateCardStatusRunnable;
	/**
	 * Set to true once a mobile-broadcast video has been resized.
	 */
	private boolean isVideoScreenSet;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before registerReceiver, and getActivity() must be non-null at this point, so the
		// host activity has to be attached already.
		getIntentData();
		registerReceiver();
	}

	/**
	 * Listens for three local action strings; a broadcast must use exactly these spellings to
	 * arrive here.
	 */
	private void registerReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("Broadcats_internet_dissconected");
		intentFilter.addAction("liveVideoChatEnd");
		intentFilter.addAction("LiveChatFailure");

		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(internetConnectivityReceiver, intentFilter);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The player view's layout params are cast to RelativeLayout.LayoutParams below, so this
		// layout must keep it inside a RelativeLayout.
		View view = inflater.inflate(R.layout.fragment_bright_cove_computer_stream, container, false);

		playerView = view.findViewById(R.id.fr_PlayerMergedView);
		ivLive = view.findViewById(R.id.iv_live);
		// Hidden until the live icon loads in onViewCreated.
		ivLive.setVisibility(View.GONE);

		// setting playerview full screen
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int height = displayMetrics.heightPixels;
		int width = displayMetrics.widthPixels;
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) playerView.getLayoutParams();
		params.width = width;
		params.height = height;
		playerView.setLayoutParams(params);
		playerView.setKeepScreenOn(true);

		return view;
	}

	private void getIntentData() {
		// Assumes the intent has extras with a "newsfeeditem" bundle; without them this throws. A
		// missing "is_live_chat_owner" key means not owner.
		Bundle args = getActivity().getIntent().getExtras();
		newsFeedItem = (NewsFeedItem) ConversionHelper.objectFromBundle(args.getBundle("newsfeeditem"));
		isChatOwner = args.containsKey("is_live_chat_owner") && args.getBoolean("is_live_chat_owner");
		brightCoveAssetId = newsFeedItem.getContent().getBrightCoveAssetId();

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Creates brightCoveVideoPlayer, which onResume and onPause check for null before this
		// runs.
		playBrightCoveVideo();
		if (isChatOwner) {
			updateCardStatusHandler = new Handler();
			updateCardStatusRunnable = new Runnable() {
				@Override
				public void run() {
					// The runnable re-posts itself, so status updates repeat every UPDATE_TIME
					// seconds (90 s = 90000 ms) until onDestroyView removes it.
					updateCardStatus();
					updateCardStatusHandler.postDelayed(updateCardStatusRunnable, TimeUnit.SECONDS.toMillis(UPDATE_TIME));
				}
			};
			// The first update fires after one full interval, not at once.
			updateCardStatusHandler.postDelayed(updateCardStatusRunnable, TimeUnit.SECONDS.toMillis(UPDATE_TIME));

			// Tells the server the chat is live; a failed result shows the interruption dialog,
			// which can end the chat.
			RestContext.updateStatusOfVideoChatAsync(ObvoMexOAuthManager.getAccessToken().getAccessToken(),
					newsFeedItem.getId(), 0, 0,
					new OnResultListener<Response>() {
						@Override
						public void onResult(Response result) {
							// The owner may have left before the answer: nothing to show it on.
							if (getActivity() == null)
								return;
							if (!result.isSuccess()) {
								showInterruptionError();
							}

							Toast.makeText(getActivity(), getString(R.string.you_are_live), Toast.LENGTH_SHORT).show();
						}
					}
			);

		}
		// If Glide throws, the icon stays GONE, as set in onCreateView.
		if (ivLive != null) {
			try {
				Glide.with(getActivity())
						.load(AppDelegate.getInstance().getObvomexClient().getLive_streaming_icon())
						.diskCacheStrategy(DiskCacheStrategy.RESULT)
						.into(ivLive);
				ivLive.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				e.printStackTrace();

			}

		}

	}

	private void updateCardStatus() {

		// The content id is turned into a string by concatenating it with "".
		RestContext.updateLiveChatStatus(ObvoMexOAuthManager.getAccessToken().getAccessToken(), newsFeedItem.getContent().getId() + "");
	}

	private void playBrightCoveVideo() {


		// Registers this fragment for size callbacks and hides the controls before the catalog
		// lookup starts.
		brightCoveVideoPlayer = playerView.initializeBrightCovePlayer();
		brightCoveVideoPlayer.setBrightCoveUpdates(this);
		brightCoveVideoPlayer.hideBrightCoveControls();
		//retrieving video from Brightcove
		brightCoveVideoPlayer.creteCatalog();

		brightCoveVideoPlayer.getCatalog().findVideoByID(brightCoveAssetId, new VideoListener() {
			@Override
			public void onVideo(Video video) {
				// The user may have left before the video came: nothing to play it on.
				if (getActivity() == null)
					return;
				brightCoveVideoPlayer.clear();
				brightCoveVideoPlayer.setVideo(video);
				brightCoveVideoPlayer.add(video);
				brightCoveVideoPlayer.start();
				// The video is loaded in the order clear, setVideo, add, start, and only then
				// marked as set and its progress emitted.
				brightCoveVideoPlayer.didSetVideo();
				brightCoveVideoPlayer.emitProgressEvent();

				// remember the screen size as render size
				DisplayMetrics displayMetrics = new DisplayMetrics();
				getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
				renderHeight = displayMetrics.heightPixels;
				renderWidth = displayMetrics.widthPixels;

			}

			@Override
			public void onError(List<CatalogError> errors) {
				// Lookup errors go only to the listener's default handling; no message is shown.
				super.onError(errors);
			}
		});
	}

	@Override
	public void onVideoSizeChanged(BrightCoveVideoPlayer videoView, float videoWidth, float videoHeight) {
		// Only videos whose broadcast device is exactly "Mobile" get resized; any other value
		// keeps the full-screen size.
		if (!(newsFeedItem.getContent().getBroadcastDevice().equals("Mobile")))
			return;

		isVideoScreenSet = true;

		DisplayMetrics displayMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		int width = videoView.getMeasuredWidth();
		RenderView rendeView = videoView.getRenderView();

		// keep the video's aspect ratio at the player's width
		int height = (int) (videoHeight / videoWidth * width);
		// Continuing the example, 607 - 20 = 587 px is the height used.
		height = height - 20;
		rendeView.setVideoSize(width, height);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
		videoView.setLayoutParams(layoutParams);

	}

	@Override
	public void onResume() {
		super.onResume();
		if (brightCoveVideoPlayer != null) {
			brightCoveVideoPlayer.play();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (brightCoveVideoPlayer != null) {
			brightCoveVideoPlayer.pause();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// onViewCreated posts the status updates again for a new view.
		if (updateCardStatusHandler != null) {
			updateCardStatusHandler.removeCallbacks(updateCardStatusRunnable);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(internetConnectivityReceiver);
	}

	private BroadcastReceiver internetConnectivityReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			// On lost connection the user gets a single-button dialog, and OK closes the activity.
			if (intent.getAction().equals("Broadcats_internet_dissconected")) {
				if (getActivity() != null) {
					((ParentBaseActivity) getActivity()).showDialogWithOneButton(
							getString(R.string.error_connetion_lost),
							getString(R.string.button_ok).toUpperCase(), new IDialogListener() {
								@Override
								public void onDialogAction(String tag, String action) {
									if (getActivity() != null) {
										getActivity().finish();
									}
								}
							});
				}
			} else if (intent.getAction().equals("liveVideoChatEnd")) {
				// The owner must confirm before the chat ends, while a viewer's activity closes at
				// once.
				if (isChatOwner) {
					showEndLiveChatDialog();
				} else {
					getActivity().finish();
				}

			} else if (intent.getAction().equals("LiveChatFailure")) {
				showInterruptionError();
			}

		}
	};

	private void showEndLiveChatDialog() {
		((ParentBaseActivity) getActivity()).showDialog(getString(R.string.text_leave_live_chat), getString(R.string.cancel),
				getString(R.string.button_ok),
				new IDialogListener() {
					@Override
					public void onDialogAction(String tag, String action) {
						// Only the "ok" action ends the chat; cancel leaves it running.
						if (action.equals("ok")) {
							endLiveChat();
						}
					}
				});
	}


	private void endLiveChat() {
		showProgressDialog(R.string.dialog_msg_wait);

		// Whatever the result, the wait dialog is dismissed and the end broadcast is sent.
		RestContext.endLiveChatAsync(String.valueOf(newsFeedItem.getContent().getId()), 5, new OnResultListener<Response>() {
			@Override
			public void onResult(Response result) {
				dismissProgressDialog();

				// Sent with the activity's sendBroadcast, not through LocalBroadcastManager, and
				// it carries the news feed item id.
				Intent intent = new Intent("com.obvomex.ObvoMex.intent.action.ACTION_LIVE_VIDEO_CHAT_ENDED");
				intent.putExtra("item", newsFeedItem.getId());

				if (getActivity() != null) {
					getActivity().sendBroadcast(intent);
					getActivity().finish();
				}
			}
		});
	}


	private void showInterruptionError() {
		if (getActivity() == null)
			return;

		// An IllegalStateException from showing the dialog is logged instead of thrown.
		try {
			((ParentBaseActivity) getActivity()).showDialogWithOneButton(getString(R.string.error_interruption),
					getString(R.string.button_ok).toUpperCase(), new IDialogListener() {
						@Override
						public void onDialogAction(String tag, String action) {
							if (action.equals("ok")) {
								if (getActivity() != null)
									endLiveChat();
							}
						}
					});
		} catch (IllegalStateException ex) {
			AndroidLogger.logException(ex.getMessage());
		}

	}


}
