package com.fenlavan.inc.cnssap;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.fenlavan.inc.cnssap.Dao.SpotDao;
import com.fenlavan.inc.cnssap.Entites.ESpot;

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
        assertEquals(Arrays.asList(1, 1, 0), SpotDao.getAll().stream().map(ESpot::getStatut).toList());
    }

    @Test
    public void failedReplyKeepsTheStoredSpots() {
        server.stop();
        connectivityChanged();
        long end = System.currentTimeMillis() + 2000;
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(7, SpotDao.getAll().get(0).getStatut());
        assertEquals(1, SpotDao.count());
    }

    private static void connectivityChanged() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
