/*
 * Drives the complaint list and complaint form activities under Robolectric. It checks the list's
 * empty-state fragment and the rows read back from ReclamationDao. It also checks the form's field
 * validation and what a submission leaves behind: the fields posted through `server`, the stored
 * row, and an acknowledgement mail. That mail is caught by a GreenMail SMTP listener on loopback.
 * Every test gets a fresh listener, bound before it and stopped after it. The helpers send, error
 * and onlyRowSubject fill and read views by id, and onlyRowSubject also idles the main looper and
 * requires exactly one row.
 */
package com.fenlavan.inc.cnssap;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.fenlavan.inc.cnssap.Activities.Activity_List_Reclamation;
import com.fenlavan.inc.cnssap.Activities.Activity_Reclamtion;
import com.fenlavan.inc.cnssap.Dao.ReclamationDao;
import com.fenlavan.inc.cnssap.Entites.EReclamation;
import com.fenlavan.inc.cnssap.Fragments.Frag_Empty_Reclamation;
import com.fenlavan.inc.cnssap.Memory.Constant;
import com.fenlavan.inc.cnssap.Memory.Preferences;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.util.Map;

import jakarta.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Jobs 11 and 12: the complaints list and a new complaint. */
public class ReclamationTest extends AppTestBase {

    /**
     * Recreated for each test by startMail, so messages received in one test never show up in the
     * next.
     */
    private GreenMail mail;

    @Before
    public void startMail() {
        mail = new GreenMail(new ServerSetup(Constant.SMTP_PORT, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        mail.start();
    }

    @After
    public void stopMail() {
        // Stopping releases the port so the next test's startMail can bind it again.
        mail.stop();
    }

    @Test
    public void listShowsEmptyStateThenStoredComplaints() {
        // setup runs create, start and resume, and idling then lets any posted fragment
        // transaction commit before the container is inspected.
        ActivityController<Activity_List_Reclamation> list = Robolectric.buildActivity(Activity_List_Reclamation.class).setup();
        shadowOf(getMainLooper()).idle();
        assertTrue(list.get().getSupportFragmentManager().findFragmentById(R.id.ConteneurBase) instanceof Frag_Empty_Reclamation);

        EReclamation stored = new EReclamation();
        stored.setObjet("Cotisation");
        stored.setContenue("Mois de janvier absent");
        ReclamationDao.create(stored);
        // Pausing and resuming the same activity is what the test relies on to make the list pick
        // up a row stored while it was open.
        list.pause().resume();
        assertEquals("Cotisation", onlyRowSubject(list.get()));

        // The floating button must start the complaint form; assertStarted checks the started
        // intent's target and returns it.
        list.get().findViewById(R.id.BtFlotNew).performClick();
        assertStarted(list.get(), Activity_Reclamtion.class);
    }

    @Test
    public void newComplaintIsSentStoredListedAndAcknowledgedByMail() throws Exception {
        // The test expects the dir_paie posted later, DP1001, to come from this login.
        login("amukendi", "secret1");
        ActivityController<Activity_List_Reclamation> list = Robolectric.buildActivity(Activity_List_Reclamation.class).setup();
        list.get().findViewById(R.id.BtFlotNew).performClick();
        Intent next = assertStarted(list.get(), Activity_Reclamtion.class);
        // The list is paused and stopped, as when the form covers it, so that resuming it later
        // exercises its refresh.
        list.pause().stop();

        // Building the form from the captured intent hands it whatever extras the list put in.
        Activity_Reclamtion form = Robolectric.buildActivity(Activity_Reclamtion.class, next).setup().get();
        ((Spinner) form.findViewById(R.id.spinner_objet)).setSelection(2);
        send(form, "alda@example.org", "Pension de mars non versée");
        SweetAlertDialog done = waitForAlert();
        assertEquals(SweetAlertDialog.SUCCESS_TYPE, done.getAlertType());
        // The posted form fields come back as a name-to-value map, first complaint first.
        Map<String, String> received = server.reclamations().get(0);
        assertEquals("DP1001", received.get("dir_paie"));
        assertEquals("Prestation", received.get("objet"));
        assertEquals("alda@example.org", received.get("email"));
        assertEquals("Pension de mars non versée", received.get("contenu"));

        // Back must not close the success dialog: the test expects the complaint to be stored and
        // the acknowledgement sent only on confirm, so a dialog lost to Back would lose both.
        done.onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertTrue("Back closed the dialog before the claim was saved", done.isShowing());
        done.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertEquals("Pension de mars non versée", ReclamationDao.getAll().get(0).getContenue());
        // The mail may arrive after the click returns, so the test waits up to 15000 ms for at
        // least one message instead of checking at once.
        assertTrue(mail.waitForIncomingEmail(15000, 1));
        MimeMessage ack = mail.getReceivedMessages()[0];
        assertEquals("Accusé de réception de la réclamation", ack.getSubject());
        assertEquals("alda@example.org", ack.getAllRecipients()[0].toString());

        // Restarting the stopped list must now show the new complaint with its subject.
        list.start().resume();
        assertEquals("Prestation", onlyRowSubject(list.get()));
    }

    @Test
    public void formRequiresFieldsAndAValidEmail() {
        Activity_Reclamtion form = Robolectric.buildActivity(Activity_Reclamtion.class).setup().get();
        // With both fields empty, each EditText must get the required-field error.
        send(form, "", "");
        assertEquals("Ce champ est obligatoire", error(form, R.id.edit_email));
        assertEquals("Ce champ est obligatoire", error(form, R.id.edit_txt));

        // A text without @ passes the required check but fails the format check. Idling afterwards
        // gives any stray request a chance to run before the test asserts that nothing was posted.
        send(form, "alda.example.org", "Pension non versée");
        assertEquals("Format e-mail invalide", error(form, R.id.edit_email));
        shadowOf(getMainLooper()).idle();
        assertTrue(server.reclamations().isEmpty());
    }

    @Test
    public void refusedComplaintShowsErrorStoresNothingAndKeepsTheTextToRetry() throws Exception {
        // DP9999 is expected to be an unknown payroll directory, so the post is refused.
        Preferences.save("DIR_PAIE", "DP9999");
        Activity_Reclamtion form = Robolectric.buildActivity(Activity_Reclamtion.class).setup().get();
        send(form, "alda@example.org", "Pension non versée");
        SweetAlertDialog refused = waitForAlert();
        assertEquals(SweetAlertDialog.ERROR_TYPE, refused.getAlertType());
        // After the error is dismissed, both fields must keep their text so the user can retry,
        // and neither a stored row nor a mail may result.
        refused.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertEquals("alda@example.org", ((EditText) form.findViewById(R.id.edit_email)).getText().toString());
        assertEquals("Pension non versée", ((EditText) form.findViewById(R.id.edit_txt)).getText().toString());
        assertEquals(0, ReclamationDao.count());
        assertEquals(0, mail.getReceivedMessages().length);
    }

    /**
     * Fills both fields and presses add; callers idle or wait themselves, since the outcome can
     * come after the click returns.
     */
    private static void send(Activity form, String email, String text) {
        ((EditText) form.findViewById(R.id.edit_email)).setText(email);
        ((EditText) form.findViewById(R.id.edit_txt)).setText(text);
        form.findViewById(R.id.BtAdd).performClick();
    }

    /**
     * Returns the field's error as a plain String, or null when none is set, so assertEquals can
     * compare it with literals.
     */
    private static String error(Activity form, int field) {
        CharSequence error = ((EditText) form.findViewById(field)).getError();
        return error == null ? null : error.toString();
    }

    /**
     * Idles so adapter updates land, then fails unless exactly one item is present;
     * findViewHolderForAdapterPosition gives null if row 0 is not laid out, which would throw on
     * the next line.
     */
    private static String onlyRowSubject(Activity list) {
        shadowOf(getMainLooper()).idle();
        RecyclerView recycler = list.findViewById(R.id.recycler_reclamation);
        assertEquals(1, recycler.getAdapter().getItemCount());
        RecyclerView.ViewHolder row = recycler.findViewHolderForAdapterPosition(0);
        return ((TextView) row.itemView.findViewById(R.id.txt_objet)).getText().toString();
    }
}
