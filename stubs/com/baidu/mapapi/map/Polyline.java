// Stand-in for Baidu Map SDK's com.baidu.mapapi.map.Polyline (a line overlay, e.g. a route).
package com.baidu.mapapi.map;

public final class Polyline extends Overlay {
}
