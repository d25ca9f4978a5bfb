/*
 * Draws a Baidu driving route search result as one polyline. setData stores the route, and
 * addToMap joins the way points of every step, in step order, into a single line and adds it to
 * the map. Nothing is drawn without a map or a route, and each call adds a new line.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.widget;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.ArrayList;
import java.util.List;

/**
 * 在地图上画一条驾车路线的折线（起点、终点的标记由 QDAdapter.addSomeMarkerToMap 画）
 */
public class DrivingRouteOverlay {
    /**
     * ARGB colour whose alpha byte is below FF, so the line is partly transparent; the width is in
     * pixels.
     */
    private static final int LINE_COLOR = 0xAA1E88E5;
    private static final int LINE_WIDTH = 10;

    private BaiduMap baiduMap;
    private DrivingRouteLine routeLine;
    private List<OverlayOptions> overlayOptions = new ArrayList<>();

    public DrivingRouteOverlay(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    public void setData(DrivingRouteLine line) {
        this.routeLine = line;
    }

    public void addToMap() {
        if (baiduMap == null || routeLine == null) {
            return;
        }
        // Cleared so a repeated call adds only the current route's line and not earlier options
        // again.
        overlayOptions.clear();
        List<LatLng> points = new ArrayList<>();
        if (routeLine.getAllStep() != null) {
            for (DrivingRouteLine.DrivingStep step : routeLine.getAllStep()) {
                if (step.getWayPoints() != null) {
                    points.addAll(step.getWayPoints());
                }
            }
        }
        // A polyline needs at least two points.
        if (points.size() >= 2) {
            overlayOptions.add(new PolylineOptions().points(points).color(LINE_COLOR).width(LINE_WIDTH));
        }
        for (OverlayOptions options : overlayOptions) {
            baiduMap.addOverlay(options);
        }
    }
}
