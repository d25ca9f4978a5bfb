// Stand-in for Baidu Map SDK's com.baidu.mapapi.search.route.RoutePlanSearch. A driving search answers, on the
// main thread as the SDK does, with one route through the nodes it is given (from, the via points, to): one
// straight step per leg, its length the great-circle distance, its duration at an average urban speed.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.List;

public class RoutePlanSearch {
    /** Average driving speed in town, metres per second (30 km/h). */
    private static final double AVERAGE_SPEED = 30 / 3.6;

    private OnGetRoutePlanResultListener listener;
    private boolean destroyed;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        if (destroyed) throw new IllegalStateException("RoutePlanSearch is null, please call newInstance() first.");
        if (option == null || option.mFrom == null || option.mTo == null) {
            throw new IllegalArgumentException("route plan option , origin or destination can not be null");
        }
        final DrivingRouteResult result = plan(option);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null && !destroyed) listener.onGetDrivingRouteResult(result);
            }
        });
        return true;
    }

    private static DrivingRouteResult plan(DrivingRoutePlanOption option) {
        DrivingRouteResult result = new DrivingRouteResult();
        List<LatLng> points = new ArrayList<>();
        points.add(option.mFrom.getLocation());
        List<RouteNode> wayNodes = new ArrayList<>();
        if (option.mWayPoints != null) {
            for (PlanNode node : option.mWayPoints) {
                if (node == null) continue;
                points.add(node.getLocation());
                wayNodes.add(RouteNode.location(node.getLocation()));
            }
        }
        points.add(option.mTo.getLocation());
        for (LatLng point : points) {
            if (point == null) {
                result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
                return result;
            }
        }
        List<DrivingRouteLine.DrivingStep> steps = new ArrayList<>();
        double totalDistance = 0;
        for (int i = 0; i + 1 < points.size(); i++) {
            LatLng a = points.get(i);
            LatLng b = points.get(i + 1);
            double distance = DistanceUtil.getDistance(a, b);
            totalDistance += distance;
            DrivingRouteLine.DrivingStep step = new DrivingRouteLine.DrivingStep();
            step.setEntrance(RouteNode.location(a));
            step.setExit(RouteNode.location(b));
            List<LatLng> stepPoints = new ArrayList<>();
            stepPoints.add(a);
            stepPoints.add(b);
            step.setWayPoints(stepPoints);
            step.setDistance((int) Math.round(distance));
            step.setDuration((int) Math.round(distance / AVERAGE_SPEED));
            step.setDirection(bearing(a, b));
            steps.add(step);
        }
        DrivingRouteLine line = new DrivingRouteLine();
        line.setStarting(RouteNode.location(points.get(0)));
        line.setTerminal(RouteNode.location(points.get(points.size() - 1)));
        line.setWayPoints(wayNodes);
        line.setSteps(steps);
        line.setDistance((int) Math.round(totalDistance));
        line.setDuration((int) Math.round(totalDistance / AVERAGE_SPEED));
        List<DrivingRouteLine> lines = new ArrayList<>();
        lines.add(line);
        result.setRouteLines(lines);
        result.error = SearchResult.ERRORNO.NO_ERROR;
        return result;
    }

    private static int bearing(LatLng a, LatLng b) {
        double lat1 = Math.toRadians(a.latitude);
        double lat2 = Math.toRadians(b.latitude);
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double y = Math.sin(dLng) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLng);
        return (int) Math.round((Math.toDegrees(Math.atan2(y, x)) + 360) % 360);
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
