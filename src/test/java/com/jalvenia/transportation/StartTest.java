package com.jalvenia.transportation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest extends HostedTest {

    @Test
    public void startsToTheMainScreenWithItsTabsMenuAndTour() throws Exception {
        host.launch();

        assertTrue(host.activity() instanceof BusScheduleActivity);
        String screen = host.screenText();
        assertTrue(screen, screen.contains("SF Bus Times\nRoutes\nFavorites\n"));
        assertTrue(screen, screen.contains("[menu] Settings"));
        assertTrue(screen, screen.contains("Welcome!"));
        // The first run fills the route tables from the servers and shows the first route's first stop.
        assertTrue(screen, screen.contains("Route\nHarbor Line\nDirection\n"));
        assertEquals("sf-muni", host.activity().getString(com.jalvenia.transportation.sfmuni.R.string.agency));
    }
}
