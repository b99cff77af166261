/*
 * Lets the signed-in user send a contact request to the server, and offers shortcuts to email or
 * phone support. Tapping the send button runs checking(). If a network connection exists,
 * addContact() then posts the form with the user's full name, the DIR_PAIE preference and the
 * current date. The button stays disabled until the user confirms a result dialog. Success clears
 * the form, while an error or an unreadable response keeps the typed text. The phone shortcut goes
 * through a runtime permission request whose code 9 must match the case handled in
 * onRequestPermissionsResult.
 */
package com.fenlavan.inc.cnssap.Activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.github.ybq.android.spinkit.SpinKitView;
import com.fenlavan.inc.cnssap.Dao.UserDao;
import com.fenlavan.inc.cnssap.Entites.EServeur;
import com.fenlavan.inc.cnssap.Entites.EUser;
import com.fenlavan.inc.cnssap.Memory.Preferences;
import com.fenlavan.inc.cnssap.NetWork.HttpRequest;
import com.fenlavan.inc.cnssap.R;
import com.fenlavan.inc.cnssap.Utils.ETypeMessage;
import com.fenlavan.inc.cnssap.Utils.HttpCallbackString;
import com.fenlavan.inc.cnssap.Utils.Progress;
import com.fenlavan.inc.cnssap.Utils.UtilEServeur;
import com.fenlavan.inc.cnssap.Utils.UtilTimeStampToDate;
import com.fenlavan.inc.cnssap.Utils.UtilsConnexionData;
import com.fenlavan.inc.cnssap.Utils.UtilsToast;

import customfonts.MyTextView_Roboto_Regular;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Contact_us extends AppCompatActivity {

    private MyTextView_Roboto_Regular BtAdd;
    private EditText edit_phone;
    private EditText edit_email;
    private EditText edit_subjet;
    private EditText edit_txt;
    private SpinKitView progress_load;
    ImageView bt_back;
    /**
     * Created once in initialiseWidget and reused for every submission; each callback branch hides
     * it before showing its dialog.
     */
    private ProgressDialog progressDialog;
    private TextView txt_mail;
    private TextView txt_tel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        setTitle("Contactez-nous");

        initialiseWidget();
        event();

        // Applied after the layout is set, so the whole screen is shown without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void initialiseWidget() {
        progressDialog = new ProgressDialog(this);
        BtAdd = findViewById(R.id.BtAdd);
        edit_phone = findViewById(R.id.edt_phone);
        edit_email = findViewById(R.id.edit_email);
        edit_subjet = findViewById(R.id.edit_subjet);
        edit_txt = findViewById(R.id.edit_txt);
        bt_back = findViewById(R.id.bt_back);
        txt_mail = findViewById(R.id.txt_mail);
        txt_tel = findViewById(R.id.txt_tel);
        progress_load = findViewById(R.id.spin_kit_load);
        // The spinner starts hidden; the send flow shows progressDialog instead, and only the
        // offline branch touches this view again.
        progress_load.setVisibility(View.GONE);
    }

    /**
     * Returns true when at least one of the four fields is empty, so it works as an error flag
     * rather than a pass flag. Every field is tested without stopping early, so all empty fields
     * get their error at once: with email and subject empty, both are marked and the method
     * returns true. Whitespace-only text counts as filled, because equals("") matches only the
     * exact empty string.
     */
    private boolean checking() {
        boolean hasError = false;
        String email = edit_email.getText().toString();
        String tel = edit_phone.getText().toString();
        String contenu = edit_txt.getText().toString();
        String subjet = edit_subjet.getText().toString();

        if (email.equals("")) {
            edit_email.setError("Ce champ est obligatoire");
            hasError = true;
        }
        if (tel.equals("")) {
            edit_phone.setError("Ce champ est obligatoire");
            hasError = true;
        }
        if (contenu.equals("")) {
            edit_txt.setError("Ce champ est obligatoire");
            hasError = true;
        }

        if (subjet.equals("")) {
            edit_subjet.setError("Ce champ est obligatoire");
            hasError = true;
        }
        return hasError;
    }

    private void event() {
        /** Evenement pour envoyer la requete de contact **/
        BtAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A true result means a field is empty, so nothing is sent and the button keeps
                // its current state.
                if (checking()) return;
                /** Evaluation de l'etat de la connexion internet **/
                if (!UtilsConnexionData.isConnected(Activity_Contact_us.this)) {
                    progress_load.setVisibility(View.GONE);
                    BtAdd.setEnabled(true);
                    String message = "Veuillez vérifier votre connexion internet.";
                    UtilsToast.showToast(Activity_Contact_us.this, message, ETypeMessage.ERROR);
                } else {

                    // addContact only starts the request. The button is disabled right after so
                    // repeated taps cannot send duplicates, and in this branch only a dialog's OK
                    // button enables it again.
                    addContact();
                    BtAdd.setEnabled(false);
                }
            }
        });

        bt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        txt_mail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Subject and body are encoded empty strings, so the mail app opens with only the
                // recipient filled in.
                String uriText =
                        "mailto:" + "support@organisation.example" +
                                "?subject=" + Uri.encode("") +
                                "&body=" + Uri.encode("");

                Uri uri = Uri.parse(uriText);

                Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
                sendIntent.setData(uri);
                // Without this check, startActivity would throw ActivityNotFoundException on a
                // device with no app that handles mailto.
                if (sendIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(Intent.createChooser(sendIntent, "Envoi email"));
                }
            }
        });

        txt_tel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCallBtnClick();
            }
        });
    }



    /**
     * Shows the progress dialog, reads the form, and looks up the stored user through the
     * USER_NAME preference. The full name is built by joining getAgent_nom_txt and
     * getAgent_prenom_txt with a space.
     */
    private void addContact() {
        Progress.showProgress(Activity_Contact_us.this, progressDialog);
        EServeur eServeur = UtilEServeur.getServeur();
        String email = edit_email.getText().toString();
        String tel = edit_phone.getText().toString();
        String contenu = edit_txt.getText().toString();
        String subjet = edit_subjet.getText().toString();
        String pseudo = Preferences.get("USER_NAME");
        // The result is used right away, so a user record must exist for the saved USER_NAME.
        EUser eUser = UserDao.get(pseudo);
        String name_complet = eUser.getAgent_nom_txt() + " " + eUser.getAgent_prenom_txt();
        /**Recuperation de la date et l'heure**/
        String date = UtilTimeStampToDate.getDate();
        String dir_paie = Preferences.get("DIR_PAIE");

        // The values are passed by position in this array, so their order (dir_paie, email,
        // contenu, date, tel, subjet, name_complet) is the only thing that tells them apart.
        HttpRequest.addContact(this, new String[]{dir_paie, email, contenu, date, tel, subjet, name_complet}, eServeur, new HttpCallbackString() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // "result" is read as a string and parsed again, so the response nests a
                    // second JSON document, e.g. {"result": "{\"code\":\"200\"}"}. A missing key
                    // throws JSONException and ends in the catch below.
                    JSONObject jsonObject2 = new JSONObject(jsonObject.getString("result"));
                    String code = jsonObject2.getString("code");
                    // The code is compared as text; any value other than "200" is handled as a
                    // failure.
                    if (code.equals("200")) {
                        Progress.hiddenProgress(progressDialog);
                        final SweetAlertDialog alertDialog = new SweetAlertDialog(Activity_Contact_us.this, SweetAlertDialog.SUCCESS_TYPE);
                        // Only OK enables BtAdd again, so Back can't close it.
                        alertDialog.setCancelable(false);
                        alertDialog.setTitleText("Info")
                                .setContentText("Votre requête vient d'être soumise avec succès. Merci")
                                .setConfirmText("OK")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        alertDialog.dismiss();
                                        // The fields are cleared only after the user confirms, so
                                        // the sent text stays visible behind the dialog until
                                        // then.
                                        edit_email.setText("");
                                        edit_phone.setText("");
                                        edit_txt.setText("");
                                        edit_subjet.setText("");
                                        BtAdd.setEnabled(true);
                                    }
                                })
                                .show();

                    } else {
                        Progress.hiddenProgress(progressDialog);
                        showMessage("Désolé ! Votre requête n'a pas été soumise. Veuillez réessayer ! Merci.");
                    }
                } catch (JSONException e) {
                    Progress.hiddenProgress(progressDialog);
                    showMessage("Désolé ! Votre requête n'a pas été soumise. Veuillez réessayer ! Merci.");
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(String message) {
                // A failed request ends the same way as a rejected code: the progress is hidden
                // and the error dialog's OK enables the button again.
                Progress.hiddenProgress(progressDialog);
                showMessage("Désolé ! Votre requête n'a pas été soumise. Veuillez réessayer ! Merci.");
            }
        });

    }

    /**
     * Error dialog. Confirming keeps what was typed, so the user can send it again.
     */
    private void showMessage(String message) {
        final SweetAlertDialog alertDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
        alertDialog.setTitleText("Info")
                .setContentText(message)
                .setConfirmText("OK")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        alertDialog.dismiss();
                        BtAdd.setEnabled(true);
                    }
                })
                .show();
    }


    /**
     * Below API level 23, permissions are granted at install time, so the dialer opens directly.
     * From level 23 on, CALL_PHONE must be granted at runtime first.
     */
    private void onCallBtnClick() {
        if (Build.VERSION.SDK_INT < 23) {
            phoneCall();
        } else {

            if (ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                phoneCall();
            } else {
                final String[] PERMISSIONS_CALL_PHONE = { Manifest.permission.CALL_PHONE };

                // This code must stay equal to the case in onRequestPermissionsResult, which is
                // the only place that continues to the dialer after the user answers.
                final int REQUEST_CALL_PHONE = 9;
                ActivityCompat.requestPermissions(this, PERMISSIONS_CALL_PHONE, REQUEST_CALL_PHONE);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Stays false for any request code other than 9, or for an empty or denied result, and
        // these all end in the refusal toast.
        boolean phoneCall = false;

        switch (requestCode) {
            case 9:
                // grantResults is empty when the request was interrupted
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    phoneCall = true;
                }
                break;

        }

        if (phoneCall) {
            phoneCall();
        } else {
            UtilsToast.showToast(Activity_Contact_us.this, "Vous devez autoriser au système la permission de passer un appel", ETypeMessage.ERROR);
        }

    }

     private void phoneCall() {
        // ACTION_DIAL opens the dialer with the number filled in; the user still has to start the
        // call.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + "+243800000000"));
        startActivity(intent);
     }

}
