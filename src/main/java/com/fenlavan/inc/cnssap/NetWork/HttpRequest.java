/*
 * Client for the server's HTTP API. Each public method names the form fields for its values,
 * params() pairs them with the caller's array, and post() builds the URL from the EServeur. post()
 * then queues a POST through one shared Volley queue and hands the callback either the reply text
 * or a short error text. The EServeur must be non-null, and each values array must hold at least
 * as many entries as the method's field names, in the listed order.
 */
package com.fenlavan.inc.cnssap.NetWork;

import android.content.Context;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.fenlavan.inc.cnssap.Entites.EServeur;
import com.fenlavan.inc.cnssap.Entites.EUser;
import com.fenlavan.inc.cnssap.Memory.Constant;
import com.fenlavan.inc.cnssap.Memory.Parameters;
import com.fenlavan.inc.cnssap.Utils.HttpCallbackString;

import java.util.HashMap;
import java.util.Map;

/**
 * Appels au serveur : chaque appel envoie ses valeurs en POST et rend la réponse brute au callback,
 * sur le thread principal.
 */
public class HttpRequest {

    /**
     * Shared by all calls and rebuilt by queue() when the application context it was made with
     * changes.
     */
    private static RequestQueue queue;
    private static Context queueContext;

    /**
     * Pseudo and password go in unchanged, without the null-to-empty rule of params(), so neither
     * may be null.
     */
    public static void checkLogin(Context context, EUser eUser, EServeur eServeur, HttpCallbackString callback) {
        Map<String, String> params = new HashMap<>();
        params.put("pseudo", eUser.getPseudo());
        params.put("pass_word", eUser.getPass_word());
        post(context, eServeur, "api/login", params, callback);
    }

    /**
     * values : dir_paie
     */
    public static void loadCotisations(Context context, String[] values, EServeur eServeur, HttpCallbackString callback) {
        post(context, eServeur, "api/cotisations", params(new String[]{"dir_paie"}, values), callback);
    }

    /**
     * values : dir_paie, email, contenu, date, tel, subjet, name_complet
     */
    public static void addContact(Context context, String[] values, EServeur eServeur, HttpCallbackString callback) {
        post(context, eServeur, "api/contact",
                params(new String[]{"dir_paie", "email", "contenu", "date", "tel", "subjet", "name_complet"}, values), callback);
    }

    /**
     * values : dir_paie, objet, email, contenu, date
     */
    public static void addReclamation(Context context, String[] values, EServeur eServeur, HttpCallbackString callback) {
        post(context, eServeur, "api/reclamation",
                params(new String[]{"dir_paie", "objet", "email", "contenu", "date"}, values), callback);
    }

    /**
     * values : dir_paie, new_pass
     */
    public static void updatePassWordUser(Context context, String[] values, EServeur eServeur, HttpCallbackString callback) {
        post(context, eServeur, "api/password", params(new String[]{"dir_paie", "new_pass"}, values), callback);
    }

    /**
     * values : dir_paie, picture (jpeg en base64)
     */
    public static void addPicture(Context context, String[] values, EServeur eServeur, HttpCallbackString callback) {
        post(context, eServeur, "api/picture/add", params(new String[]{"dir_paie", "picture"}, values), callback);
    }

    /**
     * values : dir_paie
     */
    public static void deletePicture(Context context, String[] values, EServeur eServeur, HttpCallbackString callback) {
        post(context, eServeur, "api/picture/delete", params(new String[]{"dir_paie"}, values), callback);
    }

    /**
     * Sends no form fields.
     */
    public static void loadSpot(Context context, EServeur eServeur, HttpCallbackString callback) {
        post(context, eServeur, "api/spots", new HashMap<String, String>(), callback);
    }

    /**
     * Pairs names[i] with values[i]; extra values are ignored, and a shorter values array throws
     * ArrayIndexOutOfBoundsException. For example, names {"dir_paie"} and values {"DP1"} give
     * {dir_paie=DP1}.
     */
    private static Map<String, String> params(String[] names, String[] values) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < names.length; i++) {
            // Volley refuses null values, a missing value is sent empty.
            params.put(names[i], values[i] == null ? "" : values[i]);
        }
        return params;
    }

    private static void post(Context context, EServeur eServeur, String path, final Map<String, String> params, final HttpCallbackString callback) {
        String url = Parameters.Config.ConfigSystem.url(eServeur.getHOSTNAME(), eServeur.getPORT(), Constant.HTTP) + path;
        StringRequest request = new StringRequest(Request.Method.POST, url,
                response -> callback.onSuccess(response),
                error -> callback.onError(message(error))) {
            // Volley encodes this map as the form body of the POST.
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        // Keeps replies out of Volley's cache so each call reaches the server.
        request.setShouldCache(false);
        queue(context).add(request);
    }

    /**
     * The texts that the screens tell apart.
     */
    private static String message(VolleyError error) {
        // NoConnectionError is a subclass of NetworkError in Volley, so it must be tested before
        // NetworkError, or "Aucune connexion" would never be returned. Anything else, such as a
        // server error reply, falls through to the last text.
        if (error instanceof TimeoutError) {
            return "Délai d'attente depassé";
        } else if (error instanceof NoConnectionError) {
            return "Aucune connexion";
        } else if (error instanceof NetworkError) {
            return "Erreur du réseau";
        }
        return "Erreur du serveur";
    }

    /**
     * One queue for the application; a new application context gets a new queue.
     */
    private static synchronized RequestQueue queue(Context context) {
        // Compares application contexts rather than the caller's, so calls from different
        // activities share one queue.
        Context application = context.getApplicationContext();
        if (queue == null || queueContext != application) {
            if (queue != null) {
                // The old queue is stopped so its worker threads end before a replacement is made.
                queue.stop();
            }
            queue = Volley.newRequestQueue(application);
            queueContext = application;
        }
        return queue;
    }
}
