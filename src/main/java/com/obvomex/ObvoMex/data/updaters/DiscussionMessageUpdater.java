/*
 * Writes discussion messages from the server into the local discussion message table, either as
 * top-level messages of a group or as replies under a root message. With nested comments enabled
 * and a root message id given, replies are not stored as their own rows. Instead they are appended
 * to the root message's JSON replies list, and the root row is updated. Otherwise the list insert
 * matches server messages to the group's stored rows by object id. It rewrites messages that are
 * new or whose creator image or thumb changed.
 */
package com.obvomex.ObvoMex.data.updaters;

import com.google.gson.reflect.TypeToken;
import com.obvomex.ObvoMex.api.exeption.RestError;
import com.obvomex.ObvoMex.api.model.response.GuestUser;
import com.obvomex.ObvoMex.api.model.response.Message;
import com.obvomex.ObvoMex.dao.DaoSession;
import com.obvomex.ObvoMex.dao.DiscussionMessage;
import com.obvomex.ObvoMex.dao.DiscussionMessageDao;
import com.obvomex.ObvoMex.data.converters.DaoConverter;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.StringUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DiscussionMessageUpdater implements DataUpdater<Message, DiscussionMessage> {

    /**
     * Set only by the group-mode list insert and replaced on each such call; it is null until
     * then.
     */
    private String[] insertedItems;
    private final GuestUser guestUser;
    private final String groupId;
    /**
     * Stays null with the two-argument constructor, which selects group mode, and a blank value
     * does too.
     */
    private String rootMessageId;

    public DiscussionMessageUpdater(GuestUser guestUser, String groupId) {
        this.guestUser = guestUser;
        this.groupId = groupId;
    }

    public DiscussionMessageUpdater(GuestUser guestUser, String groupId, String rootMessageId) {
        this.guestUser = guestUser;
        this.groupId = groupId;
        this.rootMessageId = rootMessageId;
    }

    @Override
    public DiscussionMessage insert(DaoSession daoSession, Message object) {
        RestError e = object.getRestError();
        // A response with a non-zero error code falls through to return null, while a null error
        // or code zero is processed.
        if (e != null && e.getErrorCode() != 0) {
        } else {

            DiscussionMessage message = DaoConverter.convert(DiscussionMessage.class, object, guestUser);

            // On the reply path the message is only serialized into the root's replies list and is
            // never inserted as a row.
            if (AppUtils.isNestedCommentsEnabled() && !StringUtils.isBlank(rootMessageId)) {
                message.setReply(true);
                message.setRootMessageId(rootMessageId);
                DiscussionMessage rootMessage =
                        daoSession.getDiscussionMessageDao().queryBuilder()
                                .where(DiscussionMessageDao.Properties.ObjectId
                                        .eq(rootMessageId)).unique();

                if (rootMessage != null) {
                    // The reply counter is raised only when the reply is added to the list.
                    List<DiscussionMessage> replies;
                    String dbRepliesList = rootMessage.getReplies_list();
                    if (!StringUtils.isBlank(dbRepliesList)) {
                        // TypeToken captures the generic list type so the stored JSON is read back
                        // as DiscussionMessage items.
                        Type listType = new TypeToken<List<DiscussionMessage>>() {
                        }.getType();
                        replies = (List<DiscussionMessage>) ConversionHelper.objectFromJson(dbRepliesList, listType);
                    } else {
                        replies = new ArrayList<>();
                    }
                    // Duplicates are found by DiscussionMessage equality, so a reply already in
                    // the list leaves the count alone, though the root row is still rewritten.
                    if (!replies.contains(message)) {
                        rootMessage.increaseTotalNoOfreplies(1);
                        replies.add(message);
                    }
                    rootMessage.setReplies_list(ConversionHelper.objectToJson(replies));
                    daoSession.getDiscussionMessageDao().update(rootMessage);
                } else {
                    // With no stored root message the reply is dropped.
                    return null;
                }

            } else if (daoSession.getDiscussionMessageDao().insertOrIgnore(message) == -1) {
                // Reached when insert-or-ignore reports -1, which is treated as the message not
                // having been stored.
                return null;
            }
            return message;
        }
        return null;
    }

    public void insert(DaoSession daoSession, List<? extends Message> collection) {

        // An empty list returns at once, and a null list would throw here.
        if (collection.isEmpty()) {
            return;
        }

        if (AppUtils.isNestedCommentsEnabled()
                && !StringUtils.isBlank(rootMessageId)) {
            // handle insertions here when messages are replies
            DiscussionMessage rootMessage =
                    daoSession.getDiscussionMessageDao().queryBuilder()
                            .where(DiscussionMessageDao.Properties.ObjectId
                                    .eq(rootMessageId)).unique();
            // Without a stored root the whole batch of replies is dropped.
            if (rootMessage != null) {
                List<DiscussionMessage> replies;
                String dbRepliesList = rootMessage.getReplies_list();
                if (!StringUtils.isBlank(dbRepliesList)) {
                    Type listType = new TypeToken<List<DiscussionMessage>>() {
                    }.getType();
                    replies = (List<DiscussionMessage>) ConversionHelper.objectFromJson(dbRepliesList, listType);
                } else {
                    replies = new ArrayList<>();
                }

                for (Iterator<? extends Message> it = collection.iterator(); it.hasNext(); ) {
                    DiscussionMessage message =
                            DaoConverter.convert(DiscussionMessage.class, it.next(), guestUser);
                    // Items the converter returns as null are skipped.
                    if (message == null) {
                        continue;
                    }
                    message.setReply(true);
                    message.setRootMessageId(rootMessageId);
                    // The batch path appends replies without touching the root's reply counter.
                    if (!replies.contains(message)) {
                        replies.add(message);
                    }
                }
                rootMessage.setReplies_list(ConversionHelper.objectToJson(replies));
                daoSession.getDiscussionMessageDao().update(rootMessage);
            }
        } else {
            //handle insertion when they are normal messages

            insertedItems = new String[collection.size()];
            // Ids are recorded in list order for every message, whether or not it is written
            // later.
            for (int i = 0; i < collection.size(); i++) {
                Message item = collection.get(i);
                insertedItems[i] = item.getId();
            }

            List<DiscussionMessage> newItems = new ArrayList<>();
            List<DiscussionMessage> modifiedItems = new ArrayList<>();
            final List<DiscussionMessage> dbMessages = daoSession.getDiscussionMessageDao()
                    .queryBuilder().where(DiscussionMessageDao.Properties.GroupId.eq(groupId))
                    .list();

            for (Message item : collection) {
                // This local shadows the field and holds the message creator; the field is reached
                // through this.guestUser for conversion.
                GuestUser guestUser = item.getCreatedBy();

                DiscussionMessage dbItemFound = null;
                for (DiscussionMessage temp : dbMessages) {
                    if (temp.getObjectId().equals(item.getId())) {
                        dbItemFound = temp;
                        break;
                    }
                }

                if (dbItemFound != null) {
                    // update for any image modification
                    dbMessages.remove(dbItemFound);
                    // Any null in the stored image, the stored thumb, the creator or its image URL
                    // counts as changed and forces a rewrite.
                    final boolean areEquals = dbItemFound.getUserImage() != null &&
                            guestUser != null &&
                            guestUser.getImgUrl() != null &&
                            dbItemFound.getUserImage().equals(item.getCreatedBy().getImgUrl()) &&
                            dbItemFound.getUserImageThumb() != null &&
                            dbItemFound.getUserImageThumb().equals(item.getCreatedBy().getThumbImgUrl());
                    // For example, a stored image equal to the creator's but a changed thumb makes
                    // areEquals false, so the message is converted again and replaces the stored
                    // row.
                    if (!areEquals) {
                        final DiscussionMessage dbItem = DaoConverter.convert(DiscussionMessage.class, item, this.guestUser);
                        // The group id comes from this updater rather than from the message.
                        dbItem.setGroupId(groupId);
                        newItems.add(dbItem);
                    }

                } else {
                    final DiscussionMessage dbItem = DaoConverter.convert(DiscussionMessage.class, item, this.guestUser);
                    dbItem.setGroupId(groupId);
                    newItems.add(dbItem);
                }
            }
            // New rows and changed matched rows are both written with insert-or-replace in one
            // transaction.
            daoSession.getDiscussionMessageDao().insertOrReplaceInTx(newItems);
            if (!modifiedItems.isEmpty()) {
                daoSession.getDiscussionMessageDao().updateInTx(modifiedItems);
            }
        }

    }

    /**
     * Never null, because an empty array is returned before any group-mode list insert.
     */
    public String[] getInsertedItems() {
        return insertedItems == null ? new String[0] : insertedItems;
    }
}
