// Stand-in for Baidu Map SDK's com.baidu.mapapi.search.route.RoutePlanSearch. A driving search answers, on the
// main thread as the SDK does, with one route through the nodes it is given (from, the via points, to): one
// straight step per leg; the route's length is the great-circle distance, its duration at an average urban speed.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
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
        // The route is built on the calling thread before returning; the SDK sends the request to
        // its route service and answers later.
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
        if (option.mWayPoints != null) {
            for (PlanNode node : option.mWayPoints) {
                if (node == null) continue;
                points.add(node.getLocation());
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
            totalDistance += DistanceUtil.getDistance(a, b);
            DrivingRouteLine.DrivingStep step = new DrivingRouteLine.DrivingStep();
            List<LatLng> stepPoints = new ArrayList<>();
            stepPoints.add(a);
            stepPoints.add(b);
            step.setWayPoints(stepPoints);
            steps.add(step);
        }
        DrivingRouteLine line = new DrivingRouteLine();
        line.setSteps(steps);
        // Straight legs stand in for the SDK's road route, so legs totalling 3000 m give distance
        // 3000 and duration round(3000 / (30 / 3.6)) = 360 seconds.
        line.setDistance((int) Math.round(totalDistance));
        line.setDuration((int) Math.round(totalDistance / AVERAGE_SPEED));
        List<DrivingRouteLine> lines = new ArrayList<>();
        lines.add(line);
        result.setRouteLines(lines);
        result.error = SearchResult.ERRORNO.NO_ERROR;
        return result;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
