/*
 * Shows a dialog that cannot be cancelled, displaying the RTMP URL from the bean and letting the
 * user copy it to the clipboard. init inflates and sizes the window, wires the click handlers and
 * applies colors from the session's self-publish setting. Next picks a follow-up dialog, depending
 * on whether any access locking applies. Back picks the device-option or instructions dialog. Each
 * of these paths shows the next dialog and then dismisses this one.
 */
package com.obvomex.ObvoMex.ui.dialogs;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.BrightCoveRtmpBean;
import com.obvomex.ObvoMex.api.model.response.SelfPublishAccessControlBean;
import com.obvomex.ObvoMex.api.model.response.SelfPublishPostSetting;
import com.obvomex.ObvoMex.enums.BroadCastType;
import com.obvomex.ObvoMex.enums.SelfPublishType;
import com.obvomex.ObvoMex.utils.AppUtils;

public class BrightCoveBroadcastUrlDialog extends Dialog implements View.OnClickListener {
    TextView tvLink;
    private BrightCoveRtmpBean brightCoveRtmpBean;
    /**
     * Kept so that Next can cast it to AppCompatActivity for the fragment manager, and so it can
     * build the follow-up dialogs.
     */
    private Context context;

    public BrightCoveBroadcastUrlDialog(@NonNull Context context, BrightCoveRtmpBean brightCoveRtmpBean) {
        super(context);
        this.brightCoveRtmpBean = brightCoveRtmpBean;
        this.context = context;
        init();
    }

    private void init() {

        // Must come before any findViewById call in this dialog.
        setContentView(R.layout.dialog_brightcove_broadcast_url);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        // Copies the current attributes so that only width and height change.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        // A transparent window lets the rounded background of the layout show at its corners.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Outside taps and cancel are disabled; the back key still reaches the overridden
        // onBackPressed, which navigates instead of cancelling.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        tvLink = findViewById(R.id.tv_link);
        // Runs after tvLink is assigned, because setTheme colors and restyles it.
        setTheme();
        tvLink.setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);

        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_copy).setOnClickListener(this);
        findViewById(R.id.tv_next).setOnClickListener(this);
        tvLink.setMovementMethod(new ScrollingMovementMethod());
        // Shows the URL inside a formatted string, while the copy action copies only the raw URL.
        tvLink.setText(context.getString(R.string.txt_rtmp_url, brightCoveRtmpBean.getRtmpUrl()));
    }

    private void setTheme() {
        // With no setting, the method returns early and the layout's default colors stay.
        SelfPublishPostSetting obvoMex = AppSession.getInstance().getObvoMexClient().getSelfPublishPostSetting();
        if (obvoMex == null) {
            return;
        }
        if (!TextUtils.isEmpty(obvoMex.getPopupBackgroundColor())) {
            LinearLayout llRoot = (LinearLayout) findViewById(com.obvomex.RevoltSummit.R.id.ll_root);
            // Color.parseColor throws IllegalArgumentException on a malformed color string.
            llRoot.setBackground(AppUtils.changeDrawableColor(ContextCompat.getDrawable(getContext(), R.drawable.shape_self_publish_dialog_bg), Color.parseColor(obvoMex.getPopupBackgroundColor())));
        }
        if (!TextUtils.isEmpty(obvoMex.getPopupTextColor())) {
            int textColor = Color.parseColor(obvoMex.getPopupTextColor());
            TextView tvHeader = findViewById(R.id.tv_header);
            TextView tvSubHeader = findViewById(R.id.tv_sub_header);
            TextView tvback = findViewById(R.id.tv_back);
            TextView tvNext = findViewById(R.id.tv_next);


            tvHeader.setTextColor(textColor);
            tvSubHeader.setTextColor(textColor);
            tvback.setTextColor(textColor);
            tvNext.setTextColor(textColor);
            tvLink.setTextColor(textColor);
            TextView tvCopy = findViewById(R.id.tv_copy);
            tvCopy.setTextColor(textColor);
            AppUtils.setTextViewDrawableColor(tvCopy, textColor);
            // The border of the link box is the text color at 30% alpha, drawn 1dp wide.
            int backgroundColor = AppUtils.getColorWithAlpha(textColor, 0.30f);
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.shape_broadcast_device_bg);
            drawable = AppUtils.changeDrawableStroke(drawable, AppUtils.dpToPx(getContext(), 1), backgroundColor);
            tvLink.setBackground(drawable);
        }
        // Runs whenever a setting exists, even when neither color is set.
        AppUtils.changeImageViewTintColor(getContext(), (ImageView) findViewById(R.id.iv_close));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the link itself and tapping the copy label both copy the URL.
            case R.id.tv_link:
            case R.id.tv_copy:
                onLinkClicked();
                break;
            case R.id.tv_back:
                onBackPressed();
                break;
            case R.id.tv_next:
                onNextClicked();
                break;
            case R.id.iv_close:
                dismiss();
                break;
        }
    }

    private void onLinkClicked() {
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Brightcove RTMP Url", brightCoveRtmpBean.getRtmpUrl());
        clipboard.setPrimaryClip(clip);
        Toast.makeText(getContext(), "Text Copied", Toast.LENGTH_SHORT).show();
    }

    private void onNextClicked() {
        // Stays true unless every nested check passes: there are no featured feeds, coin and
        // gamification locking are off or coins are disabled, and the subscription and
        // single-purchase lists are empty or their locking is off. If any featured feed exists,
        // the flag stays true and the options dialog opens.
        boolean isAnyAccessCheked = true;
        if (AppDelegate.getFeaturedFeeds().isEmpty()) {
            if (!AppDelegate.getInstance().getUserSelfPublishDetail().isCoinAccessLocking() || AppSession.getInstance().getObvoMexClient().isCoinsDisabled()) {
                if (!AppDelegate.getInstance().getUserSelfPublishDetail().isGamificationLevelLocking() || AppSession.getInstance().getObvoMexClient().isCoinsDisabled()) {
                    if (AppDelegate.getInstance().getSubscriptionLevelList().isEmpty() || !AppDelegate.getInstance().getUserSelfPublishDetail().isSubscriptionLevelLocking()) {
                        if (AppDelegate.getInstance().getSinglePurchasesList().isEmpty() || !AppDelegate.getInstance().getUserSelfPublishDetail().isDigitalPurchaseLocking()) {
                            isAnyAccessCheked = false;
                        }
                    }

                }
            }
        }

        // The bean handed to the next dialog is marked as a computer broadcast.
        brightCoveRtmpBean.setBroadCastType(BroadCastType.COMPUTER);
        if (isAnyAccessCheked) {
            SelfPublishOptionsDialog selfPublishOptionsDialog = new SelfPublishOptionsDialog(SelfPublishType.LIVE_VIDEO_CHAT_BRIGHT_COVE);
            selfPublishOptionsDialog.setBrightCoveRtmpBean(brightCoveRtmpBean);
            // Requires the stored context to be an AppCompatActivity; any other context throws
            // ClassCastException here.
            selfPublishOptionsDialog.show(((AppCompatActivity) context).getSupportFragmentManager(), SelfPublishOptionsDialog.TAG);
        } else {
            // A new, empty access-control bean is passed when no access option applies.
            SelfPublishAccessControlBean selfPublishAccessControlBean = new SelfPublishAccessControlBean();


            SocialPromotionDialog socialPromotionDialog = new SocialPromotionDialog(SelfPublishType.LIVE_VIDEO_CHAT_BRIGHT_COVE);
            socialPromotionDialog.setAccessControlBean(selfPublishAccessControlBean);
            socialPromotionDialog.setRtmpBean(brightCoveRtmpBean);
            socialPromotionDialog.show(((AppCompatActivity) context).getSupportFragmentManager(), SocialPromotionDialog.TAG);
        }
        // Dismisses only after the next dialog has been shown.
        dismiss();
    }

    @Override
    public void onBackPressed() {
        // The setting may be null, as in setTheme; the second branch then falls through to the last.
        SelfPublishPostSetting obvoMex = AppSession.getInstance().getObvoMexClient().getSelfPublishPostSetting();
        // A mobile broadcast goes back to device selection, whatever the setting holds.
        if (brightCoveRtmpBean != null && brightCoveRtmpBean.getBroadCastType() == BroadCastType.MOBILE) {
            BroadcastDeviceOptionDialog broadcastDeviceOptionDialog = new BroadcastDeviceOptionDialog(context);
            broadcastDeviceOptionDialog.show();
        } else if (obvoMex != null && (!TextUtils.isEmpty(obvoMex.getVideoUrl()) || !TextUtils.isEmpty(obvoMex.getMerchandiseImageUrl()) || !TextUtils.isEmpty(obvoMex.getMerchandiseUrl()) || !TextUtils.isEmpty(obvoMex.getInstructionText()))) {
            LiveStreamInstructionsDialog liveStreamInstructionsDialog = new LiveStreamInstructionsDialog(context);
            liveStreamInstructionsDialog.show();
        } else {
            BroadcastDeviceOptionDialog broadcastDeviceOptionDialog = new BroadcastDeviceOptionDialog(context);
            broadcastDeviceOptionDialog.show();
        }
        // super.onBackPressed is not called, so pressing back always navigates and then dismisses,
        // and never simply cancels.
        dismiss();
    }
}
