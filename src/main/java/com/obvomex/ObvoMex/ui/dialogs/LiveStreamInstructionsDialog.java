/*
 * Shows the broadcast instructions set in the self-publish post setting: an optional video with a
 * play control, a merchandise image and buy button, and instruction text, each hidden when its
 * field is empty. setTheme and setData read that setting during construction, and the play and buy
 * actions read it again on each click. Play resolves Vimeo or YouTube URLs through an extractor,
 * or uses the URL as it is, and each path that gets a URL opens InternalVideoPlayer. Back reopens
 * a new BroadcastDeviceOptionDialog, and Next fetches the RTMP URL for "Computer" and opens
 * BrightCoveBroadcastUrlDialog.
 */
package com.obvomex.ObvoMex.ui.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.BrightCoveRtmpBean;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.SelfPublishPostSetting;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.ui.activity.InternalVideoPlayer;
import com.obvomex.ObvoMex.ui.custom.LoaderView;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.OnResultListener;
import com.obvomex.ObvoMex.utils.video.extractor_vimeo.OnVimeoExtractionListener;
import com.obvomex.ObvoMex.utils.video.extractor_vimeo.VimeoExtractor;
import com.obvomex.ObvoMex.utils.video.extractor_vimeo.VimeoVideo;
import com.obvomex.youtube_extractor.YouTubeExtractionCallback;
import com.obvomex.youtube_extractor.YoutubeExtractor;

public class LiveStreamInstructionsDialog extends Dialog implements View.OnClickListener {

    /**
     * Used to reopen the device dialog and to build the URL dialog. The Vimeo callbacks cast it to
     * Activity to reach the UI thread.
     */
    private Context context;
    /**
     * Used without null checks, so dialog_live_stream_instructions must provide R.id.loaderView.
     */
    private LoaderView loaderView;

    public LiveStreamInstructionsDialog(Context context) {
        super(context);
        this.context = context;
        init();
    }

    private void init() {
        setContentView(com.obvomex.ObvoMex.R.layout.dialog_live_stream_instructions);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);
        loaderView = findViewById(R.id.loaderView);
        // setTheme and setData must follow setContentView because both look views up by id.
        // Listeners are attached afterwards, including to views that setData may have hidden.
        setTheme();
        setData();
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.iv_play).setOnClickListener(this);
        findViewById(R.id.tv_buy_now).setOnClickListener(this);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_next).setOnClickListener(this);
    }

    /**
     * Follows the same rules as the device dialog's theme step, with the call-to-action colors for
     * the buy button added. A group whose color string is empty keeps its layout defaults.
     */
    private void setTheme() {
        SelfPublishPostSetting selfPublishPostSetting = AppSession.getInstance().getObvoMexClient()
                .getSelfPublishPostSetting();
        if (selfPublishPostSetting == null) {
            return;
        }
        if (!TextUtils.isEmpty(selfPublishPostSetting.getPopupBackgroundColor())) {
            Drawable background = ContextCompat.getDrawable(getContext(),
                    com.obvomex.ObvoMex.R.drawable.shape_self_publish_dialog_bg);
            LinearLayout linearLayout = findViewById(com.obvomex.ObvoMex.R.id.ll_root);
            background =  AppUtils.changeDrawableColor(background, Color.parseColor(selfPublishPostSetting.getPopupBackgroundColor()));
            linearLayout.setBackground(background);
        }
        if (!TextUtils.isEmpty(selfPublishPostSetting.getPopupTextColor())) {
            int color = Color.parseColor(selfPublishPostSetting.getPopupTextColor());
            ((TextView)findViewById(R.id.tv_info)).setTextColor(color);
            ((TextView)findViewById(R.id.tv_header)).setTextColor(color);
            ((TextView)findViewById(R.id.tv_sub_header)).setTextColor(color);
            ((TextView)findViewById(R.id.tv_next)).setTextColor(color);
            ((TextView)findViewById(R.id.tv_back)).setTextColor(color);
        }
        if (!TextUtils.isEmpty(selfPublishPostSetting.getCtaBackgroundColor())) {
            int color = Color.parseColor(selfPublishPostSetting.getCtaBackgroundColor());
            Drawable background = ContextCompat.getDrawable(getContext(),
                    R.drawable.shape_self_publish_cta);
            background =  AppUtils.changeDrawableColor(background, color);
            findViewById(R.id.tv_buy_now).setBackground(background);
        }
        if (!TextUtils.isEmpty(selfPublishPostSetting.getCtaTextColor())) {
            int color = Color.parseColor(selfPublishPostSetting.getCtaTextColor());
            ((TextView)findViewById(R.id.tv_buy_now)).setTextColor(color);
        }

        ImageView ivClose = findViewById(R.id.iv_close);
        AppUtils.changeImageViewTintColor(getContext(), ivClose);
    }

    /**
     * Fills the content from the post setting and hides each part that has nothing to show. With
     * no setting at all, the layout stays as inflated.
     */
    private void setData() {
        SelfPublishPostSetting selfPublishPostSetting = AppSession.getInstance().getObvoMexClient()
                .getSelfPublishPostSetting();
        if (selfPublishPostSetting == null) {
            return;
        }
        // The video section depends on the video URL, while the picture comes from
        // getVideoThumbnail. A video URL without a thumbnail still keeps the container visible.
        if (!TextUtils.isEmpty(selfPublishPostSetting.getVideoUrl())) {
            ImageView ivVideoThumbnail = findViewById(R.id.iv_video_thumbnail);
            Glide.with(getContext())
                    .load(selfPublishPostSetting.getVideoThumbnail())
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(ivVideoThumbnail);
        } else {
            findViewById(R.id.fl_video_container).setVisibility(View.GONE);
        }

        ImageView ivMerchandise = findViewById(R.id.iv_merchandise);
        if (!TextUtils.isEmpty(selfPublishPostSetting.getMerchandiseImageUrl())) {
            Glide.with(getContext())
                    .load(selfPublishPostSetting.getMerchandiseImageUrl())
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(ivMerchandise);
        } else {
            ivMerchandise.setVisibility(View.GONE);
        }

        TextView tvBuyNow = findViewById(R.id.tv_buy_now);
        // The buy button is shown only when there is a merchandise URL, which openMerchandiseUrl
        // relies on. Custom button text replaces the layout's label only when it is non-empty.
        if (TextUtils.isEmpty(selfPublishPostSetting.getMerchandiseUrl())) {
            tvBuyNow.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(selfPublishPostSetting.getMerchandiseCtaButtonText())) {
                tvBuyNow.setText(selfPublishPostSetting.getMerchandiseCtaButtonText());
            }
        }
        TextView tvInfo = findViewById(R.id.tv_info);
        if (!TextUtils.isEmpty(selfPublishPostSetting.getInstructionText())) {
            tvInfo.setText(selfPublishPostSetting.getInstructionText());
        } else {
            tvInfo.setVisibility(View.GONE);
        }
    }

    /**
     * Dispatch for all five clickable views. tv_back goes through the same method as the system
     * back key.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                this.dismiss();
                break;
            case R.id.iv_play:
                playVideo();
                break;
            case R.id.tv_back:
                onBackPressed();
                break;
            case R.id.tv_buy_now:
                openMerchandiseUrl();
                break;
            case R.id.tv_next:
                onNextPressed();
                break;
        }
    }

    /**
     * Chooses the player by substring of the video URL. "vimeo" is tested first, so a URL
     * containing both "vimeo" and "youtube" goes to Vimeo. A URL containing "youtu.be" goes to
     * YouTube, anything else goes to InternalVideoPlayer unchanged, and an empty URL does nothing.
     */
    private void playVideo() {
        SelfPublishPostSetting selfPublishPostSetting = AppSession.getInstance().getObvoMexClient()
                .getSelfPublishPostSetting();
        if (selfPublishPostSetting == null) {
            return;
        }
        if (!TextUtils.isEmpty(selfPublishPostSetting.getVideoUrl())) {
            String url = selfPublishPostSetting.getVideoUrl();
            if (url.contains("vimeo")) {
                playVimeoVideo(url);
            } else if (url.contains("youtube") || url.contains("youtu.be")) {
                playYouTubeVideo(url);
            } else {
                playVideoInternalPlayer(url);
            }
        }
    }

    /**
     * Shows the loader, resolves the URL to streams with VimeoExtractor and plays the best stream.
     * Both listener methods post their view work through runOnUiThread, which needs the context to
     * be an Activity. A null best stream only hides the loader.
     */
    private void playVimeoVideo(String url) {
        loaderView.setVisibility(View.VISIBLE);
        VimeoExtractor.getInstance().fetchVideoWithURL(url, null, new OnVimeoExtractionListener() {

            @Override
            public void onSuccess(final VimeoVideo video) {
                if (context == null) return;

                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loaderView.setVisibility(View.GONE);
                        final String streamURL = video.getBestStream();

                        if (streamURL != null) {
                            playVideoInternalPlayer(streamURL);
                        }
                    }
                });
            }

            @Override
            public void onFailure(final Throwable throwable) {
                // As in onSuccess, view work is posted to the UI thread.
                if (context == null) return;

                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loaderView.setVisibility(View.GONE);
                        Toast.makeText(getContext(), throwable.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Resolves the URL with YoutubeExtractor and plays the extracted URL. These callbacks change
     * views directly, without posting to the UI thread. The player is started before the loader is
     * hidden, and a null result hides the loader with no message.
     */
    private void playYouTubeVideo(String url) {
        loaderView.setVisibility(View.VISIBLE);
        final YoutubeExtractor youtubeExtractor = new YoutubeExtractor(getContext(), url,
                new YouTubeExtractionCallback() {
                    @Override
                    public void onUrlExtracted(String extractedYoutubeURLWithHD) {
                        if (extractedYoutubeURLWithHD != null) {
                            playVideoInternalPlayer(extractedYoutubeURLWithHD);
                        }
                        loaderView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailed(String error) {
                        loaderView.setVisibility(View.GONE);
                        Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
                    }
                });
        youtubeExtractor.extract();
    }

    /**
     * Each successful play path ends here. The stream address goes in the "url" extra, and the
     * activity is started from the dialog's context.
     */
    private void playVideoInternalPlayer(String url) {
        Intent intent = new Intent(getContext(), InternalVideoPlayer.class);
        intent.putExtra("url", url);
        getContext().startActivity(intent);
    }

    /**
     * Reads the merchandise URL again at click time instead of keeping the one setData saw.
     */
    private void openMerchandiseUrl() {
        SelfPublishPostSetting selfPublishPostSetting = AppSession.getInstance().getObvoMexClient()
                .getSelfPublishPostSetting();
        if (selfPublishPostSetting == null) {
            return;
        }
        String url = selfPublishPostSetting.getMerchandiseUrl();
        AppUtils.openUrl(getContext(), false, url, true, true, null);
    }

    /**
     * Handles both the back key and tv_back. This dialog is dismissed and a new device-choice
     * dialog is created on the same context, so the user goes back one step instead of leaving the
     * flow.
     */
    @Override
    public void onBackPressed() {
        this.dismiss();
        BroadcastDeviceOptionDialog broadcastDeviceOptionDialog = new BroadcastDeviceOptionDialog(context);
        broadcastDeviceOptionDialog.show();
    }

    /**
     * The device string is fixed to "Computer", matching the option that opens this dialog in
     * BroadcastDeviceOptionDialog. On success this dialog is dismissed and the URL dialog shown.
     * On failure it stays open with a toast, so Next can be tried again.
     */
    private void onNextPressed() {
        loaderView.setVisibility(View.VISIBLE);
        RestContext.getBrightcoveRtmpUrl(new OnResultListener<Response>() {
            @Override
            public void onResult(Response response) {

                loaderView.setVisibility(View.GONE);
                if (response.isSuccess()) {
                    LiveStreamInstructionsDialog.this.dismiss();
                    BrightCoveBroadcastUrlDialog broadcastUrlDialog = new BrightCoveBroadcastUrlDialog(context, (BrightCoveRtmpBean) response);
                    broadcastUrlDialog.show();
                } else {
                    Toast.makeText(getContext(), com.obvomex.ObvoMex.R.string.vr_something_went_wrong, Toast.LENGTH_SHORT).show();
                }
            }
        }, "Computer");
    }
}
