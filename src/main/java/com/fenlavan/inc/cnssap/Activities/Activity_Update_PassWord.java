/*
 * Lets a logged-in user change their password. The update button checks that all three fields are
 * filled, that the old password matches the local user stored under USER_NAME, and that a data
 * connection exists, and then asks for confirmation. updatePassWordUser then checks that the two
 * new entries are equal and sends DIR_PAIE with the new password through HttpRequest. On a nested
 * result code of 200 it writes the new password into the local user record and closes the screen
 * once OK is tapped; the other outcomes show an error dialog and re-enable the button. The mail
 * link opens a chooser, and the phone link opens the dialer after a CALL_PHONE permission check.
 */
package com.fenlavan.inc.cnssap.Activities;

import android.Manifest;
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

import androidx.annotation.NonNull;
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
import com.fenlavan.inc.cnssap.Utils.UtilEServeur;
import com.fenlavan.inc.cnssap.Utils.UtilsConnexionData;
import com.fenlavan.inc.cnssap.Utils.UtilsToast;

import customfonts.MyTextView_Roboto_Regular;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Update_PassWord extends AppCompatActivity {

    /**
     * Disabled when updatePassWordUser starts and re-enabled on each failure; on success it stays
     * disabled because the screen closes.
     */
    private MyTextView_Roboto_Regular BtUpdate;
    private EditText edit_old_pass_word,edit_new_pass_word,edit_new_pass_word_confirm;
    private TextView txt_mail,txt_tel;
    /**
     * Spinner made visible while the update request runs and hidden on every reply path.
     */
    private SpinKitView progress_load;
    ImageView bt_back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_password);
        // initialiseWidget must run before event() so that the listeners attach to bound views.
        initialiseWidget();
        event();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void initialiseWidget(){
        BtUpdate = findViewById(R.id.BtUpdate);
        edit_old_pass_word = findViewById(R.id.edit_old_pass_word);
        edit_new_pass_word = findViewById(R.id.edit_new_pass_word);
        edit_new_pass_word_confirm = findViewById(R.id.edit_new_pass_word_confirm);
        bt_back = findViewById(R.id.bt_back);
        txt_mail = findViewById(R.id.txt_mail);
        txt_tel = findViewById(R.id.txt_tel);
        progress_load = (SpinKitView) findViewById(R.id.spin_kit_load);
        progress_load.setVisibility(View.GONE);
    }

    private void event(){
        BtUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty fields stop the flow here, already marked with errors by checking().
                if(checking()) return;
                String pass_word = edit_old_pass_word.getText().toString();
                // The old password is verified only against the local database, before any network
                // access; a mismatch shows the dialog and returns.
                boolean passWordValide = checkingPassWord(pass_word);
                if(!passWordValide) {
                    final SweetAlertDialog alertDialog = new SweetAlertDialog(Activity_Update_PassWord.this, SweetAlertDialog.ERROR_TYPE);
                    alertDialog.setTitleText("Info")
                            .setContentText("Désolé ! L'ancien mot de passe est incorrect.")
                            .setConfirmText("OK")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    alertDialog.dismiss();
                                    BtUpdate.setEnabled(true);
                                }
                            });
                    alertDialog.show();
                    return;
                }
                // A connection is required before the confirmation dialog is offered.
                boolean isConnected = UtilsConnexionData.isConnected(Activity_Update_PassWord.this);
                if (!isConnected) {//Lorsqu' il n'y a pas de connexion de données
                    progress_load.setVisibility(View.GONE);
                    BtUpdate.setEnabled(true);
                    String message = "Veuillez vérifier votre connexion internet.";
                    UtilsToast.showToast(Activity_Update_PassWord.this, message,  ETypeMessage.ERROR);
                } else {
                    // updatePassWordUser runs only from this dialog's OUI button, so nothing is
                    // sent without confirmation.
                    final SweetAlertDialog alertDialog = new SweetAlertDialog(Activity_Update_PassWord.this, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
                    alertDialog.setTitleText("");
                    alertDialog.setContentText("Voulez-vous vraiment modifier votre mot de passe ?");
                    alertDialog.setConfirmText("OUI");
                    alertDialog.setCustomImage(R.drawable.imglog);
                    alertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            alertDialog.dismiss();
                            updatePassWordUser();
                        }
                    });
                    alertDialog.setCancelText("Non");
                    // "Non" has no listener of its own, so choosing it runs no update and leaves
                    // the password unchanged.
                    alertDialog.setCancelClickListener(null);
                    alertDialog.show();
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
            public void onClick(View view) {
                String uriText =  "mailto:contact@organisme.example" +
                        "?subject=" + Uri.encode("") +
                        "&body=" + Uri.encode("");

                Uri uri = Uri.parse(uriText);

                Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
                sendIntent.setData(uri);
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
        Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
        phoneIntent.setData(Uri.parse("tel:"+"+000000000000"));
        startActivity(phoneIntent);
    }

    private void updatePassWordUser(){
        // The button is disabled first; each path below re-enables it except success, which closes
        // the screen.
        BtUpdate.setEnabled(false);
        String new_pass = edit_new_pass_word.getText().toString();
        String new_pass_confirm = edit_new_pass_word_confirm.getText().toString();
        // The comparison is exact and case-sensitive: "abc1" against "Abc1" fails and shows the
        // mismatch dialog.
        if(!new_pass.equals(new_pass_confirm)) {
            final SweetAlertDialog alertDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
            alertDialog.setTitleText("Info")
                    .setContentText("Désolé ! Les nouveaux mot de passe ne sont pas identique.")
                    .setConfirmText("OK")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            alertDialog.dismiss();
                            BtUpdate.setEnabled(true);
                        }
                    });
            alertDialog.show();
            return;
        }

        // Only the directory value and the new password are sent; the old password was checked
        // locally and never leaves the device.
        String dir_paie = Preferences.get("DIR_PAIE");
        progress_load.setVisibility(View.VISIBLE);
        EServeur eServeur = UtilEServeur.getServeur();
        HttpRequest.updatePassWordUser(this, new String[]{dir_paie,new_pass}, eServeur, new HttpCallbackString() {
            @Override
            public void onSuccess(String response) {
                try {
                    // The reply nests JSON in a string: {"result":"{\"code\":200}"} is parsed
                    // twice and yields code 200.
                    JSONObject jsonObject = new JSONObject(response);
                    String resultHttp = jsonObject.getString("result");
                    JSONObject obj = new JSONObject(resultHttp);
                    int code = obj.getInt("code");
                    if(code == 200){
                        progress_load.setVisibility(View.GONE);
                        // The local copy is updated only after the server accepts, so the stored
                        // password stays in step with the server's.
                        String pseudo = Preferences.get("USER_NAME");
                        EUser u = UserDao.get(pseudo);
                        u.setPass_word(new_pass);
                        UserDao.update(u);
                        final SweetAlertDialog alertDialog = new SweetAlertDialog(Activity_Update_PassWord.this, SweetAlertDialog.SUCCESS_TYPE);
                        alertDialog.setTitleText("Info")
                                .setContentText("Votre mot de passe vient d'être modifié avec succès. Merci")
                                .setConfirmText("OK")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        alertDialog.dismiss();
                                        // Closing the screen through onBackPressed returns to the
                                        // previous activity once the user acknowledges.
                                        onBackPressed();
                                    }
                                });
                        alertDialog.show();
                    }else {
                        // Rejected by the server: the spinner is hidden and the button re-enabled
                        // so the user can retry.
                        progress_load.setVisibility(View.GONE);
                        BtUpdate.setEnabled(true);
                        showMessage("Désolé ! Votre n'a pas été modifié. Veuillez réessayer ! Merci.");
                    }
                } catch (JSONException e) {
                    // A reply without the nested result/code structure is handled like a
                    // rejection.
                    progress_load.setVisibility(View.GONE);
                    BtUpdate.setEnabled(true);
                    showMessage("Désolé ! Votre n'a pas été modifié. Veuillez réessayer ! Merci.");
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(String message) {
                // A transport failure from HttpRequest gets the same retry message.
                progress_load.setVisibility(View.GONE);
                BtUpdate.setEnabled(true);
                showMessage("Désolé ! Votre n'a pas été modifié. Veuillez réessayer ! Merci.");
            }
        });
    }

    private void showMessage(String message){
        // Error dialog whose OK re-enables BtUpdate, so the form can be submitted again.
        final SweetAlertDialog alertDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
        alertDialog.setTitleText("Info")
                .setContentText(message)
                .setConfirmText("OK")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        alertDialog.dismiss();
                        BtUpdate.setEnabled(true);
                    }
                });
        alertDialog.show();
    }

/**
 * Returns true if any of the three fields is empty. Every field is checked, so all empty ones get
 * marked, not just the first.
 */
private boolean checking(){
    boolean erreur = false;
    String old = edit_old_pass_word.getText().toString();
    String new_pass = edit_new_pass_word.getText().toString();
    String new_pass_confir = edit_new_pass_word_confirm.getText().toString();

    if(old.equals("")){
        edit_old_pass_word.setError("Ce champ est obligatoire");
        erreur = true;
    }
    if(new_pass.equals("")){
        edit_new_pass_word.setError("Ce champ est obligatoire");
        erreur = true;
    }if(new_pass_confir.equals("")){
        edit_new_pass_word_confirm.setError("Ce champ est obligatoire");
        erreur = true;
    }
    return erreur;
}

    private void onCallBtnClick(){
        // Runtime permissions exist only from API 23, so older devices open the dialer directly.
        if (Build.VERSION.SDK_INT < 23) {
            phoneCall();
        }else {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                phoneCall();
            } else {
                final String[] PERMISSIONS_CALL_PHONE = {Manifest.permission.CALL_PHONE};
                // Request code 9 must match the check in onRequestPermissionsResult.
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
        // True only for request code 9 with a first result of granted; an empty result array shows
        // the toast.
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

    /**
     * Builds a user from the stored USER_NAME and the typed password, and counts it a match when
     * UserDao.getUser finds a record; a null password returns false without any lookup.
     */
    private boolean checkingPassWord(String passWrd){
        EUser eUser;
        String pseudo = Preferences.get("USER_NAME");
        if(passWrd != null ) {
            eUser = new EUser(pseudo,passWrd);
            EUser user = UserDao.getUser(eUser);
            return user != null;
        }else
            return false;
    }


}
