/*
 * A label that shows either the locked or the unlocked VIP name from the session's subscription
 * controls, falling back to string resources, tinted with the primary color. The showLockText flag
 * decides whether either call shows the label or hides it. Construction always applies the locked
 * text while the flag is still true.
 */
package com.obvomex.ObvoMex.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ui.widget.base.BaseTextView;
import com.obvomex.ObvoMex.utils.AppUtils;

public class VipLockUnlockTextView extends BaseTextView {
	private Context mContext = null;
	/**
	 * Changing it has no visible effect until setVipLockedText or setVipUnlockedText is called
	 * again.
	 */
	private boolean isShowLockText = true;

	public boolean isShowLockText() {
		return isShowLockText;
	}

	public void setShowLockText(boolean showLockText) {
		isShowLockText = showLockText;
	}

	public VipLockUnlockTextView(Context context) {
        super(context);
        this.mContext = context;
        // Runs before any caller can change the flag, so a new view starts visible with the locked
        // text.
        setVipLockedText();
    }

    public VipLockUnlockTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        setVipLockedText();
    }

    public VipLockUnlockTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        setVipLockedText();
    }

	public void setVipLockedText() {
		if(isShowLockText()) {
			if (AppSession.getInstance().getObvoMexClient() != null && AppSession.getInstance().getObvoMexClient().getSubscription_controls() != null
					&& !TextUtils.isEmpty(AppSession.getInstance().getObvoMexClient().getSubscription_controls().getVip_access_name())) {
				setText(AppSession.getInstance().getObvoMexClient().getSubscription_controls().getVip_access_name());
			} else {
				setText(R.string.locked);
			}
			setTextColor(AppUtils.getObvomexPrimaryColorCms(mContext));
			setVisibility(VISIBLE);
		}
		else{
			// Hidden here; a later call with showLockText true makes the view visible again.
			setVisibility(GONE);
		}
	}
	public void setVipUnlockedText() {
			if(isShowLockText()) {
				// Same checks as setVipLockedText, but with the unlock name and R.string.unlocked
				// as the fallback.
				if (AppSession.getInstance().getObvoMexClient() != null && AppSession.getInstance().getObvoMexClient().getSubscription_controls() != null
						&& !TextUtils.isEmpty(AppSession.getInstance().getObvoMexClient().getSubscription_controls().getUnlock_vip_access_name())) {
					setText(AppSession.getInstance().getObvoMexClient().getSubscription_controls().getUnlock_vip_access_name());
				} else {
					setText(R.string.unlocked);
				}
				setTextColor(AppUtils.getObvomexPrimaryColorCms(mContext));
				setVisibility(VISIBLE);
			}
			else{
				setVisibility(GONE);
			}
		}
}
