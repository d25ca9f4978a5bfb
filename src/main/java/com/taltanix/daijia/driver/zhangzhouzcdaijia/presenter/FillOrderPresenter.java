/*
 * Creates an order entered by the driver on the server, for one of three types tagged "daijia",
 * "zhuanche" or "errand", then fetches that order, stores it locally and opens the matching flow
 * screen. Each Fill method shows the loading view and enqueues a create request. Its callback, on
 * code 0, passes the new order id and the same type tag to loadOrder, which picks the fetch
 * endpoint by that tag. The loading view stays up across both requests and is hidden only by the
 * load callback or by a failure. loadPTType separately fetches a company's errand categories for
 * the view.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.presenter;

import android.content.Context;
import android.content.Intent;

import com.taltanix.daijia.driver.zhangzhouzcdaijia.DriverApp;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.DJOrder;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.DynamicOrder;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.PTOrder;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.ZCAndPTType;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.ZCOrder;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.http.ApiService;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.http.NormalBody;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.RetrofitUtils;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.RetrofitUtilsWx;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.ToastUtil;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.Utils;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.view.DJFlowActivity;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.view.PTFlowActivity;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.view.WorkActivity;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.view.ZCFlowActivity;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.viewinterface.FillOrderView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Presenter between FillOrderView and ApiService: every network result is turned into view calls,
 * toasts, local saves or an activity start on the given context.
 */
public class FillOrderPresenter {
    public FillOrderView view;
    public Context context;

    /**
     * Read once from the driver info at construction, so every request made by this presenter
     * sends the token it was built with.
     */
    public String employToken;

    public FillOrderPresenter(Context context, FillOrderView view) {
        this.context = context;
        this.view = view;
        this.employToken = DriverApp.getInstance().getDriverInfo().employToken;
    }

    /**
     * 根据 orderType 区分 接单
     * 创建订单
     */
    public void FillDJOrder(String fromPlace,/*地址*/Double clientLatitude,/*纬度*/Double clientLongitude,/*经度*/String clientName,/*客户姓名*/String clientPhone,/*客户Phone*/
                            Long serverTimeStamp) {
        // Uses the RetrofitUtils client with no appKey or sign, unlike the errand requests, which
        // go through RetrofitUtilsWx.
        ApiService apiService = RetrofitUtils.createApi(ApiService.class);
        view.actShowLoading();
        // The API takes longitude before latitude, the reverse of this method's parameter order,
        // so keep the arguments in this order when editing.
        apiService.fillOrder(employToken/*司机token*/, fromPlace/*地址*/,
                clientLongitude/*经度*/, clientLatitude/*纬度*/, clientName/*客户姓名*/, clientPhone/*客户Phone*/,
                serverTimeStamp).enqueue(fillCallback("daijia"));
    }

    public void FillZCOrder(String fromPlace,/*地址*/Double clientLatitude,/*纬度*/Double clientLongitude,/*经度*/String clientName,/*客户姓名*/
                            String clientPhone,/*客户Phone*/Long serverTimeStamp) {
        ApiService apiService = RetrofitUtils.createApi(ApiService.class);
        view.actShowLoading();
        // Same argument order as the daijia call. The "zhuanche" tag given to the callback decides
        // which endpoint loadOrder later uses to fetch the created order.
        apiService.fillOrderZhuan(employToken/*司机token*/, fromPlace/*地址*/,
                clientLongitude/*经度*/, clientLatitude/*纬度*/, clientName/*客户姓名*/, clientPhone/*客户Phone*/,
                serverTimeStamp).enqueue(fillCallback("zhuanche"));//zhuanche
    }

    public void FillPTOrder(String fromPlace,/*地址*/
                            Double clientLatitude,/*纬度*/
                            Double clientLongitude,/*经度*/
                            String clientName,/*客户姓名*/
                            String clientPhone,/*客户Phone*/
                            String deliverAddress,
                            Double deliverLng,/*经度*/
                            Double deliverLat,/*纬度*/
                            String content,
                            Long orderTypeId/*订单分类ID*/) {
        String appKey = "YOUR_APP_KEY";
        String appId = "YOUR_WX_APP_ID";
        // The signing map holds exactly these eight entries. The deliver address and coordinates
        // and clientName are sent but not put here, so adding or removing an entry changes the
        // sign value sent.
        Map<String, String> map = new HashMap<>();
        map.put("employToken", employToken);
        map.put("fromPlace", fromPlace);
        map.put("clientLatitude", String.valueOf(clientLatitude));
        map.put("clientLongitude", String.valueOf(clientLongitude));
        map.put("clientPhone", clientPhone);
        map.put("content", content);
        map.put("orderTypeId", String.valueOf(orderTypeId));
        map.put("appKey", appKey);

        // The result of Utils.getMapKV over the map is passed unchanged as the sign argument of
        // the request.
        String sign = Utils.getMapKV(map);
        view.actShowLoading();
        // The errand create request goes through RetrofitUtilsWx and adds appKey, appId and sign
        // after the order fields.
        RetrofitUtilsWx.createApi(ApiService.class).fillOrderPaotui(employToken/*司机token*/, fromPlace/*地址*/,
                clientLongitude/*经度*/, clientLatitude/*纬度*/,
                deliverAddress,/*地址*/
                deliverLng,/*经度*/
                deliverLat,/*纬度*/
                clientName/*客户姓名*/, clientPhone/*客户Phone*/,
                content, orderTypeId, appKey, appId, sign).enqueue(fillCallback("errand"));
    }

    /**
     * Shared create callback for all three Fill methods. The orderType it captures is forwarded to
     * loadOrder, so the create call and the fetch call always use the same tag. It passes null as
     * the order id to MyCallBack because no order exists yet.
     */
    private WorkActivity.MyCallBack<NormalBody> fillCallback(String orderType) {
        WorkActivity.MyCallBack<NormalBody> fillCallback = new WorkActivity.MyCallBack<NormalBody>(null, orderType) {
            @Override
            public void onResponse(Call<NormalBody> call, Response<NormalBody> response) {
                super.onResponse(call, response);
                // A non-200 HTTP status is routed into onFailure with a null call and throwable,
                // so the user sees the same code -100 message as a network error.
                if (response.code() != 200) {
                    onFailure(null, null);
                } else {
                    NormalBody body = response.body();
                    // On code 0, data holds the new order id as a number. Loading is deliberately
                    // left shown here because loadOrder continues the same user action and its
                    // callback hides it.
                    if (body.code == 0) {
                        Long orderId = body.data.getAsLong();
                        loadOrder(orderId, orderType);
                    } else {
                        // A server error code ends the flow: hide loading and show the message
                        // RetrofitUtils maps for that code.
                        view.actHideLoading();
                        ToastUtil.showMessage(context, RetrofitUtils.codeString(context, body.code));
                    }
                }
            }

            @Override
            public void onFailure(Call<NormalBody> call, Throwable t) {
                super.onFailure(call, t);
                view.actHideLoading();
                ToastUtil.showMessage(context, RetrofitUtils.codeString(context, -100));
            }
        };
        return fillCallback;
    }

    public void loadOrder(Long orderId, String orderType/**
     * daijia 代驾
     * zhuanche 专车
     * errand 跑腿
     * freight 货运
     */) {
        // The sign covers only appKey and orderId. It is built for every type, though the daijia
        // request does not send it.
        Map<String, String> kv = new HashMap<>();
        String appKey = "YOUR_APP_KEY";
        String appId = "YOUR_WX_APP_ID";
        kv.put("appKey", appKey);
        kv.put("orderId", String.valueOf(orderId));
        String sign = Utils.getMapKV(kv);
        // Dispatch is by exact string match on the tag. daijia fetches by id alone through the
        // plain client; the other two go through the Wx client.
        if (orderType.equals("daijia")) {
            RetrofitUtils.createApi(ApiService.class).getOrderInfo(orderId/*订单ID*/).enqueue(loadOrderCallback(orderId, orderType));
        } else if (orderType.equals("zhuanche")) {
            // ZCfindOne and PTfindOne take sign before appId, whereas PTQueryType takes appId
            // before sign.
            RetrofitUtilsWx.createApi(ApiService.class).ZCfindOne(orderId, appKey, sign, appId).enqueue(loadOrderCallback(orderId, orderType));
        } else if (orderType.equals("errand")) {
            RetrofitUtilsWx.createApi(ApiService.class).PTfindOne(orderId, appKey, sign, appId).enqueue(loadOrderCallback(orderId, orderType));
        } else if (orderType.equals("freight")) {

        }

    }

    public boolean isZCTypeLoaded = false;
    /**
     * Set true only after the errand categories have been parsed, just before they are handed to
     * the view.
     */
    public boolean isPTTypeLoaded = false;

    /**
     * Fetch callback: it replaces any local copy of the order, records a DynamicOrder once per id
     * and type, then opens the flow screen and closes this one.
     */
    private WorkActivity.MyCallBack loadOrderCallback(Long orderId, String orderType) {
        WorkActivity.MyCallBack<NormalBody> loadCallback = new WorkActivity.MyCallBack<NormalBody>(orderId, orderType) {
            @Override
            public void onResponse(Call<NormalBody> call, Response<NormalBody> response) {
                // Hidden before anything else, which ends the loading shown by the Fill method on
                // every path, success or error.
                view.actHideLoading();
                super.onResponse(call, response);
                if (response.code() != 200) {
                    onFailure(null, null);
                } else {
                    NormalBody body = response.body();
                    if (body.code == 0) {
                        Gson gson = new Gson();
                        if (orderType.equals("daijia")) {
                            // Deleting by id before saving keeps a single local record per order
                            // even when the same order is fetched again.
                            DJOrder.deleteById(orderId);//怕有重复存放的订单
                            DJOrder djOrder = gson.fromJson(body.data, DJOrder.class);
                            djOrder.saveOrder();
                            // A DynamicOrder is created only if none exists for this id and type.
                            // An existing one is left untouched, so a refetch does not reset its
                            // shouldCash.
                            if (!DynamicOrder.exists(djOrder.orderId, "daijia")) {//保存动态订单
                                DynamicOrder dynamicOrder = new DynamicOrder();
                                dynamicOrder.orderId = djOrder.orderId;
                                dynamicOrder.orderType = "daijia";
                                // shouldCash is copied only for fixed-price orders; otherwise the
                                // new DynamicOrder keeps its default value.
                                if (djOrder.fixPrice) {
                                    dynamicOrder.shouldCash = djOrder.shouldCash;
                                }
                                dynamicOrder.saveOrder();
                            }
                            // The extras come from the parsed order, not from this method's
                            // arguments, so the flow screen gets the id and orderType the server
                            // returned.
                            Intent intent = new Intent(context, DJFlowActivity.class);
                            intent.putExtra("orderId", djOrder.orderId);
                            intent.putExtra("orderType", djOrder.orderType);
                            context.startActivity(intent);
                            // The fill screen is finished only after the flow activity has been
                            // started.
                            view.actFinish();
                        } else if (orderType.equals("zhuanche")) {
                            // Same delete, save and DynamicOrder steps as the daijia branch, using
                            // the ZCOrder storage.
                            ZCOrder.deleteById(orderId);//怕有重复存放的订单
                            ZCOrder zcOrder = gson.fromJson(body.data, ZCOrder.class);
                            zcOrder.saveOrder();
                            if (!DynamicOrder.exists(zcOrder.orderId, "zhuanche")) {
                                DynamicOrder dynamicOrder = new DynamicOrder();
                                dynamicOrder.orderId = zcOrder.orderId;
                                dynamicOrder.orderType = "zhuanche";
                                if (zcOrder.fixPrice) {
                                    dynamicOrder.shouldCash = zcOrder.shouldCash;
                                }
                                dynamicOrder.saveOrder();
                            }
                            Intent intent = new Intent(context, ZCFlowActivity.class);
                            intent.putExtra("orderId", zcOrder.orderId);
                            intent.putExtra("orderType", zcOrder.orderType);
                            context.startActivity(intent);
                            view.actFinish();
                        } else if (orderType.equals("errand")) {// 怕有重复存放的订单
                            PTOrder.deleteById(orderId);
                            PTOrder ptOrder = gson.fromJson(body.data, PTOrder.class);
                            ptOrder.saveOrder();
                            if (!DynamicOrder.exists(ptOrder.orderId, "errand")) {
                                DynamicOrder dynamicOrder = new DynamicOrder();
                                dynamicOrder.orderId = ptOrder.orderId;
                                dynamicOrder.orderType = "errand";
                                // The errand condition is inverted: shouldPay is copied into
                                // shouldCash only when errandValuationMethod is false.
                                if (!ptOrder.errandValuationMethod) {
                                    dynamicOrder.shouldCash = ptOrder.shouldPay;
                                }
                                dynamicOrder.saveOrder();
                            }
                            // The flow screen for the tag receives the same two extras as in the
                            // other branches.
                            Intent intent = new Intent(context, PTFlowActivity.class);
                            intent.putExtra("orderId", ptOrder.orderId);
                            intent.putExtra("orderType", ptOrder.orderType);
                            context.startActivity(intent);
                            view.actFinish();

                        } else ToastUtil.showMessage(context, RetrofitUtils.codeString(context, body.code));

                    } else {
                        ToastUtil.showMessage(context, RetrofitUtils.codeString(context, body.code));
                    }
                }
            }

            @Override
            public void onFailure(Call<NormalBody> call, Throwable t) {
                super.onFailure(call, t);
                view.actHideLoading();
                ToastUtil.showMessage(context, RetrofitUtils.codeString(context, -100));
            }
        };
        return loadCallback;
    }

    /**
     * Fetches the errand categories for companyId and shows them through view.showPTType. It also
     * shows and hides its own loading indicator.
     */
    public void loadPTType(final Long companyId) {
        view.actShowLoading();
        String appKey = "YOUR_APP_KEY";
        String appId = "YOUR_WX_APP_ID";
        Map<String, String> map = new HashMap<>();
        map.put("companyId", String.valueOf(companyId));
        map.put("appKey", appKey);
        // The sign covers only companyId and appKey.
        String sign = Utils.getMapKV(map);
        // A plain Retrofit Callback rather than MyCallBack, so no super calls run in either method
        // below.
        RetrofitUtilsWx.createApi(ApiService.class).PTQueryType(companyId, appKey, appId, sign).enqueue(new Callback<NormalBody>() {
            @Override
            public void onResponse(Call<NormalBody> call, Response<NormalBody> response) {
                view.actHideLoading();
                // As in the order callbacks, a non-200 status falls into onFailure with null
                // arguments.
                if (response.code() != 200) {
                    onFailure(null, null);
                } else {
                    NormalBody body = response.body();
                    if (body.code == 0) {
                        Gson gson = new Gson();
                        List<ZCAndPTType> typeLists = new ArrayList<>();
                        // data must be a JSON array. Each element becomes one ZCAndPTType, kept in
                        // server order; an empty array yields an empty list that is still passed
                        // to the view.
                        JsonArray js = body.data.getAsJsonArray();
                        for (JsonElement je : js) {
                            ZCAndPTType type = gson.fromJson(je, ZCAndPTType.class);
                            typeLists.add(type);
                        }
                        isPTTypeLoaded = true;
                        view.showPTType(typeLists);
                    } else {
                        // On a server error the flag stays unchanged and the view gets no list.
                        ToastUtil.showMessage(context, RetrofitUtils.codeString(context, body.code));
                    }
                }
            }

            @Override
            public void onFailure(Call<NormalBody> call, Throwable t) {
                // Loading was already hidden for non-200 responses; hiding it again here is the
                // path for real network failures.
                view.actHideLoading();
                ToastUtil.showMessage(context, RetrofitUtils.codeString(context, -100));
            }
        });
    }
}
