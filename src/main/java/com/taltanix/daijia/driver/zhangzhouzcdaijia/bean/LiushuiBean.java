/*
 * Describes one completed order: ids, type, start and end places, amount and time.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.bean;

/**
 * 一条业务流水（一个完成的订单）
 */
public class LiushuiBean {
    public long orderId;
    public String orderNumber;
    public String orderType;
    public String fromPlace;
    public String toPlace;
    /**
     * 实收金额
     */
    public double money;
    /**
     * 订单时间（毫秒）
     */
    public long time;
}
