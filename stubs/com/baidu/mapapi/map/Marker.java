// Stand-in for Baidu Map SDK's com.baidu.mapapi.map.Marker (a point overlay with an icon).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
    LatLng position;

    public LatLng getPosition() {
        return position;
    }
}
