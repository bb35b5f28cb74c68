// Stand-in for com.google.android.gms:play-services-maps (GoogleMap): the real map never calls
// onMapReady under Robolectric and its BitmapDescriptorFactory throws there. This one draws
// nothing: it keeps what the app adds (markers, polylines, tile overlays, camera, map type, UI
// switches, info window adapter and listeners), readable through the get... methods. Only the
// members the app calls, plus those getters. See README.md, stand-ins (Google Maps).
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    // zoom range of the real road map
    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;
    // the world is 256 dp wide at zoom 0
    private static final double TILE_DP = 256;

    private final SupportMapFragment fragment;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final List<TileOverlay> tileOverlays = new ArrayList<>();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), MIN_ZOOM);
    private int mapType = 1;
    private InfoWindowAdapter infoWindowAdapter;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private OnMapClickListener onMapClickListener;
    private OnMapLongClickListener onMapLongClickListener;
    private OnMarkerClickListener onMarkerClickListener;

    GoogleMap(SupportMapFragment fragment) {
        this.fragment = fragment;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        return polyline;
    }

    public TileOverlay addTileOverlay(TileOverlayOptions options) {
        TileOverlay overlay = new TileOverlay(options);
        tileOverlays.add(overlay);
        return overlay;
    }

    /** Removes all markers, polylines and tile overlays; the camera, listeners and settings stay. */
    public void clear() {
        markers.clear();
        polylines.clear();
        tileOverlays.clear();
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = resolve(update);
    }

    /** The animation ends where moveCamera would put the camera; the stand-in goes there at once. */
    public void animateCamera(CameraUpdate update) {
        cameraPosition = resolve(update);
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        onMapLongClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    // --- what the app added, for a test to read ---

    /** The markers on the map, in the order they were added. */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(markers);
    }

    public List<Polyline> getPolylines() {
        return Collections.unmodifiableList(polylines);
    }

    public List<TileOverlay> getTileOverlays() {
        return Collections.unmodifiableList(tileOverlays);
    }

    public int getMapType() {
        return mapType;
    }

    public InfoWindowAdapter getInfoWindowAdapter() {
        return infoWindowAdapter;
    }

    public OnInfoWindowClickListener getOnInfoWindowClickListener() {
        return onInfoWindowClickListener;
    }

    public OnMapClickListener getOnMapClickListener() {
        return onMapClickListener;
    }

    public OnMapLongClickListener getOnMapLongClickListener() {
        return onMapLongClickListener;
    }

    public OnMarkerClickListener getOnMarkerClickListener() {
        return onMarkerClickListener;
    }

    private CameraPosition resolve(CameraUpdate update) {
        if (update.bounds == null)
            return new CameraPosition(update.target, clampZoom(update.zoom));

        // newLatLngBounds needs the map view's size, as on a device
        View view = fragment.getView();
        int width = view == null ? 0 : view.getWidth();
        int height = view == null ? 0 : view.getHeight();
        if (width == 0 || height == 0)
            throw new IllegalStateException("Error using newLatLngBounds(LatLngBounds, int): Map size can't be 0. "
                    + "Most likely, layout has not yet occured for the map view.");
        int innerWidth = width - 2 * update.padding;
        int innerHeight = height - 2 * update.padding;
        if (innerWidth <= 0 || innerHeight <= 0)
            throw new IllegalStateException("View size is too small after padding is applied.");

        float density = view.getResources().getDisplayMetrics().density;
        LatLngBounds b = update.bounds;
        double lngSpan = b.northeast.longitude - b.southwest.longitude;
        if (lngSpan < 0)
            lngSpan += 360;
        double latSpan = mercatorY(b.northeast.latitude) - mercatorY(b.southwest.latitude);
        // fraction of the world's width (and of its Mercator height, 2 pi) the bounds take
        double zoomLng = zoomFor(innerWidth / density, lngSpan / 360);
        double zoomLat = zoomFor(innerHeight / density, latSpan / (2 * Math.PI));
        return new CameraPosition(b.getCenter(), clampZoom((float) Math.min(zoomLng, zoomLat)));
    }

    private static double zoomFor(double sizeDp, double worldFraction) {
        if (worldFraction <= 0)
            return MAX_ZOOM;
        return Math.log(sizeDp / TILE_DP / worldFraction) / Math.log(2);
    }

    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return Math.log((1 + sin) / (1 - sin)) / 2;
    }

    private static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }
}
