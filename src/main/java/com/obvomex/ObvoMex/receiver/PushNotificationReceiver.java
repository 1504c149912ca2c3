/*
 * Routes a notification broadcast. When the app is closed, it starts the home or feed screen in a
 * new task and copies the notification extras onto it. Otherwise it passes the intent to
 * AppUtils.checkIfCameFromNotification.
 */
package com.obvomex.ObvoMex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.Constants;
import com.obvomex.ObvoMex.PushNotificationBuilder;
import com.obvomex.ObvoMex.ui.activity.FeedActivity;
import com.obvomex.ObvoMex.ui.home.HomeActivity;
import com.obvomex.ObvoMex.utils.AppUtils;

public class PushNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {


       if(AppDelegate.getInstance().isAppClosed()){

           // Constants.IS_HOME_ENABLED picks HomeActivity over FeedActivity as the entry screen.
           Intent _intent = new Intent(context.getApplicationContext(), Constants.IS_HOME_ENABLED ? HomeActivity.class : FeedActivity.class);
           // A missing type falls back to the DefaultPush ordinal; the extra keys, including
           // "from_notifictaion", must match the sender's spelling exactly.
           _intent.putExtra("notificationType", intent.getIntExtra("notificationType", PushNotificationBuilder.notificationType.DefaultPush.ordinal()));
           _intent.putExtra("from_notifictaion", intent.getBooleanExtra("from_notifictaion", false));
           _intent.putExtra("notificationData", intent.getBundleExtra("notificationData"));


           // Needed because a receiver's context is not an Activity, and Android rejects
           // startActivity from it without NEW_TASK.
           _intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
           context.startActivity(_intent);

        }else{

           // With the app open, no new screen is started here.
           AppUtils.checkIfCameFromNotification(intent, context.getApplicationContext());

       }





    }

}
