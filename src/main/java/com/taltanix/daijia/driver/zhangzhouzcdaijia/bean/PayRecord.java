package com.taltanix.daijia.driver.zhangzhouzcdaijia.bean;

/**
 * 一条收入记录
 */
public class PayRecord {
    /**
     * orderType is a code that WorkIncomeAdapter.typeName turns into a label.
     */
    public String orderNumber;
    public String orderType;
    public double money;
    /**
     * 发生时间（毫秒）
     */
    public long happend;
}
