package com.taltanix.daijia.driver.zhangzhouzcdaijia.bean;

import com.baidu.location.BDLocation;

/**
 * 交给 location.lua 的定位点 (filter(pre, cur) 的参数), 脚本按字段读取: pos.lat, pos.lng ...
 */
public class LuaPos {
    public double lat;
    public double lng;
    public long time;//定位时间 (毫秒)

    /**
     * Passes only latitude, longitude and fix time to the script.
     */
    public static LuaPos fromLocation(BDLocation location) {
        LuaPos pos = new LuaPos();
        pos.lat = location.getLatitude();
        pos.lng = location.getLongitude();
        pos.time = location.getTime();
        return pos;
    }
}
