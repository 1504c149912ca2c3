/*
 * Sends analytics events, profile updates, push tokens, notifications and location to the
 * CleverTap SDK, but only while AppDelegate holds a non-blank CleverTap id and token. initialize()
 * gets the SDK's default instance and turns on device network info reporting. Most other methods
 * call that stored instance, so initialize() must have run first with the same credentials
 * present. enableDebug and createNotification instead use static SDK calls and need no instance.
 * Exceptions from initialization and from charged events are rethrown wrapped in RuntimeException.
 */
package com.obvomex.ObvoMex;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.clevertap.android.sdk.CleverTapAPI;
import com.obvomex.ObvoMex.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class WizRocketAnalyticsProvider implements AnalyticsProvider {

    /**
     * Assigned only in initialize(), and only when both credentials are non-blank; otherwise it
     * stays null.
     */
    private CleverTapAPI cleverTapApi;

    @Override
    public void initialize() {
        try {
            // This two-value guard is re-read from AppDelegate on every call, so credentials set
            // or cleared later change whether each call reaches the SDK.
            if (!StringUtils.isBlank(AppDelegate.getInstance().getCleverTapId()) && !StringUtils.isBlank(AppDelegate.getInstance().getCleverTapToken())) {
                cleverTapApi = CleverTapAPI.getDefaultInstance(AppDelegate.getInstance().getContext());
            }
            // Needed because the field is still null when either credential was blank above.
            if (cleverTapApi != null) {
                cleverTapApi.enableDeviceNetworkInfoReporting(true);
            }
        } catch (Exception e) {
            // Any failure while obtaining or configuring the instance surfaces as an unchecked
            // exception to the caller of initialize().
            throw new RuntimeException(e);
        }
    }

    @Override
    public void recordEvent(String event) {
        // If the credentials became non-blank after initialize() left the field null, this
        // dereference has no instance to use.
        if (!StringUtils.isBlank(AppDelegate.getInstance().getCleverTapId()) && !StringUtils.isBlank(AppDelegate.getInstance().getCleverTapToken()))
            cleverTapApi.pushEvent(event);

    }

    @Override
    public void recordEvent(String event, HashMap<String, Object> properties) {
        if (!StringUtils.isBlank(AppDelegate.getInstance().getCleverTapId()) && !StringUtils.isBlank(AppDelegate.getInstance().getCleverTapToken()))
            cleverTapApi.pushEvent(event, properties);
    }

    @Override
    public void recordChargedEvent(HashMap<String, Object> chargeDetails, ArrayList items) {
        if (!StringUtils.isBlank(AppDelegate.getInstance().getCleverTapId()) && !StringUtils.isBlank(AppDelegate.getInstance().getCleverTapToken())) {
            try {
                cleverTapApi.pushChargedEvent(chargeDetails, items);
            }catch (Exception e){
                // Errors from the SDK call are rethrown unchecked, unlike the other event methods,
                // which do not catch.
                throw new RuntimeException(e);
            }
        }
    }

    @Override
    public void updateUserProfile(HashMap<String, Object> userProfile) {
        if (!StringUtils.isBlank(AppDelegate.getInstance().getCleverTapId()) && !StringUtils.isBlank(AppDelegate.getInstance().getCleverTapToken()))
            cleverTapApi.pushProfile(userProfile);
    }

    @Override
    public void enableDebug() {
        if (!StringUtils.isBlank(AppDelegate.getInstance().getCleverTapId()) && !StringUtils.isBlank(AppDelegate.getInstance().getCleverTapToken()))
            CleverTapAPI.setDebugLevel(1);
    }

    @Override
    public void updatePushRegistrationToken(String token) {
        if (!StringUtils.isBlank(AppDelegate.getInstance().getCleverTapId()) && !StringUtils.isBlank(AppDelegate.getInstance().getCleverTapToken()))
            cleverTapApi.pushFcmRegistrationId(token, true);
    }

    /**
     * Pass the appContext and messageExtras to the createNotification method
     *
     * @param appContext    Application Context
     * @param messageExtras Push message extras
     */
    @Override
    public void createNotification(Context appContext, Bundle messageExtras) {
        if (!StringUtils.isBlank(AppDelegate.getInstance().getCleverTapId()) && !StringUtils.isBlank(AppDelegate.getInstance().getCleverTapToken()))
            CleverTapAPI.createNotification(appContext, messageExtras);
    }

    @Override
    public void onUserLogin(HashMap<String, Object> userProfile) {
        if (!StringUtils.isBlank(AppDelegate.getInstance().getCleverTapId()) && !StringUtils.isBlank(AppDelegate.getInstance().getCleverTapToken()))
            cleverTapApi.onUserLogin(userProfile);
    }

    @Override
    public void setLocation(Location location) {
        if (!StringUtils.isBlank(AppDelegate.getInstance().getCleverTapId()) && !StringUtils.isBlank(AppDelegate.getInstance().getCleverTapToken()))
            cleverTapApi.setLocation(location);
    }
}
