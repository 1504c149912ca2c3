/*
 * Loads the user's discussion groups and the details of one group, and publishes results and
 * failures to LiveData that the UI observes. Each request runs on the IO dispatcher inside
 * uiScope, and its result is set once withContext returns. A group with a blank alt_id is emitted
 * directly as a forum card. Any other group triggers a second request for a news-feed card, which
 * uses location, age and gender, stores the group as JSON under "group_key", then emits the card.
 * Removal runs on GlobalScope and reports nothing back.
 */
package com.obvomex.ObvoMex.ui.viewmodel

import android.app.Application
import android.location.Location
import androidx.lifecycle.MutableLiveData
import com.obvomex.ObvoMex.AppDelegate
import com.obvomex.ObvoMex.AppSession
import com.obvomex.ObvoMex.ObvoMexOAuthManager
import com.obvomex.ObvoMex.api.model.response.Group
import com.obvomex.ObvoMex.api.model.response.Response
import com.obvomex.ObvoMex.api.model.response.ResponseList
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem
import com.obvomex.ObvoMex.api.model.response.obvomex.SingleCard
import com.obvomex.ObvoMex.dao.UserDiscussionGroup
import com.obvomex.ObvoMex.data.RestContext
import com.obvomex.ObvoMex.data.converters.UserDiscussionGroupConverter
import com.obvomex.ObvoMex.utils.ConversionHelper
import com.obvomex.ObvoMex.utils.DateUtils
import com.obvomex.ObvoMex.utils.SharedPref
import com.obvomex.ObvoMex.utils.SingleLiveEvent
import com.obvomex.ObvoMex.utils.logs.AndroidLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.joda.time.DateTime
import org.joda.time.Years
import org.joda.time.format.DateTimeFormat

class MyDiscussionViewModel(application: Application): BaseAndroidViewModel(application) {

    val discussionPageListLiveData = MutableLiveData<List<UserDiscussionGroup>>()
    /**
     * Receives every unsuccessful Response from the group list, group detail and feed-card
     * requests; it is created lazily on first access.
     */
    val errorLiveData by lazy {  SingleLiveEvent<Response>()}
    val forumCardLiveData = SingleLiveEvent<Group>()
    val feedCardLiveData = SingleLiveEvent<NewsFeedItem>()

    fun getDiscussions() {
        uiScope.launch {
            val userGroupsResponse = withContext(Dispatchers.IO) {
                RestContext.getUserGroupsSync()
            }

            // On failure the list LiveData is left untouched, so observers keep the previous list.
            if (!userGroupsResponse.isSuccess) {
                errorLiveData.value = userGroupsResponse
                return@launch
            }

            // A successful response is cast to a list of groups, and each one is converted against
            // the current user; an empty response publishes an empty list.
            with(userGroupsResponse as ResponseList<Group>) {
                val result = mutableListOf<UserDiscussionGroup>()
                val currentUser = AppSession.getInstance().mainUser
                with(UserDiscussionGroupConverter()) {
                    forEach {
                        result.add(convert(it, currentUser))
                    }
                }
                discussionPageListLiveData.value = result
            }
        }
    }

    fun getDiscussionDetails(groupId: String) {
        uiScope.launch {
            val response = withContext(Dispatchers.IO) {
                RestContext.getGroup(groupId)
            }

            // Only Response results are handled; anything else is dropped without a value or
            // error.
            when(response) {
                is Response -> {
                    if (!response.isSuccess) {
                        errorLiveData.value = response
                        return@launch
                    }
                    with(response as Group) {
                        // For example, alt_id null or "  " goes to forumCardLiveData, while "abc"
                        // starts the feed-card lookup.
                        if (alt_id.isNullOrBlank()) {
                            forumCardLiveData.value = this
                        } else {
                            getDiscussionNewsFeedItem(this)
                        }
                    }
                }
            }
        }
    }

    private fun getDiscussionNewsFeedItem(group: Group) {
        val appDelegate = AppDelegate.getInstance()
        val appLocation: Location? = appDelegate.currentLocation
        // With no location, toString on the null receiver yields the text "null", not a null
        // value.
        val currentLat = appLocation?.latitude.toString()
        val currentLng = appLocation?.longitude.toString()

        val user = AppSession.getInstance().mainUser
        var age : String? = null
        var gender: String? = null
        // For a null or guest user, age and gender stay null.
        if (user != null && !user.isGuest) {
            gender = AppSession.getInstance().mainUser.gender?.toLowerCase()
            try {
                age = if (AppSession.getInstance()?.mainUser?.birthDate.isNullOrBlank()) null else {
                    // The reformatted birth date is parsed as MM/dd/yyyy and whole years are
                    // counted, so 05/10/1990 on 05/09/2020 gives 29. Any failure is logged and
                    // leaves age null, while gender keeps its value.
                    val dateTime = DateTime.parse(DateUtils.formatBirthDate(AppSession.getInstance().mainUser.birthDate), DateTimeFormat.forPattern("MM/dd/yyyy"))
                    Years.yearsBetween(dateTime, DateTime.now()).years.toString()
                }

            } catch (e: Exception) {
                AndroidLogger.logException(e.message)
            }

        }

        uiScope.launch {
            val response = withContext(Dispatchers.IO) {
                RestContext.getSingleItem(
                    ObvoMexOAuthManager.getAccessToken().accessToken,
                    "${group.alt_id}",
                    "VirtualReality",
                    currentLat,
                    currentLng,
                    age,
                    gender,
                    false,
                    getApplication()
                )
            }

            if(!response.isSuccess) {
                errorLiveData.value = response
                return@launch
            }
            // Only a SingleCard result emits a card; other successful types do nothing.
            when(response) {
                is SingleCard -> {
                    val item = response.card
                    // The group is saved before the card is emitted, so it is already stored when
                    // observers react.
                    SharedPref.getInstance(getApplication()).setValueByKey("group_key",
                        ConversionHelper.objectToJson(group))
                    feedCardLiveData.value = item
                }
            }
        }
    }

    fun removeDiscussion(discussionGroup: UserDiscussionGroup) {
        // The call is fire-and-forget: failures are not reported and the list is not refreshed.
        GlobalScope.launch(Dispatchers.IO) {
            RestContext.removeUserGroupSync(discussionGroup.objectId)
        }
    }
}
