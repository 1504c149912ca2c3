package com.obvomex.ObvoMex.utils;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.dao.UserDiscussionGroup;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.ui.activity.ParentBaseActivity;

/**
 * The options menu of a discussion chat: invite people to the group (the hosting activity makes
 * and shares the invite code) and leave the group. Both are shown only to members.
 */
public class DiscussionMenuHelper {

    /**
     * Makes an invite code for the group and offers to share it.
     */
    public interface DiscussionInviteCodeListener {
        void CreateInviteCode(String groupId, String groupName);
    }

    private final UserDiscussionGroup group;
    private DiscussionInviteCodeListener discussionInviteCodeListener;

    public DiscussionMenuHelper(ParentBaseActivity activity, UserDiscussionGroup group) {
        this.group = group;
    }

    public void setDiscussionInviteCodeListener(DiscussionInviteCodeListener discussionInviteCodeListener) {
        this.discussionInviteCodeListener = discussionInviteCodeListener;
    }

    public void onCreateOptionMenu(Menu menu, MenuInflater inflater) {
        removeMenu(menu);
        menu.add(Menu.NONE, R.id.menu_invite_people, Menu.NONE, R.string.menu_invite_people)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        menu.add(Menu.NONE, R.id.menu_leave, Menu.NONE, R.string.menu_leave)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
    }

    public void removeMenu(Menu menu) {
        menu.removeItem(R.id.menu_invite_people);
        menu.removeItem(R.id.menu_leave);
    }

    public void updateMenu(Menu menu, boolean isInGroup) {
        MenuItem invite = menu.findItem(R.id.menu_invite_people);
        if (invite != null) {
            invite.setVisible(isInGroup && discussionInviteCodeListener != null);
        }
        MenuItem leave = menu.findItem(R.id.menu_leave);
        if (leave != null) {
            leave.setVisible(isInGroup);
        }
    }

    public void onItemSelected(int itemId) {
        if (group == null) {
            return;
        }
        if (itemId == R.id.menu_invite_people && discussionInviteCodeListener != null) {
            discussionInviteCodeListener.CreateInviteCode(group.getObjectId(), group.getName());
        } else if (itemId == R.id.menu_leave) {
            final String groupId = group.getObjectId();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Response response = RestContext.removeUserGroupSync(groupId);
                    if (response != null && response.isSuccess()) {
                        AppDelegate.getDataContext().clearUserDiscussionbyObjectID(groupId);
                    }
                }
            }).start();
        }
    }
}
