/*
 * Runs the screen a driver uses to carry out an errand order, from taking the order through the
 * trip to settlement. The stored order state, dynamicOrder.subStatus, decides which panels are
 * shown and which route is drawn. showWhatBySubStatus reads that state on every resume and calls
 * the matching view method, while button handlers and FlowPresenter callbacks move the state
 * forward and save it with updateSubStatusAndCheck. Map markers come from QDAdapter, driven by the
 * needVisionStart, needVisionEnd and startCanShow flags, and each route is planned from the last
 * known location to the order's start point, its end point, or both. Every location fix updates
 * the map and the running mileage and fee, which CalcUtils recomputes from the stored order.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.view;

import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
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
import com.taltanix.daijia.driver.zhangzhouzcdaijia.adapter.AdvAdapter;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.adapter.QDAdapter;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.DynamicOrder;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.LocationInfo;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.PTOrder;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.WayPoint;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.cache.BitmapCache;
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
 * 跑腿订单流程界面
 */
public class PTFlowActivity extends OrderBaseActivity implements View.OnClickListener, BaiduMap.OnMarkerClickListener,
        DJFlowView, SlideView.SlideListener {

    /**
     * 菜单按钮
     */
    @Bind(R.id.begin_menu)
    ImageView menu;
    /**
     * Built in initPopupWindow with the subStatus current at that moment. taximeter builds it
     * again, so the menu reflects the in-trip state.
     */
    private BeginOrderPopupWindow popupWindow;
    /**
     * 右滑按钮
     */
    @Bind(R.id.slider)
    SlideView slideView;
    /**
     * 导航栏标题
     */
    @Bind(R.id.begin_title)
    TextView title;
    /**
     * 出发按钮
     */
    @Bind(R.id.to_appointment)
    Button beginGO;
    /**
     * 结算栏按钮
     */
    @Bind(R.id.settle_layout)
    RelativeLayout settleLayout;
    /**
     * 计时栏按钮
     */
    @Bind(R.id.go_layout)
    RelativeLayout meterLayout;
    /**
     * 二级菜单
     */
    @Bind(R.id.begin_submenu)
    FrameLayout subMenu;
    /**
     * 预约时间
     */
    @Bind(R.id.appoint_time)
    TextView appoint_time;
    /**
     * 出发地
     */
    @Bind(R.id.from_place)
    TextView from_place;
    /**
     * 目的地
     */
    @Bind(R.id.to_place)
    TextView to_place;
    /**
     * 服务类型
     */
    @Bind(R.id.begin_type)
    TextView begin_type;
    /**
     * 拨打电话
     */
    @Bind(R.id.call_client)
    ImageView call_client;
    /**
     * 图下拉按钮
     */
    @Bind(R.id.begin_xiala)
    ImageView xiaLaImv;

    /**
     * 行程耗时
     */
    @Bind(R.id.go_run_time)
    TextView go_run_time;

    /**
     * 等待耗时
     */
    @Bind(R.id.wait_time)
    TextView wait_time;

    /**
     * 等待 金额
     */
    @Bind(R.id.wait_money)
    TextView wait_money;

    /**
     * 等待布局的按钮
     */
    @Bind(R.id.wait_layout_btn)
    Button wait_layout_btn;

    /**
     * 行程等待耗时
     */
    @Bind(R.id.go_wait_time)
    TextView go_wait_time;

    /**
     * 行程服务费
     */
    @Bind(R.id.go_service_money)
    TextView go_service_money;

    /**
     * 行程里程
     */
    @Bind(R.id.go_run_mileage)
    TextView go_run_mileage;
    /**
     * 接单按钮布局
     */
    @Bind(R.id.jiedan_layout)
    LinearLayout jiedanLayout;
    /**
     * 终点图标
     */
    @Bind(R.id.b_location)
    ImageView endIcon;
    /**
     * 可以收起的容器
     */
    @Bind(R.id.hide_container)
    LinearLayout hideContainer;
    /**
     * 订单描述
     */
    @Bind(R.id.order_remark)
    TextView order_remark;
    /**
     * 详情图
     */
    @Bind(R.id.detail_img_1)
    ImageView detail_img_1;
    /**
     * Together with detail_img_1, these make up the five thumbnail slots that initHideContainer
     * fills in order through imgViews.
     */
    @Bind(R.id.detail_img_2)
    ImageView detail_img_2;
    @Bind(R.id.detail_img_3)
    ImageView detail_img_3;
    @Bind(R.id.detail_img_4)
    ImageView detail_img_4;
    @Bind(R.id.detail_img_5)
    ImageView detail_img_5;
    /**
     * 详情图
     * 大图容器
     */
    @Bind(R.id.big_imgs_container)
    LinearLayout big_imgs_container;
    /**
     * 地图容器
     */
    @Bind(R.id.begin_map)
    MapView map;

    /**
     * Taken from map in initBaiduMap. Each state method clears it and redraws the markers whenever
     * the panel changes.
     */
    private BaiduMap baiduMap;
    /**
     * true means the sub menu sits at its resting offset of 0. beginXiaLa flips this flag before
     * it animates.
     */
    private boolean isHide = true;

    InfoWindow infoWindow;

    /**
     * Raw entries of ptOrder.images after splitting at commas. Each entry is expected in the form
     * big-small.
     */
    private String[] imgsUrl;
    private ImageView[] imgViews;
    private ImageLoader imageLoader;
    /**
     * Volley queue created in initHideContainer and stopped in onDestroy. The thumbnail
     * ImageLoader uses it.
     */
    private RequestQueue mQueue;
    private ViewPager advPager;
    private RelativeLayout advpager_container;

    /**
     * These three flags are passed to QDAdapter.addSomeMarkerToMap. Every state method sets all
     * three before it redraws, so leftovers from the previous state never leak into the new
     * drawing.
     */
    private boolean needVisionStart = true;//是否需要让地图显示起点。
    private boolean needVisionEnd = true;//是否需要让地图显示终点
    private boolean startCanShow = true;//起点marker是否可见

    /**
     * Updated on each location fix in changeMapLocAndMeterMoney. navigation passes these as the
     * trip origin, so before the first fix they are still 0.
     */
    private double myLat;
    private double myLng;
    /**
     * These hold the destination picked in onActivityResult until changeEndSuccess writes it into
     * ptOrder. That way the order changes only after the presenter reports success.
     */
    private Double toLat;
    private Double toLng;
    private String toPlace;
    public PTOrder ptOrder;
    /**
     * The latest fix converted to a Location. taximeter uses it to store a first track point when
     * none exists yet for this order.
     */
    private Location lastLocation;
    /**
     * Rebuilt from the stored order each time a fee is shown, rather than updated in place.
     */
    private CalcUtils calcUtils;

    private FlowPresenter presenter;

    /**
     * Toggles the flag first, so setSubMenuDisplay receives the new state. Starting from true, the
     * first tap passes false and slides the menu down.
     */
    @OnClick(R.id.begin_xiala)
    void beginXiaLa() {
        isHide = !isHide;
        setSubMenuDisplay(isHide);
    }

    @OnClick(R.id.navigation)
    void navigation() {
        // Stays null unless a branch below picks a target. A null target leads to the
        // invalid-place toast.
        WayPoint toPoint = null;
        // subStatus -1, 0, 1 and 2 are the phases before pickup, so navigation targets the start
        // point. Status 3 (in trip) targets the end point, if the order has one. Any other case
        // leaves toPoint null and shows the invalid-place toast.
        if (dynamicOrder.subStatus == 0 || dynamicOrder.subStatus == 1
                || dynamicOrder.subStatus == 2 || dynamicOrder.subStatus == -1) {
            //导航到起点
            toPoint = new WayPoint();
            toPoint.address = ptOrder.fromPlace;
            toPoint.lat = ptOrder.startLat;
            toPoint.lng = ptOrder.startLng;
        } else if (dynamicOrder.subStatus == 3 && ptOrder.endLat != 0 && ptOrder.endLng != 0) {
            //执行中
            toPoint = new WayPoint();
            toPoint.address = ptOrder.toPlace;
            toPoint.lat = ptOrder.endLat;
            toPoint.lng = ptOrder.endLng;
        }
        // The dialog gets the current position and the target as arguments and the target's
        // address as its place name. Until the first location fix, the origin it gets is 0,0.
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
     * Accepts the offer on the server. Only when the server answers with body code 0 is the local
     * order moved to subStatus 0 and the accepted panel shown.
     */
    @OnClick(R.id.jiedan_btn)
    void jiedan() {
        // Both callbacks call hideLoading, so the spinner closes on success, on error codes and on
        // network failure alike.
        showLoading(false);
        WorkActivity.doAccept(orderId, orderType, new retrofit2.Callback<NormalBody>() {
            @Override
            public void onResponse(Call<NormalBody> call, Response<NormalBody> response) {
                hideLoading();
                // A status other than 200 reuses onFailure with null arguments, so it shows the
                // same message as a network error, the one for code -100.
                if (response.code() != 200) {
                    onFailure(null, null);
                } else {
                    NormalBody body = response.body();
                    if (body.code == 0) {
                        // The order is read back from the database and saved there before
                        // dynamicOrder is replaced. A later resume therefore finds subStatus 0 and
                        // shows the same panel.
                        DynamicOrder order = DynamicOrder.findByIDAndType(orderId, orderType);
                        order.subStatus = 0;
                        order.isCheck = 1;
                        order.updateSubStatusAndCheck();
                        dynamicOrder = order;
                        showToAppointBtn();
                    } else {
                        // A body code other than 0 keeps the offer state and shows the text
                        // RetrofitUtils maps for that code.
                        ToastUtil.showMessage(PTFlowActivity.this, RetrofitUtils.codeString(PTFlowActivity.this, body.code));
                    }
                }
            }

            @Override
            public void onFailure(Call<NormalBody> call, Throwable t) {
                hideLoading();
                ToastUtil.showMessage(PTFlowActivity.this, RetrofitUtils.codeString(PTFlowActivity.this, -100));
            }
        });
    }


    /**
     * Request code for the ManuallyLocateActivity destination picker. onActivityResult matches on
     * it.
     */
    public static final int END_CODE = 1;

    /**
     * Builds the full-size image pager as a square with the screen width as its side. A screen
     * 1080 px wide gives a 1080 by 1080 container aligned to the parent's bottom. It must run
     * after initHideContainer, because the adapter takes bigImgUrls, which that method creates.
     */
    private void initAdvContainer() {
        advpager_container = new RelativeLayout(this);// 动态创建大图容器
        //需要设置宽高,正方形
        DisplayMetrics dm = new DisplayMetrics();
        PTFlowActivity.this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        advpager_container.setLayoutParams(params);
        //加入其中
        big_imgs_container.addView(advpager_container);
        //动态创建一个图片显示控件
        advPager = new ViewPager(this);
        // The pager reuses the container's params, so it fills the same square.
        advPager.setLayoutParams(params);
        advpager_container.addView(advPager);
        AdvAdapter adapter = new AdvAdapter(this, bigImgUrls);
        advPager.setAdapter(adapter);
        advPager.setCurrentItem(0);
    }

    /**
     * Both lists share indexes: entry i of each comes from the same images entry. That is how a
     * tap on thumbnail i opens page i of the pager.
     */
    private List<String> smallImgUrls;
    private List<String> bigImgUrls;

    /**
     * 订单描述和详情图，图片地址格式为 "大图-小图"，多张以逗号分隔
     */
    private void initHideContainer() {
        // Fills the order's description and thumbnails. The Volley queue and ImageLoader are
        // created here, so onDestroy can stop the queue only after this has run.
        mQueue = Volley.newRequestQueue(this);
        imageLoader = new ImageLoader(mQueue, new BitmapCache());
        order_remark.setText(ptOrder.content);
        imgViews = new ImageView[]{detail_img_1, detail_img_2, detail_img_3, detail_img_4, detail_img_5};
        smallImgUrls = new ArrayList<>();
        bigImgUrls = new ArrayList<>();
        // When images is blank, both lists stay empty, and no thumbnail is made visible or given a
        // listener.
        if (StringUtils.isNotBlank(ptOrder.images)) {
            if (ptOrder.images.contains(",")) {
                imgsUrl = ptOrder.images.split(",");
            } else {
                imgsUrl = new String[]{ptOrder.images};
            }
            if (StringUtils.isNotBlank(imgsUrl[0])) {
                for (int i = 0; i < imgsUrl.length; i++) {
                    // An entry a-b splits into img[0] = a for the big image and img[1] = b for the
                    // thumbnail. Each part is appended to a base URL read from the daijia.img.url
                    // system property, or to its default when the property is unset.
                    String[] img = imgsUrl[i].split("-");
                    smallImgUrls.add(System.getProperty("daijia.img.url", "http://img.example/") + img[1]);
                    bigImgUrls.add(System.getProperty("daijia.img.url", "http://img.example/") + img[0]);
                }
            }
            // Thumbnail i is made visible and wired only when small URL i exists. With two
            // entries, slots one and two are filled and slots three to five are left untouched.
            for (int i = 0; i < smallImgUrls.size(); i++) {
                imgViews[i].setVisibility(View.VISIBLE);
                final int finalI = i;
                // finalI copies the loop index so each listener opens its own page. The pager it
                // uses is created later in initAdvContainer, but it exists before any tap can
                // arrive.
                imgViews[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        big_imgs_container.setVisibility(View.VISIBLE);
                        advPager.setCurrentItem(finalI);
                    }
                });
                // The listener carries its own ImageView, so each callback from the shared loader
                // draws into the right slot.
                imageLoader.get(smallImgUrls.get(i), new MyImageListener(imgViews[i]) {
                    @Override
                    public void onResponse(ImageLoader.ImageContainer imageContainer, boolean b) {
                        Bitmap bitmap = imageContainer.getBitmap();
                        // Volley can call onResponse with a null bitmap while an uncached image is
                        // still loading. That call is skipped, and the later call with the bitmap
                        // draws it.
                        if (bitmap != null) {
                            imageView.setImageBitmap(Utils.GetRoundedCornerBitmap(Utils.zoomBitmap(bitmap)));
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // On a load error, the no_img resource gets the same zoom and rounded
                        // corners as a real thumbnail.
                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.no_img);
                        imageView.setImageBitmap(Utils.GetRoundedCornerBitmap(Utils.zoomBitmap(bitmap)));
                    }
                });
                // The same hide-on-tap listener is set once per loop pass. Tapping the enlarged
                // view closes it again.
                big_imgs_container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        big_imgs_container.setVisibility(View.GONE);
                    }
                });
            }
        }
    }

    /**
     * The screen is kept on for the whole flow. ptOrder is loaded first because every step below
     * reads it, and the presenter is created before any view callback can use it.
     */
    protected void onInitView() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ptOrder = PTOrder.findByID(orderId);
        presenter = new FlowPresenter(this, this);
        appoint_time.setText(Utils.DateFormatUtils.format(ptOrder.getTime(), "yyyy-MM-dd HH:mm"));
        from_place.setText(ptOrder.fromPlace);
        to_place.setText(ptOrder.toPlace);
        begin_type.setText(ptOrder.errandType);
        //terminal
        if (StringUtils.isBlank(ptOrder.toPlace)) {
            to_place.setVisibility(View.INVISIBLE);
            endIcon.setVisibility(View.INVISIBLE);
        } else {
            to_place.setVisibility(View.VISIBLE);
            endIcon.setVisibility(View.VISIBLE);
        }
        call_client.setOnClickListener(this);
        slideView.setSlideListener(this);
        //hide zoom controls
        map.showZoomControls(false);
        //menu
        initPopupWindow();
        loadTextFont();
        initBaiduMap();
        //initImgsViewAndFeeContainer
        initHideContainer();
        //init big img container
        initAdvContainer();
    }

    /**
     * Turns on the location layer so the location data set in changeMapLocAndMeterMoney is drawn.
     * It also routes marker taps to onMarkerClick.
     */
    private void initBaiduMap() {
        baiduMap = map.getMap();
        baiduMap.setOnMarkerClickListener(this);
        baiduMap.setBuildingsEnabled(true);
        baiduMap.setMyLocationEnabled(true);
    }

    /**
     * Called from the map-loaded callback so markers are added only once the map can draw them.
     */
    private void addOverlayToMap() {
        QDAdapter.addSomeMarkerToMap(this, ptOrder, map, needVisionStart, needVisionEnd, startCanShow);
    }


    /**
     * ButterKnife.bind must come after setContentView and before onInitView, because onInitView
     * reads the bound fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paotui_flow);
        ButterKnife.bind(this);
        setStateBar();
        onInitView();
    }


    /**
     * Applies the digital font asset to the six meter and wait figures.
     */
    private void loadTextFont() {
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/ds_digbig.ttf");
        go_run_time.setTypeface(typeFace);
        go_wait_time.setTypeface(typeFace);
        go_service_money.setTypeface(typeFace);
        go_run_mileage.setTypeface(typeFace);
        wait_time.setTypeface(typeFace);
        wait_money.setTypeface(typeFace);
    }

    /**
     * The popup takes the subStatus current at the time of the call, so calling this again
     * rebuilds the menu for a later state.
     */
    private void initPopupWindow() {
        popupWindow = new BeginOrderPopupWindow(PTFlowActivity.this, "paotui", dynamicOrder.subStatus);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.show(v);
            }
        });
        popupWindow.setOnClickListener(new BeginOrderPopupWindow.OnMenuClickListener() {
            @Override
            public void setMenuOnClickListener(View view) {
                switch (view.getId()) {
                    case R.id.begin_same_driver:
                        Intent intent = new Intent(PTFlowActivity.this, SameOrderDriverActivity.class);
                        intent.putExtra("orderId", orderId);
                        startActivity(intent);
                        break;
                    // Handing the order over only shows a toast here.
                    case R.id.begin_assignment_order:
                        Toast.makeText(PTFlowActivity.this, getString(R.string.turn_order), Toast.LENGTH_SHORT).show();
                        break;
                    case R.id.begin_cancel_order:
                        Intent cancelIntent = new Intent(PTFlowActivity.this, CancelActivity.class);
                        cancelIntent.putExtra("orderId", orderId);
                        cancelIntent.putExtra("orderType", orderType);
                        startActivity(cancelIntent);
                        break;
                    // Dials the company phone number from the driver's profile.
                    case R.id.begin_contact:
                        Utils.call(PTFlowActivity.this, DriverApp.getInstance().getDriverInfo().companyTelephone);
                        break;
                }
            }
        });
    }

    /**
     * Only call_client is routed here. It dials the customer's phone number stored on the order.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.call_client:
                Utils.call(PTFlowActivity.this, ptOrder.passengerPhone);
                break;
        }
    }

    /**
     * Handles the picked destination. The business name is preferred and the detail text is the
     * fallback: business blank and detail X gives toPlace X. Missing coordinates read as 0.0.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case END_CODE:
                    toLat = data.getDoubleExtra("lat", 0.0);
                    toLng = data.getDoubleExtra("lng", 0.0);
                    String business = data.getStringExtra("business");
                    String detail = data.getStringExtra("detail");
                    toPlace = "";
                    if (StringUtils.isNotBlank(business)) {
                        toPlace = business;
                    } else {
                        toPlace = detail;
                    }
                    // Only sends the change. The coordinates and name are written into ptOrder
                    // later, in changeEndSuccess, once the presenter reports success.
                    presenter.PTchangeEnd(orderId, toPlace, toLng, toLat);
                    to_place.setVisibility(View.VISIBLE);
                    endIcon.setVisibility(View.VISIBLE);
                    ptOrder = PTOrder.findByID(orderId);
                    break;
            }
        }
    }

    /**
     * Collects an optional remark, then sends the refusal when the positive button is pressed.
     * Only body code 0 closes the screen; any other result leaves the offer in place and shows a
     * message.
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
                        } else {
                            NormalBody body = response.body();
                            if (body.code == 0) {
                                finish();
                            } else {
                                ToastUtil.showMessage(PTFlowActivity.this, RetrofitUtils.codeString(PTFlowActivity.this, body.code));
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<NormalBody> call, Throwable t) {
                        hideLoading();
                        ToastUtil.showMessage(PTFlowActivity.this, RetrofitUtils.codeString(PTFlowActivity.this, -100));
                    }
                });
            }
        });


        final InputRemarkDialog dialog = inputBuilder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Confirms the end of service. On OK the order is saved with subStatus 4, the presenter is
     * paused as in onPause, and SettleActivity opens before this screen finishes.
     */
    private void showConfirmDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.hint))
                .setMessage(getResources().getString(R.string.settle_hint))
                .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dynamicOrder.subStatus = 4;
                        dynamicOrder.isCheck = 2;
                        dynamicOrder.updateSubStatusAndCheck();
                        presenter.onPause(orderId, orderType);
                        Intent intent = new Intent(PTFlowActivity.this, SettleActivity.class);
                        intent.putExtra("orderId", orderId);
                        intent.putExtra("orderType", orderType);
                        startActivity(intent);
                        // The spoken notice plays only when a speech synthesizer exists and
                        // Utils.canVoice allows it.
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

    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    /**
     * Pickup-leg panel: only the start marker is wanted, the slider is shown so the driver can
     * confirm arrival, and the route runs to the start point. It does not save subStatus itself;
     * toAppoint saves 1 after calling it.
     */
    @Override
    public void toAppointment() {
        needVisionStart = true;
        needVisionEnd = false;
        startCanShow = true;
        title.setText(getString(R.string.go_place));
        slideView.setText(getString(R.string.huadongdaoda));
        beginGO.setVisibility(View.GONE);
        settleLayout.setVisibility(View.GONE);
        meterLayout.setVisibility(View.GONE);
        jiedanLayout.setVisibility(View.GONE);
        slideView.setVisibility(View.VISIBLE);
        baiduMap.clear();
        QDAdapter.addSomeMarkerToMap(this, ptOrder, map, needVisionStart, needVisionEnd, startCanShow);
        routeLineToStart();
    }

    /**
     * Waiting at the pickup point. The method saves subStatus 2, starts the wait timer and shows
     * the settle bar, whose button label click_go tells waitOrSettle to start the trip.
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
        title.setText(getString(R.string.wait_user));
        wait_layout_btn.setText(getString(R.string.click_go));
        beginGO.setVisibility(View.GONE);
        settleLayout.setVisibility(View.VISIBLE);
        meterLayout.setVisibility(View.GONE);
        jiedanLayout.setVisibility(View.GONE);
        slideView.setVisibility(View.GONE);
        baiduMap.clear();
        QDAdapter.addSomeMarkerToMap(this, ptOrder, map, needVisionStart, needVisionEnd, startCanShow);
    }

    /**
     * Starts the trip. outsetTime is set only while it is 0, so a resumed trip keeps its first
     * departure time. Mileage is divided by 1000 for display: 2500 becomes 2.5 before formatting.
     */
    @Override
    public void startDriveSuccess() {
        presenter.startDrive(orderId, orderType);
        dynamicOrder = DynamicOrder.findByIDAndType(orderId, orderType);
        if (0 == dynamicOrder.outsetTime) {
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
     * Waiting partway through the trip. The method saves subStatus 5, hides the start marker,
     * starts the wait timer and keeps the route to the end point.
     */
    public void showMidWait() {
        needVisionStart = false;
        needVisionEnd = true;
        startCanShow = false;
        dynamicOrder = DynamicOrder.findByIDAndType(orderId, orderType);
        dynamicOrder.subStatus = 5;
        dynamicOrder.isCheck = 1;
        dynamicOrder.updateSubStatusAndCheck();
        presenter.startWait(orderId, orderType);
        title.setText(getString(R.string.midway_wait));
        wait_layout_btn.setText(getString(R.string.click_go));
        beginGO.setVisibility(View.GONE);
        settleLayout.setVisibility(View.VISIBLE);
        meterLayout.setVisibility(View.GONE);
        jiedanLayout.setVisibility(View.GONE);
        slideView.setVisibility(View.GONE);
        baiduMap.clear();
        QDAdapter.addSomeMarkerToMap(this, ptOrder, map, needVisionStart, needVisionEnd, startCanShow);
        routeLineToEnd();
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
     * Puts the slider back to its start so the driver can slide again after a failed arrival
     * report.
     */
    @Override
    public void arriveFailed() {
        slideView.reset();
    }

    @Override
    public void startDriveFailed() {

    }

    /**
     * The presenter is paused together with the map on every pause. onResume starts both again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        presenter.onPause(orderId, orderType);
        map.onPause();
    }

    /**
     * The location layer is switched off before the map is destroyed. mQueue always exists here
     * because onInitView creates it during onCreate.
     */
    @Override
    protected void onDestroy() {
        baiduMap.setMyLocationEnabled(false);
        map.onDestroy();
        mQueue.stop();
        super.onDestroy();
    }

    /**
     * The whole panel is rebuilt from the stored order on each resume. Markers and the route are
     * added again once the map reports it has loaded.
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

    //路线规划
    private void routeLine() {
        // Picks the route for the stored state. Status 2 and any value not listed, such as 4, plan
        // no route.
        if (dynamicOrder.subStatus == 0) {
            //承接订单
            routeLineToEndPassStart();
        } else if (dynamicOrder.subStatus == 1) {
            //去接乘客
            routeLineToStart();
        } else if (dynamicOrder.subStatus == 2) {
            //等待中不规划路线
        } else if (dynamicOrder.subStatus == 3) {
            //行程中
            routeLineToEnd();
        } else if (dynamicOrder.subStatus == 5) {
            routeLineToEnd();
        } else if (dynamicOrder.subStatus == -1) {
            //未接单
            routeLineToEndPassStart();
        }
    }
    /**
     * In-trip panel: only the end marker is shown and the route runs to the end point. The popup
     * is rebuilt for the trip state.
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
        QDAdapter.addSomeMarkerToMap(this, ptOrder, map, needVisionStart, needVisionEnd, startCanShow);
        routeLineToEnd();
        initPopupWindow();
        LocationInfo locationInfo = LocationInfo.findLastByDriverIdAndOrderIdAndOrderType(
                DriverApp.getInstance().getDriverId(),
                orderId,
                orderType);
        // If the order has no stored location for this driver yet, the latest fix is saved as the
        // first track point.
        if (locationInfo == null && lastLocation != null) {
            //修补起点
            LocService.insertLocationToDB(lastLocation, dynamicOrder);
        }
    }

    /**
     * 根据订单状态显示不同view
     */
    private void showWhatBySubStatus() {
        // Reloads the order, refreshes every meter figure, then calls the view method for its
        // subStatus. Status 4 and unknown values only refresh the figures.
        dynamicOrder = DynamicOrder.findByIDAndType(orderId, orderType);
        //防崩溃
        if (baseOrder != null && dynamicOrder != null) {
            calcUtils = new CalcUtils(orderId, orderType);
            go_service_money.setText(String.valueOf(calcUtils.shouldCash));
            go_run_mileage.setText(Utils.format(dynamicOrder.mileage / 1000.0));
            go_wait_time.setText(String.valueOf(dynamicOrder.waitedTime));
            go_run_time.setText(String.valueOf(dynamicOrder.travelTime));
            wait_money.setText(String.valueOf(calcUtils.waitCost));
            wait_time.setText(String.valueOf(dynamicOrder.waitedTime));
            if (dynamicOrder.subStatus == 0) {
                //承接订单
                showToAppointBtn();
            } else if (dynamicOrder.subStatus == 1) {
                //司机已点击我要出发
                toAppointment();
            } else if (dynamicOrder.subStatus == 2) {
                //到达等待
                arriveAppoAndWait();
            } else if (dynamicOrder.subStatus == 3) {
                //行程中
                taximeter();
            } else if (dynamicOrder.subStatus == 5) {
                showMidWait();
            } else if (dynamicOrder.subStatus == -1) {
                //未接单
                routeLineToEndPassStart();
                title.setText(getString(R.string.wei_jie_dan));
                needVisionStart = true;
                needVisionEnd = true;
                startCanShow = true;
                QDAdapter.addSomeMarkerToMap(this, ptOrder, map, needVisionStart, needVisionEnd, startCanShow);
            }
        } else {
            ToastUtil.showMessage(DriverApp.getInstance(), "当前订单不存在");
            AppManager.getAppManager().finishAllOrderActivity();
            PTFlowActivity.this.finish();
        }
    }

    /**
     * 显示出发按钮
     */
    private void showToAppointBtn() {
        // Accepted-order panel: only the go button is shown, both markers are drawn, and the route
        // runs to the end point by way of the start point when an end point exists.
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
        QDAdapter.addSomeMarkerToMap(this, ptOrder, map, needVisionStart, needVisionEnd, startCanShow);
        routeLineToEndPassStart();
    }

    /**
     * Called on each wait tick. The wait fee is recomputed from the stored order, not from the
     * waitTime argument.
     */
    @Override
    public void changeWaitTimeAndFee(int waitTime) {
        wait_time.setText(String.valueOf(waitTime));
        calcUtils = new CalcUtils(orderId, orderType);
        wait_money.setText(String.valueOf(calcUtils.waitCost));
    }

    /**
     * Called on each trip tick. The fee and the accumulated wait time are read back from storage,
     * so they include any earlier waits.
     */
    @Override
    public void showTravelTimeAndFee(int travelTime) {
        dynamicOrder = DynamicOrder.findByIDAndType(orderId, orderType);
        calcUtils = new CalcUtils(orderId, orderType);
        go_run_time.setText(String.valueOf(travelTime));
        go_service_money.setText(String.valueOf(calcUtils.shouldCash));
        go_wait_time.setText(String.valueOf(dynamicOrder.waitedTime));
    }

    /**
     * Copies the pending destination into ptOrder and saves it, then rebuilds the panel so markers
     * and routes use the new end point.
     */
    @Override
    public void changeEndSuccess() {
        //服务器修正后
        ptOrder.endLat = toLat;
        ptOrder.endLng = toLng;
        ptOrder.toPlace = toPlace;
        ptOrder.updateEndAddr();
        to_place.setText(toPlace);
        showWhatBySubStatus();
    }

    @Override
    public void changeEndFailed() {

    }

    /**
     * 滑动到达完成
     */
    @Override
    public void onDone() {
        // The slider acts only while the stored subStatus is 1. A slide finished in any other
        // state does nothing.
        dynamicOrder = DynamicOrder.findByIDAndType(orderId, orderType);
        if (dynamicOrder.subStatus == 1) {
            presenter.PTarrivePlace(orderId);
        }
    }

    /**
     * 图下拉显示和隐藏
     */
    private void setSubMenuDisplay(boolean isHide) {
        // true moves the menu back to translationY 0. false moves it down by its height minus 18
        // dp, leaving a strip visible: a 600 px menu at density 3 moves 600 - 54 = 546 px. The
        // arrow turns to match.
        if (isHide) {
            ObjectAnimator.ofFloat(subMenu, "translationY", 0).setDuration(300).start();
            rotateView(xiaLaImv, 180, 0);
        } else {
            ObjectAnimator.ofFloat(subMenu, "translationY", subMenu.getHeight() - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, getResources().getDisplayMetrics())).setDuration(300).start();
            rotateView(xiaLaImv, 0, 180);
        }
    }

    /**
     * 图标按钮点击时旋转
     */
    private void rotateView(View view, int fromDegrees, int toDegrees) {
        // Rotates the view about its own center. fillAfter keeps the end angle, so the arrow stays
        // turned after the 300 ms animation.
        if (view != null) {
            RotateAnimation rotateAnimation = new RotateAnimation(fromDegrees, toDegrees, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(300);
            rotateAnimation.setFillAfter(true);
            view.startAnimation(rotateAnimation);
        }
    }


    /**
     * 该方法在每次定位完成后调用
     *
     * @param location 百度定位的bdLocation
     */
    @Override
    protected void changeMapLocAndMeterMoney(BDLocation location) {
        // lastLocation is set even when the map is not ready, so taximeter can still use it.
        // Mileage and fee are always refreshed from the stored order.
        lastLocation = EMCoordinateConvert.formatToLocation(location);
        if (baiduMap != null) {
            myLat = location.getLatitude();
            myLng = location.getLongitude();
            MyLocationData locData = new MyLocationData.Builder()
                    .latitude(myLat)
                    .longitude(myLng)
                    .direction(location.getDirection()).build();
            MyLocationConfiguration configuration = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL,// 普通模式
                    true,//是否允许方向生效
                    BitmapDescriptorFactory.fromResource(R.mipmap.zhuanche_marker_icon));
            baiduMap.setMyLocationData(locData);
            baiduMap.setMyLocationConfigeration(configuration);
        }
        dynamicOrder = DynamicOrder.findByIDAndType(orderId, orderType);
        calcUtils = new CalcUtils(orderId, orderType);
        go_run_mileage.setText(Utils.format(dynamicOrder.mileage / 1000.0));
        go_service_money.setText(String.valueOf(calcUtils.shouldCash));
    }


    /**
     * With no last known location, no route is planned at all.
     */
    private void routeLineToStart() {
        Location loc = DriverApp.getInstance().getLastKnownLocation();
        if (loc != null) {
            LatLng latlng = new LatLng(loc.getLatitude(), loc.getLongitude());
            DrivingRoutePlanOption option = new DrivingRoutePlanOption();
            option.from(PlanNode.withLocation(latlng));
            option.to(PlanNode.withLocation(new LatLng(ptOrder.startLat, ptOrder.startLng)));
            searchLine(option, baiduMap);
        }
    }

    /**
     * When the order has an end point, the route runs to the end by way of the start. When either
     * end coordinate is 0, the route stops at the start point.
     */
    private void routeLineToEndPassStart() {
        Location loc = DriverApp.getInstance().getLastKnownLocation();
        if (loc != null) {
            LatLng latlng = new LatLng(loc.getLatitude(), loc.getLongitude());
            DrivingRoutePlanOption option = new DrivingRoutePlanOption();
            option.from(PlanNode.withLocation(latlng));
            if (!(ptOrder.endLat == 0.0 || ptOrder.endLng == 0.0)) {
                option.to(PlanNode.withLocation(new LatLng(ptOrder.endLat, ptOrder.endLng)));
                List<PlanNode> passBy = new ArrayList<>();
                passBy.add(PlanNode.withLocation(new LatLng(ptOrder.startLat, ptOrder.startLng)));
                option.passBy(passBy);
            } else {
                option.to(PlanNode.withLocation(new LatLng(ptOrder.startLat, ptOrder.startLng)));
            }
            searchLine(option, baiduMap);
        }
    }


    /**
     * If either end coordinate is 0, no route is drawn.
     */
    private void routeLineToEnd() {
        Location loc = DriverApp.getInstance().getLastKnownLocation();
        if (loc != null) {
            LatLng latlng = new LatLng(loc.getLatitude(), loc.getLongitude());
            DrivingRoutePlanOption option = new DrivingRoutePlanOption();
            option.from(PlanNode.withLocation(latlng));
            if (!(ptOrder.endLat == 0.0 || ptOrder.endLng == 0.0)) {
                option.to(PlanNode.withLocation(new LatLng(ptOrder.endLat, ptOrder.endLng)));
                List<PlanNode> passBy = new ArrayList<>();
                passBy.add(PlanNode.withLocation(new LatLng(ptOrder.startLat, ptOrder.startLng)));
                searchLine(option, baiduMap);
            }
        }
    }

    /**
     * Shows the pickup panel, then saves subStatus 1, so a later resume calls toAppointment again.
     */
    @OnClick(R.id.to_appointment)
    void toAppoint() {
        toAppointment();
        dynamicOrder.subStatus = 1;
        dynamicOrder.isCheck = 1;
        dynamicOrder.updateSubStatusAndCheck();
    }

    /**
     * Branches on the settle bar's label. With click_go at subStatus 2, the start is uploaded only
     * if checkGps passes. Any other status, such as 5, resumes the trip locally. The travel
     * timestamp is saved before either path.
     */
    @OnClick(R.id.wait_layout_btn)
    void waitOrSettle() {
        String str = wait_layout_btn.getText().toString();
        dynamicOrder = DynamicOrder.findByIDAndType(orderId, orderType);
        if (str.equals(getString(R.string.click_go))) {
            dynamicOrder.travelTimeStamp = System.currentTimeMillis();
            dynamicOrder.updateTravelTimestamp();
            if (dynamicOrder.subStatus == 2) {
                if (checkGps()) {
                    presenter.PTuploadStartDrive(orderId);
                }
            } else {
                startDriveSuccess();
            }
        } else if (str.equals(getString(R.string.jiesuan))) {
            //订单状态改为待结算，进一步提交结算
            dynamicOrder.subStatus = 4;
            dynamicOrder.isCheck = 2;
            dynamicOrder.updateSubStatusAndCheck();
            presenter.onPause(orderId, orderType);
            Intent intent = new Intent(PTFlowActivity.this, SettleActivity.class);
            intent.putExtra("orderId", orderId);
            intent.putExtra("orderType", orderType);
            startActivity(intent);
            finish();
        }
    }

    @OnClick(R.id.go_settle)
    void arrive() {
        showConfirmDialog();
    }

    /**
     * Starts a midway wait: the settle bar is shown with click_go so the next tap resumes the
     * trip, subStatus 5 and the wait timestamp are saved, and the wait timer starts.
     */
    @OnClick(R.id.go_wait)
    void go_wait() {
        beginGO.setVisibility(View.GONE);
        slideView.setVisibility(View.GONE);
        meterLayout.setVisibility(View.GONE);
        settleLayout.setVisibility(View.VISIBLE);
        wait_layout_btn.setText(getString(R.string.click_go));
        //保存状态进数据库
        dynamicOrder = DynamicOrder.findByIDAndType(orderId, orderType);
        dynamicOrder.subStatus = 5;
        dynamicOrder.isCheck = 1;
        dynamicOrder.updateSubStatusAndCheck();
        //等待的时间戳
        dynamicOrder.waitTimeStamp = System.currentTimeMillis();
        dynamicOrder.updateWaitTimestamp();
        presenter.startWait(orderId, orderType);
    }
    /**
     * The result comes back in onActivityResult under END_CODE.
     */
    @OnClick(R.id.modify)
    void changeEnd() {
        Intent changeEndIntent = new Intent(this, ManuallyLocateActivity.class);
        startActivityForResult(changeEndIntent, END_CODE);
    }

    /**
     * 持有目标ImageView的图片加载回调
     */
    public abstract static class MyImageListener implements ImageLoader.ImageListener {
        /**
         * Protected so the anonymous subclasses in initHideContainer can draw into the slot passed
         * to the constructor.
         */
        protected ImageView imageView;

        public MyImageListener(ImageView imageView) {
            this.imageView = imageView;
        }
    }

}
