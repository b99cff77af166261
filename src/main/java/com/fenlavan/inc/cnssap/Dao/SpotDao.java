/*
 * Static helpers around the spot Dao supplied by DatabaseManager's helper: insert, update, lookup
 * by id, listings by id or statut, delete and counts. Inserts and updates report true only when
 * ORMLite says at least one row changed, and get returns the first match or null. Every method
 * catches the database exception, prints it and returns a default value (false, null, an empty
 * list or 0), so callers must treat those values as possibly meaning a failed query.
 */
package com.fenlavan.inc.cnssap.Dao;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.fenlavan.inc.cnssap.DataBases.DatabaseManager;
import com.fenlavan.inc.cnssap.Entites.ESpot;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Cette classe permet de faire les opérations DAO
 * avec une base de donnée
 *
 */
public class SpotDao {


    /**
     * Permet de persister un objet en base
     *
     * @param o
     * @return
     */
    public static boolean create(ESpot o) {

        boolean ok = false;

        int nbr = 0;
        try {
            // ORMLite's create returns the number of inserted rows, so 0 leaves ok false.
            nbr = DatabaseManager.getInstance().getHelper().getSpotDao().create(o);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
            return false;
        }

        if (nbr > 0) {
            ok = true;
        }
        return ok;
    }


    /**
     * Permet de modifier l'ojet en base
     *
     * @param o
     * @return
     */
    public static boolean update(ESpot o) {

        boolean ok = false;
        int nbr = 0;

        try {
            // The row is matched on the entity's id; no matching row gives 0 and returns false.
            nbr = DatabaseManager.getInstance().getHelper().getSpotDao().update(o);
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }

        if (nbr > 0) {
            ok = true;
        }
        return ok;
    }







    /**
     * Permet de reccupérer un objet en base
     *
     * @param Id
     * @return
     */
    public static ESpot get(long Id) {

        ESpot item = null;
        List<ESpot> dataList = null;

        try {
            // The first row with this id is returned, or null when none is found or the query
            // fails.
            dataList = DatabaseManager.getInstance().getHelper().getSpotDao().queryForEq("id", Id);

            if (dataList != null && !dataList.isEmpty()) {
                item = dataList.get(0);
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return item;
    }

    /**
     * Permet de reccupérer tous les objets de la base
     *
     * @return
     */
    public static List<ESpot> getAll() {
        List<ESpot> eItemList = new ArrayList<ESpot>();
        try {
            // Rows come back ordered by id ascending; on failure the empty list above is returned.
            eItemList = DatabaseManager.getInstance().getHelper().getSpotDao().queryBuilder().orderBy("id", true).query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return eItemList;
    }


    /**
     * Permet de reccupérer l'objet de la base ayant un statut particulier
     *
     * @param statut
     * @return
     */
    public static List<ESpot> getAll(int statut) {
        List<ESpot> eItemList = new ArrayList<ESpot>();

        try {
            // Keeps only rows whose statut equals the argument, in id order.
            eItemList = DatabaseManager.getInstance().getHelper().getSpotDao().queryBuilder().orderBy("id", true).where().eq("statut", statut).query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return eItemList;
    }


    public static boolean delete(int Id) {
        // Stays true unless an exception is thrown, so deleting an id that has no row still
        // returns true.
        boolean b = true;

        try {
            DeleteBuilder<ESpot, String> deleteBuilder = DatabaseManager.getInstance().getHelper().getSpotDao().deleteBuilder();
            deleteBuilder.where().eq("id", Id);
            deleteBuilder.delete();
        } catch (Exception e) {
            b = false;
            e.printStackTrace();
        }

        return b;


    }


    public static long count() {
        long count = 0;
        try {
            // countOf runs a COUNT over the table without loading the rows.
            count = DatabaseManager.getInstance().getHelper().getSpotDao().queryBuilder().countOf();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return count;

    }

    public static long count(int statut) {
        long count = 0;
        try {
            // Counts only the rows with the given statut; a failed query returns 0, the same as no
            // match.
            count = DatabaseManager.getInstance().getHelper().getSpotDao().queryBuilder().where().eq("statut",statut).countOf();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return count;

    }



}
