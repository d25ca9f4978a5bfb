/*
 * Plain holder for a navigation target: address text plus latitude and longitude.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.bean;

/**
 * 导航目的点
 */
public class WayPoint {
    public String address;
    public double lat;
    public double lng;
}
