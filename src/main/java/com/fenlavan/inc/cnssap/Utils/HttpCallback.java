package com.fenlavan.inc.cnssap.Utils;

import org.json.JSONObject;

/**
 * Method de retour après avoir effectuer l'appel au serveur
 */
public interface HttpCallback {


    /**
     * onSuccess receives the parsed JSON body, and failures arrive as text in onError.
     */
    public void onSuccess(JSONObject body);
    public void onError(String error);

}
