package com.taltanix.daijia.driver.zhangzhouzcdaijia.bean;

/**
 * 消息中心的一条消息
 */
public class Notice {
    /**
     * One message as received; hasRead tells whether the driver has opened it.
     */
    public long id;
    public String title;
    public String content;
    public String url;
    public boolean hasRead;
    /**
     * 发布时间（毫秒）
     */
    public long created;
}
