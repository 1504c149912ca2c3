/*
 * Records microphone audio for up to about thirty seconds with a live waveform, then lets the user
 * play back, delete or publish the recording. A RecordingThread feeds sample chunks to the
 * WaveformView; when it reports completion, the view is snapshotted to mBitmap and createAudioView
 * reads the file at getFilePath() into 16-bit samples for a new PlaybackThread. Two
 * java.util.Timer tasks drive the seconds label: runRecordingTask counts down from 30 and sets
 * mRecordedTime, and runPlayTimerTask counts up and stops playback once it reaches mRecordedTime.
 * Publishing saves the snapshot as a JPEG, starts PublishActivity with the path, duration and
 * access-control JSON, and sets isDeleted so onResume restores the initial record layout.
 */
package com.obvomex.ObvoMex.ui.fragment.self_publish;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.SelfPublishAccessControlBean;
import com.obvomex.ObvoMex.audio.AudioDataReceivedListener;
import com.obvomex.ObvoMex.audio.PlaybackListener;
import com.obvomex.ObvoMex.audio.PlaybackThread;
import com.obvomex.ObvoMex.audio.RecordingThread;
import com.obvomex.ObvoMex.audio.WaveformView;
import com.obvomex.ObvoMex.enums.SelfPublishType;
import com.obvomex.ObvoMex.ui.activity.PublishActivity;
import com.obvomex.ObvoMex.ui.fragment.BaseContainerFragment;
import com.obvomex.ObvoMex.ui.fragment.dialog.ButtonDialogFragment;
import com.obvomex.ObvoMex.ui.fragment.dialog.IDialogListener;
import com.obvomex.ObvoMex.utils.ActionBarUtils;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ConversionHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Receives the access-control bean as JSON under the argument key self_publish_access_control and
 * passes it on, serialized again, to PublishActivity when the user publishes.
 */
public class AudioFragment extends BaseContainerFragment {

    /**
     * Request codes passed to ActivityCompat.requestPermissions and matched again in
     * onRequestPermissionsResult to tell the microphone result from the storage result.
     */
    private static final int REQUEST_RECORD_AUDIO = 13;
    private static final int REQUEST_WRITE_FILES = 14;

    private WaveformView mRealtimeWaveformView;
    /**
     * Value InputStream.read returns at end of stream; copyLarge loops until it sees it.
     */
    public static final int EOF = -1;
    private static final int DEFAULT_BUFFER_SIZE = 1024 * 4;
    private Bitmap mBitmap;
    /**
     * Recorded length in whole seconds, written on each recording timer tick as 30 minus the
     * seconds left, read by the playback timer, by the labels and by the RecordTime extra.
     */
    private long mRecordedTime;
    private PlaybackThread mPlaybackThread;
    private RecordingThread mRecordingThread;


    private ImageView recordButton;
    private ImageView playButton;
    private Button deleteButton;
    private Button publishButton;
    private TextView mAudioTxt;
    private TextView mTimerTxt;
    /**
     * Static, so one timer reference is shared by all instances of this fragment; each run
     * replaces it with a fresh Timer, because a cancelled Timer cannot schedule again.
     */
    private static Timer playTimer;
    private static Timer recordingTimer;
    private Activity mActivity;
    private ImageView waveimg;
    /**
     * Set when publishing; the next onResume consumes it to reset the layout, and onStop checks it
     * so it does not restore the recorded state first.
     */
    private boolean isDeleted = false;
    /**
     * Seconds of playback elapsed, counted up by the play timer task.
     */
    private long playTimeIniVal = 0;
    /**
     * Seconds left in the recording countdown, decremented once per timer tick.
     */
    private long recordingStartTime = 30;
    private SelfPublishAccessControlBean selfPublishAccessControlBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        ActionBarUtils.setDisplayHomeAsUpEnabled(getBaseActivity(), true);
        AppUtils.changeHeaderBackgroundFromApi(getBaseActivity());
        AppUtils.changeStatusBarStuff(getBaseActivity());
        mActivity = getActivity();
        // getArguments() must be non-null when the fragment is created, otherwise this call throws
        // NullPointerException.
        selfPublishAccessControlBean = ConversionHelper.objectFromJson(getArguments()
                .getString("self_publish_access_control"), SelfPublishAccessControlBean.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_audio, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Spannable titleSpannable = new SpannableString(getTitle());
        // The span covers the whole title, from 0 to its length, so every character takes the
        // action bar title color.
        titleSpannable.setSpan(new ForegroundColorSpan(AppUtils.getActionBarTitleTextColor(getActivity())), 0, titleSpannable.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        ActionBarUtils.setTitle(getBaseActivity(), titleSpannable);
        // Coming back from PublishActivity, the screen returns to its initial state: only the
        // record button and hint text are shown and the label reads 30 seconds again; the file on
        // disk is not touched here.
        if (isDeleted) {
            isDeleted = false;
            deleteButton.setEnabled(false);
            playButton.setEnabled(false);
            mTimerTxt.setText("30 Sec");
            deleteButton.setVisibility(View.GONE);
            publishButton.setVisibility(View.GONE);
            playButton.setVisibility(View.GONE);
            recordButton.setVisibility(View.VISIBLE);
            mAudioTxt.setVisibility(View.VISIBLE);
            waveimg.setVisibility(View.GONE);
            mRealtimeWaveformView.setVisibility(View.GONE);
            recordButton.setImageResource(R.drawable.record_btn);
        }
    }

    private void initView(View root) {
        mRealtimeWaveformView = (WaveformView) root.findViewById(R.id.recordingWaveformView);
        mAudioTxt = (TextView) root.findViewById(R.id.audioTxt);
        mTimerTxt = (TextView) root.findViewById(R.id.timer);
        waveimg = (ImageView) root.findViewById(R.id.waveimg);
        // The listener callbacks may arrive from the recording thread, which is why the completion
        // handler posts its view changes through runOnUiThread.
        mRecordingThread = new RecordingThread(new AudioDataReceivedListener() {
            @Override
            public void onAudioDataReceived(short[] data) {
                // Each chunk of recorded samples replaces what the live waveform view draws.
                mRealtimeWaveformView.setSamples(data);
            }

            @Override
            public void OnRecordingCompleted() {

                // The snapshot is taken before createAudioView so the static preview and the JPEG
                // written on publish show the waveform as it ended.
                mBitmap = getBitmapFromView(mRealtimeWaveformView);

                runOnUiThread(new Runnable() {
                    public void run() {
                        playButton.setImageResource(R.drawable.play2_btn);
                        if (mBitmap != null) {
                            waveimg.setVisibility(View.VISIBLE);
                            waveimg.setImageBitmap(mBitmap);
                        }
                    }
                });
                createAudioView();
            }
        });

        recordButton = (ImageView) root.findViewById(R.id.ivrecord);
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The same button starts and stops: starting goes through the permission checks,
                // and stopping cancels the countdown before stopping the thread so no later tick
                // changes mRecordedTime.
                if (!mRecordingThread.recording()) {
                    startAudioRecordingSafe();
                } else {
                    recordingTimer.cancel();
                    mRecordingThread.stopRecording();
                    // mRecordedTime here is whatever the last countdown tick stored, for example 7
                    // if stop is tapped after seven ticks.
                    mTimerTxt.setText(String.format("%02d", mRecordedTime) + " Sec");
                }
            }
        });
        playButton = (ImageView) root.findViewById(R.id.ivplay);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The play button is enabled only by createAudioView when a PlaybackThread could
                // be built from the file, so mPlaybackThread is expected to exist here.
                if (!mPlaybackThread.playing()) {
                    mPlaybackThread.startPlayback();
                    runPlayTimerTask();
                    playButton.setImageResource(R.drawable.stop2);
                    // The live waveform is hidden while playing; the static snapshot image stays
                    // as the visual.
                    mRealtimeWaveformView.setVisibility(View.GONE);
                } else {
                    mPlaybackThread.stopPlayback();
                    playTimer.cancel();
                    playButton.setImageResource(R.drawable.play2_btn);
                    mTimerTxt.setText(String.format("%02d", mRecordedTime) + " Sec");
                    // Stopping by hand restores the duration label and shows both the live
                    // waveform and the saved snapshot.
                    mRealtimeWaveformView.setVisibility(View.VISIBLE);
                    mAudioTxt.setVisibility(View.GONE);
                    if (mBitmap != null) {
                        waveimg.setVisibility(View.VISIBLE);
                        waveimg.setImageBitmap(mBitmap);
                    }
                }
            }
        });
        deleteButton = (Button) root.findViewById(R.id.btnDelete);

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passing true makes the confirmation dialog actually delete the file and reset
                // the layout when OK is chosen.
                showMsg(getString(R.string.delete_recording_msg), true);
            }
        });

        publishButton = (Button) root.findViewById(R.id.btnPublish);
        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before launching so that, on return, onResume resets the layout and onStop
                // leaves the recorded views alone.
                isDeleted = true;
                // The waveform JPEG is written before PublishActivity starts so it exists when
                // that screen runs.
                storeBitmapToStorage();
                Intent intent = new Intent(getContext(), PublishActivity.class);
                intent.putExtra("self_publish_type", SelfPublishType.AUDIO);
                intent.putExtra("File_path", getFilePath());
                intent.putExtra("self_publish_access_control",
                        ConversionHelper.objectToJson(selfPublishAccessControlBean));
                intent.putExtra("RecordTime", mRecordedTime);
                startActivity(intent);
            }
        });

        // Nothing can be played or deleted until a recording has completed and createAudioView
        // enables these.
        playButton.setEnabled(false);
        deleteButton.setEnabled(false);

    }

    /**
     * Builds the playback thread from the recorded file and switches to the recorded state. If the
     * file cannot be read, mPlaybackThread keeps its previous value, which may be null, and the
     * play button stays disabled.
     */
    private void createAudioView() {
        // On an IOException, samples stays null; no playback thread is built and play stays
        // disabled, while delete and publish still appear.
        short[] samples = null;
        try {
            samples = getAudioSample();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        // Copied into a final local so the Runnable below can read it on the UI thread.
        final boolean playable = samples != null;

        if (samples != null)
            mPlaybackThread = new PlaybackThread(samples, new PlaybackListener() {
                @Override
                public void onProgress(int progress) {
                }

                @Override
                public void onCompletion() {

                    if (mBitmap != null) {
                        waveimg.setVisibility(View.VISIBLE);
                        waveimg.setImageBitmap(mBitmap);
                        mAudioTxt.setVisibility(View.GONE);
                    }
                    // When the samples run out, the thread is stopped and the snapshot shown; the
                    // play timer still runs until it reaches mRecordedTime and then resets the
                    // icon.
                    mPlaybackThread.stopPlayback();
                }
            });

        // The switch to the recorded layout is posted because this method runs from the recording
        // completion callback.
        runOnUiThread(new Runnable() {
            public void run() {
                playButton.setEnabled(playable);
                deleteButton.setEnabled(true);
                deleteButton.setVisibility(View.VISIBLE);
                publishButton.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.VISIBLE);
                recordButton.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();

        // Leaving the screen stops any recording and its countdown, so a later tick cannot stop a
        // thread or change the label while hidden.
        if (mRecordingThread != null) {
            mRecordingThread.stopRecording();
            if (recordingTimer != null) recordingTimer.cancel();
            mTimerTxt.setText(String.format("%02d", mRecordedTime) + " Sec");
        }

        if (mPlaybackThread != null) {
            // Unless the user has just published, the screen is left in the recorded state with
            // the snapshot and a play icon, ready for onResume.
            if (!isDeleted) {
                if (mBitmap != null) {
                    waveimg.setVisibility(View.VISIBLE);
                    waveimg.setImageBitmap(mBitmap);
                }
                mAudioTxt.setVisibility(View.GONE);
                playButton.setImageResource(R.drawable.play2_btn);
            }
            if (mPlaybackThread != null) {
                mPlaybackThread.stopPlayback();
            }
            if (playTimer != null) {
                playTimer.cancel();
            }
        }
    }

    private void startAudioRecordingSafe() {
        // Both permissions are needed: the microphone is checked first, then storage, and each
        // missing one triggers a request and returns without recording, so the user taps record
        // again once granted.
        int permission = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.RECORD_AUDIO);
        if (permission == PackageManager.PERMISSION_GRANTED) {
            int permissionFile = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permissionFile == PackageManager.PERMISSION_GRANTED) {
                // The hint text and the live waveform trade places when a recording starts.
                if (mRealtimeWaveformView.getVisibility() == View.GONE) {
                    mAudioTxt.setVisibility(View.GONE);
                    mRealtimeWaveformView.setVisibility(View.VISIBLE);
                }
                recordButton.setImageResource(R.drawable.stop);
                mAudioTxt.setVisibility(View.GONE);
                // Play and delete stay disabled during recording; createAudioView enables them
                // again when recording completes.
                playButton.setEnabled(false);
                deleteButton.setEnabled(false);
                mRecordingThread.startRecording();
                runRecordingTask();
            } else {
                requestFileWritePermission();
            }
        } else {
            requestMicrophonePermission();
        }
    }

    /**
     * Reads the whole file at getFilePath() into memory and reinterprets its bytes as 16-bit
     * little-endian samples for PlaybackThread.
     */
    private short[] getAudioSample() throws IOException {
        String path = getFilePath();

        File inputFile = new File(path);
        FileInputStream inputStream = new FileInputStream(inputFile);
        byte[] audioBytes;
        try {
            audioBytes = toByteArray(inputStream);
        } finally {
            inputStream.close();
        }

        // Convert to short array.
        ShortBuffer sb = ByteBuffer.wrap(audioBytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
        // The short view has half as many elements as there are bytes: 10 bytes give 5 samples,
        // and 11 bytes also give 5, dropping the last byte.
        short[] audioShorts = new short[sb.limit()];
        sb.get(audioShorts);

        return audioShorts;
    }

    private void requestMicrophonePermission() {

        // When Android asks for a rationale, an indefinite Snackbar explains first and the request
        // only goes out when its OK action is tapped.
        if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity,
                Manifest.permission.RECORD_AUDIO)) {
            Snackbar.make(mRealtimeWaveformView, R.string.microphone_permission_desc, Snackbar.LENGTH_INDEFINITE)
                    .setAction(getString(R.string.button_ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ActivityCompat.requestPermissions(mActivity,
                                    new String[]{Manifest.permission.RECORD_AUDIO},
                                    REQUEST_RECORD_AUDIO);
                        }
                    })
                    .show();
        } else {
            ActivityCompat
                    .requestPermissions(mActivity, new String[]{Manifest.permission.RECORD_AUDIO},
                            REQUEST_RECORD_AUDIO);
        }
    }

    private void requestFileWritePermission() {

        if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Snackbar.make(mRealtimeWaveformView, R.string.microphone_permission_desc, Snackbar.LENGTH_INDEFINITE)
                    .setAction(getString(R.string.button_ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ActivityCompat.requestPermissions(mActivity,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    REQUEST_WRITE_FILES);
                        }
                    })
                    .show();
        } else {
            ActivityCompat
                    .requestPermissions(mActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            REQUEST_WRITE_FILES);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults, as when a request is cancelled, matches neither branch. A granted
        // microphone chains straight into the storage request, but neither branch starts
        // recording.
        if (requestCode == REQUEST_RECORD_AUDIO && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            requestFileWritePermission();
        } else if (requestCode == REQUEST_WRITE_FILES && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(mActivity, R.string.file_write_permission, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The single fixed path is shared by reading samples, deleting and the File_path extra, so
     * each new recording overwrites the same file.
     */
    public static String getFilePath() {
        return Environment.getExternalStorageDirectory().getPath() + "/WaveFile.wav";
    }

    private boolean deleteRecordedFile() {
        File file = new File(getFilePath());
        // File.delete returns false when the file is missing or cannot be removed, and the caller
        // then leaves the layout unchanged.
        return file.delete();
    }

    /**
     * Copies the stream to its end into a growing in-memory buffer; the stream is not closed here,
     * getAudioSample closes it.
     */
    public byte[] toByteArray(InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        copy(input, output);
        return output.toByteArray();
    }

    public int copy(InputStream input, OutputStream output) throws IOException {
        long count = copyLarge(input, output);
        // Counts above Integer.MAX_VALUE are reported as -1 instead of wrapping to a negative int;
        // toByteArray ignores the count.
        if (count > 2147483647L) {
            return -1;
        }
        return (int) count;
    }

    public long copyLarge(InputStream input, OutputStream output) throws IOException {
        return copy(input, output, DEFAULT_BUFFER_SIZE);
    }

    public long copy(InputStream input, OutputStream output, int buffersize) throws IOException {
        return copyLarge(input, output, new byte[buffersize]);
    }

    public long copyLarge(InputStream input, OutputStream output, byte[] buffer)
            throws IOException {
        long count = 0L;
        int n = 0;
        // Each read fills up to 4096 bytes and only the n bytes actually read are written, so a
        // short final read such as 100 bytes adds exactly 100.
        while (EOF != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
            count += n;
        }
        return count;
    }

    private Bitmap getBitmapFromView(View view) {
        // The view needs a non-zero laid-out size, since Bitmap.createBitmap rejects a width or
        // height of zero.
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable = view.getBackground();
        // The view's background is painted first, or plain white when it has none, so the snapshot
        // is not transparent before view.draw paints the waveform over it.
        if (bgDrawable != null)
            bgDrawable.draw(canvas);
        else
            canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return returnedBitmap;
    }

    private int calculateAudioLength(int sampleCount, int sampleRate, int framesPerPixel) {
        // Integer arithmetic in milliseconds: 44100 samples at 44100 Hz with 100 frames per pixel
        // gives 441 * 1000 / 44100 = 10; dividing by framesPerPixel first truncates.
        return (sampleCount / framesPerPixel) * 1000 / sampleRate;
    }

    private int calculateAudioLength(short[] samples, int sampleRate, int framesPerPixel) {
        // A null array or a zero rate or frame count returns 0 rather than dividing by zero.
        if (samples == null || sampleRate == 0 || framesPerPixel == 0)
            return 0;

        return calculateAudioLength(samples.length, sampleRate, framesPerPixel);
    }

    private void storeBitmapToStorage() {
        File root = Environment.getExternalStorageDirectory();
        // Written beside the recording in the external storage root, replacing any earlier
        // sp_wave.jpeg.
        File file = new File(root, "sp_wave" + ".jpeg");
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(file);
            // JPEG at quality 80; a null mBitmap throws here and, like any write failure, is only
            // printed by the catch below.
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showMsg(String message, boolean finish) {
        ButtonDialogFragment.Builder bldr = new ButtonDialogFragment.Builder(getString(R.string.client_name), message);
        bldr.addButton("cancel", getString(R.string.button_cancel))
                .addButton("ok", getString(R.string.button_ok))
                .setListener(new IDialogListener() {
                    @Override
                    public void onDialogAction(String dialogTag, String action) {
                        // Only the OK action does anything; cancel, or closing the dialog with any
                        // other action, keeps the recording.
                        if (action.equals("ok")) {
                            if (finish) {
                                // The layout resets and playback stops only when the file was
                                // really removed; a failed delete leaves the recorded state as it
                                // was.
                                if (deleteRecordedFile()) {
                                    deleteButton.setEnabled(false);
                                    playButton.setEnabled(false);
                                    mTimerTxt.setText("30 Sec");
                                    deleteButton.setVisibility(View.GONE);
                                    publishButton.setVisibility(View.GONE);
                                    playButton.setVisibility(View.GONE);
                                    recordButton.setVisibility(View.VISIBLE);
                                    mAudioTxt.setVisibility(View.VISIBLE);
                                    waveimg.setVisibility(View.GONE);
                                    mRealtimeWaveformView.setVisibility(View.GONE);
                                    recordButton.setImageResource(R.drawable.record_btn);

                                    if (mPlaybackThread != null) mPlaybackThread.stopPlayback();
                                    if (playTimer != null) playTimer.cancel();
                                }
                            }
                        }
                    }
                });
        bldr.showDialog(getBaseActivity());
    }

    private void runPlayTimerTask() {
        // Each playback restarts the count from zero on a new Timer, since the previous one may
        // have been cancelled.
        playTimeIniVal = 0;
        mTimerTxt.setText(String.format("%02d", playTimeIniVal) + " Sec");
        playTimer = new Timer();
        TimerTask autoSlider = new TimerTask() {
            @Override
            public void run() {
                // Pre-incrementing means the first tick, one second in, shows 01; with
                // mRecordedTime of 5 the label goes 01 to 05 and the task stops on the fifth tick.
                setTextonTimer(++playTimeIniVal);
                // Stops once the count reaches or passes mRecordedTime, so a length of 0 stops at
                // the first tick.
                if (playTimeIniVal >= mRecordedTime) {
                    cancel();
                    mPlaybackThread.stopPlayback();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            mTimerTxt.setText(String.format("%02d", mRecordedTime) + " Sec");
                            playButton.setImageResource(R.drawable.play2_btn);
                        }
                    });
                }
            }
        };
        // The first tick comes after one second, then one tick per second at a fixed rate.
        playTimer.scheduleAtFixedRate(autoSlider, 1000, 1000);

    }

    private void setTextonTimer(final long recordingTime) {
        runOnUiThread(new Runnable() {
            public void run() {
                mTimerTxt.setText(String.format("%02d", recordingTime) + " Sec");
            }
        });
    }

    private void runRecordingTask() {
        // The countdown restarts at 30 for each recording; mRecordedTime is only updated once the
        // first tick runs.
        recordingStartTime = 30;
        mTimerTxt.setText(String.format("%02d", recordingStartTime) + " Sec");
        recordingTimer = new Timer();
        TimerTask autoSlider = new TimerTask() {
            @Override
            public void run() {
                // After 30 decrementing ticks the count is 0, and the thirty-first tick stops the
                // recording, which then completes through OnRecordingCompleted.
                if (recordingStartTime == 0) {
                    cancel();
                    mRecordingThread.stopRecording();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            mTimerTxt.setText(String.format("%02d", mRecordedTime) + " Sec");
                            playButton.setImageResource(R.drawable.play2_btn);
                        }
                    });
                } else {
                    recordingStartTime--;
                    setTextonTimer(recordingStartTime);
                    // Example: after 12 ticks, 18 seconds are left and mRecordedTime becomes 30 -
                    // 18 = 12.
                    mRecordedTime = 30 - recordingStartTime;
                }
            }
        };
        recordingTimer.scheduleAtFixedRate(autoSlider, 1000, 1000);
    }

    @Override
    protected CharSequence getTitle() {
        // The plain title is colored by onResume before it is set on the action bar.
        return "Publish Audio";
    }
}
