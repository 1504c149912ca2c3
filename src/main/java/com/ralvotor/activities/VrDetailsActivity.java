package com.ralvotor.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvotor.AudioPlayerProxy;
import com.ralvotor.DownloadListener;
import com.ralvotor.R;
import com.ralvotor.VrConstant;
import com.ralvotor.VrUtil;
import com.ralvotor.downloader.core.DownloadManager;
import com.ralvotor.downloader.core.DownloadManagerPro;
import com.ralvotor.downloader.database.elements.Task;
import com.ralvotor.downloader.report.ReportStructure;
import com.ralvotor.widgets.CircularProgressBar;
import com.ralvotor.widgets.ErrorDialog;
import com.ralvotor.widgets.FloatingActionButton;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.obvomex.youtube_extractor.YouTubeExtractionCallback;
import com.obvomex.youtube_extractor.YoutubeExtractor;

import java.io.File;

/**
 * Keeps one download task per card: token holds that task's id, and isVideoFileExisted records
 * that a task exists, so the download button asks the manager for the task's state instead of
 * creating a new one.
 */
public class VrDetailsActivity extends VRBaseActivity {

    /**
     * Built lazily by showProgressDialog and reused on later calls.
     */
    private MyProgressDialog progress;
    private ImageView thumbImage;
    private TextView titleTv;
    private TextView descriptionTv;
    private FloatingActionButton removeVideoBtn;
    private CircularProgressBar downloadProgressBar;

    private DownloadManagerPro downloadManager;
    /**
     * Holds the title extra; prepareToDownload and prepareToPlayVideoAfterDowload declare their
     * own local fileName, which is a separate variable.
     */
    private String fileName;
    /**
     * Set by checkExistingFile when the manager already has a task for cardId, set true by
     * prepareToDownload after addTask, and cleared by resetUiAfterDeletingFile.
     */
    private boolean isVideoFileExisted = false;
    private boolean isActivityVisible;
    private boolean isPermissionGranted;
    private TextView downloadTV;
    /**
     * Download task id, where 0 means no task; startDownload and deleteFile return early on 0, and
     * progress and completion callbacks act only when their taskId equals it.
     */
    private int token = 0;
    /**
     * Set to 100 when a task has ended or finished and to 0 after the file is deleted.
     */
    private int percent;
    private LinearLayout bottomContainer;
    private LinearLayout removeContainer;
    private LinearLayout downloadCotainer;
    /**
     * Guards prepareToPlayVideoAfterDowload so repeated taps within 2000 ms start the player once.
     */
    private boolean isVrActivityStarted;
    /**
     * 0 means no linked audio card; the audio icon is then hidden and its click does nothing.
     */
    private int audio_card_id;
    /**
     * True if either the main or the stereoscopic extra contains "youtu"; it removes the
     * pause/resume button from the download dialog and makes the connection-lost dialog cancel and
     * delete the download.
     */
    private boolean isItYoutubeUrl = false;
    private ImageView ivAudioImage;
    private String cardId;
    private int feed_topic_id;
    private String videoUrl;
    private String stereoscopicUrl;
    /**
     * Read from the Intent only after the download click listener is attached; the listener reads
     * this field at tap time, so it sees the final value.
     */
    private boolean isLive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vr_content_details);

        // The manager is initialised with the download path prefix string and the shared
        // DownloadListener before any task lookup, because checkExistingFile below queries it.
        downloadManager = DownloadManager.getDoownloadManager(VrDetailsActivity.this).getDMPro();
        DownloadListener downloadListener = DownloadListener.getDownloadListener(VrDetailsActivity.this);
        downloadManager.init(getResources().getString(R.string.file_name_for_vr_download), 1, downloadListener);
        cardId = getIntent().getStringExtra("extra_card_id");
        // -1 is stored when the extra is absent and is passed unchanged to
        // saveFeedTopicIdForCardId when a download starts.
        feed_topic_id = getIntent().getIntExtra("extra_feed_topic_id", -1);


        String vrYoutubeUrl = getIntent().getStringExtra("extra_vr_video_url");
        // Without a URL the method returns right after setContentView, so no view is bound and no
        // listener is attached.
        if (vrYoutubeUrl == null) {
            Toast.makeText(this, getString(R.string.vr_video_url_err), Toast.LENGTH_LONG).show();
            return;
        }
        // YouTube links are resolved asynchronously, and videoUrl stays null until the callback
        // succeeds; any other URL is used as it is.
        if (vrYoutubeUrl != null && vrYoutubeUrl.contains("youtu")) {
            isItYoutubeUrl = true;
            goForYouTube(vrYoutubeUrl);
        } else {
            videoUrl = vrYoutubeUrl;
        }

        // The stereoscopic extra follows the same rule; a null or non-YouTube value is copied
        // straight into stereoscopicUrl.
        if (getIntent().getStringExtra("extra_stereoscopic_url") != null && getIntent().getStringExtra("extra_stereoscopic_url").contains("youtu")) {
            isItYoutubeUrl = true;
            extractStereoScopicUrl(getIntent().getStringExtra("extra_stereoscopic_url"));
        } else {
            stereoscopicUrl = getIntent().getStringExtra("extra_stereoscopic_url");
        }


        audio_card_id = getIntent().getIntExtra("audio_card_id", 0);


        // Status bar colouring needs API 21; older devices keep the theme's default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
// clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#202020"));
        }

        fileName = getIntent().getStringExtra("vr_video_file_title");
        thumbImage = (ImageView) findViewById(R.id.img_vr);
        titleTv = (TextView) findViewById(R.id.content_title);
        descriptionTv = (TextView) findViewById(R.id.vr_content_description);
        downloadProgressBar = (CircularProgressBar) findViewById(R.id.btn_download);
        downloadTV = (TextView) findViewById(R.id.tv_download_label);
        removeVideoBtn = (FloatingActionButton) findViewById(R.id.btn_remove);
        bottomContainer = (LinearLayout) findViewById(R.id.vr_detail_bottom_container);
        downloadCotainer = (LinearLayout) findViewById(R.id.download_container);
        removeContainer = (LinearLayout) findViewById(R.id.remove_container);
        ivAudioImage = (ImageView) findViewById(R.id.ivAudioImage);

        // Must run after the views are bound, because for an ended task it changes the label, icon
        // and remove container; it also sets token from the existing task.
        isVideoFileExisted = checkExistingFile();

        // state stays -1 when no task exists, so the default branch starts a new download; for
        // example, a card opened for the first time has isVideoFileExisted false, state -1, and
        // the tap calls prepareToDownload.
        downloadProgressBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Live streams cannot be downloaded, so taps on the progress button are ignored.
                if (isLive) return;
                int state = -1;
                // Check download task's current state
                if (isVideoFileExisted) {
                    state = getCurrentStateOfDownload();
                    Log.d("VR", "STATE REPORT " + state);
                }

                switch (state) {

                    // A running or paused download opens the cancel dialog, whose neutral button
                    // pauses or resumes it depending on the flag passed.
                    case DownloadManagerPro.STATE_DOWNLOADING:
                        askUserBeforeCancel(false);
                        break;

                    case DownloadManagerPro.STATE_PAUSED:
                        askUserBeforeCancel(true);

                        break;

                    case DownloadManagerPro.STATE_DOWNLOAD_FINISHED:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(VrDetailsActivity.this, R.string.vr_chunk_msg, Toast.LENGTH_LONG).show();
                            }
                        });
                        break;

                    // STATE_END is the state in which the file is played offline;
                    // STATE_DOWNLOAD_FINISHED only shows a message.
                    case DownloadManagerPro.STATE_END:
                        prepareToPlayVideoAfterDowload();
                        break;

                    // Any other state, including -1 from a missing report, goes through
                    // prepareToDownload, which resumes an existing task instead of adding a new
                    // one.
                    default:
                        prepareToDownload();

                }

                Log.e("VR", "DOWNLOAD STATE " + state);


            }
        });

        // The extra must be a string Color.parseColor accepts, such as "#RRGGBB", or parsing
        // throws IllegalArgumentException.
        if (getIntent().getStringExtra("app_theme_color") != null) {
            int color = Color.parseColor(getIntent().getStringExtra("app_theme_color"));
            TextView streamTV = (TextView) findViewById(R.id.tv_stream_label);
            streamTV.setTextColor(color);
            downloadTV.setTextColor(color);
            TextView removeVideoTV = (TextView) findViewById(R.id.tv_remove_label);
            removeVideoTV.setTextColor(color);

            downloadProgressBar.setProgressColor(color);
        }

        FloatingActionButton streamVideoBtn = (FloatingActionButton) findViewById(R.id.btn_stream);
        streamVideoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                streamVideo();
            }
        });

        removeVideoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removal is offered only while the download label's text contains "OFFLINE",
                // which ties this check to the text that is set when a download has ended.
                if (downloadTV.getText().toString().contains("OFFLINE")) {
                    confirmBeforeDeleteFile();
                }
            }
        });

        isLive = getIntent().getBooleanExtra("is_live_streaming", false);

        // For live streams the stream label is renamed and the download container is left as the
        // layout defines it; otherwise it is made visible.
        if (isLive) {
            TextView streamTV = (TextView) findViewById(R.id.tv_stream_label);
            streamTV.setText(getString(R.string.vr_live_txt).toUpperCase());
        } else {
            downloadCotainer.setVisibility(View.VISIBLE);
            bottomContainer.invalidate();
        }

        setData();

        /**
         * header initialization
         */
        ImageButton back = (ImageButton) findViewById(R.id.toolbar_back_btn);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The toolbar colour is parsed like app_theme_color and follows the same format rule.
        if (getIntent().getStringExtra("primary_color") != null)
            findViewById(R.id.toolbar_custom).setBackgroundColor(Color.parseColor(getIntent().getStringExtra("primary_color")));


        // The audio icon appears only when the aap_enable_vr extra is true and a nonzero audio
        // card id was passed.
        if (getIntent().getBooleanExtra("aap_enable_vr", false) && audio_card_id != 0) {
            ivAudioImage.setVisibility(View.VISIBLE);
        } else {
            ivAudioImage.setVisibility(View.GONE);
        }

        ivAudioImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (audio_card_id != 0) {
                    openLinkedAudioPlayer(audio_card_id);
                }
            }
        });
    }


    /**
     * Loads the thumbnail asynchronously when a non-empty URL is given, ignoring a null bitmap;
     * applies the header text and back icon tint according to isBlackHeaderText; and fills the
     * title and description from extras.
     */
    private void setData() {

        String thumbnailUrl = getIntent().getStringExtra("vr_thumbnail_url");
        if (thumbnailUrl != null && !thumbnailUrl.equals("")) {
            ImageLoader.getInstance().loadImage(thumbnailUrl, VrConstant.displayImageOptions, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    super.onLoadingStarted(imageUri, view);

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);

                    if (loadedImage == null) return;
                    thumbImage.setImageBitmap(loadedImage);

                }

            });
        }

        TextView headerTitle = (TextView) findViewById(R.id.toolbar_title);
        VrUtil.setTextColorAsToggle(VrDetailsActivity.this, isBlackHeaderText(), headerTitle);

        // The back button is cast to ImageView here; this works because ImageButton extends
        // ImageView.
        ImageView backIcon = (ImageView) findViewById(R.id.toolbar_back_btn);

        VrUtil.changeHeaderImageViewTintColor(VrDetailsActivity.this, isBlackHeaderText(), backIcon);


        titleTv.setText(getIntent().getStringExtra("vr_video_file_title"));
        descriptionTv.setText(getIntent().getStringExtra("vr_description"));


    }

    /**
     * Shows the progress dialog before handing off to AudioPlayerProxy; this method does not
     * dismiss it, so dismissal happens through the public dismissProgressDialog.
     */
    private void openLinkedAudioPlayer(int audio_card_id) {
        AudioPlayerProxy audioPlayerProxy = AudioPlayerProxy.getInstance();

        if (audio_card_id != 0) {
            showProgressDialog();
            audioPlayerProxy.openAudioPlayer(audio_card_id, VrDetailsActivity.this);
        }
    }


    /**
     * Uses the obvomex_primary_color_cms int extra as the dialog colour, falling back to parsed
     * "#ff0000" when it is missing or 0.
     */
    public void showProgressDialog() {

        int colorPrimaryObvoMex = 0;
        if (getIntent().getIntExtra("obvomex_primary_color_cms", 0) != 0) {
            colorPrimaryObvoMex = getIntent().getIntExtra("obvomex_primary_color_cms", 0);
        }

        // Only one dialog is ever created. Once it exists, later calls re-show it without
        // recreating it.
        if (progress == null) {
            if (colorPrimaryObvoMex != 0) {
                progress = new MyProgressDialog(VrDetailsActivity.this, "Please Wait...", colorPrimaryObvoMex);
            } else
                progress = new MyProgressDialog(VrDetailsActivity.this, "Please Wait...", Color.parseColor("#ff0000"));
        }
        progress.show();

    }

    public void dismissProgressDialog() {
        if (progress != null)
            progress.dismiss();

    }

    /**
     * Public wrapper around finish so other code holding this activity can close it.
     */
    public void finishAcivity() {
        finish();
    }

    /**
     * Needs network; a null videoUrl means a YouTube link is still resolving or failed to resolve,
     * so the user is told the file is still being fetched.
     */
    private void streamVideo() {
        if (!VrUtil.isConnectedToInternetWithDialog(this)) return;

        if (videoUrl == null) {
            Toast.makeText(this, R.string.vr_fetch_video_file, Toast.LENGTH_LONG).show();
            return;
        }

        // A YouTube stereoscopic link must already be resolved before streaming; otherwise
        // stereoscopicUrl is refreshed from the extra, which may be null.
        if (getIntent().getStringExtra("extra_stereoscopic_url") != null && getIntent().getStringExtra("extra_stereoscopic_url").contains("youtu")) {
            if (stereoscopicUrl == null) {
                Toast.makeText(this, R.string.vr_fetch_video_file, Toast.LENGTH_LONG).show();
                return;
            }

        } else {
            stereoscopicUrl = getIntent().getStringExtra("extra_stereoscopic_url");
        }


        // Forwards the resolved URLs plus the display, alert, theme, avatar and locale extras to
        // CardBoardInfoActivity.
        Intent intent = new Intent(this, CardBoardInfoActivity.class);
        intent.putExtra("extra_vr_video_url", videoUrl);
        intent.putExtra("extra_stereoscopic_url", stereoscopicUrl);
        intent.putExtra("vr_video_file_title", getIntent().getStringExtra("vr_video_file_title"));
        intent.putExtra("is_live_streaming", getIntent().getBooleanExtra("is_live_streaming", false));
        intent.putExtra("live_streaming_icon", getIntent().getStringExtra("live_streaming_icon"));
        intent.putExtra("vr_alert_icon", getIntent().getStringExtra("vr_alert_icon"));
        intent.putExtra("vr_alert_description", getIntent().getStringExtra("vr_alert_description"));
        intent.putExtra("app_theme_color", getIntent().getStringExtra("app_theme_color"));
        intent.putExtra("extra_app_avtar_icon", getIntent().getStringExtra("extra_app_avtar_icon"));
        intent.putExtra("extra_avtar_image_shape", getIntent().getStringExtra("extra_avtar_image_shape"));
        intent.putExtra("country_code", getIntent().getStringExtra("country_code"));
        intent.putExtra("language_code", getIntent().getStringExtra("language_code"));


        startActivity(intent);
    }

    /**
     * An empty or null extracted URL is routed to onFailed, which only logs, so videoUrl stays
     * null; on success checkExistingFile runs again and refreshes token and the button state.
     */
    private void goForYouTube(String youtubeUrl) {
        new YoutubeExtractor(this, youtubeUrl, new YouTubeExtractionCallback() {
            @Override
            public void onUrlExtracted(String url) {
                if (!TextUtils.isEmpty(url)) {
                    videoUrl = url;
                    isVideoFileExisted = checkExistingFile();

                } else onFailed(null);
            }

            @Override
            public void onFailed(String reason) {
                Log.e("YouTube extraction", "failed");
            }
        }).extract();
    }

    /**
     * The parameter has the same name as the field, so the callback writes through
     * VrDetailsActivity.this to reach the field.
     */
    private void extractStereoScopicUrl(String stereoscopicUrl) {
        new YoutubeExtractor(this, stereoscopicUrl, new YouTubeExtractionCallback() {
            @Override
            public void onUrlExtracted(String url) {
                if (!TextUtils.isEmpty(url)) {
                    VrDetailsActivity.this.stereoscopicUrl = url;

                } else onFailed(null);
            }

            @Override
            public void onFailed(String reason) {
                Log.e("YouTube extraction", "failed");
            }
        }).extract();
    }


    /**
     * Checks permission, then network; if a task already exists it skips creation and only
     * re-queues it through startDownload. When permission is missing, the request goes out and
     * onRequestPermissionsResult calls this method again after a grant.
     */
    private void prepareToDownload() {

        isPermissionGranted = checkFileWritePermission();
        if (!isPermissionGranted) return;
        if (!VrUtil.isConnectedToInternetWithDialog(this)) return;


        if (!isVideoFileExisted) {

            // Apostrophes are removed from the title. The same stripped title builds the file path
            // below and in prepareToPlayVideoAfterDowload.
            String title = titleTv.getText().toString().replaceAll("'", "");

            // Download waits until videoUrl is resolved and, when a non-empty stereoscopic extra
            // was given, until stereoscopicUrl is resolved too.
            if (videoUrl == null || (getIntent().getStringExtra("extra_stereoscopic_url") != null && !getIntent().getStringExtra("extra_stereoscopic_url").equals("") && stereoscopicUrl == null)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(VrDetailsActivity.this, getString(R.string.fetching_video_file), Toast.LENGTH_SHORT).show();
                    }
                });
                return;
            }


            // The stereoscopic version is downloaded in place of the main video whenever one is
            // available.
            String vrVideoUrl = videoUrl;
            if (stereoscopicUrl != null && !stereoscopicUrl.equals("")) {
                vrVideoUrl = stereoscopicUrl;
                Log.e("MEER", "######  ###  STEREO DOWNLOAD URL ##########");

            }


            // The returned id replaces token and is what later callbacks, state queries and delete
            // use.
            token = downloadManager.addTask(title, vrVideoUrl, false, false, cardId, "mp4");

            VrUtil.saveFeedTopicIdForCardId(VrDetailsActivity.this, cardId, feed_topic_id);

            // Any file already at the target path is deleted so the new task writes a fresh copy.
            String fileName = getResources().getString(R.string.file_name_for_vr_download) + title + ".mp4";
            File fileSaved = new File(Environment.getExternalStorageDirectory(), fileName);

            if (fileSaved.exists())
                fileSaved.delete();

            Log.e("VR", "New task ::: Token " + token);
            // Marks the task as existing so the next tap on the button reads its state instead of
            // adding another task.
            isVideoFileExisted = true;

        }
        startDownload();
    }

    private void startDownload() {
        // Returns without queueing when offline or when no task id is known.
        if (!VrUtil.isConnectedToInternetWithDialog(this) || token == 0) return;
// Now add the task to download manager
        int status = downloadManager.maintainQueue(token, false);
        // Only a status of 0 is acted on, with a toast saying the file was added to the queue.
        if (status == 0)
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(VrDetailsActivity.this, R.string.vr_video_file_added_queue, Toast.LENGTH_SHORT).show();
                }
            });
    }


    /**
     * Download callbacks post their view changes through runOnUiThread, because views may only be
     * touched on the UI thread and these may be invoked from another thread.
     */
    public void OnDownloadStarted(long taskId) {
        Log.d("VR", "OnDownloadStarted id " + taskId);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                downloadProgressBar.setBackgroundResource(R.drawable.ic_download_enabled);
            }
        });
    }


    /**
     * The retry dialog appears only when connectionLost flagged this pause; the flag is then
     * cleared, so an ordinary pause shows nothing.
     */
    public void OnDownloadPaused(long taskId) {
        Log.d("VR", "OnDownload Paused");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isConnectionLost)
                    connectionLostRetryOption();
                isConnectionLost = false;
            }
        });
    }


    /**
     * Progress arrives as 0-100 and the bar takes 0-1, so 42.5 becomes 0.425; updates for other
     * task ids are ignored.
     */
    public void onDownloadProcess(long taskId, double percent, long downloadedLength) {
        final float value = (float) percent / 100;
        if (taskId == token) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    downloadProgressBar.setProgress(value);
                }
            });

        }

    }


    /**
     * Records completion in percent only; the visible switch to offline play happens in
     * OnDownloadCompleted.
     */
    public void OnDownloadFinished(long taskId) {
        Log.d("VR", "OnDownloadFinished " + taskId);
        percent = 100;
    }


    public void OnDownloadRebuildStart(long taskId) {
        Log.d("VR", "OnDownloadRebuildStart " + taskId);

    }


    public void OnDownloadRebuildFinished(long taskId) {
        Log.d("VR", "OnDownloadRebuildFinished " + taskId);

    }


    /**
     * For this card's task, switches the button to the offline-play state, resets the progress
     * ring and shows the remove option.
     */
    public void OnDownloadCompleted(long taskId) {

        Log.d("VR", "OnDownloadCompleted " + taskId);
        if (taskId == token) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    downloadTV.setText(getString(R.string.play_offline_text));
                    downloadProgressBar.setBackgroundResource(R.drawable.ic_stream);
                    isVideoFileExisted = true;
                    downloadProgressBar.setProgress(0.0f);
                    removeContainer.setVisibility(View.VISIBLE);
                    bottomContainer.invalidate();
                }
            });
        }

    }

    /**
     * Set by connectionLost and consumed by OnDownloadPaused to decide whether the pause came from
     * a lost connection.
     */
    boolean isConnectionLost;


    public void connectionLost(long taskId) {
        Log.d("VR", "connectionLost " + taskId);
        isConnectionLost = true;
    }

    /**
     * On API 23+ without the grant, requests it with code 110 and returns false; the answer
     * arrives in onRequestPermissionsResult. Earlier versions grant it at install, so true is
     * returned.
     */
    private boolean checkFileWritePermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 110);
                return false;
            } else return true;

        } else return true;

    }

    /**
     * Looks up the task saved for cardId, treating a null task or id 0 as no task. When a task
     * exists it adopts its id as token and returns true whatever its state; it updates the views
     * only for ended, downloading or finished states.
     */
    private boolean checkExistingFile() {

        Task task = downloadManager.getTaskFromCardId(cardId);
        if (task != null && task.id != 0) {
            token = task.id;
            Log.d("VR", "**** id " + task.id);
            Log.d("VR", "Name " + task.name);

            // An ended task shows the offline-play label, stream icon and remove option; these
            // views are changed directly, so callers must be on the UI thread.
            if (task.state == DownloadManagerPro.STATE_END) {
                percent = 100;
                downloadTV.setText(getString(R.string.play_offline_text));
                downloadProgressBar.setBackgroundResource(R.drawable.ic_stream);
                removeContainer.setVisibility(View.VISIBLE);
                bottomContainer.invalidate();
            } else if (task.state == DownloadManagerPro.STATE_DOWNLOADING) {
                Log.e("VR", "*** State updating " + task.state);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        downloadProgressBar.setBackgroundResource(R.drawable.ic_download_enabled);
                    }
                });
                return true;
            } else {
                // A finished task that has not yet ended shows a full progress ring.
                if (task.state == DownloadManagerPro.STATE_DOWNLOAD_FINISHED) {
                    downloadProgressBar.setProgress(1);
                    downloadProgressBar.setBackgroundResource(R.drawable.ic_download_enabled);
                }

                Log.e("VR", "*** State before download " + task.state);
            }
            return true;
        }

        return false;
    }

    /**
     * Plays the downloaded file by passing its path, relative to external storage and built with
     * the same apostrophe-stripping rule used when the download was set up, to
     * CardBoardInfoActivity.
     */
    private void prepareToPlayVideoAfterDowload() {
        if (isVrActivityStarted) return;
        isVrActivityStarted = true;

        Intent intent = new Intent(this, CardBoardInfoActivity.class);

        String fileName = getResources().getString(R.string.file_name_for_vr_download) + titleTv.getText().toString().replaceAll("'", "") + ".mp4";

        File fileSaved = new File(Environment.getExternalStorageDirectory(), fileName);

        if (!fileSaved.exists()) {
            Log.e("VR", "File not exisited");

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(VrDetailsActivity.this, VrDetailsActivity.this.getString(R.string.vide_file_not_available), Toast.LENGTH_LONG).show();
                }
            });
            return;
        }

        // play_downloaded_video tells the player to treat extra_vr_video_url as the downloaded
        // file rather than a stream URL.
        intent.putExtra("extra_vr_video_url", fileName);
        intent.putExtra("play_downloaded_video", true);
        // True when a stereoscopic URL is known, because prepareToDownload downloads that version
        // in preference to the main video.
        intent.putExtra("extra_stereo_video_downloaded", stereoscopicUrl == null || stereoscopicUrl.equals("") ? false : true);
        intent.putExtra("vr_video_file_title", getIntent().getStringExtra("vr_video_file_title"));
        intent.putExtra("vr_alert_icon", getIntent().getStringExtra("vr_alert_icon"));
        intent.putExtra("vr_alert_description", getIntent().getStringExtra("vr_alert_description"));
        intent.putExtra("app_theme_color", getIntent().getStringExtra("app_theme_color"));
        intent.putExtra("extra_app_avtar_icon", getIntent().getStringExtra("extra_app_avtar_icon"));
        intent.putExtra("country_code", getIntent().getStringExtra("country_code"));
        intent.putExtra("language_code", getIntent().getStringExtra("language_code"));
        startActivity(intent);
        // Clears the double-launch guard 2000 ms after the player is started.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isVrActivityStarted = false;

                    }
                }, 2000);

            }
        });

    }

    /**
     * Handles only request code 110. After a grant that follows an earlier refusal, the manager is
     * initialised again with the listener and the download is retried; a denial shows an
     * ErrorDialog.
     */
    @Override
    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(permsRequestCode, permissions, grantResults);
        switch (permsRequestCode) {
            case 110:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (!isPermissionGranted) {
                        DownloadListener downloadListener = DownloadListener.getDownloadListener(VrDetailsActivity.this);
                        Log.e("VR", "Downloadmanger " + downloadListener);
                        downloadManager.init(getResources().getString(R.string.file_name_for_vr_download), 1, downloadListener);
                        isPermissionGranted = true;
                        prepareToDownload();

                    }

                    isPermissionGranted = true;

                } else {
                    isPermissionGranted = false;
                    new ErrorDialog(VrDetailsActivity.this, getString(R.string.write_permission_text_));
                }
                break;
        }
    }


    /**
     * One-button alert titled with the client_name extra; the OK listener is empty because the
     * AlertDialog button already dismisses the dialog.
     */
    public void showAlertDialogOneButton(String dialogText) {

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this)
                .setTitle(getIntent().getStringExtra("client_name"))
                .setMessage(dialogText);

        builder.setCancelable(false);
        builder.setPositiveButton(R.string.vr_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
            }
        });


        final android.app.AlertDialog alert = builder.create();

        alert.show();
        Button button1;

        button1 = alert.getButton(android.app.AlertDialog.BUTTON_POSITIVE);

        if (VrConstant.fixedFontSizeForDialogue)
            button1.setTextSize(TypedValue.COMPLEX_UNIT_DIP,VrConstant.DIALOGUE_FONT_SIZE);

        if (button1 != null) {
            if (getIntent().getIntExtra("obvomex_primary_color_cms", 0) != 0)
                button1.setTextColor(getIntent().getIntExtra("obvomex_primary_color_cms", 0));
        }


    }

    /**
     * Negative cancels and deletes, positive just closes, and neutral pauses or resumes. Each
     * action re-reads the state at tap time because the download may have finished while the
     * dialog was open.
     */
    private void askUserBeforeCancel(boolean isPaused) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(VrDetailsActivity.this);

        alertDialogBuilder.setNegativeButton(getResources().getString(R.string.cancel_download),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int arg1) {
                        int state = getCurrentStateOfDownload();
                        if (state == DownloadManagerPro.STATE_DOWNLOAD_FINISHED || state == DownloadManagerPro.STATE_END) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(VrDetailsActivity.this, getResources().getString(R.string.download_finished), Toast.LENGTH_SHORT).show();
                                }
                            });

                        } else {
                            // Pauses the task, updates the queue with true, and then deletes the
                            // task and its file, resetting the UI if delete succeeds.
                            downloadManager.pauseDownload(token);
                            downloadManager.maintainQueue(token, true);
                            deleteFile();
                        }

                        dialog.dismiss();


                    }
                });

        alertDialogBuilder.setPositiveButton(getResources().getString(R.string.continue_download),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int arg1) {
                        dialog.dismiss();
                    }
                });


        // Pause/resume is offered only for non-YouTube sources
        if (!isItYoutubeUrl) {
            alertDialogBuilder.setNeutralButton(getResources().getString(isPaused ? R.string.resume_download : R.string.pause_download),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int arg1) {
                            int state = getCurrentStateOfDownload();
                            if (state == DownloadManagerPro.STATE_DOWNLOAD_FINISHED || state == DownloadManagerPro.STATE_END) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(VrDetailsActivity.this, R.string.vr_download_finished, Toast.LENGTH_SHORT).show();
                                    }
                                });


                            } else if (state == DownloadManagerPro.STATE_PAUSED) {
                                prepareToDownload();
                            } else {
                                downloadManager.pauseDownload(token);
                                downloadManager.maintainQueue(token, true);
                            }

                            dialog.dismiss();
                        }
                    });
        }
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setTitle(getString(R.string.download_cancel_alert_dialog_title));
        final AlertDialog alert = alertDialogBuilder.create();
        alert.setCanceledOnTouchOutside(false);
        alert.show();

        // Buttons are looked up only after show(), so that they can be styled.
        Button button = alert.getButton(AlertDialog.BUTTON_POSITIVE);
        Button button2 = alert.getButton(AlertDialog.BUTTON_NEGATIVE);
        Button button3 = alert.getButton(AlertDialog.BUTTON_NEUTRAL);


        button.setAllCaps(false);
        button2.setAllCaps(false);
        button3.setAllCaps(false);

        if (VrConstant.fixedFontSizeForDialogue) {
            button.setTextSize(TypedValue.COMPLEX_UNIT_DIP,VrConstant.DIALOGUE_FONT_SIZE);
            button2.setTextSize(TypedValue.COMPLEX_UNIT_DIP,VrConstant.DIALOGUE_FONT_SIZE);
            button3.setTextSize(TypedValue.COMPLEX_UNIT_DIP,VrConstant.DIALOGUE_FONT_SIZE);
        }

    }


    /**
     * Does nothing without a task id; the UI is reset only when the manager reports the delete
     * succeeded.
     */
    private void deleteFile() {
        if (token == 0) return;
        if (downloadManager.delete(token, true)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    resetUiAfterDeletingFile();
                }
            });

        }
    }

    /**
     * Returns the screen to its no-download state, with token 0 and isVideoFileExisted false, so
     * the next tap creates a new task.
     */
    private void resetUiAfterDeletingFile() {
        isVideoFileExisted = false;
        token = 0;
        percent = 0;
        downloadProgressBar.setBackgroundResource(R.drawable.ic_download);
        downloadTV.setText(getResources().getString(R.string.download_text));
        removeContainer.setVisibility(View.GONE);
        bottomContainer.invalidate();
        downloadProgressBar.setProgress(0);
        // Reset the progress once more after a short delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        downloadProgressBar.setProgress(0.0f);
                    }
                });

            }
        }, 1000);
    }

    /**
     * Yes deletes the downloaded video through deleteFile and No closes; the title quotes the
     * title as currently shown on screen.
     */
    private void confirmBeforeDeleteFile() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(VrDetailsActivity.this);

        alertDialogBuilder.setNegativeButton(getResources().getString(R.string.vr_no_text),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int arg1) {
                        dialog.dismiss();
                    }
                });

        alertDialogBuilder.setPositiveButton(getResources().getString(R.string.vr_yes_text),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int arg1) {
                        deleteFile();

                        dialog.dismiss();


                    }
                });
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setTitle("Remove \"" + titleTv.getText().toString() + "\"?");
        alertDialogBuilder.setMessage(getString(R.string.delete_video_dialog_msg));

        final AlertDialog alert = alertDialogBuilder.create();
        alert.setCanceledOnTouchOutside(false);
        alert.show();

        Button button2 = alert.getButton(AlertDialog.BUTTON_NEGATIVE);

        button2.setAllCaps(false);

        if (VrConstant.fixedFontSizeForDialogue)
            button2.setTextSize(TypedValue.COMPLEX_UNIT_DIP,VrConstant.DIALOGUE_FONT_SIZE);


        Button button = alert.getButton(AlertDialog.BUTTON_POSITIVE);
        button.setAllCaps(false);
        if (VrConstant.fixedFontSizeForDialogue)
            button.setTextSize(TypedValue.COMPLEX_UNIT_DIP,VrConstant.DIALOGUE_FONT_SIZE);

    }


    /**
     * Shown only while the activity is in the foreground. The manager's retry-shown flag keeps a
     * second copy from opening until one of the dialog's handlers clears it.
     */
    private void connectionLostRetryOption() {
        if (!isActivityVisible) return;
        if (!downloadManager.isConnectionRetryShown()) {
            downloadManager.setConnectionRetryShown(true);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(VrDetailsActivity.this);

            alertDialogBuilder.setNegativeButton(getString(this.isItYoutubeUrl ? R.string.cancel_download : R.string.vr_ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int arg1) {
                            // For YouTube sources the download is also paused and deleted; other
                            // sources only have the queue updated and can be resumed later.
                            downloadManager.maintainQueue(token, true);
                            if (VrDetailsActivity.this.isItYoutubeUrl) {
                                downloadManager.pauseDownload(token);
                                deleteFile();
                            }

                            downloadManager.setConnectionRetryShown(false);
                            dialog.dismiss();
                        }
                    });

            // Retry gets a null listener here and its own listener in onShow, so a tap without a
            // connection keeps the dialog open instead of dismissing it.
            alertDialogBuilder.setPositiveButton(getString(R.string.vr_retry), null);
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setTitle(getString(R.string.vr_download_error));
            alertDialogBuilder.setMessage(getResources().getString(R.string.download_connection_lost_msg));

            final AlertDialog mAlertDialog = alertDialogBuilder.create();
            mAlertDialog.setCanceledOnTouchOutside(false);
            mAlertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    Button b = mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    if (VrConstant.fixedFontSizeForDialogue)
                        b.setTextSize(TypedValue.COMPLEX_UNIT_DIP,VrConstant.DIALOGUE_FONT_SIZE);
                    b.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (VrUtil.isConnectedToInternetWith(VrDetailsActivity.this)) {

                                startDownload();
                                downloadManager.setConnectionRetryShown(false);
                                mAlertDialog.dismiss();
                            }

                        }
                    });
                }
            });
            mAlertDialog.show();

            Button button2 = mAlertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);

            button2.setAllCaps(false);

            if (VrConstant.fixedFontSizeForDialogue)
                button2.setTextSize(TypedValue.COMPLEX_UNIT_DIP,VrConstant.DIALOGUE_FONT_SIZE);


            Button button = mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            button.setAllCaps(false);
            if (VrConstant.fixedFontSizeForDialogue)
                button.setTextSize(TypedValue.COMPLEX_UNIT_DIP,VrConstant.DIALOGUE_FONT_SIZE);

        }

    }


    // get the current state of the task
    private int getCurrentStateOfDownload() {

        // Returns -1 when the manager has no report for token, which the download click handler
        // sends to prepareToDownload.
        ReportStructure report = downloadManager.singleDownloadStatus(token);
        return (report != null) ? report.state : -1;
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Cleared here so connectionLostRetryOption does not open dialogs while the activity is in
        // the background.
        isActivityVisible = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set before the music bar is shown so retry dialogs are allowed again once the activity
        // is in the foreground.
        isActivityVisible = true;
        AudioPlayerProxy audioPlayerProxy = AudioPlayerProxy.getInstance();
        audioPlayerProxy.showMusicBar();

    }
}
