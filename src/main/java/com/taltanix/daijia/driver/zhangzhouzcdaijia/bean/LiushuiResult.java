/*
 * One page of turnover entries plus a total element count.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.bean;

import java.util.List;

/**
 * 业务流水的一页
 */
public class LiushuiResult {
    public int totalElements;
    public List<LiushuiBean> content;
}
