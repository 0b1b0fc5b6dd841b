// Stands in for the Google Maps SDK (com.google.android.gms:play-services-maps): the map.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A plain map: no tiles, just a flat background on which the markers and lines the app adds are drawn,
 * projected (Web Mercator) around the camera. A tap on a marker goes to the OnMarkerClickListener, and unless
 * that consumes it the marker's info window opens and the camera centres on it. Camera moves report
 * move-started and, once settled, idle.
 */
public final class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;

    static final int TILE_SIZE = 256;
    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    /**
     * Nothing here calls it and the map has no setter for it, while the library calls onCameraMove
     * repeatedly during a move.
     */
    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnCameraMoveStartedListener {
        /**
         * Never reported by this map, which takes no pan or zoom gestures; the library reports it
         * when the user drags or pinches.
         */
        int REASON_GESTURE = 1;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Surface surface;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private CameraPosition camera;
    private CameraUpdate pendingUpdate;
    private int mapType;
    private boolean myLocationEnabled;
    private boolean idlePosted;
    private OnMarkerClickListener markerClickListener;
    private OnCameraIdleListener cameraIdleListener;
    private OnCameraMoveStartedListener cameraMoveStartedListener;

    GoogleMap(Context context, GoogleMapOptions options) {
        this.mapType = options.getMapType();
        this.camera = options.getCamera() != null ? options.getCamera()
                : CameraPosition.fromLatLngZoom(new LatLng(0, 0), MIN_ZOOM);
        this.surface = new Surface(context);
    }

    View getView() {
        return surface;
    }

    /**
     * No main-thread check in this map, while the library throws IllegalStateException when a map
     * method is called from another thread.
     */
    public Marker addMarker(MarkerOptions options) {
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("no position in marker options");
        }
        Marker marker = new Marker(options, new Marker.ChangeListener() {
            @Override
            public void onMarkerChanged(Marker changed) {
                markerChanged(changed);
            }
        });
        markers.add(marker);
        surface.sync();
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        surface.invalidate();
        return polyline;
    }

    public void moveCamera(CameraUpdate update) {
        move(update);
    }

    /** Moves at once (the plain map does not animate). */
    public void animateCamera(CameraUpdate update) {
        move(update);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    /** Kept only; the plain map draws no location dot. */
    public void setMyLocationEnabled(boolean enabled) {
        // No permission check here, while the library throws SecurityException when location
        // permission has not been granted.
        this.myLocationEnabled = enabled;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.markerClickListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        this.cameraIdleListener = listener;
    }

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        this.cameraMoveStartedListener = listener;
    }

    private void move(CameraUpdate update) {
        // Holds the latest such update until onSizeChanged, whereas the library's newLatLngBounds
        // with padding throws IllegalStateException on a map not yet laid out.
        if (update.needsSize && (surface.getWidth() == 0 || surface.getHeight() == 0)) {
            // applied once the map has a size
            pendingUpdate = update;
            return;
        }
        if (cameraMoveStartedListener != null) {
            cameraMoveStartedListener.onCameraMoveStarted(OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
        }
        // Only newLatLngBounds clamps the zoom; other updates apply their zoom as given, while the
        // library keeps it within its minimum and maximum.
        camera = update.move.apply(camera, surface.getWidth(), surface.getHeight(), density());
        surface.cameraChanged();
        postIdle();
    }

    private void postIdle() {
        if (idlePosted) {
            return;
        }
        idlePosted = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                idlePosted = false;
                if (cameraIdleListener != null) {
                    cameraIdleListener.onCameraIdle();
                }
            }
        });
    }

    private void markerChanged(Marker marker) {
        if (marker.isInfoWindowShown()) {
            for (Marker other : markers) {
                if (other != marker && other.isInfoWindowShown()) {
                    other.hideInfoWindow();
                }
            }
        }
        if (marker.isRemoved()) {
            markers.remove(marker);
        }
        surface.sync();
    }

    private void markerTapped(Marker marker) {
        if (markerClickListener != null && markerClickListener.onMarkerClick(marker)) {
            return;
        }
        if (marker.getTitle() != null) {
            marker.showInfoWindow();
        }
        animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
    }

    private float density() {
        return surface.getResources().getDisplayMetrics().density;
    }

    /** Web Mercator: the point as fractions (0..1) of the world's width and height. */
    static double[] project(LatLng point) {
        double x = (point.longitude + 180.0) / 360.0;
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(point.latitude))));
        double y = 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
        return new double[]{x, y};
    }

    static LatLng unproject(double x, double y) {
        double longitude = x * 360.0 - 180.0;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
        return new LatLng(latitude, longitude);
    }

    /** The world's width in pixels at the camera's zoom. */
    private double worldSize() {
        return TILE_SIZE * density() * Math.pow(2, camera.zoom);
    }

    /** Where the point falls on the view, in pixels. */
    private float[] toScreen(LatLng point) {
        // Tilt and bearing are left out of the projection, so markers and lines are drawn flat and
        // north-up whatever the camera holds, unlike the library.
        double world = worldSize();
        double[] p = project(point);
        double[] c = project(camera.target);
        return new float[]{(float) (surface.getWidth() / 2.0 + (p[0] - c[0]) * world),
                (float) (surface.getHeight() / 2.0 + (p[1] - c[1]) * world)};
    }

    /** The view: background and lines drawn, one child view per marker plus the open info window. */
    private final class Surface extends FrameLayout {
        private final Map<Marker, ImageView> markerViews = new LinkedHashMap<>();
        private final TextView infoWindow;
        private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();

        Surface(Context context) {
            super(context);
            setWillNotDraw(false);
            setBackgroundColor(Color.rgb(0xEC, 0xE8, 0xDF));
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setStrokeWidth(10);
            linePaint.setStrokeJoin(Paint.Join.ROUND);
            infoWindow = new TextView(context);
            infoWindow.setBackgroundColor(Color.WHITE);
            infoWindow.setTextColor(Color.BLACK);
            int pad = dp(6);
            infoWindow.setPadding(pad, pad, pad, pad);
            infoWindow.setVisibility(View.GONE);
            addView(infoWindow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }

        private int dp(float value) {
            return Math.round(value * getResources().getDisplayMetrics().density);
        }

        /** Brings the marker views in line with the markers. */
        void sync() {
            for (Map.Entry<Marker, ImageView> entry : new ArrayList<>(markerViews.entrySet())) {
                if (!markers.contains(entry.getKey())) {
                    removeView(entry.getValue());
                    markerViews.remove(entry.getKey());
                }
            }
            Marker shown = null;
            for (final Marker marker : markers) {
                ImageView view = markerViews.get(marker);
                if (view == null) {
                    view = new ImageView(getContext());
                    view.setImageDrawable(iconOf(marker));
                    view.setRotation(marker.getRotation());
                    view.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            markerTapped(marker);
                        }
                    });
                    markerViews.put(marker, view);
                    addView(view, indexOfChild(infoWindow),
                            new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                }
                view.setContentDescription(marker.getTitle());
                if (marker.isInfoWindowShown()) {
                    shown = marker;
                }
            }
            if (shown != null && shown.getTitle() != null) {
                String snippet = shown.getSnippet();
                infoWindow.setText(snippet != null ? shown.getTitle() + "\n" + snippet : shown.getTitle());
                infoWindow.setTag(shown);
                infoWindow.setVisibility(View.VISIBLE);
            } else {
                infoWindow.setTag(null);
                infoWindow.setVisibility(View.GONE);
            }
            requestLayout();
            invalidate();
        }

        private Drawable iconOf(Marker marker) {
            if (marker.getOptions().getIcon() != null) {
                return getContext().getDrawable(marker.getOptions().getIcon().getResourceId());
            }
            ShapeDrawable pin = new ShapeDrawable(new OvalShape());
            pin.getPaint().setColor(Color.rgb(0xEA, 0x43, 0x35));
            pin.setIntrinsicWidth(dp(18));
            pin.setIntrinsicHeight(dp(18));
            return pin;
        }

        void cameraChanged() {
            requestLayout();
            invalidate();
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            if (pendingUpdate != null && w > 0 && h > 0) {
                final CameraUpdate update = pendingUpdate;
                pendingUpdate = null;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        moveCamera(update);
                    }
                });
            }
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            // markers hang from their position (anchor at the bottom centre)
            for (Map.Entry<Marker, ImageView> entry : markerViews.entrySet()) {
                ImageView view = entry.getValue();
                float[] at = toScreen(entry.getKey().getPosition());
                int x = Math.round(at[0]) - view.getMeasuredWidth() / 2;
                int y = Math.round(at[1]) - view.getMeasuredHeight();
                view.layout(x, y, x + view.getMeasuredWidth(), y + view.getMeasuredHeight());
            }
            Marker shown = (Marker) infoWindow.getTag();
            if (shown != null && markerViews.containsKey(shown)) {
                View marker = markerViews.get(shown);
                int x = (marker.getLeft() + marker.getRight()) / 2 - infoWindow.getMeasuredWidth() / 2;
                int y = marker.getTop() - infoWindow.getMeasuredHeight();
                infoWindow.layout(x, y, x + infoWindow.getMeasuredWidth(), y + infoWindow.getMeasuredHeight());
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            for (Polyline polyline : polylines) {
                List<LatLng> points = polyline.getPoints();
                if (points.size() < 2) {
                    continue;
                }
                path.reset();
                for (int i = 0; i < points.size(); i++) {
                    float[] at = toScreen(points.get(i));
                    if (i == 0) {
                        path.moveTo(at[0], at[1]);
                    } else {
                        path.lineTo(at[0], at[1]);
                    }
                }
                linePaint.setColor(polyline.getColor());
                canvas.drawPath(path, linePaint);
            }
        }
    }
}
