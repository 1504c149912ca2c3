/*
 * Keeps one shared copy of the programmatic-ad settings from the server and answers questions
 * about it for the rest of the app. The first call to either factory method creates the single
 * instance. programmaticAdsSettingsForThisCommunity starts a background request that uses the
 * current access token. A successful response is stored in the shared field, and then the app's
 * Facebook ads setup runs. The frequency and sponsor getters read the nested settings directly, so
 * they need a loaded response, while isProgrammaticAdEnabled and getFacebookPlacementId return
 * false or "" until one is loaded.
 */
package com.obvomex.ObvoMex.programmaticadmanager;

import android.content.Context;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.ObvoMexOAuthManager;
import com.obvomex.ObvoMex.api.model.response.ProgrammaticAdsSettingsResponse;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.utils.OnResultListener;

public class ProgrammaticAdPoolManager {

    /**
     * Shared by both factory methods; whichever runs first decides which Context the instance
     * keeps.
     */
    private static ProgrammaticAdPoolManager instance ;

    /**
     * Stays null until a successful fetch stores it from the callback thread, and a non-null value
     * stops any further fetches.
     */
    private ProgrammaticAdsSettingsResponse programmaticAdsSettings ;
    private Context mContext;
    private ProgrammaticAdPoolManager(Context context){
        this.mContext = context;
    }

    /**
     * The context only matters on the first call; later calls return the existing instance and
     * ignore the argument.
     */
    public static ProgrammaticAdPoolManager initializeProgrammaticAdPoolManager(Context context){
        if(instance == null){
            instance = new ProgrammaticAdPoolManager(context);
        }
        return instance;
    }

    /**
     * If nothing initialized the manager yet, it falls back to the application context from
     * AppDelegate.
     */
    public static ProgrammaticAdPoolManager getInstance(){
        if(instance == null){
            instance = new ProgrammaticAdPoolManager(AppDelegate.getAppContext());
        }
        return instance;
    }

    /**
     * A call does nothing once settings are stored, but each call made before a successful
     * response starts its own thread and request.
     */
    public void programmaticAdsSettingsForThisCommunity(){
        if(programmaticAdsSettings != null){
            return;
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The access token is read when the thread runs, not when this method is called.
                RestContext.fetchProgrammaticAdsSettings(ObvoMexOAuthManager.getAccessToken().getAccessToken(),  new OnResultListener<Response>() {
                    @Override
                    public void onResult(Response result) {
                        // Null or failed responses leave the field null, so a later call tries
                        // again.
                        if (result == null || !result.isSuccess()) {
                            return;
                        }
                        programmaticAdsSettings = (ProgrammaticAdsSettingsResponse) result;
                        if(programmaticAdsSettings.getProgrammaticSettings()!=null){
                            boolean val =  programmaticAdsSettings.getProgrammaticSettings().getEnableAdvertisement();
                        }

                        // Runs only after a successful response has been stored, whether or not
                        // advertisement is enabled in it.
                        AppDelegate.getInstance().initFacebookAds();

                    }
                });
            }
        });
        thread.start();
    }


    /**
     * No null checks here, so this must only be called after settings with a nested settings
     * object have loaded.
     */
    public int getProgrammaticAdFrequencyFeed(){
       return programmaticAdsSettings.getProgrammaticSettings().getAdsPerFeedApp();

    }

    public int getProgrammaticAdFrequencyForum(){
       return programmaticAdsSettings.getProgrammaticSettings().getAdsPerForumApp();

    }

    public boolean isSponsorEnable(){
        return programmaticAdsSettings.getProgrammaticSettings().getEnableSponsored();
    }
    public String getSponsorText(){
        return programmaticAdsSettings.getProgrammaticSettings().getSponsoredText();
    }


    /**
     * Returns false until settings load, and also when the response carries no nested settings
     * object.
     */
    public boolean isProgrammaticAdEnabled(){
        if(programmaticAdsSettings != null && programmaticAdsSettings.getProgrammaticSettings() != null
                && programmaticAdsSettings.getProgrammaticSettings().getEnableAdvertisement()){
            return true;
        }
        return false;
    }

    public String getFacebookPlacementId(){

        // Any missing link in the chain, including a null placement id, gives an empty string
        // instead of null.
        if(programmaticAdsSettings == null || programmaticAdsSettings.getProgrammaticSettings() == null ||
                programmaticAdsSettings.getProgrammaticSettings().getPlacementId() == null){
            return  "";
        }
        return programmaticAdsSettings.getProgrammaticSettings().getPlacementId();
    }
}
