/*
 * Exercises the pension simulation screen under Robolectric. Each case picks a grade, enters dates
 * and salary through helpers shared with CotisationsTest and presses calculate. The result dialog
 * fragment tagged show is then read for its detail text and shared as a PDF whose extracted text
 * is checked. Other cases cover a result restored from saved state after its static fields are
 * cleared, the fixed grade that hides dates and salary, the validation messages, and the
 * career-length line in the PDF. Most cases log in first through open.
 */
package com.fenlavan.inc.cnssap;

import static android.os.Looper.getMainLooper;
import static com.fenlavan.inc.cnssap.CotisationsTest.alert;
import static com.fenlavan.inc.cnssap.CotisationsTest.pdfText;
import static com.fenlavan.inc.cnssap.CotisationsTest.pick;
import static com.fenlavan.inc.cnssap.CotisationsTest.sharedPdf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenlavan.inc.cnssap.Activities.Activity_CalculCotisation;
import com.fenlavan.inc.cnssap.Fragments.FragShowResult;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Jobs 9 and 10: the pension simulation, its result dialog and its PDF. */
public class SimulationTest extends AppTestBase {

    /**
     * Text the PDF is expected to carry only for careers counted up to 25 years; the first test
     * checks it is absent.
     */
    private static final String NOTE = "NB: Pour toute simulation";

    @Test
    public void gradeSalaryAndDatesGiveThePensionAndItsPdf() throws Exception {
        Activity_CalculCotisation screen = open();
        grade(screen, 6);
        FragShowResult result = simulate(screen, new int[]{1994, 0, 1}, new int[]{2023, 11, 25}, "500000");
        // The detail text doubles as the assertion message, so a failure shows what was actually
        // computed.
        assertTrue(detail(result), detail(result).contains("199.500,000"));

        String pdf = share(screen, result);
        assertTrue(pdf.contains("199.500,000"));
        assertFalse(pdf.contains(NOTE));
        // Sharing is expected to dismiss the result dialog, leaving no fragment tagged show.
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("show"));
    }

    @Test
    public void resultRestoredAfterTheProcessIsKilledStillShowsAndSharesItsValues() throws Exception {
        login("amukendi", "secret1");
        ActivityController<Activity_CalculCotisation> before = Robolectric.buildActivity(Activity_CalculCotisation.class).setup();
        grade(before.get(), 6);
        simulate(before.get(), new int[]{1994, 0, 1}, new int[]{2023, 11, 25}, "500000");
        Bundle state = new Bundle();
        // State is saved before the activity is torn down, as Android does before killing a
        // background process.
        before.saveInstanceState(state).pause().stop().destroy();
        // A new process starts with the static fields empty.
        for (String name : new String[]{"m_identite", "m_entete", "m_info", "m_value"}) {
            // With these four statics nulled, the restored fragment can only show the values if it
            // kept them in the Bundle. A renamed field makes getDeclaredField throw, which fails
            // the test.
            Field field = FragShowResult.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }

        // setup(state) recreates the activity from the Bundle, which must bring back the show
        // fragment without another calculation.
        Activity_CalculCotisation screen = Robolectric.buildActivity(Activity_CalculCotisation.class).setup(state).get();
        FragShowResult result = (FragShowResult) screen.getSupportFragmentManager().findFragmentByTag("show");
        assertTrue(detail(result), detail(result).contains("199.500,000"));
        assertTrue(share(screen, result).contains("199.500,000"));
    }

    @Test
    public void careersUnderTwentyFiveYearsCountTwentyFiveWithTheNote() throws Exception {
        Activity_CalculCotisation screen = open();
        grade(screen, 0);
        // A ten-year career under grade index 0 is expected to be counted as 25 years, with the
        // note added to the PDF.
        FragShowResult result = simulate(screen, new int[]{2014, 0, 1}, new int[]{2024, 0, 1}, "500000");
        assertTrue(detail(result), detail(result).contains("166.250,000"));
        assertTrue(share(screen, result).contains(NOTE));
    }

    @Test
    public void fixedGradeNeedsNeitherDatesNorSalaryAndOkCloses() {
        Activity_CalculCotisation screen = open();
        grade(screen, 11);
        // Index 11 must be this grade, whose fixed amount hides the salary field and both date
        // rows.
        assertEquals("Secrétaire Général Emérite", ((Spinner) screen.findViewById(R.id.spinner_grade)).getSelectedItem());
        for (int id : new int[]{R.id.contenaire_salaire, R.id.relative1calend, R.id.relative1DateRetarite}) {
            assertEquals(View.GONE, screen.findViewById(id).getVisibility());
        }
        // Calculating at once, with no dates or salary entered, must still produce a result.
        FragShowResult result = calculate(screen);
        assertTrue(detail(result), detail(result).contains("1.406.290,000"));

        result.getView().findViewById(R.id.BtOk).performClick();
        shadowOf(getMainLooper()).idle();
        // OK removes the fragment once the looper runs the pending transaction.
        assertFalse(result.isAdded());
    }

    @Test
    public void refusesMissingDatesReversedDatesAndEmptySalary() {
        Activity_CalculCotisation screen = open();
        grade(screen, 0);
        // Each later click has one more field filled in, so the messages come in validation order:
        // admission date, retirement date, date order, then salary.
        screen.findViewById(R.id.BtCalcul).performClick();
        assertEquals("Vous devez sélectionner la date d’admission sous statut. Merci", alert());

        pick(screen, R.id.bt_date_admi, 2000, 0, 1);
        screen.findViewById(R.id.BtCalcul).performClick();
        assertEquals("Vous devez sélectionner la date de mise à la retraite. Merci", alert());

        // A retirement date before the admission date is refused with the ordering message.
        pick(screen, R.id.bt_date_retraite, 1999, 11, 31);
        screen.findViewById(R.id.BtCalcul).performClick();
        assertEquals("Désolé ! La date de mise à la retraite doit être supérieure à la date d’admission sous statut. Merci", alert());

        pick(screen, R.id.bt_date_retraite, 2030, 0, 1);
        screen.findViewById(R.id.BtCalcul).performClick();
        // Salary is checked last and shows as an EditText error instead of an alert, and no result
        // fragment may appear.
        shadowOf(getMainLooper()).idle();
        assertEquals("Indiquez le salaire de base", ((EditText) screen.findViewById(R.id.edit_salaire)).getError().toString());
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("show"));
    }

    @Test
    public void careerLengthInThePdfCountsYearsAndMonths() throws Exception {
        Activity_CalculCotisation screen = open();
        grade(screen, 0);
        // Each call runs a new simulation and share on the same screen with a 100000 salary and
        // reads back only the career-length line.
        assertEquals("Durée carrière : 1 an", career(screen, new int[]{2023, 0, 1}, new int[]{2023, 11, 27}));
        assertEquals("Durée carrière : 7 mois", career(screen, new int[]{2023, 0, 1}, new int[]{2023, 6, 30}));
        assertEquals("Durée carrière : 30 ans 5 mois", career(screen, new int[]{1994, 0, 1}, new int[]{2023, 11, 25}));
    }

    /**
     * Logs in and builds the calculation screen through resume.
     */
    private Activity_CalculCotisation open() {
        login("amukendi", "secret1");
        return Robolectric.buildActivity(Activity_CalculCotisation.class).setup().get();
    }

    /**
     * Idling lets the spinner's selection callback run, so the screen can show or hide fields for
     * the grade before anything else is entered.
     */
    private static void grade(Activity_CalculCotisation screen, int index) {
        ((Spinner) screen.findViewById(R.id.spinner_grade)).setSelection(index);
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Dates are {year, month, day} arrays handed to pick in that order; the salary is typed into
     * the field as given.
     */
    private static FragShowResult simulate(Activity_CalculCotisation screen, int[] admission, int[] retirement, String salary) {
        pick(screen, R.id.bt_date_admi, admission[0], admission[1], admission[2]);
        pick(screen, R.id.bt_date_retraite, retirement[0], retirement[1], retirement[2]);
        ((EditText) screen.findViewById(R.id.edit_salaire)).setText(salary);
        return calculate(screen);
    }

    /**
     * Returns null when the click produced no fragment tagged show, as when validation refuses the
     * input.
     */
    private static FragShowResult calculate(Activity_CalculCotisation screen) {
        screen.findViewById(R.id.BtCalcul).performClick();
        shadowOf(getMainLooper()).idle();
        return (FragShowResult) screen.getSupportFragmentManager().findFragmentByTag("show");
    }

    private static String detail(FragShowResult result) {
        return ((TextView) result.getView().findViewById(R.id.txt_detail)).getText().toString();
    }

    /**
     * Presses share and idles, then expects the PDF at this fixed name in the cache directory's
     * mypdf folder and returns its text. sharedPdf and pdfText come from CotisationsTest.
     */
    private static String share(Activity_CalculCotisation screen, FragShowResult result) throws Exception {
        result.getView().findViewById(R.id.Bt_sharing).performClick();
        shadowOf(getMainLooper()).idle();
        File file = new File(screen.getCacheDir(), "mypdf/Simulation pension CNSSAP.pdf");
        return pdfText(sharedPdf(screen, file));
    }

    /**
     * Whitespace in the line is collapsed so that layout gaps in the extracted PDF text compare as
     * single spaces; a PDF with no line starting Durée carrière fails with an AssertionError.
     */
    private static String career(Activity_CalculCotisation screen, int[] admission, int[] retirement) throws Exception {
        for (String line : share(screen, simulate(screen, admission, retirement, "100000")).split("\n")) {
            if (line.startsWith("Durée carrière")) {
                return line.trim().replaceAll("\\s+", " ");
            }
        }
        throw new AssertionError("no career line");
    }
}
