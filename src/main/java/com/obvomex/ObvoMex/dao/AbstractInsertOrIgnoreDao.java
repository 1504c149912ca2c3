package com.obvomex.ObvoMex.dao;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.internal.SqlUtils;

/**
 * Adds "INSERT OR IGNORE" to the greenDAO DAOs: a row whose unique key is already stored is left
 * as it is, and insertOrIgnore answers -1 for it.
 */
public abstract class AbstractInsertOrIgnoreDao<T, K> extends AbstractDao<T, K> {

    private SQLiteStatement insertOrIgnoreStatement;

    public AbstractInsertOrIgnoreDao(DaoConfig config) {
        super(config);
    }

    public AbstractInsertOrIgnoreDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    private synchronized SQLiteStatement getInsertOrIgnoreStatement() {
        if (insertOrIgnoreStatement == null) {
            insertOrIgnoreStatement = getDatabase().compileStatement(
                    SqlUtils.createSqlInsert("INSERT OR IGNORE INTO ", getTablename(), getAllColumns()));
        }
        return insertOrIgnoreStatement;
    }

    /**
     * Returns the new row id, or -1 when a row with the same unique key was already stored.
     */
    public long insertOrIgnore(T entity) {
        SQLiteStatement statement = getInsertOrIgnoreStatement();
        long rowId;
        synchronized (statement) {
            bindValues(statement, entity);
            rowId = statement.executeInsert();
        }
        if (rowId != -1) {
            updateKeyAfterInsertAndAttach(entity, rowId, true);
        }
        return rowId;
    }

    public void insertOrIgnoreInTx(Iterable<T> entities) {
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            for (T entity : entities) {
                insertOrIgnore(entity);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void insertOrIgnoreInTx(T... entities) {
        insertOrIgnoreInTx(java.util.Arrays.asList(entities));
    }
}
