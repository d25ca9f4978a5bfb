/*
 * Runs the driver's main work screen, which has a Baidu map of the driver's position and nearby
 * drivers, a list of pending orders, a list of today's income and a side drawer with profile,
 * balance, car and QR code. Views are bound with ButterKnife. Data comes from a WorkPresenter that
 * calls back into the WorkInterface methods here, such as showOrderList, showPayments, showNotice,
 * changeDriverStatus, changeMapLoc and showNearDriver. Going online or offline goes through the
 * online/offline API calls, which store the driver's status, start or cancel a Timer that feeds
 * the online-time label through timeHandler, and swap the visible buttons and lists. Broadcast
 * receivers are registered in onStart and unregistered in onStop, and showNoInComeOrNoOrder picks
 * the empty-state text and summary rows from isOnline, orders, todayRecords and the visibility of
 * the two lists.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.view;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.App;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.DriverApp;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.R;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.adapter.WorkIncomeAdapter;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.adapter.WorkOrderAdapter;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.BaseOrder;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.DriverInfo;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.DynamicOrder;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.NearDriver;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.PayRecord;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.SettingInfo;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.http.ApiService;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.http.NormalBody;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.presenter.WorkPresenter;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.service.LocService;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.service.PhoneStateService;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.RetrofitUtils;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.RetrofitUtilsWx;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.StringUtils;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.ToastUtil;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.Utils;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.viewinterface.WorkInterface;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.widget.DriverOverlay;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.widget.InputRemarkDialog;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.widget.RotateImageView;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.widget.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 司机工作界面
 */
public class WorkActivity extends BaseActivity implements WorkInterface {
    /**
     * Message.what codes read by timeHandler: UPDATE_TIME carries the built online-time text, and
     * GET_ADDRESS carries the reverse-geocoded address.
     */
    private static final int UPDATE_TIME = 1;
    private static final int GET_ADDRESS = 2;
    /**
     * Broadcast actions this screen listens for in onStart. Senders must hold INNER_BROADCAST,
     * because both receivers are registered with that permission.
     */
    public static final String ORDER_REFRESH = "com.taltanix.daijia.driver.zhangzhouzcdaijia.ORDER_REFRESH";
    public static final String SETTING_REFRESH = "com.taltanix.daijia.driver.zhangzhouzcdaijia.SETTING_REFRESH";
    //地图展示还是关闭
    private boolean isMapShow = false;
    /**
     * Row holding the pull-down arrow that toggles the income list. showNoInComeOrNoOrder hides it
     * while the order list shows at least one order.
     */
    @Bind(R.id.xia_la_con)
    LinearLayout xialaCon;

    /**
     * Hides the notice banner only until the next showNotice call with a count from 1 to 99, which
     * makes it visible again.
     */
    @OnClick(R.id.work_msg_close)
    void closeMsg() {
        workMsgLayout.setVisibility(View.GONE);
    }

    @Bind(R.id.work_msg_layout)
    LinearLayout workMsgLayout;

    @Bind(R.id.drawer_balance)
    TextView drawer_balance;
    @Bind(R.id.drawer_month)
    TextView drawer_month;

    @Bind(R.id.work_today_money)
    TextView work_today_money;
    @Bind(R.id.work_yesterday_money)
    TextView work_yesterday_money;

    //跳转到支付中心
    @OnClick(R.id.drawer_balance_con)
    void myBalance() {
        Intent intent = new Intent(this, PayCentreActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.yesterday_con)
    void yesterdayCon() {
        Intent intent = new Intent(this, LiuShuiActivity.class);
        intent.putExtra("type", "yesterday");
        startActivity(intent);
    }

    @OnClick(R.id.today_con)
    void todayCon() {
        Intent intent = new Intent(this, LiuShuiActivity.class);
        intent.putExtra("type", "today");
        startActivity(intent);
    }

    @OnClick(R.id.work_recharge)
    void toRecharge() {
        Intent intent = new Intent(this, PayCentreActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.drawer_msg_close)
    void closeDrawerMsg() {
        drawer_MsgLayout.setVisibility(View.GONE);
    }

    @Bind(R.id.drawer_msg_layout)
    LinearLayout drawer_MsgLayout;

    /**
     * Slides the map panel up or back with a 300 ms translationY animation and turns the arrow
     * between 0 and 180 degrees. isMapShow records which way the next tap goes.
     */
    @OnClick(R.id.map_show)
    void onOrOffMap() {//显示地图
        if (!isMapShow) {
            // The target offset is 40dp minus the panel height, so the panel moves up by all but
            // 40dp of its height. For example, at density 3 with a 600 px panel, 40dp is 120 px
            // and translationY becomes -480 px.
            ObjectAnimator.ofFloat(mapLayout, "translationY",
                    TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics())
                            - mapLayout.getHeight()

            ).setDuration(300).start();

            isMapShow = true;
            rotateView(on_off_map, 0, 180);
        } else {
            ObjectAnimator.ofFloat(mapLayout, "translationY",
                    0).setDuration(300).start();
            isMapShow = false;
            rotateView(on_off_map, 180, 0);
        }
    }

    @Bind(R.id.work_xiala)
    ImageView workXiaLa;
    /**
     * Decides by the income list's current visibility alone, so any path that hides or shows that
     * list is also reflected in the next tap.
     */
    @OnClick(R.id.xia_la_con)
    void doXiaLa() {
        //收入列表正在显示的话就隐藏
        if (incomeSwipeRefreshLayout.getVisibility() == View.VISIBLE) {
            goneIncome();
        } else {//不显示的话就显示
            visibleIncome();
        }
    }


    /**
     * 展示收入列表
     */
    private void visibleIncome() {
        // Only one of the two lists is on screen at a time, so the order list is hidden first. The
        // rotation's end callback in rotateView then refreshes the empty-state text.
        if (orderSwipeRefreshLayout.getVisibility() == View.VISIBLE) {
            orderSwipeRefreshLayout.setVisibility(View.GONE);
        }
        incomeSwipeRefreshLayout.setVisibility(View.VISIBLE);//展示收入列表
        rotateView(workXiaLa, 0, 180);//旋转
    }

    /**
     * 隐藏收入列表
     */
    private void goneIncome() {
        // Stops any spinner left from a pending pull-to-refresh before hiding. The order list is
        // not shown here; rotateView's end callback shows it again when the arrow returns to 0 and
        // the driver is online.
        if (incomeSwipeRefreshLayout.isRefreshing()) {
            incomeSwipeRefreshLayout.setRefreshing(false);
        }

        incomeSwipeRefreshLayout.setVisibility(View.GONE);
        rotateView(workXiaLa, 180, 0);
    }

    @Bind(R.id.map_layout)
    FrameLayout mapLayout;
    @Bind(R.id.work_msg_number)
    TextView workMsgNumber;
    @Bind(R.id.work_msg_text)
    TextView workMsgText;
    @Bind(R.id.drawer_msg_number)
    TextView drawerMsgNumber;
    @Bind(R.id.drawer_msg_text)
    TextView drawerMsgText;
    @Bind(R.id.work_ring)
    RotateImageView workRing;
    @Bind(R.id.work_create)
    Button btn_create;
    @Bind(R.id.gps_number_text)
    TextView gpsNumber;
    @Bind(R.id.next_step)
    ImageView nextStep;
    @Bind(R.id.toCity)
    Button btn_toCity;
    @Bind(R.id.work_addr)
    TextView currentAddr;
    @Bind(R.id.yesterday_con)
    LinearLayout yesterDayCon;
    @Bind(R.id.yes_today_line)
    View yes_today_line;
    @Bind(R.id.today_con)
    LinearLayout todayCon;
    @Bind(R.id.guide_layout)
    RelativeLayout guideLayout;
    @Bind(R.id.drawer_explain)
    ImageView drawerExplain;
    @Bind(R.id.setting_explain)
    ImageView settingExplain;
    @Bind(R.id.work_explain)
    ImageView workExplain;
    @Bind(R.id.map_show)
    ImageView on_off_map;
    @Bind(R.id.encouraging_word)
    TextView encouragingWord;
    @Bind(R.id.work_frameLayout)
    FrameLayout frameLayout;
    @Bind(R.id.work_gps)
    ImageView gpsIcon;
    @Bind(R.id.no_income_or_income)
    TextView noOrderOrIncome;//无订单
    @OnClick(R.id.work_msg_btn)
    void startMessage() {
        Intent intent = new Intent(this, MessageActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.drawer_msg_btn)
    void startDrawerMessage() {
        Intent intent = new Intent(this, MessageActivity.class);
        startActivity(intent);
    }

    //点击创单
    @OnClick(R.id.work_create)
    void startCreate() {
        Intent intent = new Intent(this, OrderMakeUpActivity.class);
        startActivity(intent);
    }

    private BaiduMap baiduMap;
    @Bind(R.id.work_map)
    MapView workMap;//地图
    /**
     * Local mirror of the driver's online state. It is set by onlined, changeDriverStatus and
     * tuisongOffline, and it is read by the work button, showNoInComeOrNoOrder and rotateView's
     * end callback.
     */
    private boolean isOnline = false;
    @Bind(R.id.work_order_recyclerView)
    RecyclerView orderRecyclerView;
    private WorkOrderAdapter orderAdapter;
    private LinearLayoutManager orderLinearLayoutManager;

    //计时工作
    @Bind(R.id.work_start)
    CheckBox workStart;

    //侧滑
    @Bind(R.id.id_drawerLayout)
    DrawerLayout myDrawerLayout;

    @Bind(R.id.user_name)
    TextView driverName;
    @Bind(R.id.user_company)
    TextView driverCompany;
    @Bind(R.id.user_img)
    ImageView driverImg;

    //车辆信息
    @Bind(R.id.car_container)
    LinearLayout carContainer;
    @Bind(R.id.car_no)
    TextView carNumber;
    @Bind(R.id.car_type)
    TextView cartype;
    @Bind(R.id.car_name)
    TextView carName;

    //下拉刷新
    @Bind(R.id.work_order_refreshLayout)
    SwipeRefreshLayout orderSwipeRefreshLayout;

    //显示收入情况
    @Bind(R.id.work_income_recyclerView)
    RecyclerView incomeRecyclerView;
    @Bind(R.id.work_income_refreshLayout)
    SwipeRefreshLayout incomeSwipeRefreshLayout;
    private WorkIncomeAdapter incomeAdapter;
    private LinearLayoutManager incomeLinearLayoutManager;

    /**
     * Starts as an empty list so showNoInComeOrNoOrder can call size() before the first payments
     * arrive. showPayments replaces it with the list the presenter passes in.
     */
    private List<PayRecord> todayRecords = new ArrayList<>();//获取今天的收益情况

    @OnClick(R.id.work_map_left_Menu)
    void openDrawer() {
        // Marks the next status refresh as drawer-triggered. changeDriverStatus clears the flag
        // and skips starting the location service once, and tuisongOffline also checks it before
        // starting that service.
        isDrawerClick = true;
        myDrawerLayout.openDrawer(Gravity.LEFT);

        presenter.getEmploy();
    }

    /**
     * 退出程序
     */
    @OnClick(R.id.work_drawer_logout)
    void logout() {
        // Confirms before exit. On confirm it sends the offline request, and only when the body
        // code is 0 does it announce by voice (if allowed) and call DriverApp's exit. Any other
        // code shows the server's code message.
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.hint)
                .setMessage(R.string.sure_exit)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showLoading(false);
                        ApiService api = RetrofitUtils.createApi(ApiService.class);
                        DriverInfo driverInfo = DriverApp.getInstance().getDriverInfo();
                        api.offline(driverInfo.employToken).enqueue(new Callback<NormalBody>() {
                            @Override
                            public void onResponse(Call<NormalBody> call, Response<NormalBody> response) {
                                // A non-200 HTTP code is handled by onFailure, which hides the
                                // loading view and shows the message for code -100.
                                if (response.code() != 200) {
                                    onFailure(null, null);
                                    return;
                                }
                                hideLoading();
                                NormalBody body = response.body();
                                if (body.code == 0) {
                                    if (DriverApp.mSpeechSynthesizer != null && Utils.canVoice()) {
                                        DriverApp.mSpeechSynthesizer.speak("停止接单啦");
                                    }
                                    DriverApp.getInstance().exit();
                                } else {
                                    ToastUtil.showMessage(WorkActivity.this, RetrofitUtils.codeString(WorkActivity.this, body.code));
                                }
                            }

                            @Override
                            public void onFailure(Call<NormalBody> call, Throwable t) {
                                hideLoading();
                                ToastUtil.showMessage(WorkActivity.this, RetrofitUtils.codeString(WorkActivity.this, -100));
                            }
                        });
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
    }

    /**
     * 更多
     */
    @OnClick(R.id.work_drawer_more)
    void startMore() {
        Intent intent = new Intent(this, MoreActivity.class);
        startActivity(intent);
    }

    /**
     * 关于我们
     */
    @OnClick(R.id.work_drawer_us)
    void startUs() {
        Intent intent = new Intent(this, AboutUsActivity.class);
        startActivity(intent);
    }

    //跳转到修改密码界面
    @OnClick(R.id.work_drawer_password)
    void startPassword() {
        Intent intent = new Intent(this, ChangePasswordActivity.class);
        startActivity(intent);
    }

    //跳转到返利界面
    @OnClick(R.id.work_drawer_rebate)
    void startRebate() {
        Intent intent = new Intent(this, RebateActivity.class);
        startActivity(intent);
    }

    //跳转到我的推荐人界面
    @OnClick(R.id.work_drawer_referrer)
    void startReferrer() {
        Intent intent = new Intent(this, MyReferrerActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.work_drawer_account)
    void startAccount() {
        Intent intent = new Intent(this, DetailActivity.class);
        // Passes the balance from the driverInfo field as the "yue" extra. That field is reloaded
        // by changeDriverStatus, startToCity and SettingChangeReceiver, so the value is whatever
        // the last reload stored.
        intent.putExtra("yue", driverInfo.virtual);
        startActivity(intent);
    }

    //跳转到二维码界面
    @OnClick(R.id.work_drawer_QR)
    void startQR() {
        Intent intent = new Intent(this, MyQRCodeActivity.class);
        startActivity(intent);
    }

    /**
     * QR image built off the UI thread in initDrawer and recycled in onDestroy.
     */
    private Bitmap QRbitmap;
    private WorkPresenter presenter;
    private DriverInfo driverInfo;

    /**
     * Listener instance kept as a field and not registered with any location client anywhere in
     * this file.
     */
    BDLocationListener myLocationListener = new MyLocationListener();
    private DriverOverlay driverOverlay;

    /**
     * Activity-owned order list handed to the adapter. showOrderList refills it in place, and
     * showNoInComeOrNoOrder reads its size.
     */
    private List<BaseOrder> orders;//订单们
    /**
     * Null until the first showNearDriver call. changeMapLoc uses this to choose between a fixed
     * zoom and fitting the bounds of all drivers.
     */
    private List<NearDriver> drivers;//附近的司机们
    private WorkPresenter.LocationChangeReceiver locReceiver;

    private OrderRefreshReceiver orderRefreshReceiver;
    private SettingChangeReceiver settingChangeReceiver;
    /**
     * One shared callback for every refuse request, built once in initCallBack. It reloads the
     * order list when a refusal succeeds.
     */
    private retrofit2.Callback<NormalBody> refuseCallBack;
    @Bind(R.id.drawer_QR)
    ImageView driverQR;
    private boolean isXiaLa = false;
    /**
     * One-shot flag that suppresses the location-service restart for the status refresh started by
     * opening the drawer.
     */
    private boolean isDrawerClick = false;//是否点击了抽屉


    /**
     * Shows the three-step overlay only while the "isFirstIn" preference is true; its default is
     * true. The click handler steps from work to drawer to setting explanations, switching the
     * button image on the last step, and then hides the overlay.
     */
    private void showGuide() {
        boolean isFirstIn = App.me().getSharedPreferences().getBoolean("isFirstIn", true);
        if (isFirstIn) {
            guideLayout.setVisibility(View.VISIBLE);

            nextStep.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (workExplain.getVisibility() == View.VISIBLE) {
                        workExplain.setVisibility(View.GONE);
                        drawerExplain.setVisibility(View.VISIBLE);

                    } else if (drawerExplain.getVisibility() == View.VISIBLE) {
                        drawerExplain.setVisibility(View.GONE);
                        settingExplain.setVisibility(View.VISIBLE);

                        nextStep.setImageResource(R.mipmap.guide_00);
                    } else if (settingExplain.getVisibility() == View.VISIBLE) {
                        settingExplain.setVisibility(View.GONE);
                        guideLayout.setVisibility(View.GONE);
                    }
                }
            });


            // The flag is written as soon as the guide is shown, so it does not reappear even if
            // the user leaves before the last step.
            SharedPreferences.Editor editor = App.me().getSharedPreferences().edit();
            editor.putBoolean("isFirstIn", false);
            editor.apply();
        } else {
            guideLayout.setVisibility(View.GONE);
        }


    }

    /**
     * Order matters here. The geocoder must exist before any location result can trigger a reverse
     * geocode. driverInfo and the presenter must be set before initDrawer reads the photo and
     * shareUrl. The orders list must exist before any empty-state check calls its size().
     */
    protected void onInitView() {
        initGeoCoder();
        driverInfo = DriverApp.getInstance().getDriverInfo();

        orders = new ArrayList<>();
        presenter = new WorkPresenter(this, this);
        initCallBack();
        setRefreshLayout();//刷新布局
        initRecyclerView();
        initMap();//初始化地图
        //初始化侧滑菜单 以及内容
        initDrawer();
        //如果是第一次进入应用的话，弹出使用说明 以后进入不显示
        showGuide();
    }

    private void initDrawer() {
        //获取二维码
        new Thread(new Runnable() {
            @Override
            public void run() {
                int dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64, getResources().getDisplayMetrics());
                QRbitmap = Utils.createQRImage(driverInfo.shareUrl, dp, dp);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        driverQR.setImageBitmap(QRbitmap);
                    }
                });
            }
        }).start();
        //显示在侧滑菜单(菜单的默认布局是不可见的)
        changeUiAboutDriverInfo();
        //加载头像
        presenter.loadPic(driverInfo.photo);
    }

    //改变侧滑菜单中的个人信息
    private void changeUiAboutDriverInfo() {
        // Fills the drawer header, balance and monthly income from the current driverInfo. It runs
        // at start-up and after each status refresh.
        driverName.setText(driverInfo.realName + "(" + driverInfo.userName + ")");
        driverCompany.setText(driverInfo.companyAbbreviation);
        //余额  本月收入都显示出来
        drawer_balance.setText("¥" + driverInfo.virtual);
        drawer_month.setText("¥" + driverInfo.thisMonthInCome);


        //根据不同的服务类型 显示不同的内容
        if (StringUtils.isNotBlank(driverInfo.driverJobType)
                && (driverInfo.driverJobType.contains("zhuanche") || driverInfo.driverJobType.contains("freight"))) {

            // When the job type contains both "freight" and "zhuanche", this block runs first and
            // the zhuanche block below overwrites it, so the zhuanche car details win. Blank
            // values show as "- -".
            if (driverInfo.driverJobType.contains("freight")) {
                if (StringUtils.isNotBlank(driverInfo.carName_freight)) {
                    carName.setText(driverInfo.carName_freight);
                } else {
                    carName.setText("- -");
                }
                if (StringUtils.isNotBlank(driverInfo.carNumber_freight)) {
                    carNumber.setText(driverInfo.carNumber_freight);
                } else {
                    carNumber.setText("- -");
                }
                if (StringUtils.isNotBlank(driverInfo.carTypeName_freight)) {
                    cartype.setText(driverInfo.carTypeName_freight);
                } else {
                    cartype.setText("- -");
                }
            }
            if (driverInfo.driverJobType.contains("zhuanche")) {
                if (StringUtils.isNotBlank(driverInfo.carName_zhuan)) {
                    carName.setText(driverInfo.carName_zhuan);
                } else {
                    carName.setText("- -");
                }
                if (StringUtils.isNotBlank(driverInfo.carNumber_zhuan)) {
                    carNumber.setText(driverInfo.carNumber_zhuan);
                } else {
                    carNumber.setText("- -");
                }

                if (StringUtils.isNotBlank(driverInfo.carTypeName_zhuan)) {
                    cartype.setText(driverInfo.carTypeName_zhuan);
                } else {
                    cartype.setText("- -");
                }
            }
        } else {
            // Job types with neither keyword hide the car section. Nothing in this method makes it
            // visible again.
            carContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Single routing handler shared by item taps, the accept button on an order already taken, and
     * the success path of an accept request.
     */
    private WorkOrderAdapter.ItemOnClickLinsenter itemOnClickListener;

    private void initCallBack() {
        // On body code 0 the order list is reloaded so the refused order disappears. HTTP errors
        // and other codes show a toast and leave the list as it is.
        this.refuseCallBack = new retrofit2.Callback<NormalBody>() {
            @Override
            public void onResponse(Call<NormalBody> call, Response<NormalBody> response) {
                hideLoading();
                if (response.code() != 200) {
                    onFailure(null, null);
                    return;
                }
                NormalBody body = response.body();
                if (body.code == 0) {
                    presenter.indexOrders(driverInfo.employToken);
                } else {
                    ToastUtil.showMessage(WorkActivity.this, RetrofitUtils.codeString(WorkActivity.this, body.code));
                }
            }

            @Override
            public void onFailure(Call<NormalBody> call, Throwable t) {
                hideLoading();
                ToastUtil.showMessage(WorkActivity.this, RetrofitUtils.codeString(WorkActivity.this, -100));
            }
        };
    }

    /**
     * Holds the most recently created accept callback; each accept tap replaces it.
     */
    private MyCallBack<NormalBody> acceptCallback;
    /**
     * Builds a fresh callback per accept tap that captures the order id, type and list position at
     * tap time. On success it reloads the orders, marks the local DynamicOrder as accepted
     * (subStatus 0, isCheck 1), saves it, and opens the order's flow screen through
     * itemOnClickListener.
     */
    private MyCallBack<NormalBody> newAcceptCallback(final Long orderId, final String orderType, final int position) {
        acceptCallback = new MyCallBack<NormalBody>(orderId, orderType) {
            @Override
            public void onResponse(Call<NormalBody> call, Response<NormalBody> response) {
                hideLoading();
                if (response.code() != 200) {
                    onFailure(null, null);
                    return;
                }
                NormalBody body = response.body();
                if (body.code == 0) {
                    presenter.indexOrders(driverInfo.employToken);
                    // The id comes from MyCallBack's own field and the type from the captured
                    // parameter. Setting subStatus to 0 makes the routing below pick the flow
                    // activity instead of SettleActivity.
                    DynamicOrder order = DynamicOrder.findByIDAndType(this.orderId, orderType);
                    order.subStatus = 0;
                    order.isCheck = 1;
                    order.updateSubStatusAndCheck();
                    //跳转到订单的流程界面

                    //监听器中就去处理 点击时的跳转
                    itemOnClickListener.onClick(position);


                } else {
                    ToastUtil.showMessage(WorkActivity.this, RetrofitUtils.codeString(WorkActivity.this, body.code));
                }
            }

            @Override
            public void onFailure(Call<NormalBody> call, Throwable t) {
                hideLoading();
                ToastUtil.showMessage(WorkActivity.this, RetrofitUtils.codeString(WorkActivity.this, -100));
            }
        };

        return acceptCallback;
    }

    /**
     * 添加沉浸式
     */
    @Override
    protected void setStateBar() {
        // From API 21 on, pushes both the main content and the drawer down by the status bar
        // height through their top margins. The margin is assigned rather than added, so the
        // second call in onCreate leaves the same value.
        super.setStateBar();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int height = getStatusBarHeight();
            View mainContent = findViewById(R.id.main_content);
            DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) mainContent.getLayoutParams();
            params.topMargin = height;
            mainContent.setLayoutParams(params);

            View drawer = findViewById(R.id.main_drawer);
            DrawerLayout.LayoutParams drawerParams = (DrawerLayout.LayoutParams) drawer.getLayoutParams();
            drawerParams.topMargin = height;
            drawer.setLayoutParams(drawerParams);
        }
    }

    /**
     * 获取状态栏高度
     *
     * @return 状态栏高度
     */
    public int getStatusBarHeight() {
        // Looks up the platform's "status_bar_height" dimension by name. It returns 0 when that
        // resource id is not found.
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work);
        setStateBar();
        // Binding must happen before onInitView, because every init step there uses the bound
        // views.
        ButterKnife.bind(this);

        setStateBar();
        onInitView();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registers the presenter's receiver for location broadcasts, plus new order-refresh and
        // setting-change receivers. All three require INNER_BROADCAST from the sender and are
        // unregistered in onStop.
        IntentFilter locFilter = new IntentFilter("com.taltanix.daijia.driver.zhangzhouzcdaijia.location.ON_GET_LOCATION");
        registerReceiver(presenter.receiver, locFilter, INNER_BROADCAST, null);

        orderRefreshReceiver = new OrderRefreshReceiver();
        IntentFilter orderRefreshFilter = new IntentFilter(ORDER_REFRESH);
        registerReceiver(orderRefreshReceiver, orderRefreshFilter, INNER_BROADCAST, null);

        settingChangeReceiver = new SettingChangeReceiver();
        IntentFilter settingRefreshFilter = new IntentFilter(SETTING_REFRESH);
        registerReceiver(settingChangeReceiver, settingRefreshFilter, INNER_BROADCAST, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The Baidu MapView must receive the activity's resume, pause and destroy calls.
        workMap.onResume();

        Log.e("LocationService", LocService.class.getName());
        //如果正在送乘，那么就另显示一个文字
        if (driverInfo.workCar) {
            btn_toCity.setText(getString(R.string.jiesong));
        } else {
            btn_toCity.setText(getString(R.string.work_back));
        }
        if (checkGps()) {
            gpsIcon.setImageResource(R.mipmap.icon_gps);
        } else {
            gpsIcon.setImageResource(R.mipmap.icon_gps_no);
        }
        // Starts PhoneStateService with an explicit package and the headphone action string.
        Intent phoneIntent = new Intent(this, PhoneStateService.class);
        phoneIntent.setPackage(getPackageName());
        phoneIntent.setAction("com.taltanix.daijia.driver.zhangzhouzcdaijia.ACTION_HEAD_PHONE");
        startService(phoneIntent);

        // Each resume reloads new orders, income, the first ten notices (offset 0, count 10) and
        // the driver's status. The status result reaches changeDriverStatus, which restarts the
        // timer if the driver is online.
        presenter.indexOrders(driverInfo.employToken);//更新新订单列表
        presenter.indexPayments(driverInfo.employToken);//更新收益
        presenter.queryNotice(driverInfo.employToken, 0, 10);//更新通知


        presenter.getEmploy();

    }

    @Override
    protected void onPause() {
        super.onPause();
        workMap.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(presenter.receiver);
        unregisterReceiver(orderRefreshReceiver);
        unregisterReceiver(settingChangeReceiver);
        // The timer is cancelled while the screen is stopped. The status refresh in onResume
        // recreates it through changeDriverStatus when the driver is still online.
        if (workTimer != null) {
            workTimer.cancel();
            workTimer = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the QR bitmap if it was created and not yet recycled, then the map, the ring
        // animation and the geocoder.
        if (QRbitmap != null && !QRbitmap.isRecycled()) {
            QRbitmap.recycle();
        }

        workMap.onDestroy();


        workRing.destroyRotate();

        geoCoder.destroy();
    }

    Timer workTimer;
    /**
     * Created on the main thread, so handleMessage runs there. This lets the Timer thread and the
     * geocoder callback update TextViews by sending messages. UPDATE_TIME carries the time text,
     * and GET_ADDRESS carries the address, which is shown after the current_position prefix.
     */
    Handler timeHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_TIME:
                    StringBuffer timeStr = (StringBuffer) msg.obj;
                    workStart.setText(timeStr);
                    break;
                case GET_ADDRESS:
                    currentAddr.setText(getString(R.string.current_position) + msg.obj);
                    break;
            }
            return true;
        }
    });

    /**
     * Epoch milliseconds when the driver went online. It is also stored as "startWorkTime" in
     * preferences so the elapsed time survives a restart of this screen.
     */
    long startWorkTime = 0l;//开始的时间
    /**
     * Seconds counted within the current minute. The timer task increments it, and changeTimeStr
     * resets it to 0.
     */
    private long seconds = 0l;

    private void initTimer() {
        // A status refresh while online comes here again: the old timer goes, so one task ticks.
        if (workTimer != null) {
            workTimer.cancel();
        }
        workTimer = new Timer();
        changeTimeStr();
        // Aligns the counter with the real minute boundary. For example, after 125 s online it
        // starts at 5, reaches 60 after 55 ticks at 180 s elapsed, and the label then turns to
        // 00：03.
        seconds = (System.currentTimeMillis() - startWorkTime) / 1000 % 60;
        // Ticks once a second starting a second from now, but the label is rebuilt only when the
        // counter reaches 60. The counter is then reset to 0 inside changeTimeStr. This runs on
        // the Timer thread, so the text is only handed to the UI through timeHandler.
        workTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                //60秒过后
                //每当一分钟的时候，更新一下界面
                seconds++;
                if (seconds == 60) {
                    changeTimeStr();
                }
            }
        }, 1000, 1000);//初始延时1s，间隔为1s
    }

    /**
     * Builds "onLine_time" plus hours and minutes since startWorkTime, each zero-padded below 10
     * and joined by a full-width colon. It posts the text to timeHandler and resets the seconds
     * counter. It is called from the UI thread in initTimer and from the Timer thread afterwards.
     */
    private void changeTimeStr() {
        long currentTime = System.currentTimeMillis();
        long workTime = (currentTime - startWorkTime) / 1000;
        StringBuffer timeStr = new StringBuffer(12);
        timeStr.append(getString(R.string.onLine_time));
        //小时
        long hours = (System.currentTimeMillis() - startWorkTime) / 1000 / 60 / 60;
        if (hours < 10) {
            timeStr.append("0" + hours + "：");

        } else {
            timeStr.append(hours + "：");
        }
        //分钟
        long minutes = (workTime - hours * 60 * 60) / 60;
        if (minutes < 10) {
            timeStr.append("0" + minutes);
        } else {
            timeStr.append(minutes + "");
        }

        //通知UI改变时间
        Message msg = new Message();
        msg.what = UPDATE_TIME;
        msg.obj = timeStr;
        timeHandler.sendMessage(msg);
        seconds = 0;
    }

    /**
     * Hides the zoom buttons and turns on the my-location layer. The marker is drawn from the
     * my_icon layout in NORMAL mode, so the camera is moved only by the explicit animateMapStatus
     * calls in changeMapLoc and showNearDriver.
     */
    private void initMap() {
        workMap.showZoomControls(false);
        baiduMap = workMap.getMap();
        baiduMap.setMyLocationEnabled(true);//开启地图的定位图层

        // 定制做自己的定位图标
        BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory
                .fromView(LayoutInflater.from(this).inflate(R.layout.my_icon, null));
        MyLocationConfiguration.LocationMode mCurrentMode;
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        MyLocationConfiguration config
                = new MyLocationConfiguration(mCurrentMode, true, mCurrentMarker);
        baiduMap.setMyLocationConfigeration(config);
    }

    @OnClick(R.id.work_reposition)
    void rePosition() {
        Log.e("threadName", "click-->" + Thread.currentThread().getName());
        DriverApp.getInstance().startLocService();
    }

    @Override
    public void showWhat() {

    }

    /**
     * Position of the previous fix. changeMapLoc overwrites it on every call, and showNearDriver
     * uses it as the driver's own point when fitting bounds.
     */
    private LatLng lastLatlng;//上一次定位的位置
    private GeoCoder geoCoder;

    /**
     * Only the reverse-geocode result is used. The address starts as the wu_ming_lu text, is
     * replaced by the street if present, and gets the street number and then two spaces plus the
     * first nearby POI name appended. For example, street "A Rd", number "5" and POI "B" give "A
     * Rd5  B".
     */
    private void initGeoCoder() {
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                if (reverseGeoCodeResult != null) {
                    List<PoiInfo> pois = reverseGeoCodeResult.getPoiList();
                    ReverseGeoCodeResult.AddressComponent addressComponent = reverseGeoCodeResult.getAddressDetail();

                    String address = getString(R.string.wu_ming_lu);
                    String business = "";
                    if (pois != null && pois.size() != 0 && StringUtils.isNotBlank(pois.get(0).name)) {
                        business = pois.get(0).name;
                    }
                    // The address is saved as "lastAddr" only when address details came back.
                    // Either way, a non-null result is posted to timeHandler so the label is set
                    // on the main thread.
                    if (addressComponent != null) {
                        if (addressComponent.street != null) {
                            address = addressComponent.street;
                        }
                        // If the street is null but a number exists, the number is appended to the
                        // default wu_ming_lu text.
                        if (addressComponent.streetNumber != null) {
                            address += addressComponent.streetNumber;
                        }
                        Log.d("addressComponent", address);
                        address += "  " + business;
                        SharedPreferences.Editor editor = App.me().getSharedPreferences().edit();
                        editor.putString("lastAddr", address);
                        editor.apply();
                    }
                    Message message = timeHandler.obtainMessage();
                    message.what = GET_ADDRESS;
                    message.obj = address;
                    message.sendToTarget();
                }
            }
        });
    }

    @Override
    public void showNearDriver(List<NearDriver> drivers) {
        // Clearing the map removes the previous driver markers before a new DriverOverlay draws
        // the current list. Marker taps go to the overlay, and a tap on empty map closes any open
        // info window.
        baiduMap.clear();
        this.drivers = drivers;
        driverOverlay = new DriverOverlay(this, baiduMap);
        driverOverlay.setDrivers(drivers);
        driverOverlay.addToMap();
        baiduMap.setOnMarkerClickListener(driverOverlay);//设置司机的点击事件
        // Fits the camera to the nearby drivers together with the last own position. The update is
        // applied only when the factory returned one.
        MapStatusUpdate mapStatus = MapStatusUpdateFactory.newLatLngBounds(DriverOverlay.getBounds(drivers, lastLatlng));
        if (mapStatus != null) {
            baiduMap.animateMapStatus(mapStatus);
        }
        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                baiduMap.hideInfoWindow();
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });
    }

    /**
     * For each fix it shows the satellite count (0 when none or negative), moves the location dot,
     * and animates the camera: zoom 14 on the fix before any driver list arrives, otherwise the
     * bounds of drivers plus the fix.
     */
    @Override
    public void changeMapLoc(BDLocation location) {//改变本机当前百度地图中覆盖物的位置
        if (location == null || baiduMap == null)
            return;
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();

        int gpsNum = location.getSatelliteNumber();//搜索到的卫星数量
        if (gpsNum <= 0) {
            gpsNumber.setText("0");
        } else {
            gpsNumber.setText("" + gpsNum);
        }

        MyLocationData locData = new MyLocationData.Builder()
                .latitude(latitude)
                .longitude(longitude)
                .build();
        baiduMap.setMyLocationData(locData);
        MapStatusUpdate mapStatusUpdate = null;
        if (drivers == null) {
            mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 14);
        } else {
            mapStatusUpdate = MapStatusUpdateFactory.newLatLngBounds(DriverOverlay.getBounds(drivers, new LatLng(latitude, longitude)));
        }
        if (mapStatusUpdate != null) {
            baiduMap.animateMapStatus(mapStatusUpdate);
        }
        //移动超过100米才重新查询附近司机和地址
        if ((lastLatlng == null) || (lastLatlng != null && DistanceUtil.getDistance(lastLatlng, new LatLng(location.getLatitude(), location.getLongitude())) > 100)) {
            // Each qualifying move reloads nearby drivers through the presenter and starts a
            // reverse geocode whose result lands in initGeoCoder's listener.
            presenter.queryNearDrivers(location.getLatitude(), location.getLongitude());
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
            reverseGeoCodeOption.location(latLng);
            geoCoder.reverseGeoCode(reverseGeoCodeOption);
        }

        lastLatlng = new LatLng(location.getLatitude(), location.getLongitude());

    }

    @Override
    public void showHead(Bitmap bitmap) {
        // Crops the loaded photo into a 64dp round image for the drawer. A null bitmap leaves the
        // old image in place.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64, getResources().getDisplayMetrics());
        if (bitmap != null) {
            driverImg.setImageBitmap(Utils.getCroppedRoundBitmap(bitmap, px));
        }
    }

    @Override
    public void actShowLoading() {
        showLoading(false);
    }

    @Override
    public void actHideLoading() {
        hideLoading();
    }

    @Override
    public void stopRefresh() {
        if (orderSwipeRefreshLayout.isRefreshing()) {
            orderSwipeRefreshLayout.setRefreshing(false);
        }
    }

    //刷新订单列表
    @Override
    public void showOrderList(List<BaseOrder> orders) {
        // Refills the activity's own list and hands that list to the adapter, then stops the
        // spinner and recomputes the empty state. It also asks DriverApp to start the location
        // service after every order load.
        this.orders.clear();
        this.orders.addAll(orders);
        orderAdapter.setOrders(this.orders);
        orderSwipeRefreshLayout.setRefreshing(false);
        showNoInComeOrNoOrder();
        Log.e("threadName", "showOrderList-->" + Thread.currentThread().getName());
        DriverApp.getInstance().startLocService();
    }

    /**
     * 收入情况
     * 昨天 今天
     *
     * @param todayRecords
     * @param todayTotal
     * @param yesterdayTotal
     */
    @Override
    public void showPayments(List<PayRecord> todayRecords, int todayTotal, int yesterdayTotal) {

        // Stops the income spinner and replaces the records and totals. The yesterday total gets a
        // tap target that opens yesterday's ledger.
        incomeSwipeRefreshLayout.setRefreshing(false);
        this.todayRecords = todayRecords;
        incomeAdapter.setRecords(todayRecords);
        work_today_money.setText(todayTotal + "");
        work_yesterday_money.setText(yesterdayTotal + "");
        work_yesterday_money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WorkActivity.this, LiuShuiActivity.class);
                intent.putExtra("type", "yesterday");
                startActivity(intent);
            }
        });

        // Strictly greater wins: today 30 against yesterday 20 shows "nice", while equal totals,
        // including 0 against 0, show "bad".
        if (todayTotal > yesterdayTotal) {
            encouragingWord.setText(getResources().getString(R.string.nice));
        } else {
            encouragingWord.setText(getResources().getString(R.string.bad));
        }
        showNoInComeOrNoOrder();
    }

    /**
     * Counts from 0 to 99 are shown as digits. Zero hides both badges and both banners. Any other
     * count, including a negative one, shows "99+" and leaves the banners' text and visibility as
     * they were.
     */
    @Override
    public void showNotice(int noticeNo) {

        workMsgNumber.setVisibility(View.VISIBLE);
        drawerMsgNumber.setVisibility(View.VISIBLE);
        if (noticeNo >= 0 && noticeNo <= 99) {
            drawerMsgNumber.setText(String.valueOf(noticeNo));
            workMsgNumber.setText(String.valueOf(noticeNo));

            if (noticeNo == 0) {
                workMsgText.setText(getResources().getString(R.string.no_notice));
                drawerMsgText.setText(getResources().getString(R.string.no_notice));

                workMsgNumber.setVisibility(View.GONE);
                drawerMsgNumber.setVisibility(View.GONE);

                workMsgLayout.setVisibility(View.GONE);
                drawer_MsgLayout.setVisibility(View.GONE);
            } else {
                workMsgText.setText(getResources().getString(R.string.have_new_notice));
                drawerMsgText.setText(getResources().getString(R.string.have_new_notice));

                workMsgLayout.setVisibility(View.VISIBLE);
                drawer_MsgLayout.setVisibility(View.VISIBLE);
            }
        } else {
            drawerMsgNumber.setText("99+");
            workMsgNumber.setText("99+");
        }
    }

    @Override
    public void showNoticeZero() {
        // Same text and badge changes as a zero count in showNotice, except the banners'
        // visibility is not touched.
        workMsgText.setText(getResources().getString(R.string.no_notice));
        drawerMsgText.setText(getResources().getString(R.string.no_notice));

        drawerMsgNumber.setVisibility(View.GONE);
        workMsgNumber.setVisibility(View.GONE);
    }

    /**
     * Re-reads DriverInfo and applies its status. A status of 0 goes through the shared offline
     * path. Any other value restores the start time from preferences, falling back to now when it
     * was never stored, then restarts the timer and shows the online layout.
     */
    @Override
    public void changeDriverStatus() {
        driverInfo = DriverApp.getInstance().getDriverInfo();
        if (driverInfo.status == 0) {//改为离线
            isOnline = false;
            tuisongOffline();
        } else {//改为上线
            isOnline = true;
            startWorkTime = App.me().getSharedPreferences().getLong("startWorkTime", 0l);
            if (startWorkTime == 0) {
                startWorkTime = System.currentTimeMillis();
            }

            // initTimer cancels any running timer first, so repeated status refreshes while online
            // keep a single ticking task.
            initTimer();
            goWork();
        }
        changeUiAboutDriverInfo();
        showNoInComeOrNoOrder();
        Log.e("threadName", "driverStatus-->" + Thread.currentThread().getName());
        // A refresh triggered by opening the drawer resets the flag and does not restart location.
        // Any other trigger (resume, reconnect) does restart it.
        if (isDrawerClick) {
            isDrawerClick = false;//还原
        } else {//不是点击抽屉的话，就是由其它原因引起的接口调用，这时就得再去启动定位服务
            DriverApp.getInstance().startLocService();
        }
    }

    /**
     * Shows the offline face, stops the timer, hides the ring and disables the work button until
     * showInternetReconned runs.
     */
    @Override
    public void showNoInternet() {
        workStart.setBackground(getResources().getDrawable(R.mipmap.work_off_line));
        workStart.setText(getResources().getString(R.string.offline));
        if (workTimer != null) {
            workTimer.cancel();
            workTimer = null;
        }
        workRing.setVisibility(View.GONE);
        workStart.setEnabled(false);
    }

    @Override
    public void showInternetReconned() {
        workStart.setBackground(getResources().getDrawable(R.mipmap.icon_work_normal));
        workStart.setText(getResources().getString(R.string.work_start));
        // Re-fetching the status makes changeDriverStatus restore either the online timer or the
        // offline layout.
        presenter.getEmploy();//网络重新连接的时候  再去异步获取一次状态
        workStart.setEnabled(true);
    }

    @Override
    public void refreshNotice() {
        presenter.queryNotice(driverInfo.employToken, 0, 10);
    }

    /**
     * Chooses the request by the local isOnline flag. The flag only changes after the server
     * confirms, in onlined or offLine.
     */
    @OnClick(R.id.work_start)
    void startOrOffWork() {
        if (!isOnline) {
            onlined(driverInfo.employToken);
        } else {
            offLine(driverInfo.employToken);
        }
    }

    /**
     * INVISIBLE keeps the buttons' and list's layout space. The larger 18sp text fits the start
     * label, whereas online the button shows the smaller elapsed-time text.
     */
    private void offWork() {
        btn_create.setVisibility(View.INVISIBLE);
        btn_toCity.setVisibility(View.INVISIBLE);
        workStart.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        workStart.setText(getResources().getString(R.string.work_start));
        workRing.setVisibility(View.INVISIBLE);

        orderSwipeRefreshLayout.setVisibility(View.INVISIBLE);
        showNoInComeOrNoOrder();

    }

    /**
     * The to-city button appears only when the stored settings allow work cars. The order list is
     * shown only when the income list is not already open, so an open income list stays on screen.
     */
    private void goWork() {
        btn_create.setVisibility(View.VISIBLE);
        if (SettingInfo.findOne().allowWorkCar) {
            btn_toCity.setVisibility(View.VISIBLE);
        } else {
            btn_toCity.setVisibility(View.INVISIBLE);
        }
        workStart.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        workRing.setVisibility(View.VISIBLE);
        workRing.startRotate();
        //如果是正在显示收入列表 那就不要管
        if (incomeSwipeRefreshLayout.getVisibility() != View.VISIBLE) {
            orderSwipeRefreshLayout.setVisibility(View.VISIBLE);
            incomeSwipeRefreshLayout.setVisibility(View.GONE);
        }

        showNoInComeOrNoOrder();
    }

    /**
     * Empty-state rules: "no_order" shows only when online with the order list visible and empty,
     * "no_income" shows when the income list is visible and today's records are empty, and
     * otherwise the text is hidden.
     */
    private void showNoInComeOrNoOrder() {


        if (isOnline && orderSwipeRefreshLayout.getVisibility() == View.VISIBLE && orders.size() == 0) {//展示了订单列表 但是却没有数据
            noOrderOrIncome.setVisibility(View.VISIBLE);
            noOrderOrIncome.setText(getResources().getString(R.string.no_order));
        } else if (incomeSwipeRefreshLayout.getVisibility() == View.VISIBLE && todayRecords.size() == 0) {//展示了收入列表 但是却没有数据
            noOrderOrIncome.setVisibility(View.VISIBLE);
            noOrderOrIncome.setText(getResources().getString(R.string.no_income));
        } else {
            noOrderOrIncome.setVisibility(View.GONE);
        }

        // The pull-down arrow and the yesterday/today totals are hidden only while the order list
        // is visible with at least one order. For example, online with 2 orders hides them, while
        // being offline (order list invisible) shows them.
        if (orderSwipeRefreshLayout.getVisibility() == View.VISIBLE && orders.size() != 0) {
            xialaCon.setVisibility(View.GONE);
            yesterDayCon.setVisibility(View.GONE);
            yes_today_line.setVisibility(View.GONE);
            todayCon.setVisibility(View.GONE);
        } else {
            xialaCon.setVisibility(View.VISIBLE);
            yesterDayCon.setVisibility(View.VISIBLE);
            yes_today_line.setVisibility(View.VISIBLE);
            todayCon.setVisibility(View.VISIBLE);
        }
    }


    @OnClick(R.id.toCity)
    void startToCity() {
        // Reloads DriverInfo from the local store by id, so the workCar flag written elsewhere is
        // seen here. workCar set opens the waiting screen; otherwise the route form opens.
        driverInfo = DriverInfo.findByID(DriverApp.getInstance().getDriverId());//一定得再赋值一下 否则就是获取的老数据。
        if (driverInfo.workCar) {
            //在外地
            Intent intent = new Intent(this, WaitingDriverActivity.class);
            startActivity(intent);

        } else {
            //当前在本地
            //跳转到进城信息填写界面
            Intent intent = new Intent(this, WorkCarLine.class);
            startActivity(intent);
        }
    }

    private void initRecyclerView() {
        // Routes a tapped order by its type and the local DynamicOrder's subStatus. For daijia,
        // zhuanche and errand, subStatus -1, 0, 1, 2, 3 or 5 opens that type's flow screen, and
        // any other value such as 6 opens SettleActivity. Other order types open nothing.
        itemOnClickListener = new WorkOrderAdapter.ItemOnClickLinsenter() {
            @Override
            public void onClick(int position) {
                BaseOrder baseOrder = orderAdapter.getOrders().get(position);
                DynamicOrder dynamicOrder = DynamicOrder.findByIDAndType(baseOrder.orderId, baseOrder.orderType);
                if (baseOrder.orderType.equals("daijia")) {
                    if (dynamicOrder.subStatus == -1//-1 未接单 0 接单成功 1 司机赶往订单地址 2 司机等待 3 开始 5 结算 6 已支付
                            ||dynamicOrder.subStatus==0
                            ||dynamicOrder.subStatus==1
                            ||dynamicOrder.subStatus==2
                            ||dynamicOrder.subStatus==3
                            ||dynamicOrder.subStatus==5) {
                        Intent intent = new Intent(WorkActivity.this, DJFlowActivity.class);
                        intent.putExtra("orderId", dynamicOrder.orderId);
                        intent.putExtra("orderType", dynamicOrder.orderType);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(WorkActivity.this, SettleActivity.class);
                        intent.putExtra("orderId", dynamicOrder.orderId);
                        intent.putExtra("orderType", dynamicOrder.orderType);
                        startActivity(intent);
                    }
                } else if (baseOrder.orderType.equals("zhuanche")) {
                    if (dynamicOrder.subStatus == -1
                            ||dynamicOrder.subStatus==0
                            ||dynamicOrder.subStatus==1
                            ||dynamicOrder.subStatus==2
                            ||dynamicOrder.subStatus==3
                            ||dynamicOrder.subStatus==5) {
                        Intent intent = new Intent(WorkActivity.this, ZCFlowActivity.class);
                        intent.putExtra("orderId", dynamicOrder.orderId);
                        intent.putExtra("orderType", dynamicOrder.orderType);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(WorkActivity.this, SettleActivity.class);
                        intent.putExtra("orderId", dynamicOrder.orderId);
                        intent.putExtra("orderType", dynamicOrder.orderType);
                        startActivity(intent);
                    }
                } else if (baseOrder.orderType.equals("errand")) {
                    if (dynamicOrder.subStatus == -1
                            ||dynamicOrder.subStatus==0
                            ||dynamicOrder.subStatus==1
                            ||dynamicOrder.subStatus==2
                            ||dynamicOrder.subStatus==3
                            ||dynamicOrder.subStatus==5) {
                        Intent intent = new Intent(WorkActivity.this, PTFlowActivity.class);
                        intent.putExtra("orderId", dynamicOrder.orderId);
                        intent.putExtra("orderType", dynamicOrder.orderType);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(WorkActivity.this, SettleActivity.class);
                        intent.putExtra("orderId", dynamicOrder.orderId);
                        intent.putExtra("orderType", dynamicOrder.orderType);
                        startActivity(intent);
                    }
                }
            }
        };
        orderLinearLayoutManager = new LinearLayoutManager(this);
        orderLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        orderRecyclerView.setLayoutManager(orderLinearLayoutManager);

        // Adds the dimen "space" gap between order cards.
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.space);
        orderRecyclerView.addItemDecoration(new SpaceItemDecoration(spacingInPixels));
        orderAdapter = new WorkOrderAdapter(this);

        orderRecyclerView.setAdapter(orderAdapter);
        // The accept button either sends an accept request or, for an order already accepted,
        // opens its flow screen directly.
        orderAdapter.setOnAcceptListener(new WorkOrderAdapter.OnAcceptListener() {//添加订单列表的点击事件
            @Override
            public void onAccept(View view, int position) {
                BaseOrder order = orderAdapter.getOrders().get(position);
                //当订单状态是1（时即未接单）重新设置一个新的回调监听器
                if (order.status == 1) {
                    showLoading(false);
                    // The position is captured now, and newAcceptCallback's success path looks the
                    // order up at that position again in the adapter's list.
                    doAccept(order.orderId, order.orderType, newAcceptCallback(order.orderId, order.orderType,position));
                } else {//该订单是已接单的状态，就去跳转到当前订单的执行流程界面
                    itemOnClickListener.onClick(position);
                }

            }
        });
        // Refusing always asks for a cause first through the remark dialog.
        orderAdapter.setOnRefuseListener(new WorkOrderAdapter.OnRefuseListener() {//添加订单列表的点击事件
            @Override
            public void onRefuse(View view, int position) {
                BaseOrder order = orderAdapter.getOrders().get(position);
                showRefuseDialog(order.orderId, order.orderType);
            }
        });

        orderAdapter.setOnItemClickListener(itemOnClickListener);

        incomeLinearLayoutManager = new LinearLayoutManager(this);
        incomeLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        incomeRecyclerView.setLayoutManager(incomeLinearLayoutManager);
        incomeAdapter = new WorkIncomeAdapter(this);
        incomeRecyclerView.setAdapter(incomeAdapter);
    }

    /**
     * Only the OK button is wired. Its tap dismisses the dialog and sends the typed cause with the
     * shared refuseCallBack; tapping outside just closes the dialog.
     */
    private void showRefuseDialog(final Long orderId, final String orderType) {
        final InputRemarkDialog.Builder inputBuilder = new InputRemarkDialog.Builder(this);
        inputBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // 拒绝接单
                doRefuse(orderId, orderType, inputBuilder.getEditStr(), refuseCallBack);
            }
        });
        InputRemarkDialog dialog = inputBuilder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Static so other screens can accept orders too. daijia goes through RetrofitUtils with the id
     * and token. zhuanche and errand go through RetrofitUtilsWx with the app key, secret and a
     * sign that Utils.getMapKV builds from appKey, orderId and employToken. Any other type sends
     * no request and the callback is not invoked.
     */
    public static void doAccept(long orderId, String orderType, Callback<NormalBody> callback) {
        //不同的订单类型 用不同的接单接口
        if (orderType.equals("daijia")) {
            ApiService apiService = RetrofitUtils.createApi(ApiService.class);
            apiService.DJjiedan(orderId, DriverApp.getInstance().getDriverInfo().employToken).enqueue(callback);
        } else if (orderType.equals("zhuanche")) {
            ApiService apiService = RetrofitUtilsWx.createApi(ApiService.class);
            Map<String, String> kv = new HashMap<>();
            kv.put("appKey", "YOUR_APP_KEY");
            kv.put("orderId", String.valueOf(orderId));
            kv.put("employToken", DriverApp.getInstance().getDriverInfo().employToken);
            String sign = Utils.getMapKV(kv);
            apiService.ZCjiedan(orderId, DriverApp.getInstance().getDriverInfo().employToken, "YOUR_APP_KEY", "YOUR_APP_SECRET", sign).enqueue(callback);
        } else if (orderType.equals("errand")) {
            ApiService apiService = RetrofitUtilsWx.createApi(ApiService.class);
            Map<String, String> kv = new HashMap<>();
            kv.put("appKey", "YOUR_APP_KEY");
            kv.put("orderId", String.valueOf(orderId));
            kv.put("employToken", DriverApp.getInstance().getDriverInfo().employToken);
            String sign = Utils.getMapKV(kv);
            apiService.PTjiedan(orderId, DriverApp.getInstance().getDriverInfo().employToken, "YOUR_APP_KEY", "YOUR_APP_SECRET", sign).enqueue(callback);
        }
    }

    /**
     * The sign covers appKey, orderId, cause and employToken and is computed for every type. Only
     * the zhuanche and errand requests send it; the daijia request carries just the id, token and
     * cause.
     */
    public static void doRefuse(long orderId, String orderType, String cause, Callback<NormalBody> callback) {
        String employToken = DriverApp.getInstance().getDriverInfo().employToken;
        final Map<String, String> kv = new HashMap<>();
        kv.put("appKey", "YOUR_APP_KEY");
        kv.put("orderId", String.valueOf(orderId));
        kv.put("cause", cause);
        kv.put("employToken", employToken);
        final String sign = Utils.getMapKV(kv);
        if (orderType.equals("daijia")) {
            ApiService apiService = RetrofitUtils.createApi(ApiService.class);
            apiService.DJrefuse(orderId, employToken, cause).enqueue(callback);
        } else if (orderType.equals("zhuanche")) {
            ApiService apiService = RetrofitUtilsWx.createApi(ApiService.class);
            apiService.ZCrefuse(orderId, employToken, cause, "YOUR_APP_KEY", "YOUR_APP_SECRET", sign).enqueue(callback);
        } else if (orderType.equals("errand")) {
            ApiService apiService = RetrofitUtilsWx.createApi(ApiService.class);
            apiService.PTrefuse(orderId, employToken, cause, "YOUR_APP_KEY", "YOUR_APP_SECRET", sign).enqueue(callback);
        }
    }


    /**
     * A pull on either list waits 2000 ms on the main thread before asking the presenter to
     * reload. The spinner is stopped when the data comes back through showOrderList/stopRefresh or
     * showPayments.
     */
    private void setRefreshLayout() {
        orderSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.e("orderSwipeRefreshLayout", "orderSwipeRefreshLayout start refresh");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        presenter.indexOrders(driverInfo.employToken);
                    }
                }, 2000);
            }
        });

        //第二个参数就是你在屏幕顶部多高的地方开始显示那个“圈圈”刷新图标，
        //第三个就是你在滑动多长的距离之后它开始走刷新算法
        orderSwipeRefreshLayout.setProgressViewOffset(false, 0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));

        //收益
        incomeSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.e("abcd", "incomeSwipeRefreshLayout开始刷新");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        presenter.indexPayments(driverInfo.employToken);
                    }
                }, 2000);
            }
        });
        //第二个参数就是你在屏幕顶部多高的地方开始显示那个“圈圈”刷新图标，
        //第三个就是你在滑动多长的距离之后它开始走刷新算法
        incomeSwipeRefreshLayout.setProgressViewOffset(false, 0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
    }

    /**
     * Reloads the order list. OrderRefreshReceiver calls it for each ORDER_REFRESH broadcast.
     */
    public void refreshOrderlist() {
        presenter.indexOrders(driverInfo.employToken);
    }

    //弹出的toast，显示在帧布局的左上角
    private Toast myToast;

    /**
     * Builds the custom toast once and reuses it. The view is measured with UNSPECIFIED specs to
     * learn its height before it is ever shown.
     */
    private void showMyToast() {
        if (myToast == null) {
            myToast = new Toast(this);
            View view = View.inflate(this, R.layout.my_toast, null);
            myToast.setView(view);
            myToast.setDuration(Toast.LENGTH_SHORT);

            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(w, h);
            int viewHeight = view.getMeasuredHeight();
            int[] windowLocation = new int[2];
            //此方法的效果时  当状态栏是30的时候 位置是 y坐标就是30
            frameLayout.getLocationInWindow(windowLocation);
            // Places the toast at the frame's window position, shifted up by its own height plus
            // 10 px so it sits just above the frame. For example, a frame at y 300 with an 80 px
            // toast gives y 210.
            myToast.setGravity(Gravity.LEFT | Gravity.TOP, windowLocation[0], windowLocation[1] - viewHeight - 10);
        }
        myToast.show();
    }

    /**
     * 设置上线
     */
    public void onlined(String employToken) {
        showLoading(false);
        ApiService api = RetrofitUtils.createApi(ApiService.class);
        api.online(employToken).enqueue(new Callback<NormalBody>() {
            @Override
            public void onResponse(Call<NormalBody> call, Response<NormalBody> response) {
                hideLoading();
                if (response.code() != 200) {
                    onFailure(null, null);
                    return;
                }
                NormalBody body = response.body();
                if (body.code == 0) {
                    DriverInfo driverInfo = DriverApp.getInstance().getDriverInfo();
                    driverInfo.status = 1;
                    driverInfo.update();
                    //上线了  初始化上班开始计时
                    startWorkTime = System.currentTimeMillis();
                    SharedPreferences.Editor editor = App.me().getSharedPreferences().edit();
                    editor.putLong("startWorkTime", startWorkTime);
                    editor.apply();
                    //激活定时器
                    initTimer();
                    isOnline = true;
                    goWork();
                    //上线后显示toast
                    showMyToast();
                    Log.e("threadName", "onlined-->" + Thread.currentThread().getName());
                    DriverApp.getInstance().startLocService();
                    if (DriverApp.mSpeechSynthesizer != null && Utils.canVoice()) {
                        DriverApp.mSpeechSynthesizer.speak("开始接单啦");
                    }
                } else {
                    ToastUtil.showMessage(WorkActivity.this, RetrofitUtils.codeString(WorkActivity.this, body.code));
                }
            }

            @Override
            public void onFailure(Call<NormalBody> call, Throwable t) {
                hideLoading();
                ToastUtil.showMessage(WorkActivity.this, RetrofitUtils.codeString(WorkActivity.this, -100));
            }
        });
    }

    /**
     * 停止接单
     */
    public void offLine(String employToken) {
        showLoading(false);
        ApiService api = RetrofitUtils.createApi(ApiService.class);
        api.offline(employToken).enqueue(new Callback<NormalBody>() {
            @Override
            public void onResponse(Call<NormalBody> call, Response<NormalBody> response) {
                hideLoading();
                if (response.code() != 200) {
                    onFailure(null, null);
                    return;
                }
                NormalBody body = response.body();
                if (body.code == 0) {
                    tuisongOffline();
                    if (DriverApp.mSpeechSynthesizer != null && Utils.canVoice()) {
                        DriverApp.mSpeechSynthesizer.speak("停止接单啦");
                    }
                } else {
                    ToastUtil.showMessage(WorkActivity.this, RetrofitUtils.codeString(WorkActivity.this, body.code));
                }
            }

            @Override
            public void onFailure(Call<NormalBody> call, Throwable t) {
                hideLoading();
                ToastUtil.showMessage(WorkActivity.this, RetrofitUtils.codeString(WorkActivity.this, -100));
            }
        });
    }

    /**
     * Shared offline path used by the offline request and by changeDriverStatus. It stops the
     * timer, shows the offline layout, clears isOnline and saves status 0, then starts location
     * unless the change came from opening the drawer.
     */
    public void tuisongOffline() {
        if (workTimer != null) {
            workTimer.cancel();
            workTimer = null;
        }
        offWork();

        isOnline = false;

        DriverInfo driverInfo = DriverApp.getInstance().getDriverInfo();
        driverInfo.status = 0;
        driverInfo.update();
        Log.e("threadName", "offLine-->" + Thread.currentThread().getName());
        if (!isDrawerClick) {
            DriverApp.getInstance().startLocService();
        }
    }

    /**
     * 接受刷新订单列表的广播
     */
    class OrderRefreshReceiver extends BroadcastReceiver {

        /**
         * Reloads the order list for each ORDER_REFRESH broadcast while the receiver is registered
         * (between onStart and onStop).
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshOrderlist();
        }
    }

    /**
     * 接受修改设置的广播
     */
    class SettingChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads settings and DriverInfo on each broadcast, which also replaces the
            // activity's driverInfo field. The to-city button's visibility and label are updated
            // only while the driver's status is not 0, so an offline driver keeps the button
            // hidden as offWork left it.
            SettingInfo settingInfo = SettingInfo.findOne();
            driverInfo = DriverInfo.findByID(DriverApp.getInstance().getDriverId());
            //只有在出去装态更改才有效
            if (driverInfo.status != 0) {
                if (settingInfo.allowWorkCar) {
                    btn_toCity.setVisibility(View.VISIBLE);
                }else {
                    btn_toCity.setVisibility(View.INVISIBLE);
                }
                if (driverInfo.workCar) {
                    btn_toCity.setText(getString(R.string.jiesong));
                } else {
                    btn_toCity.setText(getString(R.string.work_back));
                }
            }

        }
    }

    /**
     * 百度定位监听器
     */
    class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
        }
    }

    /**
     * Callback that carries the order id and type of the request it belongs to. The base version
     * sends non-200 codes to an empty onFailure, and newAcceptCallback overrides both methods.
     */
    public static class MyCallBack<T> implements Callback<T> {
        Long orderId;
        String type;

        public MyCallBack(Long orderId, String type) {
            this.orderId = orderId;
            this.type = type;
        }

        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            if (response.code() != 200) {
                onFailure(null, null);
                return;
            }
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {

        }
    }


    /**
     * Rotates a view about its centre over 800 ms and keeps the final angle. When the animation
     * ends, an online driver gets the order list back if the pull-down arrow ended at a multiple
     * of 360 degrees; for example, goneIncome's 180-to-0 turn gives 0 % 360 == 0. Every rotation,
     * the map arrow's included, ends by recomputing the empty state.
     */
    private void rotateView(View view, int fromDegrees, final int toDegrees) {
        if (view != null) {
            final int id = view.getId();
            RotateAnimation rotateAnimation;
            rotateAnimation = new RotateAnimation(fromDegrees, toDegrees,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(800);
            rotateAnimation.setFillAfter(true);//保持动画结束时的状态

            rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (id == R.id.work_xiala) {
                        if (isOnline&&toDegrees%360==0) {//收入列表收起后 在线时重新展示订单列表
                            orderSwipeRefreshLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    showNoInComeOrNoOrder();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            view.startAnimation(rotateAnimation);

        }
    }


}
