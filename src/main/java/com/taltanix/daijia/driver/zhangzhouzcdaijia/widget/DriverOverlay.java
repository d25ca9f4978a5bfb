/*
 * Places one marker per nearby driver on a Baidu map and answers a marker tap with an info window
 * showing that driver's name and phone. Each marker stores its list index in its extra bundle, and
 * a tap looks the driver up by that index in the current list. So if the list is replaced without
 * redrawing, the window shows whichever driver now sits at that index, and an index out of range
 * is ignored. Two static helpers build map bounds around driver records or plain points, plus the
 * driver's own position.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.R;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.NearDriver;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图上附近司机的标记；点一个标记在它上方显示这名司机的姓名、电话
 */
public class DriverOverlay implements BaiduMap.OnMarkerClickListener {
    /**
     * Bundle key for the list index stored on each marker; a marker without it makes onMarkerClick
     * return false and leaves the tap unhandled.
     */
    private static final String KEY_INDEX = "driverIndex";

    private Context context;
    private BaiduMap baiduMap;
    private List<NearDriver> drivers = new ArrayList<>();

    public DriverOverlay(Context context, BaiduMap baiduMap) {
        this.context = context;
        this.baiduMap = baiduMap;
    }

    public void setDrivers(List<NearDriver> drivers) {
        // Null becomes an empty list, so addToMap and onMarkerClick never see a null list.
        this.drivers = drivers == null ? new ArrayList<NearDriver>() : drivers;
    }

    public void addToMap() {
        // All markers share one icon descriptor. The loop index doubles as zIndex, so later
        // drivers are drawn above earlier ones, e.g. driver 2 over driver 0.
        BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.mipmap.marker_driver);
        for (int i = 0; i < drivers.size(); i++) {
            NearDriver driver = drivers.get(i);
            Bundle bundle = new Bundle();
            bundle.putInt(KEY_INDEX, i);
            baiduMap.addOverlay(new MarkerOptions()
                    .position(new LatLng(driver.lat, driver.lng))
                    .icon(icon)
                    .zIndex(i)
                    .extraInfo(bundle));
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        Bundle bundle = marker.getExtraInfo();
        // Returning false tells the map that this listener did not consume the tap.
        if (bundle == null || !bundle.containsKey(KEY_INDEX)) {
            return false;
        }
        int index = bundle.getInt(KEY_INDEX);
        if (index < 0 || index >= drivers.size()) {
            return false;
        }
        NearDriver driver = drivers.get(index);
        View view = LayoutInflater.from(context).inflate(R.layout.driver_info_window, null);
        ((TextView) view.findViewById(R.id.info_driver_name)).setText(driver.realName);
        ((TextView) view.findViewById(R.id.info_driver_phone)).setText(driver.phone);
        // The offset is negative so the window sits above the marker point by the dimension's
        // pixel size instead of covering it.
        int yOffset = -context.getResources().getDimensionPixelSize(R.dimen.driver_info_window_offset);
        baiduMap.showInfoWindow(new InfoWindow(view, marker.getPosition(), yOffset));
        return true;
    }

    /**
     * 包含所有司机和自己位置的范围；self 可以为 null（还没定位到）。一个点都没有时为 null。
     */
    public static LatLngBounds getBounds(List<NearDriver> drivers, LatLng self) {
        // Drivers are added first, then the own point. A null list and a null self are each
        // skipped, so the builder gets only the points that were actually given.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        if (drivers != null) {
            for (NearDriver driver : drivers) {
                builder.include(new LatLng(driver.lat, driver.lng));
            }
        }
        if (self != null) {
            builder.include(self);
        }
        return builder.build();
    }

    /**
     * 包含所有点和自己位置的范围；self 可以为 null。一个点都没有时为 null。
     */
    public static LatLngBounds getBoundsLatLng(List<LatLng> latLngs, LatLng self) {
        // Works like getBounds but takes ready LatLng points instead of driver records.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        if (latLngs != null) {
            for (LatLng latLng : latLngs) {
                builder.include(latLng);
            }
        }
        if (self != null) {
            builder.include(self);
        }
        return builder.build();
    }
}
