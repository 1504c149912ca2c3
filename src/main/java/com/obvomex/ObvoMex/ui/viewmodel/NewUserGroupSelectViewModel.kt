/*
 * Loads forum groups and sends join requests for group selection, running each network call on the
 * IO dispatcher and publishing results back on the main thread. Failed responses go to
 * responseErrorLiveData, the filtered and sorted group list to availableGroupLiveData, and a
 * successful join response to successLiveData.
 */
package com.obvomex.ObvoMex.ui.viewmodel

import androidx.lifecycle.MutableLiveData

import com.obvomex.ObvoMex.api.model.response.GroupItem
import com.obvomex.ObvoMex.api.model.response.Response
import com.obvomex.ObvoMex.api.model.response.ResponseList
import com.obvomex.ObvoMex.data.RestContext
import com.obvomex.ObvoMex.utils.SingleLiveEvent

import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NewUserGroupSelectViewModel : BaseViewModel() {
    val availableGroupLiveData: MutableLiveData<ArrayList<GroupItem>> = MutableLiveData<ArrayList<GroupItem>>()
    val responseErrorLiveData: SingleLiveEvent<Response> = SingleLiveEvent<Response>()
    val errorLiveData: SingleLiveEvent<String> = SingleLiveEvent<String>()
    val successLiveData: SingleLiveEvent<Response> = SingleLiveEvent<Response>()

    fun fetchAvailableGroups() {
        uiScope.launch {
            val response = withContext(Dispatchers.IO) {
                RestContext.getAllForumGroups()
            }

            if (!response.isSuccess) {
                responseErrorLiveData.value = response
                return@launch
            }

            // A successful response that is not a ResponseList publishes nothing.
            if (response is ResponseList<*>) {
                val groupList = response as ResponseList<GroupItem>
                onGroupsDataRetrieved(groupList)
            }
        }
    }

    private fun onGroupsDataRetrieved(resList: ResponseList<GroupItem>) {
        val groupList: ArrayList<GroupItem> = ArrayList()
        for (group in resList) {
            if (!group.isLocked)
                groupList.add(group)
        }
        // Sorting on the lower-cased title makes the order case-insensitive, so "alpha" comes
        // before "Beta".
        if (groupList.size > 1) {
            groupList.sortBy {
                it.title.toLowerCase(Locale.getDefault())
            }
        }

        availableGroupLiveData.value = groupList
    }

    /**
     * All selected ids go out in one request.
     */
    fun joinGroups(groupIds: ArrayList<Long>) {
        uiScope.launch {
            val response = withContext(Dispatchers.IO) {
                RestContext.joinForumGroups(groupIds)
            }

            if (!response.isSuccess) {
                responseErrorLiveData.value = response
                return@launch
            }

            successLiveData.value = response
        }
    }

}
