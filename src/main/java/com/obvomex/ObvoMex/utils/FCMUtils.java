package com.obvomex.ObvoMex.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.obvomex.ObvoMex.ObvoMexAppDelegate;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;

import java.lang.ref.WeakReference;

public final class FCMUtils {

    private static final String FCM_NOTIFICATION_TOKEN = "fcm_notification_token";

    /**
     * Method is responsible to generate FCM token...
     */
    public static void generateFcmToken(FcmTokenListener listener) {
        final WeakReference<FcmTokenListener> listenerWeakReference = new WeakReference<>(listener);
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(Task<InstanceIdResult> task) {
                        if (null != listenerWeakReference.get()) {
                            if (!task.isSuccessful()) {
                                String appInstanceFailedMsg = "";
                                if (task.getException() != null) {
                                    appInstanceFailedMsg = task.getException().getMessage();
                                }
                                listenerWeakReference.get().onFcmTokenError(appInstanceFailedMsg);
                                return;
                            }
                            String token = task.getResult() != null
                                    ? task.getResult().getToken() : null;
                            listenerWeakReference.get().onFcmTokenRecieved(token);
                            AndroidLogger.logErrorMessage("FCM notification token " + token);
                        }
                    }
                });
    }

    /**
     * Gets SharedPreferences.
     *
     * @param context The context in which to operate.
     * @return The relevant SharedPreferences.
     */
    public static SharedPreferences getFCMPreferences(Context context) {
        return context.getSharedPreferences(ObvoMexAppDelegate.class.getSimpleName(),
                Context.MODE_PRIVATE);
    }

    /**
     * Persists our notification credential to SharedPreferences.
     *
     * @param context The context in which to operate.
     * @param token   This should be the token returned from the notification
     *                service (i.e. FCM).
     */
    public static void storeNotificationToken(Context context, String token) {
        SharedPreferences preferences = getFCMPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(FCM_NOTIFICATION_TOKEN, token);
        editor.apply();
    }

    /**
     * Returns a the FCM credential from shared preferences.
     *
     * @param context The context in which to operate.
     * @return The FCM credential from shared preferences.
     */
    public static String getNotificationToken(Context context) {
        SharedPreferences preferences = getFCMPreferences(context);
        return preferences.getString(FCM_NOTIFICATION_TOKEN, "");
    }

    public interface FcmTokenListener {

        void onFcmTokenRecieved(String token);

        void onFcmTokenError(String message);
    }
}
