package com.taltanix.daijia.driver.zhangzhouzcdaijia.utils;

import android.location.Location;
import android.location.LocationManager;

import com.baidu.location.BDLocation;

/**
 * 百度定位结果转成 android.location.Location
 */
public class EMCoordinateConvert {

    public static Location formatToLocation(BDLocation bdLocation) {
        String provider = bdLocation.getLocType() == BDLocation.TypeGpsLocation
                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        Location location = new Location(provider);
        location.setLatitude(bdLocation.getLatitude());
        location.setLongitude(bdLocation.getLongitude());
        // 百度的速度为 km/h, Location 为 m/s
        location.setSpeed(bdLocation.getSpeed() / 3.6f);
        location.setAccuracy(bdLocation.getRadius());
        if (bdLocation.getDirection() >= 0) {
            location.setBearing(bdLocation.getDirection());
        }
        location.setAltitude(bdLocation.getAltitude());
        location.setTime(bdLocation.getTime());
        return location;
    }
}
