package com.taltanix.daijia.driver.zhangzhouzcdaijia.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.taltanix.daijia.driver.zhangzhouzcdaijia.DriverApp;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.DriverInfo;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.http.ApiService;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.http.NormalBody;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.RetrofitUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 上传司机状态 (推送 0X08 和网络恢复时以 ACTION_UPLOAD_DRIVER_STATUS 启动)
 */
public class UploadService extends Service {

    public static final String ACTION_UPLOAD_DRIVER_STATUS = "com.taltanix.daijia.driver.zhangzhouzcdaijia.ACTION_UPLOAD_DRIVER_STATUS";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        DriverInfo driverInfo = DriverApp.getInstance().getDriverInfo();
        if (intent == null || !ACTION_UPLOAD_DRIVER_STATUS.equals(intent.getAction()) || driverInfo == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        ApiService api = RetrofitUtils.createApi(ApiService.class);
        api.uploadDriverStatus(driverInfo.employToken, driverInfo.status).enqueue(new Callback<NormalBody>() {
            @Override
            public void onResponse(Call<NormalBody> call, Response<NormalBody> response) {
                stopSelf(startId);
            }

            @Override
            public void onFailure(Call<NormalBody> call, Throwable t) {
                stopSelf(startId);
            }
        });
        return START_NOT_STICKY;
    }
}
