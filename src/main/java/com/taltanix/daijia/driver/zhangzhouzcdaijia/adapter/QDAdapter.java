/*
 * Pager adapter that inflates one order page per item, showing the type, time, places, distance
 * with duration, and an optional memo. A static helper draws an order's start and end markers on a
 * Baidu map and moves the camera to frame them. The map view held by the adapter is used only by
 * destroy, which tears it down once. The static helper works on whatever map view it is given.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.R;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.BaseOrder;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.StringUtils;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 抢单界面的订单页：业务类型、预约时间、起点、终点、距离和时间、备注。
 * 保存调用者的列表（不复制）；notifyDataSetChanged 重建所有页。
 */
public class QDAdapter extends PagerAdapter {
    private Context context;
    private MapView mapView;
    private List<BaseOrder> list = new ArrayList<>();

    public QDAdapter(Context context, MapView mapView) {
        this.context = context;
        this.mapView = mapView;
    }

    public void setQdData(List<BaseOrder> list) {
        // A null list becomes empty, so the pager shows no pages.
        this.list = list == null ? new ArrayList<BaseOrder>() : list;
        notifyDataSetChanged();
    }

    /**
     * 界面关闭时释放地图
     */
    public void destroy() {
        if (mapView != null) {
            mapView.onDestroy();
            // Clearing the field makes a second destroy call do nothing.
            mapView = null;
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting POSITION_NONE for every page makes the pager drop and re-instantiate all pages
        // on a data change, since no page is reported as still in place.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        BaseOrder order = list.get(position);
        View view = LayoutInflater.from(context).inflate(R.layout.qd_item, container, false);
        ((TextView) view.findViewById(R.id.qd_type)).setText(order.getOrderType(context));
        ((TextView) view.findViewById(R.id.qd_time)).setText(Utils.DateFormatUtils.format(order.time, "yyyy-MM-dd HH:mm"));
        ((TextView) view.findViewById(R.id.qd_from_place)).setText(order.fromPlace);
        TextView toPlace = (TextView) view.findViewById(R.id.qd_to_place);
        // A blank or missing destination shows the qd_no_to_place text instead.
        if (StringUtils.isNotBlank(order.toPlace)) {
            toPlace.setText(order.toPlace);
        } else {
            toPlace.setText(context.getString(R.string.qd_no_to_place));
        }
        ((TextView) view.findViewById(R.id.qd_distance)).setText(
                context.getString(R.string.qd_distance, order.distance, order.duration));
        // A blank memo hides the row with GONE, so it takes no space on the page.
        TextView memo = (TextView) view.findViewById(R.id.qd_memo);
        if (StringUtils.isNotBlank(order.memo)) {
            memo.setVisibility(View.VISIBLE);
            memo.setText(context.getString(R.string.qd_memo, order.memo));
        } else {
            memo.setVisibility(View.GONE);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * 在地图上标出订单的起点（startCanShow 时）和终点（有终点时），
     * 并把地图移到要看的点：needVisionStart 起点、needVisionEnd 终点。
     */
    public static void addSomeMarkerToMap(Context ctx, BaseOrder order, MapView mapView,
                                          boolean needVisionStart, boolean needVisionEnd, boolean startCanShow) {
        // Nothing happens without both an order and a map view.
        if (order == null || mapView == null) {
            return;
        }
        BaiduMap baiduMap = mapView.getMap();
        LatLng start = new LatLng(order.startLat, order.startLng);
        // A destination counts only when both coordinates are non-zero. A zero in either one means
        // no end marker and no end in the framed view.
        boolean hasEnd = order.endLat != 0 && order.endLng != 0;
        LatLng end = hasEnd ? new LatLng(order.endLat, order.endLng) : null;
        if (startCanShow) {
            // The start marker is drawn only when requested, but needVisionStart can still frame
            // its point.
            baiduMap.addOverlay(new MarkerOptions().position(start)
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.marker_start)).zIndex(9));
        }
        if (hasEnd) {
            baiduMap.addOverlay(new MarkerOptions().position(end)
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.marker_end)).zIndex(9));
        }
        List<LatLng> vision = new ArrayList<>();
        if (needVisionStart) {
            vision.add(start);
        }
        // The end is framed only if it was asked for and it exists.
        if (needVisionEnd && hasEnd) {
            vision.add(end);
        }
        MapStatusUpdate update = null;
        // Example: with needVisionStart and needVisionEnd both true and endLat 0, one point is
        // left, so the map centres on the start at zoom 16. With a real end, both points go into a
        // bounds fit instead.
        if (vision.size() == 1) {
            update = MapStatusUpdateFactory.newLatLngZoom(vision.get(0), 16);
        } else if (vision.size() > 1) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (LatLng latLng : vision) {
                builder.include(latLng);
            }
            update = MapStatusUpdateFactory.newLatLngBounds(builder.build());
        }
        // If neither point is requested, the map stays where it is.
        if (update != null) {
            baiduMap.animateMapStatus(update);
        }
    }
}
