package com.obvomex.ObvoMex;

import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.utils.FCMUtils;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.logs.L;

public class NotificationService extends FirebaseMessagingService {
    private static final String TAG = "NotificationService";

    /**
     * Handles an incoming message: an email confirmation, a push notification or an analytics notification.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        Intent intent = remoteMessage.toIntent();
        final Bundle bundle = intent.getExtras();
        // Assumes the message intent always carries extras; a null bundle would throw here.
        if (!bundle.isEmpty()) {
            String text = bundle.getString("alert", null);
            String type = bundle.getString("type", "");

            // Email confirmation is checked first, so it wins even when an alert text is present.
            if (!StringUtils.isBlank(type) && type.equals("EmailConfirmed")) {
                MainUser mainUser = AppSession.getInstance().getMainUser();
                if (mainUser != null) {
                    mainUser.setAccount_confirmed(true);
                    AppSession.getInstance().setMainUser(mainUser);
                    // Both user holders are updated so that either one reports the account as
                    // confirmed.
                    AppDelegate.getUserManager().setUser(mainUser);
                    sendBroadcast(new Intent("com.geekchat.intent.action.EMAIL_VERIFIED"));
                }
            } else if (!StringUtils.isBlank(text)) {
                new PushNotificationBuilder(this, bundle);

            } else {
                // A message with no type match and no alert text goes to analytics.
                AppDelegate.getInstance().getAnalyticsProvider().createNotification(getApplicationContext(), bundle);
            }
            L.i(TAG, "Received : " + bundle.toString());
        }
    }


    /**
     * Called when the FCM registration token is updated. For a signed-in user the token
     * is stored locally and sent to the server.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // Tokens that arrive while signed out are neither stored nor sent.
        if (AppSession.getInstance().getMainUser() != null) {
            FCMUtils.storeNotificationToken(this, token);
            RestContext.updateNotificationToken(token);
        }
    }
}
