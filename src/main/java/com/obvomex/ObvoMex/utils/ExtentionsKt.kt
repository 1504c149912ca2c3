/*
 * Small Kotlin extensions for observing LiveData tied to a lifecycle and for setting a view's
 * visibility state.
 */
package com.obvomex.ObvoMex.utils

import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

/**
 * Observes [liveData] with [body], bound to this owner's lifecycle.
 */
fun <T, L : LiveData<T>> LifecycleOwner.observe(liveData: L, body: (T) -> Unit) {
    liveData.observe(this, Observer(body))
}

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.invisible() {
    // Hidden, but still takes up layout space.
    visibility = View.INVISIBLE
}

fun View.gone() {
    // Hidden and takes up no layout space.
    visibility = View.GONE
}
