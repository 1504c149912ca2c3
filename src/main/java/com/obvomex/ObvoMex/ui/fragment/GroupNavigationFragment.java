/*
 * Drives a right-hand drawer panel that lists groups as tickable rows. It runs in forum mode when
 * the host activity is a ForumActivity and in feed mode otherwise. Rows and their ticks come from
 * the group list stored in SharedPref for that mode. Apply writes every row's tick back to that
 * store, Remove clears it, and both notify the GroupApplyCallback and close the drawer.
 * getGroupList also sets totalSelectedItem, doAddAll and the header, no-content and button views,
 * which the adapter and refreshGroupFilter rely on. setDrawer must be called before either button
 * is pressed.
 */
package com.obvomex.ObvoMex.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.GroupItem;
import com.obvomex.ObvoMex.ui.DividerItemDecoration;
import com.obvomex.ObvoMex.ui.activity.ForumActivity;
import com.obvomex.ObvoMex.ui.adapter.GroupNavigationAdapter;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.SharedPref;
import com.obvomex.ObvoMex.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupNavigationFragment extends BaseFragment {

    /**
     * True in forum mode, where groups are keyed by get_id and the forum group store is used.
     * False means feed mode, where groups are keyed by getCms_id.
     */
    private boolean showOnlyForumEnabled;
    private DrawerLayout mDrawerLayout;
    private SharedPref prefs;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private GroupNavigationAdapter groupNavigationAdapter;
    /**
     * Count of ticked groups, plus one when the select-all row is added. getGroupList only adds to
     * it, so callers reset it to 0 first.
     */
    private int totalSelectedItem;
    /**
     * Whether the list starts with the synthetic select-all row, which is added when there are two
     * or more groups.
     */
    private boolean doAddAll;
    private LinearLayout buttonContainer;
    private TextView tvNoContent;


    public interface GroupApplyCallback {
        void onApplyGroupFilter();
    }

    private GroupApplyCallback groupApplyCallback;
    private TextView tvHeader;

    public void setDrawer(final DrawerLayout drawer) {
        this.mDrawerLayout = drawer;
    }

    public void setGroupApplyCallback(GroupApplyCallback groupApplyCallback) {
        this.groupApplyCallback = groupApplyCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.navigation_fragment, container, false);
        Activity activity = getActivity();
        showOnlyForumEnabled = activity instanceof ForumActivity;
        prefs = SharedPref.getInstance(getActivity());
        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        tvHeader = (TextView) v.findViewById(R.id.tvHeader);
        tvNoContent = (TextView) v.findViewById(R.id.tvNoContent);
        buttonContainer = (LinearLayout) v.findViewById(R.id.ll_button_container);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        // Must run after the header, no-content and button views are found, because getGroupList
        // updates them. The count is reset first because getGroupList adds to it.
        totalSelectedItem = 0;
        final List<GroupItem> grouplist = getGroupList();
        groupNavigationAdapter = new GroupNavigationAdapter(getContext(), prefs, showOnlyForumEnabled, totalSelectedItem, doAddAll);
        groupNavigationAdapter.addAll(grouplist);
        recyclerView.setAdapter(groupNavigationAdapter);
        Button btnApply = (Button) v.findViewById(R.id.button_apply);
        btnApply.setVisibility(View.VISIBLE);
        btnApply.setBackgroundColor(AppUtils.getObvomexPrimaryColorCms(getActivity()));
        btnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every item's state is saved: a ticked one is added to prefs, an unticked one removed.
                for (GroupItem item : groupNavigationAdapter.getItems()) {
                    saveItemState(item);
                }
                if (groupApplyCallback != null) {
                    groupApplyCallback.onApplyGroupFilter();
                }
                mDrawerLayout.closeDrawer(Gravity.RIGHT);
            }
        });
        Button btnRemove = (Button) v.findViewById(R.id.button_remove);
        btnRemove.setVisibility(View.VISIBLE);
        btnRemove.setBackgroundColor(AppUtils.getObvomexPrimaryColorCms(getActivity()));
        btnRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetGroupFilter(showOnlyForumEnabled);
                if (groupApplyCallback != null) {
                    groupApplyCallback.onApplyGroupFilter();
                }
                mDrawerLayout.closeDrawer(Gravity.RIGHT);
            }
        });
        return v;
    }

    /**
     * Forum groups are stored by their id and feed groups by their cms id, the same keys that
     * getGroupList and getGroupIds read back.
     */
    private void saveItemState(GroupItem item) {
        if (item.isLocallySelected()) {
            prefs.addGroup(String.valueOf(showOnlyForumEnabled ? item.get_id() : item.getCms_id()), showOnlyForumEnabled);
        } else {
            prefs.removeItemIfExist(String.valueOf(showOnlyForumEnabled ? item.get_id() : item.getCms_id()), showOnlyForumEnabled);
        }
    }

    /**
     * Builds the row list for the current mode. Example: stored "_3_9_" with feed groups of cms
     * ids 3, 5 and 9 ticks 3 and 9, so selectedNumber is 2. With more than one row a select-all
     * row goes first, unticked because 2 is not 3, and totalSelectedItem ends at 3. With one group
     * there is no select-all row, and with none the no-content text shows and the buttons hide.
     */
    private List<GroupItem> getGroupList() {
        String allGroups = prefs.getGroupList(showOnlyForumEnabled);
        List<GroupItem> newList = new ArrayList<>();
        ArrayList<GroupItem> allfeedGroupList;
        if (showOnlyForumEnabled)
            allfeedGroupList = AppUtils.getAllForumGroupList();
        else
            allfeedGroupList = AppUtils.getAllFeedGroupList();
        int selectedNumber = 0;
        for (int i = 0; i < allfeedGroupList.size(); i++) {
            GroupItem group = allfeedGroupList.get(i);
            newList.add(group);
            // stored group ids are delimited by underscores
            if (allGroups.contains("_" + (showOnlyForumEnabled ? group.get_id() : group.getCms_id()) + "_")) {
                group.setLocallySelected(true);
                selectedNumber++;
                totalSelectedItem++;
            } else {
                group.setLocallySelected(false);
            }
        }
        // The select-all row counts toward totalSelectedItem whether or not it is ticked.
        if (newList.size() > 1) {
            newList.add(0, getAllGoupItem(allfeedGroupList.size() == selectedNumber));
            totalSelectedItem++;
            doAddAll = true;
        } else {
            doAddAll = false;
        }
        if (newList.size() == 0) {
            tvNoContent.setVisibility(View.VISIBLE);
            buttonContainer.setVisibility(View.GONE);
        } else {
            tvNoContent.setVisibility(View.GONE);
            buttonContainer.setVisibility(View.VISIBLE);
        }
        tvHeader.setText(getGroupHeader());
        tvHeader.setVisibility(View.VISIBLE);
        return newList;
    }

    /**
     * Both modes use the same format string, filled with the feed name in feed mode and the forum
     * name in forum mode.
     */
    private String getGroupHeader() {
        if (!showOnlyForumEnabled) {
            return String.format(getActivity().getString(R.string.filter_forum), AppSession.getInstance().getObvoMexClient().getFeed_name());
        }
        return String.format(getActivity().getString(R.string.filter_forum), AppSession.getInstance().getObvoMexClient().getForum_name());
    }

    /**
     * The select-all row has only a title and a tick state, and it is ticked when every group is
     * ticked.
     */
    private GroupItem getAllGoupItem(boolean isAllSelected) {
        GroupItem item = new GroupItem();
        item.setTitle(getActivity().getString(R.string.select_all_groups));
        item.setLocallySelected(isAllSelected);
        return item;
    }

    /**
     * Clears the stored list for the mode given, resets the adapter's ticks and redraws. The
     * buttons pass the current mode.
     */
    public void resetGroupFilter(boolean showOnlyFeed) {
        prefs.clearGroupList(showOnlyFeed);
        groupNavigationAdapter.resetGroupFilter();
        groupNavigationAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the adapter from the stored list. The count is zeroed first because getGroupList
     * adds to it, and doAddAll and the count are passed on because the set of rows may have
     * changed.
     */
    public void refreshGroupFilter() {
        totalSelectedItem = 0;
        List<GroupItem> groupList = getGroupList();
        groupNavigationAdapter.clear();
        groupNavigationAdapter.setDoAddAll(doAddAll);
        groupNavigationAdapter.addAll(groupList);
        groupNavigationAdapter.setTotalSelectedItems(totalSelectedItem);
        groupNavigationAdapter.notifyDataSetChanged();
    }

    /**
     * Updates the ticks of the rows already in the adapter from the stored ids without rebuilding
     * the list. Rows are matched by id in forum mode and by cms id in feed mode.
     */
    public void refreshGroupList() {
        List<GroupItem> list = groupNavigationAdapter.getItems();
        ArrayList<String> listIds = getGroupIds();
        for (GroupItem objpassGroupItem : list) {
            if (showOnlyForumEnabled) {
                if (listIds != null) {
                    if (listIds.contains(String.valueOf(objpassGroupItem.get_id()))) {
                        objpassGroupItem.setLocallySelected(true);
                    } else {
                        objpassGroupItem.setLocallySelected(false);
                    }
                }
            } else {
                if (listIds != null) {
                    if (listIds.contains(String.valueOf(objpassGroupItem.getCms_id()))) {
                        objpassGroupItem.setLocallySelected(true);
                    } else {
                        objpassGroupItem.setLocallySelected(false);
                    }
                }
            }
        }
        if (groupNavigationAdapter != null) {
            groupNavigationAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Splits the stored string on underscores and drops blank parts and "0". For "_3_9_" the split
     * gives "", "3" and "9", since Java drops trailing empty parts, and the result is ["3", "9"].
     */
    private ArrayList<String> getGroupIds() {
        String getGroupIds = SharedPref.getInstance(getActivity().getApplicationContext()).getGroupList(showOnlyForumEnabled);
        String[] strArray = getGroupIds.split("_");
        if (strArray == null) {
            return null;
        } else {
            ArrayList<String> list = new ArrayList<>();
            for (int i = 0; i < strArray.length; i++) {
                if (!StringUtils.isBlank(strArray[i]) && !strArray[i].equals("0")) {
                    list.add(strArray[i]);
                }
            }
            return list;
        }

    }
}
