/*
 * Holds the signed-in user, the device id and the last times the user shared through the coins
 * page and through groups, and stores itself as JSON in the private UserManager preferences file.
 * Instances come only from load, which restores the saved object or makes a new one and then
 * refreshes the device id from ANDROID_ID. setUser and canShare write changes back through save.
 * The same preferences file also holds separate keys for the notification sync time and the
 * Facebook and Twitter connection flags. As an API setting, it supplies the server URL and the
 * device id to the API client.
 */
package com.obvomex.ObvoMex;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;

import com.google.gson.annotations.Expose;
import com.obvomex.ObvoMex.api.client.APIClient;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.DateUtils;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.ObvomexPrefs;

import java.util.Date;
import java.util.HashMap;
import java.util.UUID;

public class UserManager implements APIClient.APISetting {

    public static final String AFTY_DEFAULT_PASSWORD = "password";
    public static final String GUEST_USERNAME_PREFIX = "guest_";

    @Expose
    private MainUser mUser;
    @Expose
    private String mUniqueDeviceID;

    /**
     * Starting at the epoch means the first share check always passes.
     */
    @Expose
    private Date lastFBTwitterInCoinSharingDate = new Date(0);
    @Expose
    private Date lastFBInGroupSharingDate = new Date(0);
    @Expose
    private Date lastTwitterInGroupSharingDate = new Date(0);


    private UserManager() {

    }

    /**
     * In a private community, a guest user counts as no user.
     */
    public boolean hasUser() {
        return (mUser != null && !(Constants.IS_PRIVATE_COMMUNITTY && mUser.isGuest()));
    }

    @Override
    public final String getWebServerUrl() {
        return Constants.API_HOST_URL;
    }

    @Override
    public final String getUDID() {
        return mUniqueDeviceID;
    }

    public long getNotificationsLastSyncDate() {
        Context context = AppDelegate.getInstance().getContext();
        SharedPreferences pref = context.getSharedPreferences("UserManager", Context.MODE_PRIVATE);

        return pref.getLong("notifications_last_sync_date", 0);
    }

    public void setNotificationsLastSyncDate(long syncDate) {
        Context context = AppDelegate.getInstance().getContext();
        SharedPreferences pref = context.getSharedPreferences("UserManager", Context.MODE_PRIVATE);
        // Written with commit, so the value is on disk when this returns; setTwitterConnected uses
        // apply instead.
        pref.edit().putLong("notifications_last_sync_date", syncDate).commit();
    }

    public boolean isFacebookConnected() {
        Context context = AppDelegate.getInstance().getContext();
        SharedPreferences pref = context.getSharedPreferences("UserManager", Context.MODE_PRIVATE);
        return pref.getBoolean("user_facebook_connected", false);
    }

    public void setFacebookConnected(boolean connected) {
        Context context = AppDelegate.getInstance().getContext();
        SharedPreferences pref = context.getSharedPreferences("UserManager", Context.MODE_PRIVATE);
        pref.edit().putBoolean("user_facebook_connected", connected).commit();
    }

    public boolean isTwitterConnected() {
        Context context = AppDelegate.getInstance().getContext();
        SharedPreferences pref = context.getSharedPreferences("UserManager", Context.MODE_PRIVATE);
        return pref.getBoolean("user_twitter_connected", false);
    }


    public void setTwitterConnected(boolean connected) {
        Context context = AppDelegate.getInstance().getContext();
        SharedPreferences pref = context.getSharedPreferences("UserManager", Context.MODE_PRIVATE);
        pref.edit().putBoolean("user_twitter_connected", connected).apply();
    }

    public final MainUser getUser() {
        return mUser;
    }

    public void setUser(MainUser user) {
        this.mUser = user;
        AppDelegate.getInstance().setMainUser(mUser);
        save();

        // The analytics profile is updated only for a non-null user for whom isNotUpdatedProfile
        // returns false; the local save happens either way.
        if (user != null && !user.isNotUpdatedProfile(AppDelegate.getInstance().getFbId())) {
            HashMap<String, Object> attributes = getUserProfileProperty(user);
            AppDelegate.getInstance().getAnalyticsProvider().updateUserProfile(attributes);
        }
    }

    public static HashMap<String, Object> getUserProfileProperty(MainUser user) {
        HashMap<String, Object> options = new HashMap<>();
        int age = 0;
        String gender = "";
        // Age stays 0 when there is no birth date, and an age of 0 is left out of the map.
        if (!StringUtils.isBlank(user.getBirthDate())) {
            age = DateUtils.getAge(user.getBirthDate());
        }
        // Gender matches female, male or other without regard to case, mapping to F, M or O;
        // anything else, or null, gives an empty string.
        if (user.getGender() != null && user.getGender().equalsIgnoreCase("female")) {
            gender = "F";
        } else if (user.getGender() != null && user.getGender().equalsIgnoreCase("male")) {
            gender = "M";
        } else if (user.getGender() != null && user.getGender().equalsIgnoreCase("other")) {
            gender = "O";
        }
        String location = user.getLocation() == null ? "" : user.getLocation();
        String name = "";
        if (!StringUtils.isBlank(user.getFirstName())) {
            name = user.getFirstName();
        }

        // Name is first plus last when both are set, otherwise whichever one is set; with neither,
        // no Name entry is added.
        if (!StringUtils.isBlank(name) && !StringUtils.isBlank(user.getLastName())) {
            name = name + " " + user.getLastName();
        } else if (!StringUtils.isBlank(user.getLastName())) {
            name = user.getLastName();
        }
        if (!StringUtils.isBlank(name)) {
            options.put("Name", name);
        }
        options.put("User Name", user.getUsername());
        options.put("Supporter Level", AppUtils.getSupporterLevelDisplayForHomeScreen(user.getLevel().toLowerCase()));
        options.put("Email", user.getEmail());
        options.put("Identity", user.getId());
        if (user.getDeviceSettings() != null) {
            options.put("Device ID", user.getDeviceSettings().getId());
        }
        options.put("Device Type", "Android");
        if (age != 0) {
            options.put("Age", age);
            options.put("_Age", age);
        }
        options.put("Gender", gender);
        options.put("_Gender", gender);
        options.put("Location", location);
        options.put("IsVip", user.isObvoMexVip());
        // The Ad ID key is always present, and it is empty when ad id use is disabled.
        if (AppUtils.isAdIdEnabled()) {
            options.put("Ad ID", AppDelegate.getInstance().getGoogleAddId());
        } else {
            options.put("Ad ID", "");
        }
        return options;
    }

    public boolean canShareViaCoinsPage() {
        Date current = new Date();
        return canShare(lastFBTwitterInCoinSharingDate, current);
    }

    public boolean canShareViaGroupFB() {
        Date current = new Date();
        return canShare(lastFBInGroupSharingDate, current);
    }

    public boolean canShareViaGroupTwitter() {
        Date current = new Date();
        return canShare(lastTwitterInGroupSharingDate, current);
    }

    /**
     * Updates the passed Date in place, and that Date is one of this object's fields, so a passing
     * check both records the share time and stores it through save.
     */
    private boolean canShare(Date lastSharingDate, Date currentDate) {
        if ((lastSharingDate != null && !isMoreThanDay(lastSharingDate, currentDate))) {
            return false;
        } else {
            lastSharingDate.setTime(currentDate.getTime());
            save();
            return true;
        }
    }

    private boolean isMoreThanDay(Date lastSharingDate, Date currentDate) {
        long diff = currentDate.getTime() - lastSharingDate.getTime();
        // Counts whole elapsed days by integer division: 23h59m gives 0 and blocks sharing, while
        // 24h gives 1 and allows it. A clock set back gives a negative difference and blocks.
        return (diff / (1000 * 60 * 60 * 24) >= 1);
    }


    // Save data
    public void save() {
        Context context = AppDelegate.getInstance().getContext();

        // ConversionHelper puts the class name under BundleConverting_className and the JSON under
        // that class name. Both entries are copied to preferences so load can rebuild the same
        // bundle.
        Bundle bundle = ConversionHelper.bundleFromObject(this);
        String key = bundle.getString("BundleConverting_className");
        String json = bundle.getString(key);

        SharedPreferences.Editor prefs = context.getSharedPreferences("UserManager", Context.MODE_PRIVATE).edit();
        prefs.putString("BundleConverting_className", key);
        prefs.putString(key, json);
        prefs.commit();
    }

    // Load data
    public static UserManager load() {
        Context context = AppDelegate.getInstance().getContext();

        final SharedPreferences prefBundle = context.getSharedPreferences("UserManager", Context.MODE_PRIVATE);
        String key = prefBundle.getString("BundleConverting_className", null);
        String json = prefBundle.getString(key, null);

        Bundle bundle = new Bundle(2);
        bundle.putString("BundleConverting_className", key);
        bundle.putString(key, json);

        UserManager manager = (UserManager) ConversionHelper.objectFromBundle(bundle);
        // When nothing was saved or the save cannot be read, a fresh manager with default dates is
        // used.
        if (manager == null) {
            manager = new UserManager();
        }

        // The device id is always taken from ANDROID_ID on load, replacing any saved value.
        manager.mUniqueDeviceID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        return manager;
    }


    /**
     * Get saved guest name from shared pref or generate a guest user name based on a random UUID
     *
     * @param context context
     * @return guest's username
     */
    public static String generateGuestUsername(Context context) {
        String guestUserName = ObvomexPrefs.getAppPrefs(context).getGuestUserName();
        if (StringUtils.isBlank(guestUserName)) {
            // guest_ plus 32 hex digits makes 38 characters; keeping 29 leaves the prefix and 23
            // hex digits. The name is saved so later calls return the same one.
            guestUserName = GUEST_USERNAME_PREFIX + UUID.randomUUID().toString().replace("-", "");
            guestUserName = guestUserName.substring(0, 29);
            ObvomexPrefs.getAppPrefs(context).saveGuestUserName(guestUserName);
        }
        return guestUserName;
    }
}
