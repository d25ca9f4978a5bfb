package com.taltanix.daijia.driver.zhangzhouzcdaijia.bean;

import java.util.List;

/**
 * 首页收入：今天的收入记录和今天、昨天的合计
 */
public class PaymentResult {
    public List<PayRecord> todayRecords;
    /**
     * The totals are whole numbers, while each PayRecord.money is a double.
     */
    public int todayTotal;
    public int yesterdayTotal;
}
