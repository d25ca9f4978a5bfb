/*
 * Shows a driver's list of pickup items and runs the steps on each item: go to pick up, arrive at
 * pickup and complete pickup. Each step shows a loading message, posts the item's id with the
 * driver's token, and on code 0 reloads the whole list through onRefresh. loadDataFromNetwork
 * parses the response's data array with Gson into WorkcarItemInfo objects for the view. Server
 * error codes and network failures become toasts through RetrofitUtils.codeString, with -100 used
 * for failures.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.presenter;

import android.content.Context;

import com.taltanix.daijia.driver.zhangzhouzcdaijia.DriverApp;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.R;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.WorkcarItemInfo;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.http.ApiService;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.http.NormalBody;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.RetrofitUtils;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.ToastUtil;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.Utils;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.viewinterface.IWaitingDriverView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WaitingDriverPresenter {

    private IWaitingDriverView view;
    private Context mContext;

    /**
     * initView is called on the view during construction, so the view must be ready to set itself
     * up before the presenter exists.
     */
    public WaitingDriverPresenter(IWaitingDriverView view, Context context) {
        this.view = view;
        this.mContext = context;
        this.view.initView();
    }

    /**
     * 去接单
     */
    public void gotoPick(WorkcarItemInfo driver) {
        // The loading text comes from R.string.wait; both callbacks hide it before doing anything
        // else.
        view.showLoading(mContext.getResources().getString(R.string.wait));
        ApiService api = RetrofitUtils.createApi(ApiService.class);
        String employToken = DriverApp.getInstance().getDriverInfo().employToken;
        api.goPick(employToken, driver.id).enqueue(new Callback<NormalBody>() {
            @Override
            public void onResponse(Call<NormalBody> call, Response<NormalBody> response) {
                view.hideLoading();
                // A non-200 HTTP status is handled like a network failure, which ignores the null
                // arguments.
                if (response.code() != 200) {
                    onFailure(null, null);
                    return;
                }
                NormalBody body = response.body();
                if (body.code == 0) {
                    // Success reloads the list so the item's new state appears; an error code only
                    // shows a toast and leaves the list unchanged.
                    onRefresh();
                } else {
                    ToastUtil.showMessage(mContext, RetrofitUtils.codeString(mContext, body.code));
                }
            }

            @Override
            public void onFailure(Call<NormalBody> call, Throwable t) {
                view.hideLoading();
                ToastUtil.showMessage(mContext, RetrofitUtils.codeString(mContext, -100));
            }
        });
    }


    /**
     * 司机到接
     */
    public void driverGetOn(WorkcarItemInfo driver) {
        view.showLoading(mContext.getResources().getString(R.string.wait));
        ApiService api = RetrofitUtils.createApi(ApiService.class);
        String employToken = DriverApp.getInstance().getDriverInfo().employToken;
        // Reports arrival at the passenger with the item's id; the callbacks follow the same
        // pattern as gotoPick.
        api.driverGetOn(employToken, driver.id).enqueue(new Callback<NormalBody>() {
            @Override
            public void onResponse(Call<NormalBody> call, Response<NormalBody> response) {
                view.hideLoading();
                if (response.code() != 200) {
                    onFailure(null, null);
                    return;
                }
                NormalBody body = response.body();
                if (body.code == 0) {
                    onRefresh();
                } else {
                    ToastUtil.showMessage(mContext, RetrofitUtils.codeString(mContext, body.code));
                }
            }

            @Override
            public void onFailure(Call<NormalBody> call, Throwable t) {
                view.hideLoading();
                ToastUtil.showMessage(mContext, RetrofitUtils.codeString(mContext, -100));
            }
        });
    }

    /**
     * 司机到完成接单
     */
    public void complete(WorkcarItemInfo driver) {
        view.showLoading(mContext.getResources().getString(R.string.wait));
        ApiService api = RetrofitUtils.createApi(ApiService.class);
        String employToken = DriverApp.getInstance().getDriverInfo().employToken;
        // Reports the pickup as completed; success reloads the list so the view shows the item's
        // updated state.
        api.completePickup(employToken, driver.id).enqueue(new Callback<NormalBody>() {
            @Override
            public void onResponse(Call<NormalBody> call, Response<NormalBody> response) {
                view.hideLoading();
                if (response.code() != 200) {
                    onFailure(null, null);
                    return;
                }
                NormalBody body = response.body();
                if (body.code == 0) {
                    onRefresh();
                } else {
                    ToastUtil.showMessage(mContext, RetrofitUtils.codeString(mContext, body.code));
                }
            }

            @Override
            public void onFailure(Call<NormalBody> call, Throwable t) {
                view.hideLoading();
                ToastUtil.showMessage(mContext, RetrofitUtils.codeString(mContext, -100));
            }
        });
    }


    /**
     * 给乘客打电话
     *
     * @param phone //电话号码
     */
    public void makePhoneCall(String phone) {
        // Hands the number and context to Utils.call without checking it here.
        Utils.call(mContext, phone);
    }

    /**
     * 导航
     */
    public void startNav(double latitude, double longitude) {
        // Passes the coordinates to the view unchanged, latitude first.
        view.startNav(latitude, longitude);
    }

    /**
     * 刷新
     */
    public void onRefresh() {
        // Shows the refresh indicator before loading; refresh does the same load without showing
        // it.
        view.showRefreshing();
        loadDataFromNetwork();
    }

    /**
     * 请求网络,获取数据
     */
    private void loadDataFromNetwork() {
        ApiService api = RetrofitUtils.createApi(ApiService.class);
        String employToken = DriverApp.getInstance().getDriverInfo().employToken;
        api.queryWorkCar(employToken).enqueue(new Callback<NormalBody>() {
            @Override
            public void onResponse(Call<NormalBody> call, Response<NormalBody> response) {
                // hideLoading runs on every outcome, including reloads started after an action
                // whose own loading was already hidden.
                view.hideLoading();
                if (response.code() != 200) {
                    onFailure(null, null);
                    return;
                }
                NormalBody body = response.body();
                if (body.code == 0) {
                    Gson gson = new Gson();
                    List<WorkcarItemInfo> workcarItemInfoList = new ArrayList<>();
                    // If the array is null or empty the list stays empty, and showList is still
                    // called so the view shows no items.
                    JsonArray ja = body.data.getAsJsonArray();
                    if (ja != null && ja.size() != 0) {
                        for (JsonElement je : ja) {
                            // Each element is parsed on its own with one shared Gson instance, and
                            // the list keeps server order.
                            WorkcarItemInfo info = gson.fromJson(je, WorkcarItemInfo.class);
                            workcarItemInfoList.add(info);
                        }
                    }
                    view.showList(workcarItemInfoList);
                } else {
                    // On an error code the view keeps its current list and only a toast is shown.
                    ToastUtil.showMessage(mContext, RetrofitUtils.codeString(mContext, body.code));
                }
            }

            @Override
            public void onFailure(Call<NormalBody> call, Throwable t) {
                view.hideLoading();
                ToastUtil.showMessage(mContext, RetrofitUtils.codeString(mContext, -100));
            }
        });
    }

    /**
     * 刷新待接单列表
     */
    public void refresh() {
        // Reloads the list without calling showRefreshing, unlike onRefresh.
        loadDataFromNetwork();
    }
}
