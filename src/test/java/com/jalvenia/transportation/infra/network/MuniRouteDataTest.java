/*
 * Starts from an empty RouteContentProvider and shows that a query answered from an empty table
 * starts RouteDataIntentService. The service's sync then fills the routes, and afterwards one
 * route's directions and stops, from the stub Muni API. The test also checks that the sync
 * notifies observers on the exact stop URI the screen listens on. rows, the cursor-to-text helper
 * that AgencyDataPathTest also uses, lives here.
 */
package com.jalvenia.transportation.infra.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import com.jalvenia.transportation.HostedTest;
import com.jalvenia.transportation.database.RouteContentProvider;
import com.jalvenia.transportation.database.RouteProviderMetaData;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** On a new install the provider fills itself from the Muni API through RouteDataIntentService. */
public class MuniRouteDataTest extends HostedTest {

    @Test
    public void emptyTablesFillFromTheMuniApi() throws Exception {
        Robolectric.setupContentProvider(RouteContentProvider.class, RouteProviderMetaData.authority);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri routes = RouteProviderMetaData.RouteTableMetaData.contentUri;
        // The directions of route 7, and below them the stops of its direction 7_1, are reached by
        // path rather than by selection.
        Uri directions = Uri.withAppendedPath(RouteProviderMetaData.DirectionTableMetaData.contentUri, "routes/7");
        Uri stops = Uri.withAppendedPath(RouteProviderMetaData.StopTableMetaData.contentUri, "directions/7_1/routes/7");

        // Each empty answer starts RouteDataIntentService; the host runs it as Android would.
        assertEquals("", rows(resolver.query(routes, null, null, null, "tag"), "tag", "title"));
        // Runs the service that the empty answer above started.
        host.settle();
        assertEquals("22 Crosstown|7 Harbor Line|K Kingsway Express", rows(resolver.query(routes, null, null, null, "tag"), "tag", "title"));

        // The screen's stop list listens on the direction's tag, so the sync must name it there.
        List<Uri> changed = new ArrayList<>();
        // The observer is registered before the directions query, so that the sync's notification
        // is caught. Because notifyForDescendants is false, only a change on exactly this URI is
        // recorded.
        resolver.registerContentObserver(stops, false, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                changed.add(uri);
            }
        });
        assertEquals("", rows(resolver.query(directions, null, null, null, null), "direction_tag"));
        // The empty directions answer starts another sync, which fills both the directions and the
        // stops.
        host.settle();
        assertEquals("7_1 Inbound to Union Depot|7_0 Outbound to Ocean Pier",
                rows(resolver.query(directions, null, null, null, null), "direction_tag", "direction_title"));
        assertTrue(changed.contains(stops));
        assertEquals("4519 Ocean Pier|4517 Harbor Rd & Bay St|4515 Market St & Park Blvd|4513 Market St & Central Ave|4511 Union Depot",
                rows(resolver.query(stops, null, null, null, null), "stop_tag", "stop_title"));
    }

    /** The rows of the cursor, the given columns joined by a space, rows by "|"; closes it. */
    public static String rows(Cursor cursor, String... columns) {
        StringBuilder out = new StringBuilder();
        // On an empty cursor moveToFirst is false and the loop never runs, so the result is "".
        for (boolean row = cursor.moveToFirst(); row; row = cursor.moveToNext()) {
            // The "|" goes only before the second and later rows.
            out.append(out.length() > 0 ? "|" : "");
            for (int i = 0; i < columns.length; i++) {
                // A missing column throws. A null value comes back from getString as null and is
                // appended as "null", as in "7 Harbor Line null".
                out.append(i > 0 ? " " : "").append(cursor.getString(cursor.getColumnIndexOrThrow(columns[i])));
            }
        }
        // The cursor is closed here, so callers must not use it afterwards.
        cursor.close();
        return out.toString();
    }
}
