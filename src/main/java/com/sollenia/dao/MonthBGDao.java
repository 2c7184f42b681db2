/*
 * Maps MonthBG beans, which carry a single date string, to a one-column SQLite table through
 * greenDAO. createTable and dropTable manage the table, bindValues writes the date into an insert
 * statement, and both readEntity methods read it back from a cursor. The table has no primary key
 * and the key type is Void, so the key methods return null. Rows are handled only in bulk: delete
 * removes them all and query loads them all.
 */
package com.sollenia.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.sollenia.bean.MonthBG;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**
 * DAO for table "MonthBG".
 */
public class MonthBGDao extends AbstractDao<MonthBG, Void> {

    public static final String TABLENAME = "MonthBG";

    /**
     * Properties of entity MonthBG.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the DATE column position shared by bindValues (binding index 1) and
         * readEntity (cursor offset + 0).
         */
        public final static Property Date = new Property(0, String.class, "date", false, "DATE");
    }


    public MonthBGDao(DaoConfig config) {
        super(config);
    }

    public MonthBGDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Passing true yields CREATE TABLE IF NOT EXISTS 'MonthBG' ('DATE' TEXT), so calling it
        // again on an existing table does nothing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'MonthBG' (" + //
                "'DATE' TEXT);"); // 0: date
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MonthBG'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, MonthBG entity) {
        // The statement is reused, so its bindings are cleared first. A null date then leaves the
        // column NULL instead of carrying over the previous row's date.
        stmt.clearBindings();

        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(1, date);
        }
    }

    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    /** @inheritdoc */
    @Override
    public MonthBG readEntity(Cursor cursor, int offset) {
        MonthBG entity = new MonthBG( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0) // date
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MonthBG entity, int offset) {
        // Fills an existing entity instead of creating a new one. A NULL column sets the date to
        // null.
        entity.setDate(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
     }
    
    /** @inheritdoc */
    @Override
    protected Void updateKeyAfterInsert(MonthBG entity, long rowId) {
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(MonthBG entity) {
        return null;
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    /**
     * 删除所有
     */
    public void delete() {
        QueryBuilder<MonthBG> qb = queryBuilder();
        DeleteQuery<MonthBG> deleteDream = qb.buildDelete();
        // The builder has no where clause, so this deletes every row of the table.
        deleteDream.executeDeleteWithoutDetachingEntities();
    }

    
    /**
     * 装载数据
     *
     * @return 查询结果，出错时为 null
     */
    public List<MonthBG> query() {
        List<MonthBG> list = null;
        // If list() fails, the exception is caught, the transaction ends without being marked
        // successful, and null is returned. An empty table instead gives an empty list.
        db.beginTransaction();
        try {
            QueryBuilder<MonthBG> qb = queryBuilder();//创建查询构建器类。
            list = qb.list();
            db.setTransactionSuccessful();
        } catch (Exception e) {

        } finally {
            db.endTransaction();
        }

        return list;
    }

}
