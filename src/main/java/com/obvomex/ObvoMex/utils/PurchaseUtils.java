package com.obvomex.ObvoMex.utils;

import android.text.TextUtils;

import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.dao.PurchaseDetails;
import com.obvomex.ObvoMex.listeners.GetPurchasesCallback;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;

/**
 * Finds a Play purchase the server doesn't know of yet: a VIP subscription whose token was kept
 * on this device (SharedPref) while the user is not VIP on the server.
 */
public class PurchaseUtils {

    private final BaseActivity activity;

    public PurchaseUtils(BaseActivity activity) {
        this.activity = activity;
    }

    /** The callback hears the unreported purchase, or null when there is none. */
    public void getUserPurchases(GetPurchasesCallback callback) {
        SharedPref prefs = SharedPref.getInstance(activity);
        String token = prefs.getIAPPurchaseToken();
        MainUser user = AppSession.getInstance().getMainUser();
        if (TextUtils.isEmpty(token) || (user != null && user.isObvoMexVip())) {
            callback.gotPurchasesInformationCallback(null);
            return;
        }
        int type = prefs.getIAPSubscriptionType();
        String sku = activity.getString(type == 2 ? R.string.IAP_VIP_YEARLY : R.string.IAP_VIP_MONTHLY);
        callback.gotPurchasesInformationCallback(new PurchaseDetails(token, type, sku, 0));
    }
}
