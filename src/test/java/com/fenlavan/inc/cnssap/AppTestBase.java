package com.fenlavan.inc.cnssap;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.core.content.FileProvider;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.fenlavan.inc.cnssap.Activities.Activity_Home;
import com.fenlavan.inc.cnssap.Activities.Activity_Login;
import com.fenlavan.inc.cnssap.Memory.Preferences;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import fund.FundServer;

/**
 * Starts the fund server stand-in on a free port of 127.0.0.1 and points the app's server
 * settings at it, as a user would before the first launch.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected FundServer server;

    @Before
    public void startServer() throws Exception {
        serve(new File("stubs/server/seed.json"));
    }

    /** Starts the stand-in with this seed and points the app's server settings at it. */
    protected void serve(File seed) throws Exception {
        server = new FundServer(0, seed);
        server.start();
        Preferences.save("CONFIG_IP", "127.0.0.1");
        Preferences.save("CONFIG_PORT", String.valueOf(server.port()));
    }

    /** Robolectric gives each test new app folders; FileProvider would keep the first test's. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (network replies arrive on it). */
    protected static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(getMainLooper()).idle();
    }

    /** Logs in from the login screen, online the first time; returns the login activity. */
    protected static Activity_Login login(String pseudo, String password) {
        Activity_Login activity = Robolectric.buildActivity(Activity_Login.class).setup().get();
        ((EditText) activity.findViewById(R.id.edtUserName)).setText(pseudo);
        ((EditText) activity.findViewById(R.id.edtPassword)).setText(password);
        activity.findViewById(R.id.btnLogin).performClick();
        waitFor(activity::isFinishing);
        assertStarted(activity, Activity_Home.class);
        return activity;
    }

    /** Waits for the SweetAlert dialog that a server reply opens. */
    protected static SweetAlertDialog waitForAlert() {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    protected static Intent assertStarted(Activity from, Class<?> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }
}
