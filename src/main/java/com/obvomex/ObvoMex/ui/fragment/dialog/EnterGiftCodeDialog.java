/*
 * Lets the user type a gift code or a redemption code and checks it with the server through
 * RestContext. The constructor builds the window and views through init. Callers then set the
 * title, description, image and mode, and can also pass the user's current plan and package
 * detail. Apply runs checkGiftCode or checkRedemptionCode depending on isRedemptionCode. Each
 * shows a progress overlay; on success it stores the returned plan in PackageInformation, opens
 * GiveGiftSubscriptionActivity and dismisses, and on failure it shows the server's message under
 * the field, which any later edit hides again.
 */
package com.obvomex.ObvoMex.ui.fragment.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.CurrentPackagePlan;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.newsubscriptionflow.CheckGiftCodeResponse;
import com.obvomex.ObvoMex.api.model.response.newsubscriptionflow.SubscriptionPackagesDetail;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.ui.activity.newsubscriptionimpl.GiveGiftSubscriptionActivity;
import com.obvomex.ObvoMex.ui.activity.newsubscriptionimpl.PackageInformation;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.KeyBoard;
import com.obvomex.ObvoMex.utils.OnResultListener;

import org.json.JSONObject;

public class EnterGiftCodeDialog extends Dialog implements View.OnClickListener {

    private TextView tvTitle, tvDescription;
    private TextView tvErrorText;
    private EditText etCode;
    private TextView tvApply;
    private ImageView ivGiftImage;
    private Context context;
    private static final String CURRUNT_PLAN = "currentPlan";
    private static final String PACKAGES = "packages";
    private CurrentPackagePlan currentPlan;
    /**
     * Chooses the hint and which check Apply runs; it stays false until setRedemptionCode(true) is
     * called.
     */
    private boolean isRedemptionCode;
    private static int INVALID_REQUEST_CODE = 404;
    private static int PACKAGE_REMOVED_CODE = 409;
    /**
     * Optional; it is forwarded to the next screen as a bundle only when it has been set.
     */
    private SubscriptionPackagesDetail subscriptionPackagesDetail = null;
    private FrameLayout flProgressBar;

    public EnterGiftCodeDialog(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public EnterGiftCodeDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        init();
    }

    public EnterGiftCodeDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener listener) {
        super(context, cancelable, listener);
        this.context = context;
        init();
    }

    private void init() {
        Window window = getWindow();
        // requestFeature must run before setContentView below, or Android throws when content
        // already exists.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.vip_success_popup_bg));
        window.setBackgroundDrawableResource(R.drawable.vip_success_popup_bg);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        // This is a bitwise OR. It adds FLAG_DIM_BEHIND and keeps every flag that was already
        // set.
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        // The height fills the screen, while the width comes from the root layout sized below,
        // because the window only wraps its content.
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        // The dialog can't be closed by back or an outside tap, so the close button is the only
        // way out before a successful check.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_enter_gift_code);
        // The screen width minus twice AppUtils.getPxFromDip(context, 20); for example, if that
        // call returns 60 on a 1080 px wide screen, the width is 1080 - 120 = 960.
        int dialogMaxWidth = context.getResources().getDisplayMetrics().widthPixels - AppUtils.getPxFromDip(context, 20) * 2;

        // This is set after setContentView so the view exists; with WRAP_CONTENT on the window,
        // this width becomes the dialog's width.
        findViewById(R.id.root_layout).getLayoutParams().width = dialogMaxWidth;
        tvTitle = findViewById(com.obvomex.RevoltSummit.R.id.tv_title);
        ConstraintLayout btnClose = findViewById(R.id.btn_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tvDescription = findViewById(com.obvomex.RevoltSummit.R.id.tv_description);
        tvApply = findViewById(R.id.tv_apply);
        tvErrorText = findViewById(R.id.tv_giftCodeError);
        etCode = findViewById(R.id.et_gift_code);
        // This runs inside the constructor, so isRedemptionCode is still false here and the
        // gift-code hint is shown until setRedemptionCode changes it.
        if (isRedemptionCode) {
            etCode.setHint(R.string.enter_redemption_code);
        } else {
            etCode.setHint(R.string.enter_gift_code);
        }
        ivGiftImage = findViewById(R.id.iv_gift_icon);
        flProgressBar=findViewById(R.id.fl_progressBarLayout);

        tvApply.setBackgroundColor(AppUtils.getObvomexPrimaryColorCms(context));
        tvApply.setOnClickListener(this);
        // Any edit hides the error. INVISIBLE keeps its space, so the layout does not shift when
        // the error comes and goes.
        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                tvErrorText.setVisibility(View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    public void setDialogTitle(String title) {
        tvTitle.setText(title);
    }

    public void setDialogTitle(int titleResId) {
        tvTitle.setText(titleResId);
    }

    public void setDescription(String description) {
        tvDescription.setText(description);
    }

    public void setDescription(int descriptionId) {
        tvDescription.setText(descriptionId);
    }

    public void setImageUrl(String imageUrl) {
        Glide.with(context)
                .load(imageUrl)
                .into(ivGiftImage);
    }
    /**
     * Updates the hint at once, because init has already created etCode by the time a caller can
     * reach this.
     */
    public void setRedemptionCode(boolean isRedemptionCode){
        this.isRedemptionCode=isRedemptionCode;
        if(etCode!=null){
            if (isRedemptionCode) {
                etCode.setHint(R.string.enter_redemption_code);
            } else {
                etCode.setHint(R.string.enter_gift_code);
            }
        }

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only tv_apply uses this listener; the close button has its own.
        if (id == R.id.tv_apply) {
            if(isRedemptionCode)
                checkRedemptionCode();
            else
                checkGiftCode();
        }
    }

    private void startProgress() {
        flProgressBar.setVisibility(View.VISIBLE);
        // The dialog stays non-cancelable both during and after a request, so a pending check
        // can't be interrupted by back or an outside tap.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private void stopProgress() {
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        flProgressBar.setVisibility(View.INVISIBLE);
    }
    /**
     * Optional; when set, it is passed as a bundle under "currentPlan" to the activity opened
     * after a successful check.
     */
    public void setUserCurrentPlan(CurrentPackagePlan currentPlan){
        this.currentPlan=currentPlan;
    }
    public void setSubscriptionDetail(SubscriptionPackagesDetail subscriptionPackagesDetail){
        this.subscriptionPackagesDetail=subscriptionPackagesDetail;
    }
    private void checkRedemptionCode() {
        String mCode = etCode.getText().toString();
        if (mCode.isEmpty()) {
            showErrorMessage("Field cant not be empty");
            return;
        }
        // The context must be an Activity, or this cast throws ClassCastException.
        KeyBoard.hide((Activity) context);
        startProgress();
        // The callback first hides the progress overlay, then either shows the error or hands the
        // validated plan to the next screen.
        RestContext.checkRedemptionCode(mCode, new OnResultListener<Response>() {
            @Override
            public void onResult(Response response) {
                stopProgress();
                if (!response.isSuccess()) {
                    showErrorMessage(getErrorMessage(response));
                } else {
                    // A successful response is treated as a CheckGiftCodeResponse; any other type
                    // would throw here.
                    CheckGiftCodeResponse checkGiftCodeResponse = (CheckGiftCodeResponse) response;
                    PackageInformation.getInstance().setPackagePlan(checkGiftCodeResponse.getPackagePlan());
                    Intent intent = new Intent(context, GiveGiftSubscriptionActivity.class);
                    // Purchase type 3 marks the redemption path, and 2 marks the gift path below.
                    // The two paths also differ in passing "redemption_code" instead of
                    // "gift_code".
                    intent.putExtra("purchase_type", 3);
                    intent.putExtra("package_plans", checkGiftCodeResponse.getPackagePlan());
                    if(currentPlan!=null){
                        intent.putExtra(CURRUNT_PLAN,currentPlan.toBundle());
                    }
                    intent.putExtra("subscription_type", checkGiftCodeResponse.getSubscriptionType());
                    intent.putExtra("redemption_code", checkGiftCodeResponse.getRedemptionCode());
                    if(subscriptionPackagesDetail!=null){
                        intent.putExtra(PACKAGES, subscriptionPackagesDetail.toBundle());
                    }
                    context.startActivity(intent);
                    // Dismissed only after startActivity, so a failed check keeps the dialog open
                    // so the user can retry.
                    dismiss();
                }
            }
        });
    }

    private void checkGiftCode() {
        String mCode = etCode.getText().toString();
        if (TextUtils.isEmpty(mCode)) {
            showErrorMessage("Field can not be empty");
            return;
        }
        KeyBoard.hide((Activity) context);
        startProgress();
        RestContext.checkGiftCode(mCode, new OnResultListener<Response>() {
            @Override
            public void onResult(Response response) {
                stopProgress();

                if (!response.isSuccess()) {
                    showErrorMessage(getErrorMessage(response));
                } else {
                    CheckGiftCodeResponse checkGiftCodeResponse = (CheckGiftCodeResponse) response;
                    PackageInformation.getInstance().setPackagePlan(checkGiftCodeResponse.getPackagePlan());
                    Intent intent = new Intent(context, GiveGiftSubscriptionActivity.class);
                    intent.putExtra("purchase_type", 2);
                    intent.putExtra("package_plans", checkGiftCodeResponse.getPackagePlan());
                    if(currentPlan!=null){
                        intent.putExtra(CURRUNT_PLAN,currentPlan.toBundle());
                    }
                    if(subscriptionPackagesDetail!=null){
                        intent.putExtra(PACKAGES, subscriptionPackagesDetail.toBundle());
                    }
                    intent.putExtra("subscription_type", checkGiftCodeResponse.getSubscriptionType());
                    intent.putExtra("gift_code", checkGiftCodeResponse.getGiftCode());
                    context.startActivity(intent);
                    dismiss();
                }
            }
        });

    }

    /**
     * Reads the error body as JSON and returns its "message" field. For example, {"message":"Code
     * expired"} gives "Code expired", while a null error, non-JSON text or a missing key all end
     * in "Error".
     */
    private String getErrorMessage(Response response) {
        try {
            JSONObject jsonObject = new JSONObject(response.getRestError().getErrorMsg());
            return jsonObject.getString("message");
        } catch (Exception exception) {
            // Unparseable error body: fall back to a generic message
        }
        return "Error";
    }

    private void showErrorMessage(String msg) {
        tvErrorText.setText(msg);
        tvErrorText.setVisibility(View.VISIBLE);
    }

}
