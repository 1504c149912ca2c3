/*
 * Keeps one notification and its id in a lazily created singleton so that a service can reuse
 * them, for example for startForeground.
 */
package com.obvomex.ObvoMex.audioplayer;

import android.app.Notification;

public class NotificationInterface {
    private int notificationId;
    private Notification notification;
    private static NotificationInterface notificationInterface;

    private NotificationInterface() {

    }

    public static NotificationInterface getInstance() {
        if (notificationInterface == null) {
            notificationInterface = new NotificationInterface();
        }
        return notificationInterface;
    }

    public void setNotification(Notification notification,int notificationId) {
        this.notification = notification;
        this.notificationId = notificationId;

    }

    /**
     * Drops the shared instance, so the next getInstance returns a new holder with id 0 and no
     * notification until setNotification runs.
     */
    public void kill() {
        notificationInterface = null;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public Notification getNotification() {
        return notification;
    }
}
