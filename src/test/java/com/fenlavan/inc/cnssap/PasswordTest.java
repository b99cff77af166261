/*
 * Checks the password change screen. A valid change is confirmed, saved on the test server and in
 * the local member row, and then works for a new login. Empty fields, a wrong old password and a
 * mismatched confirmation are refused. change() fills the three fields and presses update, and
 * each outcome is read from field errors or from the latest SweetAlertDialog, which confirm()
 * accepts.
 */
package com.fenlavan.inc.cnssap;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.fenlavan.inc.cnssap.Activities.Activity_Home;
import com.fenlavan.inc.cnssap.Activities.Activity_Login;
import com.fenlavan.inc.cnssap.Activities.Activity_Update_PassWord;
import com.fenlavan.inc.cnssap.Dao.UserDao;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Job 15: changing the password. */
public class PasswordTest extends AppTestBase {

    @Test
    public void newPasswordIsSavedOnServerAndLocallyForTheNextOfflineLogin() {
        login("amukendi", "secret1");
        Activity_Update_PassWord screen = Robolectric.buildActivity(Activity_Update_PassWord.class).setup().get();
        change(screen, "secret1", "nouveau7", "nouveau7");
        // The first alert asks for confirmation; after confirming, the test waits for the success
        // alert that follows the server's answer.
        confirm(latestAlert());
        waitFor(() -> latestAlert().getAlertType() == SweetAlertDialog.SUCCESS_TYPE);
        assertEquals("nouveau7", server.password("DP1001"));
        // The local row must hold the new password, which the following login then uses.
        assertEquals("nouveau7", UserDao.get("amukendi").getPass_word());

        Activity_Login again = Robolectric.buildActivity(Activity_Login.class).setup().get();
        ((EditText) again.findViewById(R.id.edtUserName)).setText("amukendi");
        ((EditText) again.findViewById(R.id.edtPassword)).setText("nouveau7");
        again.findViewById(R.id.btnLogin).performClick();
        assertStarted(again, Activity_Home.class);
    }

    @Test
    public void emptyFieldsWrongOldPasswordAndMismatchAreRefused() {
        login("amukendi", "secret1");
        Activity_Update_PassWord screen = Robolectric.buildActivity(Activity_Update_PassWord.class).setup().get();
        change(screen, "", "", "");
        for (int field : new int[]{R.id.edit_old_pass_word, R.id.edit_new_pass_word, R.id.edit_new_pass_word_confirm}) {
            // getError returns a CharSequence, so it is turned into a String before comparing.
            assertEquals("Ce champ est obligatoire", String.valueOf(((EditText) screen.findViewById(field)).getError()));
        }

        // A wrong old password is refused at once, before any confirmation question.
        change(screen, "secret9", "nouveau7", "nouveau7");
        assertEquals("Désolé ! L'ancien mot de passe est incorrect.", latestAlert().getContentText());
        confirm(latestAlert());

        // A mismatch is reported only after the question is confirmed, and the server keeps the
        // old password.
        change(screen, "secret1", "nouveau7", "nouveau8");
        assertEquals("Voulez-vous vraiment modifier votre mot de passe ?", latestAlert().getContentText());
        confirm(latestAlert());
        assertEquals("Désolé ! Les nouveaux mot de passe ne sont pas identique.", latestAlert().getContentText());
        assertEquals("secret1", server.password("DP1001"));
    }

    private static void change(Activity screen, String old, String fresh, String again) {
        ((EditText) screen.findViewById(R.id.edit_old_pass_word)).setText(old);
        ((EditText) screen.findViewById(R.id.edit_new_pass_word)).setText(fresh);
        ((EditText) screen.findViewById(R.id.edit_new_pass_word_confirm)).setText(again);
        screen.findViewById(R.id.BtUpdate).performClick();
    }

    private static SweetAlertDialog latestAlert() {
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void confirm(SweetAlertDialog alert) {
        alert.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
    }
}
