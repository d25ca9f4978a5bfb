package com.taltanix.daijia.driver.zhangzhouzcdaijia.bean;

/**
 * 透传消息：code 分类，type 子类，data 内容（订单 id、"类型_订单id" 等），extra.content 播报文字
 */
public class PushMessage {
    public String code;
    public String type;
    /**
     * The format depends on code and type, so read those before parsing data.
     */
    public String data;
    public Extra extra;

    public static class Extra {
        public String content;
    }
}
