/*
 * Removes a notification id from the set of read notification ids kept in SharedPref, then writes
 * that set back.
 */
package com.obvomex.ObvoMex.utils;

import android.app.Activity;

import java.util.Set;

public class NotificationUtilLocal {
    private static NotificationUtilLocal notificationUtil;

    private NotificationUtilLocal() {
    }

    public static NotificationUtilLocal getInstance() {
        return notificationUtil == null ? new NotificationUtilLocal() : notificationUtil;
    }

    public void updateSharedPref(Activity mContext, String object_id) {
        Set<String> readNotification = SharedPref.getInstance(mContext).getReadNotifications();

        // When the set is null or lacks the id, the same set is written back unchanged.
        if (readNotification != null && readNotification.contains(object_id)) {
            readNotification.remove(object_id);
        }

        SharedPref.getInstance(mContext).setReadNotifications(readNotification);

    }
}
