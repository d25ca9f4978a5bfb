package com.taltanix.daijia.driver.zhangzhouzcdaijia.bean;

import java.util.List;

/**
 * 消息列表的一页和未读数
 */
public class NoticeResult2 {
    /**
     * notRead counts all unread messages, not only those in this page.
     */
    public int notRead;
    public NoticePage notice;

    public static class NoticePage {
        public List<Notice> content;
        public int totalElements;
    }
}
