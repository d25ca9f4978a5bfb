// Stand-in for Baidu Map SDK's com.baidu.mapapi.map.MyLocationConfiguration (how "my location" is drawn).
package com.baidu.mapapi.map;

public class MyLocationConfiguration {

    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
    }

    public enum LocationMode {
        NORMAL
    }
}
