/*
 * A screen where a driver places an order on a customer's behalf. The driver picks the business
 * kind, time, start point, an end point and content for errands, the phone and the contact, and
 * the order is submitted through FillOrderPresenter. onCreate binds the views and then onInitView
 * shows only the kinds in the driver's job type, chooses the initial kind and fills the start
 * point from the last known location. The check handlers set currentOrderType, which createOrder,
 * loadMileage and showPTType all read. For errands with both points set, a driving route search
 * supplies distance and duration to a signed price request, and a spinner runs until the fare
 * arrives. Editing the phone, or leaving that field, queries the passenger name into the contact
 * field.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Space;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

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
import com.taltanix.daijia.driver.zhangzhouzcdaijia.App;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.DriverApp;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.R;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.adapter.BusinessRecyclerAdapter;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.DriverInfo;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.ZCAndPTType;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.http.ApiService;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.http.NormalBody;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.presenter.FillOrderPresenter;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.RetrofitUtils;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.RetrofitUtilsWx;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.StringUtils;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.ToastUtil;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.Utils;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.viewinterface.FillOrderView;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.widget.InputRemarkDialog;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.widget.TimePickerDialog;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 代叫下单界面
 */

public class OrderMakeUpActivity extends BaseActivity implements FillOrderView, OnGetRoutePlanResultListener {

    /**
     * The view fields below are filled by ButterKnife.bind in onCreate and are null before that
     * call.
     */
    @Bind(R.id.subclass_layout)
    LinearLayout subclass_layout;
    @Bind(R.id.order_RecyclerView)
    RecyclerView recyclerView;
    @Bind(R.id.business_zhuanche)
    RadioButton zhuancheBtn;
    @Bind(R.id.business_daijia)
    RadioButton daijiaBtn;
    @Bind(R.id.business_paotui)
    RadioButton paotuiBtn;
    @Bind(R.id.business_huoyun)
    RadioButton huoyunBtn;
    @Bind(R.id.order_time)
    Button orderTimeBtn;
    @Bind(R.id.order_location)
    Button startLoc;
    @Bind(R.id.space_1)
    Space space1;
    @Bind(R.id.space_0)
    Space space0;
    @Bind(R.id.space_2)
    Space space2;
    @Bind(R.id.space_3)
    Space space3;
    @Bind(R.id.space_4)
    Space space4;
    @Bind(R.id.pt_end)
    Button endLoc;
    @Bind(R.id.mileage_txt)
    TextView mileageTxt;
    @Bind(R.id.es_money_con)
    LinearLayout es_money_con;
    @Bind(R.id.es_money_txt)
    TextView es_money_txt;
    @Bind(R.id.loading_cash_container)
    LinearLayout loading_cash_container;
    @Bind(R.id.loading_cash)
    ImageView loading_cash;
    @Bind(R.id.root_view)
    LinearLayout rootView;
    @Bind(R.id.order_content)
    Button orderContent;
    @Bind(R.id.order_phone)
    EditText orderPhone;
    @Bind(R.id.order_contact)
    EditText orderContact;
    /**
     * Loaded in onInitView by the stored "driverID". Its driverJobType string decides which
     * business kinds appear.
     */
    private DriverInfo driverInfo;


    /**
     * The working list handed to the adapter. showSubItem replaces its contents with the items of
     * the chosen kind.
     */
    private List<ZCAndPTType> list = new ArrayList<>();
    /**
     * Given to showSubItem when freight is checked. If it is empty, the sub-type row is hidden.
     */
    private List<ZCAndPTType> huoYunList = new ArrayList<>();
    /**
     * Filled by showPTType. Positions of tapped adapter items index into this list.
     */
    private List<ZCAndPTType> paoTuiList = new ArrayList<>();
    /**
     * Created in initBusinessAdapter before any handler can call showSubItem or upMoveLayout on
     * it.
     */
    private BusinessRecyclerAdapter businessRecyclerAdapter;
    /**
     * Created in onInitView before loadPTType is called, and used again in createOrder.
     */
    private FillOrderPresenter presenter;
    /**
     * Holds "daijia", "zhuanche", "paotui" or "freight". It stays null until onInitView or a check
     * handler sets it.
     */
    private String currentOrderType;
    private String startAddr;
    private String endAddr;
    /**
     * A coordinate of 0 means no point has been chosen yet. loadMileage tests all four values
     * against 0.
     */
    private double startLat;
    private double endLat;
    private double startLng;
    private double endLng;
    /**
     * The picker's day, hour and minute parts. onCreate sets hourStr to the R.string.now text, so
     * a time that was never picked is read as now.
     */
    private String dayStr = "";
    private String hourStr = "";
    private String minStr = "";
    /**
     * Request codes for ManuallyLocateActivity. onActivityResult uses them to tell a start result
     * from an end result.
     */
    public static final int START_CODE = 16;
    public static final int END_CODE = 17;
    /**
     * The chosen errand sub-type and its area. showPTType defaults them to the first loaded type,
     * and a tap on a sub-type item replaces them. areaId goes into the price request.
     */
    private long ptOrderTypeId;
    private long areaId;
    /**
     * Set by the first loadingCash call. Every path that ends a fare load stops it and hides the
     * spinner.
     */
    private AnimationDrawable cashAnimationDrawable;
    private boolean isMeasure = false;
    /**
     * Created lazily in loadMileage and released in onDestroy.
     */
    private RoutePlanSearch mSearch;

    /**
     * Values are copied into the fields only on OK. Cancel leaves both the previous choice and the
     * button text unchanged.
     */
    @OnClick(R.id.order_time)
    void showTimePickerDialog() {
        final TimePickerDialog.Builder timeBuilder = new TimePickerDialog.Builder(this);
        timeBuilder.setTitle(getString(R.string.choice_time));
        timeBuilder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        timeBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The parts are read from the builder when OK is tapped, so they reflect the last
                // scroll position.
                dayStr = timeBuilder.getDayStr();
                hourStr = timeBuilder.getHourStr();
                minStr = timeBuilder.getMinStr();
                // The new label also serves as the marker createOrder checks: any text other than
                // R.string.order_time counts as a chosen time.
                orderTimeBtn.setText(showTime(dayStr, hourStr, minStr));
                dialog.dismiss();
            }
        });
        timeBuilder.create().show();
    }

    /**
     * Only the checked event acts. When another radio button takes over, this one gets an uncheck
     * and does nothing. Errands show the content and end fields and the sub-type row built from
     * paoTuiList.
     */
    @OnCheckedChanged(R.id.business_paotui)
    void paoTui(boolean isChecked) {
        if (isChecked) {
            orderContent.setVisibility(View.VISIBLE);
            endLoc.setVisibility(View.VISIBLE);
            currentOrderType = "paotui";
            showSubItem(paoTuiList);
        }
    }

    /**
     * Hides the end point, content, sub-type row, distance and fare views, because those apply
     * only to errands.
     */
    @OnCheckedChanged(R.id.business_zhuanche)
    void zhuanChe(boolean isChecked) {
        if (isChecked) {
            orderContent.setVisibility(View.GONE);
            endLoc.setVisibility(View.GONE);
            currentOrderType = "zhuanche";
            upMoveLayout();
            mileageTxt.setVisibility(View.GONE);
            es_money_con.setVisibility(View.GONE);
        }
    }

    /**
     * Makes the same layout changes as zhuanChe; only the stored type differs.
     */
    @OnCheckedChanged(R.id.business_daijia)
    void daiJia(boolean isChecked) {
        if (isChecked) {
            orderContent.setVisibility(View.GONE);
            endLoc.setVisibility(View.GONE);
            currentOrderType = "daijia";
            upMoveLayout();
            mileageTxt.setVisibility(View.GONE);
            es_money_con.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the end point and content like zhuanChe, but may show a sub-type row from huoYunList.
     */
    @OnCheckedChanged(R.id.business_huoyun)
    void huoYun(boolean isChecked) {
        if (isChecked) {
            orderContent.setVisibility(View.GONE);
            endLoc.setVisibility(View.GONE);
            currentOrderType = "freight";
            showSubItem(huoYunList);
            mileageTxt.setVisibility(View.GONE);
            es_money_con.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.order_create)
    void create() {
    }

    /**
     * Opens a text dialog whose OK writes the entered text into the button's label.
     */
    @OnClick(R.id.order_content)
    void content() {
        final InputRemarkDialog.Builder inputBuilder = new InputRemarkDialog.Builder(this);
        // The dialog is prefilled only once the label no longer shows the R.string.input_content
        // placeholder, so the placeholder is never offered as text to edit.
        if (!orderContent.getText().toString().equals(getString(R.string.input_content))) {
            inputBuilder.setEditStr(orderContent.getText().toString());
        }
        inputBuilder.setMessage(getString(R.string.please_input_content));
        inputBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // createOrder treats the placeholder label as empty content.
                orderContent.setText(inputBuilder.getEditStr());
            }
        });
        final InputRemarkDialog dialog = inputBuilder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }


    /**
     * The chosen place returns through onActivityResult under START_CODE.
     */
    @OnClick(R.id.order_location)
    void startPlace() {
        Intent intent = new Intent(OrderMakeUpActivity.this, ManuallyLocateActivity.class);
        intent.putExtra("hint", getString(R.string.choice_start_position));
        startActivityForResult(intent, START_CODE);
    }

    /**
     * The chosen place returns through onActivityResult under END_CODE.
     */
    @OnClick(R.id.pt_end)
    void endPlace() {
        Intent intent = new Intent(OrderMakeUpActivity.this, ManuallyLocateActivity.class);
        intent.putExtra("hint", getString(R.string.choice_end));
        startActivityForResult(intent, END_CODE);
    }

    /**
     * Checks run in order, and the first failure shows a toast and stops. The time and start
     * checks compare button text with the placeholder strings. Errands also need an end point and
     * content.
     */
    @OnClick(R.id.order_create)
    void createOrder() {
        // The check compares label text, so it passes as soon as the picker has set any text,
        // including the now text.
        if (orderTimeBtn.getText().toString().equals(getResources().getString(R.string.order_time))) {
            ToastUtil.showMessage(OrderMakeUpActivity.this, getString(R.string.choice_time));
        } else if (startLoc.getText().toString().equals(getString(R.string.choice_start))) {
            ToastUtil.showMessage(OrderMakeUpActivity.this, getString(R.string.please_choice_start));
        } else if (StringUtils.isBlank(orderPhone.getText().toString())) {
            ToastUtil.showMessage(OrderMakeUpActivity.this, getString(R.string.input_user_phone));
        } else if (currentOrderType.equals("paotui") && endLoc.getText().toString().equals(getString(R.string.choice_end))) {
            ToastUtil.showMessage(OrderMakeUpActivity.this, getString(R.string.please_choice_end));
        } else if (currentOrderType.equals("paotui") && orderContent.getText().toString().equals(getString(R.string.input_content))) {
            ToastUtil.showMessage(OrderMakeUpActivity.this, getString(R.string.please_input_content));
        } else {
            if (currentOrderType.equals("daijia")) {
                // The three time parts go through Utils.getTime, and the contact may be empty. For
                // zhuanche the same arguments go to FillZCOrder.
                presenter.FillDJOrder(startAddr, startLat, startLng, orderContact.getText().toString(), orderPhone.getText().toString(), Utils.getTime(dayStr, hourStr, minStr));
            } else if (currentOrderType.equals("zhuanche")) {
                presenter.FillZCOrder(startAddr, startLat, startLng, orderContact.getText().toString(), orderPhone.getText().toString(), Utils.getTime(dayStr, hourStr, minStr));
            } else if (currentOrderType.equals("paotui")) {
                // Argument order must match FillPTOrder: the end longitude comes before the end
                // latitude, and the sub-type id is last. No time is sent for errands.
                presenter.FillPTOrder(startAddr, startLat, startLng, orderContact.getText().toString(),
                        orderPhone.getText().toString(), endAddr, endLng, endLat, orderContent.getText().toString(), ptOrderTypeId);
            }
        }
    }


    /**
     * Order matters here. The adapter must exist before setChecked can reach showSubItem, and the
     * presenter must exist before loadPTType. A driver without a job type gets a toast and the
     * screen closes.
     */
    protected void onInitView() {
        initBusinessAdapter();
        // If no id is stored, getLong returns the default 0.
        driverInfo = DriverInfo.findByID(App.me().getSharedPreferences().getLong("driverID", 0));
        presenter = new FillOrderPresenter(this, this);
        // companyId comes from DriverApp's driver info, not from the record loaded just above.
        Long companyId = DriverApp.getInstance().getDriverInfo().companyId;
        if (StringUtils.isBlank(driverInfo.driverJobType)) {
            ToastUtil.showMessage(OrderMakeUpActivity.this, getResources().getString(R.string.no_job_type));
            // finish does not return early; the else branch is what skips the rest of the setup.
            finish();
        } else {
            //根据类型判断给多少个显示项
            if (!driverInfo.driverJobType.contains("daijia")) {
                daijiaBtn.setVisibility(View.GONE);
                space0.setVisibility(View.GONE);
            } else {
                // Checking the radio runs daiJia through the bound listener, which sets the same
                // type and hides the sub-type row again.
                currentOrderType = "daijia";
                subclass_layout.setVisibility(View.GONE);
                daijiaBtn.setChecked(true);
            }
            if (!driverInfo.driverJobType.contains("zhuanche")) {
                zhuancheBtn.setVisibility(View.GONE);
                space1.setVisibility(View.GONE);
                presenter.isZCTypeLoaded = true;
            } else {
                presenter.isZCTypeLoaded = true;
                //当前选择订单类型的逻辑
                if (!driverInfo.driverJobType.contains("daijia")) {
                    // zhuanche becomes the initial kind only when daijia is absent. Checking the
                    // radio then runs zhuanChe.
                    currentOrderType = "zhuanche";
                    subclass_layout.setVisibility(View.GONE);
                    zhuancheBtn.setChecked(true);
                }
            }
            if (!driverInfo.driverJobType.contains("paotui")) {
                paotuiBtn.setVisibility(View.GONE);
                space2.setVisibility(View.GONE);
                presenter.isPTTypeLoaded = true;
            } else {
                //加载跑腿类型
                presenter.loadPTType(companyId);
                // The initial kind follows the priority daijia, zhuanche, paotui, freight. Each
                // later kind is chosen only when every earlier one is missing from the job type.
                if (!driverInfo.driverJobType.contains("daijia") && !driverInfo.driverJobType.contains("zhuanche")) {
                    currentOrderType = "paotui";
                    // The paotui radio is not checked here. showPTType checks it once the types
                    // arrive, which then runs paoTui.
                    subclass_layout.setVisibility(View.VISIBLE);
                }
            }
            if (!driverInfo.driverJobType.contains("freight")) {
                huoyunBtn.setVisibility(View.GONE);
                space3.setVisibility(View.GONE);
            } else {
                if (!driverInfo.driverJobType.contains("daijia") && !driverInfo.driverJobType.contains("zhuanche") && !driverInfo.driverJobType.contains("paotui")) {
                    currentOrderType = "freight";
                    subclass_layout.setVisibility(View.VISIBLE);
                }
            }
            //获取默认定位
            Location location = DriverApp.getInstance().getLastKnownLocation();
            // Without a known location, the start button keeps its layout text and the start
            // coordinates stay 0.
            if (location != null) {
                // The address falls back to the R.string.choice_start text. createOrder compares
                // against that same text and still treats the start as unchosen.
                startAddr = App.me().getSharedPreferences().getString("lastAddr", getString(R.string.choice_start));
                startLat = location.getLatitude();
                startLng = location.getLongitude();
                startLoc.setText(startAddr);
            }

            // Each edit that leaves non-blank text starts a name query. Typing an 11-digit number
            // sends 11 requests, and whichever response arrives last sets the contact.
            orderPhone.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (StringUtils.isNotBlank(s.toString())) {
                        queryPassengerName(s.toString());
                    }
                }
            });

            // Losing focus with a non-blank phone sends one more query for the final text.
            orderPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (StringUtils.isNotBlank(orderPhone.getText().toString())) {
                        if (!hasFocus) {
                            queryPassengerName(orderPhone.getText().toString());
                        }
                    }
                }
            });
        }
    }

    /**
     * ButterKnife.bind must come before onInitView, which reads bound views at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        ButterKnife.bind(this);
        // Sets the default hour part to the now text, which showTime and Utils.getTime later
        // receive.
        hourStr = getString(R.string.now);
        setStateBar();
        onInitView();
    }

    /**
     * Releases the route search only if loadMileage created one.
     */
    @Override
    protected void onDestroy() {
        if (mSearch != null) {
            mSearch.destroy();
        }
        super.onDestroy();
    }

    /**
     * Sets up a horizontal list of sub-type items. A tapped position is looked up in paoTuiList,
     * and loadMileage then prices the route again with the new areaId.
     */
    private void initBusinessAdapter() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        businessRecyclerAdapter = new BusinessRecyclerAdapter(this);
        recyclerView.setAdapter(businessRecyclerAdapter);
        businessRecyclerAdapter.setOnItemClickListener(new BusinessRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The tapped position is read from paoTuiList whichever list showSubItem last gave
                // the adapter.
                ptOrderTypeId = paoTuiList.get(position).id;
                areaId = paoTuiList.get(position).areaId;
                loadMileage();
            }
        });
    }

    /**
     * An empty list hides the row. Otherwise the items are copied into this.list, so the adapter
     * always holds the activity's list rather than the caller's.
     */
    private void showSubItem(List<ZCAndPTType> list) {
        if (list.isEmpty()) {
            upMoveLayout();
        } else {
            // Clearing first means switching kinds replaces the items instead of appending to
            // them.
            this.list.clear();
            this.list.addAll(list);
            businessRecyclerAdapter.setData(this.list);
            downMoveLayout();
        }
    }


    /**
     * Hides the sub-type row and resets the adapter's data, using the adapter's resetData.
     */
    private void upMoveLayout() {
        subclass_layout.setVisibility(View.GONE);
        businessRecyclerAdapter.resetData();
    }

    /**
     * Shows the row and scrolls back to the first item, so a new list doesn't open at an old
     * scroll position.
     */
    private void downMoveLayout() {
        subclass_layout.setVisibility(View.VISIBLE);
        recyclerView.scrollToPosition(0);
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
     * Called by the presenter with the loaded errand types. They are appended to paoTuiList, and
     * the first one becomes the default; for example, a first item with id 5 and areaId 2 sets
     * ptOrderTypeId to 5 and areaId to 2.
     */
    @Override
    public void showPTType(List<ZCAndPTType> typeList) {
        paoTuiList.addAll(typeList);
        // An empty result only shows a toast, and ptOrderTypeId and areaId keep their earlier
        // values.
        if (typeList.size() == 0) {
            ToastUtil.showMessage(this, getString(R.string.no_paotui_type));
        } else {
            ptOrderTypeId = typeList.get(0).id;
            areaId = typeList.get(0).areaId;
            // Checking the radio here runs paoTui, which can build the row now that paoTuiList has
            // items.
            if (currentOrderType.equals("paotui")) {
                paotuiBtn.setChecked(true);
            }
        }
    }

    @Override
    public void actFinish() {
        finish();
    }

    /**
     * Builds the time button label: the day, hour and minute parts joined with the R.string.fen
     * suffix, or the now text.
     */
    private String showTime(String day, String hour, String min) {
        String time;
        if (hourStr.equals("现在") || hourStr.equals("現在")) {
            time = getString(R.string.now);
        } else {
            time = day + hour + min + getString(R.string.fen);
        }
        return time;
    }

    public long getTimestamp() {
        return 0;
    }

    /**
     * Only RESULT_OK is handled. The address comes from "business" when it is non-blank, otherwise
     * from "detail". A missing lat or lng becomes 0, which keeps loadMileage from running.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the earlier point and its coordinates unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == START_CODE) {
                // Reads data without a null check; a result that is RESULT_OK comes with an
                // Intent.
                startLat = data.getDoubleExtra("lat", 0);
                startLng = data.getDoubleExtra("lng", 0);
                if (StringUtils.isNotBlank(data.getStringExtra("business"))) {
                    startAddr = data.getStringExtra("business");
                } else {
                    startAddr = data.getStringExtra("detail");
                }
                startLoc.setText(startAddr);
            } else if (requestCode == END_CODE) {
                endLat = data.getDoubleExtra("lat", 0);
                endLng = data.getDoubleExtra("lng", 0);
                if (StringUtils.isNotBlank(data.getStringExtra("business"))) {
                    endAddr = data.getStringExtra("business");
                } else {
                    endAddr = data.getStringExtra("detail");
                }
                endLoc.setText(endAddr);
            }
            // Runs after either point changes. It does nothing unless the type is paotui and all
            // four coordinates are non-zero.
            loadMileage();
        }
    }

    /**
     * Sends a signed name lookup for the phone. On success the returned string replaces the
     * contact field.
     */
    private void queryPassengerName(String passengerPhone) {
        String appKey = "YOUR_APP_KEY";
        String companyId = "YOUR_WX_APP_ID";

        Map<String, String> map = new HashMap<>();
        map.put("passengerPhone", passengerPhone);
        map.put("appKey", appKey);
        // The signature covers only passengerPhone and appKey. The companyId argument is sent but
        // is not signed.
        String sign = Utils.getMapKV(map);

        RetrofitUtilsWx.createApi(ApiService.class)
                .queryPassengerName(passengerPhone, appKey, companyId, sign)
                .enqueue(new Callback<NormalBody>() {
                    @Override
                    public void onResponse(Call<NormalBody> call, Response<NormalBody> response) {
                        // Non-200 responses are passed to onFailure, so both failure kinds end the
                        // same way.
                        if (response.code() != 200) {
                            onFailure(null, null);
                            return;
                        }
                        NormalBody body = response.body();
                        // A code of 0 marks success, the same check getPrice uses.
                        if (body.code == 0) {
                            String customerName = body.data.getAsString();
                            Log.e("queryPassengerName", customerName);
                            orderContact.setText(customerName);
                        }
                    }

                    @Override
                    public void onFailure(Call<NormalBody> call, Throwable t) {

                    }
                });
    }

    /**
     * 得到距离
     */
    private void loadMileage() {
        //当前订单类型为跑腿并且以及获取到两个经纬度才进行查询
        if (startLat != 0 && startLng != 0 && endLat != 0 && endLng != 0 && currentOrderType.equals("paotui")) {
            // 初始化搜索模块，注册事件监听
            if (mSearch == null) {
                // Created once and then reused. This activity is the listener, so results arrive
                // in onGetDrivingRouteResult.
                mSearch = RoutePlanSearch.newInstance();
                mSearch.setOnGetRoutePlanResultListener(this);
            }
            // The start and end points go in as latitude then longitude, as LatLng expects.
            PlanNode stNode = PlanNode.withLocation(new LatLng(startLat, startLng));
            PlanNode enNode = PlanNode.withLocation(new LatLng(endLat, endLng));
            // The search is asynchronous. The spinner started next is stopped in
            // onGetDrivingRouteResult or in the getPrice callbacks.
            mSearch.drivingSearch((new DrivingRoutePlanOption())
                    .from(stNode)
                    .to(enNode));
            // Starting the spinner after the search call still shows it before any result, because
            // results arrive later through the listener.
            loadingCash();
        }
    }


    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
        // Only the first route is used. On an error or no routes the spinner stops and the
        // failure is told, since getPrice is never reached.
        if (drivingRouteResult != null && drivingRouteResult.error == SearchResult.ERRORNO.NO_ERROR &&
                (drivingRouteResult.getRouteLines() != null && drivingRouteResult.getRouteLines().size() != 0)) {
            // getDistance is in metres and getDuration in seconds; the conversions below rely on
            // those units.
            DrivingRouteLine line = drivingRouteResult.getRouteLines().get(0);
            double dis = line.getDistance();
            int times = line.getDuration();
            // The point is always ".", whatever the locale, so that parseDouble reads the text.
            DecimalFormat df = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US));
            // For example, 12345 m gives 12.345, which is formatted as "12.3" and parsed back to
            // 12.3. That one-decimal value is both shown and priced.
            double disKm = Double.parseDouble(df.format(dis / 1000));   //单位米转换成千米
            // Integer division drops leftover seconds, so 1830 s becomes 30 minutes.
            int timeMin = times / 60;
            mileageTxt.setVisibility(View.VISIBLE);
            mileageTxt.setText(getString(R.string.da_yue) + disKm + getString(R.string.gongli2));
            getPrice(disKm, timeMin);
        } else {
            // The spinner is stopped only if loadingCash ever created it; otherwise there is
            // nothing to hide.
            if (cashAnimationDrawable != null) {
                cashAnimationDrawable.stop();
                loading_cash_container.setVisibility(View.GONE);
            }
            ToastUtil.showMessage(OrderMakeUpActivity.this, getString(R.string.code_fail));
        }
    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

    }

    /**
     * Requests the fare for the given minutes, kilometres and areaId. The same values are signed
     * with appKey and sent as arguments. On HTTP 200 the spinner stops first; code 0 shows the
     * fare, and any other code shows its text from RetrofitUtils.codeString.
     */
    private void getPrice(double dis, int mins) {
        String appKey = "YOUR_APP_KEY";
        String companyId = "YOUR_WX_APP_ID";

        Map<String, String> map = new HashMap<>();
        map.put("time", String.valueOf(mins));                  //计费时间，单位分钟，对应map里的time
        map.put("mileage", String.valueOf(dis));                //计费路程，单位公里，对应map里的mileage
        map.put("areaId", String.valueOf(areaId));              //所属区域
        map.put("appKey", appKey);
        // The signed strings must match the sent values. String.valueOf(12.3) gives "12.3", and
        // String.valueOf(30) gives "30".
        String sign = Utils.getMapKV(map);

        RetrofitUtilsWx.createApi(ApiService.class)
                .getPrice(mins, dis, areaId, appKey, sign, companyId)
                .enqueue(new Callback<NormalBody>() {
                    @Override
                    public void onResponse(Call<NormalBody> call, Response<NormalBody> response) {
                        // The spinner is stopped before the body is read, so it ends for both
                        // success and error codes.
                        if (response.code() == 200) {
                            if (cashAnimationDrawable != null) {
                                cashAnimationDrawable.stop();
                                loading_cash_container.setVisibility(View.GONE);
                            }
                            NormalBody body = response.body();
                            // On success, data holds the fare as a number, which is shown as is.
                            if (0 == body.code) {
                                double money = body.data.getAsDouble();
                                es_money_con.setVisibility(View.VISIBLE);
                                es_money_txt.setText(String.valueOf(money));
                            } else {
                                ToastUtil.showMessage(OrderMakeUpActivity.this, RetrofitUtils.codeString(OrderMakeUpActivity.this, body.code));
                            }
                        } else {
                            // Non-200 reuses onFailure, so it shows the same toast and stops the
                            // spinner.
                            onFailure(null, null);
                        }
                    }

                    @Override
                    public void onFailure(Call<NormalBody> call, Throwable t) {
                        // Shows the text that RetrofitUtils.codeString returns for -100, then
                        // stops the spinner.
                        ToastUtil.showMessage(OrderMakeUpActivity.this, RetrofitUtils.codeString(OrderMakeUpActivity.this, -100));
                        if (cashAnimationDrawable != null) {
                            cashAnimationDrawable.stop();
                            loading_cash_container.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * 显示计价加载动画
     */
    public void loadingCash() {
        // Stops any earlier animation, hides the previous fare and shows the spinner container.
        if (cashAnimationDrawable != null) {
            cashAnimationDrawable.stop();
        }
        es_money_con.setVisibility(View.GONE);
        loading_cash_container.setVisibility(View.VISIBLE);
        // Setting the image again gives a fresh drawable, so the animation starts from its first
        // frame.
        loading_cash.setImageResource(R.drawable.b_spinner);
        // The cast requires R.drawable.b_spinner to be an animation-list drawable.
        cashAnimationDrawable = (AnimationDrawable) loading_cash.getDrawable();
        cashAnimationDrawable.start();
    }
}
