/*
 * Drives the contributions screen through Robolectric against the test server and local table that
 * AppTestBase provides. The tests cover the first load, per-member filtering, the error alerts,
 * the date-range search and the shared PDF statement. Most tests log in and call open() to build
 * the screen and wait for rows or an error alert. They then read the list size through rows() and
 * the total labels through assertTotals(). Expected totals are rebuilt with fc() so they match the
 * screen's number formatting, and the statement tests go from the share menu item to sharedPdf(),
 * which finds the chooser intent, and pdfText(), which extracts the file's text.
 */
package com.fenlavan.inc.cnssap;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.fenlavan.inc.cnssap.Activities.Activity_Detail_Cotisation;
import com.fenlavan.inc.cnssap.Dao.CotisationDao;
import com.fenlavan.inc.cnssap.Entites.ECotisation;
import com.fenlavan.inc.cnssap.Memory.Preferences;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import java.io.File;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 6, 7 and 8: the member's contributions, their search and their statement. */
public class CotisationsTest extends AppTestBase {

    @Test
    public void firstOpeningLoadsFromServerLaterOnesFromLocalTable() {
        login("amukendi", "secret1");
        ActivityController<Activity_Detail_Cotisation> first = Robolectric.buildActivity(Activity_Detail_Cotisation.class).setup();
        // With an empty local table the rows come from the server, so the check waits for all 5
        // before reading the DAO count.
        waitFor(() -> rows(first.get()) == 5);
        assertEquals(5, CotisationDao.count());
        assertTotals(first.get(), 1250000, 5);
        first.pause().stop().destroy();

        // Stopping the server means the second opening can only succeed from the 5 rows stored by
        // the first, and no error alert may appear.
        server.stop();
        Activity again = open();
        assertEquals(5, rows(again));
        assertTotals(again, 1250000, 5);
        assertFalse(ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
    }

    @Test
    public void anotherMemberSeesOnlyTheirOwnContributions() {
        login("amukendi", "secret1");
        assertEquals(5, rows(open()));
        login("bilunga", "secret2");
        Activity screen = open();
        assertEquals(2, rows(screen));
        assertTotals(screen, 960000, 2);
    }

    @Test
    public void noRowsOrServerErrorShowErrorAndNothingToShare() {
        login("ctshala", "secret3");
        Activity screen = open();
        assertEquals("Désolé ! Vous n'avez pas encore contribué au sein de l'institution CNSSAP pour l'instant. Merci", alert());
        // Sharing with no rows gives its own alert and writes no statement file.
        shadowOf(screen).clickMenuItem(R.id.act_sharing);
        assertEquals("Désolé ! Vous ne pouvez pas partager car il vous avez aucune cotisation pour l'instant. Merci", alert());
        assertFalse(statement().exists());

        // With DIR_PAIE changed and the table still empty, this opening asks the server again and
        // must end in the load-failure alert.
        Preferences.save("DIR_PAIE", "DP9999");
        open();
        assertEquals("Désolé ! L'application n'a pas pu chargé vos cotisations. Merci", alert());

        server.stop();
        Activity failed = open();
        assertEquals("Désolé ! L'application n'a pas pu chargé vos cotisations. Merci", alert());
        // Confirming the load-failure alert finishes the screen.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertTrue(failed.isFinishing());
    }

    @Test
    public void searchListsStoredRowsInRangeAndCleanRestoresAll() {
        login("amukendi", "secret1");
        Activity screen = open();
        // Months are zero-based as in Calendar, so (2023, 10, 1) is 1 November 2023, shown as "Le
        // 01 / 11 / 2023"; the range ends on 1 January 2024.
        pick(screen, R.id.txt_date_debut, 2023, 10, 1);
        pick(screen, R.id.txt_date_end, 2024, 0, 1);
        assertEquals("Le 01 / 11 / 2023", text(screen, R.id.txt_date_debut));
        screen.findViewById(R.id.BtFind).performClick();
        // Three stored rows fall in that range, summing to 750,000.
        assertEquals(3, rows(screen));
        assertTotals(screen, 750000, 3);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.BtCleanSearch).getVisibility());

        // Clearing the search brings back all 5 rows and hides the clear button again.
        screen.findViewById(R.id.BtCleanSearch).performClick();
        assertEquals(5, rows(screen));
        assertTotals(screen, 1250000, 5);
        assertEquals(View.GONE, screen.findViewById(R.id.BtCleanSearch).getVisibility());
    }

    @Test
    public void searchRefusesMissingReversedAndEmptyRanges() {
        login("amukendi", "secret1");
        Activity screen = open();
        // Pressing search before any date is picked must give the missing-date alert.
        screen.findViewById(R.id.BtFind).performClick();
        assertEquals("Désolé ! Vous n'avez pas sélectionné une date. Merci", alert());

        // 1 February 2024 to 1 October 2023 is a reversed range.
        pick(screen, R.id.txt_date_debut, 2024, 1, 1);
        pick(screen, R.id.txt_date_end, 2023, 9, 1);
        screen.findViewById(R.id.BtFind).performClick();
        assertEquals("Désolé ! La date de fin doit être supérieure à la date début. Merci", alert());

        // All of 2022 holds no row, so the alert is shown and the list keeps its 5 rows.
        pick(screen, R.id.txt_date_debut, 2022, 0, 1);
        pick(screen, R.id.txt_date_end, 2022, 11, 31);
        screen.findViewById(R.id.BtFind).performClick();
        assertEquals("Désolé ! Vous n'avez aucune cotisation pour cette période signalée. Merci", alert());
        assertEquals(5, rows(screen));
    }

    @Test
    public void statementPdfHasEveryRowAndTheTotalsShownAfterTheServerLoad() throws Exception {
        login("amukendi", "secret1");
        Activity screen = open();
        shadowOf(screen).clickMenuItem(R.id.act_sharing);
        // Idles the main looper so the work queued by the share action has run before the file and
        // chooser are checked.
        shadowOf(getMainLooper()).idle();

        String pdf = pdfText(sharedPdf(screen, statement()));
        // The statement is written under the app cache, not in external storage.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "mypdf").exists());
        // Splitting with limit -1 keeps trailing empty pieces, so pieces minus one counts the
        // amount: "a22.500,00b22.500,00" gives 3 pieces and 2 hits; 5 are expected, one per row.
        assertEquals(5, pdf.split("22\\.500,00", -1).length - 1);
        // Whitespace is collapsed because extracted PDF text may break or pad the line.
        assertTrue(pdf.replaceAll("\\s+", " ").contains("Nombre de mensualité : 4 mois"));
        // Each total label shown on screen must have its amount in the PDF, and a failure reports
        // the label text.
        for (int id : new int[]{R.id.txt_total_salaire, R.id.txt_total_quota_etat, R.id.txt_total_quota_agent}) {
            assertTrue(text(screen, id), pdf.contains(amount(text(screen, id))));
        }
    }

    @Test
    public void failedStatementHidesTheProgressAndSaysSo() {
        // Only one local row exists and there is no login, so open() returns without waiting on
        // the server and the share must end in the failure alert.
        store("250.000,00");
        Activity screen = open();
        shadowOf(screen).clickMenuItem(R.id.act_sharing);
        assertEquals("Désolé ! Le relevé de vos cotisations n'a pas pu être partagé. Merci", alert());
        // No progress dialog may be left showing after the failure.
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    @Test
    public void totalsReadSalariesWithDecimals() {
        // 250.000,00 + 1.234,50 = 251,234.50, so the sum must keep the decimals; the 2 rows give 2
        // months.
        store("250.000,00");
        store("1.234,50");
        Activity screen = open();
        assertEquals("Total salaire : " + fc(251234.5), text(screen, R.id.txt_total_salaire));
        assertEquals("Total mois : 2", text(screen, R.id.txt_total_mois));
    }

    /** Opens the screen; with an empty local table, waits for the server's rows or an error. */
    private static Activity open() {
        // The dialog showing before the build is kept so that an older alert does not end the
        // wait.
        Dialog before = ShadowDialog.getLatestDialog();
        Activity screen = Robolectric.buildActivity(Activity_Detail_Cotisation.class).setup().get();
        waitFor(() -> rows(screen) > 0
                || ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        return screen;
    }

    /**
     * Writes one row straight into the local table with the given salary text and a fixed month
     * and year, so a test can skip the server.
     */
    private static void store(String salary) {
        ECotisation row = new ECotisation();
        row.setSalaire(salary);
        row.setYear("2023");
        row.setMonth("Octobre");
        CotisationDao.create(row);
    }

    /**
     * Opens the date picker behind the given field, sets the date and confirms it. The month is
     * zero-based, and the looper is idled so the chosen date is shown before the caller reads it.
     */
    static void pick(Activity screen, int id, int year, int month, int day) {
        screen.findViewById(id).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * The place where the screen is expected to write the statement: a mypdf folder in the app
     * cache.
     */
    private static File statement() {
        return new File(RuntimeEnvironment.getApplication().getCacheDir(), "mypdf/Cotisations CNSSAP.pdf");
    }

    /** Checks that a share chooser for the app's own PDF file was started, and returns the file. */
    static File sharedPdf(Activity screen, File file) {
        Intent next;
        // Skips any other started activities; running out of started intents before a chooser
        // fails the test.
        do {
            next = shadowOf(screen).getNextStartedActivity();
            assertTrue("no chooser started", next != null);
        } while (!Intent.ACTION_CHOOSER.equals(next.getAction()));
        // The chooser wraps the real SEND intent, which must carry the PDF type, a FileProvider
        // URI for the file under this authority and a read grant.
        Intent send = next.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/pdf", send.getType());
        assertEquals(FileProvider.getUriForFile(screen, "com.example.android.fileprovider", file), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        return file;
    }

    /**
     * Idles the main looper, then requires the latest dialog to be a showing SweetAlertDialog of
     * error type, and returns its message.
     */
    static String alert() {
        shadowOf(getMainLooper()).idle();
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(SweetAlertDialog.ERROR_TYPE, dialog.getAlertType());
        return ((TextView) dialog.findViewById(cn.pedant.SweetAlert.R.id.content_text)).getText().toString();
    }

    /**
     * Reads every page with iText, whose page numbers start at 1, and joins the page texts with
     * newlines.
     */
    static String pdfText(File file) throws Exception {
        PdfReader reader = new PdfReader(file.getPath());
        StringBuilder text = new StringBuilder();
        for (int page = 1; page <= reader.getNumberOfPages(); page++) {
            text.append(PdfTextExtractor.getTextFromPage(reader, page)).append('\n');
        }
        reader.close();
        return text.toString();
    }

    /**
     * Checks the total labels for a salary sum and a month count; the two shares are 6% and 3% of
     * the sum, e.g. 1,250,000 gives 75,000 and 37,500.
     */
    private static void assertTotals(Activity screen, double salary, int months) {
        assertEquals("Total salaire : " + fc(salary), text(screen, R.id.txt_total_salaire));
        assertEquals("Total quote-part Etat : " + fc(salary * 6 / 100), text(screen, R.id.txt_total_quota_agent));
        assertEquals("Total quote-part Agent : " + fc(salary * 3 / 100), text(screen, R.id.txt_total_quota_etat));
        assertEquals("Total mois : " + months, text(screen, R.id.txt_total_mois));
    }

    /**
     * The Italian currency format gives dot-grouped thousands and two decimals after a comma, e.g.
     * 1.250.000,00; the euro sign is then dropped and Fc appended.
     */
    private static String fc(double value) {
        return NumberFormat.getCurrencyInstance(Locale.ITALY).format(value).replace("€", "") + " Fc";
    }

    /**
     * Returns the first run that starts with a digit and holds only digits, dots and commas, e.g.
     * "1.250.000,00" from "Total salaire : 1.250.000,00 Fc"; the shown text becomes the failure
     * message.
     */
    private static String amount(String shown) {
        Matcher m = Pattern.compile("[0-9][0-9.,]*").matcher(shown);
        assertTrue(shown, m.find());
        return m.group();
    }

    /**
     * Counts the adapter's items, or returns 0 when the list view is absent.
     */
    private static int rows(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.detail_recyclerview);
        return list == null ? 0 : list.getAdapter().getItemCount();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
