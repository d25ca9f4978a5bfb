/*
 * Carries one pushed notice as a single text field.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.bean;

/**
 * 推送来的一条通知、公告的内容
 */
public class ItemNotice {
    public String content;
}
