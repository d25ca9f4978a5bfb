/*
 * Callback contract for the main work screen. Through it the presenter passes nearby drivers,
 * BDLocation map updates, the head image bitmap, order lists, and payment records with today's and
 * yesterday's totals. It also carries notice counts, driver status changes, and loss or recovery
 * of the connection.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.viewinterface;

import android.graphics.Bitmap;

import com.baidu.location.BDLocation;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.BaseOrder;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.NearDriver;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.PayRecord;

import java.util.List;

/**
 * 工作主界面view (WorkActivity), driven by WorkPresenter
 */
public interface WorkInterface {
    void showWhat();

    void showNearDriver(List<NearDriver> drivers);

    void changeMapLoc(BDLocation location);

    void showHead(Bitmap bitmap);

    void actShowLoading();

    void actHideLoading();

    void stopRefresh();

    void showOrderList(List<BaseOrder> orders);

    void showPayments(List<PayRecord> todayRecords, int todayTotal, int yesterdayTotal);

    void showNotice(int noticeNo);

    void showNoticeZero();

    void changeDriverStatus();

    void showNoInternet();

    void showInternetReconned();

    void refreshNotice();
}
