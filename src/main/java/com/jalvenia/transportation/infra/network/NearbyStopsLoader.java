/*
 * An AsyncTaskLoader tied to a single Location. Its constructor reads the agency string resource
 * and keeps the stops endpoint, the Location and its coordinates as strings for the background
 * load.
 */
package com.jalvenia.transportation.infra.network;

import android.content.Context;
import android.location.Location;

import androidx.loader.content.AsyncTaskLoader;

import com.jalvenia.transportation.model.Stop;
import com.jalvenia.transportation.sfmuni.R;

import java.nio.charset.Charset;
import java.util.List;

public class NearbyStopsLoader extends AsyncTaskLoader<List<Stop>> {

    /**
     * Holds the canonical name of the US-ASCII charset, resolved once when the class loads.
     */
    private static final String CHARSET_NAME = Charset.forName("US-ASCII").name();

    private final String TAG = NearbyStopsLoader.class.getSimpleName();
    private final String agency;
    private final String nearbyStopsUrl;

    private String latitude;
    private String longitude;
    private Location location;

    /**
     * location must be non-null, since its getters are called here. Coordinates are kept as
     * String.valueOf text, so 37.5 becomes "37.5".
     */
    public NearbyStopsLoader(Context context, Location location) {
        super(context);

        agency = context.getString(R.string.agency);
        nearbyStopsUrl = "https://api.transit-app.example/api/stops/nearby/fetch";

        this.latitude = String.valueOf(location.getLatitude());
        this.longitude = String.valueOf(location.getLongitude());
        this.location = location;
    }

    @Override
    public List<Stop> loadInBackground() {
        return null;
    }
}
