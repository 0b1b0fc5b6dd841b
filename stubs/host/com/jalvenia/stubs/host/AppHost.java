/*
 * The start: runs the app as Android would on the Robolectric host (see Host), after starting the stand-in
 * transit servers. It creates the Application and the manifest's launcher activity, then performs the steps of
 * the system property "steps" (separated by ';', see Host), printing the texts on the screen after each and
 * writing a PNG of the window under target/screens/. It is the host, not a test.
 */
package com.jalvenia.stubs.host;

import com.jalvenia.stubs.transit.TransitStubServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h760dp-xhdpi")
public class AppHost {

    public static void main(String[] args) {
        TransitStubServer.ensureStarted();
        Result result = new JUnitCore().run(Request.method(AppHost.class, "run"));
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        TransitStubServer.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Host host = new Host().launch();
        host.report("start");
        for (String step : System.getProperty("steps", "").split(";")) {
            step = step.trim();
            if (!step.isEmpty() && host.activity() != null) {
                System.out.println("> " + step);
                host.perform(step);
                host.report(step);
            }
        }
    }
}
