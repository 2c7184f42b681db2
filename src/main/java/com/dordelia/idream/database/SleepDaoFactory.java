/*
 * Static holder that opens the sleepapp.db database once and exposes its session and four DAOs
 * through public static fields. initSleepDaoFactory must run before any field is read or before
 * promoteDBVersion is called.
 */
package com.dordelia.idream.database;

import android.content.Context;

import com.sollenia.dao.BarChartDao;
import com.sollenia.dao.DaoMaster;
import com.sollenia.dao.DaoSession;
import com.sollenia.dao.MonthBGDao;
import com.sollenia.dao.dreamRecordDao;
import com.sollenia.dao.sleepRecordDao;

public class SleepDaoFactory {



    private static DaoMaster daoMaster;
    public static DaoSession daoSession;

    public static dreamRecordDao dreamDao;
    public static sleepRecordDao sleepDao;
    public static BarChartDao barChartDao;
    public static MonthBGDao monthBGDao;
    private static final String DB_NAME = "sleepapp.db";

    public static void initSleepDaoFactory(Context context){

        // Later calls do nothing, because daoMaster is set on the first call.
        if(daoMaster == null){

            DaoMaster.OpenHelper mHelper = new DaoMaster.DevOpenHelper(context, DB_NAME,
                    null);

            daoMaster = new DaoMaster(mHelper.getWritableDatabase());

            // Every DAO field comes from this one session, so all four share its identity scope
            // and connection.
            daoSession =daoMaster.newSession();

            dreamDao = daoSession.getDreamRecordDao();
            sleepDao = daoSession.getSleepRecordDao();

            barChartDao = daoSession.getBarChartDao();
            monthBGDao = daoSession.getMonthBGDao();
        }
    }

    /**
     * Drops every generated table, then recreates them empty, so all stored sleep, dream, chart
     * and background records are lost. The DAO fields stay usable because the session itself is
     * unchanged.
     */
    public static void promoteDBVersion(){

        DaoMaster.dropAllTables(daoMaster.getDatabase(), true);
        DaoMaster.createAllTables(daoMaster.getDatabase(), false);
    }
}
