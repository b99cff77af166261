/*
 * ORMLite entity for rows of table tb_spot, holding an id and an integer status;
 * DatabaseManager.clearSpot empties this table.
 */
package com.fenlavan.inc.cnssap.Entites;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Cette classe represente les donnes d'un spot publicitaire
 */
@DatabaseTable(tableName = "tb_spot")
public class ESpot {

    /**
     * generatedId lets the database assign the id on insert, so a new ESpot needs no id set.
     */
    @DatabaseField(generatedId = true, columnName = "id")
    private int id;
    @DatabaseField(columnName = "statut")
    private int statut;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getStatut() {
        return statut;
    }

    public void setStatut(int statut) {
        this.statut = statut;
    }
}
