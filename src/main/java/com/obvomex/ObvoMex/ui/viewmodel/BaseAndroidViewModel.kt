/*
 * Gives Application-aware view models a main-thread coroutine scope, so work launched in uiScope
 * is cancelled once the view model is cleared.
 */
package com.obvomex.ObvoMex.ui.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

open class BaseAndroidViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * A supervisor job keeps one failed child coroutine from cancelling its sibling coroutines.
     */
    private val viewModelJob = SupervisorJob()

    protected val uiScope = CoroutineScope(Dispatchers.Main + viewModelJob)

    override fun onCleared() {
        super.onCleared()
        viewModelJob.cancel()
    }
}
