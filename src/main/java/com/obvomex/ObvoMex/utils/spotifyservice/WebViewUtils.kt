/*
 * Expires every cookie the WebView cookie store returns for several spellings of the facebook
 * domain. clearFacebookCookies calls clearCookiesForDomain once per spelling. Each call syncs the
 * store, reads the cookie header and rewrites each cookie name with an empty value.
 */
package com.obvomex.ObvoMex.utils.spotifyservice

import android.content.Context
import android.webkit.CookieManager
import android.webkit.CookieSyncManager

class WebViewUtils {
    fun clearFacebookCookies(context: Context) {
        clearCookiesForDomain(context, "facebook.com")
        clearCookiesForDomain(context, ".facebook.com")
        clearCookiesForDomain(context, "https://facebook.com")
        clearCookiesForDomain(context, "https://.facebook.com")
    }

    fun clearCookiesForDomain(context: Context, domain: String) {
        val cookieSyncMngr = CookieSyncManager.createInstance(context)
        cookieSyncMngr.sync()
        val cookieManager = CookieManager.getInstance()
        // A null header means the store holds no cookies for that domain string, so nothing is
        // written.
        val cookies = cookieManager.getCookie(domain) ?: return
        val splitCookies = cookies.split(";".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        for (cookie in splitCookies) {
            val cookieParts = cookie.split("=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            if (cookieParts.size > 0) {
                // A past expiry date makes the store drop the cookie.
                val clearString = cookieParts[0].trim { it <= ' ' } + "=;expires=Sat, 1 Jan 2000 00:00:01 UTC;"
                cookieManager.setCookie(domain, clearString)
            }
        }
    }
}
