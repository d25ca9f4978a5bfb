package com.taltanix.daijia.driver.zhangzhouzcdaijia.bean;

import com.baidu.location.BDLocation;

/**
 * 交给 location.lua 的定位点 (filter(pre, cur) 的参数), 脚本按字段读取: pos.lat, pos.lng ...
 */
public class LuaPos {
    public double lat;
    public double lng;
    public long time;//定位时间 (毫秒)
    public float speed;//速度 (公里/小时)
    public float radius;//精度半径 (米)
    public float direction;
    public int locType;

    public static LuaPos fromLocation(BDLocation location) {
        LuaPos pos = new LuaPos();
        pos.lat = location.getLatitude();
        pos.lng = location.getLongitude();
        pos.time = location.getTime();
        pos.speed = location.getSpeed();
        pos.radius = location.getRadius();
        pos.direction = location.getDirection();
        pos.locType = location.getLocType();
        return pos;
    }
}
