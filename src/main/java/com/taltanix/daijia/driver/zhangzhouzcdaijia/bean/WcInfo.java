/*
 * Holds one place search result: name, address, and a nested Location with latitude and longitude.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.bean;

/**
 * 地点检索结果中的一个地点（百度地点检索 v2 的 results 元素）
 */
public class WcInfo {
    public String name;
    public String address;
    public Location location;

    public static class Location {
        public double lat;
        public double lng;
    }
}
