/*
 * Stores dreamRecord beans in a four-column SQLite table through greenDAO: SLEEP_ID, BEGIN_TIME
 * and END_TIME as text, and DURATION as an integer. bindValues copies an entity's fields into an
 * insert statement by position. The two readEntity methods copy a cursor row back, either into a
 * new bean or into an existing one. No column is a primary key and the key type is Void, so the
 * key methods return null and rows are never addressed one by one: delete clears the table and
 * query loads all of it. SLEEP_ID carries no constraint, so several rows may share the same value.
 */
package com.sollenia.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.sollenia.bean.dreamRecord;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**
 * DAO for table "dreamRecord".
 */
public class dreamRecordDao extends AbstractDao<dreamRecord, Void> {

    public static final String TABLENAME = "dreamRecord";

    /**
     * Properties of entity dreamRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 3 fix each column's place. bindValues binds at ordinal+1 and readEntity
         * reads at offset+ordinal, so reordering these means changing both methods and the CREATE
         * statement.
         */
        public final static Property SleepID = new Property(0, String.class, "sleepID", false, "SLEEP_ID");
        public final static Property BeginTime = new Property(1, String.class, "beginTime", false, "BEGIN_TIME");
        public final static Property EndTime = new Property(2, String.class, "endTime", false, "END_TIME");
        /**
         * DURATION is a Long, bound with bindLong and read with getLong.
         */
        public final static Property Duration = new Property(3, Long.class, "duration", false, "DURATION");
    }


    public dreamRecordDao(DaoConfig config) {
        super(config);
    }

    public dreamRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The column order here must match the Property ordinals, with SLEEP_ID first and DURATION
        // last.
        db.execSQL("CREATE TABLE " + constraint + "'dreamRecord' (" + //
                "'SLEEP_ID' TEXT," + // 0: sleepID
                "'BEGIN_TIME' TEXT," + // 1: beginTime
                "'END_TIME' TEXT," + // 2: endTime
                "'DURATION' INTEGER);"); // 3: duration
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'dreamRecord'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, dreamRecord entity) {
        // The statement is reused across inserts, so its bindings are cleared first. A null field
        // below is then left unbound and is stored as NULL.
        stmt.clearBindings();

        String sleepID = entity.getSleepID();
        if (sleepID != null) {
            stmt.bindString(1, sleepID);
        }

        String beginTime = entity.getBeginTime();
        if (beginTime != null) {
            stmt.bindString(2, beginTime);
        }

        String endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindString(3, endTime);
        }

        Long duration = entity.getDuration();
        if (duration != null) {
            // The binding index is one more than the ordinal: DURATION, ordinal 3, binds at 4.
            stmt.bindLong(4, duration);
        }
    }

    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    /** @inheritdoc */
    @Override
    public dreamRecord readEntity(Cursor cursor, int offset) {
        // With offset 0 the row is read as columns 0 to 3. Each column is checked with isNull
        // first, so a NULL DURATION gives null rather than the 0 that getLong would return.
        dreamRecord entity = new dreamRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // sleepID
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // beginTime
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // endTime
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // duration
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, dreamRecord entity, int offset) {
        // Overwrites all four fields of the given entity, and sets a field to null where its
        // column is NULL.
        entity.setSleepID(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setBeginTime(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setEndTime(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDuration(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Void updateKeyAfterInsert(dreamRecord entity, long rowId) {
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(dreamRecord entity) {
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
        QueryBuilder<dreamRecord> qb = queryBuilder();
        DeleteQuery<dreamRecord> deleteDream = qb.buildDelete();
        // No where clause is added, so every dreamRecord row is removed.
        deleteDream.executeDeleteWithoutDetachingEntities();
    }

    /**
     * 装载数据
     *
     * @return 查询结果，出错时为 null
     */
    public List<dreamRecord> query() {
        List<dreamRecord> list = null;
        // The load runs inside a transaction. A caught exception leaves list null and the
        // transaction ends without being marked successful, so callers get null on error and an
        // empty list for an empty table.
        db.beginTransaction();
        try {
            QueryBuilder<dreamRecord> qb = queryBuilder();//创建查询构建器类。
            list = qb.list();
            db.setTransactionSuccessful();
        } catch (Exception e) {

        } finally {
            db.endTransaction();
        }

        return list;
    }

}
