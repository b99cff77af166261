/*
 * Static helpers around the contribution Dao, which each call fetches anew from the helper that
 * DatabaseManager provides. Writes return true only when ORMLite reports at least one affected
 * row, single lookups return the first matching row or null, and list queries sort by id unless
 * they search by name. Every method catches the database exception, prints it and returns a
 * default (false, null, an empty list or 0), so a caller cannot tell a failed query from an empty
 * result.
 */
package com.fenlavan.inc.cnssap.Dao;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.fenlavan.inc.cnssap.DataBases.DatabaseManager;
import com.fenlavan.inc.cnssap.Entites.ECotisation;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Cette classe permet de faire les opérations DAO
 * avec une base de donnée
 *
 */
public class CotisationDao {


    /**
     * Permet de persister un objet en base
     *
     * @param o
     * @return
     */
    public static boolean create(ECotisation o) {

        // Stays false when create reports zero rows inserted.
        boolean ok = false;

        int nbr = 0;
        try {
            // ORMLite's create returns the number of rows inserted, which is 1 when the insert
            // succeeds.
            nbr = DatabaseManager.getInstance().getHelper().getCotisationDao().create(o);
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
    public static boolean update(ECotisation o) {

        boolean ok = false;
        int nbr = 0;

        try {
            // The row is matched on the entity's id field; 0 rows updated means no such row and
            // gives false.
            nbr = DatabaseManager.getInstance().getHelper().getCotisationDao().update(o);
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
     * Returns rows whose name contains motif and whose statut equals statut, sorted by name
     * ascending, or null when the Dao is missing or the query fails.
     */
    public static List<ECotisation> searchByStatut(String motif, int statut) {

        try {
            if (DatabaseManager.getInstance().getHelper().getCotisationDao() != null) {
                // For motif "ab" the pattern is "%ab%", and SelectArg binds it as a query
                // parameter instead of splicing it into the SQL text.
                return DatabaseManager.getInstance().getHelper().getCotisationDao().queryBuilder().orderBy("name", true).where().like("name", new SelectArg("%" + motif + "%")).and().eq("statut", statut).query();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return null;

    }


    /**
     * Permet de reccupérer un objet en base
     *
     * @param Id
     * @return
     */
    public static ECotisation get(long Id) {

        ECotisation item = null;
        List<ECotisation> dataList = null;

        try {
            // Matches on the id_native column, not id; when several rows share that value, only
            // the first one the query returns is kept.
            dataList = DatabaseManager.getInstance().getHelper().getCotisationDao().queryForEq("id_native", Id);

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
    public static ECotisation get(String  name) {

        ECotisation item = null;
        List<ECotisation> dataList = null;

        try {
            // Several rows with the same name return only the first one the query yields.
            dataList = DatabaseManager.getInstance().getHelper().getCotisationDao().queryForEq("name", name);

            if (dataList != null && !dataList.isEmpty()) {
                item = dataList.get(0);
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return item;
    }


    /**
     * Permet de savoir si un objet ayant cet id_native existe en base
     *
     * @param Id
     * @return
     */
    public static boolean isTitre(long Id){
        boolean b = false;
        List<ECotisation> dataList = null;

        try {
            // Runs the same id_native query as get(long) but only reports whether any row was
            // found.
            dataList = DatabaseManager.getInstance().getHelper().getCotisationDao().queryForEq("id_native", Id);

            if (dataList != null && !dataList.isEmpty()) {
               b = true;
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return b;


    }



    /**
     * Permet de savoir si l'objet existe déjà en base
     *
     * @param Id
     * @return
     */
    public static boolean existe(long Id) {
        boolean b = false;
        List<ECotisation> dataList = null;

        try {
            // Unlike isTitre, this checks the id column.
            dataList = DatabaseManager.getInstance().getHelper().getCotisationDao().queryForEq("id", Id);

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
    public static List<ECotisation> getAll() {
        List<ECotisation> eItemList = new ArrayList<ECotisation>();
        try {
            eItemList = DatabaseManager.getInstance().getHelper().getCotisationDao().queryBuilder().orderBy("id", true).query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return eItemList;
    }


    public static List<ECotisation> getAll(long start,long end) {
        List<ECotisation> eItemList = new ArrayList<ECotisation>();
        try {
            // BETWEEN includes both ends: with start 10 and end 20, rows whose date_search is 10
            // or 20 are returned, still ordered by id.
            eItemList = DatabaseManager.getInstance().getHelper().getCotisationDao().queryBuilder().orderBy("id", true).where().between("date_search",start,end).query();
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
    public static List<ECotisation> getAll(int statut) {
        List<ECotisation> eItemList = new ArrayList<ECotisation>();

        try {
            // Only rows whose statut equals the argument are kept, in id order.
            eItemList = DatabaseManager.getInstance().getHelper().getCotisationDao().queryBuilder().orderBy("id", true).where().eq("statut", statut).query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return eItemList;
    }


    public static boolean delete(int Id) {
        // Stays true whenever no exception is thrown, including when no row has that id.
        boolean b = true;

        try {
            DeleteBuilder<ECotisation, String> deleteBuilder = DatabaseManager.getInstance().getHelper().getCotisationDao().deleteBuilder();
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
            // countOf runs a COUNT over the whole table without loading any rows.
            count = DatabaseManager.getInstance().getHelper().getCotisationDao().queryBuilder().countOf();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return count;

    }

    public static long count(int statut) {
        long count = 0;
        try {
            // Counts only the rows whose statut equals the argument; a failure gives 0, the same
            // as no match.
            count = DatabaseManager.getInstance().getHelper().getCotisationDao().queryBuilder().where().eq("statut",statut).countOf();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return count;

    }



}
