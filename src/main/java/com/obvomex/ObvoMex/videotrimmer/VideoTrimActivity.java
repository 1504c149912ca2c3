package com.obvomex.ObvoMex.videotrimmer;

import android.content.Intent;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.picker.ImagePicker;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Cuts the video of "MAIN_OBJ" (a file Uri) down to the client's forum upload limit: the user
 * picks where the kept part starts while the video plays from there, and the part is copied,
 * without re-encoding, into a new MP4 file whose Uri comes back as the result's data.
 */
public class VideoTrimActivity extends AppCompatActivity {

    private String videoPath;
    private int durationMs;
    private int limitMs;
    private int startMs;
    private VideoView videoView;
    private TextView tvRange;
    private Button btnTrim;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_trim);
        Uri uri = getIntent().getParcelableExtra("MAIN_OBJ");
        videoPath = uri != null ? uri.getPath() : null;
        if (videoPath == null || !new File(videoPath).exists()) {
            finish();
            return;
        }
        durationMs = readDuration(videoPath);
        limitMs = Math.max(1, AppSession.getInstance().getObvoMexClient().getForumVideoUploadLimit()) * 1000;

        videoView = (VideoView) findViewById(R.id.video_view);
        tvRange = (TextView) findViewById(R.id.tv_trim_range);
        SeekBar seekStart = (SeekBar) findViewById(R.id.seek_trim_start);
        btnTrim = (Button) findViewById(R.id.btn_trim);

        videoView.setVideoPath(videoPath);
        videoView.start();
        seekStart.setMax(Math.max(0, durationMs - limitMs));
        seekStart.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                startMs = progress;
                showRange();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                videoView.pause();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                videoView.seekTo(startMs);
                videoView.start();
            }
        });
        showRange();
        btnTrim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trim();
            }
        });
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    private void showRange() {
        int endMs = Math.min(durationMs, startMs + limitMs);
        tvRange.setText(formatTime(startMs) + " - " + formatTime(endMs));
    }

    private static String formatTime(int ms) {
        int seconds = ms / 1000;
        return String.format(java.util.Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    private void trim() {
        videoView.pause();
        btnTrim.setEnabled(false);
        final long startUs = startMs * 1000L;
        final long endUs = Math.min(durationMs, startMs + limitMs) * 1000L;
        final File output = new File(ImagePicker.directory(this), "trimmed_" + System.currentTimeMillis() + ".mp4");
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean done;
                try {
                    copyPart(videoPath, output.getPath(), startUs, endUs);
                    done = true;
                } catch (IOException | RuntimeException e) {
                    done = false;
                }
                final boolean trimmed = done;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (trimmed) {
                            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(output)));
                            finish();
                        } else {
                            btnTrim.setEnabled(true);
                            Toast.makeText(VideoTrimActivity.this, R.string.msg_video_trim_failed, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }).start();
    }

    private static int readDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration != null ? Integer.parseInt(duration) : 0;
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (IOException | RuntimeException ignored) {
            }
        }
    }

    private static int readRotation(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            return rotation != null ? Integer.parseInt(rotation) : 0;
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (IOException | RuntimeException ignored) {
            }
        }
    }

    /**
     * Copies the samples of every track from the key frame before startUs up to endUs, with the
     * times moved to start at 0.
     */
    static void copyPart(String source, String destination, long startUs, long endUs) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(source);
            muxer = new MediaMuxer(destination, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            muxer.setOrientationHint(readRotation(source));
            int trackCount = extractor.getTrackCount();
            int[] tracks = new int[trackCount];
            int bufferSize = 1024 * 1024;
            for (int i = 0; i < trackCount; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                extractor.selectTrack(i);
                tracks[i] = muxer.addTrack(format);
                if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                    bufferSize = Math.max(bufferSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                }
            }
            ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            muxer.start();
            extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            long baseUs = extractor.getSampleTime();
            while (true) {
                info.offset = 0;
                info.size = extractor.readSampleData(buffer, 0);
                long time = extractor.getSampleTime();
                if (info.size < 0 || time > endUs) {
                    break;
                }
                info.presentationTimeUs = Math.max(0, time - baseUs);
                info.flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                muxer.writeSampleData(tracks[extractor.getSampleTrackIndex()], buffer, info);
                extractor.advance();
            }
            muxer.stop();
        } finally {
            if (muxer != null) {
                muxer.release();
            }
            extractor.release();
        }
    }
}
