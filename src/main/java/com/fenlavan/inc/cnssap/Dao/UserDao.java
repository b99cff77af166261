package com.fenlavan.inc.cnssap.Dao;

import com.j256.ormlite.stmt.SelectArg;
import com.fenlavan.inc.cnssap.DataBases.DatabaseManager;
import com.fenlavan.inc.cnssap.Entites.EUser;

import java.sql.SQLException;
import java.util.List;

/**
 * Cette classe permet de faire les opérations DAO
 * avec une base de donnée
 *
 */
public class UserDao {


    /**
     * Permet de persister un objet en base
     *
     * @param o
     * @return
     */
    public static boolean create(EUser o) {

        boolean ok = false;

        int nbr = 0;
        try {
            nbr = DatabaseManager.getInstance().getHelper().getUserDao().create(o);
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
    public static boolean update(EUser o) {

        boolean ok = false;
        int nbr = 0;

        try {
            nbr = DatabaseManager.getInstance().getHelper().getUserDao().update(o);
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
     * Permet de reccupérer un objet en base par son pseudo
     *
     * @param pseudo
     * @return
     */
    public static EUser get(String pseudo) {

        EUser item = null;
        List<EUser> dataList = null;

        try {
            dataList = DatabaseManager.getInstance().getHelper().getUserDao().queryForEq("pseudo", new SelectArg(pseudo));

            if (dataList != null && !dataList.isEmpty()) {
                item = dataList.get(0);
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return item;
    }


    /**
     * Permet de reccupérer l'utilisateur ayant ce pseudo et ce mot de passe, null sinon
     *
     * @param o
     * @return
     */
    public static EUser getUser(EUser o) {

        EUser item = null;
        List<EUser> dataList = null;

        try {
            dataList = DatabaseManager.getInstance().getHelper().getUserDao().queryBuilder().where()
                    .eq("pseudo", new SelectArg(o.getPseudo())).and().eq("pass_word", new SelectArg(o.getPass_word())).query();

            if (dataList != null && !dataList.isEmpty()) {
                item = dataList.get(0);
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return item;
    }
}
