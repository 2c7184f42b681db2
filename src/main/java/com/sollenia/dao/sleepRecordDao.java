/*
 * Maps sleepRecord entities to a 15-column SQLite table through greenDAO's AbstractDao, keyed by a
 * Long id. The Properties ordinals, the column order in createTable, the 1-based bind indices in
 * bindValues and the cursor offsets in both readEntity methods all follow one column order, so
 * adding or moving a column means changing all four together. AbstractDao drives the calls: it
 * binds an entity before writing it, passes the new row id back through updateKeyAfterInsert, and
 * rebuilds entities from query cursors through readKey and readEntity. Boolean fields are stored
 * as 0/1 integers and raw byte arrays as BLOBs.
 */
package com.sollenia.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.sollenia.bean.sleepRecord;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class sleepRecordDao extends AbstractDao<sleepRecord, Long>{

	 /**
	  * Table name, quoted into both the create and the drop statement below.
	  */
	 public static final String TABLENAME = "sleepRecord";
	    /**
	     * Properties of entity sleepRecord.<br/>
	     * Can be used for QueryBuilder and for referencing column names.
	     */
	    public static class Properties {
	        /**
	         * Each Property gives ordinal, Java type, entity field name, primary-key flag and
	         * column name; the ordinal equals the column's cursor offset and is one less than its
	         * bind index. Id is the only key column and is stored in _id.
	         */
	        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
	        public final static Property BeginDate      = new Property(1, String.class, "beginDate", false, "BEGIN_DATE");
	        public final static Property BeginTime  = new Property(2, String.class, "beginTime",false, "BEGIN_TIME");
	        public final static Property EndTime  = new Property(3, String.class, "endTime",false, "END_TIME");
	        public final static Property DeepSleepDuration      = new Property(4, Integer.class, "deepSleepDuration", false, "DEEP_SLEEP_DURATION");
	        public final static Property LightSleepDuration  = new Property(5, Integer.class, "lightSleepDuration",false, "LIGHT_SLEEP_DURATION");
	        public final static Property WakeDuration  = new Property(6, Integer.class, "wakeDuration",false, "WAKE_DURATION");
	        public final static Property TotalSleepDuration  = new Property(7, Integer.class, "totalSleepDuration",false, "TOTAL_SLEEP_DURATION");
	        public final static Property TotalDuration  = new Property(8, Integer.class, "totalDuration",false, "TOTAL_DURATION");
	        /**
	         * Kept as INTEGER 1 or 0, or NULL when unset; ReportVisible uses the same scheme.
	         */
	        public final static Property IsPillowData  = new Property(9, Boolean.class, "isPillowData",false, "IS_PILLOW_DATA");
	        /**
	         * Raw byte arrays go into BLOB columns unchanged; PhoneRawData is stored the same way.
	         */
	        public final static Property PillowRawData = new Property(10, byte[].class, "pillowRawData",false, "PILLOW_RAW_DATA");
	        public final static Property PhoneRawData  = new Property(11, byte[].class, "phoneRawData",false, "PHONE_RAW_DATA");
	        public final static Property Score  = new Property(12, Integer.class, "score",false, "SCORE");
	        public final static Property ReportVisible  = new Property(13, Boolean.class, "reportVisible",false, "REPORT_VISIBLE");
	        public final static Property ReportDate  = new Property(14, String.class, "reportDate",false, "REPORT_DATE");
	        
	    }
	    
	    public sleepRecordDao(DaoConfig config) {
	        super(config);
	    }
	    
	    /**
	     * Same as the single-argument form, but also hands the DaoSession to the base class.
	     */
	    public sleepRecordDao(DaoConfig config, DaoSession daoSession) {
	        super(config, daoSession);
	    }

	    /** Creates the underlying database table. */
	    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
	        // With ifNotExists the statement becomes CREATE TABLE IF NOT EXISTS, so an existing
	        // table is left alone; without it SQLite reports an error when the table already
	        // exists.
	        String constraint = ifNotExists? "IF NOT EXISTS ": "";
	        // Only the three begin/end text columns are NOT NULL; _id as INTEGER PRIMARY KEY is
	        // SQLite's row id alias, so a row inserted without an id gets one assigned.
	        db.execSQL("CREATE TABLE " + constraint + "'" + TABLENAME + "' (" +
	                "'_id' INTEGER PRIMARY KEY ," + // 0: id
	                "'BEGIN_DATE' TEXT NOT NULL ," + // 1: beginDate
	                "'BEGIN_TIME' TEXT NOT NULL ," + // 2: beginTime
	                "'END_TIME' TEXT NOT NULL ," + // 3: endTime
	                "'DEEP_SLEEP_DURATION' INTEGER," + // 4: deepSleepDuration
	                "'LIGHT_SLEEP_DURATION' INTEGER," + // 5: lightSleepDuration
	                "'WAKE_DURATION' INTEGER," + // 6: wakeDuration
	                "'TOTAL_SLEEP_DURATION' INTEGER," + // 7: totalSleepDuration
	                "'TOTAL_DURATION' INTEGER," + // 8: totalDuration
	                "'IS_PILLOW_DATA' INTEGER," + // 9: isPillowData
	                "'PILLOW_RAW_DATA' BLOB," + // 10: pillowRawData
	                "'PHONE_RAW_DATA' BLOB," + // 11: phoneRawData
	                "'SCORE' INTEGER," + // 12: score
	                "'REPORT_VISIBLE' INTEGER," + // 13: reportVisible
	                "'REPORT_DATE' TEXT);"); // 14: reportDate
	    }

	    /** Drops the underlying database table. */
	    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
	        // ifExists adds IF EXISTS, so dropping a table that is not there is not an error.
	        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'" ;
	        db.execSQL(sql);
	    }

	    /** @inheritdoc */
	    @Override
	    protected void bindValues(SQLiteStatement stmt, sleepRecord entity) {
	        // The statement is reused between entities and null fields are simply left unbound, so
	        // this clear is what turns them into SQL NULL instead of the previous entity's values.
	        stmt.clearBindings();
	 
	        Long id = entity.getId();
	        // A null id leaves bind slot 1 empty, so SQLite picks the row id on insert.
	        if (id != null) {
	            stmt.bindLong(1, id);
	        }
	        // These three are bound without a null check, matching their NOT NULL columns, so the
	        // entity must carry values for all three.
	        stmt.bindString(2, entity.getBeginDate());
	        stmt.bindString(3, entity.getBeginTime());
	        stmt.bindString(4, entity.getEndTime());
	        
	        Integer deepSleepDuration = entity.getDeepSleepDuration();
	        if (deepSleepDuration != null) {
	            stmt.bindLong(5, deepSleepDuration);
	        }
	        
	        Integer lightSleepDuration = entity.getLightSleepDuration();
	        if (lightSleepDuration != null) {
	            stmt.bindLong(6, lightSleepDuration);
	        }
	        
	        Integer wakeDuration = entity.getWakeDuration();
	        if (wakeDuration != null) {
	            stmt.bindLong(7, wakeDuration);
	        }
	        Integer totalSleepDuration = entity.getTotalSleepDuration();
	        if (totalSleepDuration != null) {
	            stmt.bindLong(8, totalSleepDuration);
	        }
	        Integer totalDuration = entity.getTotalDuration();
	        if (totalDuration != null) {
	            stmt.bindLong(9, totalDuration);
	        }
	        
	        Boolean isPillowData = entity.getIsPillowData();
	        if (isPillowData != null) {
	            // true is written as 1 and false as 0; the read methods turn any non-zero value
	            // back into true.
	            stmt.bindLong(10, isPillowData ? 1L: 0L);
	        }
	        
	        byte[] pillowRawData = entity.getPillowRawData();
	        if (pillowRawData != null) {
	            stmt.bindBlob(11, pillowRawData);
	        }
	        byte[] phoneRawData = entity.getPhoneRawData();
	        if (phoneRawData != null) {
	            stmt.bindBlob(12, phoneRawData);
	        }
	        Integer score = entity.getScore();
	        if (score != null) {
	            stmt.bindLong(13, score);
	        }
	        
	        Boolean reportVisible = entity.getReportVisible();
	        if (reportVisible != null) {
	            stmt.bindLong(14, reportVisible ? 1L: 0L);
	        }
	        
	        String reportDate = entity.getReportDate();
	        if (reportDate != null) {
	            // Slot 15 is the last column, REPORT_DATE, one past its ordinal 14.
	            stmt.bindString(15, reportDate);
	        }
	    }

	    /** @inheritdoc */
	    @Override
	    public Long readKey(Cursor cursor, int offset) {
	        // The key sits in the first column of this entity's slice of the row; offset lets that
	        // slice begin later in a wider cursor row.
	        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	    }    

	    /** @inheritdoc */
	    @Override
	    public sleepRecord readEntity(Cursor cursor, int offset) {
	    	// Builds a new entity through its constructor in column order; each nullable column is
	    	// tested with isNull first, so SQL NULL becomes a Java null rather than 0 or false,
	    	// while the three NOT NULL text columns are read directly.
	    	sleepRecord entity = new sleepRecord( //
	                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
	                cursor.getString(offset + 1), // beginDate
	                cursor.getString(offset + 2), // beginTime
	                cursor.getString(offset + 3), // endTime
	                cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // deepSleepDuration
	                cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // lightSleepDuration
	                cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // wakeDuration
	                cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // totalSleepDuration
	                cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // totalDuration
	                cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0, // isPillowData
	                cursor.isNull(offset + 10) ? null : cursor.getBlob(offset + 10), // pillowRawData
	                cursor.isNull(offset + 11) ? null : cursor.getBlob(offset + 11),//phoneRawData
	                cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // score
	                cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0, // reportVisible
	                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14) // reportDate  
	        );
	        return entity;
	    }
	     
	    /** @inheritdoc */
	    @Override
	    public void readEntity(Cursor cursor, sleepRecord entity, int offset) {
	        // Same mapping as the constructor form, but written into an existing object through
	        // setters, so a caller can refresh an entity in place.
	        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
	        entity.setBeginDate(cursor.getString(offset + 1));
	        entity.setBeginTime(cursor.getString(offset + 2));
	        entity.setEndTime(cursor.getString(offset + 3));
	        entity.setDeepSleepDuration(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
	        entity.setLightSleepDuration(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
	        entity.setWakeDuration(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
	        entity.setTotalSleepDuration(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
	        entity.setTotalDuration(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
	        // Read as a short and compared with zero, so 1 gives true and 0 gives false, while
	        // NULL stays null; reportVisible below follows the same rule.
	        entity.setIsPillowData(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
	        entity.setPillowRawData(cursor.isNull(offset + 10) ? null : cursor.getBlob(offset + 10));
	        entity.setPhoneRawData(cursor.isNull(offset + 11) ? null : cursor.getBlob(offset + 11));
	        entity.setScore(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
	        entity.setReportVisible(cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0);
	        entity.setReportDate(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
	    }

	    /** @inheritdoc */
	    @Override
	    protected Long updateKeyAfterInsert(sleepRecord entity, long rowId) {
	        // The SQLite row id is written back into the entity, so a record inserted with a null
	        // id carries its assigned key afterwards; with _id as INTEGER PRIMARY KEY the row id
	        // and the key are the same number.
	        entity.setId(rowId);
	        return rowId;
	    }
	    
	    /** @inheritdoc */
	    @Override
	    public Long getKey(sleepRecord entity) {
	        // A null entity yields a null key instead of throwing.
	        return entity != null ? entity.getId() : null;
	    }

	    /** @inheritdoc */
	    @Override
	    protected boolean isEntityUpdateable() {
	        return true;
	    }
	
}
