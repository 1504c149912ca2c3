/*
 * Shows a screen with two lists of groups: the ones the user has joined and the ones still
 * available. The fragment asks GroupsViewModel for the groups, then fills each adapter from the
 * view model's LiveData. A loader covers the lists until a result or an error comes back. Taps on
 * a row or its buttons open the group's discussions, join it, ask before leaving it, or show its
 * description. Local broadcasts pass joins and leaves made elsewhere in the app to the same view
 * model, so both lists update.
 */
package com.obvomex.ObvoMex.ui.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obvomex.ObvoMex.R
import com.obvomex.ObvoMex.ObvoMexAppDelegate
import com.obvomex.ObvoMex.api.model.response.GroupItem
import com.obvomex.ObvoMex.api.model.response.Response
import com.obvomex.ObvoMex.data.RestContext
import com.obvomex.ObvoMex.ui.ApplicationPager
import com.obvomex.ObvoMex.ui.activity.ForumActivity
import com.obvomex.ObvoMex.ui.adapter.GroupsAdapter
import com.obvomex.ObvoMex.ui.adapter.OnSubItemClickListener
import com.obvomex.ObvoMex.ui.custom.LoaderView
import com.obvomex.ObvoMex.ui.fragment.dialog.IDialogListener
import com.obvomex.ObvoMex.ui.viewmodel.GroupsViewModel
import com.obvomex.ObvoMex.ui.widget.RobotoRegularTextView
import com.obvomex.ObvoMex.utils.DialogUtils
import com.obvomex.ObvoMex.utils.gone
import com.obvomex.ObvoMex.utils.observe
import com.obvomex.ObvoMex.utils.visible

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GroupsFragment : BaseFragment(), OnSubItemClickListener<GroupItem> {

    companion object {
        const val SHOW_TOP_DUMMY_VIEW = "show_top_dummy_view"
    }

    /**
     * Built directly by the factory when the fragment is constructed, so each fragment instance
     * gets its own view model; it is not kept in a ViewModelStore.
     */
    private val viewModel: GroupsViewModel = ViewModelProvider.AndroidViewModelFactory(
        ObvoMexAppDelegate.getInstance()
    ).create(GroupsViewModel::class.java)

    /**
     * Lazy because getBaseActivity() needs an attached activity; the first use is in
     * setUpRecyclerViews, which runs after attach.
     */
    private val joinedGroupsAdapter: GroupsAdapter by lazy {
        GroupsAdapter(getBaseActivity())
    }

    private val availableGroupsAdapter: GroupsAdapter by lazy {
        GroupsAdapter(getBaseActivity())
    }

    // Keeps the group lists in sync when a group is joined or left elsewhere in the app
    val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val action = intent?.action
            // Both actions need the "key_group" extra. An intent with a missing extra or a null
            // parcelable is ignored.
            if (intent != null && action != null) {
                if (action == "com.obvomex.ObvoMex.intent.action.GROUP_LEFT"
                    && intent.hasExtra("key_group")
                ) {
                    intent.getParcelableExtra<GroupItem>("key_group")?.let {
                        viewModel.onGroupLeft(it)
                    }
                } else if (action == "com.obvomex.ObvoMex.intent.action.GROUP_JOINED"
                    && intent.hasExtra("key_group")
                ) {
                    intent.getParcelableExtra<GroupItem>("key_group")?.let {
                        viewModel.onGroupJoined(it)
                    }
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registered for the whole time the fragment is attached, not just while its view exists.
        // The view model therefore still records joins and leaves when there is no view, and the
        // LiveData observers deliver the result later.
        LocalBroadcastManager.getInstance(context)
            .registerReceiver(broadcastReceiver, IntentFilter().apply {
                addAction("com.obvomex.ObvoMex.intent.action.GROUP_JOINED")
                addAction("com.obvomex.ObvoMex.intent.action.GROUP_LEFT")
            })
    }

    override fun onDetach() {
        // Must use the same context-bound manager and receiver instance as the registration in
        // onAttach. It runs before super.onDetach so the context is still available.
        LocalBroadcastManager.getInstance(context!!).unregisterReceiver(broadcastReceiver)
        super.onDetach()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only ForumActivity hosts get options-menu callbacks, so onCreateOptionsMenu runs only
        // there.
        setHasOptionsMenu(activity is ForumActivity)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_groups, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val showTopDummyView: Boolean = getArgument(SHOW_TOP_DUMMY_VIEW, false)
        if (showTopDummyView) {
            requireView().findViewById<View>(R.id.top_dummy_view).visible()
        }
        // Set before getGroups() so the request already knows whether to limit itself to forum
        // groups.
        viewModel.showOnlyForumGroups = activity is ForumActivity
        // The adapters must be attached before the observers below can push lists into them.
        setUpRecyclerViews()
        getGroups()
        observe(viewModel.responseErrorLiveData, this::onResponseError)
        observe(viewModel.errorLiveData, this::onError)
        observe(viewModel.joinedGroupsLiveData, this::onJoinedGroupsChanged)
        observe(viewModel.availableGroupsLiveData, this::onAvailableGroupsChanged)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // These items belong to the host's menu. Each is hidden only if it exists, so hosts
        // without them are unaffected.
        menu.findItem(R.id.action_filter)?.isVisible = false
        menu.findItem(R.id.menu_new)?.isVisible = false
        menu.findItem(R.id.search)?.isVisible = false
        super.onCreateOptionsMenu(menu, inflater)
    }

    private fun getGroups() {
        // Shows the loader and hides the lists until a LiveData callback or an error handler
        // reverses this.
        requireView().findViewById<LoaderView>(R.id.loaderview).visible()
        requireView().findViewById<LinearLayout>(R.id.ll_groups).gone()
        viewModel.getGroups()
    }

    private fun setUpRecyclerViews() {
        requireView().findViewById<RecyclerView>(R.id.rv_joined_groups).layoutManager =
            LinearLayoutManager(
                context,
                RecyclerView.VERTICAL,
                false
            )
        requireView().findViewById<RecyclerView>(R.id.rv_joined_groups).adapter =
            joinedGroupsAdapter
        joinedGroupsAdapter.setOnSubItemClickListener(this)

        requireView().findViewById<RecyclerView>(R.id.rv_available_groups).layoutManager =
            LinearLayoutManager(
                context,
                RecyclerView.VERTICAL,
                false
            )
        requireView().findViewById<RecyclerView>(R.id.rv_available_groups).adapter =
            availableGroupsAdapter
        availableGroupsAdapter.setOnSubItemClickListener(this)
    }

    /**
     * Hides the loader and leaves the lists' visibility unchanged. showResponseError then reports
     * the failed response to the user.
     */
    fun onResponseError(response: Response) {
        requireView().findViewById<LoaderView>(R.id.loaderview).gone()
        showResponseError(response)
    }

    /**
     * Unlike onResponseError, this also shows the lists again, so whatever was loaded before stays
     * visible behind the warning.
     */
    private fun onError(message: String) {
        requireView().findViewById<LoaderView>(R.id.loaderview).gone()
        requireView().findViewById<LinearLayout>(R.id.ll_groups).visible()
        showWarningDialog(message)
    }

    private fun onJoinedGroupsChanged(groups: ArrayList<GroupItem>) {
        requireView().findViewById<LoaderView>(R.id.loaderview).gone()
        requireView().findViewById<LinearLayout>(R.id.ll_groups).visible()
        // Clears the adapter before adding, so each update replaces the list rather than appending
        // to it. An empty list, for example, leaves no rows and hides the "joined" heading.
        joinedGroupsAdapter.clearData()
        if (groups.isEmpty())
            requireView().findViewById<RobotoRegularTextView>(R.id.tv_txt_joined_groups).gone()
        else {
            requireView().findViewById<RobotoRegularTextView>(R.id.tv_txt_joined_groups).visible()
            joinedGroupsAdapter.addAll(groups)
        }
    }

    private fun onAvailableGroupsChanged(groups: ArrayList<GroupItem>) {
        requireView().findViewById<LoaderView>(R.id.loaderview).gone()
        requireView().findViewById<LinearLayout>(R.id.ll_groups).visible()
        // Works the same way as the joined list. A list of three groups shows the heading and
        // three rows; an empty one hides the heading.
        availableGroupsAdapter.clearData()
        if (groups.isEmpty())
            requireView().findViewById<RobotoRegularTextView>(R.id.tv_txt_available_groups).gone()
        else {
            requireView().findViewById<RobotoRegularTextView>(R.id.tv_txt_available_groups)
                .visible()
            availableGroupsAdapter.addAll(groups)
        }
    }

    //-----------------------Adapter Callbacks---------------------------------
    override fun onClick(v: View, item: GroupItem, position: Int) {
        // The view ids come from com.obvomex.RevoltSummit.R, not this module's R. Clicks on any
        // other id do nothing.
        when (v.id) {
            com.obvomex.RevoltSummit.R.id.ll_root -> {
                openGroupDiscussions(item)
            }
            com.obvomex.RevoltSummit.R.id.item_group_btn_join -> {
                // The loader stays up until the view model publishes new lists or an error, and
                // those callbacks hide it.
                requireView().findViewById<LoaderView>(R.id.loaderview).visible()
                viewModel.joinGroup(item)
            }
            com.obvomex.RevoltSummit.R.id.item_group_btn_leave -> {
                showGroupLeaveConformation(item)
            }
            com.obvomex.RevoltSummit.R.id.iv_group_info -> {
                // Anchors the tooltip to the tapped view inside rl_root and shows the group's
                // description.
                DialogUtils.showToolTip(
                    activity!!,
                    v,
                    requireView().findViewById<RelativeLayout>(R.id.rl_root),
                    item.description
                )
            }
        }
    }

    private fun openGroupDiscussions(item: GroupItem) {
        // Launched in GlobalScope on the main thread, so the request keeps running if the fragment
        // goes away; the result is dropped when the fragment no longer has a view.
        GlobalScope.launch(Dispatchers.Main) {
            showProgressDialog(com.obvomex.ObvoMex.R.string.dialog_msg_wait)
            val response = withContext(Dispatchers.IO) {
                // Fetches the group by its cms_id, turned into a string. The call runs on the IO
                // dispatcher so the main thread is not blocked.
                RestContext.getForumGroup(item.cms_id.toString())
            }
            // Dismissed before the isAdded check, so the dialog is closed even when the result is
            // dropped.
            dismissProgressDialog()
            if (!isAdded || view == null) return@launch
            if (!response.isSuccess) {
                // This does not return; the type check below still decides whether to navigate.
                onResponseError(response = response)
            }
            if (response is GroupItem) {
                response.apply {
                    // Copies the membership status of the tapped list item onto the fetched group,
                    // passing the enum's ordinal, before the discussions screen opens with it.
                    this.setMembership_status(item.membership_status.ordinal)
                }
                ApplicationPager.openSelectedGroupDiscussionsActivity(context!!, response)
            }
        }
    }

    private fun showGroupLeaveConformation(groupItem: GroupItem) {
        // The view model is called only when the dialog reports the action "ok". Any other action,
        // including null, closes the dialog without leaving the group.
        DialogUtils.showForumGroupLeaveConformation(
            getBaseActivity() as AppCompatActivity,
            object : IDialogListener {
                override fun onDialogAction(fromWhere: String?, action: String?) {
                    if (action == "ok") {
                        // Same loading pattern as joining: the loader waits for the updated lists
                        // from the view model.
                        requireView().findViewById<LoaderView>(R.id.loaderview).visible()
                        viewModel.leaveGroup(groupItem)
                    }
                }
            })
    }
}
