// Stand-in for Baidu Map SDK's com.baidu.mapapi.search.core.PoiInfo (a place found near a point).
package com.baidu.mapapi.search.core;

public class PoiInfo {
    public String name;
}
