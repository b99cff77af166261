/*
 * Home screen: each button starts one member screen through open(), and the logout button clears
 * the preference data, starts the login screen and closes this one. No state is kept, and every
 * tap builds a new Intent.
 */
package com.fenlavan.inc.cnssap.Activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.fenlavan.inc.cnssap.R;
import com.fenlavan.inc.cnssap.Utils.UtilsPreference;

/**
 * Home screen after login: leads to the member's screens and logs out.
 */
public class Activity_Home extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        setTitle("Accueil");

        findViewById(R.id.BtProfil).setOnClickListener(v -> open(Activity_Profil.class));
        findViewById(R.id.BtCotisations).setOnClickListener(v -> open(Activity_Detail_Cotisation.class));
        findViewById(R.id.BtSimulation).setOnClickListener(v -> open(Activity_CalculCotisation.class));
        findViewById(R.id.BtReclamations).setOnClickListener(v -> open(Activity_List_Reclamation.class));
        findViewById(R.id.BtContact).setOnClickListener(v -> open(Activity_Contact_us.class));
        findViewById(R.id.BtLogout).setOnClickListener(v -> {
            // cleanData runs before the login screen starts, and finish() removes this screen from
            // the back stack so Back from login does not reopen it.
            UtilsPreference.cleanData();
            open(Activity_Login.class);
            finish();
        });
    }

    private void open(Class<?> screen) {
        startActivity(new Intent(Activity_Home.this, screen));
    }
}
