/*
 * Shows the signed-in user's profile screen and lets the user change, replace or delete the
 * profile picture, open an email draft, or open the phone dialer. Setup in onCreate reads the
 * stored payroll folder and the picture state from Preferences, wires the click handlers and fills
 * the name from the local user record. A new picture comes from the camera or the gallery through
 * onActivityResult. A delete comes straight from the bottom sheet. Either one sets the shared
 * fields action and bitmap and then runs an UploadPicture task. That task encodes the picture off
 * the UI thread, calls the server and, on success, updates Preferences, the local copy and the
 * image view.
 */
package com.fenlavan.inc.cnssap.Activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.fenlavan.inc.cnssap.Dao.UserDao;
import com.fenlavan.inc.cnssap.Entites.EServeur;
import com.fenlavan.inc.cnssap.Entites.EUser;
import com.fenlavan.inc.cnssap.Memory.Constant;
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

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The UI thread and the UploadPicture tasks share the mutable fields below: action, bitmap,
 * name_picture_profil, link_picture_profil_local and dir_paie. Each field must be set before a
 * task is started, because the task reads it when it runs and again when the server answers.
 */
public class Activity_Profil extends AppCompatActivity {

    private ImageView bt_back;
    private MyTextView_Roboto_Regular BtUpdate;
    // variable relative au loader
    private ProgressBar progressLoad;
    private TextView txt_name;
    private TextView txt_mail;
    private TextView txt_tel;

    /**
     * Absolute path of the temp file that createImageFile made most recently. The camera and
     * gallery paths both overwrite it.
     */
    String currentPhotoPath;

    private CircleImageView profile_image;
    /**
     * Request codes that onActivityResult matches to tell a camera result from a gallery pick.
     */
    static final int REQUEST_TAKE_PHOTO = 1;
    static final int GALLERY_REQUEST = 2;

    /**
     * After a successful upload, the field is set to "OTHER" rather than a file name. Any value
     * other than "NO" or "YES" makes the delete option visible in the bottom sheet.
     */
    String name_picture_profil = ""; // "NO" (jamais defini), "YES" (supprime) ou le nom du fichier local du picture
    String link_picture_profil_local = ""; // pour save le picture en local et aussi avec le nom suivit de l'extension .jpeg

    private ImageView NewPicture;
    /**
     * Holds "DELETE", "NEW_PICTURE_CAMERA" or "NEW_PICTURE_GALERY". It is set just before an
     * UploadPicture task starts, and both doInBackground and onPostExecute branch on it. A later
     * action overwrites it, so the value seen by a server callback is the latest one.
     */
    private String action = "";
    /**
     * Filled from the camera or gallery result and read by doInBackground for encoding. On success
     * it is also saved locally and shown. It is not cleared, so the last picture remains here
     * across later actions.
     */
    private Bitmap bitmap = null;

    /**
     * Loaded once in onCreate. It is sent as the first parameter of both server requests and gives
     * the local file its name. For example, "A12" becomes "A12.jpeg" in link_picture_profil_local.
     */
    String dir_paie = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profil);

        // This runs before the click handlers are wired, so every upload or delete started from
        // this screen uses the value read here.
        dir_paie = Preferences.get("DIR_PAIE");

        // The widgets must be looked up first, because event and viewInfoUser call methods on
        // those fields.
        initialiseWidget();
        event();
        viewInfoUser();

        // pour mettre l'ecran en plein ecran
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // pour afficher le picture par defaut au demarrage
        String check = Preferences.get("NAME_PICTURE_PROFIL");
        // A null value means no state has been stored yet. "NO" is written so that later reads,
        // and the check below, always find a value.
        if (check == null){
            // c.a.d pour la pemier fois
            Preferences.save("NAME_PICTURE_PROFIL", "NO");
            name_picture_profil = "NO";
            // ainsi nous aurons fait une modification
        }else {
            name_picture_profil = Preferences.get("NAME_PICTURE_PROFIL");
        }

        // pour tester le picture du profil.
        // et le defini par defaut
        if (name_picture_profil.equals("NO") || name_picture_profil.equals("YES")){
            // "NO" (never set) and "YES" (deleted) both fall back to the bundled default avatar.
            profile_image.setImageResource(R.drawable.user_profil);
        }else {
            // The stored name is resolved under the app's internal files folder. For example,
            // "A12.jpeg" gives <filesDir>/MyAppCnssap/Images/A12.jpeg. If that file can't be
            // decoded, createFromPath returns null and the view shows no image.
            String str = new File(getFilesDir(), "MyAppCnssap/Images/"+name_picture_profil).getPath();
            profile_image.setImageDrawable(Drawable.createFromPath(str));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Binds every view field. The loader starts hidden, and only the UploadPicture constructor
     * makes it visible.
     */
    private void initialiseWidget() {
        BtUpdate = (MyTextView_Roboto_Regular)findViewById(R.id.BtUpdate);
        txt_name = (TextView)findViewById(R.id.txt_name);

        bt_back = (ImageView)findViewById(R.id.bt_back);
        NewPicture = (ImageView)findViewById(R.id.NewPicture);


        profile_image = (CircleImageView)findViewById(R.id.profile_image);
        progressLoad = (ProgressBar)findViewById(R.id.progressLoad);
        txt_mail = (TextView)findViewById(R.id.txt_mail);
        txt_tel = (TextView)findViewById(R.id.txt_tel);

        progressLoad.setVisibility(View.GONE);
    }

    /**
     * Builds the display name from the user record that matches the stored USER_NAME pseudo.
     */
    private void viewInfoUser() {
        String pseudo = Preferences.get("USER_NAME");
        EUser user = UserDao.get(pseudo);

        // The order is nom, then postnom, then prenom, and an empty part is dropped along with its
        // space. For example, nom "A", postnom "" and prenom "B" gives "A B". Each part has equals
        // called on it, so the record's getters are expected to return non-null strings.
        if (user.getAgent_prenom_txt().equals("")){
            if (user.getAgent_postnom_txt().equals("")){
                txt_name.setText(user.getAgent_nom_txt());
            }else {
                txt_name.setText(user.getAgent_nom_txt()+" "+user.getAgent_postnom_txt());
            }
        }else {
            if (user.getAgent_postnom_txt().equals("")){
                txt_name.setText(user.getAgent_nom_txt()+" "+user.getAgent_prenom_txt());
            }else {
                txt_name.setText(user.getAgent_nom_txt()+" "+user.getAgent_postnom_txt()+" "+user.getAgent_prenom_txt());
            }
        }
    }

    /**
     * Attaches every click handler on the screen: the password screen, the picture options sheet,
     * back, email and phone.
     */
    private void event() {

        BtUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the password update screen on top of this one, so returning comes back
                // here.
                Intent intent = new Intent(Activity_Profil.this, Activity_Update_PassWord.class);
                startActivity(intent);
            }
        });

        NewPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new bottom sheet is inflated on each click, so visibility is decided again
                // from the current name_picture_profil every time.
                final View dialogView = getLayoutInflater().inflate(R.layout.view_select_picture_option, null);

                final BottomSheetDialog dialog = new BottomSheetDialog(Activity_Profil.this);
                dialog.setContentView(dialogView);

                // The gallery and camera rows are always shown. Only the delete row depends on
                // whether a picture exists.
                RelativeLayout contenaireDeletePicture = (RelativeLayout)dialogView.findViewById(R.id.contenaireDeletePicture);
                final RelativeLayout contenaireGalery = (RelativeLayout)dialogView.findViewById(R.id.contenaireGalery);
                final RelativeLayout contenaireCamera = (RelativeLayout)dialogView.findViewById(R.id.contenaireCamera);

                // on fait un test
                if (name_picture_profil.equals("NO") ||
                        name_picture_profil.equals("YES")){
                    // c'est a dire soit pas du tout de picture dans le telephone
                    // soit le picture vient d'etre supprimer
                    // donc on cache le oitcon de supression
                    contenaireDeletePicture.setVisibility(View.GONE);
                }else {
                    // c'est a dire le picture existe?
                    contenaireDeletePicture.setVisibility(View.VISIBLE);
                }

                contenaireDeletePicture.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss(); // on libere le bottomsheet dialog
                        action = "DELETE"; // l'action delete

                        // Without a connection nothing changes and only a toast is shown. With
                        // one, the picture button is disabled until a server callback or the
                        // empty-result path in onPostExecute turns it back on, which blocks a
                        // second upload or delete while one is running.
                        if(UtilsConnexionData.isConnected(Activity_Profil.this)){
                            NewPicture.setEnabled(false);
                            // le telephone est connecté

                            // on demarre le loader
                            // comme l'envoi du picture se fait en parallele
                            // nous demarrons le loader dans le constructeur de UploadPicture

                            UploadPicture task_delete = new UploadPicture(Activity_Profil.this);
                            // No arguments are passed. doInBackground works from the action and
                            // bitmap fields instead.
                            task_delete.execute();
                        }else{
                            // le telephone n'est pas connecte
                            progressLoad.setVisibility(View.GONE);
                            Toast.makeText(Activity_Profil.this,"Veuillez vérifier votre connexion internet.",Toast.LENGTH_LONG).show();
                        }
                    }
                });

                contenaireGalery.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss(); // on libere le bottomsheet dialog
                        // The sheet is dismissed before the picker starts, so the result returns
                        // to this activity with no dialog open.
                        getPictureInGalery();
                    }
                });

                contenaireCamera.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss(); // on libere le bottomsheet dialog
                        // dispatchTakePictureIntent does nothing when no camera app can handle the
                        // intent, so this click can leave the screen unchanged.
                        dispatchTakePictureIntent();
                    }
                });

                dialog.show(); // on demarre le bottomsheet dialog
            }
        });

        bt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // view info contact
        txt_mail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Subject and body are empty, so after encoding the URI ends with
                // "?subject=&body=".
                String mail_cnssap = "serviceclient@mail.example";
                String objet = "";
                String message = "";

                String uriText = "mailto:" + mail_cnssap +
                        "?subject=" + Uri.encode(objet) + "&body=" + Uri.encode(message);
                Uri uri = Uri.parse(uriText);

                Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
                sendIntent.setData(uri);
                // When no app can handle SENDTO for a mailto URI, the click does nothing.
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
     * ACTION_DIAL opens the dialer with the number filled in. The user still has to press call.
     */
    private void phoneCall() {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:+243000000000"));
        startActivity(intent);
    }

    /**
     * Below API 23, permissions are granted at install time, so the dialer opens straight away. On
     * newer versions, a missing CALL_PHONE grant triggers a request, and phoneCall then runs from
     * onRequestPermissionsResult.
     */
    private void onCallBtnClick() {
        if(Build.VERSION.SDK_INT < 23){
            phoneCall();
        }else{
            if(ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED){
                phoneCall();
            }else {
                final String[] PERMISSIONS_CALL_PHONE = {Manifest.permission.CALL_PHONE};
                // Request code 9 is the only one that onRequestPermissionsResult treats as a
                // grant.
                ActivityCompat.requestPermissions(this, PERMISSIONS_CALL_PHONE, 9);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Any request code other than 9, or an empty grantResults array (the request was
        // cancelled), leaves this false and shows the error toast instead of dialing.
        boolean accorded = false;

        switch (requestCode){
            case 9:
                accorded = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                break;
        }

        if(accorded){
            phoneCall();
        }else{
            UtilsToast.showToast(Activity_Profil.this, "Vous devez autoriser au système la permission de passer un appel", ETypeMessage.ERROR);
        }
    }

    @SuppressLint("MissingSuperCall")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled. If the user backs out of the camera or the picker, nothing
        // happens and the picture button stays enabled.
        if(resultCode == RESULT_OK){

            switch (requestCode){

                // The camera intent is started without an output extra, so the image is read from
                // the result's "data" extra as a bitmap.
                case REQUEST_TAKE_PHOTO:

                    // le picture a ete prendre
                    if(UtilsConnexionData.isConnected(Activity_Profil.this)){
                        // le telephone est connecte, donc on peut envoyer le picture
                        bitmap= (Bitmap) data.getExtras().get("data");
                        action = "NEW_PICTURE_CAMERA";

                        // Disabled before the task starts. Every path in UploadPicture that ends
                        // the action turns it back on.
                        NewPicture.setEnabled(false);

                        // le telephone est connecté
                        // on demarre le loader
                        // comme l'envoi du picture se fait en parallele
                        // nous demarrons le loader dans le constructeur de UploadPicture
                        UploadPicture task_camera = new UploadPicture(Activity_Profil.this);
                        task_camera.execute();

                    }else{
                        // le telephone n'est pas connecte
                        progressLoad.setVisibility(View.GONE);
                        Toast.makeText(Activity_Profil.this,"Veuillez vérifier votre connexion internet.",Toast.LENGTH_LONG).show();
                    }

                    break;

                // Gallery results follow the same connectivity check and task start as the camera
                // case, with the image decoded from the returned content Uri.
                case GALLERY_REQUEST:

                    if(UtilsConnexionData.isConnected(Activity_Profil.this)){
                        // le telephone est connecte, donc on peut envoyer le picture
                        // on prend l'image a partir de la galerie
                        Uri selectedImage = data.getData();
                        try {
                            // pour enregistrer notre image dans la variable bitmap
                            action = "NEW_PICTURE_GALERY";
                            // The picture comes from the Uri returned by the picker, not from the
                            // file created in getPictureInGalery. If decoding throws, nothing is
                            // uploaded, the button stays enabled and a toast tells the user.
                            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);

                            NewPicture.setEnabled(false);

                            // le telephone est connecté
                            // on demarre le loader
                            // comme l'envoi du picture se fait en parallele
                            // nous demarrons le loader dans le constructeur de UploadPicture
                            UploadPicture task_galary = new UploadPicture(Activity_Profil.this);
                            task_galary.execute();

                        } catch (IOException e) {
                            Toast.makeText(Activity_Profil.this,"La mise à jour de la photo du profil n'a pas abouti.",Toast.LENGTH_LONG).show();
                        }
                    }else{
                        // le telephone n'est pas connecte
                        progressLoad.setVisibility(View.GONE);
                        Toast.makeText(Activity_Profil.this,"Veuillez vérifier votre connexion internet.",Toast.LENGTH_LONG).show();
                    }

                    break;
            }
        }
    }

    /**
     * The temp file is created before the camera starts, mainly because createImageFile also sets
     * link_picture_profil_local, which the success branch uses as the local file name. If file
     * creation fails, the camera is not launched at all.
     */
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File

            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                FileProvider.getUriForFile(this,
                        "com.example.android.fileprovider",
                        photoFile);

                // Started with request code 1, so onActivityResult sends this result to the camera
                // case.
                startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
            }
        }
    }

    /**
     * createTempFile puts random digits between the prefix and the suffix. For example, it could
     * produce picture_profil123456789.jpg in the app's external Pictures folder, and each call
     * creates a new file.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String imageFileName = "picture_profil";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Save a file: path
        currentPhotoPath = image.getAbsolutePath();

        // Save a name with dir paie + .jpeg
        link_picture_profil_local = dir_paie+".jpeg";

        // The local name depends only on dir_paie, not on the temp file. So every new picture is
        // saved under the same name and replaces the previous one.
        return image;
    }

    /**
     * Opens a picker limited to image MIME types. createImageFile runs first for the same naming
     * side effect as the camera path, and the picker is only started if that file was created.
     */
    private void getPictureInGalery() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");

        File photoFile = null;
        try {
            photoFile = createImageFile();
        } catch (IOException ex) {
            // Error occurred while creating the File
        }
        // Continue only if the File was successfully created
        if (photoFile != null) {
            photoPickerIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
            startActivityForResult(photoPickerIntent, GALLERY_REQUEST);
        }
    }

    /**
     * Runs one picture action. The constructor runs on the UI thread and shows the loader.
     * doInBackground encodes the bitmap on a worker thread. onPostExecute returns to the UI thread
     * and sends either an add or a delete request to the server, then handles the answer in
     * callbacks that reset the loader and the button.
     */
    public class UploadPicture extends AsyncTask<String,Void,String> {

        /**
         * Passed to HttpRequest as the context for the server calls.
         */
        private AppCompatActivity activity;
        private String encoded_image_string = "";

        /**
         * The task must be built on the UI thread, because it changes the loader's visibility
         * here.
         */
        public UploadPicture(AppCompatActivity activityId){
            this.activity = activityId;
            /**
             * pmettre en encours le loader
             */
            progressLoad.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... urls) {

            // For "DELETE" the bitmap can be null, so compress throws and the catch returns "No
            // file". That string is non-empty, so onPostExecute still reaches the DELETE branch,
            // which never reads the encoded image. A new picture that can't be encoded gives "",
            // so nothing is uploaded and the screen is reset.
            ByteArrayOutputStream stream=new ByteArrayOutputStream();

            try {
                // Quality 100 keeps the most detail, at the cost of a larger payload after Base64
                // encoding.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                // Base64.DEFAULT wraps lines. Every 3 input bytes become 4
                // characters, so each full 76-character line holds 57 bytes of JPEG.
                encoded_image_string= Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
            } catch (Exception e) {
                return action.equals("DELETE") ? "No file" : "";
            }

            return encoded_image_string;
        }

        @Override
        protected  void onPostExecute(String img_str){
            // An empty string comes from an empty compressed stream or a new picture that could
            // not be encoded. It skips both requests and just resets the screen.
            if (!TextUtils.isEmpty(img_str)) {

                // Both new-picture actions send the same request, with the payroll folder first
                // and the Base64 JPEG second. They differ only in how the bitmap was obtained.
                if (action.equals("NEW_PICTURE_CAMERA") || action.equals("NEW_PICTURE_GALERY")){

                    EServeur eServeur = UtilEServeur.getServeur();

                    // The callbacks touch views directly, so they must run on the UI thread.
                    HttpRequest.addPicture(activity, new String[]{dir_paie, img_str}, eServeur, new HttpCallbackString() {
                        @Override
                        public void onSuccess(String response) {
                            try {

                                // The expected reply is an object with a "status" field and a
                                // "result" field. The "result" field is read as text and parsed a
                                // second time as its own object, which carries "code" and "data".
                                JSONObject jsonObject = new JSONObject(response);
                                String status = jsonObject.getString("status");
                                if (status.equals(Constant.SUCCESS)) {
                                    JSONObject objResulte = new JSONObject(jsonObject.getString("result"));
                                    int code = objResulte.getInt("code");

                                    // Success needs both status equal to Constant.SUCCESS and an
                                    // inner code of 200. Every other outcome, including a missing
                                    // key, which throws JSONException, ends in the same failure
                                    // toast with the screen reset.
                                    if (code == 200) {
                                        // The returned link is stored as PICTURE_LINK. The view
                                        // itself is updated from the local bitmap, not from this
                                        // link.
                                        String link_picture = objResulte.getString("data");
                                        // l'url du picture
                                        Preferences.save("PICTURE_LINK", link_picture);

                                        if (action.equals("NEW_PICTURE_CAMERA")){

                                            // The stored name points to the local copy, so the
                                            // next onCreate loads the picture from internal
                                            // storage instead of the server. For example, dir_paie
                                            // "A12" stores "A12.jpeg".
                                            Preferences.save("NAME_PICTURE_PROFIL", link_picture_profil_local);
                                            UtilFile.saveToInternalStorage(Activity_Profil.this, bitmap, link_picture_profil_local);
                                            profile_image.setImageBitmap(bitmap);
                                            // Any value other than "NO" or "YES" makes the bottom
                                            // sheet offer delete on its next opening.
                                            name_picture_profil = "OTHER";

                                            // pour cacher le loader
                                            progressLoad.setVisibility(View.GONE);
                                            NewPicture.setEnabled(true);
                                            Toast.makeText(Activity_Profil.this,"La photo du profil vient d'être mise à jour.",Toast.LENGTH_LONG).show();

                                        }else if (action.equals("NEW_PICTURE_GALERY")){
                                            // This repeats the camera branch step for step,
                                            // because only the source of the bitmap differs.
                                            Preferences.save("NAME_PICTURE_PROFIL", link_picture_profil_local);
                                            UtilFile.saveToInternalStorage(Activity_Profil.this, bitmap, link_picture_profil_local);
                                            profile_image.setImageBitmap(bitmap);
                                            name_picture_profil = "OTHER";

                                            // pour cacher le loader
                                            progressLoad.setVisibility(View.GONE);
                                            NewPicture.setEnabled(true);
                                            Toast.makeText(Activity_Profil.this,"La photo du profil vient d'être mise à jour.",Toast.LENGTH_LONG).show();
                                        }


                                    } else {
                                        // A non-200 inner code keeps the old picture and resets
                                        // the loader and the button.
                                        progressLoad.setVisibility(View.GONE);
                                        NewPicture.setEnabled(true);
                                        Toast.makeText(Activity_Profil.this,"La mise à jour de la photo du profil n'a pas abouti.",Toast.LENGTH_LONG).show();
                                    }

                                } else {
                                    // A status other than SUCCESS is treated the same as a failed
                                    // code.
                                    progressLoad.setVisibility(View.GONE);
                                    NewPicture.setEnabled(true);
                                    Toast.makeText(Activity_Profil.this,"La mise à jour de la photo du profil n'a pas abouti.",Toast.LENGTH_LONG).show();
                                }

                            } catch (JSONException e) {
                                // The trace is printed, then the UI is reset as for any other
                                // failure, so the button never stays disabled.
                                e.printStackTrace();
                                progressLoad.setVisibility(View.GONE);
                                NewPicture.setEnabled(true);
                                Toast.makeText(Activity_Profil.this,"La mise à jour de la photo du profil n'a pas abouti.",Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onError(String message) {
                            // Network or request errors reported by HttpRequest land here and
                            // leave all stored state unchanged.
                            progressLoad.setVisibility(View.GONE);
                            NewPicture.setEnabled(true);
                            Toast.makeText(Activity_Profil.this,"La mise à jour de la photo du profil n'a pas abouti.",Toast.LENGTH_LONG).show();
                        }
                    });
                }else if (action.equals("DELETE")){

                    // A delete sends only the payroll folder. The encoded string from
                    // doInBackground served only to pass the empty check above.
                    EServeur eServeur = UtilEServeur.getServeur();

                    HttpRequest.deletePicture(activity, new String[]{dir_paie}, eServeur, new HttpCallbackString() {
                        @Override
                        public void onSuccess(String response) {
                            try {

                                JSONObject jsonObject = new JSONObject(response);
                                String status = jsonObject.getString("status");
                                if (status.equals(Constant.SUCCESS)) {
                                    JSONObject objResulte = new JSONObject(jsonObject.getString("result"));
                                    int code = objResulte.getInt("code");

                                    if (code == 200) {
                                        // The saved link is cleared so it no longer points to the
                                        // removed picture.
                                        Preferences.save("PICTURE_LINK", "");
                                        // "YES" is saved and read back. This hides the delete
                                        // option in the sheet, and the next onCreate shows the
                                        // default avatar. The local image file is not removed
                                        // here.
                                        name_picture_profil = "YES";
                                        Preferences.save("NAME_PICTURE_PROFIL", name_picture_profil);
                                        name_picture_profil = Preferences.get("NAME_PICTURE_PROFIL");
                                        profile_image.setImageResource(R.drawable.user_profil);

                                        // pour cacher le loader
                                        progressLoad.setVisibility(View.GONE);
                                        NewPicture.setEnabled(true);

                                        Toast.makeText(Activity_Profil.this,"Votre photo de profil a été supprimé avec succès.",Toast.LENGTH_LONG).show();

                                    } else {
                                        progressLoad.setVisibility(View.GONE);
                                        NewPicture.setEnabled(true);
                                        Toast.makeText(Activity_Profil.this,"La mise à jour de la photo du profil n'a pas abouti.",Toast.LENGTH_LONG).show();
                                    }

                                } else {
                                    progressLoad.setVisibility(View.GONE);
                                    NewPicture.setEnabled(true);
                                    Toast.makeText(Activity_Profil.this,"La mise à jour de la photo du profil n'a pas abouti.",Toast.LENGTH_LONG).show();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                progressLoad.setVisibility(View.GONE);
                                NewPicture.setEnabled(true);
                                Toast.makeText(Activity_Profil.this,"La mise à jour de la photo du profil n'a pas abouti.",Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onError(String message) {
                            // Same reset as the other failures. The order of these two calls does
                            // not matter, since both run on the UI thread.
                            NewPicture.setEnabled(true);
                            progressLoad.setVisibility(View.GONE);
                            Toast.makeText(Activity_Profil.this,"La mise à jour de la photo du profil n'a pas abouti.",Toast.LENGTH_LONG).show();
                        }
                    });

                }
            }else {
                // Reached when encoding produced nothing. No request is sent, and the loader and
                // the button are reset here because no callback will do it.
                NewPicture.setEnabled(true);
                progressLoad.setVisibility(View.GONE);
                Toast.makeText(Activity_Profil.this,"La mise à jour de la photo du profil n'a pas abouti.",Toast.LENGTH_LONG).show();
            }
        }
    }

}
