/*
 * Application entry that runs before any screen. It hands its context to Preferences and
 * DatabaseManager, which the rest of the app uses statically, then registers
 * InternetCheckingReceiver for connectivity broadcasts.
 */
package com.fenlavan.inc.cnssap;

import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.fenlavan.inc.cnssap.DataBases.DatabaseManager;
import com.fenlavan.inc.cnssap.Memory.Preferences;
import com.fenlavan.inc.cnssap.Service.InternetCheckingReceiver;

/**
 * Gives the preferences and the database their context, and listens for connectivity changes.
 */
public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Both init calls must come before any activity, since their static getters are unusable
        // until set.
        Preferences.init(this);
        DatabaseManager.init(this);
        registerReceiver(new InternetCheckingReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
