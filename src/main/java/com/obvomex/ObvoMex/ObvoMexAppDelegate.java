/*
 * Sets up the application process. onCreate registers CleverTap lifecycle callbacks when both of
 * its metadata values are present. It then starts the rating, analytics, ads, social, places and
 * media SDKs, sets the default HTTPS socket factory, and sets AppDelegate flags and loggers. Next
 * it picks the app locale from stored preferences or the device locale, applies it through
 * LocaleUtils, and publishes it in the static localeStr, mDefSysLanguage and mAppCountry fields.
 * The static instance is set first so getInstance works for anything onCreate starts, and
 * attachBaseContext installs MultiDex before any of this runs.
 */
package com.obvomex.ObvoMex;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.amplitude.api.Amplitude;
import com.clevertap.android.sdk.ActivityLifecycleCallback;
import com.facebook.FacebookSdk;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.libraries.places.api.Places;
import com.sbstrm.appirater.Appirater;
import com.obvomex.ObvoMex.audioplayer.MusicBar;
import com.obvomex.ObvoMex.ui.custom.MakeMojiProxy;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ApplicationLifeCycleHandler;
import com.obvomex.ObvoMex.utils.GCMUtils;
import com.obvomex.ObvoMex.utils.HomeWatcher;
import com.obvomex.ObvoMex.utils.LocaleUtils;
import com.obvomex.ObvoMex.utils.SharedPref;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;
import com.obvomex.ObvoMex.utils.logs.CrashlyticsLogger;
import com.obvomex.permissionhelper.helper.PermissionHelper;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import obvomex.com.ar.ArApplication;

public class ObvoMexAppDelegate extends ArApplication {

    public static String localeStr;
    public static String mDefSysLanguage, mDefSysCountry;
    public static String mAppCountry;
    private static final String AMPLITUDE_API_KEY = "YOUR_AMPLITUDE_API_KEY";
    public static final String GOOGLE_PLACE_API_KEY = "com.google.android.geo.API_KEY";
    public static final String ACTION_CLIENTAPI_RESULT_SUCCESS = "client_api_result_success";
    /**
     * Set at the start of onCreate; it is null before the application object is created.
     */
    private static Application instance;
    /**
     * Language and country codes are checked separately in onCreate, so any entry here may pair
     * with any entry in countryCodeList, such as ja with US.
     */
    private String[] langList = {"en", "fr", "it", "de", "pt", "es", "ca", "ru", "ja", "ko", "zh"};
    private String[] countryCodeList = {"US", "FR", "IT", "DE", "BR", "ES", "RU", "JP", "CN", "TW", "KR"};
    /**
     * Kept only in memory, so it starts false in every new process.
     */
    private boolean isForceUpdateAPIChecked;

    public static Application getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        // Assigned before anything else so code started from this method can reach the application
        // through getInstance.
        instance = this;
        AppDelegate.getInstance().setCleverTapId(AppUtils.getMetadata(getApplicationContext(), "CLEVERTAP_ACCOUNT_ID"));
        AppDelegate.getInstance().setCleverTapToken(AppUtils.getMetadata(getApplicationContext(), "CLEVERTAP_TOKEN"));
        // CleverTap lifecycle tracking is registered only when both the account id and the token
        // metadata are non-blank, and it is registered before super.onCreate runs the parent
        // class's setup.
        if (!StringUtils.isBlank(AppDelegate.getInstance().getCleverTapId()) && !StringUtils.isBlank(AppDelegate.getInstance().getCleverTapToken())) {
            ActivityLifecycleCallback.register(this);
        }

        super.onCreate();
        // Count app launches for the rating prompt
        Appirater.getInstance().appLaunched(getApplicationContext());

        handleSSLHandshake();

        //getting google's advertising id
        new GCMUtils.GetAdvertisingIDTask(getApplicationContext()).execute();

        // Initialize Facebook
        FacebookSdk.sdkInitialize(this);
        AppEventsLogger.activateApp(this);

        String keyName = AppUtils.getMetadata(this, GOOGLE_PLACE_API_KEY);
        // Places.initialize receives an empty string rather than null when the manifest key is
        // missing.
        if (keyName == null) {
            keyName = "";
        }
        Places.initialize(getApplicationContext(), keyName);

        AppDelegate.getInstance().initialize(this);
        AppDelegate.getDataContext().clearAllSavedAds();

        AudienceNetworkAds.initialize(this);

        // Enable crashlytics
        enableCrashalytics();
        AppDelegate.getInstance().setReleaseLogger(new CrashlyticsLogger());

        //Enable GCM notifications
        AppDelegate.getInstance().setGCMEnabled(true);

        // Enable update application via google
        AppDelegate.getInstance().setCheckForUpdateEnabled(true);

        // Initialize MakeMoji SDK
        MakeMojiProxy.initialize(this, getString(R.string._mm_sdk_key));

        //Amplitude
        Amplitude.getInstance().initialize(this, AMPLITUDE_API_KEY).enableForegroundTracking(this);

        // Called only to create the shared music bar instance early; the returned instance is
        // discarded.
        MusicBar.getMusicBarInstance(this);

        AppUtils.startTassSession(this);

        TwitterConfig config = new TwitterConfig.Builder(this)
                .logger(new DefaultLogger(Log.DEBUG))
                .twitterAuthConfig(new TwitterAuthConfig(getString(R.string.TWITTER_CONSUMER_KEY), getString(R.string.TWITTER_CONSUMER_SECRET)))
                .debug(true)
                .build();

        Twitter.initialize(config);

        // A saved language and country are used only if both are present; otherwise the device
        // locale is tested, and the chosen pair is stored through SharedPref.
        if (SharedPref.getInstance(ObvoMexAppDelegate.this).getLanguage() != null && SharedPref.getInstance(ObvoMexAppDelegate.this).getCountry() != null) {
            mDefSysLanguage = SharedPref.getInstance(ObvoMexAppDelegate.this).getLanguage();
            mAppCountry = SharedPref.getInstance(ObvoMexAppDelegate.this).getCountry();
        } else {
            // Both the device language and the device country must be listed: fr_FR is kept, but
            // fr_CA falls back to en_US because CA is not in countryCodeList.
            if (Arrays.asList(countryCodeList).contains(java.util.Locale.getDefault().getCountry()) && Arrays.asList(langList).contains(java.util.Locale.getDefault().getLanguage())) {
                mDefSysLanguage = java.util.Locale.getDefault().getLanguage();
                mAppCountry = java.util.Locale.getDefault().getCountry();
            } else {
                mDefSysLanguage = "en";
                mAppCountry = "US";
            }
            SharedPref.getInstance(ObvoMexAppDelegate.this).setLocaleLanguage(mDefSysLanguage);
            SharedPref.getInstance(ObvoMexAppDelegate.this).setLocaleCountry(mAppCountry);
        }

        Locale locale = new Locale(mDefSysLanguage, mAppCountry);

        LocaleUtils.setLocale(locale);
        LocaleUtils.updateConfiguration(ObvoMexAppDelegate.this, getResources().getConfiguration());

        HomeWatcher mHomeWatcher = new HomeWatcher(this);
        mHomeWatcher.startWatch();
        ApplicationLifeCycleHandler registerLifeCycle = new ApplicationLifeCycleHandler(ObvoMexAppDelegate.this);
        registerActivityLifecycleCallbacks(registerLifeCycle);
        registerComponentCallbacks(registerLifeCycle);

        // For example, language en with country US gives en_US.
        localeStr = locale.getLanguage() + "_" + locale.getCountry();

        // Both group lists, for the true and false flags, are cleared on every launch.
        SharedPref.getInstance(ObvoMexAppDelegate.this).clearGroupList(true);
        SharedPref.getInstance(ObvoMexAppDelegate.this).clearGroupList(false);

        Session.getInstance().setStartTime();

        if (SharedPref.getInstance(ObvoMexAppDelegate.this).getSavedThemeColor() != null) {
            PermissionHelper.Companion.setThemeColor(SharedPref.getInstance(ObvoMexAppDelegate.this).getSavedThemeColor());
        }

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed here, after the base context is attached and before onCreate, so
        // classes in secondary dex files can load.
        MultiDex.install(this);
    }

    private void enableCrashalytics() {
    }

    /**
     * Installs an SSL socket factory backed by the system trust store as the HttpsURLConnection default.
     */
    @SuppressLint("TrulyRandom")
    public void handleSSLHandshake() {
        try {
            SSLContext sc = SSLContext.getInstance("SSL");
            sc.init(null, null, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(
                    sc.getSocketFactory());
        } catch (Exception e) {
            // Failures are swallowed and the previous default factory stays in place; an exception
            // without a message is not logged.
            if (e.getMessage() != null) {
                AndroidLogger.logException(e.getMessage());
            }
        }
    }

    public boolean isForceUpdateAPIChecked() {
        return isForceUpdateAPIChecked;
    }

    public void setForceUpdateAPIChecked(boolean forceUpdateAPIChecked) {
        isForceUpdateAPIChecked = forceUpdateAPIChecked;
    }


}
