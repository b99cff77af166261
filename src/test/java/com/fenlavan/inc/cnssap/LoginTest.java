/*
 * Exercises the login screen with Robolectric: online login against the test server, validation of
 * empty or wrong input, and refusal without a network. It also covers offline login from the
 * member stored by an earlier online login, and the guide download and sign-up buttons. Tests fill
 * both fields and press the button through typeAndLogin, and cut the network with disconnect.
 * Feedback is read from field errors, the snackbar, toasts and started activities, while
 * assertNoRequest checks that a refused login left everything untouched.
 */
package com.fenlavan.inc.cnssap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlavan.inc.cnssap.Activities.Activity_Home;
import com.fenlavan.inc.cnssap.Activities.Activity_Login;
import com.fenlavan.inc.cnssap.Dao.UserDao;
import com.fenlavan.inc.cnssap.Memory.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

/** Jobs 2, 3 and 4: logging in online and offline, the guide and the sign-up page. */
public class LoginTest extends AppTestBase {

    /**
     * Message expected from the guide and sign-up buttons when offline; unlike the login's offline
     * snackbar, it ends with "Merci.".
     */
    private static final String OFFLINE = "Veuillez vérifier votre connexion internet. Merci.";

    /**
     * Grants the network-state and external-storage permissions to the application before every
     * test.
     */
    @Before
    public void grantStartPermissions() {
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void goodCredentialsStoreTheMemberAndOpenHome() {
        // A good online login must store the member locally and fill the session keys, including
        // the picture link and picture name.
        login("amukendi", "secret1");
        assertNotNull(UserDao.get("amukendi"));
        assertEquals("amukendi", Preferences.get("USER_NAME"));
        assertEquals("DP1001", Preferences.get("DIR_PAIE"));
        assertEquals("101", Preferences.get("UID"));
        assertEquals("", Preferences.get("PICTURE_LINK"));
        assertEquals("NO", Preferences.get("NAME_PICTURE_PROFIL"));
    }

    @Test
    public void emptyFieldsAreRequiredAndSendNothing() {
        // Both empty fields are flagged as required and nothing is sent.
        Activity_Login activity = typeAndLogin("", "");
        assertEquals("Ce champ est obligatoire", field(activity, R.id.edtUserName).getError());
        assertEquals("Ce champ est obligatoire", field(activity, R.id.edtPassword).getError());
        assertNoRequest(activity);
    }

    @Test
    public void wrongCredentialsShowErrorsAndStayOnLogin() {
        Activity_Login activity = typeAndLogin("amukendi", "wrong");
        // The snackbar appears only once the server has answered, so the test waits for it.
        waitFor(() -> snackbar(activity) != null);
        assertEquals("Login ou mot de pass incorrect. Veuillez vouloir vérifier vos informations.", snackbar(activity));
        assertEquals("Login ou mot de pass incorrect.", field(activity, R.id.edtUserName).getError());
        assertEquals("Login ou mot de pass incorrect.", field(activity, R.id.edtPassword).getError());
        assertFalse(activity.isFinishing());
        // A refused login saves neither the session nor the member.
        assertNull(Preferences.get("USER_NAME"));
        assertNull(UserDao.get("amukendi"));
    }

    @Test
    public void withoutConnectionLoginIsRefused() {
        // With no active network the login stops before any request and shows the connection
        // snackbar.
        disconnect();
        Activity_Login activity = typeAndLogin("amukendi", "secret1");
        assertEquals("Veuillez vérifier votre connexion internet.", snackbar(activity));
        assertNoRequest(activity);
    }

    @Test
    public void storedMemberLogsInAgainWithoutServer() {
        // The online login stores the member, so after the server stops and the network is cut the
        // screen can only check against that stored row.
        login("amukendi", "secret1");
        server.stop();
        disconnect();

        // A wrong password flags both fields, shows a toast and leaves the screen open.
        Activity_Login activity = typeAndLogin("amukendi", "secret2");
        assertEquals("Pseudo incorrect", field(activity, R.id.edtUserName).getError());
        assertEquals("Mot de passe incorrect", field(activity, R.id.edtPassword).getError());
        assertEquals("Votre pseudo et mot de passe sont incorrects.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // The stored password then opens home and finishes the login screen.
        field(activity, R.id.edtPassword).setText("secret1");
        activity.findViewById(R.id.btnLogin).performClick();
        assertStarted(activity, Activity_Home.class);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anotherMemberLogsInOnlineAfterTheLastOne() {
        // A second online login replaces the session of the first.
        login("amukendi", "secret1");
        login("bilunga", "secret2");
        assertEquals("bilunga", Preferences.get("USER_NAME"));
        assertEquals("DP1002", Preferences.get("DIR_PAIE"));
    }

    @Test
    public void guideIsDownloadedAndSignUpOpensThePortal() {
        Activity_Login activity = Robolectric.buildActivity(Activity_Login.class).setup().get();
        // The shadow download manager records requests so the test can count them.
        ShadowDownloadManager downloads = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));

        activity.findViewById(R.id.BtGuide).performClick();
        assertEquals("Le guide d'utilisateur est encours de téléchargement", ShadowToast.getTextOfLatestToast());
        assertEquals(1, downloads.getRequestCount());
        DownloadManager.Request request = downloads.getRequest(0);
        assertEquals("https://www.portal.example/Content/user_guide_1.0_web.pdf", shadowOf(request).getUri().toString());

        // Sign-up must open the portal page in a browser through ACTION_VIEW.
        activity.findViewById(R.id.btnInscrire).performClick();
        Intent browse = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals("https://www.portal.example/request_id_page_0.aspx", browse.getDataString());
    }

    @Test
    public void guideAndSignUpNeedAConnection() {
        disconnect();
        Activity_Login activity = Robolectric.buildActivity(Activity_Login.class).setup().get();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));

        activity.findViewById(R.id.BtGuide).performClick();
        waitFor(() -> true);
        assertEquals(OFFLINE, snackbar(activity));
        activity.findViewById(R.id.btnInscrire).performClick();
        // While offline, neither button queues a download nor starts an activity.
        assertEquals(0, downloads.getRequestCount());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Builds a fresh login screen, types both fields, presses the login button, then calls waitFor
     * with an always-true condition before returning the screen.
     */
    private static Activity_Login typeAndLogin(String pseudo, String password) {
        Activity_Login activity = Robolectric.buildActivity(Activity_Login.class).setup().get();
        field(activity, R.id.edtUserName).setText(pseudo);
        field(activity, R.id.edtPassword).setText(password);
        activity.findViewById(R.id.btnLogin).performClick();
        waitFor(() -> true);
        return activity;
    }

    /** checkLogin disables the button and shows the spinner before posting; neither happened. */
    private static void assertNoRequest(Activity_Login activity) {
        assertTrue(activity.findViewById(R.id.btnLogin).isEnabled());
        assertEquals(View.GONE, activity.findViewById(R.id.spin_kit_load).getVisibility());
        // The refused login must also start no screen and save no user name.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(Preferences.get("USER_NAME"));
    }

    /**
     * Setting the active network info to null makes the app see no connection in later checks.
     */
    private static void disconnect() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /**
     * The generic findViewById infers EditText from the return type.
     */
    private static EditText field(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /**
     * Reads the snackbar text from the window's decor view and returns null when no snackbar is
     * shown, which lets callers poll for it.
     */
    private static String snackbar(Activity activity) {
        TextView text = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }
}
