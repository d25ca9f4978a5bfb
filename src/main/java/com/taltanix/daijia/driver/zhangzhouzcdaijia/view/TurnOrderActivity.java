/*
 * Shows one order's number, appointment time and starting place, and lists the employees the order
 * can be handed to. onCreate loads the DJOrder for the inherited orderId, and initView starts the
 * first employee query and fills the header. A swipe refresh runs the same query again. Tapping a
 * row sends a transfer request through zhuandan. When that succeeds, the activity closes the order
 * screens, deletes the locally stored dynamic order with its location and price records, and
 * finishes.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.view;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.taltanix.daijia.driver.zhangzhouzcdaijia.AppManager;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.DriverApp;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.R;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.adapter.TurnOrderAdapter;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.DJOrder;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.DynamicOrder;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.LocationInfo;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.PriceInfo;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.TurnOrderBean;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.http.ApiService;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.http.NormalBody;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.RetrofitUtils;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.ToastUtil;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class TurnOrderActivity extends OrderBaseActivity {
    /**
     * Loaded in onCreate before initView, which reads its number, time and starting place for the
     * header.
     */
    private DJOrder djOrder;
    /**
     * A single list instance that is cleared and refilled on each successful query and handed to
     * the adapter again.
     */
    private List<TurnOrderBean> beans;
    private TurnOrderAdapter adapter;
    private LinearLayoutManager linearLayoutManager;
    private int total = 0;
    @Bind(R.id.order_no)
    TextView orderNo;
    @Bind(R.id.appoint_time)
    TextView appointTime;
    @Bind(R.id.appoint_addr)
    TextView appointAddr;
    @Bind(R.id.driver_swipeRefresh)
    SwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.driver_recyclerView)
    RecyclerView driverRecyclerView;
    @Bind(R.id.empty_con)
    LinearLayout empty_con;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_turn_order);
        // Binding has to happen before initView, because queryDrivers and the header code use the
        // bound views at once.
        ButterKnife.bind(this);
        setStateBar();
        // Created before initView so that the query callback always has a list to clear and fill.
        beans = new ArrayList<>();
        // orderId comes from OrderBaseActivity; the header lines in initView dereference the
        // result.
        djOrder = DJOrder.findByID(orderId);
        initView();
    }

    private void initView() {
        // The request is only enqueued here, and the rows arrive later through the callback. So
        // the header text below is set before any result shows.
        queryDrivers();
        orderNo.setText(getString(R.string.order_id) + djOrder.orderNumber);
        appointTime.setText(getString(R.string.yu_yue_time) + Utils.DateFormatUtils.format(djOrder.getTime(), "yyyy-MM-dd HH:mm"));
        appointAddr.setText(getString(R.string.yu_yue_position) + djOrder.fromPlace);
        initRecyclerView();
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                queryDrivers();
            }
        });
        // Spinner offset: 24 dp is converted to pixels for the current display, for example 72 px
        // at density 3.0.
        swipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
    }

    private void initRecyclerView() {
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        driverRecyclerView.setLayoutManager(linearLayoutManager);
        adapter = new TurnOrderAdapter(this);
        driverRecyclerView.setAdapter(adapter);
        // A tapped row passes its driverId, with this screen's orderId, to zhuandan.
        adapter.setListener(new TurnOrderAdapter.TurnOrderOnClickLinsenter() {
            @Override
            public void onClick(TurnOrderBean bean) {
                zhuandan(bean.driverId, orderId);
            }
        });
    }

    private void queryDrivers() {
        // The spinner stays visible until one of the two callbacks turns it off.
        swipeRefreshLayout.setRefreshing(true);
        RetrofitUtils.createApi(ApiService.class)
                .queryZhuandanEmploys(DriverApp.getInstance().getDriverInfo().employToken, orderId)
                .enqueue(new retrofit2.Callback<NormalBody>() {
                    @Override
                    public void onResponse(Call<NormalBody> call, Response<NormalBody> response) {
                        swipeRefreshLayout.setRefreshing(false);
                        // A non-200 HTTP status reuses onFailure with null arguments. That works
                        // because onFailure ignores them and shows the generic -100 message.
                        if (response.code() != 200) {
                            onFailure(null, null);
                        } else {
                            NormalBody body = response.body();
                            // Body code 0 means success. Any other code is turned into a message
                            // text by RetrofitUtils.codeString.
                            if (body.code == 0) {
                                Gson gson = new Gson();
                                TurnOrderBean bean;
                                JsonArray ja = body.data.getAsJsonArray();
                                // An empty array shows the empty placeholder. The list is still
                                // cleared and pushed to the adapter, so rows from an earlier
                                // refresh go away.
                                if (ja.size() == 0){
                                    empty_con.setVisibility(View.VISIBLE);
                                }else {
                                    empty_con.setVisibility(View.GONE);
                                }
                                // Clearing first makes a refresh replace the rows instead of
                                // appending to them.
                                beans.clear();
                                for (JsonElement je : ja) {
                                    // Each array element is mapped to a TurnOrderBean by Gson.
                                    bean = gson.fromJson(je, TurnOrderBean.class);
                                    beans.add(bean);
                                }
                                adapter.setData(beans);
                            } else {
                                ToastUtil.showMessage(TurnOrderActivity.this, RetrofitUtils.codeString(TurnOrderActivity.this, body.code));
                            }
                        }

                    }

                    @Override
                    public void onFailure(Call<NormalBody> call, Throwable t) {
                        swipeRefreshLayout.setRefreshing(false);
                        ToastUtil.showMessage(TurnOrderActivity.this, RetrofitUtils.codeString(TurnOrderActivity.this, -100));
                    }
                });
    }

    /**
     * Sends the transfer request to the chosen employee; the loading dialog stays up until a
     * response or a failure arrives.
     */
    public void zhuandan(Long employId, Long orderId) {
        showLoading(false);
        RetrofitUtils.createApi(ApiService.class)
                .DJzhuandan(employId, orderId).enqueue(new retrofit2.Callback<NormalBody>() {
            @Override
            public void onResponse(Call<NormalBody> call, Response<NormalBody> response) {
                hideLoading();
                // The same pattern as queryDrivers: a non-200 status falls through to onFailure,
                // which hides the loading dialog and shows the -100 message.
                if (response.code() != 200) {
                    onFailure(null, null);
                } else {
                    NormalBody body = response.body();
                    if (body.code == 0) {
                        ToastUtil.showMessage(TurnOrderActivity.this ,getString(R.string.turn_succeed));
                        // On success, the other order screens are closed before the local copy of
                        // this order is removed.
                        AppManager.getAppManager().finishAllOrderActivity();
                        // The local record is matched by orderId and the inherited orderType. If
                        // none exists, only the screens are closed.
                        DynamicOrder dynamicOrder = DynamicOrder.findByIDAndType(orderId, orderType);
                        if (dynamicOrder != null) {
                            dynamicOrder.delete();
                            // Location records are found by the current driver's id plus the
                            // order's id and type, and each one is deleted.
                            List<LocationInfo> locationInfos = LocationInfo.queryOrderLocs(OrderBaseActivity.mApp.getDriverId(), dynamicOrder.orderId, dynamicOrder.orderType);
                            for (LocationInfo locationInfo : locationInfos) {
                                locationInfo.delete();
                            }
                            // Price records for the same order id and type are deleted one by one.
                            List<PriceInfo> priceInfos = PriceInfo.findByOrderIdAndOrderType(dynamicOrder.orderId, dynamicOrder.orderType);
                            for (PriceInfo priceInfo : priceInfos) {
                                priceInfo.delete();
                            }
                        }
                        // Finishes this screen after the local cleanup.
                        finish();
                    } else {
                        ToastUtil.showMessage(TurnOrderActivity.this, RetrofitUtils.codeString(TurnOrderActivity.this, body.code));
                    }
                }
            }

            @Override
            public void onFailure(Call<NormalBody> call, Throwable t) {
                hideLoading();
                // -100 is the code this file passes to codeString for any network or HTTP failure.
                ToastUtil.showMessage(TurnOrderActivity.this, RetrofitUtils.codeString(TurnOrderActivity.this, -100));
            }
        });
    }
}
