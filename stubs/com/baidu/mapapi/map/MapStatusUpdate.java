// Stand-in for Baidu Map SDK's com.baidu.mapapi.map.MapStatusUpdate (a change of the map's status).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {
    private final MapStatus status;
    private final LatLng target;
    private final Float zoom;
    private final LatLngBounds bounds;

    MapStatusUpdate(MapStatus status, LatLng target, Float zoom, LatLngBounds bounds) {
        this.status = status;
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
    }

    /** The status the map has after this update is applied to the given one. */
    MapStatus applyTo(MapStatus current) {
        if (status != null) return status;
        MapStatus.Builder builder = new MapStatus.Builder(current);
        if (bounds != null) {
            builder.target(bounds.getCenter()).bound(bounds);
        }
        if (target != null) builder.target(target).bound(null);
        if (zoom != null) builder.zoom(zoom);
        return builder.build();
    }
}
