/*
 * Defines DISCUSSION_GROUP_VIEW, which pairs each discussion group with the profile columns of the
 * user who created it, and maps one cursor row of that view into a UserDiscussionGroup with an
 * attached User. createView and dropView are package-level hooks that DaoViews runs; bind is for
 * callers that have queried the view. bind reads columns by position, so the order of
 * discussion_group_columns is a contract between the view definition and bind.
 */
package com.obvomex.ObvoMex.data.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obvomex.ObvoMex.dao.User;
import com.obvomex.ObvoMex.dao.UserDao;
import com.obvomex.ObvoMex.dao.UserDiscussionGroup;
import com.obvomex.ObvoMex.dao.UserDiscussionGroupDao;

import java.util.Date;

public class DiscussionGroupViewDao {

    /**
     * This name is also the source that DISCUSSION_HISTORY_VIEW selects from.
     */
    public static final String VIEW="DISCUSSION_GROUP_VIEW";

    /**
     * Holds eighteen SELECT entries: indexes 0 to 12 are USER_DISCUSSION_GROUP columns under alias
     * DG, and 13 to 17 are USER columns under alias U, matching the getters in bind one for one.
     * Inserting or moving an entry shifts every later index that bind reads.
     */
    private static final String[] discussion_group_columns={
            "DG."+UserDiscussionGroupDao.Properties.ObjectId.columnName+" AS "
                    +UserDiscussionGroupDao.Properties.ObjectId.columnName,
            "DG."+UserDiscussionGroupDao.Properties.Name.columnName+" AS "
                    +UserDiscussionGroupDao.Properties.Name.columnName,
            "DG."+ UserDiscussionGroupDao.Properties.CreatedBy.columnName+" AS "
                    +UserDiscussionGroupDao.Properties.CreatedBy.columnName,
            "DG."+UserDiscussionGroupDao.Properties.LastMessageDate.columnName+" AS "
                    +UserDiscussionGroupDao.Properties.LastMessageDate.columnName,
            "DG."+UserDiscussionGroupDao.Properties.CreatedDate.columnName+" AS "
                    +UserDiscussionGroupDao.Properties.CreatedDate.columnName,
            "DG."+UserDiscussionGroupDao.Properties.MessagesCount.columnName+" AS "
                    +UserDiscussionGroupDao.Properties.MessagesCount.columnName,
            "DG."+UserDiscussionGroupDao.Properties.IsLiveChat.columnName+" AS "
                    +UserDiscussionGroupDao.Properties.IsLiveChat.columnName,
            "DG."+UserDiscussionGroupDao.Properties.LASTMESSAGEId.columnName+" AS "
                    +UserDiscussionGroupDao.Properties.LASTMESSAGEId.columnName,
            "DG."+UserDiscussionGroupDao.Properties.LastMessageCreatedDate.columnName+" AS "
                    +UserDiscussionGroupDao.Properties.LastMessageCreatedDate.columnName,
            "DG."+UserDiscussionGroupDao.Properties.LastMessageCreatedByUsername.columnName+" AS "
                    +UserDiscussionGroupDao.Properties.LastMessageCreatedByUsername.columnName,
            "DG."+UserDiscussionGroupDao.Properties.LastMessageFirstName.columnName+" AS "
                    +UserDiscussionGroupDao.Properties.LastMessageFirstName.columnName,
            "DG."+UserDiscussionGroupDao.Properties.LastMessageLastName.columnName+" AS "
                    +UserDiscussionGroupDao.Properties.LastMessageLastName.columnName,
            "DG."+UserDiscussionGroupDao.Properties.HasRead.columnName+" AS "
                    +UserDiscussionGroupDao.Properties.HasRead.columnName,
            "U."+UserDao.Properties.Username.columnName+" AS "
                    +UserDao.Properties.Username.columnName,
            "U."+UserDao.Properties.UserImage.columnName+" AS "
                    +UserDao.Properties.UserImage.columnName,
            "U."+UserDao.Properties.UserImageThumb.columnName+" AS "
                    +UserDao.Properties.UserImageThumb.columnName,
            "U."+UserDao.Properties.FirstName.columnName+" AS "
                    +UserDao.Properties.FirstName.columnName,
            "U."+UserDao.Properties.LastName.columnName+" AS "
                    +UserDao.Properties.LastName.columnName
    };

    static void createView(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        StringBuilder stringBuilder=new StringBuilder();
        // A comma is appended only before the last index, so the list needs no trimming afterward;
        // 18 entries give 17 commas.
        for(int i=0;i<discussion_group_columns.length;i++){
            stringBuilder.append(discussion_group_columns[i]);
            if(i<discussion_group_columns.length-1){
                stringBuilder.append(",");
            }
        }

        // The comma join with a WHERE equality is an inner join, so a group whose creator id is
        // null or matches no USER row is left out of the view entirely.
        db.execSQL("CREATE VIEW " + constraint + VIEW + " AS " +
                "SELECT " +
                stringBuilder.toString() +
                " FROM USER_DISCUSSION_GROUP DG,USER U "+
                " WHERE DG."+UserDiscussionGroupDao.Properties.CreatedBy.columnName
                +"=U."+ UserDao.Properties.ObjectId.columnName);

    }

    /**
     * Package-level; DaoViews.dropViews calls it with ifExists true.
     */
    static void dropView(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP VIEW " + (ifExists ? "IF EXISTS " : "") + VIEW;
        db.execSQL(sql);
    }

    /**
     * Expects the cursor to be positioned on a row whose first 18 columns follow
     * discussion_group_columns, as SELECT * from this view returns them; the cursor is not moved.
     */
    public static UserDiscussionGroup bind(Cursor cursor){
        UserDiscussionGroup group=new UserDiscussionGroup();
        group.setObjectId(cursor.getString(0));
        group.setName(cursor.getString(1));
        String createdBy=cursor.getString(2);
        group.setCreatedBy(createdBy);
        // Date columns are read as longs and treated as millisecond timestamps, so a stored
        // 86400000 becomes one day after the epoch.
        group.setLastMessageDate(new Date(cursor.getLong(3)));
        group.setCreatedDate(new Date(cursor.getLong(4)));
        group.setMessagesCount(cursor.getInt(5));
        // Integer flags become booleans, with 0 as false and any other value as true, so a stored
        // 1 or 2 both mark a live chat.
        group.setLiveChat(cursor.getInt(6)==0?false:true);
        group.setLastMessageId(cursor.getString(7));
        group.setLastMessageCteatedDate(new Date(cursor.getLong(8)));
        group.setLastMessageCreatedUserName(cursor.getString(9));
        group.setLastMessageCreatedFirstName(cursor.getString(10));
        group.setLastMessageCreatedLastName(cursor.getString(11));
        group.setLastMessageHasRead(cursor.getInt(12)==0?false:true);
        // The creator User is built only when column 2 has a value; its id comes from that group
        // column rather than from the USER row, and the join makes the two equal.
        if(createdBy!=null){
            User user=new User();
            user.setObjectId(createdBy);
            user.setUsername(cursor.getString(13));
            user.setUserImage(cursor.getString(14));
            user.setUserImageThumb(cursor.getString(15));
            user.setFirst_name(cursor.getString(16));
            user.setLast_name(cursor.getString(17));
            group.setCreatedByUser(user);
        }

        return  group;
    }

}
