/*
 * Builds the EServeur to contact from stored preferences. A non-empty CONFIG_IP selects CONFIG_IP
 * and CONFIG_PORT; otherwise HOSTNAME and PORT are used. The method returns null when the chosen
 * hostname is null or when any exception occurs.
 */
package com.fenlavan.inc.cnssap.Utils;

import com.fenlavan.inc.cnssap.Entites.EServeur;
import com.fenlavan.inc.cnssap.Memory.Preferences;

public class UtilEServeur {

    public  static EServeur getServeur(){

        try {

            EServeur eServeur=new EServeur();

            String conf = Preferences.get("CONFIG_IP");
            if(conf!= null){

                // An empty CONFIG_IP is treated the same as a missing one.
                if(conf.equals("")){

                    eServeur.setHOSTNAME(Preferences.get("HOSTNAME"));
                    eServeur.setPORT(Preferences.get("PORT"));
                }else{


                    eServeur.setHOSTNAME(Preferences.get("CONFIG_IP"));
                    eServeur.setPORT(Preferences.get("CONFIG_PORT"));
                }
            }else{


                eServeur.setHOSTNAME(Preferences.get("HOSTNAME"));
                eServeur.setPORT(Preferences.get("PORT"));
            }


            // Only the hostname is checked here; a null port still yields a server object.
            if(eServeur.getHOSTNAME() == null){

                return null;
            }

            return eServeur;
        } catch (Exception ex) {

            return null;
        }

    }
}
