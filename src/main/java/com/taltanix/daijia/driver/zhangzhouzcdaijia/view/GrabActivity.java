/*
 * Shows incoming orders on a swipeable pager, each with its own countdown, and lets the driver
 * grab (status 0) or accept (status 1) the order on the current page. Each arriving order, from
 * the starting intent or a later one, gets a straight-line distance, is appended to list, tagged
 * with a timestamp and sent off for a route distance; that result comes back through getTimeKm
 * into haveDisOrders and is copied onto the list entry on the next tick. A Timer posts a tick
 * every second to the handler, which counts orders down, drops expired ones and closes the screen
 * once none are left. A successful grab or accept starts a detail fetch whose callback stores the
 * order locally, records a DynamicOrder and opens the flow screen for that kind of order.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.view;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.DriverApp;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.R;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.adapter.QDAdapter;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.BaseOrder;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.DJOrder;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.DynamicOrder;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.PTOrder;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.ZCOrder;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.http.ApiService;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.http.NormalBody;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.GetDistanceFromBaidu;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.RetrofitUtils;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.RetrofitUtilsWx;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.ToastUtil;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.Utils;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.widget.DrivingRouteOverlay;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.widget.MapViewPager;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.widget.RotateImageView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Response;

public class GrabActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        OnGetRoutePlanResultListener, GetDistanceFromBaidu.onGetDrivingRouteLinsenter {
    private static final String TAG = "GrabActivity";
    /**
     * Message code the timer thread posts once a second to drive the countdown.
     */
    private static final int TIME_UPDATE = 1;
    /**
     * Countdown in seconds shown while the list is empty; it matches the "15秒" set in onInitView.
     */
    private static final int totalTime = 15;

    @Bind(R.id.dingDan_vp)
    MapViewPager vp;
    @Bind(R.id.dingDan_index)
    TextView indexTv;
    @Bind(R.id.action_type)
    TextView action_type;
    @Bind(R.id.dingDan_ring)
    RotateImageView dingDanRing;
    @Bind(R.id.dingDan_map)
    MapView dingDanMap;
    @Bind(R.id.dingDan_remaining)
    TextView remainderTv;
    /**
     * Receives the same list instance through setQdData, so page positions equal list indexes.
     */
    QDAdapter qdAdapter;

    private Long orderId;
    private String type;
    /**
     * Forwarded to the playback service in showOrder; onNewIntent does not re-read it.
     */
    private String intentType;
    /**
     * Index of the page on screen, set by onPageSelected and shifted by the handler when expired
     * orders are removed.
     */
    private int currentOrderIndex = 0;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Orders on the pager, in page order; the handler counts them down and removes expired ones.
     */
    private List<BaseOrder> list = new ArrayList<>();
    private RoutePlanSearch mSearch;
    /**
     * Orders whose route distance and duration have arrived, waiting for the next tick to copy
     * them onto the matching list entry by tag timestamp.
     */
    private List<BaseOrder> haveDisOrders = new ArrayList<>();
    /**
     * Scratch list of orders that expired during one tick; it is cleared at the end of each tick.
     */
    private List<BaseOrder> deleteList = new ArrayList<>();

    /**
     * Each call to grabCallback or grabedCallback replaces the callback held here.
     */
    private WorkActivity.MyCallBack<NormalBody> grabOrderCallback;
    private WorkActivity.MyCallBack<NormalBody> loadGrabedCallback;

    @OnClick(R.id.dingDan_map_btn)
    void showMap() {
        // With no order on the pager there is nothing to show.
        if (list.isEmpty()) {
            return;
        }
        // The pager position doubles as the list index because the adapter shows list in order.
        BaseOrder order = list.get(vp.getCurrentItem());
        // isHide acts as a toggle; onPageSelected resets it to hidden whenever the page changes.
        if (order.isHide()) {
            dingDanMap.showZoomControls(false);
            dingDanMap.setVisibility(View.VISIBLE);
            order.setHide(false);
            QDAdapter.addSomeMarkerToMap(GrabActivity.this, order, dingDanMap, true, true, true);
            Location loc = DriverApp.getInstance().getLastKnownLocation();
            if (loc != null) {
                LatLng latlng = new LatLng(loc.getLatitude(), loc.getLongitude());
                DrivingRoutePlanOption option = new DrivingRoutePlanOption();
                option.from(PlanNode.withLocation(latlng));
                // With both end coordinates non-zero, the route runs from the driver to the
                // destination through the pickup point; otherwise it runs from the driver to the
                // pickup point only.
                if (order.endLat != 0 && order.endLng != 0) {
                    option.to(PlanNode.withLocation(new LatLng(order.endLat, order.endLng)));
                    List<PlanNode> passBy = new ArrayList<>();
                    passBy.add(PlanNode.withLocation(new LatLng(order.startLat, order.startLng)));
                    option.passBy(passBy);
                } else {
                    option.to(PlanNode.withLocation(new LatLng(order.startLat, order.startLng)));
                }
                // The result comes back asynchronously in onGetDrivingRouteResult, which draws it
                // on dingDanMap.
                searchLine(option);
            }
        } else {
            dingDanMap.setVisibility(View.GONE);
            order.setHide(true);
        }
    }

    @OnClick(R.id.dingDan_close)
    void back() {
        finish();
    }

    @OnClick(R.id.dingDan_ring)
    void robOrder() {
        if (list != null && list.size() != 0) {
            BaseOrder order = list.get(vp.getCurrentItem());
            // The request type code of the order on the current page.
            String type = order.orderType.equals("daijia") ? "0X00" : order.orderType.equals("zhuanche") ? "0X01" : "0X02";
            // Status 0 sends a grab request; status 1 goes through WorkActivity.doAccept with the
            // same grab callback, so success leads to the detail fetch in both cases. Any other
            // status does nothing.
            if (order.status == 0) {
                grabOrder(DriverApp.getInstance().getDriverInfo().employToken, order.orderId, type);
            } else if (order.status == 1) {
                showLoading(false);
                WorkActivity.doAccept(order.orderId, order.orderType, grabCallback(order.orderId, type));
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.orderId = intent.getLongExtra("orderId", 0);
        this.type = intent.getStringExtra("type");
        // A later order delivered while this screen is open is appended to the pager instead of
        // replacing the current one.
        afterIn(intent);
    }

    /**
     * Runs from onCreate after ButterKnife.bind, so every bound view is already set.
     */
    protected void onInitView() {
        this.orderId = getIntent().getLongExtra("orderId", 0);
        this.type = getIntent().getStringExtra("type");
        this.intentType = getIntent().getStringExtra("intentType");
        remainderTv.setText("15秒");
        //路线规划
        mSearch = RoutePlanSearch.newInstance();
        mSearch.setOnGetRoutePlanResultListener(this);

        dingDanMap.showZoomControls(false);
        dingDanRing.startRotate();
        // TimerTask runs on a background thread, so it only posts to handler, and the view updates
        // happen on the thread that created the activity.
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(TIME_UPDATE);
            }
        };
        // First tick at once, then one every 1000 ms.
        timer.schedule(timerTask, 0, 1000);
        qdAdapter = new QDAdapter(this, dingDanMap);
        vp.setAdapter(qdAdapter);
        // Keeps three pages on each side of the current one alive, so their maps and text are not
        // rebuilt while swiping.
        vp.setOffscreenPageLimit(3);    //设置缓存
        vp.setPageMargin(14);
        vp.addOnPageChangeListener(this);

        firstIn();
    }

    private void firstIn() {
        BaseOrder baseOrder = (BaseOrder) getIntent().getSerializableExtra("order");
        // Without a last known location the order is never added to the list, so the driver is
        // told and the screen closes; the timer only finishes it once the list has become empty.
        if (DriverApp.getInstance().getLastKnownLocation() != null) {
            LatLng start = new LatLng(DriverApp.getInstance().getLastKnownLocation().getLatitude(),
                    DriverApp.getInstance().getLastKnownLocation().getLongitude());
            // Straight-line distance from the driver to the order's pickup point; the route
            // distance replaces it later through getTimeKm.
            LatLng end = new LatLng(baseOrder.startLat, baseOrder.startLng);
            double dis = Utils.getDistance(start, end);
            this.showOrder(String.valueOf(dis), baseOrder);
        } else {
            ToastUtil.showMessage(this, getString(R.string.lc_failed));
            finish();
        }
        // Sets the label only from the first order; later pages update it in onPageSelected.
        if (baseOrder.status == 0) {
            action_type.setText(getString(R.string.qiangdan));
        } else {
            action_type.setText(getString(R.string.jie_dan));
        }
    }

    /**
     * Same as firstIn, except that without a location the order is silently dropped and the screen
     * stays open.
     */
    private void afterIn(Intent intent) {
        BaseOrder baseOrder = (BaseOrder) intent.getSerializableExtra("order");
        if (DriverApp.getInstance().getLastKnownLocation() != null) {
            LatLng start = new LatLng(DriverApp.getInstance().getLastKnownLocation().getLatitude(),
                    DriverApp.getInstance().getLastKnownLocation().getLongitude());
            LatLng end = new LatLng(baseOrder.startLat, baseOrder.startLng);
            double dis = Utils.getDistance(start, end);
            this.showOrder(String.valueOf(dis), baseOrder);
        }
    }

    //一次渲染订单
    private WorkActivity.MyCallBack<NormalBody> grabedCallback(final long orderId, final String orderType) {
        // orderType here is the request code ("0X00", "0X01" or "0X02"), not the order's type
        // string.
        loadGrabedCallback = new WorkActivity.MyCallBack<NormalBody>(orderId, orderType) {
            @Override
            public void onResponse(Call<NormalBody> call, Response<NormalBody> response) {
                hideLoading();
                // A non-200 HTTP status is reported like a network failure, with the message for
                // code -100.
                if (response.code() != 200) {
                    onFailure(null, null);
                } else {
                    NormalBody body = response.body();
                    if (body.code == 0) {
                        Gson gson = new Gson();
                        if (orderType.equals("0X00")) {
                            //代驾订单
                            DJOrder.deleteById(this.orderId);
                            DJOrder djOrder = gson.fromJson(body.data, DJOrder.class);
                            djOrder.saveOrder();
                            // A missing DynamicOrder row is created with isCheck 1 and takes
                            // shouldCash only for fixed-price orders; an existing row gets
                            // subStatus 0 and isCheck 1.
                            if (!DynamicOrder.exists(djOrder.orderId, "daijia")) {
                                DynamicOrder dynamicOrder = new DynamicOrder();
                                dynamicOrder.orderId = djOrder.orderId;
                                dynamicOrder.orderType = "daijia";
                                if (djOrder.fixPrice)
                                    dynamicOrder.shouldCash = djOrder.shouldCash;
                                dynamicOrder.isCheck = 1;
                                dynamicOrder.saveOrder();
                            } else {
                                DynamicOrder dynamicOrder = DynamicOrder.findByIDAndType(djOrder.orderId, "daijia");
                                dynamicOrder.subStatus = 0;
                                dynamicOrder.isCheck = 1;
                                dynamicOrder.updateSubStatusAndCheck();
                            }
                            Intent intent = new Intent(GrabActivity.this, DJFlowActivity.class);
                            intent.putExtra("orderId", djOrder.orderId);
                            intent.putExtra("orderType", djOrder.orderType);
                            startActivity(intent);
                        } else if (orderType.equals("0X01")) {
                            //专车订单
                            ZCOrder.deleteById(this.orderId);
                            ZCOrder zcOrder = gson.fromJson(body.data, ZCOrder.class);
                            zcOrder.saveOrder();
                            if (!DynamicOrder.exists(zcOrder.orderId, "zhuanche")) {
                                DynamicOrder dynamicOrder = new DynamicOrder();
                                dynamicOrder.orderId = zcOrder.orderId;
                                dynamicOrder.orderType = "zhuanche";
                                if (zcOrder.fixPrice)
                                    dynamicOrder.shouldCash = zcOrder.shouldCash;
                                dynamicOrder.isCheck = 1;
                                dynamicOrder.saveOrder();
                            } else {
                                DynamicOrder dynamicOrder = DynamicOrder.findByIDAndType(zcOrder.orderId, "zhuanche");
                                dynamicOrder.subStatus = 0;
                                dynamicOrder.isCheck = 1;
                                dynamicOrder.updateSubStatusAndCheck();
                            }
                            Intent intent = new Intent(GrabActivity.this, ZCFlowActivity.class);
                            intent.putExtra("orderId", zcOrder.orderId);
                            intent.putExtra("orderType", zcOrder.orderType);
                            startActivity(intent);
                        } else if (orderType.equals("0X02")) {
                            //跑腿订单
                            PTOrder.deleteById(this.orderId);
                            PTOrder ptOrder = gson.fromJson(body.data, PTOrder.class);
                            ptOrder.saveOrder();
                            if (!DynamicOrder.exists(ptOrder.orderId, "errand")) {
                                DynamicOrder dynamicOrder = new DynamicOrder();
                                dynamicOrder.orderId = ptOrder.orderId;
                                dynamicOrder.orderType = "errand";
                                // Errand orders copy shouldPay into shouldCash when
                                // errandValuationMethod is false.
                                if (!ptOrder.errandValuationMethod)
                                    dynamicOrder.shouldCash = ptOrder.shouldPay;
                                dynamicOrder.isCheck = 1;
                                dynamicOrder.saveOrder();
                            } else {
                                DynamicOrder dynamicOrder = DynamicOrder.findByIDAndType(ptOrder.orderId, "errand");
                                dynamicOrder.subStatus = 0;
                                dynamicOrder.isCheck = 1;
                                dynamicOrder.updateSubStatusAndCheck();
                            }
                            Intent intent = new Intent(GrabActivity.this, PTFlowActivity.class);
                            intent.putExtra("orderId", ptOrder.orderId);
                            intent.putExtra("orderType", ptOrder.orderType);
                            startActivity(intent);
                        }
                        // Any success code closes the screen, including when the request code
                        // matches none of the three branches.
                        finish();
                    } else {
                        // On any non-zero code the screen stays open and only the message mapped
                        // by codeString is shown.
                        ToastUtil.showMessage(GrabActivity.this, RetrofitUtils.codeString(GrabActivity.this, body.code));
                    }
                }
            }

            @Override
            public void onFailure(Call<NormalBody> call, Throwable t) {
                hideLoading();
                ToastUtil.showMessage(GrabActivity.this, RetrofitUtils.codeString(GrabActivity.this, -100));
            }
        };
        return loadGrabedCallback;
    }

    private WorkActivity.MyCallBack<NormalBody> grabCallback(final long orderId, final String type) {
        // Shared by grab and accept requests; on success it chains straight into the detail fetch.
        grabOrderCallback = new WorkActivity.MyCallBack<NormalBody>(orderId, type) {
            @Override
            public void onResponse(Call<NormalBody> call, Response<NormalBody> response) {
                if (response.code() != 200) {
                    onFailure(null, null);
                    return;
                }
                NormalBody body = response.body();
                if (body.code == 0) {
                    // Loading stays visible here; the detail callback hides it.
                    grabedOrder(this.orderId, this.type);
                } else {
                    hideLoading();
                    // For codes -10 and -22 the matching order's remaining time is set to 0, so
                    // the next tick computes -1 and removes it from the pager.
                    if (body.code == -10 || body.code == -22) {
                        for (BaseOrder order : list) {
                            String orderType = "";
                            // Maps the request code back to the order type string so it can be
                            // compared with order.orderType; an unknown code leaves "" and matches
                            // nothing.
                            if (this.type.equals("0X00"))
                                orderType = "daijia";
                            else if (this.type.equals("0X01"))
                                orderType = "zhuanche";
                            else if (this.type.equals("0X02"))
                                orderType = "errand";
                            if (order.orderId == this.orderId.longValue() && order.orderType.equals(orderType)) {
                                order.setRemainderTime(0);
                            }
                        }
                        if (body.code == -10) {
                            ToastUtil.showMessage(GrabActivity.this, getApplication().getResources().getString(R.string.grab_failed));
                        } else {
                            ToastUtil.showMessage(GrabActivity.this, RetrofitUtils.codeString(GrabActivity.this, body.code));
                        }
                    } else {
                        ToastUtil.showMessage(GrabActivity.this, RetrofitUtils.codeString(GrabActivity.this, body.code));
                    }
                }
            }

            @Override
            public void onFailure(Call<NormalBody> call, Throwable t) {
                hideLoading();
                ToastUtil.showMessage(GrabActivity.this, RetrofitUtils.codeString(GrabActivity.this, -100));
            }
        };
        return grabOrderCallback;
    }

    private void grabedOrder(Long orderId, String orderType) {
        // Fetches the full details of a just-grabbed order with the client for its kind.
        Log.e("orderId", "orderId---->" + orderId);
        final String appKey = "YOUR_APP_KEY";
        final String appId = "YOUR_WX_APP_ID";

        Map<String, String> kv = new HashMap<String, String>();
        kv.put("orderId", String.valueOf(orderId));
        kv.put("appKey", "YOUR_APP_KEY");
        // The sign is built from orderId and appKey; only the two RetrofitUtilsWx requests send
        // it, while the daijia request passes the id alone.
        String sign = Utils.getMapKV(kv);
        if (orderType.equals("0X00")) {
            ApiService apiService = RetrofitUtils.createApi(ApiService.class);
            //代驾
            apiService.getOrderInfo(orderId).enqueue(grabedCallback(orderId, orderType));
        } else if (orderType.equals("0X01")) {
            ApiService apiService = RetrofitUtilsWx.createApi(ApiService.class);
            //专车
            apiService.ZCfindOne(orderId, appKey, sign, appId).enqueue(grabedCallback(orderId, orderType));
        } else if (orderType.equals("0X02")) {
            ApiService apiService = RetrofitUtilsWx.createApi(ApiService.class);
            //跑腿
            apiService.PTfindOne(orderId, appKey, sign, appId).enqueue(grabedCallback(orderId, orderType));
        }
    }

    private void grabOrder(String employToken, Long orderId, String type) {
        // Shows the loading indicator before the request; one of the callbacks hides it.
        showLoading(true);
        final String appKey = "YOUR_APP_KEY";
        final String appId = "YOUR_WX_APP_ID";

        Map<String, String> kv = new HashMap<String, String>();
        kv.put("orderId", String.valueOf(orderId));
        kv.put("appKey", "YOUR_APP_KEY");
        kv.put("employToken", employToken);
        // Unlike grabedOrder, the grab signature also includes employToken.
        String sign = Utils.getMapKV(kv);

        if (type.equals("0X00")) {
            ApiService apiService = RetrofitUtils.createApi(ApiService.class);
            //代驾
            apiService.getRushOrder(orderId, employToken).enqueue(grabCallback(orderId, type));
        } else if (type.equals("0X01")) {
            ApiService apiService = RetrofitUtilsWx.createApi(ApiService.class);
            //专车
            apiService.ZCgrab(orderId, appKey, employToken, sign, appId).enqueue(grabCallback(orderId, type));
        } else if (type.equals("0X02")) {
            ApiService apiService = RetrofitUtilsWx.createApi(ApiService.class);
            //跑腿
            apiService.PTgrab(orderId, appKey, employToken, sign, appId).enqueue(grabCallback(orderId, type));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ding_dan);
        // Lets the screen appear over the lock screen and turns the display on, so an incoming
        // order is visible at once.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        // Must come before onInitView, which uses the bound views.
        ButterKnife.bind(this);
        setStateBar();
        onInitView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the timer first means no more ticks are posted to handler after the views are
        // gone.
        timer.cancel();
        timerTask.cancel();
        mSearch.destroy();
        dingDanRing.destroyRotate();
        qdAdapter.destroy();
        //停止播放
        if (DriverApp.mSpeechSynthesizer != null) {
            DriverApp.mSpeechSynthesizer.stop();
        }
    }

    /**
     * Created during activity construction, so handleMessage runs on the thread that created the
     * activity.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case TIME_UPDATE:
                    if (list.size() == 0) {
                        remainderTv.setText(totalTime + "秒");
                    } else {
                        // Shows the current page's remaining time as it was before this tick's
                        // decrement.
                        remainderTv.setText(list.get(currentOrderIndex).getRemainderTime() + "秒");
                        BaseOrder pickedOrder = null;
                        for (BaseOrder order : list) {
                            if (haveDisOrders.size() != 0) {
                                //取回已算好的距离和时间
                                for (BaseOrder haveDisOrder : haveDisOrders) {
                                    // The tag timestamp set in addTag is the key linking a route
                                    // result back to its list entry; each match is removed from
                                    // haveDisOrders.
                                    if (order.getTagTimestamp() == haveDisOrder.getTagTimestamp()) {
                                        order.distance = haveDisOrder.distance;
                                        order.duration = haveDisOrder.duration;
                                        pickedOrder = haveDisOrder;
                                        break;
                                    }
                                }
                                if (pickedOrder != null) {
                                    haveDisOrders.remove(pickedOrder);
                                }
                            }
                            // An order still flagged first stops the loop, so neither it nor any
                            // order after it counts down on this tick.
                            if (order.isFirst()) break;
                            // Example: remaining 1 becomes 0 and the order stays; remaining 0
                            // gives -1 and the order is queued for removal.
                            int t = order.getRemainderTime() - 1;
                            if (t < 0) {
                                deleteList.add(order);
                            } else {
                                order.setRemainderTime(t);
                            }
                        }
                        if (!deleteList.isEmpty()) {
                            list.removeAll(deleteList);
                            // Once every order has expired the screen closes; break leaves the
                            // switch without touching the count label.
                            if (list.isEmpty()) {
                                qdAdapter.notifyDataSetChanged();
                                finish();
                                break;
                            } else {
                                // Example: current index 3 with two expired orders moves to 1;
                                // index 1 with two expired orders resets to 0.
                                if (currentOrderIndex < deleteList.size())
                                    currentOrderIndex = 0;
                                else currentOrderIndex -= deleteList.size();
                                list.get(currentOrderIndex).setFirst(false);
                                qdAdapter.notifyDataSetChanged();
                                vp.setCurrentItem(currentOrderIndex, false);
                            }
                        } else {
                            // Nothing expired but a route result arrived, so the pages are redrawn
                            // to show the new distance.
                            if (pickedOrder != null) {
                                list.get(currentOrderIndex).setFirst(false);
                                qdAdapter.notifyDataSetChanged();
                                vp.setCurrentItem(currentOrderIndex, false);
                            }
                        }
                        deleteList.clear();
                        indexTv.setText(list.size() + "");
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    });

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Each new page starts with its map hidden, and the button label follows that order's
        // status.
        currentOrderIndex = position;
        list.get(position).setFirst(false);
        dingDanMap.setVisibility(View.GONE);
        list.get(position).setHide(true);
        if (list.get(position).status == 0) {
            action_type.setText("抢单");
        } else if (list.get(position).status == 1) {
            action_type.setText("接单");
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    public void showOrder(String dis, BaseOrder order) {
        // String.valueOf(0.00) gives "0.0", which stays until the route duration arrives.
        order.duration = String.valueOf(0.00);
        order.distance = dis;
        list.add(order);
        // Must follow list.add, because addTag tags and measures the last element.
        addTag();
        indexTv.setText(list.size() + "");
        qdAdapter.setQdData(list);
        // Only the first order's flag is cleared here; later pages clear theirs in onPageSelected
        // or the handler.
        list.get(0).setFirst(false);

        //开始播放
        Intent intent = new Intent();
        // The intent is limited to this app's package and starts the playback service with the
        // ring sound and the order's details.
        intent.setPackage(getPackageName());
        intent.setAction("com.taltanix.daijia.driver.zhangzhouzcdaijia.paly.ACTION_START_PLAY");
        intent.putExtra("music", R.raw.ring);
        intent.putExtra("orderType", order.orderType);
        intent.putExtra("from", "order");
        intent.putExtra("distance", order.distance);
        intent.putExtra("fromPlace", order.fromPlace);
        intent.putExtra("toPlace", order.toPlace);
        intent.putExtra("intentType", intentType);
        startService(intent);
    }

    private void addTag() {
        // The timestamp becomes the key that the handler uses to match the route result with this
        // order.
        long tagTimestamp = System.currentTimeMillis();
        BaseOrder lastOrder = list.get(list.size() - 1);
        lastOrder.setTagTimestamp(tagTimestamp);
        // Needs a last known location; both callers check for it before calling showOrder.
        PlanNode startNode = PlanNode.withLocation(new LatLng(DriverApp.getInstance().getLastKnownLocation().getLatitude(), DriverApp.getInstance().getLastKnownLocation().getLongitude()));
        PlanNode endNode = PlanNode.withLocation(new LatLng(lastOrder.startLat, lastOrder.startLng));
        // The route result for lastOrder is delivered to getTimeKm.
        new GetDistanceFromBaidu(startNode, endNode, GrabActivity.this, lastOrder);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of back is handled, and it closes the screen; repeats and other
        // keys return false.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            back();
            return true;
        }
        return false;
    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {
    }

    //画线
    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {
        // Failed or empty searches are ignored, so the map shows markers only.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            return;
        }
        List<DrivingRouteLine> routeLines = result.getRouteLines();
        if (routeLines != null && routeLines.size() != 0) {
            // Only the first route returned is drawn.
            DrivingRouteLine line = routeLines.get(0);
            DrivingRouteOverlay routeOverlay = new DrivingRouteOverlay(dingDanMap.getMap());
            routeOverlay.setData(line);
            routeOverlay.addToMap();
        }
    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {
    }

    public void searchLine(DrivingRoutePlanOption option) {
        mSearch.drivingSearch(option);
    }

    @Override
    public void getTimeKm(String time, String km, BaseOrder order) {
        order.distance = km;
        order.duration = time;
        haveDisOrders.add(order);
    }
}
