/*
 * On each broadcast, checks connectivity with two UtilsConnexionData calls and, when both pass,
 * requests spot records from the server chosen by UtilEServeur.getServeur. The string response is
 * parsed with org.json. Once the status and code checks pass, DatabaseManager.clearSpot is called,
 * then each array element is mapped to ESpot with Gson and passed to SpotDao.create. JSON errors
 * are caught and printed rather than thrown.
 */
package com.fenlavan.inc.cnssap.Service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.fenlavan.inc.cnssap.Dao.SpotDao;
import com.fenlavan.inc.cnssap.DataBases.DatabaseManager;
import com.fenlavan.inc.cnssap.Entites.EServeur;
import com.fenlavan.inc.cnssap.Entites.ESpot;
import com.fenlavan.inc.cnssap.Memory.Constant;
import com.fenlavan.inc.cnssap.NetWork.HttpRequest;
import com.fenlavan.inc.cnssap.Utils.HttpCallbackString;
import com.fenlavan.inc.cnssap.Utils.UtilEServeur;
import com.fenlavan.inc.cnssap.Utils.UtilsConnexionData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InternetCheckingReceiver extends BroadcastReceiver {

    @Override public void onReceive(Context context, Intent intent) {

        boolean statusConnection;
        try {

            statusConnection =   UtilsConnexionData.checkInternetConnection(context);

            // The spot load needs both checks to be true, and the second check runs only when the
            // first succeeds.
            if (statusConnection) {

                if(UtilsConnexionData.isConnected(context)) {
                    // load Spot Pub data
                    loadSpotPub(context);
                }
            } else {

                Log.e("Not broad :","Pas cooooooooooo");
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
    }


    private void  loadSpotPub(Context context) {



        EServeur eServeur=UtilEServeur.getServeur();

        // Without a configured hostname there is nowhere to send the request, so the load is
        // skipped.
        if(eServeur == null)
            return;

          HttpRequest.loadSpot(context, eServeur,new HttpCallbackString() {
            @Override
            public void onSuccess(String body) {

                try {

                    JSONObject jsonObject = new JSONObject(body);
                    String status = jsonObject.getString("status");

                    // Nothing reaches the database unless status equals Constant.SUCCESS and
                    // result.code is 200; both result and data are read as strings and parsed
                    // again.
                    if (status.equals(Constant.SUCCESS)) {

                        JSONObject objetResult = new JSONObject(jsonObject.getString("result"));

                        if (objetResult.getInt("code") == 200) {

                            JSONArray jsonArray_data = new JSONArray(objetResult.getString("data"));
                            // clearSpot runs only after the data array has parsed, so a malformed
                            // response never reaches it; an empty array still reaches it, and the
                            // loop then creates nothing.
                            DatabaseManager.clearSpot();
                            int index = jsonArray_data.length();
                            for (int i = 0; i < index; i++) {
                                // Each element has its own try, so a bad element is skipped and
                                // the rest continue: with three elements and the second malformed,
                                // two go to SpotDao.create.
                                try {
                                    JSONObject object = jsonArray_data.getJSONObject(i);
                                    ESpot eSpot = new Gson().fromJson(object.toString(), ESpot.class);
                                    SpotDao.create(eSpot);
                                } catch (JSONException | JsonParseException e) {

                                    e.printStackTrace();
                                }
                            }

                        }
                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {

            }
        });
       

    }
}
