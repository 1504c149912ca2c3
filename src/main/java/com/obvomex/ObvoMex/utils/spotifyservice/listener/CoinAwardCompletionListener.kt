package com.obvomex.ObvoMex.utils.spotifyservice.listener

/**
 * This interface is use to callback after coins are awarded to listener.
 */
interface CoinAwardCompletionListener {
    /**
     * Called once coins have been awarded to the listener.
     */
    fun onCoinAwarded()
}
