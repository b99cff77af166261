/*
 * Static helpers around the complaint Dao from DatabaseManager's helper, covering insert, update,
 * single and existence lookups, a full listing, delete, counts and the highest id. Inserts and
 * updates succeed only when ORMLite reports at least one affected row, and lookups return the
 * first match or null. Every method catches the database exception, prints it and returns a
 * default (false, null, an empty list or 0), so callers never see a thrown error and cannot tell a
 * failure from an empty result.
 */
package com.fenlavan.inc.cnssap.Dao;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.fenlavan.inc.cnssap.DataBases.DatabaseManager;
import com.fenlavan.inc.cnssap.Entites.EReclamation;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Cette classe permet de faire les opérations DAO
 * avec une base de donnée
 *
 */
public class ReclamationDao {


    /**
     * Permet de persister un objet en base
     *
     * @param o
     * @return
     */
    public static boolean create(EReclamation o) {

        boolean ok = false;

        int nbr = 0;
        try {
            // create returns the number of inserted rows, so 1 means the complaint was stored.
            nbr = DatabaseManager.getInstance().getHelper().getReclamationDao().create(o);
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
    public static boolean update(EReclamation o) {

        boolean ok = false;
        int nbr = 0;

        try {
            // Matches on the entity's id; 0 rows updated means no such row and returns false.
            nbr = DatabaseManager.getInstance().getHelper().getReclamationDao().update(o);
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
    public static EReclamation get(long Id) {

        EReclamation item = null;
        List<EReclamation> dataList = null;

        try {
            // Looks up by the id column; the first match is returned, or null when none is found
            // or the query fails.
            dataList = DatabaseManager.getInstance().getHelper().getReclamationDao().queryForEq("id", Id);

            if (dataList != null && !dataList.isEmpty()) {
                item = dataList.get(0);
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return item;
    }

    /**
     * Permet de reccupérer un objet en base
     *
     * @param name
     * @return
     */
    public static EReclamation get(String  name) {

        EReclamation item = null;
        List<EReclamation> dataList = null;

        try {
            // When several complaints share a name, only the first one the query yields is
            // returned.
            dataList = DatabaseManager.getInstance().getHelper().getReclamationDao().queryForEq("name", name);

            if (dataList != null && !dataList.isEmpty()) {
                item = dataList.get(0);
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return item;
    }

    /**
     * Permet de savoir si l'objet existe déjà en base
     *
     * @param Id
     * @return
     */
    public static boolean existe(long Id) {
        boolean b = false;
        List<EReclamation> dataList = null;

        try {
            // Runs the same query as get(long) but only reports whether any row came back.
            dataList = DatabaseManager.getInstance().getHelper().getReclamationDao().queryForEq("id", Id);

            if (dataList != null && !dataList.isEmpty()) {

               b = true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

       return b;
    }

    /**
     * Permet de reccupérer tous les objets de la base
     *
     * @return
     */
    public static List<EReclamation> getAll() {
        List<EReclamation> eItemList = new ArrayList<EReclamation>();
        try {
            // Ordered by id ascending; on failure the empty list created above is returned.
            eItemList = DatabaseManager.getInstance().getHelper().getReclamationDao().queryBuilder().orderBy("id", true).query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return eItemList;
    }


    public static boolean delete(int Id) {
        // Stays true whenever no exception is thrown, even if no row had that id.
        boolean b = true;

        try {
            DeleteBuilder<EReclamation, String> deleteBuilder = DatabaseManager.getInstance().getHelper().getReclamationDao().deleteBuilder();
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
            count = DatabaseManager.getInstance().getHelper().getReclamationDao().queryBuilder().countOf();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return count;

    }

    public static long count(int statut) {
        long count = 0;
        try {
            // Counts only the rows with the given statut; a failure returns 0, the same as no
            // match.
            count = DatabaseManager.getInstance().getHelper().getReclamationDao().queryBuilder().where().eq("statut",statut).countOf();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return count;

    }

    public static long max() {
        long max = 0;
        try {
            // The raw SQL names tb_reclamation directly, so it must match the table the entity
            // maps to; any failure leaves max at 0.
            max = DatabaseManager.getInstance().getHelper().getReclamationDao().queryRawValue("SELECT max(id) from tb_reclamation");
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return max;

    }



}
