/*
 * Callback contract the flow presenter calls to move the order screens through arrival, start of
 * driving, waiting and travel fee updates, the end of the order, and loading state.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.viewinterface;

/**
 * 线上订单流程view (DJ/ZC/PTFlowActivity), driven by FlowPresenter
 */
public interface DJFlowView {
    void toAppointment();

    void arriveAppoAndWait();

    void arriveFailed();

    void startDriveSuccess();

    void startDriveFailed();

    void changeWaitTimeAndFee(int waitTime);

    void showTravelTimeAndFee(int travelTime);

    void changeEndSuccess();

    void changeEndFailed();

    void actShowLoading();

    void actHideLoading();
}
