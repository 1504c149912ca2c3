package com.obvomex.ObvoMex.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.obvomex.ObvoMex.R;

/**
 * Hands a text message to the device's messaging app, which opens with the text filled in.
 */
public class SmsSender {

    public static void sendSmsWithNewActivity(String message, Context context) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        intent.putExtra("sms_body", message);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.no_sms_app, Toast.LENGTH_SHORT).show();
        }
    }
}
