/*
 * Merges direct messages from the server into the local direct message table for one conversation.
 * The single-item insert converts a message and writes it with insert-or-replace. The list insert
 * loads the conversation's stored messages and keeps only server messages sent or received by the
 * guest user. A kept message becomes a new row when no stored message shares its object id. It
 * becomes an updated row when its sender badge, recipient badge or sender image differs from the
 * stored one. New rows are written with insert-or-replace and changed rows with update, each batch
 * in one transaction.
 */
package com.obvomex.ObvoMex.data.updaters;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.obvomex.ObvoMex.api.model.response.Badge;
import com.obvomex.ObvoMex.api.model.response.Directmessage;
import com.obvomex.ObvoMex.api.model.response.GuestUser;
import com.obvomex.ObvoMex.dao.DaoSession;
import com.obvomex.ObvoMex.dao.DirectMessage;
import com.obvomex.ObvoMex.dao.DirectMessageDao;
import com.obvomex.ObvoMex.data.converters.DaoConverter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DirectMessageUpdater implements DataUpdater<Directmessage, DirectMessage> {

    private final GuestUser guestUser;
    /**
     * Compared with the stored ConversationId column to select this conversation's rows.
     */
    private final String userId;

    public DirectMessageUpdater(GuestUser guestUser, String userId) {
        this.guestUser = guestUser;
        this.userId = userId;
    }

    public DirectMessage insert(DaoSession daoSession, Directmessage message) {
        DirectMessage dbMessage = DaoConverter.convert(DirectMessage.class, message, guestUser);
        daoSession.getDirectMessageDao().insertOrReplace(dbMessage);
        return dbMessage;
    }

    @SuppressLint("LongLogTag")
    public void insert(DaoSession daoSession, List<? extends Directmessage> messages) {
        // An empty list returns before any query, and a null list would throw here.
        if (messages.isEmpty()) {
            return;
        }

        List<DirectMessage> newItems = new ArrayList<>();
        final List<DirectMessage> allDbObjects = daoSession.getDirectMessageDao().loadAll();
        final List<DirectMessage> discussionMessage = daoSession.getDirectMessageDao()
                .queryBuilder().where(DirectMessageDao.Properties.ConversationId.eq(userId))
                .list();
        //the ones which are modified
        List<DirectMessage> modifiedItems = new ArrayList<>();
        for (Iterator<? extends Directmessage> it = messages.iterator(); it.hasNext(); ) {
            Directmessage item = it.next();
            GuestUser senderUser = item.getCreatedBy();
            GuestUser recipientUser = item.getRecipient();
            // A message is dropped when the guest user is neither its sender nor its recipient,
            // and both getters must return users with ids.
            if (senderUser.getId().equals(guestUser.getId()) ||
                    recipientUser.getId().equals(guestUser.getId())) {
                // real item for parsing
                DirectMessage dbItemFound = null;
                for (Iterator<DirectMessage> iterator = discussionMessage.iterator(); iterator.hasNext(); ) {
                    DirectMessage temp = iterator.next();
                    if (temp.getObjectId().equals(item.getId())) {
                        dbItemFound = temp;
                        break;
                    }

                }

                if (dbItemFound != null) {
                    // Removing the match stops a second server copy with the same id from matching
                    // the same stored row, so that copy is converted as a new item.
                    discussionMessage.remove(dbItemFound);
                    boolean isModified = false;
                    // update for any modification
                    Badge badge = senderUser.getBadge();
                    // A null server badge leaves the stored badge as it is, and only a different
                    // badge id rewrites both the id and the sku.
                    if (badge != null) {
                        boolean areSameBadge = badge.getId().equals(
                                dbItemFound.getCreatedByBadgeId());
                        if (!areSameBadge) {
                            isModified = true;
                            dbItemFound.setCreatedByBadgeId(badge.getId());
                            dbItemFound.setCreatedByBadgeSku(badge.getSku());

                        }
                    }
                    badge = recipientUser.getBadge();
                    if (badge != null) {
                        boolean areSameBadge = badge.getId().equals(dbItemFound.getRecipientBadgeId());
                        if (!areSameBadge) {
                            isModified = true;
                            dbItemFound.setRecipientBadgeId(badge.getId());
                            dbItemFound.setRecipientBadgeSku(badge.getSku());

                        }
                    }
                    // A null stored user image is compared safely; a changed image replaces both the
                    // image and thumb.
                    if (!TextUtils.equals(dbItemFound.getUserImage(), item.getCreatedBy().getImgUrl())) {
                        isModified = true;
                        dbItemFound.setUserImage(item.getCreatedBy().getImgUrl());
                        dbItemFound.setUserImageThumb(item.getCreatedBy().getThumbImgUrl());
                    }
                    // The flag is checked after all three comparisons, so a row changed in several
                    // ways is queued only once.
                    if (isModified) {
                        modifiedItems.add(dbItemFound);
                    }
                } else {
                    DirectMessage dbItem = DaoConverter.convert(DirectMessage.class, item, guestUser);
                    newItems.add(dbItem);
                }
            }
        }
        daoSession.getDirectMessageDao().insertOrReplaceInTx(newItems);
        if (!modifiedItems.isEmpty()) {
            daoSession.getDirectMessageDao().updateInTx(modifiedItems);
        }

    }
}
