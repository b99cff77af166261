/*
 * Lets a user file a complaint: they pick a subject from a fixed list, enter an email address and
 * some text, and submit. onCreate loads the layout, binds the views and fills the spinner, then
 * attaches the listeners. The submit handler checks for empty fields and a data connection, and
 * then addReclamation checks the email format and posts the claim through HttpRequest along with
 * the stored DIR_PAIE value. A reply whose nested result code is 200 opens a success dialog whose
 * OK button clears the form, saves the claim locally and sends an acknowledgement email; the other
 * reply paths show an error dialog and re-enable the button.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.github.ybq.android.spinkit.SpinKitView;
import com.fenlavan.inc.cnssap.Dao.ReclamationDao;
import com.fenlavan.inc.cnssap.Entites.EReclamation;
import com.fenlavan.inc.cnssap.Entites.EServeur;
import com.fenlavan.inc.cnssap.Mail.SendMailTask;
import com.fenlavan.inc.cnssap.Memory.Preferences;
import com.fenlavan.inc.cnssap.NetWork.HttpRequest;
import com.fenlavan.inc.cnssap.R;
import com.fenlavan.inc.cnssap.Utils.ETypeMessage;
import com.fenlavan.inc.cnssap.Utils.HttpCallbackString;
import com.fenlavan.inc.cnssap.Utils.Progress;
import com.fenlavan.inc.cnssap.Utils.UtilEServeur;
import com.fenlavan.inc.cnssap.Utils.UtilTimeStampToDate;
import com.fenlavan.inc.cnssap.Utils.Utils;
import com.fenlavan.inc.cnssap.Utils.UtilsConnexionData;
import com.fenlavan.inc.cnssap.Utils.UtilsToast;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import customfonts.MyTextView_Roboto_Regular;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Reclamtion extends AppCompatActivity {
    /**
     * Shown through Progress once the email passes validation, and hidden again on every reply
     * path (success, non-200, JSON error, onError).
     */
    private ProgressDialog progressDialog;
    private MyTextView_Roboto_Regular BtAdd;
    private SearchableSpinner spinner_objet;
    /**
     * Subject last reported by the spinner's selection listener; it is null until that listener
     * first fires, and it is sent as the claim's subject.
     */
    private String mObjet;
    private EditText edit_email,edit_txt;
    private TextView txt_mail,txt_tel;
    /**
     * Hidden at start; the request path uses progressDialog instead, so only the no-connection
     * branch touches this view again.
     */
    private SpinKitView progress_load;
    ImageView bt_back;

    //-------------------------------------------------------------Init----------------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initialiseWidget must bind every view before event() attaches listeners
        // to them, or the listener setup would fail on unbound fields.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reclamation);
        setTitle("Réclamation");
        initialiseWidget();
        event();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    //-------------------------------------------------------------Dynamique spinner----------------------------------------------------------------------
    private void load(){
        // The four subjects appear in the spinner in the order they are added here.
        List<String> element = new ArrayList<>();
            element.add("Cotisation");
            element.add("Immatriculation");
            element.add("Prestation");
            element.add("Autres");
        refreshObjet(element);
    }
    private void refreshObjet(List<String> list){
        // Each call replaces the spinner's adapter with one built on the given list, using the
        // one-line dropdown item layout.
        ArrayAdapter<String> adp = new ArrayAdapter<String>(this,     android.R.layout.simple_dropdown_item_1line, list);
        spinner_objet.setAdapter(adp);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    private void initialiseWidget(){
        progressDialog = new ProgressDialog(this);
        BtAdd = findViewById(R.id.BtAdd);
        spinner_objet = findViewById(R.id.spinner_objet);
        edit_email = findViewById(R.id.edit_email);
        edit_txt = findViewById(R.id.edit_txt);
        bt_back = findViewById(R.id.bt_back);
        txt_mail = findViewById(R.id.txt_mail);
        txt_tel = findViewById(R.id.txt_tel);
        progress_load = (SpinKitView) findViewById(R.id.spin_kit_load);
        // load() runs last because it needs spinner_objet to be bound.
        progress_load.setVisibility(View.GONE);
        load();
    }

    private void event(){
        BtAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checking() returns true when any field is empty, so submission stops here with
                // the empty fields already marked.
                if(checking()) return;
                // The connection is checked before addReclamation so that no request is attempted
                // offline.
                boolean isConnected = UtilsConnexionData.isConnected(Activity_Reclamtion.this);
                if (!isConnected) {//Lorsqu' il n'y a pas de connexion de données
                    progress_load.setVisibility(View.GONE);
                    BtAdd.setEnabled(true);
                    String message = "Veuillez vérifier votre connexion internet.";
                    UtilsToast.showToast(Activity_Reclamtion.this, message, ETypeMessage.ERROR);
                } else {
                    addReclamation();
                }
            }
        });
        bt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        spinner_objet.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The subject is read from the spinner's current item rather than from position,
                // and it is kept for the next submit.
                String objt = spinner_objet.getSelectedItem().toString();
                mObjet = objt;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {            }
        });
        txt_mail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String uriText =  "mailto:contact@organisme.example" +
                        "?subject=" + Uri.encode("") +
                        "&body=" + Uri.encode("");

                Uri uri = Uri.parse(uriText);

                Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
                sendIntent.setData(uri);
                // A null result means no app handles the mailto intent, so nothing is started and
                // the tap does nothing.
                if (sendIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(Intent.createChooser(sendIntent, "Envoi email"));
                }
            }
        });
        txt_tel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCallBtnClick();
            }
        });
    }


    private void phoneCall(){
        // ACTION_DIAL only opens the dialer with the number filled in; the user still has to place
        // the call.
        Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
        phoneIntent.setData(Uri.parse("tel:"+"+000000000000"));
        startActivity(phoneIntent);
    }

    private void addReclamation(){
        // The button is disabled first to block double submits; every exit below re-enables it,
        // including invalid email, non-200, JSON error, onError and the success dialog's OK.
        BtAdd.setEnabled(false);
        String email = edit_email.getText().toString();
        String contenu = edit_txt.getText().toString();

        // Format check only; checking() has already ruled out an empty address.
        boolean emailValide = Utils.isValidEmail(email);
        if (!emailValide) {
            edit_email.setError("Format e-mail invalide");
            BtAdd.setEnabled(true);
            return;
        }
        // The progress dialog appears only after validation, so an invalid email never shows it.
        Progress.showProgress(this,progressDialog);
        // The entity is built now but is saved locally only when the user taps OK on the success
        // dialog.
        EReclamation eReclamation = new EReclamation();
        eReclamation.setEmail(email);
        eReclamation.setContenue(contenu);
        eReclamation.setObjet(mObjet);
        String date = UtilTimeStampToDate.getDate();
        String dir_paie = Preferences.get("DIR_PAIE");
        EServeur eServeur = UtilEServeur.getServeur();
        // The values are passed by position: directory, subject, email, content, then date.
        HttpRequest.addReclamation(this, new String[]{dir_paie,mObjet,email,contenu,date}, eServeur, new HttpCallbackString() {
            @Override
            public void onSuccess(String response) {
                try {
                    // The reply nests JSON in a string: for example {"result":"{\"code\":200}"} is
                    // parsed twice, gives code 200, and takes the success branch.
                    JSONObject jsonObject = new JSONObject(response);
                    String resultHttp = jsonObject.getString("result");
                    JSONObject obj = new JSONObject(resultHttp);
                    int code = obj.getInt("code");
                    // Only an exact 200 counts as accepted; any other code falls to the error
                    // dialog.
                    if(code == 200){
                        Progress.hiddenProgress(progressDialog);
                        final SweetAlertDialog alertDialog = new SweetAlertDialog(Activity_Reclamtion.this, SweetAlertDialog.SUCCESS_TYPE);
                        alertDialog.setTitleText("Info")
                                .setContentText("Votre reclamation vient d'être envoyée avec succès. Merci")
                                .setConfirmText("OK")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        alertDialog.dismiss();
                                        edit_email.setText("");
                                        edit_txt.setText("");
                                        BtAdd.setEnabled(true);
                                        eReclamation.setState(false);

                                        // The local save and the mail are tied to OK, so they
                                        // happen only after the server has accepted the claim.
                                        ReclamationDao.create(eReclamation);
                                        SendMailTask sendMailTask = new SendMailTask();
                                        // The arguments are the subject, the body text, the
                                        // contact address and the claimant's email, in that order.
                                        sendMailTask.execute("Accusé de réception de la réclamation",
                                                "Cher client, \n\n" +
                                                        "L'Organisme Exemple (OEX), accuse bonne réception " +
                                                        "de votre réclamation et vous en remercie.\n\n" +
                                                        "Afin de vous garantir un service de qualité, l'OEX vous rassure qu’elle ne ménagera aucun effort pour prendre " +
                                                        "en charge votre requête dans un bref délai.\nElle vous remercie de lui avoir fait confiance.\n\n" +
                                                        "Cordialement.\n\n" +
                                                        "Relation client de l'OEX.\n",
                                                "contact@organisme.example",eReclamation.getEmail());

                                    }
                                });
                        // Only OK saves the claim and sends the acknowledgement, so Back can't close it.
                        alertDialog.setCancelable(false);
                        alertDialog.show();
                    }else {
                        // The server answered with a code other than 200: the progress dialog is
                        // hidden and the user may retry.
                        Progress.hiddenProgress(progressDialog);
                        BtAdd.setEnabled(true);

                        showMessage("Désolé ! Votre reclamation n'a pas été reçue. Veuillez réessayer ! Merci.");
                    }
                } catch (JSONException e) {
                    // A reply without the nested result/code structure is treated the same as a
                    // rejection.
                    Progress.hiddenProgress(progressDialog);
                    BtAdd.setEnabled(true);
                    showMessage("Désolé ! Votre reclamation n'a pas été reçue. Veuillez réessayer ! Merci.");
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(String message) {
                // A transport failure reported by HttpRequest gets the same message as a
                // rejection.
                Progress.hiddenProgress(progressDialog);
                BtAdd.setEnabled(true);
                showMessage("Désolé ! Votre reclamation n'a pas été reçue. Veuillez réessayer ! Merci.");
            }
        });
    }
    private void showMessage(String message){
        // Error dialog whose OK also re-enables BtAdd, so the user can resubmit after dismissing
        // it.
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
                });
        alertDialog.show();
    }


    /**
     * Returns true on error. Both fields are checked without stopping early, so each empty field
     * gets its own mark; a value of only spaces passes.
     */
    private boolean checking(){
        boolean erreur = false;
        String email = edit_email.getText().toString();
        String contenu = edit_txt.getText().toString();
        if(email.equals("")){
            edit_email.setError("Ce champ est obligatoire");
            erreur = true;
        }
        if(contenu.equals("")){
            edit_txt.setError("Ce champ est obligatoire");
            erreur = true;
        }
        return erreur;
    }

    private void onCallBtnClick(){
        // Below API 23, permissions are granted at install, so the dialer opens directly.
        if (Build.VERSION.SDK_INT < 23) {
            phoneCall();
        }else {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                phoneCall();
            } else {
                final String[] PERMISSIONS_CALL_PHONE = {Manifest.permission.CALL_PHONE};
                // This request code must match the value 9 tested in onRequestPermissionsResult.
                final int REQUEST_CALL_PHONE = 9;
                ActivityCompat.requestPermissions(
                        this,
                        PERMISSIONS_CALL_PHONE,
                        REQUEST_CALL_PHONE
                );
            }
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        // Stays false unless the code is 9 and the first result is granted; an empty grantResults,
        // as on a cancelled request, shows the toast.
        boolean isAll = false;
        if (requestCode == 9) {
            isAll = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        }
        if (isAll) {
            phoneCall();
        } else {
            UtilsToast.showToast(this, "Vous devez autoriser au système la permission de passer un appel",  ETypeMessage.ERROR);
        }
    }


}
