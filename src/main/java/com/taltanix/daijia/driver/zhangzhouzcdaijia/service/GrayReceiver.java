package com.taltanix.daijia.driver.zhangzhouzcdaijia.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.taltanix.daijia.driver.zhangzhouzcdaijia.App;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.DriverApp;

/**
 * 定位服务保活: LocService 开始定位时定下的闹钟 (GRAY_ACTTION) 到时, 已登录时重新开始定位 (并定下一个闹钟)
 */
public class GrayReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (App.me().getSharedPreferences().getBoolean("isLogin", false)) {
            DriverApp.getInstance().startLocService();
        }
    }
}
