package com.fenlavan.inc.cnssap.Utils;

import com.fenlavan.inc.cnssap.Memory.Preferences;

/**
 * Description : Methode de gestion de deconnexion de l'utilisteur
 */
public class UtilsPreference {

    public static void cleanData() {


        // Removes only user and session keys, so the server settings survive logout.
        Preferences.removeKeys("USER_PSEUDO", "USER_ID", "USER_INFOS", "USER_NAME", "USER_PASS_WORD", "DECONNECT", "DIR_PAIE","FINISH_AUTH","FIRST_LEVEL_DOWLOAD_DATA");
    }
}
