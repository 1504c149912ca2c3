/*
 * Shows the groups handed in through the launching intent in a vertical list, and lets the user
 * join, leave or open a group or see its description. onCreate registers a local broadcast
 * receiver, copies intent extras into the view model, asks it to build the items, then sets up the
 * toolbar and list and observes three LiveData streams. Every observer hides the loader, and list
 * updates replace the adapter's contents. Join and leave events broadcast elsewhere in the app are
 * forwarded to the view model, and the receiver is unregistered in onDestroy.
 */
package com.obvomex.ObvoMex.ui.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obvomex.ObvoMex.AppSession
import com.obvomex.ObvoMex.R
import com.obvomex.ObvoMex.api.model.response.GroupItem
import com.obvomex.ObvoMex.api.model.response.Response
import com.obvomex.ObvoMex.ui.ApplicationPager
import com.obvomex.ObvoMex.ui.adapter.GroupsAdapter
import com.obvomex.ObvoMex.ui.adapter.OnSubItemClickListener
import com.obvomex.ObvoMex.ui.fragment.dialog.IDialogListener
import com.obvomex.ObvoMex.ui.viewmodel.UserGroupsViewModel
import com.obvomex.ObvoMex.utils.AppUtils
import com.obvomex.ObvoMex.utils.DialogUtils
import com.obvomex.ObvoMex.utils.gone
import com.obvomex.ObvoMex.utils.observe
import com.obvomex.ObvoMex.utils.visible
import kotlinx.android.synthetic.main.activity_user_group.*

class UserGroupActivity : BaseActivity(),
    OnSubItemClickListener<GroupItem> {

    companion object {
        /**
         * Intent extra keys a caller sets: the other user's display name, the group list as a
         * Parcelable ArrayList, and whether the profile is the signed-in user's own.
         */
        const val EXTRA_DISPLAY_NAME = "extra_display_name"
        const val EXTRA_GROUP_LIST = "extra_group_list"
        const val EXTRA_IS_MAIN_USER_PROFILE = "extra_is_main_user_profile"
    }

    private lateinit var viewModel: UserGroupsViewModel
    private lateinit var adapter: GroupsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_group)
        // Scoped to this activity, so the same view model instance survives configuration changes.
        viewModel = ViewModelProvider(this).get(UserGroupsViewModel::class.java)
        // The receiver is a property set up during construction, so it already exists here;
        // onDestroy unregisters this same instance.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, IntentFilter().apply {
            addAction("com.obvomex.ObvoMex.intent.action.GROUP_JOINED")
            addAction("com.obvomex.ObvoMex.intent.action.GROUP_LEFT")
        })
        // Defaults to false when the extra is absent, so the title then uses the display name; it
        // must be set before setUpToolBar reads it.
        viewModel.isMainUser = intent.getBooleanExtra(EXTRA_IS_MAIN_USER_PROFILE, false)
        // With no list extra, nothing is requested and the loader is never shown.
        intent.getParcelableArrayListExtra<GroupItem?>(EXTRA_GROUP_LIST)?.let {
            loaderview.visible()
            viewModel.getUserGroupItems(it)
        }
        setUpToolBar()
        setUpRecyclerView()
        // A LiveData observer added later still receives the latest value, so requesting the items
        // before observing does not lose the result.
        observe(viewModel.userGroupsListLiveData, ::onGroupItemListDataChanged)
        observe(viewModel.responseErrorLiveData, ::onResponseError)
        observe(viewModel.errorLiveData, ::onError)

        //For Back
        iv_back.setOnClickListener { onBackPressed() }
    }

    private fun setUpToolBar(){
        setSupportActionBar(user_group_toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false) // the layout's tv_title is the title
        val mSupportActionBar = supportActionBar
        if (mSupportActionBar != null) {
            // Color.parseColor throws on a malformed, blank or missing color string; in that case
            // the action bar keeps its default background.
            try {
                mSupportActionBar.setBackgroundDrawable(ColorDrawable(Color.parseColor(AppSession
                    .getInstance().obvoMexClient.main_feed_header_theme_color)))
            } catch (e: RuntimeException) {
                // Keep the theme's default action bar background.
            }
        }

        AppUtils.changeHeaderImageViewTintColor(this,iv_back)
        AppUtils.changeHeaderTextColorFromApi(this,tv_title)
        // Own profile gets a fixed title; otherwise the display name is formatted into the title
        // string.
        if (viewModel.isMainUser) {
            tv_title.text = getString(R.string.my_groups)
        } else {
            tv_title.text = getString(R.string.text_user_groups, intent.getStringExtra(EXTRA_DISPLAY_NAME))
        }
    }

    private fun setUpRecyclerView() {
        adapter = GroupsAdapter(this)
        rv_user_groups.apply {
            layoutManager = LinearLayoutManager(
                this@UserGroupActivity,
                RecyclerView.VERTICAL, false
            )
            adapter = this@UserGroupActivity.adapter
        }
        // Routes item clicks from the adapter to this activity's onClick.
        adapter.setOnSubItemClickListener(this)
    }

    // Clears before adding, so each emission replaces the list rather than appending; an empty
    // list leaves the adapter empty and shows the empty message.
    private fun onGroupItemListDataChanged(groupItems: ArrayList<GroupItem>) {
        loaderview.gone()
        adapter.clearData()
        if (groupItems.isEmpty()) {
            tv_message.visible()
        } else {
            tv_message.gone()
            adapter.addAll(groupItems)
        }
    }

    // Both error paths hide the loader first so it does not stay over the dialog.
    private fun onResponseError(response: Response) {
        loaderview.gone()
        showResponseError(response)
    }

    private fun onError(error: String) {
        loaderview.gone()
        showWarningDialog(error)
    }

    // Ids come from the com.obvomex.RevoltSummit R class, so they must match the ids set in the
    // item layout that GroupsAdapter inflates.
    override fun onClick(view: View, item: GroupItem, position: Int) {
        // The clicked view's id picks the action; clicks on other ids are ignored.
        when (view.id) {
            com.obvomex.RevoltSummit.R.id.item_group_btn_join -> {
                // The loader stays until one of the observed streams emits.
                loaderview.visible()
                viewModel.joinGroup(item)
            }
            com.obvomex.RevoltSummit.R.id.item_group_btn_leave -> {
                // Leaving waits for confirmation, unlike joining, which starts at once.
                showGroupLeaveConformation(item)
            }
            com.obvomex.RevoltSummit.R.id.ll_root->{
                ApplicationPager.openSelectedGroupDiscussionsActivity(this,item)
            }
            com.obvomex.RevoltSummit.R.id.iv_group_info->{
                DialogUtils.showToolTip(this,view,ll_root,item.description)
            }
        }
    }

    private fun showGroupLeaveConformation(groupItem: GroupItem) {
        DialogUtils.showForumGroupLeaveConformation(this, object : IDialogListener {
            override fun onDialogAction(dialogType: String?, action: String?) {
                // Only the "ok" action leaves; any other or null action just closes the dialog.
                if (action == "ok") {
                    loaderview.visible()
                    viewModel.leaveGroup(groupItem)
                }
            }
        })
    }

    // Both actions carry the group under "key_group"; a missing extra or null parcel is ignored.
    val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                "com.obvomex.ObvoMex.intent.action.GROUP_JOINED" -> {
                    if (intent.hasExtra("key_group")) {
                        val group: GroupItem? = intent.getParcelableExtra("key_group")
                        group?.let {
                            viewModel.onGroupJoined(group)
                        }
                    }
                }
                "com.obvomex.ObvoMex.intent.action.GROUP_LEFT" -> {
                    if (intent.hasExtra("key_group")) {
                        val group: GroupItem? = intent.getParcelableExtra("key_group")
                        group?.let {
                            viewModel.onGroupLeft(group)
                        }
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreate so the receiver no longer reaches this destroyed
        // activity or its view model.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver)
    }
}
