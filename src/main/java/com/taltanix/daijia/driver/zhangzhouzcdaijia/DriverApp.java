/*
 * Extends the base application to set up map, push and speech SDKs at start, and answers questions
 * about the logged-in driver from the shared preferences and local records. It keeps the latest
 * plain and map-SDK locations in memory as callers set them, and uploadPosition sends the plain
 * one to the server. Location tracking is driven by start and stop action intents sent to a
 * service in this package. exit stops that service, clears the login flag read at launch and
 * closes every tracked activity.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia;

import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.tts.client.SpeechSynthesizer;
import com.igexin.sdk.PushManager;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.DriverInfo;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.DynamicOrder;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.http.ApiService;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.http.NormalBody;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.RetrofitUtils;

import cn.jpush.android.api.JPushInterface;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 司机端应用: 登录的司机、最后的位置、语音播报和定位服务
 */
public class DriverApp extends App {

    /**
     * Separate from App's own static field; both point at this object once onCreate has run.
     */
    private static DriverApp instance;

    /**
     * 语音播报 (未初始化时为 null)
     */
    public static SpeechSynthesizer mSpeechSynthesizer;

    private Location lastKnownLocation;//最后保留的位置
    private BDLocation mLastBDLocation;//最后保留的百度定位点

    public static DriverApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        // super.onCreate runs first, so App.me() is already set before any SDK setup below.
        super.onCreate();
        instance = this;
        SDKInitializer.initialize(this);
        JPushInterface.init(this);
        PushManager.getInstance().initialize(this);
        // The speech engine is obtained once and bound to the application context, not to an
        // activity.
        mSpeechSynthesizer = SpeechSynthesizer.getInstance();
        mSpeechSynthesizer.setContext(this);
    }

    /**
     * 登录司机的 id (登录时记在偏好设置 driverID 下), 没有登录时为 0
     */
    public long getDriverId() {
        // Reads the same preferences file that App exposes; 0 doubles as the not-logged-in value.
        return getSharedPreferences().getLong("driverID", 0);
    }

    /**
     * 登录司机的信息 (数据库里的记录), 没有时为 null
     */
    public DriverInfo getDriverInfo() {
        return DriverInfo.findByID(getDriverId());
    }

    public Location getLastKnownLocation() {
        return lastKnownLocation;
    }

    public void setLastKnownLocation(Location lastKnownLocation) {
        this.lastKnownLocation = lastKnownLocation;
    }

    public BDLocation getmLastBDLocation() {
        return mLastBDLocation;
    }

    public void setmLastBDLocation(BDLocation mLastBDLocation) {
        this.mLastBDLocation = mLastBDLocation;
    }

    /**
     * 上传司机的位置 (最后保留的位置)
     */
    public void uploadPosition() {
        DriverInfo driverInfo = getDriverInfo();
        // Nothing is sent until a driver record exists and a location has been stored through the
        // setter.
        if (driverInfo == null || lastKnownLocation == null) {
            return;
        }
        ApiService api = RetrofitUtils.createApi(ApiService.class);
        // Longitude is passed before latitude; the server reply and any failure are ignored.
        api.uploadPosition(driverInfo.employToken, lastKnownLocation.getLongitude(), lastKnownLocation.getLatitude())
                .enqueue(new Callback<NormalBody>() {
                    @Override
                    public void onResponse(Call<NormalBody> call, Response<NormalBody> response) {
                    }

                    @Override
                    public void onFailure(Call<NormalBody> call, Throwable t) {
                    }
                });
    }

    /**
     * 是否有执行中的订单 (已接单、未支付)
     */
    public boolean isOrderExecuting() {
        // True when the running-orders query returns at least one order.
        return DynamicOrder.findAllRunningOrders().size() != 0;
    }

    /**
     * 开始 (或按当前状态重新设置) 定位
     */
    public void startLocService() {
        Intent intent = new Intent();
        intent.setAction("com.taltanix.daijia.driver.zhangzhouzcdaijia.location.ACTION_START_LOCATION");
        // Pins the action intent to this package so that only this app's service receives it.
        intent.setPackage(getPackageName());
        startService(intent);
    }

    /**
     * 退出登录: 停止定位服务, 关闭所有页面
     */
    public void exit() {
        Intent intent = new Intent();
        intent.setAction("com.taltanix.daijia.driver.zhangzhouzcdaijia.location.ACTION_STOP_LOCATION");
        intent.setPackage(getPackageName());
        intent.putExtra("exit", true);
        startService(intent);
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        // With isLogin false, MainActivity opens the login page on the next launch.
        editor.putBoolean("isLogin", false);
        editor.apply();
        AppManager.getAppManager().finishAllActivity();
    }
}
