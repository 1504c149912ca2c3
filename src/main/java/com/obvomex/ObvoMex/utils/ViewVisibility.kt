package com.obvomex.ObvoMex.utils

import android.view.View

/** The view shown (the plain-function form of [View.visible], for callers that pass the view). */
fun visible(view: View) {
    view.visibility = View.VISIBLE
}

/** The view removed from the layout (the plain-function form of [View.gone]). */
fun gone(view: View) {
    view.visibility = View.GONE
}
