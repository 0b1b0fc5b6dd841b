/*
 * Loads vehicle positions for one route on an AsyncTask background thread and passes the list to a
 * listener in onPostExecute on the main thread. For "sf-muni" it calls MuniDataManager with the
 * direction and Muni service, which only the five-argument constructor sets. Other agencies read
 * the XML feed's vehicleLocations command and parse it with VehicleLocationParser. A failed
 * download or parse returns an empty list, not null.
 */
package com.jalvenia.transportation.infra.network;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.jalvenia.transportation.infra.network.parse.VehicleLocationParser;
import com.jalvenia.transportation.model.VehicleLocation;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public class VehicleLocationLoader extends AsyncTask<Void, Void, List<VehicleLocation>> {
    /**
     * Static fields
     */
    private final static String TAG = VehicleLocationLoader.class.getSimpleName();

    /**
     * Instance fields
     */
    private String agency;
    private String routeTag;
    private String lastUpdateTime;
    /**
     * "-1" stays in place when the three-argument constructor is used.
     */
    private String direction = "-1";
    private boolean success;
    /**
     * Null unless the five-argument constructor is used.
     */
    private MuniApiService muniService;
    private VehicleLocationLoader.OnVehicleLoadFinished listener;

    /**
     * Constructors and initializers
     */
    public VehicleLocationLoader(String agency, String routeTag, String lastUpdateTime) {
        this.agency = agency;
        this.routeTag = routeTag;
        this.lastUpdateTime = lastUpdateTime;
        success = false;
    }

    /**
     * Public and Internal methods
     */
    private List<VehicleLocation> fetchVehicles(List<VehicleLocation> locations) {
        // lastUpdateTime is sent as t. Only the route tag is URL-encoded; agency and time are
        // appended as given.
        String url = "https://retro.umoiq.com/service/publicXMLFeed?command=vehicleLocations&a=" +
                this.agency + "&r=" + Uri.encode(this.routeTag) + "&t=" + this.lastUpdateTime;

        WebServiceModule webService = new WebServiceModule(URI.create(url));
        String content = webService.fetch();

        if (!"success".equals(webService.getStatus())) {
            Log.d(TAG, "Error while downloading feed");
            success = false;
            // Returns the caller's list, which is empty when called from doInBackground.
            return locations;
        }

        ByteArrayInputStream inputStream = new ByteArrayInputStream(content.getBytes());
        VehicleLocationParser parser = new VehicleLocationParser(inputStream);
        parser.parse();

        if (!"success".equals(parser.getStatus())) {
            success = false;
            return locations;
        }

        List<VehicleLocation> vehicles = parser.getVehicles();
        success = true;
        return vehicles;
    }

    @Override
    protected List<VehicleLocation> doInBackground(Void... voids) {
        List<VehicleLocation> vehicles = new ArrayList<>();
        if (this.agency.equals("sf-muni")) {
            // The three-argument constructor leaves muniService null and direction "-1" for this
            // call.
            return MuniDataManager.fetchVehicleLocations(this.routeTag, this.direction, muniService);
        } else {
            return fetchVehicles(vehicles);
        }
    }

    @Override
    protected void onPostExecute(List<VehicleLocation> locations) {
        super.onPostExecute(locations);
        // With no listener set before the task finishes, the result is dropped.
        if (listener != null) listener.onLoadFinished(locations);
    }

    /**
     * Public Static Classes and Interfaces
     */
    public interface OnVehicleLoadFinished {
        void onLoadFinished(List<VehicleLocation> locations);
    }

    public void setListener(VehicleLocationLoader.OnVehicleLoadFinished listener) {
        this.listener = listener;
    }

    /**
     * This constructor is the one that supplies what the "sf-muni" path needs.
     */
    public VehicleLocationLoader(String agency, String routeTag, String lastUpdateTime, String direction, MuniApiService muniApiService) {
        this.agency = agency;
        this.routeTag = routeTag;
        this.lastUpdateTime = lastUpdateTime;
        this.direction = direction;
        this.muniService = muniApiService;
        success = false;
    }
}
