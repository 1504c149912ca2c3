/*
 * An image view that shows the locked or unlocked VIP icon when asked; nothing is set at
 * construction. Each method loads the icon URL from the session's subscription controls with
 * Glide. It uses a bundled drawable when the URL is missing or empty, or when the load fails, and
 * then tints the view with the primary color.
 */
package com.obvomex.ObvoMex.ui.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.core.content.res.ResourcesCompat;

import com.bumptech.glide.Glide;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.utils.AppUtils;

public class VipLockUnlockIcon extends ImageView {
	private Context mContext = null;

	public VipLockUnlockIcon(Context context) {
        super(context);
        this.mContext = context;
    }

    public VipLockUnlockIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public VipLockUnlockIcon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
    }

    public void setVipLockIcon(){
		if(AppSession.getInstance().getObvoMexClient()!=null && AppSession.getInstance().getObvoMexClient().getSubscription_controls()!=null
				&& !TextUtils.isEmpty(AppSession.getInstance().getObvoMexClient().getSubscription_controls().getVip_access_small_icon())){
			// Glide loads asynchronously, and its error drawable covers a failed download.
			Glide.with(mContext).load(AppSession.getInstance().getObvoMexClient().getSubscription_controls().getVip_access_small_icon()).error(R.drawable.ic_locked).fitCenter().into(this);
        }else{
			// Used when the session, its subscription controls or the URL is missing.
			setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_locked, null));
		}
		// SRC_IN keeps the icon's shape and replaces its colors with the primary color, so remote
		// and bundled icons look alike.
		setColorFilter(AppUtils.getObvomexPrimaryColorCms(mContext), PorterDuff.Mode.SRC_IN);
	}

	public void setVipUnlockLockIcon(){
		if(AppSession.getInstance().getObvoMexClient()!=null && AppSession.getInstance().getObvoMexClient().getSubscription_controls()!=null
				&& !TextUtils.isEmpty(AppSession.getInstance().getObvoMexClient().getSubscription_controls().getUnlock_vip_access_icon())){
			Glide.with(mContext).load(AppSession.getInstance().getObvoMexClient().getSubscription_controls().getUnlock_vip_access_icon()).fitCenter().error(R.drawable.ic_unlocked).into(this);
		}else{
			setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_unlocked, null));
		}
		setColorFilter(AppUtils.getObvomexPrimaryColorCms(mContext), PorterDuff.Mode.SRC_IN);

	}
}
