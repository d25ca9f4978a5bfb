/*
 * Holds one business subtype: its id, its area id and its display name.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.bean;

/**
 * 专车、跑腿的业务子类型
 */
public class ZCAndPTType {
    public long id;
    public long areaId;
    public String name;
}
