/*
 * Callback contract receiving one boolean that reports whether an operation succeeded.
 */
package com.obvomex.ObvoMex.utils.spotifyservice

interface CompletionHandler {
    fun handle(success: Boolean)
}
