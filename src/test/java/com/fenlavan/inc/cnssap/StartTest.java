/*
 * Checks the start screen. A first launch must write the default server address, port and
 * reference timestamp to preferences. The next button must open login and finish the start screen.
 * Values already saved must not be overwritten.
 */
package com.fenlavan.inc.cnssap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenlavan.inc.cnssap.Activities.Activity_Demarrage;
import com.fenlavan.inc.cnssap.Activities.Activity_Login;
import com.fenlavan.inc.cnssap.Memory.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 1: the start screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstLaunchSeedsSettingsAndNextOpensLogin() {
        Activity_Demarrage activity = Robolectric.buildActivity(Activity_Demarrage.class).setup().get();
        assertEquals("203.0.113.10", Preferences.get("CONFIG_IP"));
        assertEquals("8080", Preferences.get("CONFIG_PORT"));
        assertEquals("2000-03-30 12:05:08.347075", Preferences.get("TIME_STAMP_REF"));

        // Finishing means Back from the login screen cannot return to the start screen.
        activity.findViewById(R.id.BtNext).performClick();
        AppTestBase.assertStarted(activity, Activity_Login.class);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void storedSettingsAreKept() {
        Preferences.save("CONFIG_IP", "127.0.0.1");
        Preferences.save("CONFIG_PORT", "9000");
        Robolectric.buildActivity(Activity_Demarrage.class).setup();
        assertEquals("127.0.0.1", Preferences.get("CONFIG_IP"));
        assertEquals("9000", Preferences.get("CONFIG_PORT"));
    }
}
