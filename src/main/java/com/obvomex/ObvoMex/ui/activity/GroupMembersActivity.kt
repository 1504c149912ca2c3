/*
 * Shows the members of one group, whose id arrives as an intent extra, in a paged list. The view
 * model holds the group id and the loaded members and does the fetch, follow and unfollow calls.
 * Results return through the observed live data, which hides the loader and refreshes the adapter.
 * Row taps either follow or unfollow a member or open their profile, and profile access may be
 * limited to VIP users.
 */
package com.obvomex.ObvoMex.ui.activity

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obvomex.ObvoMex.AppSession
import com.obvomex.ObvoMex.R
import com.obvomex.ObvoMex.api.model.response.GuestUser
import com.obvomex.ObvoMex.api.model.response.Response
import com.obvomex.ObvoMex.ui.ApplicationPager
import com.obvomex.ObvoMex.ui.adapter.GroupMembersAdapter
import com.obvomex.ObvoMex.ui.adapter.OnSubItemClickListener
import com.obvomex.ObvoMex.ui.fragment.BecomeVIPFragment
import com.obvomex.ObvoMex.ui.fragment.NewVipPopupFragment
import com.obvomex.ObvoMex.ui.viewmodel.GroupMembersViewModel
import com.obvomex.ObvoMex.ui.widget.RecyclerViewEndlessScrollListener
import com.obvomex.ObvoMex.utils.AppUtils
import com.obvomex.ObvoMex.utils.DialogUtils
import com.obvomex.ObvoMex.utils.DividerItemDecorator
import com.obvomex.ObvoMex.utils.gone
import com.obvomex.ObvoMex.utils.observe
import com.obvomex.ObvoMex.utils.visible
import kotlinx.android.synthetic.main.activity_group_members.*

class GroupMembersActivity : BaseActivity(), OnSubItemClickListener<GuestUser> {

    companion object {
        const val GROUP_CMS_ID: String = "group_cms_id"
        /**
         * Page size the scroll listener uses to decide whether a further page may exist.
         */
        const val MEMBER_PER_PAGE = 10
    }

    private lateinit var viewModel: GroupMembersViewModel
    private lateinit var endlessScrollListener: RecyclerViewEndlessScrollListener

    // Built with this activity as context; the row click listener is attached later in
    // setUpRecyclerView.
    private val adapter = GroupMembersAdapter(this)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_group_members)
        viewModel = ViewModelProvider(this).get(GroupMembersViewModel::class.java)
        setUpToolbar()
        setUpRecyclerView()

        // Without the extra the activity finishes, but onCreate still goes on to register the
        // observers and the back button.
        if (intent.hasExtra(GROUP_CMS_ID)) {
            loaderview.visible()
            viewModel.groupCmsId = intent.getStringExtra(GROUP_CMS_ID)
            viewModel.fetchGroupMembers()

        } else finish()

        // The member callback calls endlessScrollListener.loaded(), so setUpRecyclerView must run
        // before any member result can arrive.
        observe(viewModel.groupMembersLiveData, this::onMembersRetrieved)
        observe(viewModel.responseErrorLiveData, this::onResponseError)
        observe(viewModel.followedUserLiveData, this::onUserFollowStatusChanged)
        observe(viewModel.unFollowedUserLiveData, this::onUserFollowStatusChanged)

        iv_back.setOnClickListener { onBackPressed() }
    }


    private fun setUpToolbar() {
        setSupportActionBar(toolbar_members)
        supportActionBar?.setDisplayShowTitleEnabled(false) // the layout's tv_title is the title
        // parseColor throws on a malformed, blank or missing color string; the action bar then
        // keeps its default background.
        try {
            supportActionBar?.setBackgroundDrawable(ColorDrawable(Color.parseColor(AppSession.getInstance().obvoMexClient.main_feed_header_theme_color)))
        } catch (e: RuntimeException) {
            // Keep the theme's default action bar background.
        }
        AppUtils.changeHeaderImageViewTintColor(this, iv_back)
        AppUtils.changeHeaderTextColorFromApi(this, tv_title)

    }

    private fun setUpRecyclerView() {

        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rv_group_members.layoutManager = layoutManager
        rv_group_members.adapter = adapter
        adapter.setOnSubItemClickListener(this)
        // The divider is null when getDrawable returns null, and it is passed to the decorator as
        // is.
        val divider = ContextCompat.getDrawable(this, R.drawable.divider_recycler_view)?.let {
            AppUtils.changeDrawableColor(it, ContextCompat.getColor(this, R.color.c_d8d8d8))
        }
        rv_group_members.addItemDecoration(DividerItemDecorator(divider))


        endlessScrollListener = object : RecyclerViewEndlessScrollListener(layoutManager) {

            override fun onScrolledRecyclerView() = Unit

            override fun onScroll(visibleItemCount: Int) = Unit

            override fun onLoadFromTop() = Unit

            override fun onLoadMore(currentPage: Int, totalItemCount: Int) {
                // For example, 20 loaded members gives 20 % 10 == 0, so a request is made; 23
                // means the last page came back short and no more pages are asked for.
                val size = viewModel.groupMembersLiveData.value?.size

                // Request the next page only when the loaded list fills whole pages
                if (size != null && size % MEMBER_PER_PAGE == 0 && !viewModel.isLoadingData) {
                    viewModel.fetchGroupMembers()
                }
            }
        }

        // Loading more starts when the user scrolls within 3 items of the end of the list.
        endlessScrollListener.setVisibleThreshold(3)
        rv_group_members.addOnScrollListener(endlessScrollListener)

    }


    private fun onMembersRetrieved(userList: List<GuestUser>) {
        loaderview.gone()
        // The adapter is cleared and refilled from the whole live data list, so each result must
        // hold every loaded member, not just the newest page.
        endlessScrollListener.loaded()
        adapter.clearData()
        adapter.addAll(userList)
    }


    private fun onResponseError(response: Response) {
        loaderview.gone()
        showResponseError(response)
    }

    private fun onUserFollowStatusChanged(user: GuestUser) {
        loaderview.gone()
        // The lookup uses GuestUser equality, and a user no longer in the list (index -1) is
        // skipped.
        val index = adapter.allItems.indexOf(user)
        if (index >= 0) {
            adapter.notifyItemChanged(index)
        }

    }


    override fun onClick(v: View, item: GuestUser, position: Int) {
        // Clicks on any other view id are ignored.
        when (v.id) {
            R.id.btnFollow -> showFollowDialog(item)
            R.id.user_imageview -> openUserProfile(item)
        }
    }


    private fun showFollowDialog(user: GuestUser) {
        // Unfollowing asks for confirmation first, while following starts at once. The loader
        // appears only on the positive button, and the dialog is dismissed whichever button is
        // pressed.
        if (user.is_following) {
            DialogUtils.showUnfollowAlert(this, user.displayName, DialogInterface.OnClickListener { dialog, pos ->
                if (pos == DialogInterface.BUTTON_POSITIVE) {
                    loaderview.visible()
                    viewModel.unFollowUser(user)
                }
                dialog.dismiss()
            })

        } else {
            loaderview.visible()
            viewModel.followUser(user)
        }
    }

    private fun openUserProfile(user: GuestUser) {

        // When profiles are VIP-only, a non-VIP user sees a VIP dialog instead, using the new or
        // the old fragment depending on the subscription flag. The early return skips the profile
        // fetch.
        if (AppUtils.isAccessToUserProfileToVip()) {
            val mainUser = AppSession.getInstance().mainUser
            if (!mainUser.isObvoMexVip()) {
                (if (AppUtils.isNewSubscriptionEnable()) NewVipPopupFragment::class.java else BecomeVIPFragment::class.java)
                    .run { DialogActivity.Builder(this@GroupMembersActivity).fragmentClass(this).dimBackground(true).enableCloseButton(true).show() }
                return
            }
        }

        showProgressDialog(R.string.dialog_msg_wait)
        viewModel.fetchUserData(user.id) {
            // The callback can run after the activity is gone, so it stops there rather than
            // touching dialogs or starting a screen.
            if (isDestroyed) return@fetchUserData
            dismissProgressDialog()
            ApplicationPager.openProfile(this, it.toBundle())
        }

    }
}
