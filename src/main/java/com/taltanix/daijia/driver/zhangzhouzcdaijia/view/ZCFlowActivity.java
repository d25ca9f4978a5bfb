/*
 * Runs one private-car order from acceptance, through driving to the pickup point, waiting and
 * metered travel, to settlement. Button handlers and presenter callbacks write a sub-status into
 * the stored DynamicOrder and persist it. showWhatBySubStatus runs on every onResume, reads that
 * status back and chooses which panel, markers and route to show. Those values are -1 not
 * accepted, 0 accepted, 1 heading to pickup, 2 waiting at pickup, 3 metering, 5 mid-trip wait and
 * 4 settled. Fees are recomputed by building a new CalcUtils from the stored order each time they
 * are shown, and zcOrder supplies addresses and coordinates.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.view;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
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
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.DynamicOrder;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.LocationInfo;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.WayPoint;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.ZCOrder;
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
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 专车单流程,接单,出发,等待等,一般是对DynamicOrder进行改变,这时候只是用了zcOrder里面的订单基本信息
 */
public class ZCFlowActivity extends OrderBaseActivity implements View.OnClickListener,
		BaiduMap.OnMarkerClickListener, DJFlowView, SlideView.SlideListener {
	@Bind(R.id.begin_menu) ImageView menu;
	@Bind(R.id.slider) SlideView slideView;
	@Bind(R.id.begin_title) TextView title;
	@Bind(R.id.to_appointment) Button beginGO;
	@Bind(R.id.settle_layout) RelativeLayout settleLayout;
	@Bind(R.id.go_layout) RelativeLayout meterLayout;
	@Bind(R.id.begin_submenu) FrameLayout subMenu;
	@Bind(R.id.appoint_time) TextView appoint_time;
	@Bind(R.id.from_place) TextView from_place;
	@Bind(R.id.to_place) TextView to_place;
	@Bind(R.id.begin_type) TextView begin_type;
	@Bind(R.id.call_client) ImageView call_client;
	@Bind(R.id.wait_time) TextView wait_time;
	@Bind(R.id.wait_money) TextView wait_money;
	@Bind(R.id.wait_layout_btn) Button wait_layout_btn;
	@Bind(R.id.begin_xiala) ImageView xiaLaImv;
	@Bind(R.id.go_run_time) TextView go_run_time;
	@Bind(R.id.go_wait_time) TextView go_wait_time;
	@Bind(R.id.go_service_money) TextView go_service_money;
	@Bind(R.id.go_run_mileage) TextView go_run_mileage;
	@Bind(R.id.order_remark) TextView order_remark;
	@Bind(R.id.order_company) TextView order_company;
    @Bind(R.id.order_name) TextView orderName;
	@Bind(R.id.order_number) TextView order_number;
	@Bind(R.id.jiedan_layout) LinearLayout jiedanLayout;
	@Bind(R.id.b_location) ImageView endIcon;// 终点图标
	@Bind(R.id.begin_map) MapView map;

	private BaiduMap baiduMap;
	InfoWindow infoWindow;
	/**
	 * True means the sub menu is collapsed. beginXiaLa flips it and hands the new value to
	 * setSubMenuDisplay.
	 */
	private boolean isHide = true; // 是否是隐藏二级菜单
	/**
	 * These three flags feed QDAdapter.addSomeMarkerToMap. Every display mode sets all three
	 * before clearing and redrawing the map, and addOverlayToMap reuses whatever the last mode
	 * left.
	 */
	private boolean needVisionStart = true;// 是显示起点Marker,为了适应不同的marker显示情况
	private boolean needVisionEnd = true; // 是显示终点的Marker
	private boolean startCanShow = true;   // 为了在等待的时候终点还显示,起点不显示
    /**
     * These hold the destination picked in ManuallyLocateActivity while the change is sent. They
     * are copied into zcOrder only when changeEndSuccess runs.
     */
    private String toPlace;
    private Double toLat;
    private Double toLng;
	/**
	 * Updated from each location callback and 0 until the first one arrives. navigation passes
	 * them as the starting point.
	 */
	private double myLat;
	private double myLng;
	/**
	 * The most recent fix converted to an android Location. taximeter stores it when the order has
	 * no recorded location yet.
	 */
	private Location lastLocation;
	public ZCOrder zcOrder;
	private FlowPresenter presenter;
	/**
	 * Request code used for ManuallyLocateActivity and matched in onActivityResult.
	 */
	public final static int END_CODE = 1;
	private CalcUtils calcUtils; // 费用计算类
	/**
	 * Rebuilt by initPopupWindow, which both onInitView and taximeter call. The menu therefore
	 * reflects the sub-status current at the time it was last built.
	 */
	private BeginOrderPopupWindow popupWindow;

	@OnClick(R.id.begin_xiala)
	void beginXiaLa() {
		isHide = !isHide;
		setSubMenuDisplay(isHide);
	}
	@OnClick(R.id.navigation) void navigation(){
		// Sub-statuses -1, 0, 1 and 2 steer to the pickup point and 3 to the destination, if the
		// order has one. Any other case, including 5, leaves toPoint null and shows the
		// invalid-place toast.
		WayPoint toPoint = null;
		if (dynamicOrder.subStatus == 0 || dynamicOrder.subStatus == 1||
				dynamicOrder.subStatus == 2 || dynamicOrder.subStatus == -1) {
			toPoint = new WayPoint();
			toPoint.address = zcOrder.fromPlace;
			toPoint.lat = zcOrder.startLat;
			toPoint.lng = zcOrder.startLng;
		}else if (dynamicOrder.subStatus == 3 && zcOrder.endLat != 0 && zcOrder.endLng != 0){
			toPoint = new WayPoint();
			toPoint.address = zcOrder.toPlace;
			toPoint.lat = zcOrder.endLat;
			toPoint.lng = zcOrder.endLng;
		}
		if (toPoint!=null) {
			SelectDaohangDialog selectDaohangDialog = new SelectDaohangDialog();
			Bundle bundle = new Bundle();
			// Before the first location callback these are still 0, so the dialog then gets 0,0 as
			// the starting point.
			bundle.putDouble("myLat", myLat);
			bundle.putDouble("myLng", myLng);
			bundle.putDouble("endLat", toPoint.lat);
			bundle.putDouble("endLng", toPoint.lng);
			selectDaohangDialog.setToPlace(toPoint.address);
			selectDaohangDialog.setContext(ZCFlowActivity.this);
			selectDaohangDialog.setArguments(bundle);
			selectDaohangDialog.show(getFragmentManager(),"snai");
		}else {
			ToastUtil.showMessage(ZCFlowActivity.this,getString(R.string.invalid_place));
		}
	}
	@OnClick(R.id.jiedan_btn)
	void jiedan(){
		showLoading(false);
		WorkActivity.doAccept(orderId, orderType, new Callback<NormalBody>() {
			@Override
			public void onResponse(Call<NormalBody> call, Response<NormalBody> response) {
				hideLoading();
				// A non-200 HTTP reply takes the same path as a network failure and shows the
				// message for code -100.
				if (response.code() != 200) {
					onFailure(null, null);
				}else {
					NormalBody body = response.body();
					if (body.code == 0) {
						DynamicOrder order = DynamicOrder.findByIDAndType(orderId, orderType);
						order.subStatus = 0;
						order.isCheck = 1;
						order.updateSubStatusAndCheck();
						dynamicOrder = order;
						showToAppointBtn();
					}else {
						ToastUtil.showMessage(ZCFlowActivity.this, RetrofitUtils.codeString(ZCFlowActivity.this,body.code));
					}
				}
			}
			@Override
			public void onFailure(Call<NormalBody> call, Throwable t) {
				hideLoading();
				ToastUtil.showMessage(ZCFlowActivity.this,RetrofitUtils.codeString(ZCFlowActivity.this,-100));
			}
		});
	}
	/**
	 * 结算确认对话框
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
						Intent intent = new Intent(ZCFlowActivity.this, SettleActivity.class);
						intent.putExtra("orderId", orderId);
						intent.putExtra("orderType", orderType);
						startActivity(intent);
						// Speech plays only when the synthesizer exists and Utils.canVoice allows
						// it.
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
				}).create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	@OnClick(R.id.refuse_btn)
	void refuse(){
		final InputRemarkDialog.Builder inputBuilder = new InputRemarkDialog.Builder(this);
		inputBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				WorkActivity.doRefuse(orderId,orderType, inputBuilder.getEditStr(),
						new Callback<NormalBody>() {
							@Override
							public void onResponse(Call<NormalBody> call, Response<NormalBody> response) {
								hideLoading();
								if (response.code() != 200) {
									onFailure(null, null);
								}else {
									NormalBody body = response.body();
									if (body.code == 0) {
										finish();
									}else {
										ToastUtil.showMessage(ZCFlowActivity.this,RetrofitUtils.codeString(ZCFlowActivity.this, body.code));
									}
								}
							}
							@Override
							public void onFailure(Call<NormalBody> call, Throwable t) {
								hideLoading();
								ToastUtil.showMessage(ZCFlowActivity.this,RetrofitUtils.codeString(ZCFlowActivity.this, -100));
							}
						});
			}
		});
		InputRemarkDialog dialog = inputBuilder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	/**
	 * Bound to go_settle on the meter panel. It settles only through the confirmation dialog.
	 */
	@OnClick(R.id.go_settle)
	void arrive() {
		showConfirmDialog();
	}
	/**
	 * 等待按钮点击
	 */
	@OnClick(R.id.go_wait) void go_wait() {
		beginGO.setVisibility(View.GONE);
		slideView.setVisibility(View.GONE);
		meterLayout.setVisibility(View.GONE);
		settleLayout.setVisibility(View.VISIBLE);
		jiedanLayout.setVisibility(View.GONE);
		wait_layout_btn.setText(getString(R.string.click_go));
		dynamicOrder = DynamicOrder.findByIDAndType(orderId, orderType);
		dynamicOrder.subStatus = 5;
		dynamicOrder.isCheck = 1;
		dynamicOrder.updateSubStatusAndCheck();
		dynamicOrder.waitTimeStamp = System.currentTimeMillis();
		dynamicOrder.updateWaitTimestamp();
		presenter.startWait(orderId, orderType);
	}
	/**
	 * 出发前往预约地点
	 */
	@OnClick(R.id.to_appointment) void toAppoint() {
		toAppointment();
		dynamicOrder.subStatus = 1;
		dynamicOrder.isCheck = 1;
		dynamicOrder.updateSubStatusAndCheck();
	}
	/**
	 * 等待中点击出发开始计费,或点击结算进入结算页面
	 */
	@OnClick(R.id.wait_layout_btn)
	void waitOrSettle() {
		String str = wait_layout_btn.getText().toString();
		dynamicOrder = DynamicOrder.findByIDAndType(orderId, orderType);
		if (str.equals(getString(R.string.click_go))) {
			dynamicOrder.travelTimeStamp = System.currentTimeMillis();
			dynamicOrder.updateTravelTimestamp();
			if (dynamicOrder.subStatus == 2) {//到达状态到计费的过渡
				// When checkGps returns false, nothing happens after the timestamp has been
				// written.
				if (checkGps()) {
					presenter.ZCuploadStartDrive(orderId);
				}
			}else {
				startDriveSuccess();
			}
		}else if (str.equals(getString(R.string.jiesuan))){
			dynamicOrder.subStatus = 4;
			dynamicOrder.isCheck = 2;
			dynamicOrder.updateSubStatusAndCheck();
			presenter.onPause(orderId, orderType);
			Intent intent = new Intent(this, SettleActivity.class);
			intent.putExtra("orderId", orderId);
			intent.putExtra("orderType", orderType);
			startActivity(intent);
			finish();
		}
	}
	/**
	 * 修改终点
	 */
	@OnClick(R.id.modify) void changeEnd() {
		Intent changeEndIntent = new Intent(this, ManuallyLocateActivity.class);
		startActivityForResult(changeEndIntent, END_CODE);
	}
	/**
	 * 初始化页面
	 */
	protected void onInitView() {
		//保持屏幕常亮
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		zcOrder = ZCOrder.findByID(orderId);
		presenter = new FlowPresenter(this, this);
		appoint_time.setText(Utils.DateFormatUtils.format(zcOrder.getTime(), "yyyy-MM-dd HH:mm"));
		from_place.setText(zcOrder.fromPlace);
		to_place.setText(zcOrder.toPlace);
		begin_type.setText(zcOrder.getOrderType(this));
		order_remark.setText(zcOrder.memo);
		order_company.setText(zcOrder.companyAbbreviation);
		order_number.setText(zcOrder.orderNumber);
        orderName.setText(zcOrder.passengerName);
        // INVISIBLE rather than GONE keeps the row's space when the order has no destination.
        if (StringUtils.isBlank(zcOrder.toPlace)) {
            to_place.setVisibility(View.INVISIBLE);
            endIcon.setVisibility(View.INVISIBLE);
        }else {
            to_place.setVisibility(View.VISIBLE);
            endIcon.setVisibility(View.VISIBLE);
        }
		call_client.setOnClickListener(this);
		slideView.setSlideListener(this);
		map.showZoomControls(false);
		initPopupWindow();
		loadTextFont();
		initBaiduMap();
	}


	/**
	 * Stores the BaiduMap that the route and overlay helpers draw on. Turning on my-location lets
	 * changeMapLocAndMeterMoney show the driver icon.
	 */
	private void initBaiduMap() {
		baiduMap = map.getMap();
		//配置覆盖物的点击事件
		baiduMap.setOnMarkerClickListener(this);
		//设置是否显示3D
		baiduMap.setBuildingsEnabled(true);
		//显示定位信息,
		baiduMap.setMyLocationEnabled(true);
	}
	/**
	 * Uses whatever marker flags the last display mode set. It is called once the map reports
	 * loaded.
	 */
	private void addOverlayToMap() {
		QDAdapter.addSomeMarkerToMap(this, zcOrder, map, needVisionStart, needVisionEnd, startCanShow);
	}
	/**
	 * setContentView must come before ButterKnife.bind so the ids exist, and bind must come before
	 * onInitView, which uses the bound views.
	 */
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_begin_order);
		ButterKnife.bind(this);
		setStateBar();
		onInitView();
	}
	/**
	 * 加载字体
	 */
	private void loadTextFont() {
		// Applies the digital-style font only to the meter and wait figures.
		Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/ds_digbig.ttf");
		go_run_time.setTypeface(typeFace);
		go_wait_time.setTypeface(typeFace);
		go_service_money.setTypeface(typeFace);
		go_run_mileage.setTypeface(typeFace);
		wait_time.setTypeface(typeFace);
		wait_money.setTypeface(typeFace);
	}
	/**
	 * Builds a new popup for the current sub-status and replaces the menu's listener, so repeated
	 * calls leave one active popup.
	 */
	private void initPopupWindow () {
		popupWindow = new BeginOrderPopupWindow(this,"zhuanche",dynamicOrder.subStatus);
		menu.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				popupWindow.show(v);
			}
		});
		
		popupWindow.setOnClickListener(new BeginOrderPopupWindow.OnMenuClickListener() {
			@Override public void setMenuOnClickListener(View view) {
				switch (view.getId()) {
				case R.id.begin_contact://联系调度
					// Contact dispatch dials the company telephone from the logged-in driver's
					// info.
					Utils.call(ZCFlowActivity.this, DriverApp.getInstance().getDriverInfo().companyTelephone);
					break;
				case R.id.begin_assignment_order://转单
					// Transfer only shows a toast here.
					Toast.makeText(ZCFlowActivity.this, getString(R.string.turn_order), Toast.LENGTH_SHORT).show();
					break;
				case R.id.begin_cancel_order://取消订单
					Intent cancelIntent = new Intent(ZCFlowActivity.this, CancelActivity.class);
					cancelIntent.putExtra("orderId", orderId);
					cancelIntent.putExtra("orderType", orderType);
					startActivity(cancelIntent);
					break;
				}
			}
		});
	}
	/**
	 * Only call_client is registered with this listener, in onInitView. It dials the passenger's
	 * phone.
	 */
	@Override public void onClick(View v) {
		switch (v.getId()) {
		case R.id.call_client:
			Utils.call(this,zcOrder.passengerPhone);
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK reply for END_CODE is handled. Any other reply leaves the destination
		// unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case END_CODE:
				toLat = data.getDoubleExtra("lat", 0);
				toLng = data.getDoubleExtra("lng", 0);
				String business= data.getStringExtra("business");
				String detail = data.getStringExtra("detail");
				// The business name wins when not blank. For example, a blank business with a
				// detail string gives toPlace equal to that detail. Missing coordinates default to
				// 0.
				toPlace = "";
				if (StringUtils.isNotBlank(business)){
					toPlace = business;
				}else {
					toPlace = detail;
				}
				// The change is only sent here. zcOrder's own destination and the shown text
				// change later in changeEndSuccess, so the reload below still reads the stored
				// values.
				presenter.ZCchangeEnd(orderId, toPlace, toLng, toLat);
				to_place.setVisibility(View.VISIBLE);
				endIcon.setVisibility(View.VISIBLE);
				zcOrder = ZCOrder.findByID(orderId);
				break;
			}
		}
	}
	/**
	 * Marker点击事件
	 */
	@Override public boolean onMarkerClick(Marker marker) {
		// Returning false leaves the marker click unhandled by this screen.
		return false;
	}
	  /*------------------------------------业务与操作-------------------------------------------------*/
	/**
	 *  出发去接客,这种情况是没有打表
	 */
	@Override public void toAppointment() {
		needVisionStart=true;
		needVisionEnd=false;
		startCanShow=true;
		title.setText(getString(R.string.go_place));
		slideView.setText(getString(R.string.huadongdaoda));
		beginGO.setVisibility(View.GONE);
		slideView.setVisibility(View.VISIBLE);
		meterLayout.setVisibility(View.GONE);
		settleLayout.setVisibility(View.GONE);
		jiedanLayout.setVisibility(View.GONE);
		baiduMap.clear();
		QDAdapter.addSomeMarkerToMap(this, zcOrder, map, needVisionStart, needVisionEnd, startCanShow);
		routeLineToStart();
	}
	/**
	 *  到达地点,这种情况是不打表的
	 *  真正打表是要等点击出发才开始
	 */
	@Override public void arriveAppoAndWait() {
		needVisionStart=true;
		needVisionEnd=true;
		startCanShow=true;
		dynamicOrder = DynamicOrder.findByIDAndType(orderId, orderType);
		dynamicOrder.subStatus = 2;
		dynamicOrder.isCheck = 1;
		dynamicOrder.updateSubStatusAndCheck();
		presenter.startWait(orderId, orderType);
		title.setText(getString(R.string.wait_user));
		wait_layout_btn.setText(getString(R.string.click_go));
		beginGO.setVisibility(View.GONE);
		slideView.setVisibility(View.GONE);
		meterLayout.setVisibility(View.GONE);
		settleLayout.setVisibility(View.VISIBLE);
		jiedanLayout.setVisibility(View.GONE);
		baiduMap.clear();
		QDAdapter.addSomeMarkerToMap(this, zcOrder, map, needVisionStart, needVisionEnd, startCanShow);
	}
	/**
	 * 真正的开始打表
	 */
	@Override public void startDriveSuccess() {
		presenter.startDrive(orderId, orderType);
		dynamicOrder = DynamicOrder.findByIDAndType(orderId, orderType);
		if (0L == dynamicOrder.outsetTime) {
			dynamicOrder.outsetTime = System.currentTimeMillis();
			dynamicOrder.updateOutSetTime();
		}
		calcUtils = new CalcUtils(orderId, orderType);
		go_service_money.setText(String.valueOf(calcUtils.shouldCash));
		go_run_mileage.setText(Utils.format(dynamicOrder.mileage / 1000.0));
		 go_wait_time.setText(String.valueOf(dynamicOrder.waitedTime));
		go_run_time.setText(String.valueOf(dynamicOrder.travelTime));// 出发行驶时间,运行状态
		taximeter();
	}
	/**
	 * 计费中等待
	 */
	public void showMidWait () {
		needVisionStart=false;
		needVisionEnd=true;
		startCanShow=false;
		dynamicOrder = DynamicOrder.findByIDAndType(orderId, orderType);
		dynamicOrder.subStatus = 5;
		dynamicOrder.isCheck = 1;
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
		QDAdapter.addSomeMarkerToMap(this, zcOrder, map, needVisionStart, needVisionEnd, startCanShow);
		routeLineToEnd();
	}
	@Override public void actShowLoading() {showLoading(false);}
	@Override public void actHideLoading() {hideLoading();}
	/**
	 * Resets the slider so the driver can slide to arrive again after the report fails.
	 */
	@Override public void arriveFailed() {slideView.reset();}
	@Override public void startDriveFailed() {}
	/**
	 * Pairs with presenter.onResume in onResume, so the presenter is paused whenever this screen
	 * leaves the foreground.
	 */
	@Override protected void onPause() {
		super.onPause();
		presenter.onPause(orderId, orderType);
		map.onPause();
	}

	@Override protected void onDestroy() {
		// My-location display is turned off before map.onDestroy releases the map view.
		baiduMap.setMyLocationEnabled(false);
		map.onDestroy();
		super.onDestroy();
	}

	/**
	 * map.onResume comes first, then showWhatBySubStatus redraws the mode from stored state and
	 * the presenter resumes. Overlays and the route are drawn again once the map reports it has
	 * loaded.
	 */
	@Override protected void onResume() {
		super.onResume();
		map.onResume();
		//在每次OnResume的时候添加Marker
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
	 * 根据订单状态划线路
	 */
	private void routeLine() {
		if (dynamicOrder.subStatus == 0) {// 已经接单 ,
			routeLineToEndPassStart();
		} else if (dynamicOrder.subStatus== 1) {//
			routeLineToStart();
		} else if (dynamicOrder.subStatus == 2) {//等待中
			
		} else if (dynamicOrder.subStatus == 3) {//
			routeLineToEnd();
		} else if (dynamicOrder.subStatus == 5) {
			routeLineToEnd();
		} else if (dynamicOrder.subStatus == -1) {//还未接单
			routeLineToEndPassStart();
		}
	}
	/**
	 * 之前已经出发
	 */
	private void taximeter() {
		needVisionStart=false;
		needVisionEnd=true;
		startCanShow=false;
		beginGO.setVisibility(View.GONE);
		settleLayout.setVisibility(View.GONE);
		meterLayout.setVisibility(View.VISIBLE);
		jiedanLayout.setVisibility(View.GONE);
		slideView.setVisibility(View.GONE);
		title.setText(getString(R.string.zhi_xing_zhong));
		baiduMap.clear();
		QDAdapter.addSomeMarkerToMap(this, zcOrder, map, needVisionStart, needVisionEnd, startCanShow);
		routeLineToEnd();
		initPopupWindow();
		LocationInfo locationInfo = LocationInfo.findLastByDriverIdAndOrderIdAndOrderType(DriverApp.getInstance().getDriverId(), orderId, orderType);
		if (locationInfo==null && lastLocation != null) {
			LocService.insertLocationToDB(lastLocation, dynamicOrder);
		}
	}
	/**
	 * 判断当前显示什么模式，数据需要重新拿一次以便进入该页面重新赋值
	 */
	private void showWhatBySubStatus() {
		dynamicOrder = DynamicOrder.findByIDAndType(orderId, orderType);
		if (baseOrder == null||dynamicOrder == null) {
			ToastUtil.showMessage(DriverApp.getInstance(), "当前订单不存在");
			AppManager.getAppManager().finishAllOrderActivity(); finish();
		}else {
			calcUtils = new CalcUtils(orderId, orderType);
			go_service_money.setText(String.valueOf(calcUtils.shouldCash));
			go_run_mileage.setText(Utils.format(dynamicOrder.mileage / 1000.0));
			go_wait_time.setText(String.valueOf(dynamicOrder.waitedTime));
			go_run_time.setText(String.valueOf(dynamicOrder.travelTime));
			wait_money.setText(String.valueOf(calcUtils.waitCost));
			wait_time.setText(String.valueOf(dynamicOrder.waitedTime));
			if (dynamicOrder.subStatus == 0) {// 已经接单
				showToAppointBtn();
			} else if (dynamicOrder.subStatus== 1) {//已经点击出发按钮
				toAppointment();
			} else if (dynamicOrder.subStatus == 2) {//等待
				arriveAppoAndWait();
			} else if (dynamicOrder.subStatus == 3) {//计费
				taximeter();
			} else if(dynamicOrder.subStatus == 5){
				showMidWait();
			}else if (dynamicOrder.subStatus == -1) {//还未接单
				// For status -1 the route is requested before the flags are set, and the map is
				// not cleared first.
				routeLineToEndPassStart();
				needVisionStart=true;
				needVisionEnd=true;
				startCanShow=true;
				title.setText(getString(R.string.wei_jie_dan));
				QDAdapter.addSomeMarkerToMap(this, zcOrder, map, needVisionStart, needVisionEnd, startCanShow);
			}
		}
	}
	/**
	 * 刚好接到单未出发
	 */
	private void showToAppointBtn() {
		needVisionStart=true;
		needVisionEnd=true;
		startCanShow=true;

		beginGO.setVisibility(View.VISIBLE);
		settleLayout.setVisibility(View.GONE);
		meterLayout.setVisibility(View.GONE);
		jiedanLayout.setVisibility(View.GONE);
		slideView.setVisibility(View.GONE);

		title.setText(getString(R.string.yi_jiedan));
		baiduMap.clear();
		QDAdapter.addSomeMarkerToMap(this, zcOrder, map, needVisionStart, needVisionEnd, startCanShow);
		routeLineToEndPassStart();
	}
	/**
	 * 更改等待时间和费用
	 * @param waitTime 等待时间
	 */
	@Override public void changeWaitTimeAndFee(int waitTime) {
		wait_time.setText(String.valueOf(waitTime));
		calcUtils = new CalcUtils(orderId, orderType);
		wait_money.setText(String.valueOf(calcUtils.waitCost));
	}
	/**
	 * 显示行驶时间和费用
	 * @param travelTime 行驶时间
	 */
	@Override public void showTravelTimeAndFee(int travelTime) {
		dynamicOrder = DynamicOrder.findByIDAndType(orderId, orderType);
		calcUtils= new CalcUtils(orderId, orderType);
		go_run_time.setText(String.valueOf(travelTime));
		go_service_money.setText(String.valueOf(calcUtils.shouldCash));
		go_wait_time.setText(String.valueOf(dynamicOrder.waitedTime));
	}
	/**
	 * 修改终点成功
	 */
	@Override public void changeEndSuccess() {
		zcOrder.endLat = toLat;
        zcOrder.endLng = toLng;
        zcOrder.toPlace = toPlace;
		zcOrder.updateEndAddr();
		to_place.setText(toPlace);
		showWhatBySubStatus();

	}
	@Override public void changeEndFailed() {
		
	}
	/**
	 * Called when the slider completes. Arrival is reported only at status 1, and at any other
	 * status the slide does nothing here.
	 */
	@Override public void onDone() {
		dynamicOrder = DynamicOrder.findByIDAndType(orderId, orderType);
		if (dynamicOrder.subStatus == 1) {
			presenter.ZCarrivePlace(orderId);
		}
	}
	/**
	 * 设置二级菜单
	 */
	private void setSubMenuDisplay(boolean hide) {
		if (hide) {
			ObjectAnimator.ofFloat(subMenu, "translationY", 0).setDuration(300).start();
			rotateView(xiaLaImv, 180, 0);
		} else {
			ObjectAnimator.ofFloat(subMenu, "translationY", subMenu.getHeight()
					- TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, getResources().getDisplayMetrics()))
						.setDuration(300).start();
			rotateView(xiaLaImv, 0, 180);
		}
	}
	/**
	 * 设置子菜单的下拉动画
	 */
	private void rotateView(View view, int fromDegrees, int toDegrees) {
		if (view != null) {
			RotateAnimation rotateAnimation = new RotateAnimation(fromDegrees, toDegrees,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
			rotateAnimation.setDuration(300);
			rotateAnimation.setFillAfter(true);
			view.startAnimation(rotateAnimation);
		}
	}

	/**
	 * 改变地图上的位置和计费信息
	 * @param location 定位信息
	 */
	@Override protected void changeMapLocAndMeterMoney(BDLocation location) {
		lastLocation = EMCoordinateConvert.formatToLocation(location);
		if (baiduMap != null) {
			myLat = location.getLatitude();
			myLng = location.getLongitude();
			MyLocationData locData = new MyLocationData.Builder()
					.latitude(myLat).longitude(myLng).direction(location.getDirection()).build();
			MyLocationConfiguration configuration = new MyLocationConfiguration(
					MyLocationConfiguration.LocationMode.NORMAL, true, BitmapDescriptorFactory.fromResource(R.mipmap.zhuanche_marker_icon));
			baiduMap.setMyLocationData(locData);
			baiduMap.setMyLocationConfigeration(configuration);
		}
		dynamicOrder = DynamicOrder.findByIDAndType(orderId, orderType);
		calcUtils = new CalcUtils(orderId, orderType);
		go_run_mileage.setText(Utils.format(dynamicOrder.mileage / 1000.0));
		go_service_money.setText(String.valueOf(calcUtils.shouldCash));
	}

	//-------------------------------路线起点和终点---------------------------------------------
	/**
	 * 从当前位置经过预约地点开往终点,没有终点时只开往预约地点
	 */
	private void routeLineToEndPassStart() {
		Location loc = DriverApp.getInstance().getLastKnownLocation();
		if (loc != null) {
			LatLng latlng = new LatLng(loc.getLatitude(), loc.getLongitude());
			DrivingRoutePlanOption option = new DrivingRoutePlanOption();
			option.from(PlanNode.withLocation(latlng));
			//需要判断是否有终点
			if (zcOrder.endLat != 0 && zcOrder.endLng != 0) {
				option.to(PlanNode.withLocation(new LatLng(zcOrder.endLat, zcOrder.endLng)));
				List<PlanNode> passBy = new ArrayList<>();
				passBy.add(PlanNode.withLocation(new LatLng(zcOrder.startLat, zcOrder.startLng)));
				option.passBy(passBy);
			}else {
				option.to(PlanNode.withLocation(new LatLng(zcOrder.startLat, zcOrder.startLng)));
			}
			searchLine(option, baiduMap);
		}
	}
	/**
	 * 从当前位置开往预约地点
	 */
	private void routeLineToStart() {
		Location loc = DriverApp.getInstance().getLastKnownLocation();
		if (loc != null) {
			LatLng latlng = new LatLng(loc.getLatitude(), loc.getLongitude());
			DrivingRoutePlanOption option = new DrivingRoutePlanOption();
			option.from(PlanNode.withLocation(latlng));
			option.to(PlanNode.withLocation(new LatLng(zcOrder.startLat, zcOrder.startLng)));
			searchLine(option, baiduMap);
		}
	}
	/**
	 * 从当前位置开往终点
	 */
	private void routeLineToEnd() {
		Location loc = DriverApp.getInstance().getLastKnownLocation();
		if (loc != null) {
			LatLng latlng = new LatLng(loc.getLatitude(), loc.getLongitude());
			DrivingRoutePlanOption option = new DrivingRoutePlanOption();
			option.from(PlanNode.withLocation(latlng));
			if (zcOrder.endLat != 0 && zcOrder.endLng != 0) {
				option.to(PlanNode.withLocation(new LatLng(zcOrder.endLat, zcOrder.endLng)));
				List<PlanNode> passBy = new ArrayList<>();
				passBy.add(PlanNode.withLocation(new LatLng(zcOrder.startLat, zcOrder.startLng)));
				searchLine(option, baiduMap);
			}
		}
	}


}
