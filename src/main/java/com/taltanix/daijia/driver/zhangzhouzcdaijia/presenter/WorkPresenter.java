/*
 * Issues asynchronous Retrofit requests for the driver's work screen and passes parsed results to
 * a WorkInterface view: nearby drivers, an avatar bitmap, the driver profile, the order list,
 * payments and the unread notice count. Each method builds an ApiService from RetrofitUtils and
 * enqueues one call. In onResponse, an HTTP status other than 200 is routed into the callback's
 * own onFailure with null arguments, and body.code 0 means success. Other codes usually become a
 * toast from RetrofitUtils.codeString, and network failures use code -100. indexOrders does the
 * most work: it rebuilds the local order tables from the server, keeps a DynamicOrder companion in
 * step with each order, and then lists the orders. A nested BroadcastReceiver forwards location
 * broadcasts to the same view.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.baidu.location.BDLocation;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.DriverApp;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.BaseOrder;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.DJOrder;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.DistancePriceInfo;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.DriverInfo;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.DynamicOrder;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.HYOrder;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.HomeResult;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.NearDriver;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.NoticeResult2;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.PTOrder;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.PaymentResult;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.PriceInfo;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.ZCOrder;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.http.ApiService;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.http.NormalBody;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.service.LocService;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.RetrofitUtils;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.StringUtils;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.ToastUtil;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.Utils;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.viewinterface.WorkInterface;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds no request state between calls, so several requests can be in flight at once, and their
 * callbacks reach the view in whatever order responses arrive.
 */
public class WorkPresenter {

    /**
     * Used to build toast messages and to send the broadcast when indexOrders gets code -2 or -3.
     */
    private Context context;
    /**
     * Receives every result; all UI updates in this class go through this interface.
     */
    private WorkInterface view;

    public WorkPresenter(WorkInterface view, Context context) {
        this.view = view;
        this.context = context;
        // Created here rather than where the field is declared so it exists as soon as the
        // presenter does; as an inner class it reaches this presenter's view.
        receiver = new LocationChangeReceiver();
    }

    /**
     * Public so the caller can register and unregister it; nothing in this class does either.
     */
    public LocationChangeReceiver receiver;

    public class LocationChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the location stored under "params_location"; if the intent has no such extra,
            // null is passed to the view unchanged.
            BDLocation location = intent.getParcelableExtra("params_location");
            view.changeMapLoc(location);
        }
    }

    /**
     * The API call below takes lng before lat, the reverse of this method's parameter order, so
     * keep that swap if either signature changes.
     */
    public void queryNearDrivers (
            Double lat,
            Double lng){
        ApiService apiService = RetrofitUtils.createApi(ApiService.class);
         // Authenticates with the employToken of the driver info currently held by DriverApp, not
         // a token passed in as the other list methods take.
         apiService.QueryNearDrivers(DriverApp.getInstance().getDriverInfo().employToken,lng,lat).
                 enqueue(new Callback<NormalBody>() {
                    @Override
                    public void onResponse(
                            Call<NormalBody> call, Response<NormalBody> response) {
                        // onFailure ignores its arguments, so passing nulls just reuses its
                        // generic -100 toast for bad HTTP statuses.
                        if (response.code() != 200) {
                            onFailure(null, null);
                            return;
                        }
                        NormalBody body=response.body();
                        if (body.code == 0) {
                            Gson gson =new Gson();
                            // Expects data to be a JSON array and converts each element on its
                            // own; an empty array still reaches the view as an empty list.
                            JsonArray ja=body.data.getAsJsonArray();
                            List<NearDriver > nearDrivers=new ArrayList<NearDriver>();
                            for(JsonElement je: ja){
                                NearDriver nearDriver =gson.fromJson(je,NearDriver.class);
                                nearDrivers.add(nearDriver);
                            }
                            view.showNearDriver (nearDrivers);

                        } else {
                            ToastUtil.showMessage(context, RetrofitUtils.codeString(context,body.code));
                        }
                    }

                    @Override
                    public void onFailure(Call<NormalBody> call, Throwable t) {
                        ToastUtil.showMessage(context, RetrofitUtils.codeString(context,-100));
                    }
                });
    }

    /**
     * A blank url sends no request, so the view is not called at all.
     */
    public void loadPic(String url) {
        if (!StringUtils.isBlank(url)) {
            ApiService apiService = RetrofitUtils.createApi(ApiService.class);
            apiService.getUrl(url).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Here onFailure is empty, so a bad status, like a network error, leaves the
                    // current avatar unchanged.
                    if (response.code() != 200) {
                        onFailure(null, null);
                        return;
                    }
                    ResponseBody body = response.body();
                    try {
                        // Decodes the whole body as image bytes; if Utils.Bytes2Bitmap returns
                        // null the view is not updated, and a read error is only printed.
                        Bitmap bitmap = Utils.Bytes2Bitmap(body.bytes());
                        if (bitmap != null) {
                            view.showHead(bitmap);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // Failures are deliberately silent for the avatar, with no toast.
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {

                }
            });
        }
    }

    /**
     * Refreshes the driver's own profile with the token held by DriverApp.
     */
    public void getEmploy() {
        ApiService apiService = RetrofitUtils.createApi(ApiService.class);
        apiService.getEmploy(DriverApp.getInstance().getDriverInfo().employToken).enqueue(new Callback<NormalBody>() {
            @Override
            public void onResponse(
                    Call<NormalBody> call, Response<NormalBody> response) {
                if (response.code() != 200) {
                    onFailure(null, null);
                    return;
                }
                NormalBody body = response.body();
                if (body.code == 0) {
                    Gson gson = new Gson();
                    DriverInfo info = gson.fromJson(body.data, DriverInfo.class);
                    // Stamps the parsed profile with the local fetch time before updateBasic is
                    // called on it.
                    info.updateTime = System.currentTimeMillis();
                    info.updateBasic();
                    // The parsed DriverInfo is not passed to the view; changeDriverStatus takes no
                    // arguments.
                    view.changeDriverStatus();
                } else {
                    ToastUtil.showMessage(context, RetrofitUtils.codeString(context,body.code));
                }
            }

            @Override
            public void onFailure(Call<NormalBody> call, Throwable t) {
                ToastUtil.showMessage(context, RetrofitUtils.codeString(context,-100));
            }
        });
    }

    /**
     * Hides loading and refresh indicators, then on success replaces all local orders with the
     * server's lists and shows the result.
     */
    public void indexOrders(String employToken) {
        ApiService apiService = RetrofitUtils.createApi(ApiService.class);
        apiService.indexOrders(employToken).enqueue(new Callback<NormalBody>() {
            @Override
            public void onResponse(
                    Call<NormalBody> call, Response<NormalBody> response) {
                // Done before any status check, so the indicators are hidden on every path,
                // including bad statuses and error codes; onFailure hides them again, which
                // repeats the call.
                view.actHideLoading();
                view.stopRefresh();
                if (response.code() != 200) {
                    onFailure(null, null);
                    return;
                }
                NormalBody body = response.body();
                // Filled only in the reconciliation pass below, so its order follows
                // DynamicOrder.findAll, not the server's task order.
                List<BaseOrder> tempOrders = new ArrayList<>();
                tempOrders.clear();
                if (body.code == 0) {
                    Gson gson = new Gson();
                    HomeResult result = gson.fromJson(body.data, HomeResult.class);
                    //清除所有的本地数据
                    DJOrder.deleteAll();
                    // All four order tables and both price tables are emptied before anything is
                    // saved, so an order missing from this response disappears locally.
                    HYOrder.deleteAll();
                    ZCOrder.deleteAll();
                    PTOrder.deleteAll();
                    PriceInfo.deleteAll();
                    DistancePriceInfo.deleteAll();
                    //更新本地订单
                    if (result.daijiaTasks != null) {
                        // Each order is saved again, but a DynamicOrder is created only when none
                        // exists for this id and type, so an existing one keeps its state across
                        // refreshes.
                        for (DJOrder order : result.daijiaTasks) {
                            order.saveOrder();
                            if (!DynamicOrder.exists(order.orderId, "daijia")) {
                                DynamicOrder dynamicOrder = new DynamicOrder();
                                dynamicOrder.orderId = order.orderId;
                                dynamicOrder.orderType = "daijia";
                                // Only fixed-price orders start with shouldCash copied from the
                                // order; otherwise it keeps DynamicOrder's default.
                                if (order.fixPrice) {
                                    dynamicOrder.shouldCash = order.shouldCash;
                                }
                                dynamicOrder.isCheck = 1;
                                // A status of 0 or 1 sets subStatus to -1; for example status 2
                                // leaves subStatus at its default.
                                if (order.status <= 1) {
                                    dynamicOrder.subStatus = -1;
                                }
                                dynamicOrder.saveOrder();
                            }
                        }
                    }
                    if (result.zhuanTasks != null) {
                        // Same rule as for daijia tasks, with type "zhuanche".
                        for (ZCOrder order : result.zhuanTasks) {
                            order.saveOrder();
                            if (!DynamicOrder.exists(order.orderId, "zhuanche")) {
                                DynamicOrder dynamicOrder = new DynamicOrder();
                                dynamicOrder.orderId = order.orderId;
                                dynamicOrder.orderType = "zhuanche";
                                if (order.fixPrice) {
                                    dynamicOrder.shouldCash = order.shouldCash;
                                }
                                dynamicOrder.isCheck = 1;
                                if (order.status <= 1) {
                                    dynamicOrder.subStatus = -1;
                                }
                                dynamicOrder.saveOrder();
                            }
                        }
                    }
                    if (result.errandTasks != null) {
                        // Errand tasks use the same steps with type "errand".
                        for (PTOrder order : result.errandTasks) {
                            order.saveOrder();
                            if (!DynamicOrder.exists(order.orderId, "errand")) {
                                DynamicOrder dynamicOrder = new DynamicOrder();
                                dynamicOrder.orderId = order.orderId;
                                dynamicOrder.orderType = "errand";
                                // The test is inverted compared with the other types: shouldPay is
                                // copied when errandValuationMethod is false, and shouldCash is
                                // left alone when it is true.
                                if (!order.errandValuationMethod) {
                                    dynamicOrder.shouldCash = order.shouldPay;
                                }
                                dynamicOrder.isCheck = 1;
                                if (order.status <= 1) {
                                    dynamicOrder.subStatus = -1;
                                }
                                dynamicOrder.saveOrder();
                            }
                        }
                    }
                    if (result.freightTasks != null) {
                        // Same rule as for daijia tasks, with type "freight".
                        for (HYOrder order : result.freightTasks) {
                            order.saveOrder();
                            if (!DynamicOrder.exists(order.orderId, "freight")) {
                                DynamicOrder dynamicOrder = new DynamicOrder();
                                dynamicOrder.orderId = order.orderId;
                                dynamicOrder.orderType = "freight";
                                if (order.fixPrice) {
                                    dynamicOrder.shouldCash = order.shouldCash;
                                }
                                dynamicOrder.isCheck = 1;
                                if (order.status <= 1) {
                                    dynamicOrder.subStatus = -1;
                                }
                                dynamicOrder.saveOrder();
                            }
                        }
                    }
                    //校验dynamicOrders中不存在的的删除，
                    List<DynamicOrder> dynamicOrders = DynamicOrder.findAll();
                    // For each DynamicOrder, looks up the same orderId in the table for its type
                    // that was just refilled. A match adds that order to the list; no match
                    // deletes the DynamicOrder. A type other than the four known ones is neither
                    // listed nor deleted.
                    for (DynamicOrder dynamicOrder : dynamicOrders) {
                        boolean found;
                        if (dynamicOrder.orderType.equals("daijia")) {
                            found = false;
                            // The table is queried again for every DynamicOrder, so cost grows
                            // with dynamic orders times stored orders.
                            List<DJOrder> djOrders = DJOrder.findAll();
                            for (DJOrder djOrder : djOrders) {
                                if (dynamicOrder.orderId == djOrder.orderId) {
                                    tempOrders.add(djOrder);
                                    found = true;
                                    break;
                                }
                            }
                            if (!found) {
                                dynamicOrder.delete();
                            }
                        } else if (dynamicOrder.orderType.equals("zhuanche")) {
                            found = false;
                            List<ZCOrder> zcOrders = ZCOrder.findAll();
                            for (ZCOrder zcOrder : zcOrders) {
                                if (dynamicOrder.orderId == zcOrder.orderId) {
                                    tempOrders.add(zcOrder);
                                    found = true;
                                    break;
                                }
                            }
                            if (!found) {
                                dynamicOrder.delete();
                            }
                        } else if (dynamicOrder.orderType.equals("errand")) {
                            found = false;
                            List<PTOrder> ptOrders = PTOrder.findAll();
                            for (PTOrder ptOrder : ptOrders) {
                                if (dynamicOrder.orderId == ptOrder.orderId) {
                                    tempOrders.add(ptOrder);
                                    found = true;
                                    break;
                                }
                            }
                            if (!found) {
                                dynamicOrder.delete();
                            }
                        } else if (dynamicOrder.orderType.equals("freight")) {
                            found = false;
                            List<HYOrder> hyOrders = HYOrder.findAll();
                            for (HYOrder hyOrder : hyOrders) {
                                if (dynamicOrder.orderId == hyOrder.orderId) {
                                    tempOrders.add(hyOrder);
                                    found = true;
                                    break;
                                }
                            }
                            if (!found) {
                                dynamicOrder.delete();
                            }
                        }
                    }
                    // If the server returned no tasks, every DynamicOrder was deleted above and an
                    // empty list is shown.
                    view.showOrderList(tempOrders);
                } else if(body.code == -3 || body.code==-2) {
                    Intent intent = new Intent();
                    intent.setAction(LocService.ACTION_TOKEN_OUT_DATE);
                    context.sendBroadcast(intent);
                }else{
                    // Any other error code shows a toast and leaves both local data and the shown
                    // list as they were.
                    ToastUtil.showMessage(context, RetrofitUtils.codeString(context,body.code));
                }
            }

            @Override
            public void onFailure(Call<NormalBody> call, Throwable t) {
                // Also hides both indicators, so the screen never stays in a loading state after a
                // failed request.
                view.stopRefresh();
                view.actHideLoading();
                ToastUtil.showMessage(context, RetrofitUtils.codeString(context,-100));
            }
        });
    }

    /**
     * Passes today's records, today's total and yesterday's total from one PaymentResult to the
     * view in a single call.
     */
    public void indexPayments(String employToken) {
        ApiService apiService = RetrofitUtils.createApi(ApiService.class);
        apiService.indexPayments(employToken).enqueue(new Callback<NormalBody>() {
            @Override
            public void onResponse(
                    Call<NormalBody> call, Response<NormalBody> response) {
                if (response.code() != 200) {
                    onFailure(null, null);
                    return;
                }
                NormalBody body = response.body();
                // Code 0 is the only success path; PaymentResult fields are passed to the view as
                // parsed.
                if (body.code == 0) {
                    Gson gson = new Gson();
                    PaymentResult result = gson.fromJson(body.data, PaymentResult.class);
                    view.showPayments(result.todayRecords, result.todayTotal, result.yesterdayTotal);
                } else {
                    ToastUtil.showMessage(context, RetrofitUtils.codeString(context,body.code));
                }
            }

            @Override
            public void onFailure(Call<NormalBody> call, Throwable t) {
                ToastUtil.showMessage(context, RetrofitUtils.codeString(context,-100));
            }
        });
    }

    /**
     * Only the unread count is used from the result; page and limit go to the API unchanged.
     */
    public void queryNotice(String employToken,int page,int limit) {
        ApiService apiService = RetrofitUtils.createApi(ApiService.class);
        apiService.queryNotice(employToken,page,limit).enqueue(new Callback<NormalBody>() {
            @Override
            public void onResponse(
                    Call<NormalBody> call, Response<NormalBody> response) {
                // Unlike the other methods, every non-success path here, whether bad status, error
                // code or network failure, shows a zero count and no toast.
                if (response.code() != 200) {
                    onFailure(null, null);
                    return;
                }
                NormalBody body=response.body();
                if (body.code == 0) {
                    Gson gson =new Gson();
                    NoticeResult2 notice=gson.fromJson(body.data,NoticeResult2.class);
                    // notRead from the parsed NoticeResult2 goes directly to the view.
                    view.showNotice(notice.notRead);
                } else {
                    view.showNoticeZero();
                }
            }

            @Override
            public void onFailure(Call<NormalBody> call, Throwable t) {
                view.showNoticeZero();
            }
        });
    }
}
