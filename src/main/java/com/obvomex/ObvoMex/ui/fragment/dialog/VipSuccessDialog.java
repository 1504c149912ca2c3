/*
 * A non-cancelable success popup built like SubscriptionClaimedDialog: no title, a drawable
 * background, and a root as wide as the screen minus 20dp on each side. The check-mark image is
 * tinted, and the OK button is themed through ThemeUtils with the primary color read once in init.
 * Callers fill the title and description with the setters and must attach a done listener, since
 * neither back nor an outside touch closes it. Each constructor stores context before calling
 * init, which depends on it.
 */
package com.obvomex.ObvoMex.ui.fragment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ThemeUtils;

public class VipSuccessDialog extends Dialog {
    private Context context;
    private TextView tvOK;
    private TextView tvTitle;
    private TextView tvDescription;

    public VipSuccessDialog(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public VipSuccessDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        init();
    }

    protected VipSuccessDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        init();
    }

    private void init() {
        Window window = getWindow();
        // Requested before setContentView below; window features cannot be added after content is
        // set.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawable(context.getResources().getDrawable(
                R.drawable.vip_success_popup_bg));
        window.setBackgroundDrawableResource(R.drawable.vip_success_popup_bg);

        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.flags &= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);

        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.pupup_vip_success);

        // For example, a 1080px-wide screen where getPxFromDip(context, 20) returns 60 gives the
        // root a width of 1080 - 120 = 960px.
        int width = context.getResources().getDisplayMetrics().widthPixels - AppUtils.getPxFromDip(context, 20) * 2;
        View root = findViewById(R.id.parent_vip_success);
        ViewGroup.LayoutParams layoutParams = root.getLayoutParams();
        layoutParams.width = width;

        int color = AppUtils.getObvomexPrimaryColorCms(context);
        tvOK = (TextView) findViewById(R.id.d_ok_button);
        ImageView imgTick = (ImageView) findViewById(R.id.vip_ckecked_logo);
        tvTitle = (TextView) findViewById(R.id.d_confirm_title);
        tvDescription = (TextView) findViewById(R.id.d_confirm_desc);
        tvOK = (TextView) findViewById(R.id.d_ok_button);

        // The tint and the button background both use the color read once above, so both always
        // show the same shade.
        imgTick.setColorFilter(color);
        ThemeUtils.setviewBackgroundTheme(context, tvOK,
                0, 0, 0, 0, color);
    }

    /**
     * The only way to close this dialog, so callers must set it.
     */
    public void setOnDoneButtonClickListener(View.OnClickListener listener) {
        tvOK.setOnClickListener(listener);
    }

    /**
     * Writes into the layout's own title view, since the window was created without a title
     * feature.
     */
    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    /**
     * Overrides Dialog's resource-id version so it also fills the layout's title view rather than
     * the window title.
     */
    @Override
    public void setTitle(int resId) {
        tvTitle.setText(resId);
    }

    /**
     * Replaces the description text in the layout; one overload takes a string and the other a
     * string resource id.
     */
    public void setDescription(String description){
        tvDescription.setText(description);
    }

    public void setDescription(int resId){
        tvDescription.setText(resId);
    }
}
