/*
 * Gathers stateless helpers for time formatting, info and no-internet alert dialogs, connectivity
 * checks, per-card topic storage and light or dark tinting. Topic ids are saved in a private
 * SharedPreferences file named after the package with "_VR" appended, where -1 means nothing
 * saved. getFeetTopicLogoUrl reads that value to choose between the main feed's logo and a
 * matching featured feed's logo.
 */
package com.ralvotor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.TypedValue;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvomex.ObvoMex.api.model.response.obvomex.FeaturedFeeds;
import com.obvomex.ObvoMex.api.model.response.obvomex.FeaturedFeedsMain;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class VrUtil {

    /**
     * Minutes are not wrapped into hours and milliseconds are truncated. For example, 125000 ms
     * gives 2 minutes and 125 - 120 = 5 seconds, so "02:05"; 3900000 ms gives "65:00".
     */
    public static String convertMiliToMinSec(long millis) {
        return String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(millis),
                TimeUnit.MILLISECONDS.toSeconds(millis) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))
        );
    }

    /**
     * Shows an untitled dialog whose OK button only dismisses it and which outside touches cannot
     * cancel. BadTokenException, thrown when the context has no valid window, is caught and
     * printed, so the dialog just does not appear.
     */
    public static void showMessageDialog(Context ctx, String msg) {

        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
            builder.setTitle("");
            builder.setMessage(msg);
            builder.setPositiveButton(ctx.getString(R.string.vr_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.setIcon(android.R.drawable.ic_dialog_info);
            AlertDialog alertDialog = builder.create();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();

            // getButton only returns the button after show() has built the dialog, so this styling
            // must follow show().
            Button okButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            okButton.setAllCaps(false);
            if(VrConstant.fixedFontSizeForDialogue)
                okButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP,VrConstant.DIALOGUE_FONT_SIZE);
        }catch (WindowManager.BadTokenException e){e.printStackTrace();}
    }

    /**
     * Returns true as soon as any network reports CONNECTED. API 21 and above use getAllNetworks,
     * older versions use getAllNetworkInfo. Unlike the dialog variant, a null context is not
     * checked here.
     */
    public static boolean isConnectedToInternetWith(Context context) {

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Network[] networks = cm.getAllNetworks();
                NetworkInfo networkInfo;
                for (Network mNetwork : networks) {
                    networkInfo = cm.getNetworkInfo(mNetwork);
                    if (networkInfo != null && networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                        return true;
                    }
                }
            } else {
                NetworkInfo[] netInfo = cm.getAllNetworkInfo();
                for (NetworkInfo ni : netInfo) {
                    if (ni.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * Performs the same connectivity check but returns false for a null context without showing
     * anything.
     */
    public static boolean isConnectedToInternetWithDialog(Context context) {

        if (context == null) return false;

        boolean isConnectedToInternetWithFlag = false;

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Network[] networks = cm.getAllNetworks();
                NetworkInfo networkInfo;
                for (Network mNetwork : networks) {
                    networkInfo = cm.getNetworkInfo(mNetwork);
                    if (networkInfo != null && networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                        isConnectedToInternetWithFlag = true;
                        break;
                    }
                }
            } else {
                NetworkInfo[] netInfo = cm.getAllNetworkInfo();
                for (NetworkInfo ni : netInfo) {
                    if (ni.getState() == NetworkInfo.State.CONNECTED) {
                        isConnectedToInternetWithFlag = true;
                        break;
                    }
                }
            }
        }


        // Not connected: the alert is shown here, so callers only need to act on the false result.
        if (!isConnectedToInternetWithFlag) {
            showNoInternetDialog(context);
            return false;
        }
        return true;
    }

    /**
     * Built the same way as showMessageDialog, but with the no-internet string and the alert icon.
     */
    private static void showNoInternetDialog(Context ctx) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
            builder.setTitle("");
            builder.setMessage(ctx.getResources().getString(R.string.err_no_internet));
            builder.setPositiveButton(ctx.getString(R.string.vr_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.setIcon(android.R.drawable.ic_dialog_alert);
            AlertDialog alertDialog = builder.create();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
            Button okButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            okButton.setAllCaps(false);
            if(VrConstant.fixedFontSizeForDialogue)
                okButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP,VrConstant.DIALOGUE_FONT_SIZE);
        }catch (WindowManager.BadTokenException e){e.printStackTrace();}
    }

    /**
     * Stores the topic id keyed by the card id. commit() writes synchronously on the calling
     * thread, and a second save for the same card overwrites the first.
     */
    public static void saveFeedTopicIdForCardId(Context mContext, String cardId, int topicId) {

        String sharedPreferenceName = mContext.getPackageName() + "_VR";
        SharedPreferences sharedPref = mContext.getSharedPreferences(sharedPreferenceName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(cardId, topicId);
        editor.commit();
    }


    public static int getSavedFeedTopicIdForCardId(Context mContext, String cardId) {

        String sharedPreferenceName = mContext.getPackageName() + "_VR";
        SharedPreferences sharedPref = mContext.getSharedPreferences(sharedPreferenceName, Context.MODE_PRIVATE);
        // -1 is returned when the card has no saved topic; getFeetTopicLogoUrl treats that as "use
        // the main feed".
        return sharedPref.getInt(cardId, -1);
    }

    public static void removeFeedTopicIdForCardId(Context mContext, String cardId) {

        String sharedPreferenceName = mContext.getPackageName() + "_VR";
        SharedPreferences sharedPref = mContext.getSharedPreferences(sharedPreferenceName, Context.MODE_PRIVATE);
        // Only opens an editor when the key exists, so removing an unknown card id writes nothing.
        if (sharedPref.contains(cardId)) {
            SharedPreferences.Editor ed = sharedPref.edit();
            ed.remove(cardId);
            ed.commit();
        }
    }

    /**
     * Resolves a logo URL for the card. If no topic is saved, it uses the main feed's logo;
     * otherwise it returns the logo of the first featured feed whose id equals the saved one. For
     * example, a saved 7 picks the feed with get_id() 7. The result is "" when nothing matches or
     * a list or feed is null.
     */
    public static String getFeetTopicLogoUrl(Context mContext, String cardId, FeaturedFeedsMain mFeaturedFeedsMain) {

        String feetLogoUrl = "";
        int savedTopicIdForCardId = VrUtil.getSavedFeedTopicIdForCardId(mContext, cardId);

        if (savedTopicIdForCardId == -1) {
            FeaturedFeeds feed = mFeaturedFeedsMain.getMain_feed();
            if (feed != null) {
                feetLogoUrl = feed.getLogo_image();
            }
        } else {
            List<FeaturedFeeds> mfeaturedFeeds = mFeaturedFeedsMain.getFeatured_feeds();

            if (mfeaturedFeeds != null) {
                for (FeaturedFeeds feed : mfeaturedFeeds) {

                    if (feed.get_id() == savedTopicIdForCardId) {
                        feetLogoUrl = feed.getLogo_image();
                        break;
                    }
                }
            }
        }

        return feetLogoUrl;
    }

    /**
     * Light mode gets black text, any other mode white.
     */
    public static void setTextColorAsToggle(Context mContext, boolean isLightMood, TextView toolTitleTextView) {
        if (isLightMood) {
            toolTitleTextView.setTextColor(mContext.getResources().getColor(R.color.black_color));
        } else {
            toolTitleTextView.setTextColor(mContext.getResources().getColor(R.color.white));
        }
    }

    /**
     * SRC_IN tints the image's opaque pixels with black in light mode or white otherwise. A null
     * view is ignored.
     */
    public static void changeHeaderImageViewTintColor(Context mContext, boolean isLightMode, ImageView headerImageView) {
        if (headerImageView != null) {
            int titleTextColor;
            if (isLightMode) {
                titleTextColor = R.color.black_color;
                headerImageView.setColorFilter(mContext.getResources().getColor(titleTextColor), android.graphics.PorterDuff.Mode.SRC_IN);
            } else {
                titleTextColor = R.color.white_color;
                headerImageView.setColorFilter(mContext.getResources().getColor(titleTextColor), android.graphics.PorterDuff.Mode.SRC_IN);
            }
        }
    }
}
