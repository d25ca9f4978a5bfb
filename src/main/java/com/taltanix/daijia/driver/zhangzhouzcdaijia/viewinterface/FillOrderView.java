/*
 * Callback contract for the order-placing screen, covering loading state, showing the ZCAndPTType
 * options and closing the screen.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.viewinterface;

import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.ZCAndPTType;

import java.util.List;

/**
 * 代叫下单view (OrderMakeUpActivity), driven by FillOrderPresenter
 */
public interface FillOrderView {
    void actShowLoading();

    void actHideLoading();

    void showPTType(List<ZCAndPTType> typeList);

    void actFinish();
}
