/*
 * Decides whether a news feed item may be played and, when it is locked, starts the matching
 * unlock flow through dialogs and callbacks on an AvpUnlockListener. userHasAccess is the entry
 * point: it returns true when the skip flag is set or the unlock type matches none of its cases,
 * and otherwise false, optionally opening a DialogActivity, a user level unlock or the coin dialog
 * built by unlockCoinCard. That coin dialog compares the item's coin cost with the session user's
 * balance and shows either a shortfall notice or a spend confirmation. Both methods read the
 * shared AppSession for the user and client settings.
 */
package com.obvomex.ObvoMex.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.Constants;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.obvomex.AccessControlBean;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.listeners.AvpUnlockListener;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.ui.activity.DialogActivity;
import com.obvomex.ObvoMex.ui.activity.ProfileActivity;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;

import java.text.NumberFormat;

public class AvpUnlockUtils {

    /**
     * Single shared instance kept in a static field, created lazily by getAvpUtils.
     */
    private static AvpUnlockUtils avpUtils;

    /**
     * Creates the instance on the first call and returns that same object on every later call;
     * userHasAccess reaches unlockCoinCard through it.
     */
    public static AvpUnlockUtils getAvpUtils() {
        if (avpUtils == null) {
            avpUtils = new AvpUnlockUtils();
        }
        return avpUtils;
    }
    /**
     * Shows a coin unlock dialog for item; shouldPlayNext decides whether dismissing without
     * unlocking tells the listener to advance to the next item.
     */
    public void unlockCoinCard(Activity context,
                                      NewsFeedItem item,
                                      AvpUnlockListener avpUnlockListener,
                                      boolean shouldPlayNext) {

        // Currency label: the lower-cased string resource by default, replaced by the client's
        // coins name, used without lower-casing, when a client exists and that name is not blank.
        String coinsName = context.getString(R.string.label_coins).toLowerCase();
        if (AppSession.getInstance().getObvoMexClient() != null && !StringUtils.isBlank(AppSession.getInstance().getObvoMexClient().getCoins_name()))
            coinsName = AppSession.getInstance().getObvoMexClient().getCoins_name();

        MainUser mainUser = AppSession.getInstance().getMainUser();
        AlertDialog dialog;
        // Strict comparison: a cost of 50 against a balance of 30 takes the shortfall branch,
        // while a cost equal to the balance, say 30 and 30, goes to the spend confirmation.
        if (item.getAccess().getCoinAccessCost() > mainUser.getCoinBalance()) {
            //If not enough coins to buy
            final boolean canPurchaseCoins = AppSession.getInstance().getObvoMexClient().canPurchaseCoins();
            // The purchase-allowed message takes the coins name once; the purchase-disabled
            // message takes it twice.
            String warningMessage = AppSession.getInstance().getObvoMexClient().canPurchaseCoins() ?
                    context.getString(R.string.warning_msg_not_enough_coins, coinsName) :
                    context.getString(R.string.warning_msg_not_enough_coins_purchase_disabled, coinsName, coinsName);

            // The dialog is shown in portrait; only the Cancel handlers below set the requested
            // orientation back to unspecified.
            avpUnlockListener.updateOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, true);
            AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(warningMessage)
                    .setNeutralButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // OK opens ProfileActivity with the show_purchase_coin action when
                            // coins can be bought; otherwise it only advances playback if
                            // shouldPlayNext is set.
                            if (canPurchaseCoins) {
                                Intent profileIntent = new Intent(context, ProfileActivity.class);
                                profileIntent.setAction("show_purchase_coin");
                                context.startActivity(profileIntent);
                            } else {
                                if (shouldPlayNext) {
                                    avpUnlockListener.updateOnPlayNext();
                                }
                            }
                        }
                    });
            // Cancel is added only when purchase is possible, so with purchase disabled the dialog
            // offers OK alone.
            if (canPurchaseCoins) {
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                        if (shouldPlayNext) {
                            avpUnlockListener.updateOnPlayNext();
                        }
                    }
                });
            }
            dialog = builder.create();
            dialog.show();
            // getButton comes after show because the buttons exist only once the dialog is shown;
            // -3 and -2 are the neutral and negative ids, and the null check covers a dialog built
            // without Cancel.
            Button bnButton = dialog.getButton(-3);
            if (bnButton != null) {
                bnButton.setTextColor(AppUtils.getObvomexPrimaryColorCms(context));
            }
            Button negButton = dialog.getButton(-2);
            if (negButton != null) {
                negButton.setTextColor(AppUtils.getObvomexPrimaryColorCms(context));
            }

        } else {
            //If enough coins to buy, Show alert "Spending # coins..."
            avpUnlockListener.updateOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, true);
            // The cost goes through the default locale's NumberFormat, so 1500 shows as 1,500 in
            // an English locale.
            dialog = new AlertDialog.Builder(context).setMessage(context.getString(R.string.warning_msg_spent_coins, NumberFormat.getInstance().format(item.getAccess().getCoinAccessCost()), coinsName))
                    .setNeutralButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Confirming hands the item to the listener to unlock it; no
                            // orientation reset or play-next happens here.
                            avpUnlockListener.updateRequestUnlockCard(item);
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Cancel releases the portrait lock and, if asked, moves playback on
                            // without spending coins.
                            context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                            if (shouldPlayNext) {
                                avpUnlockListener.updateOnPlayNext();
                            }
                        }
                    })
                    .create();
            dialog.show();
            Button bnButton = dialog.getButton(-3);
            if (bnButton != null) {
                bnButton.setTextColor(AppUtils.getObvomexPrimaryColorCms(context));
            }
            Button negButton = dialog.getButton(-2);
            if (negButton != null) {
                negButton.setTextColor(AppUtils.getObvomexPrimaryColorCms(context));
            }
        }
        // Runs for both branches, after the chosen dialog is already showing.
        avpUnlockListener.updateSetTimerOnAlert(dialog, true);
    }
    /**
     * Returns true if the user has access to watch the content, otherwise false
     */
    public boolean userHasAccess(BaseActivity context,
                                 NewsFeedItem item,
                                 NewsFeedItem playlistCurrentItem,
                                 boolean checkCallerId,
                                 AvpUnlockListener avpUnlockListener,
                                 boolean shouldPlayNext,String pendingVideoId) {
        // With this flag on, every item counts as accessible and nothing below runs, not even
        // clearing the saved item.
        if (Constants.ENABLE_SKIP_LOGIN_AND_REGISTRATION) {
            return true;
        }
        try{
            // The saved news feed item is cleared on every check, before the unlock type is read,
            // locked or not.
            SharedPref.getInstance(context).removeSavedNewsFeedItem();

            Bundle bundle = new Bundle();
            // fromPlayer goes into the DialogActivity extras; cases 1 and 3 open no DialogActivity
            // and leave this bundle unused.
            bundle.putBoolean("fromPlayer", true);

            // Listed unlock types are locked and return false; any other value falls through to
            // the pending video check and returns true.
            switch (item.getUnlockType()) {
                case 2:
                case 8:
                    // Prompts appear only when checkCallerId is set and checkGuestUserWithWarning
                    // returns true; with checkCallerId false the method still reports no access,
                    // showing nothing.
                    if (checkCallerId && context.checkGuestUserWithWarning()) {
                        bundle.putParcelable("access_control_bean", AccessControlBean.from(item));
                        new DialogActivity.Builder(context)
                                .vipPopUpType(AppSession.getInstance().getMainUser().isObvoMexVip())
                                .dimBackground(true)
                                .withExtras(bundle)
                                .enableCloseButton(true).show();
                        avpUnlockListener.updateOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, true);
                    }
                    return false;
                case 1:
                    if (checkCallerId && context.checkGuestUserWithWarning()) {
                        AvpUnlockUtils.getAvpUtils().unlockCoinCard(context, item, avpUnlockListener, shouldPlayNext);
                    }
                    return false;
                case 3:
                    if (checkCallerId && context.checkGuestUserWithWarning()) {
                        ContentAccessUtil.unlockUserLevelCard(context, AccessControlBean.from(item));
                    }
                    return false;
                case 4:
                case 7:
                    if (checkCallerId && context.checkGuestUserWithWarning()) {
                        // Portrait is requested before the DialogActivity starts here, whereas
                        // types 2 and 8 request it after.
                        avpUnlockListener.updateOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, true);
                        bundle.putParcelable("access_control_bean", AccessControlBean.from(item));
                        new DialogActivity.Builder(context)
                                .vipPopUpType(AppSession.getInstance().getMainUser().isObvoMexVip())
                                .dimBackground(true)
                                .withExtras(bundle)
                                .enableCloseButton(true).show();
                    }
                    return false;

            }
            // When a non-blank pendingVideoId differs from the current playlist item's id, the
            // listener gets a false parent id status; playlistCurrentItem is read only when
            // pendingVideoId is non-blank.
            if((!StringUtils.isBlank(pendingVideoId)&& !playlistCurrentItem.getId().equals(pendingVideoId))){
                avpUnlockListener.updateParentIdStatus(false);
            }
            return true;
        }catch(Exception e){
         // Any exception raised while checking is logged and the method answers false.
         AndroidLogger.logException(e.getMessage());
        }
        return false;
    }
}
