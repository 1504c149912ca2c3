/*
 * Creates and drops the SQLite views that join users, their info records and badges, and hands the
 * two discussion views to their own classes. createViews and dropViews are the entry points; each
 * private builder turns a column array into a SELECT list and runs one CREATE VIEW or DROP VIEW
 * statement through execSQL. Every selected column is aliased to its bare column name, so queries
 * against a view use the same names as the underlying tables. Creation order matters because two
 * of the views select from other views built earlier in the same call.
 */
package com.obvomex.ObvoMex.data.dao;

import android.database.sqlite.SQLiteDatabase;

import com.obvomex.ObvoMex.dao.BadgeDao;
import com.obvomex.ObvoMex.dao.UserBadgeDao;
import com.obvomex.ObvoMex.dao.UserDao;
import com.obvomex.ObvoMex.dao.UserInfoDao;

public class DaoViews {

    /**
     * Public view names for callers that query the views; the create and drop statements for the
     * user info and user badge views spell these names as literal strings, so renaming one means
     * changing both places.
     */
    public static final String USER_INFO_VIEW="USER_INFO_VIEW";
    public static final String USER_BADGE_VIEW="USER_BADGE_VIEW";
    public static final String LAST_USER_BADGE_VIEW="LAST_USER_BADGE_VIEW";

    /**
     * SELECT list for USER_INFO_VIEW, with each entry in the form "alias.column AS column", where
     * U is USER, UI is USER_INFO and B is BADGE; the array order becomes the view's column order.
     * OBJECT_ID is taken from U, so a user with no USER_INFO match still has an id in the view.
     */
    private static final String[] user_info_columns={
            "U."+UserDao.Properties.ObjectId.columnName+" AS "+UserDao.Properties.ObjectId.columnName,
            "U."+UserDao.Properties.Username.columnName+" AS "+UserDao.Properties.Username.columnName,
            "UI."+UserInfoDao.Properties.LastModified.columnName+" AS "+UserInfoDao.Properties.LastModified.columnName,
            "UI."+UserInfoDao.Properties.CreatedDate.columnName+" AS "+UserInfoDao.Properties.CreatedDate.columnName,
            "UI."+UserInfoDao.Properties.Flagged.columnName+" AS "+UserInfoDao.Properties.Flagged.columnName,
            "UI."+UserInfoDao.Properties.Admin.columnName+" AS "+UserInfoDao.Properties.Admin.columnName,
            "UI."+UserInfoDao.Properties.Blocked.columnName+" AS "+UserInfoDao.Properties.Blocked.columnName,
            "UI."+UserInfoDao.Properties.BlockedDate.columnName+" AS "+UserInfoDao.Properties.BlockedDate.columnName,
            "UI."+UserInfoDao.Properties.Bio.columnName+" AS "+UserInfoDao.Properties.Bio.columnName,

            "UI."+UserInfoDao.Properties.BadgeId.columnName+" AS "+UserInfoDao.Properties.BadgeId.columnName,
            "UI."+UserInfoDao.Properties.LastPublicMessageId.columnName+" AS "+UserInfoDao.Properties.LastPublicMessageId.columnName,
            "UI."+UserInfoDao.Properties.LastScoreMilestone.columnName+" AS "+UserInfoDao.Properties.LastScoreMilestone.columnName,
            "UI."+UserInfoDao.Properties.Score.columnName+" AS "+UserInfoDao.Properties.Score.columnName,
            "UI."+UserInfoDao.Properties.MessagesCount.columnName+" AS "+UserInfoDao.Properties.MessagesCount.columnName,


            "B."+BadgeDao.Properties.Sku.columnName+" AS "+BadgeDao.Properties.Sku.columnName,
            "B."+BadgeDao.Properties.Type.columnName+" AS "+BadgeDao.Properties.Type.columnName
    };
    /**
     * SELECT list for USER_BADGE_VIEW, where UB is USER_BADGE and B is BADGE; LAST_USER_BADGE_VIEW
     * gets exactly these columns through SELECT *, including the TYPE, CREATED_DATE and USER_ID
     * columns its filter uses.
     */
    private static final String[] user_badge_columns={
            "UB."+UserBadgeDao.Properties.ObjectId.columnName+" AS "+UserBadgeDao.Properties.ObjectId.columnName,
            "UB."+UserBadgeDao.Properties.CreatedDate.columnName+" AS "+UserBadgeDao.Properties.CreatedDate.columnName,
            "UB."+UserBadgeDao.Properties.UserId.columnName+" AS "+UserBadgeDao.Properties.UserId.columnName,
            "UB."+UserBadgeDao.Properties.BadgeId.columnName+" AS "+UserBadgeDao.Properties.BadgeId.columnName,
            "B."+BadgeDao.Properties.Sku.columnName+" AS "+BadgeDao.Properties.Sku.columnName,
            "B."+BadgeDao.Properties.Type.columnName+" AS "+BadgeDao.Properties.Type.columnName,
            "B."+BadgeDao.Properties.Category.columnName+" AS "+BadgeDao.Properties.Category.columnName,
            "B."+BadgeDao.Properties.Title.columnName+" AS "+BadgeDao.Properties.Title.columnName

    };

    /**
     * Builds every view with IF NOT EXISTS, so any view already present is left as it is and a
     * changed definition only takes effect after dropViews. USER_BADGE_VIEW must come before
     * LAST_USER_BADGE_VIEW, and the discussion group view before the history view, because the
     * later view in each pair selects from the earlier one.
     */
    public static void createViews(SQLiteDatabase db) {
        createUserInfoView(db, true);
        createUserBadgeView(db, true);
        createLastUserBadgeView(db,true);
        DiscussionGroupViewDao.createView(db,true);
        DiscussionHistoryViewDao.createView(db,true);
    }

    /**
     * Drops all five views with IF EXISTS, so the call succeeds whether some, all or none of them
     * exist.
     */
    public static void dropViews(SQLiteDatabase db) {
        dropUserInfoView(db, true);
        dropUserBadgeView(db, true);
        dropLastUserBadgeView(db,true);
        DiscussionGroupViewDao.dropView(db,true);
        DiscussionHistoryViewDao.dropView(db,true);
    }

    /***************************************************User Info view***************************************/
    private static void createUserInfoView(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the clause ends in a space, which separates it from the view name
        // that follows in the statement.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        StringBuilder stringBuilder=new StringBuilder();
        // The length check is true for every index, so a comma follows every column, including the
        // last one; with these 16 entries the string ends with the badge type column followed by a
        // comma.
        for(int i=0;i<user_info_columns.length;i++){
            stringBuilder.append(user_info_columns[i]);
            if(i<user_info_columns.length){
                stringBuilder.append(",");
            }
        }
        // Removes that final comma; an empty column array would leave the builder empty, and
        // deleting at index -1 would throw.
        stringBuilder.deleteCharAt(stringBuilder.length()-1);

        // The LEFT JOINs keep every USER row: a user with no USER_INFO gets null info columns, and
        // a null or unmatched BADGE_ID gives null badge columns. A user with several matching
        // USER_INFO rows would appear once for each match.
        db.execSQL("CREATE VIEW " + constraint + "USER_INFO_VIEW" + " AS " +
                "SELECT " +
                stringBuilder.toString() +
                " FROM USER"
                +" U LEFT JOIN USER_INFO UI "+
                "ON U.OBJECT_ID"
                +"=UI.OBJECT_ID "+

                "LEFT JOIN BADGE B "+
                "ON B.OBJECT_ID=UI."
                +"BADGE_ID");
    }
    /**
     * With ifExists false the statement fails when the view is missing; dropViews always passes
     * true.
     */
    private static void dropUserInfoView(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP VIEW " + (ifExists ? "IF EXISTS " : "") + "USER_INFO_VIEW";
        db.execSQL(sql);
    }

    /**************************************************User Badge View****************************************/
    private static void createUserBadgeView(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";

        StringBuilder stringBuilder=new StringBuilder();
        // Uses the same pattern as the user info view: every column gets a comma, and the
        // deleteCharAt below removes the last one.
        for(int i=0;i<user_badge_columns.length;i++){
            stringBuilder.append(user_badge_columns[i]);
            if(i<user_badge_columns.length){
                stringBuilder.append(",");
            }
        }
        stringBuilder.deleteCharAt(stringBuilder.length()-1);

        // There is one row for each USER_BADGE award; an award whose BADGE_ID matches no BADGE row
        // is kept, with null badge columns.
        db.execSQL("CREATE VIEW " + constraint + "USER_BADGE_VIEW" + " AS " +
                "SELECT " +
                stringBuilder.toString() +
                " FROM USER_BADGE UB left join USER U " +
                " on UB.USER_ID"
                +"=U.OBJECT_ID"+
                " left join BADGE B on (UB.BADGE_ID"
                +"=B.OBJECT_ID)");
    }
    private static void dropUserBadgeView(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP VIEW " + (ifExists ? "IF EXISTS " : "") + "USER_BADGE_VIEW";
        db.execSQL(sql);
    }

    /***********************************LastUserBadgeView*****************************************************/
    private static void createLastUserBadgeView(SQLiteDatabase db,boolean ifNotExists){
        // Because the filter compares against the maximum date, two TYPE 0 awards of one user that
        // share the latest CREATED_DATE both appear. A user with no TYPE 0 award has no row, and a
        // null CREATED_DATE never equals the maximum, so such a row is left out.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        StringBuilder stringBuilder=new StringBuilder();
        for(int i=0;i<user_badge_columns.length;i++){
            stringBuilder.append(user_badge_columns[i]);
            if(i<user_badge_columns.length-1){
                stringBuilder.append(",");
            }
        }
        stringBuilder.deleteCharAt(stringBuilder.length()-1);
        // Reads from USER_BADGE_VIEW, so that view must already exist. The outer filter matches
        // on TYPE and on the latest TYPE 0 CREATED_DATE of the same USER_ID, so each user's
        // latest TYPE 0 badge is returned.
        db.execSQL("CREATE VIEW "+ constraint
                + "LAST_USER_BADGE_VIEW"+" AS SELECT * FROM "+USER_BADGE_VIEW +
                " UBV WHERE UBV.TYPE=0 AND UBV.CREATED_DATE"+
                " = (SELECT MAX(CREATED_DATE) FROM "+USER_BADGE_VIEW+
                " WHERE TYPE=0 "+
                "AND USER_ID=UBV.USER_ID)"
        );

    }

    /**
     * Uses the LAST_USER_BADGE_VIEW constant, which is the same name the create statement spells
     * out.
     */
    private static void dropLastUserBadgeView(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP VIEW " + (ifExists ? "IF EXISTS " : "") + LAST_USER_BADGE_VIEW;
        db.execSQL(sql);
    }

}
