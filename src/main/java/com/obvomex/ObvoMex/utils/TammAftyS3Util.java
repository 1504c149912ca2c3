/*
 * Updates the current user's original, thumbnail or background image on the server, and builds
 * image URLs and random ids. The public update methods pass a field key to updateUser, which
 * starts a worker thread, sends an UpdateUser request through requestSync together with the user's
 * existing profile fields, refreshes the cached thumbnail from the response and reports a
 * CallbackUpdateUser result. The URL helpers fill AppUtils format strings, choosing between two
 * formats by isPublic.
 */
package com.obvomex.ObvoMex.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.model.request.RequestBuilder;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.Response;

import java.util.Calendar;
import java.util.UUID;

@SuppressWarnings("deprecation")
public class TammAftyS3Util {

    /**
     * Field keys handed to setUrl to choose which image the request changes.
     */
    private static final String KEY_PROFILE_ORG = "avatar_org";
    private static final String KEY_PROFILE_THUMB = "avatar_thumb";
    private static final String KEY_PROFILE_BG = "background";


    public static void updateUserProfileImage(final String url, final Context context, final CallbackUpdateUser callback) {
        updateUser(KEY_PROFILE_ORG, url, context, callback);
    }

    public static void updateUserProfileThumbImage(final String url, final Context context, final CallbackUpdateUser callback) {
        updateUser(KEY_PROFILE_THUMB, url, context, callback);
    }

    public static void updateUserProfileBG(String url, final Context context, final CallbackUpdateUser callback) {
        updateUser(KEY_PROFILE_BG, url, context, callback);
    }

    /**
     * Callback order: a null response reports failure directly on the worker thread; a missing
     * current user returns without any callback; otherwise the result is posted to the UI thread,
     * which requires context to be an Activity.
     */
    private static void updateUser(final String key, final String url, final Context context, final CallbackUpdateUser callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Response response = updateUser(key, url, context);
                if (response == null) {
                    if (callback != null) {
                        callback.onResult(CallbackUpdateUser.RESULT_FAILURE);
                    }
                    return;
                }

                if (AppDelegate.getUserManager().getUser() == null) {
                    return;
                }

                if (response instanceof MainUser) {
                    // Any MainUser response refreshes the cached thumbnail URL, whichever key was
                    // updated.
                    AppDelegate.getUserManager().getUser().setAvatar_thumb(((MainUser) response).getThumbImgUrl());
                }

                if (callback != null && context != null) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(response.isSuccess() ? CallbackUpdateUser.RESULT_SUCCESS : CallbackUpdateUser.RESULT_FAILURE);
                        }
                    });
                }


            }

        }).start();

    }

    /**
     * Runs on the worker thread started above. Only the part of url after the last slash is sent,
     * so ".../img/a.jpg" sends "a.jpg"; username, names and email are resent, and the birth date
     * is resent only when enabled and non-blank.
     */
    private static Response updateUser(final String key, final String url, final Context context) {
        final MainUser user = AppDelegate.getUserManager().getUser();
        RequestBuilder.UserBuilder userBuilder = RequestBuilder.getUserBuilder();
        userBuilder.setPathIds(user.getId());
        userBuilder.setUrl(key, url.substring(url.lastIndexOf('/') + 1, url.length()));
        userBuilder.setUsername(context, user.getUsername());
        userBuilder.setFirstName(context, user.getFirstName());
        userBuilder.setLastName(context, user.getLastName());
        userBuilder.setEmail(context, user.getEmail());
        if (AppUtils.isUserDOBEnable() && !StringUtils.isBlank(user.getBirthDate())) {
            userBuilder.setBirthdate(AppUtils.formatDate(user.getBirthDate()), context);
        }
        return AppDelegate.getAPIClient().requestSync(RequestType.UpdateUser, userBuilder.build());
    }

    public static String getUserId(String id) {
        // A fresh random UUID on each call, then an underscore and the id.
        return UUID.randomUUID() + "_" + id;
    }

    public static String getRandomUniqueId() {
        // A random UUID, an underscore and the current time in milliseconds.
        return UUID.randomUUID() + "_" + Calendar.getInstance().getTime().getTime();
    }

    public static String getS3Image(String image) {
        return getS3Image(image, false);
    }

    /**
     * image is substituted into the format string; isPublic picks the public one, and the
     * one-argument overload passes false.
     */
    public static String getS3Image(String image, boolean isPublic) {
        if (isPublic) {
            return String.format(AppUtils.getS3PublicFormatURL(), image);
        } else {
            return String.format(AppUtils.getS3TAMMPublicFormatURL(), image);
        }
    }

    public static String getS3Image(String folderName, String image) {
        return getS3Image(folderName, image, false);
    }

    /**
     * folderName is joined with no separator, so it must end with its own, e.g. "gifts/" +
     * "a.png".
     */
    public static String getS3Image(String folderName, String image, boolean isPublic) {
        if (isPublic) {
            return String.format(AppUtils.getS3PublicFormatURL(), folderName + image);
        } else {
            return String.format(AppUtils.getS3TAMMPublicFormatURL(), folderName + image);
        }
    }


    /**
     * Codes passed to onResult: 0 for success, -1 for any failure.
     */
    public interface CallbackUpdateUser {
        int RESULT_SUCCESS = 0;
        int RESULT_FAILURE = -1;

        void onResult(int result);
    }

    public static String getDisuccsionUrl(String key) {
        //Returns the public url for the given key
        return AppUtils.getS3PublicURL(true) + "/" + key;
    }

    public static String getGiftImageUrl(String bigIcon, String icon) {
        /*
          Return bigIcon if it's not empty or null, otherwise build the url from icon.
          bigIcon is already a url, use it directly
         */
        return TextUtils.isEmpty(bigIcon) ? String.format(AppUtils.getGiftPngUrl(), icon) : bigIcon;
    }

    public static String getProfileBackgroundImage(String bgImage, String ignored) {
        //bgImage already contains the full url
        return bgImage;
    }

    public static String getUserOriginalImage(String avatarOrgUrl, String ingnoredIntegrelImagePrefix) {
        //avatarOrgUrl already contains the full url
        return avatarOrgUrl;
    }

    public static String getUserThumbImage(String avatarThumbUrl, String ingnoredIntegrelImagePrefix) {
        //avatarThumbUrl already contains the full url
        return avatarThumbUrl;
    }
}
