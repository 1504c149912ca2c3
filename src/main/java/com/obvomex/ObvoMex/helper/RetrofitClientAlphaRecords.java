package com.obvomex.ObvoMex.helper;

import com.obvomex.ObvoMex.Constants;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client of the API server for the people listed under one letter of the alphabetical index.
 */
public class RetrofitClientAlphaRecords {

    private static RetrofitClientAlphaRecords instance;
    private Retrofit retrofit;

    public static synchronized RetrofitClientAlphaRecords getInstance() {
        if (instance == null) {
            instance = new RetrofitClientAlphaRecords();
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
