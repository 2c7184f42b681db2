/*
 * Builds one DAO for each of four entity types on a shared database and registers each DAO under
 * its entity class. For each DAO the constructor clones the config from daoConfigMap and gives the
 * copy an identity scope of the requested type. clear empties those four scopes. The getters
 * return the DAO instances built once in the constructor.
 */
package com.sollenia.dao;

import android.database.sqlite.SQLiteDatabase;

import com.sollenia.bean.BarChart;
import com.sollenia.bean.MonthBG;
import com.sollenia.bean.dreamRecord;
import com.sollenia.bean.sleepRecord;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * {@inheritDoc}
 *
 * @see AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig dreamRecordDaoConfig;
    private final DaoConfig sleepRecordDaoConfig;
    private final DaoConfig barChartDaoConfig;
    private final DaoConfig monthBGDaoConfig;

    private final dreamRecordDao dreamRecordDao;
    private final sleepRecordDao sleepRecordDao;
    private final BarChartDao barChartDao;
    private final MonthBGDao monthBGDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>,
            DaoConfig> daoConfigMap) {
        super(db);

        // daoConfigMap must hold an entry for each of the four DAO classes. A missing entry makes
        // get return null, and clone then throws NullPointerException.
        dreamRecordDaoConfig = daoConfigMap.get(dreamRecordDao.class).clone();
        // initIdentityScope is called on the clone, so the config stored in the map is not
        // changed.
        dreamRecordDaoConfig.initIdentityScope(type);

        sleepRecordDaoConfig = daoConfigMap.get(sleepRecordDao.class).clone();
        sleepRecordDaoConfig.initIdentityScope(type);

        barChartDaoConfig = daoConfigMap.get(BarChartDao.class).clone();
        barChartDaoConfig.initIdentityScope(type);

        monthBGDaoConfig = daoConfigMap.get(MonthBGDao.class).clone();
        monthBGDaoConfig.initIdentityScope(type);

        // Each DAO receives the config whose identity scope was just set, plus this session.
        dreamRecordDao = new dreamRecordDao(dreamRecordDaoConfig, this);
        sleepRecordDao = new sleepRecordDao(sleepRecordDaoConfig, this);
        barChartDao = new BarChartDao(barChartDaoConfig, this);
        monthBGDao = new MonthBGDao(monthBGDaoConfig, this);

        // registerDao maps each entity class to its DAO, so the session's methods that take an
        // entity can find the matching DAO by class.
        registerDao(dreamRecord.class, dreamRecordDao);
        registerDao(sleepRecord.class, sleepRecordDao);
        registerDao(BarChart.class, barChartDao);
        registerDao(MonthBG.class, monthBGDao);
    }

    /**
     * Drops the cached entities from all four identity scopes. Rows in the database are not
     * touched.
     */
    public void clear() {
        dreamRecordDaoConfig.getIdentityScope().clear();
        sleepRecordDaoConfig.getIdentityScope().clear();
        barChartDaoConfig.getIdentityScope().clear();
        monthBGDaoConfig.getIdentityScope().clear();
    }

    public dreamRecordDao getDreamRecordDao() {
        return dreamRecordDao;
    }

    public sleepRecordDao getSleepRecordDao() {
        return sleepRecordDao;
    }

    public BarChartDao getBarChartDao() {
        return barChartDao;
    }

    public MonthBGDao getMonthBGDao() {
        return monthBGDao;
    }
}
