/*
 * Reconciles the discussion groups stored on the device with a list fetched from the server.
 * insert converts each incoming Group and looks for a stored row with the same object id; on a
 * match it carries over that row's id and read flag. It then writes the group creators and the
 * groups in transactions and deletes stored rows that found no match. An empty list clears all
 * discussions through the data context, while a null list changes nothing.
 */
package com.obvomex.ObvoMex.data.updaters;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.api.model.response.Group;
import com.obvomex.ObvoMex.api.model.response.GuestUser;
import com.obvomex.ObvoMex.dao.DaoSession;
import com.obvomex.ObvoMex.dao.User;
import com.obvomex.ObvoMex.dao.UserDiscussionGroup;
import com.obvomex.ObvoMex.data.converters.DaoConverter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Every conversion receives the guestUser given at construction.
 */
public class UserDiscussionGroupUpdater implements DataUpdater<Group, UserDiscussionGroup> {
    private final GuestUser guestUser;
    private final Set<String> groups = new HashSet<>();

    public UserDiscussionGroupUpdater(GuestUser guestUser) {
        this.guestUser = guestUser;
    }

    @Override
    public void insert(DaoSession daoSession, List<? extends Group> items) {
        // This list is loaded before any write, so it reflects the state before this sync. It is
        // used both to find matches and to decide which rows to delete.
        List<UserDiscussionGroup> localRoomList = daoSession.getUserDiscussionGroupDao().loadAll();
        List<UserDiscussionGroup> groupListPreserve = new ArrayList<>();
        ArrayList<String> channelIdList = new ArrayList<>();
        if (items != null && !items.isEmpty()) {
            ArrayList<UserDiscussionGroup> newData = new ArrayList<>();
            Set<User> users = new HashSet<>();
            for (int i = 0; i < items.size(); i++) {
                Class<UserDiscussionGroup> outClass = UserDiscussionGroup.class;
                Group sourceItem = items.get(i);
                newData.add(DaoConverter.convert(outClass, sourceItem, guestUser));
                channelIdList.add(sourceItem.getId());
                users.add(DaoConverter.convert(User.class, sourceItem.getCreatedBy(), guestUser));
                // newData.get(i) is the item added just above, because newData grows by one on
                // each pass, in step with i.
                UserDiscussionGroup newItem = newData.get(i);
                UserDiscussionGroup oldItem = getItemFromLocalList(localRoomList, newItem.getObjectId());
                if (oldItem != null) {
                    // keep the local row id and read state for groups already stored
                    newItem.setLastMessageHasRead(shouldBeUnread(newItem, oldItem));
                    newItem.setId(oldItem.getId());
                    groupListPreserve.add(oldItem);
                }
            }
            UserDiscussionGroup[] userDiscussionGroupArray = newData.toArray(new UserDiscussionGroup[newData.size()]);
            // Creators are written with insert-or-ignore, so a user row that already exists is
            // left as it is.
            daoSession.getUserDao().insertOrIgnoreInTx(users);
            // Matched items carry the stored row id, so insert-or-replace overwrites that row
            // instead of adding a second one.
            daoSession.getUserDiscussionGroupDao().insertOrReplaceInTx(userDiscussionGroupArray);
            // This runs after the write: every stored row not matched by object id in the loop is
            // deleted.
            removeUnchangedItems(daoSession, groupListPreserve, localRoomList);
            // Clears discussion data for any converted group whose object id is not among the ids
            // taken from the source items.
            for (UserDiscussionGroup userDiscussionGroup : userDiscussionGroupArray) {
                if (!channelIdList.contains(userDiscussionGroup.getObjectId())) {
                    AppDelegate.getDataContext().clearUserDiscussionbyObjectID(userDiscussionGroup.getObjectId());
                }
            }
        } else if (items != null && items.isEmpty()) {
            AppDelegate.getDataContext().clearUserDiscussions();
        }
    }

    /**
     * Returns the read flag for a refreshed group. It is false (unread) when the message count
     * rose and the last message's author name is set and differs, ignoring case, from the current
     * user's username; otherwise the stored flag is kept. Example: stored count 4, fresh count 6
     * and author "bob" with user "alice" gives false; author "Alice" keeps the stored value.
     */
    private boolean shouldBeUnread(UserDiscussionGroup freshItem, UserDiscussionGroup oldItem) {
        if (freshItem.getMessagesCount() > oldItem.getMessagesCount() && freshItem.getLastMessageCreatedUserName() != null && !freshItem.getLastMessageCreatedUserName().equalsIgnoreCase(AppDelegate.getUserManager().getUser().getUsername())) {
            return false;
        }
        return oldItem.isLastMessageHasRead();
    }

    /**
     * Deletes every stored row that is not in the preserved list, then empties both lists, so
     * callers must not rely on either list afterwards.
     */
    private void removeUnchangedItems(DaoSession daoSession, List<UserDiscussionGroup> groupListPreserve, List<UserDiscussionGroup> localRoomList) {
        List<UserDiscussionGroup> toRemove = new ArrayList<>();
        for (int i = 0; i < localRoomList.size(); i++) {
            if (!groupListPreserve.contains(localRoomList.get(i))) {
                toRemove.add(localRoomList.get(i));
            }
        }
        daoSession.getUserDiscussionGroupDao().deleteInTx(toRemove);
        localRoomList.clear();
        groupListPreserve.clear();
    }

    /**
     * Scans the list in order and returns the first stored row whose object id equals channelId,
     * or null if there is none. A stored row with a null object id would throw here.
     */
    private UserDiscussionGroup getItemFromLocalList(List<UserDiscussionGroup> localRoomList, String channelId) {
        for (int i = 0; i < localRoomList.size(); i++) {
            if (localRoomList.get(i).getObjectId().equals(channelId)) {
                return localRoomList.get(i);
            }
        }
        return null;
    }

    /**
     * Only the list form of insert does any work; this single-item form always returns null.
     */
    @Override
    public UserDiscussionGroup insert(DaoSession daoSession, Group item) {
        return null;
    }

    /**
     * Returns the field itself, so callers share the same set instance.
     */
    public Set<String> getGroups() {
        return groups;
    }
}
