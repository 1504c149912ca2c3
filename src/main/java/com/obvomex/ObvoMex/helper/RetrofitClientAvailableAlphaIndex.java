package com.obvomex.ObvoMex.helper;

import com.obvomex.ObvoMex.Constants;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client of the API server for the alphabetical index counts of the people screens.
 */
public class RetrofitClientAvailableAlphaIndex {

    private static RetrofitClientAvailableAlphaIndex instance;
    private Retrofit retrofit;

    public static synchronized RetrofitClientAvailableAlphaIndex getInstance() {
        if (instance == null) {
            instance = new RetrofitClientAvailableAlphaIndex();
        }
        return instance;
    }

    public synchronized Retrofit getClient() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(Constants.API_HOST_URL + "/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
