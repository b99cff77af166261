/*
 * Static holder of the app's single DatabaseHelper. MyApplication calls init once at startup,
 * after which getInstance().getHelper() gives the DAOs their ORMLite access, and the clear methods
 * empty a whole table.
 */
package com.fenlavan.inc.cnssap.DataBases;

import android.content.Context;

import com.fenlavan.inc.cnssap.Entites.ECotisation;
import com.fenlavan.inc.cnssap.Entites.ESpot;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * Holds the one DatabaseHelper of the application.
 */
public class DatabaseManager {

    private static DatabaseManager instance;
    private final DatabaseHelper helper;

    private DatabaseManager(Context context) {
        helper = new DatabaseHelper(context);
    }

    /**
     * Replaces any earlier instance. Until it runs, getInstance returns null and clear fails with
     * a NullPointerException.
     */
    public static void init(Context context) {
        instance = new DatabaseManager(context);
    }

    public static DatabaseManager getInstance() {
        return instance;
    }

    public DatabaseHelper getHelper() {
        return helper;
    }

    /**
     * Empties the spots table.
     */
    public static void clearSpot() {
        clear(ESpot.class);
    }

    /**
     * Empties the contributions table.
     */
    public static void clearCotisation() {
        clear(ECotisation.class);
    }

    /**
     * An SQLException is printed and swallowed, so callers cannot tell whether the table was
     * emptied.
     */
    private static void clear(Class<?> table) {
        try {
            TableUtils.clearTable(instance.getHelper().getConnectionSource(), table);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
