/*
 * Offers a package upgrade or downgrade for a digital purchase and, when the user accepts, opens
 * the credit card screen with the purchase details. Both dialogs are built the same way from the
 * bean's DigitalPurchase texts, with a Cancel and a Proceed button. Choosing Proceed calls
 * openCreditCardActivity, and any other action only ends the dialog. All three working methods are
 * static, so the lazily created instance from getPackageUpgradeDownHandler carries no state.
 */
package com.obvomex.ObvoMex.utils;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.request.TicketPurchaseRequest;
import com.obvomex.ObvoMex.api.model.response.obvomex.AccessControlBean;
import com.obvomex.ObvoMex.ui.activity.AddCreditCardActivity;
import com.obvomex.ObvoMex.ui.fragment.dialog.ButtonDialogFragment;
import com.obvomex.ObvoMex.ui.fragment.dialog.IDialogListener;

public class PackageUpgradeDownHandler {


    private static PackageUpgradeDownHandler packageUpgradeDownHandler;

    private PackageUpgradeDownHandler() {
    }

    public static PackageUpgradeDownHandler getPackageUpgradeDownHandler() {
        return packageUpgradeDownHandler == null ? (packageUpgradeDownHandler = new PackageUpgradeDownHandler()) : packageUpgradeDownHandler;
    }


    /**
     * Skips a null or destroyed activity, then builds and shows the dialog inside runOnUiThread,
     * so it can be called from a background thread; the downgrade variant below builds it on the
     * calling thread.
     */
    public static void showUpgradePackageDialogue(FragmentActivity fragmentActivity, AccessControlBean accessControlBean) {
        if (fragmentActivity != null && !fragmentActivity.isDestroyed())
            fragmentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ButtonDialogFragment.Builder builder = new ButtonDialogFragment.Builder(accessControlBean.getDigitalPurchase().getPackage_upgrade_title_label(),
                            accessControlBean.getDigitalPurchase().getPackage_upgrade_description_text(), "ButtonDialogFragment");
                    builder.addButton("Cancel", fragmentActivity.getString(R.string.cancel_btn_text));
                    builder.addButton("Proceed", "Proceed");
                    builder.setListener(new IDialogListener() {
                        @Override
                        public void onDialogAction(String dialogTag, String actionType) {
                            // Action types are compared ignoring case, so only Proceed leads to
                            // payment; Cancel or any other action does nothing here.
                            if (actionType.equalsIgnoreCase("Proceed"))
                                openCreditCardActivity(fragmentActivity, accessControlBean);
                        }
                    });
                    builder.showDialog(fragmentActivity);
                }
            });
    }

    public static void showDownGradePackageDialogue(FragmentActivity fragmentActivity, AccessControlBean accessControlBean) {
        if (fragmentActivity != null && !fragmentActivity.isDestroyed()) {
            ButtonDialogFragment.Builder builder = new ButtonDialogFragment.Builder(accessControlBean.getDigitalPurchase().getPackage_downgrade_title_label(),
                    accessControlBean.getDigitalPurchase().getPackage_downgrade_description_text(), "ButtonDialogFragment");
            builder.addButton("Cancel", fragmentActivity.getString(R.string.cancel_btn_text));
            builder.addButton("Proceed", "Proceed");
            builder.setListener(new IDialogListener() {
                @Override
                public void onDialogAction(String dialogTag, String actionType) {
                    if (actionType.equalsIgnoreCase("Proceed"))
                        openCreditCardActivity(fragmentActivity, accessControlBean);
                }
            });
            builder.showDialog(fragmentActivity);
        }
    }


    /**
     * Does nothing unless the bean and its DigitalPurchase are present. The purchase request
     * carries only the DigitalPurchase, and is_from_digital_purchase marks how the card screen was
     * opened.
     */
    public static void openCreditCardActivity(FragmentActivity fragmentActivity, AccessControlBean accessControlBean) {
        TicketPurchaseRequest purchaseRequest = new TicketPurchaseRequest();
        if (accessControlBean != null && accessControlBean.getDigitalPurchase() != null) {
            Bundle bundle = new Bundle();
            purchaseRequest.setDigitalPurchase(accessControlBean.getDigitalPurchase());
            Intent intent = new Intent(fragmentActivity, AddCreditCardActivity.class);
            bundle.putParcelable("purchase_ticket_req", purchaseRequest);
            bundle.putBoolean("is_from_digital_purchase", true);
            // Optional extras are added only when non-empty. The bean's content id goes under
            // "feed_id" and its item id under "content_id", so the receiving screen must read them
            // by these keys.
            if (!TextUtils.isEmpty(accessControlBean.getContent_id()))
                bundle.putString("feed_id", accessControlBean.getContent_id());
            if (!TextUtils.isEmpty(accessControlBean.getTitle()))
                bundle.putString("news_feed_title", accessControlBean.getTitle());
            if (!TextUtils.isEmpty(accessControlBean.getItemId()))
                bundle.putString("content_id", accessControlBean.getItemId());

            intent.putExtras(bundle);
            // Request code 5 identifies this launch when its result returns to the activity's
            // onActivityResult.
            fragmentActivity.startActivityForResult(intent, 5);

        }
    }

}
