/*
 * Callback pair reporting either a JSON error payload or an error message.
 */
package com.fenlavan.inc.cnssap.Utils;

import org.json.JSONObject;

public interface ConnexionCallback {


    public void  errorJson(JSONObject jsonObject);
    public void  onError(String error);

}
