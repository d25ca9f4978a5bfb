package com.taltanix.daijia.driver.zhangzhouzcdaijia.utils;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.BaseOrder;

/**
 * 用百度驾车路线规划求两点间的行驶时间 (分钟) 和路程 (公里), 结果交给 listener
 */
public class GetDistanceFromBaidu implements OnGetRoutePlanResultListener {

    public interface onGetDrivingRouteLinsenter {
        void getTimeKm(String time, String km, BaseOrder order);
    }

    private RoutePlanSearch search;
    private onGetDrivingRouteLinsenter listener;
    private BaseOrder order;

    public GetDistanceFromBaidu(PlanNode start, PlanNode end, onGetDrivingRouteLinsenter listener, BaseOrder order) {
        this.listener = listener;
        this.order = order;
        search = RoutePlanSearch.newInstance();
        search.setOnGetRoutePlanResultListener(this);
        search.drivingSearch(new DrivingRoutePlanOption().from(start).to(end));
    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {
        if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR
                && result.getRouteLines() != null && !result.getRouteLines().isEmpty()) {
            DrivingRouteLine line = result.getRouteLines().get(0);
            String time = String.valueOf(line.getDuration() / 60);
            String km = Utils.format(line.getDistance() / 1000.0);
            listener.getTimeKm(time, km, order);
        }
        search.destroy();
    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult result) {
    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult result) {
    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult result) {
    }
}
