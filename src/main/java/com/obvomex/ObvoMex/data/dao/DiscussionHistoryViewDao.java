/*
 * Defines DISCUSSION_HISTORY_VIEW, which adds to each row of DISCUSSION_GROUP_VIEW the columns of
 * that group's newest DISCUSSION_MESSAGE, and binds a row of it into a UserDiscussionGroup.
 * Because the view reads DISCUSSION_GROUP_VIEW, that view must be created first, as
 * DaoViews.createViews does.
 */
package com.obvomex.ObvoMex.data.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obvomex.ObvoMex.dao.User;
import com.obvomex.ObvoMex.dao.UserDiscussionGroup;

import java.util.Date;

public class DiscussionHistoryViewDao {

    public static final String VIEW="DISCUSSION_HISTORY_VIEW";

    static void createView(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The LEFT JOIN keeps groups that have no messages, with null message columns; when two
        // messages of one group share the latest CREATED_DATE, the group appears once for each.
        // SELECT * puts the group view's 18 columns first, so their indexes match those of the
        // group view.
        db.execSQL("CREATE VIEW " + constraint + VIEW + " as select * from " + DiscussionGroupViewDao.VIEW +" DG left join "+
                "DISCUSSION_MESSAGE DM "+" on DM.CREATED_DATE"+
                " in (select max (CREATED_DATE) from "
                +"DISCUSSION_MESSAGE where GROUP_ID=DG.OBJECT_ID)"
                +" and DM.GROUP_ID=DG."
                +"OBJECT_ID"
        );
    }

    public static void dropView(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP VIEW " + (ifExists ? "IF EXISTS " : "") + VIEW;
        db.execSQL(sql);
    }

    /**
     * Reads only columns 0 to 17, the group view part, with the same mapping as
     * DiscussionGroupViewDao.bind; the message columns after index 17 are not read.
     */
    public static UserDiscussionGroup bind(Cursor cursor){
        UserDiscussionGroup group=new UserDiscussionGroup();
        group.setObjectId(cursor.getString(0));
        group.setName(cursor.getString(1));
        String createdBy=cursor.getString(2);
        group.setCreatedBy(createdBy);
        group.setLastMessageDate(new Date(cursor.getLong(3)));
        group.setCreatedDate(new Date(cursor.getLong(4)));
        group.setMessagesCount(cursor.getInt(5));
        group.setLiveChat(cursor.getInt(6)==0?false:true);
        group.setLastMessageId(cursor.getString(7));
        group.setLastMessageCteatedDate(new Date(cursor.getLong(8)));
        group.setLastMessageCreatedUserName(cursor.getString(9));
        group.setLastMessageCreatedFirstName(cursor.getString(10));
        group.setLastMessageCreatedLastName(cursor.getString(11));
        group.setLastMessageHasRead(cursor.getInt(12)==0?false:true);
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
