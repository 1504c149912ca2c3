/*
 * Loads the forum groups from the server, splits them into joined and available lists exposed as
 * LiveData, and then keeps both lists and the main user's forum_groups in step as groups are
 * joined or left. Each network call runs on Dispatchers.IO inside uiScope, and its result is
 * handled back in that scope. Failed responses go to responseErrorLiveData. getGroups must fill
 * both lists before onGroupJoined, onGroupLeft or a pending join runs, because those copy the
 * current values with !!.
 */
package com.obvomex.ObvoMex.ui.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.obvomex.ObvoMex.AppDelegate
import com.obvomex.ObvoMex.api.model.response.GroupItem
import com.obvomex.ObvoMex.api.model.response.JoinGroup
import com.obvomex.ObvoMex.api.model.response.Response
import com.obvomex.ObvoMex.data.RestContext
import com.obvomex.ObvoMex.utils.SingleLiveEvent
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GroupsViewModel(application: Application) : BaseAndroidViewModel(application) {

    /**
     * When true, groups with isForum_enabled false are dropped before splitting. It is read only
     * when getGroups results arrive, so set it before calling getGroups.
     */
    var showOnlyForumGroups = false
    val joinedGroupsLiveData =  MutableLiveData<ArrayList<GroupItem>>()
    val availableGroupsLiveData =  MutableLiveData<ArrayList<GroupItem>>()
    /**
     * Carries the whole failed Response, while errorLiveData carries plain text such as the
     * server's message for a pending join.
     */
    val responseErrorLiveData: SingleLiveEvent<Response> by lazy { SingleLiveEvent<Response>() }
    val errorLiveData: SingleLiveEvent<String> by lazy { SingleLiveEvent<String>() }



    fun getGroups(){
        uiScope.launch {
            val response = withContext(Dispatchers.IO){
                RestContext.getAllForumGroups()
            }
            when{
                !response.isSuccess() -> {
                    responseErrorLiveData.value = response
                }
                // A successful response that is not a List is ignored and leaves both lists
                // untouched. The cast is unchecked, so its items are assumed to be GroupItem.
                response is List<*> -> {
                    onAllGroupsRetrieved(response as List<GroupItem>)
                }
            }
        }
    }

    private fun onAllGroupsRetrieved(groups : List<GroupItem>){
        val joinedGroups = ArrayList<GroupItem>()
        val availableGroups = ArrayList<GroupItem>()
        groups.forEach { group ->
            if (showOnlyForumGroups && !group.isForum_enabled){
                return@forEach
            }
            when{
                // Any other status, including REQUESTED, puts the group in the available list.
                group.membership_status == GroupItem.GroupState.JOINED -> {
                    joinedGroups.add(group)
                }
                else -> {
                    availableGroups.add(group)
                }
            }
        }
        // Titles are lowercased with the default locale before comparing, so "beta" sorts before
        // "Cat".
        if(joinedGroups.size > 1){
            joinedGroups.sortBy { it.title.toLowerCase(Locale.getDefault()) }
        }
        if(availableGroups.size > 1){
            availableGroups.sortBy { it.title.toLowerCase(Locale.getDefault()) }
        }

        joinedGroupsLiveData.value = joinedGroups
        availableGroupsLiveData.value = availableGroups
    }

    fun joinGroup(groupItem: GroupItem){
        uiScope.launch {
            val response = withContext(Dispatchers.IO){
                RestContext.joinForumGroup(groupItem.cms_id.toString())
            }
            when{
                !response.isSuccess() -> {
                    responseErrorLiveData.value = response
                }
                response is JoinGroup -> {
                    // A status other than "approved" or "pending" is ignored.
                    when(response.status){
                        "approved" -> {
                            groupItem.setMembership_status(GroupItem.GroupState.JOINED.ordinal)
                            onGroupJoined(groupItem)
                        }
                        "pending" -> {
                            groupItem.setMembership_status(GroupItem.GroupState.REQUESTED.ordinal)
                            // The group stays in the available list with status REQUESTED. The
                            // list is then reposted as a new copy so observers receive a new value
                            // and redraw the changed status.
                            errorLiveData.value = response.message
                            // Update groups list to reflect the change in UI
                            availableGroupsLiveData.value = ArrayList(availableGroupsLiveData.value!!)
                        }
                    }
                }
            }
        }
    }

    fun leaveGroup(groupItem: GroupItem){
        uiScope.launch {
            val response = withContext(Dispatchers.IO){
                RestContext.leaveForumGroup(groupItem.cms_id.toString())
            }
            if(!response.isSuccess()){
                responseErrorLiveData.value = response
                return@launch
            }
            onGroupLeft(groupItem)
        }
    }

    /**
     * Copies both lists so the posted values are new objects. It also adds the group to the main
     * user's forum_groups.
     */
    fun onGroupJoined(groupItem: GroupItem){
        var oldJoinedList = ArrayList(joinedGroupsLiveData.value!!)
        var oldOtherGroups = ArrayList(availableGroupsLiveData.value!!)
        // Update groups list in local
        val user = AppDelegate.getInstance().getMainUser()
        user.forum_groups.add(groupItem)
        oldJoinedList.add(groupItem)
        if(oldJoinedList.size > 1){
            oldJoinedList.sortBy { it.title.toLowerCase(Locale.getDefault()) }
        }
        // Removal uses GroupItem equality, so passing the same instance taken from the available
        // list removes it.
        oldOtherGroups.remove(groupItem)
        joinedGroupsLiveData.value = oldJoinedList
        availableGroupsLiveData.value = oldOtherGroups
    }

    fun onGroupLeft(groupItem: GroupItem){
        // Resetting the status to JOIN makes the group show as joinable again in the available
        // list.
        groupItem.setMembership_status(GroupItem.GroupState.JOIN.ordinal)
        var oldJoinedList = ArrayList(joinedGroupsLiveData.value!!)
        var oldOtherGroups = ArrayList(availableGroupsLiveData.value!!)
        // Update groups list in local
        oldJoinedList.remove(groupItem)
        oldOtherGroups.add(groupItem)
        if(oldOtherGroups.size > 1){
            oldOtherGroups.sortBy { it.title.toLowerCase(Locale.getDefault()) }
        }

        val user = AppDelegate.getInstance().getMainUser()
        // Removal from the user's forum_groups is skipped when that list is null or empty.
        if(user.forum_groups != null && !AppDelegate.getInstance().mainUser.forum_groups.isEmpty()){
            AppDelegate.getInstance().mainUser.forum_groups.remove(groupItem)
        }
        joinedGroupsLiveData.value = oldJoinedList
        availableGroupsLiveData.value = oldOtherGroups
    }
}
