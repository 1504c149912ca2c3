/*
 * Loads a group's members page by page and follows or unfollows them, running each request on the
 * IO dispatcher within uiScope and publishing results through LiveData. Each successful page is
 * appended to the list already held, and pageNum tracks the next page to request. Every
 * unsuccessful Response goes to responseErrorLiveData.
 */
package com.obvomex.ObvoMex.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import com.obvomex.ObvoMex.api.model.response.GuestUser
import com.obvomex.ObvoMex.api.model.response.MainUser
import com.obvomex.ObvoMex.api.model.response.Response
import com.obvomex.ObvoMex.data.RestContext
import com.obvomex.ObvoMex.utils.SingleLiveEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GroupMembersViewModel : BaseViewModel() {

    val groupMembersLiveData = MutableLiveData<List<GuestUser>>()
    val responseErrorLiveData = SingleLiveEvent<Response>()
    val followedUserLiveData = MutableLiveData<GuestUser>()
    val unFollowedUserLiveData = MutableLiveData<GuestUser>()
    /**
     * True only while a members request is running.
     */
    var isLoadingData = false
    var pageNum = 1
    var groupCmsId : String? = null

    fun fetchGroupMembers() {
        uiScope.launch {
            isLoadingData = true
            val response =
                withContext(Dispatchers.IO) {
                    // Sends the current pageNum and then increments it, so the first call requests
                    // page "1" and leaves pageNum at 2.
                    RestContext.getForumGroupMembers(
                        groupCmsId,
                        pageNum++.toString()
                    )
                }
            isLoadingData = false
            if (!response.isSuccess) {
                responseErrorLiveData.value = response
                // Step back so the failed page is requested again next time
                pageNum--
                return@launch
            }

            // Copies the held list so observers get a new list holding earlier pages plus this
            // one; with no prior value it starts empty.
            val mergedList = if (groupMembersLiveData.value != null) ArrayList(groupMembersLiveData.value!!)
            else ArrayList<GuestUser>()
            // Only a Response that is itself a List adds members; otherwise the current list is
            // republished unchanged.
            if(response is List<*>) mergedList.addAll(response as List<GuestUser>)
            groupMembersLiveData.value = mergedList
        }
    }

    fun fetchUserData(userId : String, userCallback : (MainUser) -> Unit) {
        uiScope.launch {
            val response =
                withContext(Dispatchers.IO) {
                    RestContext.getUser(userId)
                }
            if (!response.isSuccess) {
                responseErrorLiveData.value = response
            }
            // Runs even after an error is posted; the callback fires only for a MainUser response.
            when(response){
                is MainUser -> {
                    userCallback.invoke(response)
                }
            }
        }
    }

    fun followUser(user: GuestUser) {
        uiScope.launch {
            val response =
                withContext(Dispatchers.IO) {
                    RestContext.followUser(user._id)
                }
            if (!response.isSuccess) {
                responseErrorLiveData.value = response
                return@launch
            }
            // Updates the caller's own object, then republishes it so observers see the new follow
            // state.
            user?.is_following = true;
            followedUserLiveData?.value = user
        }
    }

    fun unFollowUser(user: GuestUser) {
        uiScope.launch {
            val response =
                withContext(Dispatchers.IO) {
                    RestContext.unFollowUser(user._id)
                }
            if (!response.isSuccess) {
                responseErrorLiveData.value = response
                return@launch
            }
            user?.is_following = false;
            unFollowedUserLiveData?.value = user
        }
    }
}
