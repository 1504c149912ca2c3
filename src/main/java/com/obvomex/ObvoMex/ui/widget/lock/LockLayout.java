/*
 * Shows a lock badge, made of an icon and a text, on a feed card when the item needs a purchase or
 * access rights, and hides itself otherwise. Each constructor inflates the badge and starts
 * hidden. Callers then pass the item to checkLockCondition, which decides visibility and chooses
 * the locked or unlocked look. The show-text flag must be set before that call to have any effect.
 */
package com.obvomex.ObvoMex.ui.widget.lock;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.ui.widget.VipLockUnlockIcon;
import com.obvomex.ObvoMex.ui.widget.VipLockUnlockTextView;

public  class LockLayout extends LinearLayout {
    private Context mContext = null;
    private VipLockUnlockIcon lockIcon = null;
    private VipLockUnlockTextView lockText;
    /**
     * Only a false value is passed on to the text view; this class never passes true to it.
     */
    private boolean isShowLockText = true;

    public LockLayout(Context context, AttributeSet attrs,
                       int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public LockLayout(android.content.Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LockLayout(Context context) {
        super(context);
        initView(context);
    }

    public boolean isShowLockText() {
        return isShowLockText;
    }

    public void setShowLockText(boolean showLockText) {
        isShowLockText = showLockText;
    }

    private void initView(Context context) {
        setGravity(Gravity.BOTTOM);
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.mContext = context;
        addLockView();
        // The width is a third of the whole device display in pixels, not of the parent; a screen
        // 1080px wide gives 360px.
        int width = Resources.getSystem().getDisplayMetrics().widthPixels / 3;
        this.setLayoutParams(new LinearLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT));
    }

    private void addLockView() {
        // Inflated with attachToRoot false and then added, so the badge keeps the layout params
        // generated from its own XML.
        View lockView = LayoutInflater.from(mContext).inflate(R.layout.lock_icon_on_card, this, false);
        lockIcon = lockView.findViewById(R.id.img_locked_icon);
        lockText = lockView.findViewById(R.id.locked_text);
        this.addView(lockView);
        setVisibility(GONE);
    }


    public void checkLockCondition(NewsFeedItem newsFeedItem) {
        if (newsFeedItem != null) {
            //showing lock-icon and lock-text on only particular cards
            if (checkIfCardHasLocked(newsFeedItem)) {
                cardIsLocked();
                int unlockType = newsFeedItem.getUnlockType();
                if (lockIcon != null && lockText != null) {
                    // An unlock type of 0 shows the unlocked icon and text; any other value shows
                    // the locked ones. If either child view is missing, the layout is made visible
                    // but left unstyled.
                    if (unlockType == 0) {
                        lockIcon.setVipUnlockLockIcon();
                        if (!isShowLockText()) {
                            lockText.setShowLockText(false);
                        }
                        lockText.setVipUnlockedText();
                    } else {
                        lockIcon.setVipLockIcon();
                        if (!isShowLockText()) {
                            lockText.setShowLockText(false);
                        }
                        lockText.setVipLockedText();
                    }
                }
            } else {
                cardIsNotLocked();
            }
        } else {
            cardIsNotLocked();
        }
    }

    private void cardIsNotLocked() {
        setVisibility(View.GONE);
    }

    private void cardIsLocked() {
        setVisibility(View.VISIBLE);
    }


    /**
     * A card counts as locked when any one of these holds: a non-empty product id; web purchase
     * data marked available on web with a non-empty web product id; or access data with at least
     * one access level, a coin cost above zero, or at least one locked package plan. For example,
     * access with no levels, a coin cost of 0 and an empty plan list is not locked.
     */
    private boolean checkIfCardHasLocked(NewsFeedItem newsFeedItem) {
        if (!TextUtils.isEmpty(newsFeedItem.getProductId())) {
            return true;
        }
        if (newsFeedItem.getDigital_purchase_data() != null && newsFeedItem.getDigital_purchase_data().isAvailable_in_web() && !TextUtils.isEmpty(newsFeedItem.getWebProductId())) {
            return true;
        }
        return newsFeedItem.getAccess() != null && ((newsFeedItem.getAccess().getAccessLevels() != null && newsFeedItem.getAccess().getAccessLevels().size() > 0)
                || newsFeedItem.getAccess().getCoinAccessCost() > 0 || (newsFeedItem.getAccess().getLocked_package_plans() != null && newsFeedItem.getAccess().getLocked_package_plans().size() > 0));
    }
}
