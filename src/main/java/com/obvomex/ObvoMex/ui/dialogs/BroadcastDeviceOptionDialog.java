/*
 * Lets the user choose whether to broadcast from a computer or a mobile device, then gets an RTMP
 * URL from RestContext for that choice and passes it to the next dialog. The choice is stored in
 * broadCastType before any request. The request and result code read it back to pick the
 * "Computer" or "Mobile" device string and to tag the returned BrightCoveRtmpBean. The computer
 * path goes through LiveStreamInstructionsDialog when the post setting has instructions, and
 * otherwise straight to BrightCoveBroadcastUrlDialog. The mobile path fetches on a worker thread
 * and then opens SelfPublishOptionsDialog or SocialPromotionDialog, which needs the context to be
 * an AppCompatActivity.
 */
package com.obvomex.ObvoMex.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.BrightCoveRtmpBean;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.SelfPublishAccessControlBean;
import com.obvomex.ObvoMex.api.model.response.SelfPublishPostSetting;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.enums.BroadCastType;
import com.obvomex.ObvoMex.enums.SelfPublishType;
import com.obvomex.ObvoMex.helper.DebouncedOnClickListener;
import com.obvomex.ObvoMex.ui.custom.LoaderView;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.OnResultListener;

public class BroadcastDeviceOptionDialog extends Dialog implements View.OnClickListener {

    /**
     * Context the dialog was built with. It is kept so the follow-up dialogs can be created on it,
     * and so the mobile path can cast it to AppCompatActivity for its fragment manager and UI
     * thread.
     */
    private Context context;
    /**
     * Progress overlay looked up in init. Every use in this class is null-checked, so a layout
     * without R.id.loaderView only loses the spinner.
     */
    private LoaderView loaderView;
    /**
     * Set by each option click before its fetch starts, and null until then. Any value other than
     * MOBILE, null included, maps to the "Computer" device string.
     */
    private BroadCastType broadCastType;

    public BroadcastDeviceOptionDialog(Context context) {
        super(context);
        this.context = context;
        init();
    }

    /**
     * Builds and wires the view. It is called once from the constructor, so the layout exists
     * before show().
     */
    private void init() {
        setContentView(R.layout.dialog_broadcast_device);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        // The current attributes are copied first so that only width and height change: the dialog
        // spans the screen width and is as tall as its content.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        // A transparent window background lets the root layout's own background drawable set the
        // visible shape instead of the default dialog frame.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loaderView = findViewById(R.id.loaderView);
        // Taps outside the dialog are ignored. The back key can still cancel it, since
        // setCancelable is left unchanged.
        setCanceledOnTouchOutside(false);
        // setTheme must run after setContentView because it looks views up by id.
        setTheme();
        findViewById(R.id.iv_close).setOnClickListener(this);
        // The two option views get only these debounced listeners, which ignore repeat taps within
        // 500 ms. A double tap therefore does not start two RTMP fetches or open two follow-up
        // dialogs.
        findViewById(R.id.tv_computer).setOnClickListener(new DebouncedOnClickListener(500L) {
            @Override
            public void onDebouncedClick(View v) {
                // The type must be set before the handler runs, because both the request and its
                // result read it.
                broadCastType = BroadCastType.COMPUTER;
                onComputerBroadcastSelected();
            }
        });
        findViewById(R.id.tv_mobile_device).setOnClickListener(new DebouncedOnClickListener(500L) {
            @Override
            public void onDebouncedClick(View v) {
                broadCastType = BroadCastType.MOBILE;
                onMobileBroadcastSelected();
            }
        });
    }

    /**
     * Applies server-provided colors. With no post setting nothing is recolored, not even the
     * close icon, and each color group is applied only when its string is non-empty.
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse, and that
     * exception would surface from the constructor.
     */
    private void setTheme() {
        SelfPublishPostSetting selfPublishPostSetting = AppSession.getInstance().getObvoMexClient()
                .getSelfPublishPostSetting();
        if (selfPublishPostSetting == null) {
            return;
        }
        if (!TextUtils.isEmpty(selfPublishPostSetting.getPopupBackgroundColor())) {
            Drawable background = ContextCompat.getDrawable(getContext(), R.drawable.shape_self_publish_dialog_bg);
            LinearLayout linearLayout = findViewById(R.id.ll_root);
            background =  AppUtils.changeDrawableColor(background, Color.parseColor(selfPublishPostSetting.getPopupBackgroundColor()));
            linearLayout.setBackground(background);
        }
        if (!TextUtils.isEmpty(selfPublishPostSetting.getPopupTextColor())) {
            int color = Color.parseColor(selfPublishPostSetting.getPopupTextColor());
            ((TextView)findViewById(R.id.tv_header)).setTextColor(color);
            ((TextView)findViewById(R.id.tv_sub_header)).setTextColor(color);
            TextView tvComputer = findViewById(R.id.tv_computer);
            TextView tvDevice = findViewById(R.id.tv_mobile_device);
            tvComputer.setTextColor(color);
            tvDevice.setTextColor(color);
            AppUtils.setTextViewDrawableColor(tvComputer, color);
            AppUtils.setTextViewDrawableColor(tvDevice, color);
            // The option borders use a 1 dp stroke whose color is the text color passed through
            // AppUtils.getColorWithAlpha with a factor of 0.30.
            int colorWithAlpha = AppUtils.getColorWithAlpha(color, 0.30F);
            Drawable background = ContextCompat.getDrawable(getContext(), R.drawable.shape_broadcast_device_bg);
            background =  AppUtils.changeDrawableStroke(background, AppUtils.dpToPx(getContext(), 1), colorWithAlpha);
            // The same Drawable object is set as the background of both options.
            tvComputer.setBackground(background);
            tvDevice.setBackground(background);
        }

        // Reached only when a post setting exists; the tint itself does not depend on any of its
        // fields.
        ImageView ivClose = findViewById(R.id.iv_close);
        AppUtils.changeImageViewTintColor(getContext(), ivClose);
    }

    /**
     * init registers this handler on iv_close only. The two option cases do the same work as the
     * debounced listeners.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                this.dismiss();
                break;
            case R.id.tv_computer:
                broadCastType = BroadCastType.COMPUTER;
                onComputerBroadcastSelected();
                break;
            case R.id.tv_mobile_device:
                broadCastType = BroadCastType.MOBILE;
                onMobileBroadcastSelected();
                break;
        }
    }

    /**
     * A missing setting is treated like one with no instructions. If all four instruction
     * fields are empty there is nothing to show, so the URL is fetched directly. Otherwise the
     * instructions dialog takes over and owns the later fetch.
     */
    private void onComputerBroadcastSelected() {
        SelfPublishPostSetting selfPublishPostSetting = AppSession.getInstance().getObvoMexClient()
                .getSelfPublishPostSetting();
        // && binds tighter than ||, so this reads as "setting missing, or all four fields empty".
        // For example, a setting with only instruction text takes the else branch and shows the
        // instructions.
        if (selfPublishPostSetting == null || TextUtils.isEmpty(selfPublishPostSetting.getVideoUrl()) &&
                TextUtils.isEmpty(selfPublishPostSetting.getMerchandiseImageUrl()) &&
                TextUtils.isEmpty(selfPublishPostSetting.getMerchandiseUrl()) &&
                TextUtils.isEmpty(selfPublishPostSetting.getInstructionText() )) {
            // The loader is shown here, and openGenreteUrlPopup hides it again in its result
            // callback.
            if (loaderView != null) {
                loaderView.setVisibility(View.VISIBLE);
            }
            openGenreteUrlPopup();
        } else {
            // The instructions dialog is created on the same context before this one is dismissed.
            // Its Next button then does the fetch with "Computer".
            new LiveStreamInstructionsDialog(context).show();
            dismiss();
        }
    }

    /**
     * Fetches the RTMP URL through the callback form of RestContext.getBrightcoveRtmpUrl and, on
     * success, opens BrightCoveBroadcastUrlDialog with it. It is reached from the computer option,
     * where broadCastType is COMPUTER, so the device string sent is "Computer".
     */
    private void openGenreteUrlPopup() {
        String broadcastDevice;
        if (broadCastType == BroadCastType.MOBILE) {
            broadcastDevice = "Mobile";
        } else {
            broadcastDevice = "Computer";
        }
        OnResultListener resultListener = new OnResultListener<Response>() {
            @Override
            public void onResult(Response response) {

                if (loaderView != null) {
                    loaderView.setVisibility(View.GONE);
                }
                // This dialog is dismissed on both outcomes, so after a failure only the toast
                // remains.
                dismiss();
                if (response.isSuccess()) {
                    // A successful response is cast to BrightCoveRtmpBean, and the stored type is
                    // copied onto it for the next dialog.
                    BrightCoveRtmpBean brightCoveRtmpBean = (BrightCoveRtmpBean) response;
                    brightCoveRtmpBean.setBroadCastType(broadCastType);
                    BrightCoveBroadcastUrlDialog broadcastUrlDialog = new BrightCoveBroadcastUrlDialog(context,
                            brightCoveRtmpBean);
                    broadcastUrlDialog.show();
                } else {
                    Toast.makeText(getContext(), R.string.vr_something_went_wrong, Toast.LENGTH_SHORT).show();
                }
            }
        };

        RestContext.getBrightcoveRtmpUrl(resultListener, broadcastDevice);
    }

    /**
     * The mobile option always uses the worker-thread fetch in the no-argument getRtmpUrl.
     */
    private void onMobileBroadcastSelected() {
        getRtmpUrl();
    }

    /**
     * Callback form of the mobile fetch. The argument is overwritten at once from broadCastType,
     * so the device string sent always follows the stored choice. On success it opens one of two
     * follow-up dialogs with the tagged bean. On failure it shows a toast and leaves this dialog
     * open.
     */
    private void getRtmpUrl(String broadcastDevice) {
        try {
            if (broadCastType == BroadCastType.MOBILE) {
                broadcastDevice = "Mobile";
            } else {
                broadcastDevice = "Computer";
            }

            if (loaderView != null) {
                loaderView.setVisibility(View.VISIBLE);
            }
            RestContext.getBrightcoveRtmpUrl(new OnResultListener<Response>() {
                @Override
                public void onResult(Response response) {

                    if (loaderView != null) {
                        loaderView.setVisibility(View.GONE);
                    }
                    if (response.isSuccess()) {
                        boolean isGoPremiumDisplaying = false;
                        // The options dialog is chosen when any of these holds: featured feeds
                        // exist; coin or gamification-level locking is on and coins are not
                        // disabled; subscription levels exist with subscription locking on; single
                        // purchases exist with digital-purchase locking on. For example, coin
                        // locking on with coins disabled adds nothing, and with all lists empty
                        // and no locking the social promotion dialog opens.
                        if (!AppDelegate.getFeaturedFeeds().isEmpty() || ((AppDelegate.getInstance().getUserSelfPublishDetail().isCoinAccessLocking() &&
                                !AppSession.getInstance().getObvoMexClient().isCoinsDisabled())) || (AppDelegate.getInstance().getUserSelfPublishDetail().isGamificationLevelLocking()
                                && !AppSession.getInstance().getObvoMexClient().isCoinsDisabled()) || (!AppDelegate.getInstance().getSubscriptionLevelList().isEmpty()
                                && AppDelegate.getInstance().getUserSelfPublishDetail().isSubscriptionLevelLocking()) || (!AppDelegate.getInstance().getSinglePurchasesList().isEmpty()
                                && AppDelegate.getInstance().getUserSelfPublishDetail().isDigitalPurchaseLocking())) {
                            isGoPremiumDisplaying = true;
                        }

                        BrightCoveRtmpBean brightCoveRtmpBean = (BrightCoveRtmpBean) response;
                        brightCoveRtmpBean.setBroadCastType(broadCastType);
                        if (isGoPremiumDisplaying) {
                            SelfPublishOptionsDialog selfPublishOptionsDialog = new SelfPublishOptionsDialog(SelfPublishType.LIVE_VIDEO_CHAT_BRIGHT_COVE);
                            selfPublishOptionsDialog.setBrightCoveRtmpBean(brightCoveRtmpBean);
                            // The cast needs this dialog to have been created on an
                            // AppCompatActivity. The fragment is shown before this dialog is
                            // dismissed.
                            selfPublishOptionsDialog.show(((AppCompatActivity) context).getSupportFragmentManager(), SelfPublishOptionsDialog.TAG);
                            dismiss();
                        } else {
                            // A new, unpopulated access-control bean is passed along with the RTMP
                            // bean.
                            SelfPublishAccessControlBean accessControlBean = new SelfPublishAccessControlBean();
                            SocialPromotionDialog socialPromotionDialog = new SocialPromotionDialog(SelfPublishType.LIVE_VIDEO_CHAT_BRIGHT_COVE);
                            socialPromotionDialog.setAccessControlBean(accessControlBean);
                            socialPromotionDialog.setRtmpBean(brightCoveRtmpBean);
                            socialPromotionDialog.show(((AppCompatActivity) context).getSupportFragmentManager(), SocialPromotionDialog.TAG);
                            dismiss();
                        }
                    } else {
                        Toast.makeText(getContext(), R.string.vr_something_went_wrong, Toast.LENGTH_SHORT).show();
                    }
                }
            }, broadcastDevice);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Worker-thread form used by the mobile option. The RestContext.getBrightcoveRtmpUrl(String)
     * overload returns the Response directly, so it runs on a new Thread, and every view change is
     * posted back to the UI thread. It applies the same premium test and dialog choice as the
     * callback form.
     */
    private void getRtmpUrl() {
        try {
            // Assigned exactly once on each branch, so it is effectively final and the Runnable
            // below can capture it.
            String broadcastDevice;
            if (broadCastType == BroadCastType.MOBILE) {
                broadcastDevice = "Mobile";
            } else {
                broadcastDevice = "Computer";
            }
            if (loaderView != null) {
                loaderView.setVisibility(View.VISIBLE);
            }
            // Each call starts its own Thread.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Response response = RestContext.getBrightcoveRtmpUrl(broadcastDevice);
                        // A null response is handled like an unsuccessful one, so only the toast
                        // is shown.
                        if (response != null && response.isSuccess()) {
                            ((AppCompatActivity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    boolean isGoPremiumDisplaying = false;
                                    if (!(AppDelegate.getFeaturedFeeds().isEmpty()) || ((AppDelegate.getInstance().getUserSelfPublishDetail().isCoinAccessLocking() &&
                                            !AppSession.getInstance().getObvoMexClient().isCoinsDisabled())) || (AppDelegate.getInstance().getUserSelfPublishDetail().isGamificationLevelLocking()
                                            && !AppSession.getInstance().getObvoMexClient().isCoinsDisabled()) || (!AppDelegate.getInstance().getSubscriptionLevelList().isEmpty()
                                            && AppDelegate.getInstance().getUserSelfPublishDetail().isSubscriptionLevelLocking()) || (!AppDelegate.getInstance().getSinglePurchasesList().isEmpty()
                                            && AppDelegate.getInstance().getUserSelfPublishDetail().isDigitalPurchaseLocking())) {
                                        isGoPremiumDisplaying = true;
                                    }

                                    BrightCoveRtmpBean brightCoveRtmpBean = (BrightCoveRtmpBean) response;
                                    brightCoveRtmpBean.setBroadCastType(broadCastType);
                                    if (isGoPremiumDisplaying) {
                                        SelfPublishOptionsDialog selfPublishOptionsDialog = new SelfPublishOptionsDialog(SelfPublishType.LIVE_VIDEO_CHAT_BRIGHT_COVE);
                                        selfPublishOptionsDialog.setBrightCoveRtmpBean(brightCoveRtmpBean);
                                        selfPublishOptionsDialog.show(((AppCompatActivity) context).getSupportFragmentManager(), SelfPublishOptionsDialog.TAG);
                                        dismiss();
                                    } else {
                                        SelfPublishAccessControlBean accessControlBean = new SelfPublishAccessControlBean();
                                        SocialPromotionDialog socialPromotionDialog = new SocialPromotionDialog(SelfPublishType.LIVE_VIDEO_CHAT_BRIGHT_COVE);
                                        socialPromotionDialog.setAccessControlBean(accessControlBean);
                                        socialPromotionDialog.setRtmpBean(brightCoveRtmpBean);
                                        socialPromotionDialog.show(((AppCompatActivity) context).getSupportFragmentManager(), SocialPromotionDialog.TAG);
                                        dismiss();
                                    }
                                }
                            });
                        } else {
                            ((AppCompatActivity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(context, R.string.vr_something_went_wrong, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                        ((AppCompatActivity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (loaderView != null) {
                                    loaderView.setVisibility(View.GONE);
                                }
                            }
                        });
                    } catch (Exception ex) {
                        // Any exception on the worker thread is logged, then the loader is hidden
                        // and an error is shown.
                        ex.printStackTrace();
                        // The error path posts through a main-looper Handler rather than the
                        // activity. It still runs when the failure was the AppCompatActivity cast
                        // itself.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (loaderView != null) {
                                    loaderView.setVisibility(View.GONE);
                                }
                                Toast.makeText(context, R.string.vr_something_went_wrong, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            });
            thread.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
