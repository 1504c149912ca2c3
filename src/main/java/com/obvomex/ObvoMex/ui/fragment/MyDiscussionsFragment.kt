/*
 * Shows the user's discussion groups in a swipe-to-refresh list and routes taps on each row to
 * actions. onViewCreated wires observers on the view model's LiveData and then starts the first
 * load. Results come back only through those observers, which refill the adapter, open a forum or
 * feed card screen, or show an error. Row clicks reach onClick through the adapter, and leaving a
 * discussion drops the row locally before the view model is asked to remove it.
 */
package com.obvomex.ObvoMex.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.obvomex.ObvoMex.AppSession
import com.obvomex.ObvoMex.R
import com.obvomex.ObvoMex.ObvoMexAppDelegate
import com.obvomex.ObvoMex.api.model.response.Group
import com.obvomex.ObvoMex.api.model.response.GuestUser
import com.obvomex.ObvoMex.api.model.response.Response
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem
import com.obvomex.ObvoMex.dao.UserDiscussionGroup
import com.obvomex.ObvoMex.ui.ApplicationPager
import com.obvomex.ObvoMex.ui.activity.DialogActivity
import com.obvomex.ObvoMex.ui.adapter.MyDiscussionsAdapter
import com.obvomex.ObvoMex.ui.adapter.OnSubItemClickListener
import com.obvomex.ObvoMex.ui.viewmodel.MyDiscussionViewModel
import com.obvomex.ObvoMex.utils.AppUtils
import com.obvomex.ObvoMex.utils.gone
import com.obvomex.ObvoMex.utils.observe
import com.obvomex.ObvoMex.utils.visible
import kotlinx.android.synthetic.main.layout_swipe_refresh_recycler_view.*

class MyDiscussionsFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener,
    OnSubItemClickListener<UserDiscussionGroup> {

    // Built directly by the factory rather than fetched through a ViewModelStore, so each fragment
    // instance creates its own view model.
    private val viewModel = ViewModelProvider.AndroidViewModelFactory(ObvoMexAppDelegate.getInstance())
        .create(MyDiscussionViewModel::class.java)

    // Lazy, so getBaseActivity is first called in initRecyclerView rather than while the fragment
    // is constructed.
    private val adapter by lazy {
        MyDiscussionsAdapter(getBaseActivity())
    }

    companion object {
        fun getInstance(): MyDiscussionsFragment {
            return MyDiscussionsFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.layout_swipe_refresh_recycler_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        swipe_refresh_layout.setOnRefreshListener(this)

        initRecyclerView()

        AppUtils.changeIndeterminateProgressColor(context, progressbar)

        // Each view model stream has one handler; results of getDiscussions and
        // getDiscussionDetails reach the screen only through these.
        observe(viewModel.discussionPageListLiveData, ::onDataListLoaded)
        observe(viewModel.errorLiveData, ::onResponseError)
        observe(viewModel.forumCardLiveData, ::openForumCard)
        observe(viewModel.feedCardLiveData, ::openFeedCard)

        // Shows the spinner for the first load; onDataListLoaded or onResponseError turns it off.
        swipe_refresh_layout.isRefreshing = true
        viewModel.getDiscussions()
    }

    private fun initRecyclerView() {
        recycler_view.apply {
            val layoutManager = LinearLayoutManager(getBaseActivity())
            this.layoutManager = layoutManager
            adapter = this@MyDiscussionsFragment.adapter
            addItemDecoration(DividerItemDecoration(context, layoutManager.orientation))
        }
        // The adapter forwards clicks on row parts to onClick below.
        adapter.setOnSubItemClickListener(this)
    }

    private fun onDataListLoaded(list: List<UserDiscussionGroup>) {
        swipe_refresh_layout.isRefreshing = false
        adapter.apply {
            // Replaces the whole list, so a refresh returning 3 groups after 5 were shown leaves
            // exactly 3.
            clearData()
            addAll(list)
        }
    }

    private fun openForumCard(group: Group) {
        // Hides the loader that openDiscussion showed while details were fetched.
        loaderview.gone()

        ApplicationPager.openDiscussionChatOnlyWithCardUi(context, group)
    }

    private fun openFeedCard(newsfeeditem: NewsFeedItem) {
        loaderview.gone()

        val bundle = Bundle()
        // The feed card opens with no group; stream_url is added only when present and not blank,
        // so a value of "  " is left out.
        bundle.putBundle("group", null)
        bundle.putBundle("newsfeeditem", newsfeeditem.toBundle())
        newsfeeditem.stream_url?.takeIf { it.isNotBlank() }?.let {
            bundle.putString("stream_url", newsfeeditem.stream_url)
        }
        ApplicationPager.openDiscussionChatWithCardUi(
            activity,
            bundle
        )
    }

    private fun onResponseError(response: Response) {
        // Clears both indicators because the error may come from a list load or a details load.
        loaderview.gone()
        swipe_refresh_layout.isRefreshing = false

        showResponseError(response)
    }

    override fun onClick(view: View?, item: UserDiscussionGroup?, position: Int) {
        // A null view or any id not listed here does nothing.
        when (view?.id) {
            com.obvomex.RevoltSummit.R.id.message_more -> showMoreOptions(view, item, position)
            com.obvomex.RevoltSummit.R.id.discussion_root -> openDiscussion(item,position)
            com.obvomex.RevoltSummit.R.id.user_avatar -> openDiscussionOwnerProfile(item)
        }
    }

    private fun showMoreOptions(view: View?, item: UserDiscussionGroup?, position: Int) {
        if (item != null) {
            PopupMenu(activity, view).apply {
                inflate(R.menu.mydiscussion_popupmenu)
                setOnMenuItemClickListener { menuItem ->
                    if (menuItem.itemId == R.id.menu_leave) {
                        // The row is removed by its position at once, before the view model's
                        // removal call.
                        adapter.remove(position)
                        viewModel.removeDiscussion(item)
                        dismiss()
                        true
                    } else {
                        false
                    }
                }
                show()
            }
        }
    }

    private fun openDiscussion(item: UserDiscussionGroup?,position: Int) {
        if (item != null) {
            // The loader stays up until openForumCard, openFeedCard or onResponseError hides it.
            loaderview.visible()
            viewModel.getDiscussionDetails(item.objectId)
        }
    }

    private fun openDiscussionOwnerProfile(item: UserDiscussionGroup?) {
        val mainUser = AppSession.getInstance().mainUser
        mainUser?.let {
            // With VIP-only profile access on and a non-VIP user, an upsell dialog opens instead;
            // which fragment depends on isNewSubscriptionEnable. Without a main user nothing
            // happens.
            if (AppUtils.isAccessToUserProfileToVip() && !mainUser.isObvoMexVip) {
                DialogActivity.Builder(activity)
                    .fragmentClass(if (AppUtils.isNewSubscriptionEnable()) NewVipPopupFragment::class.java else BecomeVIPFragment::class.java)
                    .dimBackground(true)
                    .enableCloseButton(true)
                    .show()
            } else if (item != null) {
                // Opens the profile of the discussion's creator, converted to a GuestUser.
                val user = GuestUser.from(item.createdByUser)
                ApplicationPager.openProfile(context, user.toBundle())
            }
        }
    }

    override fun onRefresh() {
        // Pull-to-refresh reloads the list; the result handlers stop the spinner.
        viewModel.getDiscussions()
    }
}
