/*
 * First screen of the app. On each creation it writes default preferences that are missing, asks
 * for storage and phone permissions, and waits for the next button to move to the login screen.
 * The server address, port and a reference timestamp are written only when absent, so values saved
 * later are not overwritten here.
 */
package com.fenlavan.inc.cnssap.Activities;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.fenlavan.inc.cnssap.Memory.Preferences;
import com.fenlavan.inc.cnssap.R;

import customfonts.MyTextView_Roboto_Regular;

import java.util.List;

public class Activity_Demarrage extends AppCompatActivity {

    private Button BtnSignin;
    private MyTextView_Roboto_Regular BtNext;
    String TAG = "Activity_Demarrage";
    public static final int MULTIPLE_PERMISSIONS = 10;

    private void initialiseWidget() {
        BtNext = findViewById(R.id.BtNext);
    }

    private void event() {
        BtNext.setOnClickListener(view -> {

            Intent signin = new Intent(Activity_Demarrage.this, Activity_Login.class);
            startActivity(signin);
            // finish() removes this screen from the back stack, so Back from the login screen does
            // not return here.
            finish();
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flash_screem);

        /**Verifier avoir les addresses IP et PORT sur l'unité**/
        String conf = Preferences.get("CONFIG_IP");
        // Only CONFIG_IP is tested, so CONFIG_PORT is written only together with it; a stored IP
        // without a port leaves the port unset.
        if (conf == null) {
            Preferences.save("CONFIG_IP", "203.0.113.10");
            Preferences.save("CONFIG_PORT", "8080");
        }

        // TIME_STAMP_REF gets a fixed starting value only when none is stored.
        String date_inf = Preferences.get("TIME_STAMP_REF");
        if (date_inf == null) {
            Preferences.save("TIME_STAMP_REF", "2000-03-30 12:05:08.347075");
        }

        initialiseWidget();
        event();

        // Both listener callbacks are empty, so granted or denied results change nothing and
        // BtNext works either way. A CALL_PHONE grant given here is already in place when the
        // contact screen checks for it.
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CALL_PHONE
                ).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
            }
        })
                .check();

    }


}
