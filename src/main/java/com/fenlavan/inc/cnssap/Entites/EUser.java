/*
 * Holds a user profile stored through ORMLite in tb_user. The object is built either from a login
 * pair or from a JSON object. The JSON constructor copies each known key into its field on its
 * own, so a reply that lacks some keys still yields an object with the other fields filled. Only
 * the annotated fields become columns; the picture link lives only in memory. Getters and setters
 * give plain access with no checks.
 */
package com.fenlavan.inc.cnssap.Entites;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cette classe represente les donnes de l'utilisateur
 */
@DatabaseTable(tableName =  "tb_user")
public class EUser {

    /**
     * ORMLite sets this when the row is created; the JSON constructor leaves it at 0.
     */
    @DatabaseField(generatedId = true, columnName = "id")
    private int id;
    /**
     * Holds the integer read from the JSON "ID" key and is kept apart from the generated local id.
     */
    @DatabaseField(columnName = "id_native")
    private int id_native;
    @DatabaseField(columnName = "groupe")
    private String groupe;
    @DatabaseField(columnName = "groupe_id")
    private String groupe_id;
    /**
     * pseudo and pass_word are filled only by the two-argument constructor or their setters; the
     * JSON constructor leaves both null.
     */
    @DatabaseField(columnName = "pseudo")
    private String pseudo;
    @DatabaseField(columnName = "pass_word")
    private String pass_word;
    @DatabaseField(columnName = "name_user")
    private String name_user;
    @DatabaseField(columnName = "dirPaie")
    private String dirPaie;
    @DatabaseField(columnName = "numero_matricule_fp")
    private String numero_matricule_fp;
    @DatabaseField(columnName = "grade_libelle")
    private String grade_libelle;
    @DatabaseField(columnName = "institution")
    private String institution;

    @DatabaseField(columnName = "agent_prenom_txt")
    private String agent_prenom_txt;
    @DatabaseField(columnName = "agent_postnom_txt")
    private String agent_postnom_txt;
    @DatabaseField(columnName = "agent_nom_txt")
    private String agent_nom_txt;
    @DatabaseField(columnName = "civilite")
    private String civilite;
    @DatabaseField(columnName = "num_cnssap")
    private String num_cnssap;

    private String auth_user_link_picture;


    /**
     * No-argument constructor, which ORMLite uses to build objects from query rows.
     */
    public EUser() {
    }

    /**
     * Sets only pseudo and pass_word; every other string stays null, and id and id_native stay 0.
     */
    public EUser(String pseudo, String pass_word) {
        this.pseudo = pseudo;
        this.pass_word = pass_word;
    }

    /**
     * Each key is read in its own try, so a missing or mistyped key prints a trace and leaves only
     * that field at its default. For example, without "civilite" every other field is still
     * filled. The outer catch handles errors that are not JSON errors: with a null object the
     * first read throws, every field stays at its default, and the constructor still returns
     * normally.
     */
    public EUser(JSONObject object){
        try {
            try {
                // getInt throws if the value cannot be read as a number, which leaves id_native at
                // 0.
                this.id_native = object.getInt("ID");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // Here the key names differ from the field names: GROUPE_NAME fills groupe and
                // GROUPE_ID fills groupe_id, and both are kept as strings.
                this.groupe = object.getString("GROUPE_NAME");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                this.groupe_id = object.getString("GROUPE_ID");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // auth_user_name fills name_user and auth_user_id_dir_paie fills dirPaie; the keys
                // after these match their field names.
                this.name_user = object.getString("auth_user_name");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                this.dirPaie = object.getString("auth_user_id_dir_paie");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                this.numero_matricule_fp = object.getString("numero_matricule_fp");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                this.grade_libelle = object.getString("grade_libelle");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                this.institution = object.getString("institution");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                this.agent_prenom_txt = object.getString("agent_prenom_txt");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                this.agent_postnom_txt = object.getString("agent_postnom_txt");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                this.agent_nom_txt = object.getString("agent_nom_txt");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                this.civilite = object.getString("civilite");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                this.num_cnssap = object.getString("num_cnssap");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // This value is read, but because it has no column it is gone once the object is
                // saved and loaded again.
                this.auth_user_link_picture = object.getString("auth_user_link_picture");
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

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

    public String getGroupe() {
        return groupe;
    }

    public void setGroupe(String groupe) {
        this.groupe = groupe;
    }

    public String getGroupe_id() {
        return groupe_id;
    }

    public void setGroupe_id(String groupe_id) {
        this.groupe_id = groupe_id;
    }

    public String getPseudo() {
        return pseudo;
    }

    public void setPseudo(String pseudo) {
        this.pseudo = pseudo;
    }

    public String getPass_word() {
        return pass_word;
    }

    public void setPass_word(String pass_word) {
        this.pass_word = pass_word;
    }

    public String getName_user() {
        return name_user;
    }

    public void setName_user(String name_user) {
        this.name_user = name_user;
    }

    public String getDirPaie() {
        return dirPaie;
    }

    public void setDirPaie(String dirPaie) {
        this.dirPaie = dirPaie;
    }

    public String getNumero_matricule_fp() {
        return numero_matricule_fp;
    }

    public void setNumero_matricule_fp(String numero_matricule_fp) {
        this.numero_matricule_fp = numero_matricule_fp;
    }

    public String getGrade_libelle() {
        return grade_libelle;
    }

    public void setGrade_libelle(String grade_libelle) {
        this.grade_libelle = grade_libelle;
    }

    public String getInstitution() {
        return institution;
    }

    public void setInstitution(String institution) {
        this.institution = institution;
    }

    public String getAgent_prenom_txt() {
        return agent_prenom_txt;
    }

    public void setAgent_prenom_txt(String agent_prenom_txt) {
        this.agent_prenom_txt = agent_prenom_txt;
    }

    public String getAgent_postnom_txt() {
        return agent_postnom_txt;
    }

    public void setAgent_postnom_txt(String agent_postnom_txt) {
        this.agent_postnom_txt = agent_postnom_txt;
    }

    public String getAgent_nom_txt() {
        return agent_nom_txt;
    }

    public void setAgent_nom_txt(String agent_nom_txt) {
        this.agent_nom_txt = agent_nom_txt;
    }

    public String getCivilite() {
        return civilite;
    }

    public void setCivilite(String civilite) {
        this.civilite = civilite;
    }

    public String getNum_cnssap() {
        return num_cnssap;
    }

    public void setNum_cnssap(String num_cnssap) {
        this.num_cnssap = num_cnssap;
    }

    /**
     * Null on objects loaded from the database, since this field is not persisted.
     */
    public String getAuth_user_link_picture() {
        return auth_user_link_picture;
    }

    public void setAuth_user_link_picture(String auth_user_link_picture) {
        this.auth_user_link_picture = auth_user_link_picture;
    }
}
