package com.taltanix.daijia.driver.zhangzhouzcdaijia.bean;

/**
 * 附近的司机
 */
public class NearDriver {
    public long id;
    public String realName;
    public String phone;
    public double lat;
    public double lng;
    /**
     * 0 离线 1 在线
     */
    public int status;
}
