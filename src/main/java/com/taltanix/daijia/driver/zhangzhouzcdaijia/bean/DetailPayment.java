/*
 * One payment record: type text and code, time, and amount.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.bean;

public class DetailPayment {
    public String recordTypeStr;
    public int rcType;
    public Long happend;
    public Double money;
    public String recordType;
}
