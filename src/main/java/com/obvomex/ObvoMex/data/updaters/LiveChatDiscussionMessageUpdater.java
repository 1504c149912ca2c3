/*
 * Stores live chat messages from the server in the local live chat message table for one group.
 * The single-item insert converts and writes a message with insert-or-replace, logs any exception
 * and returns null when nothing was stored. The list insert gives messages without a group this
 * updater's group and records every id. It then compares each message to the group's stored rows
 * by object id. Ids stored only outside this group are skipped, and a changed creator badge queues
 * an update. New messages and those with a changed creator image are converted and written with
 * insert-or-replace.
 */
package com.obvomex.ObvoMex.data.updaters;

import com.obvomex.ObvoMex.api.exeption.RestError;
import com.obvomex.ObvoMex.api.model.response.Badge;
import com.obvomex.ObvoMex.api.model.response.GuestUser;
import com.obvomex.ObvoMex.api.model.response.LiveChatGroup;
import com.obvomex.ObvoMex.api.model.response.LiveChatMessage;
import com.obvomex.ObvoMex.dao.DaoSession;
import com.obvomex.ObvoMex.dao.LiveChatDiscussionMessage;
import com.obvomex.ObvoMex.dao.LiveChatDiscussionMessageDao;
import com.obvomex.ObvoMex.data.converters.DaoConverter;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;

import java.util.ArrayList;
import java.util.List;

public class LiveChatDiscussionMessageUpdater implements DataUpdater<LiveChatMessage, LiveChatDiscussionMessage> {

    /**
     * Replaced on each list insert; it holds every incoming id, including skipped duplicates.
     */
    private String[] insertedItems;
    private final GuestUser guestUser;
    private final String groupId;

    public LiveChatDiscussionMessageUpdater(GuestUser guestUser, String groupId) {
        this.guestUser = guestUser;
        this.groupId = groupId;
    }

    @Override
    public LiveChatDiscussionMessage insert(DaoSession daoSession, LiveChatMessage object) {
        RestError e = object.getRestError();
        // A non-zero error code returns null without touching the database.
        if (e != null && e.getErrorCode() != 0) {
        } else {
            LiveChatDiscussionMessage newItem = DaoConverter.convert(LiveChatDiscussionMessage.class, object, guestUser);
            // Stays -1 if the insert throws, so a logged failure also yields null.
            long insertResult = -1;
            try{
                insertResult = daoSession.getLiveChatDiscussionMessageDao().insertOrReplace(newItem);
            }catch (Exception e1){
                AndroidLogger.logMessage(e1.getMessage());
            }
            if ( insertResult == -1) {
                return null;
            }

            return newItem;
        }

        return null;
    }

    @Override
    public void insert(DaoSession daoSession, List<? extends LiveChatMessage> collection) {

        if (collection.isEmpty()) {
            return;
        }

        insertedItems = new String[collection.size()];
        for (int i = 0; i < collection.size(); i++) {
            LiveChatMessage item = collection.get(i);
            // A message without a group gets one built from this updater's group id, which changes
            // the caller's objects before conversion.
            if (item.getGroup() == null) {
                item.setGroup(new LiveChatGroup(this.groupId));
            }
            insertedItems[i] = item.getId();
        }

        List<LiveChatDiscussionMessage> newItems = new ArrayList<>();
        List<LiveChatDiscussionMessage> modifiedItems = new ArrayList<>();
        final List<LiveChatDiscussionMessage> dbMessages = daoSession.getLiveChatDiscussionMessageDao()
                .queryBuilder().where(LiveChatDiscussionMessageDao.Properties.GroupId.eq(groupId))
                .list();

        for (LiveChatMessage item : collection) {
            // Shadows the field and holds the message creator, which may be null.
            GuestUser guestUser = item.getCreatedBy();

            LiveChatDiscussionMessage dbItemFound = null;
            for (LiveChatDiscussionMessage temp : dbMessages) {
                if (temp.getObjectId().equals(item.getId())) {
                    dbItemFound = temp;
                    break;
                }
            }

            // One query per message; a stored row with this object id that is not among this
            // group's stored messages causes a skip.
            List<LiveChatDiscussionMessage> repetitiveItems = daoSession
                    .getLiveChatDiscussionMessageDao().queryBuilder()
                    .where(LiveChatDiscussionMessageDao.Properties.ObjectId.eq(item.getId())).list();

            // Messages already stored in this group go on to the badge and image update below.
            if (dbItemFound == null && repetitiveItems != null && repetitiveItems.size() > 0) {
                // duplicate item
                continue;
            }

            if (dbItemFound != null) {
                dbMessages.remove(dbItemFound);

                // A null creator or badge skips this check, and a new badge id updates only the
                // stored id, not the sku.
                Badge badge = guestUser != null ? guestUser.getBadge() : null;
                if (badge != null) {
                    boolean areSameBadge = badge.getId().equals(
                            dbItemFound.getCreatedByBadgeId());
                    if (!areSameBadge) {
                        dbItemFound.setCreatedByBadgeId(badge.getId());
                        modifiedItems.add(dbItemFound);
                    }
                }
                // update for any image modification
                final boolean areImageSame = dbItemFound.getUserImage() != null &&
                        guestUser != null &&
                        guestUser.getImgUrl() != null &&
                        dbItemFound.getUserImage().equals(item.getCreatedBy().getImgUrl()) &&
                        dbItemFound.getUserImageThumb() != null &&
                        dbItemFound.getUserImageThumb().equals(item.getCreatedBy().getThumbImgUrl());
                // Matching image and thumb mean no rewrite; a null stored thumb, for example,
                // counts as changed, so the message is converted and replaces the row.
                if (areImageSame) {
                    continue;
                }
            }

            LiveChatDiscussionMessage dbItem = DaoConverter.convert(LiveChatDiscussionMessage.class, item, this.guestUser);
            newItems.add(dbItem);


        }
        // New and image-changed messages are written first, and badge-only changes follow as an
        // update.
        daoSession.getLiveChatDiscussionMessageDao().insertOrReplaceInTx(newItems);
        if (!modifiedItems.isEmpty()) {
            daoSession.getLiveChatDiscussionMessageDao().updateInTx(modifiedItems);
        }
    }

    /**
     * Never null, because an empty array is returned before any list insert.
     */
    public String[] getInsertedItems() {
        return insertedItems == null ? new String[0] : insertedItems;
    }
}
