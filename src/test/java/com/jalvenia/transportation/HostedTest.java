package com.jalvenia.transportation;

import com.jalvenia.stubs.host.Host;
import com.jalvenia.stubs.transit.TransitStubServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Runs the app on the Robolectric host against the stand-in transit servers. */
@RunWith(RobolectricTestRunner.class)
public abstract class HostedTest {

    protected final Host host = new Host();

    @BeforeClass
    public static void startServers() {
        TransitStubServer.ensureStarted();
    }

    @After
    public void closeTheApp() throws Exception {
        host.close();
    }

    @After
    public void restoreServers() {
        TransitStubServer.setClock(null);
        TransitStubServer.ensureStarted();
    }
}
