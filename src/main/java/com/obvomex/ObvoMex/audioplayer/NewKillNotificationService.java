/*
 * From Android O on, runs as a foreground service so that removing the app's task shuts down the
 * audio player, the music bar and the stored notification. On O and later, onCreate needs
 * NotificationInterface to already hold a notification, because startForeground uses it.
 */
package com.obvomex.ObvoMex.audioplayer;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

public class NewKillNotificationService extends Service {

    public NewKillNotificationService() {
    }

    @Override
    public void onCreate() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationInterface interface1 = NotificationInterface.getInstance();
            startForeground(interface1.getNotificationId(), interface1.getNotification());
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // The player and music bar are killed on every API level; the notification holder and the
        // foreground state are cleared only on O and later.
        AudioPlayerInterface.getInstance(getApplicationContext()).kill();
        MusicBar.getMusicBarInstance(getApplicationContext()).kill();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationInterface.getInstance().kill();
            stopForeground(true);
            stopSelf();
        }
    }
}
