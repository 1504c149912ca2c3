/*
 * Keeps the app's small flags and per-key records in one private SharedPreferences file named
 * after the package plus ".poll_id". The object is created once and cached in a static field, so
 * the context given on the first call decides the file and later contexts are ignored. Boolean and
 * string setters write one key each and commit it. The poll and reward methods store a
 * UserSpecificPollAndRewardData record as JSON under a caller-chosen key: they read it, decode it
 * with Gson, change one entry, encode it and write it back through setValueByKey.
 */
package com.obvomex.ObvoMex.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.obvomex.ObvoMex.api.model.response.obvomex.UserSpecificPollAndRewardData;

@SuppressWarnings("SameParameterValue")
public class ObvomexPrefs
{
    private static final String MAKE_MOJI_HELP = "MakeMojiHelp";
    /**
     * Cached instance returned by getAppPrefs, built on the first call.
     */
    private static ObvomexPrefs prefs;
    private SharedPreferences preferences;


    private ObvomexPrefs(Context context)
    {
        // The context is resolved through AppUtils before use, because the cached instance
        // outlives the caller that built it.
        context = AppUtils.getApplicationContext(context);
        preferences = context.getSharedPreferences(context.getPackageName() + ".poll_id", Context.MODE_PRIVATE);

    }

    public static ObvomexPrefs getAppPrefs(Context context)
    {
        if (prefs == null)
        {
            prefs = new ObvomexPrefs(context);
        }
        return prefs;
    }

   public boolean isMakeMojiKeyboardShown(){
        return preferences.getBoolean(MAKE_MOJI_HELP,false);
   }

    public void setMakeMojiHelpShown(boolean isMakeMojiHelpShown) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(MAKE_MOJI_HELP, isMakeMojiHelpShown);
        // commit writes synchronously on the calling thread.
        editor.commit();
    }

    public void setIsFromOutside(boolean isfromOutside) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("IS_FROM_OUTSIDE_SEARCH", isfromOutside);
        editor.commit();
    }

    public boolean isFromOutsideSearch(){
        return preferences.getBoolean("IS_FROM_OUTSIDE_SEARCH",false);
    }

    /**
     * After removal, isFromOutsideSearch falls back to its default of false.
     */
    public void removeKeyIsFromOutsideSearch(){
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove("IS_FROM_OUTSIDE_SEARCH");
        editor.commit();
    }

    /**
     * use to set number of redemption made by user for specific reward card
     * @param rewardCardId reward card id to identify appropriate card
     */

    public void setNoOfRedumptionPerUserPerRewardCard(final String key,final String rewardCardId){
        // Null when nothing has been stored under this key yet.
        String value=getValueByKey(key,null);
        // When a record already exists it is decoded and updated, so whatever else it holds is
        // kept. Otherwise a new empty record is started, so the first call for a key still writes
        // a record.
        if(!StringUtils.isBlank(value)){
            Gson gson=new Gson();
            final UserSpecificPollAndRewardData userSpecificPollAndRewardData=gson.fromJson(value,UserSpecificPollAndRewardData.class);
            userSpecificPollAndRewardData.setNoOfRedumptionPerUserPerRewardCard(rewardCardId);
            setValueByKey(key,gson.toJson(userSpecificPollAndRewardData));
        }
        else{
            Gson gson=new Gson();
            final UserSpecificPollAndRewardData userSpecificPollAndRewardData=new UserSpecificPollAndRewardData();
            userSpecificPollAndRewardData.setNoOfRedumptionPerUserPerRewardCard(rewardCardId);
            setValueByKey(key,gson.toJson(userSpecificPollAndRewardData));
        }
    }

    /**
     *use to get number of redemption made by user for specific reward card
     * @param rewardCardId reward card id to identify appropriate card
     */
    public long getNoOfRedumptionPerUserPerRewardCard(final String key,final String rewardCardId){
        String value=getValueByKey(key,null);
        if(!StringUtils.isBlank(value)){
            final Gson gson=new Gson();
            // Each read decodes the whole JSON record even though only one card's count is
            // returned.
            return gson.fromJson(value,UserSpecificPollAndRewardData.class).getNoOfRedumptionPerUserPerRewardCard(rewardCardId);
        }
        // Zero when no record is stored under the key.
        return 0;
    }

    public void setChoosenPollOptionId(final String key,final String pollCardId,final long optionID){
        String value=getValueByKey(key,null);

        if(!StringUtils.isBlank(value)) {
            final Gson gson = new Gson();
            final UserSpecificPollAndRewardData userSpecificPollAndRewardData=gson.fromJson(value,UserSpecificPollAndRewardData.class);
            // Setting an option for a poll card follows the same read, change and write cycle as
            // the redemption setter above.
            userSpecificPollAndRewardData.setChoosenPollOptionId(pollCardId, optionID);
            setValueByKey(key, gson.toJson(userSpecificPollAndRewardData));
        }
        else{
            final Gson gson=new Gson();
            final UserSpecificPollAndRewardData userSpecificPollAndRewardData=new UserSpecificPollAndRewardData();
            userSpecificPollAndRewardData.setChoosenPollOptionId(pollCardId,optionID);
            setValueByKey(key,gson.toJson(userSpecificPollAndRewardData));
        }
    }
    public long getChoosenPollOptionId(final String key,final String pollCardId){
        String value=getValueByKey(key,null);
        if(!StringUtils.isBlank(value)) {
            final Gson gson = new Gson();
            return gson.fromJson(value, UserSpecificPollAndRewardData.class).getChoosenPollOptionId(pollCardId);
        }
        // -1 is returned only when no record exists under the key. Once a record exists, the
        // result comes from the record itself.
        return -1;
    }

    /**
     * Shared write path for the JSON records and for plain string values.
     */
    public void setValueByKey(String param, String data) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(param, data);
        editor.commit();
    }

    public String getValueByKey(String param, String defValue) {
        return preferences.getString(param, defValue);
    }

    public boolean contains(String param) {
        return preferences.contains(param);
    }


    public void setSettingAlertShown(boolean isSettingAlertShown)
    {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isSettingAlertShown",
	        isSettingAlertShown);
        editor.commit();
    }

   public boolean isSettingAlertShown() {

	   return preferences.getBoolean("isSettingAlertShown",
		   false);
   }

    public void removeValueByKey(String param) {

        // Checking first skips opening an editor and committing when the key is absent.
        if(preferences.contains(param)) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.remove(param);
            editor.commit();
        }
    }


    public void saveGuestUserName(String guestUserName)
    {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("guest_user_id",guestUserName);
        editor.commit();
    }

    public String getGuestUserName()
    {
        // Null when no guest name has been saved.
        return preferences.getString("guest_user_id",
                null);
    }

    public void setIsUserPasswordStrong(boolean isStrong)
    {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("is_user_password_strong", isStrong);
        editor.commit();
    }

    public boolean isUserPasswordStrong()
    {
        // Defaults to true, so a password counts as strong until false is stored.
        return preferences.getBoolean("is_user_password_strong", true);
    }



    public void setIsChangePasswordBrodcastFired(boolean isFired)
    {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("is_change_password_broadcast_fired", isFired);
        editor.commit();
    }

    public boolean isChangePasswordBrodcastFired()
    {
        return preferences.getBoolean("is_change_password_broadcast_fired", false);
    }

    public void setCardIDgetfromClevertappn(String id)
    {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("clevertap_card_id",id);
        editor.commit();
    }

    public String getCardIDgetfromClevertappn()
    {
        // Defaults to an empty string rather than null, unlike getGuestUserName.
        return preferences.getString("clevertap_card_id","");
    }

    public void removeCardIDgetfromClevertappn()
    {
        removeValueByKey("clevertap_card_id");
    }
}
