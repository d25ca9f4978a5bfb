package com.taltanix.daijia.driver.zhangzhouzcdaijia.bean;

import java.util.List;

/**
 * 百度地点检索 v2 的应答
 */
public class PlaceResult {
    public int status;
    /**
     * total counts all matches; results may hold fewer.
     */
    public int total;
    public List<WcInfo> results;
}
