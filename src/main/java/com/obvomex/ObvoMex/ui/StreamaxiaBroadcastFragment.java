/*
 * Runs a live camera broadcast screen that publishes over RTMP to a URL taken from the host
 * activity's intent extras, using a CameraPreview and a StreamaxiaPublisher. The publisher reports
 * to this fragment as encoder, record and RTMP listener. The order of work is fixed: onCreate
 * reads the extras and registers a local receiver, onCreateView sizes the preview, and
 * onViewCreated builds the publisher, reports the output size to the server, checks the RTMP state
 * after 10 seconds when a job id exists, and starts the owner's periodic card refresh. Each
 * onResume restarts the preview and republishes, and onPause stops both. Errors from the streaming
 * library become toasts, while server failures, lost connectivity and end-of-chat broadcasts open
 * dialogs that end the chat or finish the activity.
 */
package com.obvomex.ObvoMex.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.streamaxia.android.CameraPreview;
import com.streamaxia.android.StreamaxiaPublisher;
import com.streamaxia.android.handlers.EncoderHandler;
import com.streamaxia.android.handlers.RecordHandler;
import com.streamaxia.android.handlers.RtmpHandler;
import com.streamaxia.android.utils.Size;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ObvoMexOAuthManager;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.ui.activity.ParentBaseActivity;
import com.obvomex.ObvoMex.ui.fragment.BaseFragment;
import com.obvomex.ObvoMex.ui.fragment.dialog.IDialogListener;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.OnResultListener;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;

import java.io.IOException;
import java.net.SocketException;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class StreamaxiaBroadcastFragment extends BaseFragment implements View.OnClickListener, EncoderHandler.EncodeListener, RecordHandler.RecordListener, RtmpHandler.RtmpListener {

    public static final int width = 720;
    public static final int height = 1280;
    public static final int bitrate = 500;
    private String rtmpUrl = null;
    private int VIDEO_BITRATE = 500000;
    private int AUDIO_BITRATE = 128000;
    /**
     * Set by the RTMP callbacks: onRtmpConnecting sets isConnecting, onRtmpConnected sets
     * isConnected and clears isConnecting, and onRtmpDisconnected clears isConnected.
     */
    private boolean isConnecting = false;
    private boolean isConnected = false;
    /**
     * Holds the first supported picture size for the orientation at setup time; the output
     * resolution is set separately from VIDEO_WIDTH and VIDEO_HEIGHT.
     */
    private Size resolution = null;
    /**
     * These 1920x1080 values go both to setVideoOutputResolution and to the server in
     * updateStatusOfVideoChatAsync, so the two always agree.
     */
    private int VIDEO_WIDTH = 1920;
    private int VIDEO_HEIGHT = 1080;
    /**
     * Stays null unless the intent carries a non-empty "job_id"; when it is null or empty,
     * checkRtmpUrlState schedules nothing.
     */
    private String jobId = null;
    /**
     * Becomes true once the user answers the "did not connect" dialog. From then on onResume no
     * longer restarts the camera or republishes.
     */
    private boolean isFromClearRtmp = false;

    Chronometer mChronometer;
    ImageView btToggle;
    ImageView liveIcon;
    CameraPreview mCameraView;
    TextView startStopTextView;
    /**
     * Created in initialize during onViewCreated. onPause, onDestroy and onConfigurationChanged
     * use it without a null check, so they depend on the view having been created.
     */
    private StreamaxiaPublisher mPublisher;
    TextView stateTextView;

    /**
     * Unpacked from the "newsfeeditem" extra. getId() is sent with the status update and the ended
     * broadcast, and getContent().getId() keys the live chat refresh and the end call.
     */
    private NewsFeedItem newsFeedItem;
    private boolean isChatOwner;
    /**
     * In seconds; TimeUnit turns it into a delay of 10000 ms.
     */
    private static final int UPDATE_TIME = 10;
    /**
     * The handler and runnable exist only for the chat owner and stay null otherwise, so onDestroy
     * null-checks the handler.
     */
    private Handler updateCardStatusHandler;
    private Runnable updateCardStatusRunnable;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake for the whole broadcast. requireNonNull throws if the fragment
        // is not attached to an activity.
        Objects.requireNonNull(getActivity()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Must run before onViewCreated, because initialize and checkRtmpUrlState read
        // newsFeedItem, jobId and isChatOwner.
        getIntentData();
        // Registered here and unregistered in onDestroy, so the receiver is live for the
        // fragment's whole lifetime.
        registerReceiver();
        hideStatusBar();
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        // These action strings must match the senders exactly; the receiver below compares the
        // same literals.
        filter.addAction("Broadcats_internet_dissconected");
        filter.addAction("liveVideoChatEnd");
        filter.addAction("LiveChatFailure");
        // LocalBroadcastManager delivers only in-process local broadcasts. The system broadcast
        // that endLiveChat sends through Context.sendBroadcast does not reach this receiver.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(internetConnectivityReceiver, filter);
    }

    private void hideStatusBar() {
        // setSystemUiVisibility replaces the whole flag set, so only the fullscreen flag is active
        // afterwards.
        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_steamaxia_broadcast, container, false);
        mCameraView = view.findViewById(R.id.preview);

        // Set the preview size to the screens dimensions
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;

        // The cast assumes the preview's parent is a RelativeLayout; any other parent throws
        // ClassCastException here.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mCameraView.getLayoutParams();
        params.width = width;
        params.height = height;
        mCameraView.setLayoutParams(params);

        return view;
    }

    /**
     * Binds the controls, wires the publisher's three handlers back to this fragment, starts the
     * preview and fixes the output resolution. It then reports that resolution to the server, and
     * a failed response opens the interruption dialog, which leads to endLiveChat.
     */
    private void initialize(View view) {
        mChronometer = view.findViewById(R.id.chronometer);
        btToggle = view.findViewById(R.id.live_broadcast_bt_toggle);
        liveIcon = view.findViewById(R.id.iv_live);
        startStopTextView = view.findViewById(R.id.start_stop);
        startStopTextView.setOnClickListener(this);
        btToggle.setOnClickListener(this);

        // Init the Streamaxia publisher
        mPublisher = new StreamaxiaPublisher(mCameraView, getActivity());
        // The handlers are attached before the camera starts and before any publish call, so
        // events from the first connection already reach the listener methods below.
        mPublisher.setEncoderHandler(new EncoderHandler(this));
        mPublisher.setRtmpHandler(new RtmpHandler(this));
        mPublisher.setRecordEventHandler(new RecordHandler(this));

        // Start the preview
        mCameraView.startCamera();

        setStreamerDefaultValues();

        // Throws if the intent supplied no news feed item, because newsFeedItem.getId() is read
        // here.
        RestContext.updateStatusOfVideoChatAsync(ObvoMexOAuthManager.getAccessToken().getAccessToken(), newsFeedItem.getId(), VIDEO_WIDTH, VIDEO_HEIGHT, new OnResultListener<Response>() {
            @Override
            public void onResult(Response response) {
                if (!response.isSuccess()) {
                    showInterruptionError();
                }
            }
        });
    }

    private void setStreamerDefaultValues() {

        // get(0) throws if the publisher reports no supported sizes for the current orientation.
        resolution = mPublisher.getSupportedPictureSizes(getResources().getConfiguration().orientation).get(0);
        // The current orientation is passed along with the fixed 1920x1080 size, so the publisher
        // can lay the output out for it.
        mPublisher.setVideoOutputResolution(VIDEO_WIDTH, VIDEO_HEIGHT, getResources().getConfiguration().orientation);
    }


    private void stopChronometer() {
        // Resetting the base before stopping makes the chronometer display zero, so the next start
        // counts from 00:00.
        mChronometer.setBase(SystemClock.elapsedRealtime());
        mChronometer.stop();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initialize must run first, because the callbacks scheduled by checkRtmpUrlState use
        // mPublisher and liveIcon.
        initialize(view);
        checkRtmpUrlState();

        // Only the owner keeps the live card fresh. The runnable re-posts itself every 10 seconds
        // until it is removed in onDestroy.
        if (isChatOwner) {
            updateCardStatusHandler = new Handler();
            updateCardStatusRunnable = new Runnable() {
                @Override
                public void run() {
                    RestContext.updateLiveChatStatus(ObvoMexOAuthManager.getAccessToken().getAccessToken(), newsFeedItem.getContent().getId() + "");
                    updateCardStatusHandler.postDelayed(updateCardStatusRunnable, TimeUnit.SECONDS.toMillis(UPDATE_TIME));
                }
            };
            updateCardStatusHandler.postDelayed(updateCardStatusRunnable, TimeUnit.SECONDS.toMillis(UPDATE_TIME));
        }
    }

    /**
     * Ten seconds after the view is created, and only when a job id exists, asks the server
     * whether the RTMP stream is up. A false "state" opens a Restart/Cancel dialog, and both
     * buttons end the chat. A true state shows the "you are live" toast and loads the live icon.
     */
    private void checkRtmpUrlState() {
        try {
            if (!TextUtils.isEmpty(jobId)) {
                // Posted on the main thread's looper with a 10000 ms delay. This runnable is not
                // removed in onDestroy.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showProgressDialog(R.string.dialog_msg_wait);
                        RestContext.getRtmpUrlState(new OnResultListener<Response>() {
                            @Override
                            public void onResult(Response response) {
                                try {
                                    dismissProgressDialog();
                                    if (response.isSuccess()) {
                                        // getBoolean throws if "state" is missing; the catch
                                        // around this block only prints the trace and leaves the
                                        // dialog closed.
                                        if (!response
                                                .getResponse()
                                                .getBoolean("state")) {
                                            if (getBaseActivity() != null) {
                                                getBaseActivity().showWarningDialogWithTwoButton("Live stream did not connect.", "Restart", "Cancel", new IDialogListener() {
                                                    @Override
                                                    public void onDialogAction(String action, String button) {
                                                        // Set before anything else, so the resume that
                                                        // follows the dialog does not republish the stream
                                                        // that is being torn down.
                                                        isFromClearRtmp = true;
                                                        showProgressDialog(R.string.dialog_msg_wait);
                                                        try {
                                                            // Any exception from stopping is only printed, so
                                                            // the chat still ends on both buttons.
                                                            mPublisher.stopPublish();
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                        // The button label is compared with the same literal
                                                        // passed to the dialog. Restart first clears the
                                                        // RTMP URL on the server, and any other answer,
                                                        // Cancel included, ends the chat at once.
                                                        if (button.equalsIgnoreCase("Restart")) {
                                                            RestContext.clearRtmpUrl(new OnResultListener<Response>() {
                                                                @Override
                                                                public void onResult(Response response) {
                                                                    // Dismissed here because endLiveChat immediately
                                                                    // shows its own progress dialog.
                                                                    dismissProgressDialog();
                                                                    endLiveChat();
                                                                }
                                                            });
                                                        } else {
                                                            endLiveChat();
                                                        }
                                                    }
                                                });
                                            }
                                        } else {
                                            try {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Toast.makeText(getActivity(), getString(R.string.you_are_live), Toast.LENGTH_SHORT).show();
                                                    }

                                                });


                                                liveIcon.setVisibility(View.VISIBLE);
                                                // Loads the live streaming icon URL from the client
                                                // configuration. DiskCacheStrategy.RESULT caches the
                                                // final decoded image rather than the source.
                                                Glide.with(getActivity())
                                                        .load(AppDelegate.getInstance().getObvomexClient().getLive_streaming_icon())
                                                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                                        .into(liveIcon);

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            // Logged only on the connected path; a failed response
                                            // or a false state logs nothing here.
                                            AndroidLogger.logMessage("Live Stream Connected");
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, jobId);

                    }
                }, 10000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onNetworkWeak() {
    }

    @Override
    public void onNetworkResume() {
    }

    @Override
    public void onEncodeIllegalArgumentException(IllegalArgumentException e) {
        // Every exception callback from the encoder, recorder and RTMP handlers goes to
        // handleException, which shows only the message as a toast.
        handleException(e);
    }

    @Override
    public void onRecordPause() {
    }

    @Override
    public void onRecordResume() {
    }

    @Override
    public void onRecordStarted(String recordPath) {
    }

    @Override
    public void onRecordFinished(String recordPath) {
    }

    @Override
    public void onRecordIllegalArgumentException(IllegalArgumentException e) {
        handleException(e);
    }

    @Override
    public void onRecordIOException(IOException e) {
        handleException(e);
    }

    @Override
    public void onRtmpConnecting(String msg) {
        isConnecting = true;
    }

    @Override
    public void onRtmpConnected(String msg) {
        isConnected = true;
        isConnecting = false;
        // Setting the label to "STOP" makes the next tap on start_stop take the stop branch in
        // onClick.
        startStopTextView.setText("STOP");
    }

    @Override
    public void onRtmpVideoStreaming() {
    }

    @Override
    public void onRtmpAudioStreaming() {
    }

    @Override
    public void onRtmpStopped() {
    }

    @Override
    public void onRtmpDisconnected() {
        if (mPublisher != null) {
            if (!isConnecting && isConnected) {
            }
        }
        // Cleared on every disconnect, whatever the earlier flags were.
        isConnected = false;
    }

    @Override
    public void onRtmpVideoFpsChanged(double fps) {
    }

    @Override
    public void onRtmpVideoBitrateChanged(double bitrate) {
    }

    @Override
    public void onRtmpAudioBitrateChanged(double bitrate) {
    }

    @Override
    public void onRtmpSocketException(SocketException e) {
        handleException(e);
    }

    @Override
    public void onRtmpIOException(IOException e) {
        handleException(e);
    }

    @Override
    public void onRtmpIllegalArgumentException(IllegalArgumentException e) {
        handleException(e);
    }

    @Override
    public void onRtmpIllegalStateException(IllegalStateException e) {
        handleException(e);
    }

    @Override
    public void onRtmpAuthenticationg(String url) {
    }

    @Override
    public void onPause() {
        super.onPause();

        // The camera and the stream stop on every pause, and onResume starts both again unless
        // isFromClearRtmp is set.
        mCameraView.stopCamera();

        // stop and release the rtmp connection
        mPublisher.stopPublish();

        // Pause the record if any
        mPublisher.pauseRecord();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (updateCardStatusHandler != null) {
            // Removing the callback ends the self-reposting refresh loop; without it the runnable
            // would keep hitting the server after the screen closes.
            updateCardStatusHandler.removeCallbacks(updateCardStatusRunnable);
        }
        mPublisher.stopPublish();
        mPublisher.stopRecord();
        // Balances the registration made in onCreate.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(internetConnectivityReceiver);
    }

    /**
     * Reads every extra from the host activity's intent; getExtras() must not be null. When the
     * key is absent, rtmpUrl stays null and isChatOwner ends up false.
     */
    private void getIntentData() {
        rtmpUrl = getActivity().getIntent().getExtras().getString("rtml_url");

        if (!TextUtils.isEmpty(getActivity().getIntent().getExtras().getString("job_id"))) {
            jobId = getActivity().getIntent().getExtras().getString("job_id");
        }

        Bundle bundle = getActivity().getIntent().getExtras();
        // The item travels as a nested bundle and is turned back into an object by
        // ConversionHelper.
        newsFeedItem = (NewsFeedItem) ConversionHelper.objectFromBundle(bundle.getBundle("newsfeeditem"));
        isChatOwner = bundle.containsKey("is_live_chat_owner")
                && bundle.getBoolean("is_live_chat_owner");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_stop: {
                // The label text doubles as the state. "start" restarts the chronometer and
                // publishes again; the other branch stops publishing.
                if (startStopTextView.getText().toString().toLowerCase().equals("start")) {
                    startStopTextView.setText("STOP");
                    mChronometer.setBase(SystemClock.elapsedRealtime());
                    mChronometer.start();
                    // Any open session is stopped before startPublish, so a repeated start
                    // reconnects instead of running on top of an old connection.
                    stopStreaming();
                    mPublisher.startPublish(rtmpUrl);
                } else {
                    startStopTextView.setText("START");
                    // Resets the displayed time to zero as it stops, so the next start counts from
                    // scratch.
                    stopChronometer();
                    mPublisher.stopPublish();
                }
            }
            break;
            case R.id.live_broadcast_bt_toggle: {
                if (mPublisher != null) {
                    mPublisher.switchCamera();
                }
            }
            break;
        }
    }


    private void takeSnapshot() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mCameraView.takeSnapshot(new CameraPreview.SnapshotCallback() {
                    @Override
                    public void onSnapshotTaken(Bitmap snapshot) {
                    }
                });
            }
        }, 5000);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes the new orientation to the publisher. This needs mPublisher to exist, which holds
        // once the view is created.
        mPublisher.setScreenOrientation(newConfig.orientation);
    }

    /**
     * Any failure while showing the toast is swallowed, for example when there is no usable
     * context, so a library callback never throws from here.
     */
    private void handleException(Exception e) {
        try {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();

        } catch (Exception e1) {
        }
    }

    /**
     * Asks the owner to confirm leaving. Only a second argument equal to "ok" calls endLiveChat,
     * and any other answer keeps the broadcast running.
     */
    private void showEndLiveChatDialog() {
        ((ParentBaseActivity) getActivity()).showDialog(getString(R.string.text_leave_live_chat), getString(R.string.cancel),
                getString(R.string.button_ok), new IDialogListener() {
                    @Override
                    public void onDialogAction(String button, String button1) {
                        if (button1.equals("ok")) {
                            endLiveChat();
                        }
                    }
                });
    }

    /**
     * Calls the server's end-live-chat endpoint with the content id. The callback does not check
     * success: any result dismisses the progress dialog, sends the ended broadcast with the item
     * id, and finishes the activity if it is still attached.
     */
    private void endLiveChat() {
        showProgressDialog(R.string.dialog_msg_wait);
        RestContext.endLiveChatAsync(String.valueOf(newsFeedItem.getContent().getId()), 5, new OnResultListener<Response>() {

            @Override
            public void onResult(Response result) {
                dismissProgressDialog();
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
        // Returns early when the fragment is detached, because the dialog needs the host activity.
        if (getActivity() == null) {
            return;
        }
        try {
            ((ParentBaseActivity) getActivity()).showDialogWithOneButton(getString(R.string.error_interruption), getString(R.string.button_ok).toUpperCase(), new IDialogListener() {
                @Override
                public void onDialogAction(String button, String button1) {
                    if (button1.equals("ok")) {
                        if (getActivity() != null) {
                            endLiveChat();
                        }
                    }
                }
            });
        } catch (IllegalStateException e) {
            // An IllegalStateException while showing the dialog is only logged, so no dialog
            // appears and the chat is not ended.
            AndroidLogger.logException(e.getMessage());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs after the first onViewCreated, so each resume stops any earlier
        // session and publishes to rtmpUrl again.
        if (mPublisher != null && !isFromClearRtmp) {
            mCameraView.startCamera();
            stopStreaming();
            mPublisher.startPublish(rtmpUrl);
        }
    }

    private void stopStreaming() {
        if (mPublisher != null) {
            mPublisher.stopPublish();
        }
    }

    /**
     * Handles the three actions registered in registerReceiver. Lost connectivity shows a dialog
     * that finishes the activity. A chat end asks the owner to confirm or finishes at once for
     * others. A failure shows the interruption dialog.
     */
    private BroadcastReceiver internetConnectivityReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("Broadcats_internet_dissconected")) {
                if (getActivity() != null) {
                    ((ParentBaseActivity) getActivity()).showDialogWithOneButton(getString(R.string.error_connetion_lost), getString(R.string.button_ok).toUpperCase(),
                            new IDialogListener() {
                                @Override
                                public void onDialogAction(String button, String button1) {
                                    if (getActivity() != null) {
                                        getActivity().finish();
                                    }
                                }
                            });
                }
            } else if (intent.getAction().equals("liveVideoChatEnd")) {
                if (isChatOwner) {
                    showEndLiveChatDialog();
                } else {
                    // Unlike the other branches, this one calls getActivity() without a null
                    // check.
                    getActivity().finish();
                }
            } else if (intent.getAction().equals("LiveChatFailure")) {
                showInterruptionError();
            }
        }
    };
}
