/*
 * Runs the login screen: it checks the typed user name and password, then either logs in from the
 * locally saved account or asks the server through HttpRequest.checkLogin. The field eUser is
 * shared state: checking() fills it from the two inputs, and checkLoging() later sends it, so
 * checking() must run first. On a server success the first usable user record is stored with
 * UserDao and Preferences, the profile picture is fetched with Universal Image Loader, and every
 * picture outcome opens Activity_Home and finishes this screen. Two more buttons download the user
 * guide with DownloadManager or open the account-creation page in a browser.
 */
package com.fenlavan.inc.cnssap.Activities;

import android.Manifest;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.material.snackbar.Snackbar;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.fenlavan.inc.cnssap.Dao.UserDao;
import com.fenlavan.inc.cnssap.DataBases.DatabaseManager;
import com.fenlavan.inc.cnssap.Entites.EServeur;
import com.fenlavan.inc.cnssap.Entites.EUser;
import com.fenlavan.inc.cnssap.Memory.Constant;
import com.fenlavan.inc.cnssap.Memory.Parameters;
import com.fenlavan.inc.cnssap.Memory.Preferences;
import com.fenlavan.inc.cnssap.NetWork.HttpRequest;
import com.fenlavan.inc.cnssap.R;
import com.fenlavan.inc.cnssap.Utils.ETypeMessage;
import com.fenlavan.inc.cnssap.Utils.HttpCallbackString;
import com.fenlavan.inc.cnssap.Utils.UtilEServeur;
import com.fenlavan.inc.cnssap.Utils.UtilFile;
import com.fenlavan.inc.cnssap.Utils.UtilsConnexionData;
import com.fenlavan.inc.cnssap.Utils.UtilsToast;

import customfonts.MyTextView_Roboto_Regular;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login activity; only the three click listeners set in events() lead anywhere, and each needs
 * initialiseWidget() to have bound its view first.
 */
public class Activity_Login extends AppCompatActivity {

    private NestedScrollView contenaire;
    private TextView BtGuide;
    MyTextView_Roboto_Regular Btconnect, btnInscrire;
    private EditText txt_email, txt_pass_word1;

    JSONArray jsonArray_items = null;

    private ProgressDialog progressDialog, progressDialog_horizontal;
    private JSONArray jsonArray_user = null;
    /**
     * Credentials typed on the last click, written by checking() and read by checkLoging() as the
     * payload for the server check.
     */
    private EUser eUser = null;
    String URL_CREATE_COMPTE = "https://www.portal.example/request_id_page_0.aspx";
    String URL_GUIDE_USER = "https://www.portal.example/Content/user_guide_1.0_web.pdf";
    /**
     * Spinner shown while the server call runs; every server outcome hides it again and re-enables
     * the connect button.
     */
    private SpinKitView progress_load;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

       getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Instantiation of ProgressDialog
        progressDialog = new ProgressDialog(this);
        progressDialog_horizontal = new ProgressDialog(this);

        // Must come before events(), which attaches listeners to the views found here.
        initialiseWidget();

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Created empty here so checking() can fill it on the first click without a null check.
        eUser = new EUser();

        // Both listener callbacks are empty, so granting or refusing these permissions does not
        // change what the screen does afterwards.
        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.ACCESS_NETWORK_STATE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                    }
                }).check();

        events();

    }


    /**
     * Wires the three buttons; each network action first checks connectivity with
     * UtilsConnexionData and shows a Snackbar instead when offline.
     */
    private void events() {

        BtGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!UtilsConnexionData.isConnected(Activity_Login.this)) {

                    String message = "Veuillez vérifier votre connexion internet. Merci.";
                    Snackbar.make(contenaire, message, Snackbar.LENGTH_LONG).show();

                    return;
                }

                Toast.makeText(Activity_Login.this, "Le guide d'utilisateur est encours de téléchargement", Toast.LENGTH_LONG).show();

                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(URL_GUIDE_USER));
                request.setDescription("Guide d'utilisateur PORTAIL");
                // allowScanningByMediaScanner and the completion notification exist only from API
                // 11 on, so older devices get a plain download.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    request.allowScanningByMediaScanner();
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                }

                // DOWNLOAD_SERVICE is a static Context constant, so reading it through
                // getApplicationContext() gives the same value as Context.DOWNLOAD_SERVICE.
                DownloadManager manager = (DownloadManager) getSystemService(getApplicationContext().DOWNLOAD_SERVICE);
                manager.enqueue(request);

            }
        });

        btnInscrire.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!UtilsConnexionData.isConnected(Activity_Login.this)) {

                    String message = "Veuillez vérifier votre connexion internet. Merci.";
                    Snackbar.make(contenaire, message, Snackbar.LENGTH_LONG).show();

                    return;
                }
                // ACTION_VIEW on an https URI hands the sign-up page to whatever browser handles
                // it.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(URL_CREATE_COMPTE));
                startActivity(i);

            }
        });

        Btconnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checking() returns true when a field is empty; it has already set the field
                // errors, so nothing else is needed before returning.
                if (checking()) {
                    return;
                } else {

                    String pseudo = Preferences.get("USER_NAME");

                    EUser user = new EUser();
                    user.setPseudo(txt_email.getText().toString().trim());
                    user.setPass_word(txt_pass_word1.getText().toString().trim());

                    // A null saved user name means no user has been stored, so only the server can
                    // decide; a non-null one allows an offline login for that same user.
                    if (pseudo != null) {
                        // The || short-circuits: when the typed name differs from the saved one,
                        // checkingLocal() is not called at all and the server check follows.
                        if (!user.getPseudo().equals(pseudo) || !checkingLocal(user)) {

                            // Another member than the last one, or a password changed elsewhere:
                            // the server decides.
                            if (UtilsConnexionData.isConnected(Activity_Login.this)) {
                                checkLoging();
                                return;
                            }

                            // Offline with no local match: both fields are marked wrong, because
                            // without the server the login cannot be confirmed.
                            progress_load.setVisibility(View.GONE);
                            Btconnect.setEnabled(true);
                            txt_email.setError("Pseudo incorrect");
                            txt_pass_word1.setError("Mot de passe incorrect");

                            String message = "Votre pseudo et mot de passe sont incorrects.";
                            UtilsToast.showToast(Activity_Login.this, message, ETypeMessage.ERROR);

                            return;
                        } else {

                            // Typed name equals the saved one and UserDao found the record, so the
                            // home screen opens without any network call.
                            Intent intent = new Intent(Activity_Login.this, Activity_Home.class);
                            startActivity(intent);
                            finish();
                        }
                    } else {

                        if (!UtilsConnexionData.isConnected(Activity_Login.this)) {

                            progress_load.setVisibility(View.GONE);
                            Btconnect.setEnabled(true);

                            Snackbar.make(contenaire, "Veuillez vérifier votre connexion internet.", Snackbar.LENGTH_LONG).show();

                            return;

                        }

                        checkLoging();
                    }
                }

                // Reached only when no branch above returned: after the offline success (activity
                // already finishing) or after checkLoging() in the no-saved-user branch, which has
                // disabled the button itself.
                Btconnect.setEnabled(false);

            }
        });


    }


    /**
     * True only when eUser is non-null and UserDao.getUser finds a matching record; a null
     * argument gives false without touching the database.
     */
    private boolean checkingLocal(EUser eUser) {

        if (eUser != null) {
            EUser o = UserDao.getUser(eUser);
            return !(o == null);
        }

        return false;
    }

    /**
     * Sends the credentials to the server from UtilEServeur and handles four outcomes: the plain
     * text "false", a JSON code 200 with user data, any other code or unreadable JSON, and a
     * transport error.
     */
    private void checkLoging() {

        final EServeur eServeur = UtilEServeur.getServeur();

        EUser user = new EUser();
        user.setPseudo(txt_email.getText().toString().trim());
        user.setPass_word(txt_pass_word1.getText().toString().trim());

        Btconnect.setEnabled(false);

        progress_load.setVisibility(View.GONE);
        // Net effect is that the spinner ends up visible while the request runs.
        progress_load.setVisibility(View.VISIBLE);

        // Passes the field eUser, which checking() filled from the same two inputs on this click.
        HttpRequest.checkLogin(this, eUser, eServeur, new HttpCallbackString() {
            @Override
            public void onSuccess(String response) {

                // The server answers a refused login with the literal text "false" rather than
                // JSON.
                if (response.equals("false")) {
                    progress_load.setVisibility(View.GONE);
                    Btconnect.setEnabled(true);
                    txt_email.setError("Login ou mot de pass incorrect.");
                    txt_pass_word1.setError("Login ou mot de pass incorrect.");
                    Snackbar.make(contenaire, "Login ou mot de pass incorrect. Veuillez vouloir vérifier vos informations.", Snackbar.LENGTH_LONG).show();
                } else {

                    JSONObject jsonObject = null;
                    try {

                        jsonObject = new JSONObject(response);

                        // "result" is read as a string and parsed again, so the payload nests a
                        // JSON object inside the outer one; "data" is handled the same way.
                        JSONObject objResulte = new JSONObject(jsonObject.getString("result"));

                        int code_result = objResulte.getInt("code");

                        if (code_result == 200) {

                            // Get the table user
                            jsonArray_user = new JSONArray(objResulte.getString("data"));

                            boolean isOk = false;

                            int index = jsonArray_user.length();

                            // Only the first entry that reads without a JSONException is used; for
                            // example, if entry 0 throws and entry 1 parses, entry 1 is stored and
                            // the loop stops. An empty array leaves isOk false.
                            for (int i = 0; i < index; i++) {

                                try {

                                    EUser o = new EUser(jsonArray_user.getJSONObject(i));

                                    // The stored record keeps the credentials typed here, which a
                                    // later offline login passes to UserDao.getUser through
                                    // checkingLocal().
                                    o.setPass_word(eUser.getPass_word());
                                    o.setPseudo(eUser.getPseudo());

                                    // Save the user locally; the stored contributions may be another
                                    // member's, so the next opening loads this one's from the server.
                                    UserDao.create(o);
                                    DatabaseManager.clearCotisation();

                                    // These keys feed the next login (USER_NAME) and the picture
                                    // step below (PICTURE_LINK, DIR_PAIE).
                                    Preferences.save("UID", o.getId_native());
                                    Preferences.save("USER_NAME", o.getPseudo());
                                    Preferences.save("DIR_PAIE", o.getDirPaie());
                                    Preferences.save("PICTURE_LINK", o.getAuth_user_link_picture());

                                    isOk = true;
                                    break;

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }

                            if (isOk) {
                                // Loading the futur user's picture and save on internal storage
                                ImageLoader imageLoader = ImageLoader.getInstance();
                                imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));

                                final String path_picture = Preferences.get("PICTURE_LINK");
                                final String dir_paie = Preferences.get("DIR_PAIE");

                                // The server URL prefix is built from the host, port and
                                // Constant.HTTP, then the stored picture path is appended.
                                String imageUri = Parameters.Config.ConfigSystem.url(eServeur.getHOSTNAME(), eServeur.getPORT(), Constant.HTTP) + path_picture;

                                // Complete, failed and cancelled all hide the spinner, re-enable
                                // the button and open Activity_Home, so a missing picture never
                                // blocks the login; only the NAME_PICTURE_PROFIL value differs.
                                imageLoader.loadImage(imageUri, new SimpleImageLoadingListener() {

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                                        if (loadedImage == null) {

                                            // "NO" records that no local picture exists, the same
                                            // marker used on failure and cancellation.
                                            Preferences.save("NAME_PICTURE_PROFIL", "NO");

                                        } else {

                                            // The file name comes from DIR_PAIE; for example a
                                            // value of 4711 gives "4711.jpeg".
                                            String link_picture_profil_local = dir_paie + ".jpeg";

                                            UtilFile.saveToInternalStorage(Activity_Login.this, loadedImage, link_picture_profil_local);

                                            Preferences.save("NAME_PICTURE_PROFIL", link_picture_profil_local);

                                        }

                                        progress_load.setVisibility(View.GONE);
                                        Btconnect.setEnabled(true);

                                        Intent intent = new Intent(Activity_Login.this, Activity_Home.class);
                                        startActivity(intent);
                                        finish();

                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                        Preferences.save("NAME_PICTURE_PROFIL", "NO");

                                        progress_load.setVisibility(View.GONE);
                                        Btconnect.setEnabled(true);

                                        Intent intent = new Intent(Activity_Login.this, Activity_Home.class);
                                        startActivity(intent);
                                        finish();
                                    }

                                    @Override
                                    public void onLoadingCancelled(String imageUri, View view) {
                                        Preferences.save("NAME_PICTURE_PROFIL", "NO");

                                        progress_load.setVisibility(View.GONE);
                                        Btconnect.setEnabled(true);

                                        Intent intent = new Intent(Activity_Login.this, Activity_Home.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                });


                            } else {

                                // Code 200 but no usable user entry is treated as wrong
                                // credentials.
                                progress_load.setVisibility(View.GONE);
                                Btconnect.setEnabled(true);

                                Snackbar.make(contenaire, "Le mot de pass ou le login incorrect.", Snackbar.LENGTH_LONG).show();
                            }

                        } else {
                            // Any code other than 200 is shown as a server-side failure with a
                            // retry message.
                            progress_load.setVisibility(View.GONE);
                            Btconnect.setEnabled(true);
                            Snackbar.make(contenaire, "Réessayez. Le serveur n'a pas pu vous connecter.", Snackbar.LENGTH_LONG).show();
                        }

                    } catch (JSONException e) {
                        // Unreadable JSON gets the same retry message as a non-200 code.
                        Btconnect.setEnabled(true);
                        progress_load.setVisibility(View.GONE);
                        Snackbar.make(contenaire, "Réessayez. Le serveur n'a pas pu vous connecter.", Snackbar.LENGTH_LONG).show();
                        e.printStackTrace();
                    }


                }

            }

            @Override
            public void onError(String message) {
                Btconnect.setEnabled(true);
                progress_load.setVisibility(View.GONE);

                // Messages are matched as exact strings; any other text only re-enables the button
                // and hides the spinner, with no Snackbar.
                if (message.equals("Délai d'attente depassé")) {

                    Snackbar.make(contenaire, "Réessayez. Délai d'attente depassé.", Snackbar.LENGTH_LONG).show();

                } else if (message.equals("Aucune connexion")) {

                    Snackbar.make(contenaire, "Réessayez. Aucune connexion.", Snackbar.LENGTH_LONG).show();

                } else if (message.equals("Erreur du réseau")) {

                    Snackbar.make(contenaire, "Réessayez. Pas une bonne connexion réseau.", Snackbar.LENGTH_LONG).show();

                }
            }
        });

    }

    /**
     * Binds the views from activity_login and hides the spinner so it appears only while
     * checkLoging() waits.
     */
    private void initialiseWidget() {

        txt_email = (EditText) findViewById(R.id.edtUserName);
        txt_pass_word1 = (EditText) findViewById(R.id.edtPassword);

        contenaire = (NestedScrollView) findViewById(R.id.contenaire);

        BtGuide = (TextView) findViewById(R.id.BtGuide);
        Btconnect = (MyTextView_Roboto_Regular) findViewById(R.id.btnLogin);
        btnInscrire = (MyTextView_Roboto_Regular) findViewById(R.id.btnInscrire);
        progress_load = (SpinKitView) findViewById(R.id.spin_kit_load);
        progress_load.setVisibility(View.GONE);

    }

    @Override
    protected void onStart() {
        super.onStart();

    }


    /**
     * Writes the bitmap as a quality-100 JPEG into the app-private "imageDir" directory under the
     * given name.
     */
    private void saveToInternalStore(Bitmap bitmap, String name_picture_profil) {
        // Variable to contain a absolut path of internal store
        File directory = new ContextWrapper(getApplicationContext()).getDir("imageDir", MODE_PRIVATE);

        File file = new File(directory, name_picture_profil);

        // An existing file with the same name is kept, so a newer picture under that name is not
        // written.
        if (!file.exists()) {

            //Instantiation of one output stream
            try {

                FileOutputStream fos = new FileOutputStream(file);

                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

                // Close the stream
                fos.flush();
                fos.close();

            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Returns true when either field is empty after trimming; both are checked, so both errors can
     * show at once. As a side effect it stores the trimmed inputs in eUser, which checkLoging()
     * sends later.
     */
    private boolean checking() {

        boolean isError = false;

        // We get all data of User
        eUser.setPseudo(txt_email.getText().toString().trim());
        eUser.setPass_word(txt_pass_word1.getText().toString().trim());

        // We checking username
        if (eUser.getPseudo().equals("")) {
            txt_email.setError("Ce champ est obligatoire");
            isError = true;
        }

        if (eUser.getPass_word().equals("")) {
            txt_pass_word1.setError("Ce champ est obligatoire");
            isError = true;
        }

        return isError;
    }


}
