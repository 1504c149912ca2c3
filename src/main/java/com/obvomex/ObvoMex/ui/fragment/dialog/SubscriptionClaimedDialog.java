/*
 * A non-cancelable popup that shows the claimed-subscription layout with a drawable window
 * background and no title. Its root is as wide as the screen minus 20dp on each side. Every
 * constructor stores the context before calling init, because init reads resources and display
 * metrics through it. Because the dialog cannot be cancelled, the listener a caller sets through
 * setOnOkButtonClickListener is its only way out.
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
import android.widget.TextView;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.utils.AppUtils;

public class SubscriptionClaimedDialog extends Dialog {

    private Context context;
    private TextView tvOk;

    public SubscriptionClaimedDialog(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public SubscriptionClaimedDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        init();
    }

    protected SubscriptionClaimedDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        init();
    }

    private void init() {
        Window window = getWindow();
        // Must come before setContentView later in init, since window features cannot be requested
        // once content exists.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawable(context.getResources().getDrawable(
                R.drawable.vip_successfully_claimed_bg));
        window.setBackgroundDrawableResource(R.drawable.vip_successfully_claimed_bg);

        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.flags &= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);

        // Back presses and outside touches are both ignored, so closing depends on the OK
        // listener.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_successfully_claimed);

        // Screen width minus twice AppUtils.getPxFromDip(context, 20); for example, a 1080px-wide
        // screen where that call returns 60 gives a root width of 960px.
        int width = context.getResources().getDisplayMetrics().widthPixels - AppUtils.getPxFromDip(context, 20) * 2;
        View root = findViewById(R.id.root);
        ViewGroup.LayoutParams layoutParams = root.getLayoutParams();
        layoutParams.width = width;

        tvOk = (TextView) findViewById(R.id.tv_ok);
        // The OK button takes the primary color fetched at construction time and is not updated
        // afterwards.
        tvOk.setBackgroundColor(AppUtils.getObvomexPrimaryColorCms(context));
    }

    /**
     * Call after construction; until a listener is set, tapping OK does nothing and the dialog
     * cannot be closed.
     */
    public void setOnOkButtonClickListener(View.OnClickListener listener) {
        tvOk.setOnClickListener(listener);
    }
}
