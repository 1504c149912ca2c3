/*
 * Shows confirmation and information dialogs, plus a tooltip anchored to a view. The alert dialogs
 * are shown first and only then recolored: their buttons are fetched after show() and tinted with
 * the CMS primary color, and a null button is skipped. Each confirmation passes a single listener
 * to both buttons, so the listener tells them apart by the button index it receives.
 */
package com.obvomex.ObvoMex.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenchtose.tooltip.Tooltip;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ui.fragment.dialog.ButtonDialogFragment;
import com.obvomex.ObvoMex.ui.fragment.dialog.IDialogListener;

public class DialogUtils {

    /**
     * The listener gets BUTTON_POSITIVE for unfollow and BUTTON_NEGATIVE for cancel.
     */
    public static void showUnfollowAlert(Context context, String name, DialogInterface
            .OnClickListener onClickListener) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        // set title
        alertDialogBuilder.setTitle(R.string.client_name);

        // set dialog message
        alertDialogBuilder.setMessage(context.getString(R.string.unfollowing_alert_msg, name));
        AlertDialog followingAlertDialog = alertDialogBuilder.create();

        // The buttons are set on the created dialog rather than on the builder, which works
        // because show() has not been called yet.
        followingAlertDialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.unfollow_txt), onClickListener);
        followingAlertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.cancel), onClickListener);
        // Showing must come first, because getButton can return null before the dialog's views
        // exist.
        followingAlertDialog.show();

        Button btn = followingAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (btn != null) {
            btn.setTextColor(AppUtils.getObvomexPrimaryColorCms(context));
        }
        btn = followingAlertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (btn != null) {
            btn.setTextColor(AppUtils.getObvomexPrimaryColorCms(context));
        }
    }

    /**
     * setAllCaps(false) keeps the button labels in the case of their string resources.
     */
    public static void showIgnoreUserDialog(final Activity context, String fromUserName, DialogInterface.OnClickListener onClickListener) {

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.label_confer_ignore_user)
                .setMessage(context.getString(R.string.ignore_user_confirmation_msg, fromUserName))
                .setPositiveButton(context.getString(R.string.menu_ignore_user), onClickListener)
                .setNegativeButton(R.string.cancel, onClickListener).create();
        dialog.show();
        final Button posBtn = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if (posBtn != null) {
            posBtn.setTextColor(AppUtils.getObvomexPrimaryColorCms(context));
            posBtn.setAllCaps(false);
        }

        final Button negBtn = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        if (negBtn != null) {
            negBtn.setTextColor(AppUtils.getObvomexPrimaryColorCms(context));
            negBtn.setAllCaps(false);
        }
    }

    /**
     * Has no title; both buttons go to RemoveClickListener.
     */
    public static void showScheduleRemoveConfirmation(Context context, DialogInterface.OnClickListener RemoveClickListener) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        // set dialog message
        alertDialogBuilder.setMessage(R.string.msg_delete_schedule);
        AlertDialog followingAlertDialog = alertDialogBuilder.create();

        followingAlertDialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.remove_text)
                , RemoveClickListener);

        followingAlertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.cancel)
                , RemoveClickListener);

        followingAlertDialog.show();
        Button btn = followingAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (btn != null) {
            btn.setTextColor(AppUtils.getObvomexPrimaryColorCms(context));
        }
        btn = followingAlertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (btn != null) {
            btn.setTextColor(AppUtils.getObvomexPrimaryColorCms(context));
        }
    }

    /**
     * Uses the app's ButtonDialogFragment with the buttons keyed "ok" and "cancel" under the tag
     * "ButtonDialogFragment", and hands dialogListener to it.
     */
    public static void showForumGroupLeaveConformation(AppCompatActivity context, IDialogListener dialogListener) {
        ButtonDialogFragment.Builder deleteCommentAlert = new ButtonDialogFragment.Builder(context.getString(R.string.client_name), context.getString(R.string.message_leave_group), "ButtonDialogFragment");
        deleteCommentAlert.addButton("ok", context.getString(R.string.button_ok));
        deleteCommentAlert.addButton("cancel", context.getString(R.string.cancel));
        deleteCommentAlert.setListener(dialogListener).showDialog(context);
    }

    /**
     * Has no buttons, so the user closes it by cancelling.
     */
    public static void showDescriptionDialog(Context context,String description) {
        AlertDialog.Builder descriptionAlert = new AlertDialog.Builder(context);
        // set dialog message
        descriptionAlert.setMessage(description);
        descriptionAlert.setCancelable(true);
        descriptionAlert.create().show();
    }


    /**
     * The tooltip's gravity depends on the anchor's vertical position on screen. If its top is
     * below 0.75 of the display height the gravity is 1, otherwise 3. On a 2000 px display the
     * threshold is 1500: an anchor at 1600 gives 1 and one at 800 gives 3.
     */
    public static void showToolTip(Activity mActivity, View view, ViewGroup container, String description) {
        // Inflated with no parent, because the Tooltip builder places the view into container
        // itself.
        View layout = LayoutInflater.from(mActivity).inflate(R.layout.layout_tooltip, null, false);
        ((TextView) layout.findViewById(com.obvomex.RevoltSummit.R.id.tv_description)).setText(description);
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int halfHeight = (int) (0.75 * ((double) displayMetrics.heightPixels));
        int gravity = loc[1] > halfHeight ? 1 : 3;
        new Tooltip.Builder(mActivity).anchor(view, gravity).content(layout).into(container).withTip(new Tooltip.Tip(60, 40, -1)).cancelable(Boolean.valueOf(true)).show();
    }
}
