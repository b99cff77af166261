package com.fenlavan.inc.cnssap.start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the app (mvn -q -Pstart test): runs StartApp through JUnit, since Robolectric, the app's
 * host, needs its runner. args[0] is the port of the fund server stand-in on 127.0.0.1.
 */
public final class StartMain {
    private StartMain() { }

    public static void main(String[] args) {
        System.setProperty("fund.port", args.length > 0 ? args[0] : "8080");
        Result result = new JUnitCore().run(StartApp.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
