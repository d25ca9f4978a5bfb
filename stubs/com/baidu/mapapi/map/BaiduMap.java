// Stand-in for Baidu Map SDK's com.baidu.mapapi.map.BaiduMap. It draws nothing: it keeps the overlays and the
// map status the code sets; the map-loaded callback runs once the MapView has been laid out (or right away if it is).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    private final MapView mapView;
    private final List<Overlay> overlays = new ArrayList<>();
    private MapStatus mapStatus = new MapStatus.Builder().build();
    private OnMapLoadedCallback mapLoadedCallback;

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    public final Overlay addOverlay(OverlayOptions options) {
        if (options == null) return null;
        Overlay overlay = options.getOverlay();
        overlays.add(overlay);
        return overlay;
    }

    /** Removes every overlay. */
    public final void clear() {
        overlays.clear();
    }

    /** Stand-in accessor: the markers on the map now. */
    public final List<Marker> getMarkers() {
        List<Marker> markers = new ArrayList<>();
        for (Overlay overlay : overlays) {
            if (overlay instanceof Marker) markers.add((Marker) overlay);
        }
        return markers;
    }

    /**
     * Shows nothing, unlike the SDK.
     */
    public final void showInfoWindow(InfoWindow infoWindow) {
    }

    public final void hideInfoWindow() {
    }

    public final MapStatus getMapStatus() {
        return mapStatus;
    }

    public final void setMapStatus(MapStatusUpdate update) {
        if (update != null) mapStatus = update.applyTo(mapStatus);
    }

    /**
     * Sets the status at once, while the SDK animates to it.
     */
    public final void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public final void setMyLocationEnabled(boolean enabled) {
    }

    public final void setMyLocationData(MyLocationData data) {
    }

    public final void setMyLocationConfigeration(MyLocationConfiguration configuration) {
    }

    public final void setBuildingsEnabled(boolean enabled) {
    }

    /**
     * The listener is dropped and never called, unlike the SDK's.
     */
    public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
    }

    public final void setOnMapClickListener(OnMapClickListener listener) {
    }

    /** Calls back once the map view has been laid out, right away if it already has. */
    public final void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mapLoadedCallback = callback;
        if (callback != null && mapView != null && mapView.isMapLoaded()) {
            mapLoadedCallback = null;
            callback.onMapLoaded();
        }
    }

    void onMapLoaded() {
        OnMapLoadedCallback callback = mapLoadedCallback;
        mapLoadedCallback = null;
        if (callback != null) callback.onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }
}
