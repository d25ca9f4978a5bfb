/*
 * Carries the details of a completed order: the passenger and employ name and phone, order and
 * passenger type, discount and coupon amounts, the cash and virtual amounts due, and whether there
 * is an outstanding debt.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.bean;

import java.io.Serializable;

public class CompleteTaskInfo implements Serializable {
    public String orderNumber;
    public long id;
    public String passengerName;
    public String passengerPhone;
    public String passengerType;
    public String orderType;
    public double discount;
    public String passengerCompanyName;
    public String employName;
    public String employPhone;
    public double preyMoney; // 代驾应收客户现金
    public double virtual; // 代驾应收公司虚拟
    public double couponMoney;
    public boolean overdraw; // 是否有欠款
    public double employId;
    public String orderCompanyName;
}
