// Stand-in for Baidu Map SDK's com.baidu.mapapi.map.BitmapDescriptor (an icon for markers).
package com.baidu.mapapi.map;

public final class BitmapDescriptor {
}
