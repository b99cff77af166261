/*
 * Checks that a connectivity broadcast makes the app replace its stored spots with the list from
 * the test server. Before each test one spot with status 7 is stored, so a refresh shows as that
 * row disappearing. The cases cover a normal refresh, a seed where one spot's statut is a string,
 * and a server that has been stopped.
 */
package com.fenlavan.inc.cnssap;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.fenlavan.inc.cnssap.Dao.SpotDao;
import com.fenlavan.inc.cnssap.Entites.ESpot;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 17: the spots are refreshed when the connection changes. */
public class SpotTest extends AppTestBase {

    @Before
    public void storeAnOldSpot() {
        ESpot old = new ESpot();
        old.setStatut(7);
        SpotDao.create(old);
    }

    @Test
    public void connectivityChangeReplacesTheStoredSpots() {
        connectivityChanged();
        waitFor(() -> SpotDao.count() == 3);
        // The old status 7 row must be gone, not kept alongside the three new ones.
        assertEquals(Arrays.asList(1, 1, 0), SpotDao.getAll().stream().map(ESpot::getStatut).toList());
    }

    @Test
    public void aSpotWithAWrongTypedFieldIsSkippedAndTheOthersStored() throws Exception {
        String seed = new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8);
        File bad = File.createTempFile("seed", ".json");
        bad.deleteOnExit();
        // Only the first statut 1 becomes a string, so one spot should be dropped and the other
        // two stored.
        Files.write(bad.toPath(), seed.replaceFirst("\"statut\": 1", "\"statut\": \"actif\"").getBytes(StandardCharsets.UTF_8));
        // The running server is stopped and serve is given the altered seed.
        server.stop();
        serve(bad);

        connectivityChanged();
        waitFor(() -> SpotDao.count() == 2);
        assertEquals(Arrays.asList(1, 0), SpotDao.getAll().stream().map(ESpot::getStatut).toList());
    }

    @Test
    public void failedReplyKeepsTheStoredSpots() {
        server.stop();
        connectivityChanged();
        // Nothing signals a failed refresh, so the test just waits two seconds before checking
        // that the old row survived.
        long end = System.currentTimeMillis() + 2000;
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(7, SpotDao.getAll().get(0).getStatut());
        assertEquals(1, SpotDao.count());
    }

    private static void connectivityChanged() {
        // CONNECTIVITY_ACTION is broadcast straight to the app's receivers, as a network change
        // would.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
