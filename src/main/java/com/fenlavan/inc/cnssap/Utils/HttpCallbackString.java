package com.fenlavan.inc.cnssap.Utils;

/**
 * Method de retour après avoir effectuer l'appel au serveur
 */
public interface HttpCallbackString {


    /**
     * body is the raw response text, which the caller parses itself.
     */
    public void onSuccess(String body);
    public void onError(String error);

}
