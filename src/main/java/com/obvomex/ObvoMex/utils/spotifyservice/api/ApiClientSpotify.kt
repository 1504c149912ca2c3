/*
 * Singleton that builds a Retrofit client for the Spotify base URL read from the app's string
 * resources. Each read of client builds a new OkHttpClient with basic request logging and a new
 * Retrofit with the RxJava2 call adapter and Gson converter. It then overwrites the stored
 * retrofit field and returns it.
 */
package com.obvomex.ObvoMex.utils.spotifyservice.api

import com.obvomex.ObvoMex.AppDelegate
import com.obvomex.ObvoMex.R
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class ApiClientSpotify private constructor(){
    private lateinit var retrofit: Retrofit
    private val BASE_SPOTIFY_URL = AppDelegate.getAppContext().getString(R.string.SPOTIFY_API_URL)

    val client: Retrofit?
        get() {
            val logging = HttpLoggingInterceptor()
            logging.level = HttpLoggingInterceptor.Level.BASIC
            val okHttpClient = OkHttpClient.Builder().addInterceptor(logging).build()

            retrofit = Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(BASE_SPOTIFY_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build()

            return retrofit
        }

    companion object {

        /**
         * Construction runs on the first access to instance, which reads the base URL from the app
         * context at that moment.
         */
        val instance: ApiClientSpotify by lazy { HOLDER.INSTANCE }
    }

    private object HOLDER {
        val INSTANCE = ApiClientSpotify()
    }
}
