// Stand-in for Baidu Map SDK's com.baidu.mapapi.map.InfoWindow (a view shown above a point of the map).
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {

    public InfoWindow(View view, LatLng position, int yOffset) {
    }
}
