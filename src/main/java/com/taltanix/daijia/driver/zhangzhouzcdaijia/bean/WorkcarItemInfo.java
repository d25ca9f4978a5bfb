/*
 * Holds one passenger to pick up: contact details, start point, places, and a status from 0 to 3.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.bean;

/**
 * 工混车待接的一位乘客
 */
public class WorkcarItemInfo {
    public long id;
    public String passengerName;
    public String passengerPhone;
    public String fromPlace;
    public double startLat;
    public double startLng;
    public String toPlace;
    /**
     * 0 待接 1 去接 2 已上车 3 已送达
     */
    public int status;
}
