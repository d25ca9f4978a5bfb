/*
 * Holds the current orders of each business type as four separate lists.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.bean;

import java.util.List;

/**
 * 首页订单：各类型的当前订单
 */
public class HomeResult {
    public List<DJOrder> daijiaTasks;
    public List<ZCOrder> zhuanTasks;
    public List<PTOrder> errandTasks;
    public List<HYOrder> freightTasks;
}
