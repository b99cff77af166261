/*
 * Builds the home screen after a login and checks that each of its buttons starts the matching
 * member screen. It also checks that logging out starts the login screen, finishes home and clears
 * the session while keeping the server address.
 */
package com.fenlavan.inc.cnssap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenlavan.inc.cnssap.Activities.Activity_CalculCotisation;
import com.fenlavan.inc.cnssap.Activities.Activity_Contact_us;
import com.fenlavan.inc.cnssap.Activities.Activity_Detail_Cotisation;
import com.fenlavan.inc.cnssap.Activities.Activity_Home;
import com.fenlavan.inc.cnssap.Activities.Activity_List_Reclamation;
import com.fenlavan.inc.cnssap.Activities.Activity_Login;
import com.fenlavan.inc.cnssap.Activities.Activity_Profil;
import com.fenlavan.inc.cnssap.Memory.Preferences;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 5: the home screen. */
public class HomeTest extends AppTestBase {

    /**
     * Logs in first so the home screen is built with a member session.
     */
    private static Activity_Home loggedInHome() {
        login("amukendi", "secret1");
        return Robolectric.buildActivity(Activity_Home.class).setup().get();
    }

    @Test
    public void buttonsOpenTheMemberScreens() {
        Activity_Home home = loggedInHome();
        // The two arrays are parallel: the button at index i must start the screen at index i.
        int[] buttons = {R.id.BtProfil, R.id.BtCotisations, R.id.BtSimulation, R.id.BtReclamations, R.id.BtContact};
        Class<?>[] screens = {Activity_Profil.class, Activity_Detail_Cotisation.class,
                Activity_CalculCotisation.class, Activity_List_Reclamation.class, Activity_Contact_us.class};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            assertStarted(home, screens[i]);
        }
    }

    @Test
    public void logoutClearsTheSessionAndReturnsToLogin() {
        Activity_Home home = loggedInHome();
        home.findViewById(R.id.BtLogout).performClick();

        assertStarted(home, Activity_Login.class);
        assertTrue(home.isFinishing());
        // The member's keys are removed, while CONFIG_IP and CONFIG_PORT stay and still point at
        // the local test server's address and port.
        assertNull(Preferences.get("USER_NAME"));
        assertNull(Preferences.get("DIR_PAIE"));
        assertEquals("127.0.0.1", Preferences.get("CONFIG_IP"));
        assertEquals(String.valueOf(server.port()), Preferences.get("CONFIG_PORT"));
    }
}
