// Stand-in for Baidu Map SDK's com.baidu.mapapi.search.core.PoiInfo (a place found near a point).
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
    public String name;
    public String uid;
    public String address;
    public String city;
    public String phoneNum;
    public LatLng location;
}
