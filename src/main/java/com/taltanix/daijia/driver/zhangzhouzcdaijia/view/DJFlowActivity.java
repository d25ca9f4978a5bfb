/*
 * Runs the driver's screen for one designated-driving order, moving it through the integer
 * subStatus kept in the local DynamicOrder record: -1 not accepted, 0 accepted, 1 heading to
 * pickup, 2 waiting at pickup, 3 driving, 5 waiting midway, and 4 set on settlement. Each screen
 * method shows one panel, redraws the map markers and, in some cases, writes the new status back
 * to the local store. Timers, fares and server calls go through FlowPresenter, which reports back
 * through the DJFlowView methods. onResume reloads the stored status and rebuilds the matching
 * screen, so the stored record, not the activity's fields, is what decides the state. Location
 * callbacks keep the map position, mileage and fare text up to date.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.view;

import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.PlanNode;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.AppManager;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.DriverApp;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.R;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.adapter.QDAdapter;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.DJOrder;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.DynamicOrder;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.LocationInfo;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.WayPoint;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.http.NormalBody;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.presenter.FlowPresenter;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.service.LocService;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.CalcUtils;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.EMCoordinateConvert;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.RetrofitUtils;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.StringUtils;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.ToastUtil;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.Utils;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.viewinterface.DJFlowView;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.widget.BeginOrderPopupWindow;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.widget.InputRemarkDialog;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.widget.SelectDaohangDialog;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.widget.SlideView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 代驾的订单流程
 */
public class DJFlowActivity extends OrderBaseActivity implements View.OnClickListener, BaiduMap.OnMarkerClickListener, DJFlowView, SlideView.SlideListener {

    /**
     * Request code for the destination picker started in changeEnd; onActivityResult acts only on
     * this code.
     */
    public static final int END_CODE = 1;

    /**
     * This and the following annotated fields are filled by the view binder during onCreate and
     * are null before it runs.
     */
    @Bind(R.id.begin_menu)
    ImageView menu;
    @Bind(R.id.slider)
    SlideView slideView;
    @Bind(R.id.begin_title)
    TextView title;
    @Bind(R.id.to_appointment)
    Button beginGO;
    @Bind(R.id.settle_layout)
    RelativeLayout settleLayout;
    @Bind(R.id.go_layout)
    RelativeLayout meterLayout;
    @Bind(R.id.begin_submenu)
    FrameLayout subMenu;
    @Bind(R.id.appoint_time)
    TextView appoint_time;
    @Bind(R.id.from_place)
    TextView from_place;
    @Bind(R.id.to_place)
    TextView to_place;
    @Bind(R.id.begin_type)
    TextView begin_type;
    @Bind(R.id.call_client)
    ImageView call_client;
    @Bind(R.id.wait_time)
    TextView wait_time;
    @Bind(R.id.wait_money)
    TextView wait_money;
    @Bind(R.id.wait_layout_btn)
    Button wait_layout_btn;
    @Bind(R.id.begin_xiala)
    ImageView xiaLaImv;
    @Bind(R.id.go_run_time)
    TextView go_run_time;
    @Bind(R.id.go_wait_time)
    TextView go_wait_time;
    @Bind(R.id.go_service_money)
    TextView go_service_money;
    @Bind(R.id.go_run_mileage)
    TextView go_run_mileage;

    @Bind(R.id.jiedan_layout)
    LinearLayout jiedanLayout;

    @Bind(R.id.order_remark)
    TextView order_remark;
    @Bind(R.id.order_company)
    TextView order_company;
    @Bind(R.id.order_name)
    TextView orderName;
    @Bind(R.id.order_number)
    TextView order_number;
    @Bind(R.id.b_location)
    ImageView endIcon;
    @Bind(R.id.begin_map)
    MapView map;
    /**
     * Hold the destination picked in onActivityResult until changeEndSuccess copies them into
     * djOrder and saves them.
     */
    private Double toLat;
    private Double toLng;
    private String toPlace;
    /**
     * These three flags are passed to QDAdapter.addSomeMarkerToMap. Every screen method sets them
     * before redrawing, and addOverlayToMap reuses whatever values the last screen left.
     */
    private boolean needVisionStart = true;
    private boolean needVisionEnd = true;
    private boolean startCanShow = true;
    /**
     * Starts true to match the sub-menu's initial position; beginXiaLa flips it before animating.
     */
    private boolean isHide = true;//是否隐藏的


    /**
     * Created in onInitView; every later call assumes onCreate has run.
     */
    private FlowPresenter presenter;
    private CalcUtils calcUtils;
    /**
     * Loaded by orderId in onInitView and reloaded after a destination change. Its zero end
     * coordinates mean the order has no destination.
     */
    public DJOrder djOrder;
    private BeginOrderPopupWindow popupWindow;
    private BaiduMap baiduMap;
    InfoWindow infoWindow;//信息框

    /**
     * Set from each location callback and stay 0 until the first fix; navigation passes them to
     * the route dialog as the start point.
     */
    private double myLat;
    private double myLng;

    /**
     * Latest fix in the converted form that LocService stores, kept so taximeter can write a first
     * trip point.
     */
    private Location lastLocation;

    /**
     * Sends the accept request. Only HTTP 200 with body code 0 counts as success; any other HTTP
     * status is routed into onFailure, which shows the message for code -100.
     */
    @OnClick(R.id.jiedan_btn)
    void jiedan() {
        showLoading(false);
        WorkActivity.doAccept(orderId, orderType, new retrofit2.Callback<NormalBody>() {
            @Override
            public void onResponse(Call<NormalBody> call, Response<NormalBody> response) {
                hideLoading();
                if (response.code() != 200) {
                    onFailure(null, null);
                    return;
                }
                NormalBody body = response.body();
                if (body.code == 0) {
                    // Re-reads the stored record so that status 0 and isCheck 1 are written onto
                    // current data, then replaces the activity's copy before the accepted screen
                    // is shown.
                    DynamicOrder order = DynamicOrder.findByIDAndType(orderId, orderType);
                    order.subStatus = 0;// 改变状态
                    order.isCheck = 1;
                    order.updateSubStatusAndCheck();//写库
                    dynamicOrder = order;
                    showToAppointBtn();
                } else {
                    ToastUtil.showMessage(DJFlowActivity.this, RetrofitUtils.codeString(DJFlowActivity.this, body.code));
                }
            }

            @Override
            public void onFailure(Call<NormalBody> call, Throwable t) {
                hideLoading();
                ToastUtil.showMessage(DJFlowActivity.this, RetrofitUtils.codeString(DJFlowActivity.this, -100));
            }
        });
    }

    /**
     * Asks for a refusal reason in a dialog and sends the typed text on OK. On body code 0, every
     * order activity is closed through AppManager, including this one.
     */
    @OnClick(R.id.refuse_btn)
    void refuse() {
        final InputRemarkDialog.Builder inputBuilder = new InputRemarkDialog.Builder(this);
        inputBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                WorkActivity.doRefuse(orderId, orderType, inputBuilder.getEditStr(), new retrofit2.Callback<NormalBody>() {
                    @Override
                    public void onResponse(Call<NormalBody> call, Response<NormalBody> response) {
                        hideLoading();
                        if (response.code() != 200) {
                            onFailure(null, null);
                            return;
                        }
                        NormalBody body = response.body();
                        if (body.code == 0) {
                            AppManager.getAppManager().finishAllOrderActivity();
                        } else {
                            ToastUtil.showMessage(DJFlowActivity.this, RetrofitUtils.codeString(DJFlowActivity.this, body.code));
                        }
                    }

                    @Override
                    public void onFailure(Call<NormalBody> call, Throwable t) {
                        hideLoading();
                        ToastUtil.showMessage(DJFlowActivity.this, RetrofitUtils.codeString(DJFlowActivity.this, -100));
                    }
                });
            }
        });
        InputRemarkDialog dialog = inputBuilder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Taps alternate the sub-menu between its two positions; the first tap turns isHide false and
     * slides the menu down.
     */
    @OnClick(R.id.begin_xiala)
    void beginXiaLa() {
        isHide = !isHide;
        setSubMenuDisplay(isHide);
    }

    /**
     * Settlement goes through a confirmation dialog, so a stray tap does nothing until OK is
     * pressed.
     */
    @OnClick(R.id.go_settle)
    void arrive() {
        showConfirmDialog();
    }

    private void showConfirmDialog() {//确认结算费用的
        // On OK the status is written before SettleActivity starts: 4 with isCheck 2. The
        // presenter is paused before this activity finishes, so it does not keep timing for an
        // order that is being settled.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.hint))
                .setMessage(getResources().getString(R.string.settle_hint))
                .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //修改状态
                        dynamicOrder.subStatus = 4;
                        dynamicOrder.isCheck = 2;
                        dynamicOrder.updateSubStatusAndCheck();
                        presenter.onPause(orderId, orderType);
                        Intent intent = new Intent(DJFlowActivity.this, SettleActivity.class);
                        intent.putExtra("orderId", orderId);
                        intent.putExtra("orderType", orderType);
                        startActivity(intent);
                        if (DriverApp.mSpeechSynthesizer != null && Utils.canVoice()) {
                            DriverApp.mSpeechSynthesizer.speak("完成服务");
                        }
                        finish();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Switches straight to the wait panel and writes status 5. It stamps waitTimeStamp with the
     * current time before the presenter starts counting. Unlike showMidWait, it changes neither
     * the title nor the markers.
     */
    @OnClick(R.id.go_wait)
    void go_wait() {//中途等待
        beginGO.setVisibility(View.GONE);
        slideView.setVisibility(View.GONE);
        meterLayout.setVisibility(View.GONE);
        settleLayout.setVisibility(View.VISIBLE);
        wait_layout_btn.setText(getString(R.string.click_go));
        dynamicOrder = DynamicOrder.findByIDAndType(orderId, orderType);
        dynamicOrder.subStatus = 5; // 中途等待状态
        dynamicOrder.isCheck = 1;
        //写库记录状态 并开始计算等待时间
        dynamicOrder.updateSubStatusAndCheck();
        dynamicOrder.waitTimeStamp = System.currentTimeMillis();
        dynamicOrder.updateWaitTimestamp();
        presenter.startWait(orderId, orderType);
    }

    /**
     * Rebuilds the screen first and then saves status 1 on the dynamicOrder already in memory,
     * without re-reading it from the store.
     */
    @OnClick(R.id.to_appointment)
    void toAppoint() {//去接单
        toAppointment();
        dynamicOrder.subStatus = 1;
        dynamicOrder.isCheck = 1;
        dynamicOrder.updateSubStatusAndCheck();
    }

    /**
     * Acts only while the button shows the click_go text, so the label doubles as the state check.
     * Both kinds of wait stamp travelTimeStamp. From status 2 the start is uploaded with the
     * waited time, but only when checkGps returns true. From any other status, such as 5, the trip
     * resumes locally through startDriveSuccess.
     */
    @OnClick(R.id.wait_layout_btn)
    void waitOrSettle() {//等待继续或者结束等待
        String str = wait_layout_btn.getText().toString();
        dynamicOrder = DynamicOrder.findByIDAndType(orderId, orderType);
        if (str.equals(getString(R.string.click_go))) {
            dynamicOrder.travelTimeStamp = System.currentTimeMillis();
            dynamicOrder.updateTravelTimestamp();
            if (dynamicOrder.subStatus == 2) {   //到达起点等待
                if (checkGps())
                    presenter.uploadStartDrive(orderId, dynamicOrder.waitedTime);
            } else {
                startDriveSuccess();
            }
        }
    }

    /**
     * The chosen place comes back in onActivityResult under END_CODE.
     */
    @OnClick(R.id.modify)
    void changeEnd() {
        Intent changeEndIntent = new Intent(this, ManuallyLocateActivity.class);
        startActivityForResult(changeEndIntent, END_CODE);
    }

    /**
     * States -1, 0, 1 and 2 navigate to the pickup and state 3 to the destination, if the order
     * has one. Other states, such as 5, show an invalid-place message.
     */
    @OnClick(R.id.navigation)
    void navigation() {
        WayPoint toPoint = null;
        if (dynamicOrder.subStatus == 1
                || dynamicOrder.subStatus == 2
                || dynamicOrder.subStatus == 0
                || dynamicOrder.subStatus == -1
                ) {
            toPoint = new WayPoint();
            toPoint.address = djOrder.fromPlace;
            toPoint.lat = djOrder.startLat;
            toPoint.lng = djOrder.startLng;
        } else if (dynamicOrder.subStatus == 3 && djOrder.endLat != 0 && djOrder.endLng != 0) {
            toPoint = new WayPoint();
            toPoint.address = djOrder.toPlace;
            toPoint.lat = djOrder.endLat;
            toPoint.lng = djOrder.endLng;
        }
        // myLat and myLng are 0 until the first location callback, so a tap before any fix sends
        // 0,0 as the start.
        if (toPoint != null) {
            SelectDaohangDialog selectDaohangDialog = new SelectDaohangDialog();
            Bundle bundle = new Bundle();
            bundle.putDouble("myLat", myLat);
            bundle.putDouble("myLng", myLng);
            bundle.putDouble("endLat", toPoint.lat);
            bundle.putDouble("endLng", toPoint.lng);
            selectDaohangDialog.setToPlace(toPoint.address);
            selectDaohangDialog.setContext(this);
            selectDaohangDialog.setArguments(bundle);
            selectDaohangDialog.show(getFragmentManager(), "snai");
        } else {
            ToastUtil.showMessage(this, getString(R.string.invalid_place));
        }
    }

    /**
     * Needs orderId from the base class and views already bound. Fills the static order details
     * from djOrder and hides the destination row and icon when toPlace is blank. The popup is
     * rebuilt on every menu tap so that it reflects the current subStatus.
     */
    protected void onInitView() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        djOrder = DJOrder.findByID(orderId);
        presenter = new FlowPresenter(this, this);
        appoint_time.setText(Utils.DateFormatUtils.format(djOrder.getTime(), "yyyy-MM-dd HH:mm"));
        from_place.setText(djOrder.fromPlace);
        to_place.setText(djOrder.toPlace);
        begin_type.setText(djOrder.getOrderType(this));
        order_remark.setText(djOrder.memo);
        order_company.setText(djOrder.companyAbbreviation);
        order_number.setText(djOrder.orderNumber);
        orderName.setText(djOrder.passengerName);
        call_client.setOnClickListener(this);
        slideView.setSlideListener(this);
        map.showZoomControls(false);
        loadTextFont();
        initBaiduMap();
        if (StringUtils.isBlank(djOrder.toPlace)) {
            to_place.setVisibility(View.INVISIBLE);
            endIcon.setVisibility(View.INVISIBLE);
        } else {
            to_place.setVisibility(View.VISIBLE);
            endIcon.setVisibility(View.VISIBLE);
        }
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initPopupWindow();
                popupWindow.show(v);
            }
        });
    }

    /**
     * Enables the my-location layer that changeMapLocAndMeterMoney feeds; onDestroy turns it off
     * again.
     */
    private void initBaiduMap() {
        baiduMap = map.getMap();
        baiduMap.setOnMarkerClickListener(this);
        baiduMap.setBuildingsEnabled(true);
        baiduMap.setMyLocationEnabled(true);
    }

    /**
     * Called once the map reports it has loaded, drawing markers with the flags set by the last
     * screen method.
     */
    private void addOverlayToMap() {
        QDAdapter.addSomeMarkerToMap(this, djOrder, map, needVisionStart, needVisionEnd, startCanShow);
    }

    /**
     * The order matters: the layout must be set before ButterKnife.bind, and binding must finish
     * before onInitView reads the view fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_begin_order);
        ButterKnife.bind(this);
        setStateBar();
        onInitView();
    }

    /**
     * Applies the digital-style font from assets to the six number fields of the meter and wait
     * panels.
     */
    private void loadTextFont() {//加载数字字体
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/ds_digbig.ttf");
        go_run_time.setTypeface(typeFace);
        go_wait_time.setTypeface(typeFace);
        go_service_money.setTypeface(typeFace);
        go_run_mileage.setTypeface(typeFace);
        wait_time.setTypeface(typeFace);
        wait_money.setTypeface(typeFace);
    }

    /**
     * Built with the current subStatus, so each call gives a menu for the present state. Cancel
     * and transfer pass orderId and orderType; the same-driver screen gets only orderId.
     */
    private void initPopupWindow() {
        popupWindow = new BeginOrderPopupWindow(this, "daijia", dynamicOrder.subStatus);
        popupWindow.setOnClickListener(new BeginOrderPopupWindow.OnMenuClickListener() {
            @Override
            public void setMenuOnClickListener(View view) {
                Intent intent;
                switch (view.getId()) {
                    case R.id.begin_cancel_order:
                        Intent cancelIntent = new Intent(DJFlowActivity.this, CancelActivity.class);
                        cancelIntent.putExtra("orderId", orderId);
                        cancelIntent.putExtra("orderType", orderType);
                        startActivity(cancelIntent);
                        break;
                    case R.id.begin_assignment_order:
                        Intent turnIntent = new Intent(DJFlowActivity.this, TurnOrderActivity.class);
                        turnIntent.putExtra("orderId", orderId);
                        turnIntent.putExtra("orderType", orderType);
                        startActivity(turnIntent);
                        break;
                    case R.id.begin_contact:
                        Utils.call(DJFlowActivity.this, DriverApp.getInstance().getDriverInfo().companyTelephone);
                        break;
                    case R.id.begin_same_driver:
                        intent = new Intent(DJFlowActivity.this, SameOrderDriverActivity.class);
                        intent.putExtra("orderId", orderId);
                        startActivity(intent);
                        break;
                }
            }
        });
    }


    /**
     * Only the call_client button is routed here; any other id is ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.call_client:
                Utils.call(this, djOrder.passengerPhone);
                break;
        }
    }

    /**
     * Coordinates default to 0 when missing. The business name wins over the detail text, so a
     * blank business such as "" falls back to detail. The new end is only sent to the presenter
     * here; djOrder gets the values in changeEndSuccess.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);    //修改终点
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case END_CODE:
                    toLat = data.getDoubleExtra("lat", 0);
                    toLng = data.getDoubleExtra("lng", 0);
                    String business = data.getStringExtra("business");
                    String detail = data.getStringExtra("detail");
                    toPlace = "";
                    if (StringUtils.isNotBlank(business)) {
                        toPlace = business;
                    } else {
                        toPlace = detail;
                    }
                    presenter.DJchangeEnd(orderId, toPlace, toLng, toLat);
                    to_place.setVisibility(View.VISIBLE);
                    endIcon.setVisibility(View.VISIBLE);
                    djOrder = DJOrder.findByID(orderId);
                    break;

            }
        }

    }

    /**
     * Returning false leaves the tap unconsumed; there is no custom marker handling.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {//点击事件监听
        return false;
    }

    /**
     * Status 1 screen: only the pickup marker is drawn, and the slider is shown so the driver can
     * confirm arrival, which ends in onDone.
     */
    @Override
    public void toAppointment() {
        needVisionStart = true;
        needVisionEnd = false;
        startCanShow = true;
        title.setText(getString(R.string.go_place));
        slideView.setText(getString(R.string.huadongdaoda));
        beginGO.setVisibility(View.GONE);
        slideView.setVisibility(View.VISIBLE);
        meterLayout.setVisibility(View.GONE);
        settleLayout.setVisibility(View.GONE);
        jiedanLayout.setVisibility(View.GONE);
        baiduMap.clear();
        QDAdapter.addSomeMarkerToMap(this, djOrder, map, needVisionStart, needVisionEnd, startCanShow);

    }

    /**
     * Writes status 2 and starts the presenter's wait timer before showing the wait panel.
     * showWhatBySubStatus calls this on every resume in status 2, so the status is rewritten and
     * startWait is called again each time.
     */
    @Override
    public void arriveAppoAndWait() {
        needVisionStart = true;
        needVisionEnd = true;
        startCanShow = true;
        dynamicOrder = DynamicOrder.findByIDAndType(orderId, orderType);
        dynamicOrder.subStatus = 2;
        dynamicOrder.isCheck = 1;
        dynamicOrder.updateSubStatusAndCheck();
        presenter.startWait(orderId, orderType);
        title.setText(StringUtils.getString(this, R.string.wait_user));
        wait_layout_btn.setText(StringUtils.getString(this, R.string.click_go));
        beginGO.setVisibility(View.GONE);
        slideView.setVisibility(View.GONE);
        meterLayout.setVisibility(View.GONE);
        settleLayout.setVisibility(View.VISIBLE);
        jiedanLayout.setVisibility(View.GONE);
        baiduMap.clear();
        QDAdapter.addSomeMarkerToMap(this, djOrder, map, needVisionStart, needVisionEnd, startCanShow);
    }

    /**
     * Starts the presenter's drive timing, then sets outsetTime only when it is still 0, so
     * resuming after a midway wait keeps the first departure time. The meter is filled from the
     * stored record, where mileage is divided by 1000: 2500 shows as 2.5 after Utils.format.
     */
    @Override
    public void startDriveSuccess() {//开始发送计算计费
        presenter.startDrive(orderId, orderType);
        dynamicOrder = DynamicOrder.findByIDAndType(orderId, orderType);//获取动态
        if (0 == dynamicOrder.outsetTime) {//设置当前时间作为出发时间
            dynamicOrder.outsetTime = System.currentTimeMillis();
            dynamicOrder.updateOutSetTime();
        }
        calcUtils = new CalcUtils(orderId, orderType);
        go_service_money.setText(String.valueOf(calcUtils.shouldCash));
        go_run_mileage.setText(Utils.format(dynamicOrder.mileage / 1000.0));
        go_wait_time.setText(String.valueOf(dynamicOrder.waitedTime));
        go_run_time.setText(String.valueOf(dynamicOrder.travelTime));
        taximeter();
    }

    /**
     * Same stored change as go_wait, but waitTimeStamp is left alone, so a resume in status 5
     * keeps counting from the original stamp. The title and markers are also updated.
     */
    public void showMidWait() {
        needVisionStart = false;
        needVisionEnd = true;
        startCanShow = false;
        dynamicOrder = DynamicOrder.findByIDAndType(orderId, orderType);
        dynamicOrder.subStatus = 5; // 中途等待状态
        dynamicOrder.isCheck = 1;
        //写库记录状态 并开始计算等待时间
        dynamicOrder.updateSubStatusAndCheck();
        presenter.startWait(orderId, orderType);
        title.setText(getString(R.string.midway_wait));
        wait_layout_btn.setText(getString(R.string.click_go));
        beginGO.setVisibility(View.GONE);
        slideView.setVisibility(View.GONE);
        meterLayout.setVisibility(View.GONE);
        settleLayout.setVisibility(View.VISIBLE);
        jiedanLayout.setVisibility(View.GONE);
        baiduMap.clear();
        QDAdapter.addSomeMarkerToMap(this, djOrder, map, needVisionStart, needVisionEnd, startCanShow);
    }

    @Override
    public void actShowLoading() {
        showLoading(false);
    }

    @Override
    public void actHideLoading() {
        hideLoading();
    }

    /**
     * Puts the slider back so the driver can slide to arrive again.
     */
    @Override
    public void arriveFailed() {
        slideView.reset();
    }

    @Override
    public void startDriveFailed() {
        //开始行程失败

    }

    /**
     * The presenter is told the order ids on every pause, and the MapView is paused to match its
     * onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        presenter.onPause(orderId, orderType);
        map.onPause();
    }

    /**
     * The location layer is turned off before the MapView is destroyed, and super.onDestroy runs
     * last.
     */
    @Override
    protected void onDestroy() {
        baiduMap.setMyLocationEnabled(false);
        map.onDestroy();
        super.onDestroy();
    }

    /**
     * Each resume re-reads the stored status and rebuilds the screen before the presenter resumes.
     * Markers and the route are drawn in the map-loaded callback.
     */
    @Override
    protected void onResume() {
        super.onResume();
        map.onResume();
        showWhatBySubStatus();
        presenter.onResume(orderId, orderType);
        baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                addOverlayToMap();
                routeLine();
            }
        });
    }

    /**
     * Status 0 and -1 route through the pickup to the destination, 1 routes to the pickup, and 3
     * and 5 route to the destination. Status 2, 4 and any other value draw no route.
     */
    private void routeLine() {
        if (dynamicOrder.subStatus == 0) {
            routeLineToEndPassStart();
        } else if (dynamicOrder.subStatus == 1) {
            routeLineToStart();
        } else if (dynamicOrder.subStatus == 3) {
            routeLineToEnd();
        } else if (dynamicOrder.subStatus == 5) {
            routeLineToEnd();
        } else if (dynamicOrder.subStatus == -1) {
            routeLineToEndPassStart();
        }

    }

    /**
     * 显示行程中计价界面
     */
    private void taximeter() {
        needVisionStart = false;
        needVisionEnd = true;
        startCanShow = false;
        beginGO.setVisibility(View.GONE);
        settleLayout.setVisibility(View.GONE);
        meterLayout.setVisibility(View.VISIBLE);
        jiedanLayout.setVisibility(View.GONE);
        slideView.setVisibility(View.GONE);
        title.setText(getString(R.string.zhi_xing_zhong));
        baiduMap.clear();
        QDAdapter.addSomeMarkerToMap(this, djOrder, map, needVisionStart, needVisionEnd, startCanShow);
        initPopupWindow();
        LocationInfo locationInfo = LocationInfo.findLastByDriverIdAndOrderIdAndOrderType(DriverApp.getInstance().getDriverId(),
                orderId, orderType);
        if (locationInfo == null) {//在行程中如果没有当前行程的位置记录是，首先记录一次马上启动的位置
            if (lastLocation != null) {
                LocService.insertLocationToDB(lastLocation, dynamicOrder);
            }
        }
    }

    /**
     * 根据本地保存的子状态看显示什么东西
     */
    private void showWhatBySubStatus() {
        dynamicOrder = DynamicOrder.findByIDAndType(orderId, orderType);
        if (null != baseOrder && null != dynamicOrder) {
            calcUtils = new CalcUtils(orderId, orderType);
            go_service_money.setText(String.valueOf(calcUtils.shouldCash));
            go_run_mileage.setText(Utils.format(dynamicOrder.mileage / 1000.0));
            go_wait_time.setText(String.valueOf(dynamicOrder.waitedTime));
            go_run_time.setText(String.valueOf(dynamicOrder.travelTime));
            wait_money.setText(String.valueOf(calcUtils.waitCost));
            wait_time.setText(String.valueOf(dynamicOrder.waitedTime));
            if (dynamicOrder.subStatus == 0) {   //已接单
                showToAppointBtn();
            } else if (dynamicOrder.subStatus == 1) {  //去预约
                toAppointment();
            } else if (dynamicOrder.subStatus == 2) {  //到达预约地点
                arriveAppoAndWait();
            } else if (dynamicOrder.subStatus == 3) {  //开始行程
                taximeter();
            } else if (dynamicOrder.subStatus == 5) {//中途等待
                showMidWait();
            } else if (dynamicOrder.subStatus == -1) {//未接单
                routeLineToEndPassStart();
                title.setText(getString(R.string.wei_jie_dan));
                needVisionStart = true;
                needVisionEnd = true;
                startCanShow = true;
                QDAdapter.addSomeMarkerToMap(this, djOrder, map, needVisionStart, needVisionEnd, startCanShow);
            }
        } else {
            ToastUtil.showMessage(DriverApp.getInstance(), "当前订单不存在");
            AppManager.getAppManager().finishAllOrderActivity();
            finish();
        }
    }

    /**
     * 已接单，显示出发按钮
     */
    private void showToAppointBtn() {
        needVisionStart = true;
        needVisionEnd = true;
        startCanShow = true;
        beginGO.setVisibility(View.VISIBLE);
        settleLayout.setVisibility(View.GONE);
        meterLayout.setVisibility(View.GONE);
        jiedanLayout.setVisibility(View.GONE);
        slideView.setVisibility(View.GONE);
        title.setText(getString(R.string.yi_jiedan));
        baiduMap.clear();
        QDAdapter.addSomeMarkerToMap(this, djOrder, map, needVisionStart, needVisionEnd, startCanShow);

    }

    /**
     * A new CalcUtils is built on each tick so that waitCost is computed from the latest stored
     * data.
     */
    @Override
    public void changeWaitTimeAndFee(int waitTime) {//改变计时以及计费
        wait_time.setText(String.valueOf(waitTime));
        calcUtils = new CalcUtils(orderId, orderType);
        wait_money.setText(String.valueOf(calcUtils.waitCost));
    }

    /**
     * Reloads the record so the waited time shown beside the running trip time is current.
     */
    @Override
    public void showTravelTimeAndFee(int travelTime) {//更新计时以及计费
        dynamicOrder = DynamicOrder.findByIDAndType(orderId, orderType);
        calcUtils = new CalcUtils(orderId, orderType);
        go_run_time.setText(String.valueOf(travelTime));
        go_service_money.setText(String.valueOf(calcUtils.shouldCash));
        go_wait_time.setText(String.valueOf(dynamicOrder.waitedTime));
    }

    /**
     * Copies the pending destination into djOrder and saves it. Markers are added without clearing
     * the map first.
     */
    @Override
    public void changeEndSuccess() {    // 更改目的地回调
        djOrder.endLat = toLat;
        djOrder.endLng = toLng;
        djOrder.toPlace = toPlace;
        djOrder.updateEndAddr();
        to_place.setText(toPlace);
        QDAdapter.addSomeMarkerToMap(this, djOrder, map, needVisionStart, needVisionEnd, startCanShow);

    }

    @Override
    public void changeEndFailed() {

    }

    /**
     * Slider completion; only in status 1 does it ask the presenter to register arrival, and in
     * any other status the slide is ignored.
     */
    @Override
    public void onDone() {
        dynamicOrder = DynamicOrder.findByIDAndType(orderId, orderType);
        if (dynamicOrder.subStatus == 1) {
            presenter.arrivePlace(orderId);
        }
    }

    /**
     * Hiding moves the menu back to translationY 0. Showing moves it down by its height minus
     * 18dp: at density 2 and a height of 300px, that is 300 - 36 = 264px. The arrow turns 180
     * degrees to match.
     */
    private void setSubMenuDisplay(boolean hide) {
        if (hide) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(subMenu, "translationY", 0);
            animator.setDuration(300);
            animator.start();
            rotateView(xiaLaImv, 180, 0);
        } else {
            ObjectAnimator animator = ObjectAnimator.ofFloat(subMenu, "translationY", (subMenu.getHeight() - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, getResources().getDisplayMetrics())));
            animator.setDuration(300);
            animator.start();
            rotateView(xiaLaImv, 0, 180);
        }
    }

    /**
     * Rotates around the view's centre, and fillAfter keeps the arrow at its final angle after the
     * 300ms animation.
     */
    private void rotateView(View view, int fromDegrees, int toDegrees) {
        if (view != null) {
            RotateAnimation rotateAnimation = new RotateAnimation(fromDegrees, toDegrees, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(300);
            rotateAnimation.setFillAfter(true);
            view.startAnimation(rotateAnimation);
        }
    }

    /**
     * Runs on each location fix after the base class handles it. It keeps the converted fix for
     * taximeter and updates the my-location marker and heading. It then reloads the record to show
     * the current mileage and fare.
     */
    @Override
    protected void changeMapLocAndMeterMoney(BDLocation location) {
        super.changeMapLocAndMeterMoney(location);
        //记录最新的地址
        lastLocation = EMCoordinateConvert.formatToLocation(location);
        if (baiduMap != null) {
            myLat = location.getLatitude();
            myLng = location.getLongitude();

            // 构造定位数据
            MyLocationData locData = new MyLocationData.Builder()
                    .latitude(myLat)
                    .longitude(myLng)
                    .direction(location.getDirection())
                            // 此处设置开发者获取到的方向信息，顺时针0-360
                    .build();
            MyLocationConfiguration configuration = new MyLocationConfiguration(
                    MyLocationConfiguration.LocationMode.NORMAL,
                    true,
                    BitmapDescriptorFactory
                            .fromResource(R.mipmap.zhuanche_marker_icon));
            baiduMap.setMyLocationData(locData);
            baiduMap.setMyLocationConfigeration(configuration);
        }
        dynamicOrder = DynamicOrder.findByIDAndType(orderId, orderType);
        calcUtils = new CalcUtils(orderId, orderType);
        go_run_mileage.setText(Utils.format(dynamicOrder.mileage / 1000.0));
        go_service_money.setText(String.valueOf(calcUtils.shouldCash));
    }

    /**
     * 利用百度的路径规划，画出路线(经过起点)
     */
    private void routeLineToEndPassStart() {
        Location loc = DriverApp.getInstance().getLastKnownLocation();
        if (loc != null) {
            LatLng latlng = new LatLng(loc.getLatitude(), loc.getLongitude());
            DrivingRoutePlanOption option = new DrivingRoutePlanOption();
            option.from(PlanNode.withLocation(latlng));
            if (djOrder.endLat == 0 || djOrder.endLng == 0) {
                option.to(PlanNode.withLocation(new LatLng(djOrder.startLat, djOrder.startLng)));
            } else {
                List<PlanNode> passBy = new ArrayList<>();
                passBy.add(PlanNode.withLocation(new LatLng(djOrder.startLat, djOrder.startLng)));
                option.to(PlanNode.withLocation(new LatLng(djOrder.endLat, djOrder.endLng)));
                option.passBy(passBy);
            }
            searchLine(option, baiduMap);
        }
    }

    /**
     * 路径规划获取路线
     */
    private void routeLineToStart() {
        Location loc = DriverApp.getInstance().getLastKnownLocation();
        if (loc != null) {
            LatLng latlng = new LatLng(loc.getLatitude(), loc.getLongitude());
            DrivingRoutePlanOption option = new DrivingRoutePlanOption();
            option.from(PlanNode.withLocation(latlng));
            option.to(PlanNode.withLocation(new LatLng(djOrder.startLat, djOrder.startLng)));
            searchLine(option, baiduMap);
        }
    }

    /**
     * 路径规划获取路线(到终点)
     */
    private void routeLineToEnd() {
        Location loc = DriverApp.getInstance().getLastKnownLocation();
        if (loc != null) {
            LatLng latlng = new LatLng(loc.getLatitude(), loc.getLongitude());
            DrivingRoutePlanOption option = new DrivingRoutePlanOption();
            option.from(PlanNode.withLocation(latlng));
            if (djOrder.endLat != 0 && djOrder.endLng != 0) {
                option.to(PlanNode.withLocation(new LatLng(djOrder.endLat, djOrder.endLng)));
                List<PlanNode> passBy = new ArrayList<>();
                passBy.add(PlanNode.withLocation(new LatLng(djOrder.startLat, djOrder.startLng)));
                searchLine(option, baiduMap);
            }

        }
    }


}
