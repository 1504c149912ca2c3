/*
 * Builds and shows the popup menu for a chat or discussion message, trimming a full option list
 * down to what the current user may do, then routing the chosen option. Each overload starts from
 * AppUtils.getPopupListRemoveUser and removes items by the ordinal of a PopupIdRemoveUser
 * constant. Its click listener compares the clicked id with those same ordinals. Report calls the
 * REST layer directly, while delete, ignore-user and edit are sent as app broadcasts carrying the
 * message bundle under "message" for a receiver to act on. The session's MainUser decides who owns
 * a message.
 */
package com.obvomex.ObvoMex.utils;

import static com.obvomex.ObvoMex.Constants.PopupIdRemoveUser.MENU_DELETE;
import static com.obvomex.ObvoMex.Constants.PopupIdRemoveUser.MENU_EDIT;
import static com.obvomex.ObvoMex.Constants.PopupIdRemoveUser.MENU_IGNORE_USER;
import static com.obvomex.ObvoMex.Constants.PopupIdRemoveUser.MENU_REPORT;

import android.content.Intent;
import android.view.View;

import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.dao.DiscussionMessage;
import com.obvomex.ObvoMex.dao.LiveChatDiscussionMessage;
import com.obvomex.ObvoMex.dao.UserDiscussionGroup;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.ui.activity.ParentBaseActivity;
import com.obvomex.ObvoMex.ui.adapter.PopupItem;

import java.util.List;

@Deprecated
public class MessagePopupMenuHelper {
    /**
     * Activity used to build the popup and to send the broadcasts.
     */
    private final ParentBaseActivity mContext;


    public MessagePopupMenuHelper(ParentBaseActivity context) {
        this.mContext = context;
    }


    /**
     * For a discussion message, the author sees delete and edit, and everyone else sees report and
     * ignore-user, with ignore-user also dropped when the author is verified. Edit is then dropped
     * if the feed item or group has commenting off; either may be null and then adds no
     * restriction. For example, your own message in a group with commenting disabled leaves only
     * delete.
     */
    @Deprecated
    public void showPopupMenu(View v, final UserDiscussionGroup item, final DiscussionMessage discussionMessage, NewsFeedItem newsFeedItem, View animateFromView) {
        List<PopupItem> list = AppUtils.getPopupListRemoveUser(mContext);
        if (AppSession.getInstance().getMainUser() != null &&
                discussionMessage.getCreatedById().equals(AppSession.getInstance().getMainUser().getId())) {
            AppUtils.removeItem(list, MENU_IGNORE_USER.ordinal());
            AppUtils.removeItem(list, MENU_REPORT.ordinal());
        } else {
            AppUtils.removeItem(list, MENU_DELETE.ordinal());
            AppUtils.removeItem(list, MENU_EDIT.ordinal());
            if (discussionMessage.getCreatedByUser() != null && discussionMessage.getCreatedByUser().isVarifieduser()) {
                AppUtils.removeItem(list, MENU_IGNORE_USER.ordinal());
            }
        }
        if ((newsFeedItem != null && !newsFeedItem.isCommentingOn()) ||
                (item != null && !item.isCommentingEnabled()))
            AppUtils.removeItem(list, MENU_EDIT.ordinal());


        // Popup ids match the PopupIdRemoveUser ordinals, which is why the removals above and the
        // checks below both use ordinal().
        Popup popup = AppUtils.showPopup(mContext, animateFromView, v, null, list);
        popup.setPopupItemClickListener(new Popup.OnPopupItemClickListener() {
            @Override
            public void onPopupItemClick(int id, Object data,
                                         Popup.DefaultPopupClickListener listener) {
                if (id == MENU_REPORT.ordinal())
                    reportMessageRequest(discussionMessage.getObjectId());
                else if (id == MENU_DELETE.ordinal())
                    mContext.sendBroadcast(new Intent("com.obvomex.ObvoMex.intent.action.DELETE_MESSAGE").putExtra("message", discussionMessage.toBundle()));
                else if (id == MENU_IGNORE_USER.ordinal()) {
                    Intent intent = new Intent("com.obvomex.ObvoMex.intent.action.REMOVE_USER_FROM_DISCUSSION");
                    intent.putExtra("message", discussionMessage.toBundle());
                    mContext.sendBroadcast(intent);
                } else if (id == MENU_EDIT.ordinal()) {
                    Intent intent = new Intent("com.obvomex.ObvoMex.intent.action.EDIT_MESSAGE");
                    intent.putExtra("message", discussionMessage.toBundle());
                    mContext.sendBroadcast(intent);
                }
            }
        });

    }

    /**
     * Live-chat variant, in which edit is always removed. For someone else's message, delete goes
     * too, and ignore-user stays only when the signed-in user is verified, has the id passed as
     * userId, and the author is not verified. For example, a verified user whose id equals userId,
     * viewing a non-verified author's message, gets report and ignore-user.
     */
    @Deprecated
    public void showPopupMenu(View v, final LiveChatDiscussionMessage discussionMessage, View animateFromView, String userId) {

        List<PopupItem> list = AppUtils.getPopupListRemoveUser(mContext);
        AppUtils.removeItem(list, MENU_EDIT.ordinal());
        MainUser mainUser = AppSession.getInstance().getMainUser();
        if (mainUser != null &&
                discussionMessage.getCreatedById().equals(mainUser.getId())) {
            AppUtils.removeItem(list, MENU_IGNORE_USER.ordinal());
            AppUtils.removeItem(list, MENU_REPORT.ordinal());
        } else {
            AppUtils.removeItem(list, MENU_DELETE.ordinal());
            if (mainUser == null || !mainUser.isVarifieduser() || !mainUser.getId().equals(userId)) {
                AppUtils.removeItem(list, MENU_IGNORE_USER.ordinal());
            }
            if (discussionMessage.getCreatedByUser() != null && discussionMessage.getCreatedByUser().isVarifieduser()) {
                AppUtils.removeItem(list, MENU_IGNORE_USER.ordinal());
            }
        }


        Popup popup = AppUtils.showPopup(mContext, animateFromView, v, null, list);
        popup.setPopupItemClickListener(new Popup.OnPopupItemClickListener() {
            @Override
            public void onPopupItemClick(int id, Object data,
                                         Popup.DefaultPopupClickListener listener) {
                if (id == MENU_REPORT.ordinal())
                    reportMessageRequest(discussionMessage.getObjectId());
                else if (id == MENU_DELETE.ordinal())
                    mContext.sendBroadcast(new Intent("com.obvomex.ObvoMex.intent.action.DELETE_MESSAGE").putExtra("message", discussionMessage.toBundle()));
                else if (id == MENU_IGNORE_USER.ordinal()) {
                    Intent removeIntent = new Intent("com.obvomex.ObvoMex.intent.action.REMOVE_USER_FROM_DISCUSSION");
                    removeIntent.putExtra("message", discussionMessage.toBundle());
                    mContext.sendBroadcast(removeIntent);
                }
            }
        });

    }


    /**
     * Sends the report for the message's object id through RestContext; nothing here handles its
     * result.
     */
    private void reportMessageRequest(String objectId) {
        RestContext.reportMessage(objectId);
    }

}
