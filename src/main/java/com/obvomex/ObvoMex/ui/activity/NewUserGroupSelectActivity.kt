/*
 * Lets a new user pick groups to join or skip that step. onCreate builds the list, wires the
 * buttons and LiveData observers, then shows the loader and asks the view model for the available
 * groups. Each observer callback hides the loader again. Submitting sends the adapter's selected
 * group ids. Both a successful submit and a skip mark the user as new and restart at the launcher.
 */
package com.obvomex.ObvoMex.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obvomex.ObvoMex.AppDelegate
import com.obvomex.ObvoMex.R
import com.obvomex.ObvoMex.api.model.response.GroupItem
import com.obvomex.ObvoMex.api.model.response.Response
import com.obvomex.ObvoMex.ui.adapter.NewUserGroupSelectAdapter
import com.obvomex.ObvoMex.ui.adapter.OnSubItemClickListener
import com.obvomex.ObvoMex.ui.viewmodel.NewUserGroupSelectViewModel
import com.obvomex.ObvoMex.utils.AppUtils
import com.obvomex.ObvoMex.utils.DialogUtils
import com.obvomex.ObvoMex.utils.gone
import com.obvomex.ObvoMex.utils.observe
import com.obvomex.ObvoMex.utils.visible

import kotlinx.android.synthetic.main.activity_new_user_group_select.*

class NewUserGroupSelectActivity : BaseActivity(), OnSubItemClickListener<GroupItem> {

    private lateinit var viewModel: NewUserGroupSelectViewModel
    private lateinit var adapter: NewUserGroupSelectAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_user_group_select)

        viewModel = ViewModelProvider(this)[NewUserGroupSelectViewModel::class.java]
        // initUI must run before setObservers, because onAvailableGroupsRetrieved uses the
        // lateinit adapter, which would throw if it were not yet assigned.
        initUI()
        setListeners()
        setObservers()
        // The loader stays visible until one of the observed results or errors arrives.
        loaderview.visible()
        viewModel.fetchAvailableGroups()
    }

    private fun initUI() {
        AppUtils.changeDrawableSolidColor(this, ll_next.background)
        rv_groups.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        adapter = NewUserGroupSelectAdapter(this)
        rv_groups.adapter = adapter
        adapter.setOnSubItemClickListener(this)
    }

    private fun setListeners() {
        tv_skip.setOnClickListener {
            // Skipping takes the same exit as a successful submit, so the new-user flag is set
            // either way.
            openMainActivity()
        }

        ll_next.setOnClickListener {
            onSubmitClicked()
        }
    }

    private fun setObservers() {
        observe(viewModel.availableGroupLiveData, ::onAvailableGroupsRetrieved)
        observe(viewModel.responseErrorLiveData, ::onResponseError)
        observe(viewModel.errorLiveData, ::onError)
        observe(viewModel.successLiveData, ::onGroupsSubmitSuccess)
    }

    // Like onError, this hides the loader.
    private fun onResponseError(response: Response) {
        loaderview.gone()
        showResponseError(response)
    }

    private fun onError(error: String) {
        loaderview.gone()
        showWarning(error)
    }

    private fun onAvailableGroupsRetrieved(list: ArrayList<GroupItem>) {
        loaderview.gone()
        adapter.addAll(list)
    }

    private fun onGroupsSubmitSuccess(response: Response) {
        loaderview.gone()
        openMainActivity()
    }

    private fun openMainActivity() {
        AppDelegate.getInstance().setThisAsNewUser(true)
        startActivity(Intent(this, AppLauncherActivity::class.java))
        // finishAffinity closes this activity and those below it in the task, so Back from the
        // launcher cannot return here.
        finishAffinity()
    }

    private fun onSubmitClicked() {
        loaderview.visible()
        // The loader stays up until onGroupsSubmitSuccess or one of the error callbacks hides it.
        viewModel.joinGroups(adapter.selectedGroupIds)
    }

    override fun onClick(v: View, item: GroupItem, position: Int) {
        // Only the info icon is handled; clicks on any other view id in an item do nothing.
        when (v.id) {
            com.obvomex.RevoltSummit.R.id.iv_info -> {
                DialogUtils.showToolTip(this, v, fl_root, item.description)
            }
        }
    }
}
