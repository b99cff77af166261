/*
 * Robolectric tests for the contact form against the local server. Each test logs in as a member,
 * fills the four fields in FIELDS order and presses BtAdd. It then checks the values the server
 * received, the SweetAlert result, and whether the form is cleared or kept.
 */
package com.fenlavan.inc.cnssap;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.fenlavan.inc.cnssap.Activities.Activity_Contact_us;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 13: the contact form. */
public class ContactTest extends AppTestBase {

    /**
     * Order matters: send() fills these from its values in the same order, which is phone, email,
     * subject, message.
     */
    private static final int[] FIELDS = {R.id.edt_phone, R.id.edit_email, R.id.edit_subjet, R.id.edit_txt};

    @Test
    public void messageIsSentWithTheMemberNameAndTheFormIsCleared() {
        // The member amukendi must send dir_paie DP1001 and the name Mukendi Alda, neither of
        // which the form asks for.
        login("amukendi", "secret1");
        Activity_Contact_us form = Robolectric.buildActivity(Activity_Contact_us.class).setup().get();
        send(form, "0810000001", "alda@example.org", "Attestation", "Je demande une attestation.");
        SweetAlertDialog done = waitForAlert();
        assertEquals(SweetAlertDialog.SUCCESS_TYPE, done.getAlertType());
        Map<String, String> received = server.contacts().get(0);
        assertEquals("DP1001", received.get("dir_paie"));
        assertEquals("Mukendi Alda", received.get("name_complet"));
        assertEquals("0810000001", received.get("tel"));
        assertEquals("alda@example.org", received.get("email"));
        assertEquals("Attestation", received.get("subjet"));
        assertEquals("Je demande une attestation.", received.get("contenu"));

        // Back must leave the success dialog open; only its confirm button closes it, after which
        // all four fields must be empty.
        done.onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertTrue("Back closed the dialog without enabling the send button", done.isShowing());
        done.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        for (int field : FIELDS) assertEquals("", text(form, field));
    }

    @Test
    public void emptyFieldsAreFlaggedAndAFailedSendShowsAnErrorAndKeepsTheText() {
        login("amukendi", "secret1");
        Activity_Contact_us form = Robolectric.buildActivity(Activity_Contact_us.class).setup().get();
        // All four values are empty, so each field must carry the required-field error.
        send(form, "", "", "", "");
        for (int field : FIELDS) {
            assertEquals("Ce champ est obligatoire", String.valueOf(((EditText) form.findViewById(field)).getError()));
        }

        // Stopping the server makes the next POST fail, which must give an error alert and leave
        // the typed text in place.
        server.stop();
        send(form, "0810000001", "alda@example.org", "Attestation", "Je demande une attestation.");
        SweetAlertDialog failed = waitForAlert();
        assertEquals(SweetAlertDialog.ERROR_TYPE, failed.getAlertType());
        failed.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertEquals("0810000001", text(form, R.id.edt_phone));
        assertEquals("Je demande une attestation.", text(form, R.id.edit_txt));
    }

    private static void send(Activity form, String... values) {
        // values must hold at least FIELDS.length entries.
        for (int i = 0; i < FIELDS.length; i++) ((EditText) form.findViewById(FIELDS[i])).setText(values[i]);
        form.findViewById(R.id.BtAdd).performClick();
    }

    private static String text(Activity form, int field) {
        return ((EditText) form.findViewById(field)).getText().toString();
    }
}
