/*
 * Gives the app ORMLite access to a local SQLite file and creates the four entity tables the first
 * time the file is opened. It also hands out one cached DAO per entity. Callers build the helper
 * with a Context and then fetch DAOs through the getters. Each getter creates its DAO on the first
 * call and reuses it afterwards.
 */
package com.fenlavan.inc.cnssap.DataBases;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.fenlavan.inc.cnssap.Entites.ECotisation;
import com.fenlavan.inc.cnssap.Entites.EReclamation;
import com.fenlavan.inc.cnssap.Entites.ESpot;
import com.fenlavan.inc.cnssap.Entites.EUser;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    /**
     * Changing the name points the helper at a different file, so existing rows are no longer seen
     * and onCreate runs again if that file does not exist yet.
     */
    private static final String DATABASE_NAME = "intern.db";
    /**
     * Raising this number makes the platform call onUpgrade with the old and new values on the
     * next open.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String TAG = DatabaseHelper.class.getSimpleName();

    private Dao<ECotisation, String> eCotisationDao = null;
    private Dao<EUser, String> eUserDao = null;
    private Dao<EReclamation, String> eReclamationDao = null;
    private Dao<ESpot, String> eSpotDao = null;


    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        // If any table fails, the error is logged and rethrown as unchecked, so opening the
        // database fails instead of going on without that table.
        try {
            TableUtils.createTable(connectionSource, ECotisation.class);
            TableUtils.createTable(connectionSource, EUser.class);
            TableUtils.createTable(connectionSource, EReclamation.class);
            TableUtils.createTable(connectionSource, ESpot.class);

        } catch (Exception e) {
            Log.e(TAG, "BD n'a pas été créée", e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Runs once per version step, e.g. going from 1 to 3 visits i = 1 and then i = 2, so any
        // per-version case runs in order.
        for (int i = oldVersion; i < newVersion; i++) {
            switch (i) {
                default:
            }
        }
    }

    /**
     * If getDao throws, the trace is printed, the field stays null and null is returned, so the
     * next call tries again.
     */
    public Dao<ECotisation, String> getCotisationDao() {
        if (null == eCotisationDao) {
            try {
                eCotisationDao = getDao(ECotisation.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return eCotisationDao;
    }

    /**
     * Same lazy caching as getCotisationDao: it returns null on failure and retries on the next
     * call.
     */
    public Dao<EUser, String> getUserDao() {
        if (null == eUserDao) {
            try {
                eUserDao = getDao(EUser.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return eUserDao;
    }

    /**
     * Same lazy caching as getCotisationDao.
     */
    public Dao<EReclamation, String> getReclamationDao() {
        if (null == eReclamationDao) {
            try {
                eReclamationDao = getDao(EReclamation.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return eReclamationDao;
    }

    /**
     * Same lazy caching as getCotisationDao.
     */
    public Dao<ESpot, String> getSpotDao() {
        if (null == eSpotDao) {
            try {
                eSpotDao = getDao(ESpot.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return eSpotDao;
    }
}
