/*
 * Maps one row of tb_reclamation to an object for ORMLite, with a getter and setter for each
 * column. The helper's reclamation DAO reads and writes it.
 */
package com.fenlavan.inc.cnssap.Entites;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Cette classe represente les donnes de la reclamation
 */
@DatabaseTable(tableName =  "tb_reclamation")
public class EReclamation {

    /**
     * ORMLite assigns this when the object is created through the DAO, so a new object keeps 0
     * until then.
     */
    @DatabaseField(generatedId = true, columnName = "id")
    private int id;
    /**
     * Stored as given through the setter; unlike id, the database does not generate it.
     */
    @DatabaseField(columnName = "id_native")
    private int id_native;
    @DatabaseField(columnName = "email")
    private String email;
    @DatabaseField(columnName = "contenue")
    private String contenue;
    @DatabaseField(columnName = "objet")
    private String objet;
    /**
     * Stored as a boolean column, and a new object holds false until it is set.
     */
    @DatabaseField(columnName = "state")
    private boolean state;




    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId_native() {
        return id_native;
    }

    public void setId_native(int id_native) {
        this.id_native = id_native;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getContenue() {
        return contenue;
    }

    public void setContenue(String contenue) {
        this.contenue = contenue;
    }

    public String getObjet() {
        return objet;
    }

    public void setObjet(String objet) {
        this.objet = objet;
    }

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }
}
