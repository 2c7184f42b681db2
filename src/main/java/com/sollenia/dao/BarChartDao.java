/*
 * Maps BarChart beans to a two-column SQLite table through greenDAO. createTable and dropTable
 * manage the table, bindValues turns an entity into insert parameters, and the readEntity methods
 * turn a cursor row back into an entity. The table has no primary key and the key type is Void, so
 * readKey, getKey and updateKeyAfterInsert all return null and rows can't be found by key. delete
 * and query act on every row at once, through the builder that queryBuilder returns.
 */
package com.sollenia.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.sollenia.bean.BarChart;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**
 * DAO for table "BarChart".
 */
public class BarChartDao extends AbstractDao<BarChart, Void> {

    public static final String TABLENAME = "BarChart";

    /**
     * Properties of entity BarChart.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 and 1 are the column positions that bindValues (binding index ordinal+1) and
         * readEntity (offset+ordinal) rely on. Adding or moving a column means changing these,
         * both methods and the CREATE statement together.
         */
        public final static Property Value = new Property(0, Float.class, "value", false, "VALUE");
        public final static Property Color = new Property(1, Integer.class, "color", false, "COLOR");
    }


    public BarChartDao(DaoConfig config) {
        super(config);
    }

    public BarChartDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS 'BarChart' (...).
        // A second call then does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'BarChart' (" + //
                "'VALUE' REAL," + // 0: value
                "'COLOR' INTEGER);"); // 1: color
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'BarChart'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, BarChart entity) {
        // The statement is reused from row to row, so its bindings are cleared first. A null value
        // or color is skipped below, and that column must then get NULL rather than the previous
        // entity's value.
        stmt.clearBindings();

        Float value = entity.getValue();
        if (value != null) {
            // SQLite binding is 1-based, so VALUE (ordinal 0) binds at index 1. The Float is
            // widened to double for bindDouble.
            stmt.bindDouble(1, value);
        }

        Integer color = entity.getColor();
        if (color != null) {
            stmt.bindLong(2, color);
        }
    }

    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    /** @inheritdoc */
    @Override
    public BarChart readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row: with offset 0, VALUE is
        // read at 0 and COLOR at 1. A NULL column becomes a null field.
        BarChart entity = new BarChart( //
            cursor.isNull(offset + 0) ? null : cursor.getFloat(offset + 0), // value
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1) // color
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BarChart entity, int offset) {
        entity.setValue(cursor.isNull(offset + 0) ? null : cursor.getFloat(offset + 0));
        entity.setColor(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected Void updateKeyAfterInsert(BarChart entity, long rowId) {
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(BarChart entity) {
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
        QueryBuilder<BarChart> qb = queryBuilder();
        DeleteQuery<BarChart> deleteDream = qb.buildDelete();
        // The builder has no conditions, so this deletes every row in the table.
        deleteDream.executeDeleteWithoutDetachingEntities();
    }

    /**
     * 装载数据
     *
     * @return 查询结果，出错时为 null
     */
    public List<BarChart> query() {
        List<BarChart> list = null;
        // The load runs inside a transaction. If list() throws, the catch leaves list null and
        // endTransaction runs without setTransactionSuccessful, so callers must check the result
        // for null.
        db.beginTransaction();
        try {
            QueryBuilder<BarChart> qb = queryBuilder();//创建查询构建器类。
            list = qb.list();
            db.setTransactionSuccessful();
        } catch (Exception e) {

        } finally {
            db.endTransaction();
        }

        return list;
    }

}
