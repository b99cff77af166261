/*
 * Checks the profile screen: the displayed name built from the member's name parts, the button to
 * the password screen, and changing the profile picture from the gallery or the camera. The
 * picture tests also cover the upload to the test server, the local copy, and deletion back to the
 * default image. choose() opens the picture dialog, picks an option and returns the intent the
 * screen started for a result. The tests answer that intent with receiveResult, as if the picker
 * or camera had replied.
 */
package com.fenlavan.inc.cnssap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlavan.inc.cnssap.Activities.Activity_Profil;
import com.fenlavan.inc.cnssap.Activities.Activity_Update_PassWord;
import com.fenlavan.inc.cnssap.Memory.Preferences;
import com.fenlavan.inc.cnssap.Utils.UtilsPreference;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 14: the profile screen. */
public class ProfilTest extends AppTestBase {

    /**
     * Toast expected once a picture has been uploaded and saved.
     */
    private static final String UPDATED = "La photo du profil vient d'être mise à jour.";

    @Test
    public void nameFollowsTheNomPostnomPrenomRuleAndModifierOpensThePasswordScreen() {
        login("amukendi", "secret1");
        Activity_Profil profil = Robolectric.buildActivity(Activity_Profil.class).setup().get();
        // Name parts are joined in nom, postnom, prénom order; the second member's name shows only
        // two parts.
        assertEquals("Mukendi Kasongo Alda", ((TextView) profil.findViewById(R.id.txt_name)).getText().toString());
        profil.findViewById(R.id.BtUpdate).performClick();
        assertStarted(profil, Activity_Update_PassWord.class);

        // Session data is cleared before the second member logs in.
        UtilsPreference.cleanData();
        login("bilunga", "secret2");
        profil = Robolectric.buildActivity(Activity_Profil.class).setup().get();
        assertEquals("Ilunga Bruno", ((TextView) profil.findViewById(R.id.txt_name)).getText().toString());
    }

    @Test
    public void galleryPictureNeedsAConnectionThenIsUploadedSavedAndShownAgain() throws Exception {
        login("amukendi", "secret1");
        Activity_Profil profil = Robolectric.buildActivity(Activity_Profil.class).setup().get();
        File jpeg = new File(profil.getCacheDir(), "choisie.jpg");
        // A real 40 by 30 JPEG is written so that the picked URI points to a readable image file.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        Intent picked = new Intent().setData(Uri.fromFile(jpeg));

        ConnectivityManager network = (ConnectivityManager) profil.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored after the offline attempt.
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        Intent pick = choose(profil, R.id.contenaireGalery);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Delivering the picked file while offline must only show the connection toast and upload
        // nothing.
        shadowOf(profil).receiveResult(pick, Activity.RESULT_OK, picked);
        assertEquals("Veuillez vérifier votre connexion internet.", ShadowToast.getTextOfLatestToast());
        assertNull(server.picture("DP1001"));

        shadowOf(network).setActiveNetworkInfo(online);
        // Back online, the same pick is uploaded; the picture name becomes the DIR_PAIE value plus
        // .jpeg, and the file is saved under the app's files folder.
        shadowOf(profil).receiveResult(choose(profil, R.id.contenaireGalery), Activity.RESULT_OK, picked);
        waitFor(() -> UPDATED.equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(server.picture("DP1001"));
        assertEquals("DP1001.jpeg", Preferences.get("NAME_PICTURE_PROFIL"));
        File saved = new File(profil.getFilesDir(), "MyAppCnssap/Images/DP1001.jpeg");
        assertTrue(saved.length() > 0);

        // A new screen must load the saved picture into the image view.
        Activity_Profil again = Robolectric.buildActivity(Activity_Profil.class).setup().get();
        assertNotNull("stored picture shown", ((ImageView) again.findViewById(R.id.profile_image)).getDrawable());
    }

    @Test
    public void cameraPictureIsUploadedThenDeleted() {
        login("amukendi", "secret1");
        Activity_Profil profil = Robolectric.buildActivity(Activity_Profil.class).setup().get();
        // Registers a camera activity for ACTION_IMAGE_CAPTURE in the shadow package manager, so
        // the capture intent has an activity to resolve to.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(profil.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);

        Intent capture = choose(profil, R.id.contenaireCamera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Bitmap shot = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // The shot comes back as a Bitmap under the "data" extra, the way a camera reply carries
        // its thumbnail.
        shadowOf(profil).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", shot));
        waitFor(() -> UPDATED.equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(server.picture("DP1001"));

        // With a picture now stored, the picture dialog must offer the delete option.
        profil.findViewById(R.id.NewPicture).performClick();
        View delete = ShadowDialog.getLatestDialog().findViewById(R.id.contenaireDeletePicture);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        waitFor(() -> "Votre photo de profil a été supprimé avec succès.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(server.picture("DP1001"));
        // After deletion the server holds no picture, the name key becomes "YES" and the image
        // falls back to the default drawable.
        assertEquals("YES", Preferences.get("NAME_PICTURE_PROFIL"));
        ImageView image = profil.findViewById(R.id.profile_image);
        assertEquals(R.drawable.user_profil, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    /**
     * Opens the picture dialog, clicks the given option and returns the intent started for a
     * result.
     */
    private static Intent choose(Activity profil, int option) {
        profil.findViewById(R.id.NewPicture).performClick();
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        return shadowOf(profil).getNextStartedActivityForResult().intent;
    }
}
