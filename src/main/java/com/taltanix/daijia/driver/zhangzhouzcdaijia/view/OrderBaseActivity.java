/*
 * Base for the order screens. onCreate loads the local state and the stored order that match the
 * orderId and orderType extras, and subclasses read them through the protected fields. While the
 * screen is started, two receivers listen for inner broadcasts: each location fix is passed to
 * changeMapLocAndMeterMoney, and a matching cancel broadcast finishes the screen. Subclasses call
 * searchLine to draw a driving route, and its single route search object lives until onDestroy.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.DriverApp;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.BaseOrder;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.DJOrder;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.DynamicOrder;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.HYOrder;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.PTOrder;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.ZCOrder;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.service.LocService;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.widget.DrivingRouteOverlay;

import java.util.List;

/**
 * 订单页面的基类: 读取订单 (extras "orderId"、"orderType"), 把每次定位交给
 * changeMapLocAndMeterMoney, 画路线, 订单被收回、取消或后台结束时关闭页面.
 */
public class OrderBaseActivity extends BaseActivity {

    /**
     * This is the action that OrderCancelReceiver listens for; senders put orderId, and optionally
     * orderType, in the broadcast.
     */
    public static final String ACTION_ORDER_CANCEL = "com.taltanix.daijia.driver.zhangzhouzcdaijia.ACTION_ORDER_CANCEL";

    /**
     * The field is static and is overwritten in every order screen's onCreate with the same
     * application instance.
     */
    public static DriverApp mApp;

    protected long orderId;
    protected String orderType;
    protected DynamicOrder dynamicOrder;//订单的本地状态
    protected BaseOrder baseOrder;//订单

    private LocationReceiver locationReceiver;
    private OrderCancelReceiver orderCancelReceiver;
    private RoutePlanSearch mSearch;
    private BaiduMap routeMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApp = DriverApp.getInstance();
        // A missing orderId becomes 0.
        orderId = getIntent().getLongExtra("orderId", 0);
        orderType = getIntent().getStringExtra("orderType");
        // Without orderType no local state is looked up, so dynamicOrder stays null.
        if (orderType != null) {
            dynamicOrder = DynamicOrder.findByIDAndType(orderId, orderType);
        }
        // Only these four type strings load an order; any other value leaves baseOrder null, and
        // subclasses must handle that.
        if ("daijia".equals(orderType)) {
            baseOrder = DJOrder.findByID(orderId);
        } else if ("zhuanche".equals(orderType)) {
            baseOrder = ZCOrder.findByID(orderId);
        } else if ("errand".equals(orderType)) {
            baseOrder = PTOrder.findByID(orderId);
        } else if ("freight".equals(orderType)) {
            baseOrder = HYOrder.findByID(orderId);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        locationReceiver = new LocationReceiver();
        // The permission argument means only senders holding the INNER_BROADCAST permission reach
        // these receivers, and the null handler makes onReceive run on the main thread.
        registerReceiver(locationReceiver, new IntentFilter(LocService.ACTION_ON_GET_LOCATION), INNER_BROADCAST, null);
        orderCancelReceiver = new OrderCancelReceiver();
        registerReceiver(orderCancelReceiver, new IntentFilter(ACTION_ORDER_CANCEL), INNER_BROADCAST, null);
    }

    @Override
    protected void onStop() {
        // Registration in onStart and removal in onStop must stay paired; broadcasts sent while
        // the screen is stopped are not delivered here.
        unregisterReceiver(locationReceiver);
        unregisterReceiver(orderCancelReceiver);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // mSearch exists only after searchLine has been called at least once.
        if (mSearch != null) {
            mSearch.destroy();
        }
        super.onDestroy();
    }

    /**
     * 每次定位 (LocService 的 ON_GET_LOCATION 广播) 时调用, 子类更新地图和计价
     */
    protected void changeMapLocAndMeterMoney(BDLocation location) {
    }

    /**
     * 百度驾车路线规划, 把第一条路线画到 baiduMap 上
     */
    protected void searchLine(DrivingRoutePlanOption option, BaiduMap baiduMap) {
        // The listener reads routeMap when a result arrives, so the map from the latest call is
        // the one that gets the route.
        routeMap = baiduMap;
        // A single route search object is created on first use and reused by later calls.
        if (mSearch == null) {
            mSearch = RoutePlanSearch.newInstance();
            mSearch.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {
                @Override
                public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
                }

                @Override
                public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {
                }

                @Override
                public void onGetDrivingRouteResult(DrivingRouteResult result) {
                    // Null results and any error code are dropped silently, and the map stays as
                    // it was.
                    if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                        return;
                    }
                    List<DrivingRouteLine> routeLines = result.getRouteLines();
                    if (routeLines != null && routeLines.size() != 0) {
                        DrivingRouteOverlay routeOverlay = new DrivingRouteOverlay(routeMap);
                        // Only the first returned route line is drawn.
                        routeOverlay.setData(routeLines.get(0));
                        routeOverlay.addToMap();
                    }
                }

                @Override
                public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {
                }
            });
        }
        mSearch.drivingSearch(option);
    }

    /**
     * 定位
     */
    class LocationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            BDLocation location = intent.getParcelableExtra("params_location");
            if (location != null) {
                changeMapLocAndMeterMoney(location);
            }
        }
    }

    /**
     * 订单被收回 (type 1)、取消 (type 0) 或后台结束 (type 2, 没有 orderType) 时关闭本订单的页面
     */
    class OrderCancelReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            long cancelId = intent.getLongExtra("orderId", 0);
            String cancelType = intent.getStringExtra("orderType");
            // A broadcast without orderType matches any page with the same id: id 7 with no type
            // closes page 7 whatever its type, while id 7 with type "daijia" closes only the
            // daijia page.
            if (cancelId == orderId && (cancelType == null || cancelType.equals(orderType))) {
                finish();
            }
        }
    }
}
