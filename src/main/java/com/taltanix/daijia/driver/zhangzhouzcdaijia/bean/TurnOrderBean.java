/*
 * Data holder for one driver the order can be passed to: id, name, phone and distance.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.bean;

/**
 * 可转单的司机
 */
public class TurnOrderBean {
    public long driverId;
    public String driverName;
    public String driverPhone;
    /**
     * 与订单起点的距离（米）
     */
    public double distance;
}
