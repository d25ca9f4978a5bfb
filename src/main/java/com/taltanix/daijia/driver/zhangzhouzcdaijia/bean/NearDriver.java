package com.taltanix.daijia.driver.zhangzhouzcdaijia.bean;

/**
 * 附近的司机
 */
public class NearDriver {
    /**
     * Name and phone shown for a nearby driver, with its position.
     */
    public String realName;
    public String phone;
    public double lat;
    public double lng;
}
