/*
 * A label for VIP-locked content. On construction it applies Roboto Medium from the app assets and
 * sets its text once: the VIP access name from the session's subscription controls, or the locked
 * string otherwise.
 */
package com.obvomex.ObvoMex.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ui.widget.base.BaseTextView;
import com.obvomex.ObvoMex.utils.AppUtils;

public class VipLockRobotoMediumTextView extends BaseTextView {
	private Context mContext = null;

	public VipLockRobotoMediumTextView(Context context) {
        super(context);
        this.mContext = context;
        init();
        setVipLockedText();
    }

    public VipLockRobotoMediumTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
        setVipLockedText();
    }

    public VipLockRobotoMediumTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        init();
        setVipLockedText();
    }

    private void setVipLockedText() {
		// Each step of the session chain is checked for null, and an empty name also falls back to
		// the string resource.
		if(AppSession.getInstance().getObvoMexClient()!=null && AppSession.getInstance().getObvoMexClient().getSubscription_controls()!=null
				&& !TextUtils.isEmpty(AppSession.getInstance().getObvoMexClient().getSubscription_controls().getVip_access_name())){
			setText(AppSession.getInstance().getObvoMexClient().getSubscription_controls().getVip_access_name());
		}else{
			setText(R.string.locked);
		}
		// A primary color of zero leaves the current text color in place.
		if(AppUtils.getObvomexPrimaryColorCms(getContext())!=0){
			setTextColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
		}
	}

    private void init() {
        // In edit mode, as in the layout preview, the font asset is not loaded.
        if (!isInEditMode()) {
            Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "font/Roboto-Medium.ttf");
            setTypeface(tf);
        }
    }
}
