/*
 * Shows a list of forum groups and keeps each group's membership status in step with join and
 * leave requests made through RestContext. getUserGroupItems must fill userGroupsListLiveData
 * first, since the join and leave handlers copy that list with a non-null assertion. Network calls
 * run on Dispatchers.IO and their results are handled back in uiScope. Join and leave results also
 * update the shared main user's forum_groups, and each change posts a fresh copy of the list.
 * Failed responses go to responseErrorLiveData, and the message of a pending join goes to
 * errorLiveData.
 */
package com.obvomex.ObvoMex.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import com.obvomex.ObvoMex.AppDelegate
import com.obvomex.ObvoMex.api.model.response.GroupItem
import com.obvomex.ObvoMex.api.model.response.JoinGroup
import com.obvomex.ObvoMex.api.model.response.Response
import com.obvomex.ObvoMex.data.RestContext
import com.obvomex.ObvoMex.utils.SingleLiveEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UserGroupsViewModel : BaseViewModel() {

    val userGroupsListLiveData = MutableLiveData<ArrayList<GroupItem>>()
    val responseErrorLiveData = SingleLiveEvent<Response>()
    val errorLiveData = SingleLiveEvent<String>()
    /**
     * When true, every group is shown as joined, and leaving a group removes it from the list
     * instead of resetting its status.
     */
    var isMainUser = false

    fun getUserGroupItems(groups: ArrayList<GroupItem>) {

        // Marks every group joined without any network call.
        if( isMainUser ) {

            for (i in groups) {
                i.setMembership_status(GroupItem.GroupState.JOINED.ordinal)
            }

            if (groups.size > 1) {
                groups.sortBy { i->i.title }
            }

            userGroupsListLiveData.value = groups
        } else {
            uiScope.launch {

                // If the fetch fails or returns null, nothing is posted and the list stays as it
                // was.
                val allGroupsList = getAllGroups()

                if (allGroupsList != null) {
                    for (i in groups) {
                        // Matching uses GroupItem equality; groups with no match in the full list
                        // keep their current status.
                        val index = allGroupsList.indexOf(i)
                        if (index >= 0) {
                            i.setMembership_status(allGroupsList[index].getMembership_status().ordinal)
                        }
                    }

                    if (groups.size > 1) {
                        groups.sortBy { i->i.title }
                    }

                    userGroupsListLiveData.value = groups
                }
            }
        }
    }

    private suspend fun getAllGroups() : List<GroupItem>? {
        val result = withContext(Dispatchers.IO) {
            RestContext.getAllForumGroups()
        }

        if (result.isSuccess) {
            // The safe cast gives null for a non-list result, and the caller then posts nothing.
            @Suppress("UNCHECKED_CAST")
            return result as? List<GroupItem>
        } else {
            responseErrorLiveData.value = result
            return null
        }
    }

    fun joinGroup(groupItem: GroupItem) {
        uiScope.launch {

            val result = withContext(Dispatchers.IO) {
                RestContext.joinForumGroup(groupItem.cms_id.toString())
            }

            if (result.isSuccess) {
                if (result is JoinGroup) {
                    // "approved" marks the group joined and adds it to the main user's groups;
                    // "pending" marks it requested and shows the server message; any other status
                    // changes nothing but the list is still reposted.
                    if (result.status == "approved") {
                        groupItem.setMembership_status(GroupItem.GroupState.JOINED.ordinal)
                        val mainUser = AppDelegate.getInstance().mainUser
                        mainUser.forum_groups.add(groupItem)
                    } else if (result.status == "pending") {
                        groupItem.setMembership_status(GroupItem.GroupState.REQUESTED.ordinal)
                        errorLiveData.value = result.message
                    }

                    // Needs the list to be loaded already; the copy gives observers a new list
                    // object holding the same GroupItem instances.
                    userGroupsListLiveData.value = ArrayList(userGroupsListLiveData.value!!)
                }
            } else {
                responseErrorLiveData.value = result
            }
        }
    }

    fun leaveGroup(groupItem: GroupItem) {
        uiScope.launch {
            val result = withContext(Dispatchers.IO) {
                RestContext.leaveForumGroup(groupItem.cms_id.toString())
            }

            if (result.isSuccess) {
                groupItem.setMembership_status(GroupItem.GroupState.JOIN.ordinal)
                val user = AppDelegate.getInstance().mainUser
                // The remove runs only when forum_groups is non-null and non-empty.
                if (user.forum_groups != null && user.forum_groups.isNotEmpty()) {
                    AppDelegate.getInstance().mainUser.forum_groups.remove(groupItem)
                }

                // The list is copied first so the previously posted list is never altered by the
                // removal.
                val groupsList = ArrayList(userGroupsListLiveData.value!!)
                if (isMainUser) {
                    groupsList.remove(groupItem)
                }

                userGroupsListLiveData.value = groupsList

            } else {
                responseErrorLiveData.value = result
            }
        }
    }

    fun onGroupJoined(groupItem: GroupItem) {
        userGroupsListLiveData.value?.let { list ->

            val index = list.indexOf(groupItem)
            if (index >= 0) {
                list[index].setMembership_status(GroupItem.GroupState.JOINED.ordinal)
            } else {
                // A group not yet shown is added and the list is sorted by title again, for
                // example after a join made elsewhere.
                list.add(groupItem)
                list.sortBy { i->i.title }
            }

            userGroupsListLiveData.value = ArrayList(list)
        }
    }
    fun onGroupLeft(groupItem: GroupItem) {
        userGroupsListLiveData.value?.let { list ->

            val index = list.indexOf(groupItem)
            if (index >= 0) {
                if (isMainUser) {
                    list.removeAt(index)
                } else {
                    // For other users the group stays listed with status JOIN; a group that isn't
                    // in the list causes no post at all.
                    list[index].setMembership_status(GroupItem.GroupState.JOIN.ordinal)
                }

                userGroupsListLiveData.value = ArrayList(list)
            }
        }
    }
}
