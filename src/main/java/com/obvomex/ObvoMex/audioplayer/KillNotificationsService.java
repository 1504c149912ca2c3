/*
 * Cancels the audio player's notification when the service is created and, from API 26, runs the
 * service in the foreground with its own low-importance notification. Binding returns a KillBinder
 * that exposes the service instance. onStartCommand returns START_STICKY, so the system tries to
 * recreate the service after killing it.
 */
package com.obvomex.ObvoMex.audioplayer;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

public class KillNotificationsService extends Service {

    public static int NOTIFICATION_ID = 666;

    private NotificationManager mNM;
    private final IBinder mBinder = new KillBinder(this);

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        mNM = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            // Cancels the player's notification, which is separate from this service's
            // NOTIFICATION_ID.
            mNM.cancel(AudioNotificationPlayer.NOTIFICATION_ID);
        }catch (Exception e){
            e.printStackTrace();
        }

        // The channel is created before the notification that uses it, and startForeground must
        // follow within the time the system allows for a foreground start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26 the service runs in the foreground with a minimal notification under
            // NOTIFICATION_ID.
            String channelId = "kill_notifications_service";
            NotificationChannel channel = new NotificationChannel(channelId, "Player service",
                    NotificationManager.IMPORTANCE_LOW);
            mNM.createNotificationChannel(channel);
            Notification notification = new Notification.Builder(this, channelId)
                    .setSmallIcon(android.R.drawable.ic_media_play)
                    .build();
            startForeground(NOTIFICATION_ID, notification);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    public class KillBinder extends Binder {
        public final Service service;

        public KillBinder(Service service) {
            this.service = service;
        }
    }
}
