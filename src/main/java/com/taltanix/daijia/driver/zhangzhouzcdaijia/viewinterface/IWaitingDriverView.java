/*
 * Callback contract for the waiting-passenger list screen, covering setup, loading with a message,
 * refresh state, the WorkcarItemInfo list, and starting navigation to a latitude and longitude.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.viewinterface;

import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.WorkcarItemInfo;

import java.util.List;

/**
 * 等待接送乘客列表view (WaitingDriverActivity), driven by WaitingDriverPresenter
 */
public interface IWaitingDriverView {
    void initView();

    void showLoading(String msg);

    void hideLoading();

    void startNav(double latitude, double longitude);

    void showRefreshing();

    void showList(List<WorkcarItemInfo> list);
}
