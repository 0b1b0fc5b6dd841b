// Stands in for the Google Maps SDK (com.google.android.gms:play-services-maps): the map as an androidx Fragment.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/** Shows a plain GoogleMap and hands it to getMapAsync callbacks on the main thread once its view exists. */
public class SupportMapFragment extends Fragment {

    private static final String ARG_MAP_TYPE = "MapOptions.mapType";
    private static final String ARG_CAMERA = "MapOptions.camera";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> waiting = new ArrayList<>();
    private GoogleMap map;

    public static SupportMapFragment newInstance() {
        return new SupportMapFragment();
    }

    public static SupportMapFragment newInstance(GoogleMapOptions options) {
        SupportMapFragment fragment = new SupportMapFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_MAP_TYPE, options.getMapType());
        CameraPosition camera = options.getCamera();
        if (camera != null) {
            args.putDoubleArray(ARG_CAMERA, new double[]{camera.target.latitude, camera.target.longitude,
                    camera.zoom, camera.tilt, camera.bearing});
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * No main-thread check here, while the library's getMapAsync throws IllegalStateException when
     * called off the main thread.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        waiting.add(callback);
        if (map != null) {
            deliver();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GoogleMapOptions options = new GoogleMapOptions();
        Bundle args = getArguments();
        if (args != null) {
            options.mapType(args.getInt(ARG_MAP_TYPE, GoogleMap.MAP_TYPE_NORMAL));
            double[] camera = args.getDoubleArray(ARG_CAMERA);
            if (camera != null) {
                options.camera(new CameraPosition(new LatLng(camera[0], camera[1]),
                        (float) camera[2], (float) camera[3], (float) camera[4]));
            }
        }
        map = new GoogleMap(requireContext(), options);
        return map.getView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        deliver();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        map = null;
    }

    private void deliver() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (map == null) {
                    return;
                }
                List<OnMapReadyCallback> callbacks = new ArrayList<>(waiting);
                waiting.clear();
                for (OnMapReadyCallback callback : callbacks) {
                    callback.onMapReady(map);
                }
            }
        });
    }
}
