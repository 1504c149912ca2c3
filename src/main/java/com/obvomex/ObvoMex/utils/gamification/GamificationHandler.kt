/*
 * Tracks playback of one song at a time and grants coins once listening passes a configured
 * percentage of it. moniterSongProgress resets state for a song, then each onUpdateSong call adds
 * a fixed step to the counted progress. The first time that total reaches the threshold, a
 * background thread asks CoinManager to credit the user. The isAwardingCoin flag, shared with the
 * direct award path, blocks repeat awards until it is reset. All callers share one instance
 * through the companion's instance property.
 */
package com.obvomex.ObvoMex.utils.gamification

import android.os.Handler
import android.util.Log
import com.obvomex.ObvoMex.AppSession
import com.obvomex.ObvoMex.CoinManager
import com.obvomex.ObvoMex.utils.logs.AndroidLogger
import com.obvomex.ObvoMex.utils.spotifyservice.listener.CoinAwardCompletionListener

/**An Object class for monitoring user song listening progress and reward user coin. based on the given threshold
 *
 */
class GamificationHandler private constructor() {
    /**
     * Counted listening time; it grows by 1000 on each onUpdateSong call and is compared against
     * the song duration.
     */
    var progress: Int = 0
    var songId = ""
    var gamificationSource = "AAP"
    var songTotalDuration: Int = 0
    var songProgress: Long = 0
    var isAwardingCoin = false
    /**
     * Percentage of the song that must be heard; read once from the client config, because the
     * handler is a single shared instance.
     */
    var gamificationThreshHold: Int? = null
    var isGamificatonEnabled: Boolean
    var mHandler: Handler? = null
    var mSeekRunnable: Runnable? = null
    var isInitalized: Boolean = false
    var numberOfCoinToBeAwarded: Double? = null

    init {
        //load gamification threshold and coin reward from the client config

        gamificationThreshHold = AppSession.getInstance().obvoMexClient?.gamification_threshold_percent
        isGamificatonEnabled = true
        numberOfCoinToBeAwarded = AppSession.getInstance().obvoMexClient?.coin_earned?.listen_song_in_playlist
    }

    /**
     * Must be called before onUpdateSong for each new song, since it clears the progress and the
     * award flag.
     */
    fun moniterSongProgress(songId: String, gamificationSource: String, songTotalDuration: Int) {
        this.songId = songId
        this.gamificationSource = gamificationSource
        this.songTotalDuration = songTotalDuration
        progress = 0
        isAwardingCoin = false
        isInitalized = true
    }

    fun onUpdateSong(progress: Int) {

        this@GamificationHandler.progress = this@GamificationHandler.progress + 1000
        Log.e("&&progress = ", this@GamificationHandler.progress.toString())

        var baseTime = 0f
        // A 99 percent threshold for a Spotify track shorter than 300000 is lowered by 3 points.
        if (gamificationThreshHold != null && gamificationThreshHold == 99 && gamificationSource.equals(
                "spotify",
                true
            ) && songTotalDuration < 300000
        ) {
            baseTime = 3f
        }
        Log.e(
            "&&progress thrsh = ",
            (songTotalDuration.toFloat() * (gamificationThreshHold!! - baseTime) / 100f).toString()
        )

        // Example: threshold 99, source Spotify and duration 200000 give 200000 * 96 / 100 =
        // 192000, reached after 192 calls; other sources need 198000.
        if (this@GamificationHandler.progress >= songTotalDuration * (gamificationThreshHold!! - baseTime) / 100f) {
            //On Threashold progress complete,
            if (!isAwardingCoin) {
                this@GamificationHandler.isAwardingCoin = true
                rewardUserForListeningSong()
            }
        }
    }

    private fun rewardUserForListeningSong() {
        try {

            if (AppSession.getInstance().mainUser!!.isGuest) {//Guest user can't be rewarded, return.
                return
            }
            if (AppSession.getInstance().obvoMexClient!!.coin_earned == null) { // No info about Awarding Coin to this user, return
                return
            }

            Log.e("##awarding coind wat", "waitt");

            if (AppSession.getInstance().obvoMexClient!!.coin_earned != null) {

                // No award is made when the client config gave no coin amount.
                numberOfCoinToBeAwarded?.let {
                    // The score request runs off the calling thread; its completion callback is
                    // empty, so the flag stays set until moniterSongProgress or clearData is
                    // called.
                    val threadTocallAward = Thread(Runnable {
                        CoinManager.incrementUserScore(
                            songId,
                            it,
                            0,
                            18,
                            false, object : CoinAwardCompletionListener {
                                override fun onCoinAwarded() {
                                }
                            }
                        )
                    })
                    threadTocallAward.start()
                }
            }
        } catch (e: Exception) {
            e.message?.let { AndroidLogger.logException(it) }
        }
    }

    fun rewardUserCoinForPlayingSong(songId: String, coinNumber: Double) {
        try {
            if (AppSession.getInstance().mainUser!!.isGuest) {//Guest user can't be rewarded, return.
                return
            }

            // Unlike the threshold path, here the completion callback clears the flag, so further
            // direct awards can follow.
            if (AppSession.getInstance().obvoMexClient!!.coin_earned != null && !isAwardingCoin) {
                isAwardingCoin = true
                val threadTocallAward = Thread(Runnable {

                    CoinManager.incrementUserScore(
                        songId,
                        coinNumber, 0,
                        18,
                        false, object : CoinAwardCompletionListener {
                            override fun onCoinAwarded() {
                                // After coin is awarded to server, reset awark status
                                isAwardingCoin = false
                            }
                        }
                    )
                })
                threadTocallAward.start()
            }
        } catch (e: Exception) {
            e.message?.let { AndroidLogger.logException(it) }
        }
    }

    /**
     * Leaves songId, the source and the handler fields unchanged.
     */
    fun clearData() {
        isInitalized = false
        progress = 0
        songTotalDuration = 0
        isAwardingCoin = false
    }

    fun clearRunnable() {
        // Does nothing unless both a handler and its runnable were set.
        if (!(mHandler != null && mSeekRunnable != null)) return

        mHandler?.removeCallbacks(mSeekRunnable!!)
        mHandler?.removeCallbacksAndMessages(null)
        mHandler = null
        mSeekRunnable = null
        Log.e("##runnabke desrroee", "runabke resss")
    }


    private object HOLDER {
        val holderInstance: GamificationHandler = GamificationHandler()
    }

    companion object {

        /**
         * Lazily returns the holder's single instance.
         */
        val instance: GamificationHandler by lazy { HOLDER.holderInstance }
    }


}
