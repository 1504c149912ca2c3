/*
 * Filters out repeated clicks: each click on a view is forwarded to onDebouncedClick only if more
 * than minimumInterval has passed since that view's previous click.
 */
package com.obvomex.ObvoMex.utils.spotifyservice.listener

import android.os.SystemClock
import android.view.View

import java.util.WeakHashMap

abstract class DebouncedOnClickListener(private val minimumInterval: Long) : View.OnClickListener {
    private val lastClickMap: MutableMap<View, Long>

    init {
        lastClickMap = WeakHashMap()
    }

    override fun onClick(clickedView: View) {
        val previousClickTimestamp = lastClickMap[clickedView]
        val currentTimestamp = SystemClock.uptimeMillis()
        // The time is stored before the check, so rejected clicks also restart the wait; with an
        // interval of 500, clicks at 0, 400 and 800 let only the first through.
        lastClickMap[clickedView] = currentTimestamp
        if (previousClickTimestamp == null || currentTimestamp - previousClickTimestamp.toLong() > minimumInterval) {
            onDebouncedClick(clickedView)
        }
    }

    abstract fun onDebouncedClick(v: View?)
}
