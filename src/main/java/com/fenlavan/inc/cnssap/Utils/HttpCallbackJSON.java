package com.fenlavan.inc.cnssap.Utils;

import org.json.JSONObject;

/**
 * Method de retour après avoir effectuer l'appel au serveur
 */
public interface HttpCallbackJSON {


    /**
     * Same shape as HttpCallback, but the two types can't be swapped for each other.
     */
    public void onSuccess(JSONObject body);
    public void onError(String error);

}
