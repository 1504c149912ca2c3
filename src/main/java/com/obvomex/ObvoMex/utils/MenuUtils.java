/*
 * Static helpers that put custom action views on toolbar menu items and keep their badges current.
 * Each setXBadgeView method inflates a layout into a MenuItem's action view, tints its icon
 * through AppUtils and forwards taps on that view to the activity's menu handling. The count and
 * visibility methods later look up the badge inside that same action view. A badge update must
 * therefore run after the matching setter has installed the layout; otherwise getActionView
 * returns null and the update silently returns. Cart counts come from the shared AppSession user,
 * and the other counts come from the caller.
 */
package com.obvomex.ObvoMex.utils;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.MenuItemCompat;

import com.bumptech.glide.Glide;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.MainUser;

public class MenuUtils {

    private MenuUtils() {
    }

    /**
     * Shows the unread count on the notification_count text inside the item's action view, capped
     * for display: 42 shows "42", 150 shows "99+", and 0 or any negative value hides the badge. A
     * null item or an item without an action view is ignored.
     */
    public static void setNotificationCount(MenuItem menuMessages, int unReadCount) {
        if (menuMessages == null)
            return;
        final View actionView = menuMessages.getActionView();
        if (actionView == null)
            return;
        final TextView tvNotificationCount = actionView.findViewById(R.id.notification_count);
        if (unReadCount > 0) {
            tvNotificationCount.setVisibility(View.VISIBLE);
            if (unReadCount < 100)
                tvNotificationCount.setText(String.valueOf(unReadCount));
            else tvNotificationCount.setText("99+");
        } else {
            tvNotificationCount.setVisibility(View.GONE);
        }
    }

    public static void setBadgeView(Activity activity, MenuItem menuItem) {
        MenuItemCompat.setActionView(menuItem, R.layout.action_bar_notification_icon);
        View actionView = menuItem.getActionView();
        ImageView imgBell = actionView.findViewById(R.id.imgBell);
        AppUtils.changeHeaderImageViewTintColor(activity, imgBell);
        // Taps on a custom action view are not delivered as a normal menu click, so the tap is
        // routed to onMenuItemSelected by hand, with feature id 0, to reach the activity's usual
        // item handling.
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onMenuItemSelected(0, menuItem);
            }
        });
    }

    public static void setDMBadgeView(Activity activity, MenuItem menuItem) {
        if (menuItem == null) {
            return;
        }

        MenuItemCompat.setActionView(menuItem, R.layout.action_bar_dm_notification_icon);
        View actionView = menuItem.getActionView();
        ImageView dmIcon = actionView.findViewById(R.id.imgDM);

        ImageView notificationBadge = actionView.findViewById(R.id.notification_badge);
        // The dot badge is tinted with the CMS primary color using SRC_IN, so only its opaque
        // pixels take the color and its shape is kept.
        notificationBadge.setColorFilter(AppUtils.getObvomexPrimaryColorCms(activity), PorterDuff.Mode.SRC_IN);
        dmIcon.setImageDrawable(AppUtils.getScaledRectangleBitmap(activity, R.drawable.dm_icon));
        AppUtils.changeHeaderImageViewTintColor(activity, dmIcon);
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onMenuItemSelected(0, menuItem);
            }

        });
    }


    public static void setCartBadgeView(Activity activity, MenuItem menuItem) {
        if (menuItem == null) {
            return;
        }

        MenuItemCompat.setActionView(menuItem, R.layout.action_bar_cart_notification_icon);
        View actionView = menuItem.getActionView();
        ImageView cartBgImv = actionView.findViewById(R.id.cartIcon);
        TextView notification_badge = actionView.findViewById(R.id.notification_badge);


        // The cart icon is loaded only when the session has a client with a shopping cart;
        // otherwise the layout's own image stays, and the tint below is applied either way.
        if (AppSession.getInstance().getObvoMexClient() != null &&
                AppSession.getInstance().getObvoMexClient().getShopping_cart() != null) {
            Glide.with(activity).load(AppSession.getInstance().getObvoMexClient().getShopping_cart().getCart_icon()).into(cartBgImv);
        }
        AppUtils.changeHeaderImageViewTintColor(activity, cartBgImv);
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onMenuItemSelected(0, menuItem);
            }

        });
    }

    /**
     * Shows the DM dot when unreadCount is above zero and hides it for zero or less; no number is
     * displayed, only the ImageView's visibility changes.
     */
    public static void setVisibilityOfDmBadge(MenuItem menuItem, long unreadCount) {
        if (menuItem == null) {
            return;
        }
        final View actionView = menuItem.getActionView();
        if (actionView == null)
            return;
        ImageView tvNotificationCount = actionView.findViewById(R.id.notification_badge);
        tvNotificationCount.setVisibility(unreadCount > 0 ? View.VISIBLE : View.GONE);
    }

    public static void setVisibilityOfCartBadge(MenuItem menuItem) {
        if (menuItem == null) {
            return;
        }

        final View actionView = menuItem.getActionView();
        if (actionView == null)
            return;

        // Here notification_badge is read as a TextView, while in the DM layout the same id is an
        // ImageView; each method relies on the layout its setter installed.
        final TextView tvNotificationCount = actionView.findViewById(R.id.notification_badge);
        MainUser mainUser = AppSession.getInstance().getMainUser();

        if (mainUser != null) {

            try {
                // Counts below 100 are shown in full and 100 or more as "99+". Visibility is set
                // separately below, so a count of 0 still writes "0" but ends hidden.
                if (mainUser.getCart_count() < 100)
                    tvNotificationCount.setText(String.valueOf(mainUser.getCart_count()));
                else tvNotificationCount.setText("99+");

            } catch (Exception e) {
                e.printStackTrace();
            }
            tvNotificationCount.setVisibility(mainUser.getCart_count() > 0 ? View.VISIBLE : View.GONE);


        } else {
            // With no signed-in user in the session the cart badge is hidden.
            tvNotificationCount.setVisibility(View.GONE);
        }

    }

}
