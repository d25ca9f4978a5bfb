/*
 * Shows a paged list of records that the server's businessProcess call returns for one order type
 * and one date range. onCreate binds the views and then runs onInitView. onInitView reads the date
 * range from the intent, sets the title, and wires the date popup, pull-to-refresh, scroll paging
 * and the business radio group. It then picks the starting order type from the driver's job type
 * and starts the first load. Any change of business or date, and any pull-to-refresh, resets page
 * to 0 and loads again. Scrolling to the bottom raises page by one instead. The fields page, total
 * and liushuiBeanList are shared with the reply callback. A reply for page 0 replaces the list,
 * and later pages append to it.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Space;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.taltanix.daijia.driver.zhangzhouzcdaijia.DriverApp;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.R;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.adapter.LiuShuiAdapter;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.DriverInfo;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.LiushuiBean;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.LiushuiResult;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.http.ApiService;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.http.NormalBody;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.RetrofitUtils;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.StringUtils;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.ToastUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class LiuShuiActivity extends BaseActivity {
    @Bind(R.id.liushui_recyclerView)
    RecyclerView liushuiRecyclerView;
    @Bind(R.id.liushui_refreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.liushui_window)
    ImageView imgPopup;
    @Bind(R.id.business_radioGroup)
    RadioGroup radioGroup;
    @Bind(R.id.business_zhuanche)
    RadioButton zhuanche;
    @Bind(R.id.business_paotui)
    RadioButton paotui;
    @Bind(R.id.business_huoyun)
    RadioButton huoyun;
    @Bind(R.id.business_daijia)
    RadioButton daijia;
    @Bind(R.id.space_0)
    Space space_0;
    @Bind(R.id.space_1)
    Space space_1;
    @Bind(R.id.space_2)
    Space space_2;
    @Bind(R.id.space_3)
    Space space_3;
    @Bind(R.id.space_4)
    Space space_4;
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.empty_con)
    LinearLayout empty_con;

    private LinearLayoutManager linearLayoutManager;
    private LiuShuiAdapter adapter;
    private LiuShuiPopupWindow liuShuiPopupWindow;
    private List<LiushuiBean> liushuiBeanList;
    /**
     * Holds totalElements from the latest good reply. It starts at 0, so scroll paging stays off
     * until a first reply arrives.
     */
    private int total;
    /**
     * Zero-based page index sent with each request. Each reset sets it back to 0 before loading.
     */
    private int page = 0;
    /**
     * Page size sent to the server. The scroll check repeats this value as the literal 10.
     */
    private int limit = 10;
    /** Counts the loads; a reply to a load that a later one has replaced is dropped. */
    private int loads = 0;
    /**
     * Replaced in onInitView by the intent's "type" extra and later by the popup's choice. Only
     * "today", "yesterday", "lastmonth" and "thismonth" give the title a suffix.
     */
    private String dateType = "today";
    /**
     * Sent as the order type. The paotui and huoyun buttons map to "errand" and "freight", not to
     * their own names.
     */
    private String orderType = "daijia";

    /**
     * The order matters here. The layout must be set before ButterKnife.bind, and the fields must
     * be bound before onInitView touches them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liu_shui);
        ButterKnife.bind(this);
        setStateBar();
        onInitView();
    }

    protected void onInitView() {
        // The starting intent must carry a "type" extra, because the equals calls below need a
        // non-null string. An unlisted value leaves the title as the layout has it.
        dateType = getIntent().getStringExtra("type");
        if (dateType.equals("today")) {
            title.setText(getString(R.string.liushui_title) + "(" + getString(R.string.liushui_today) + ")");
        } else if (dateType.equals("yesterday")) {
            title.setText(getString(R.string.liushui_title) + "(" + getString(R.string.liushui_yesterday) + ")");
        } else if (dateType.equals("lastmonth")) {
            title.setText(getString(R.string.liushui_title) + "(" + getString(R.string.liushui_last_month) + ")");
        } else if (dateType.equals("thismonth")) {
            title.setText(getString(R.string.liushui_title) + "(" + getString(R.string.liushui_this_month) + ")");
        }
        // Created before any load can start, since every reply adds to this list.
        liushuiBeanList = new ArrayList<>();
        initPopupWindow();
        setRefreshLayout();
        initRecyclerView();
        // Each case resets page to 0 so the reply replaces the list rather than appending to the
        // old business's rows. Unknown ids do nothing.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                switch (checkedId){
                    case R.id.business_daijia:
                        orderType = "daijia";
                        page = 0;
                        businessProcess(orderType,dateType);
                        break;
                    case R.id.business_zhuanche:
                        orderType = "zhuanche";
                        page = 0;
                        businessProcess(orderType,dateType);
                        break;
                    case R.id.business_paotui:
                        orderType = "errand";
                        page = 0;
                        businessProcess(orderType,dateType);
                        break;
                    case R.id.business_huoyun:
                        orderType = "freight";
                        page = 0;
                        businessProcess(orderType,dateType);
                        break;
                    default:
                        break;
                }
            }
        });

        // Chooses which business buttons stay visible and which one loads first, using substring
        // checks on driverJobType. For example, "zhuanche,freight" hides daijia with space_0 and
        // hides paotui with space_2, then loads "zhuanche". A blank job type shows a toast and
        // closes the screen without loading. A non-blank value that matches none of the four names
        // starts no load.
        DriverInfo driverInfo = DriverApp.getInstance().getDriverInfo();
        if(StringUtils.isBlank(driverInfo.driverJobType)){
            ToastUtil.showMessage(this,getResources().getString(R.string.no_job_type));
            finish();
        }else{
            if(!driverInfo.driverJobType.contains("daijia")){
                daijia.setVisibility(View.GONE);
                space_0.setVisibility(View.GONE);
                if(driverInfo.driverJobType.contains("zhuanche")){
                    orderType = "zhuanche";
                    businessProcess(orderType,dateType);
                }else if(driverInfo.driverJobType.contains("paotui")){
                    orderType = "errand";
                    businessProcess(orderType,dateType);
                }else if(driverInfo.driverJobType.contains("freight")){
                    orderType = "freight";
                    businessProcess(orderType,dateType);
                }
            }else{
                orderType = "daijia";
                businessProcess(orderType,dateType);
            }
            if(!driverInfo.driverJobType.contains("zhuanche")){
                zhuanche.setVisibility(View.GONE);
                space_1.setVisibility(View.GONE);
            }
            if(!driverInfo.driverJobType.contains("paotui")){
                paotui.setVisibility(View.GONE);
                space_2.setVisibility(View.GONE);
            }
            if(!driverInfo.driverJobType.contains("freight")){
                huoyun.setVisibility(View.GONE);
                space_3.setVisibility(View.GONE);
            }
        }
    }

    //初始化popupWindow
    private void initPopupWindow(){
        // Given the starting dateType so the popup can open with the current range.
        liuShuiPopupWindow = new LiuShuiPopupWindow(this, R.layout.liushui_popup, dateType);
        // Tapping the image shows the popup anchored to that image.
        imgPopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                liuShuiPopupWindow.show(v);
            }
        });
        // Each date case sets dateType, resets page, starts a load and then retitles. The if chain
        // always lands on the branch for the value just set, so the title follows the new range.
        liuShuiPopupWindow.setOnClickListener(new LiuShuiPopupWindow.OnMenuClickListener() {
            @Override
            public void setMenuOnClickListener(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.radio_today:
                        dateType = "today";
                        page = 0;
                        businessProcess(orderType,dateType);
                        if (dateType.equals("today")) {
                            title.setText(getString(R.string.liushui_title) + "(" + getString(R.string.liushui_today) + ")");
                        } else if (dateType.equals("yesterday")) {
                            title.setText(getString(R.string.liushui_title) + "(" + getString(R.string.liushui_yesterday) + ")");
                        } else if (dateType.equals("lastmonth")) {
                            title.setText(getString(R.string.liushui_title) + "(" + getString(R.string.liushui_last_month) + ")");
                        } else if (dateType.equals("thismonth")) {
                            title.setText(getString(R.string.liushui_title) + "(" + getString(R.string.liushui_this_month) + ")");
                        }
                        break;
                    case R.id.radio_yesterday:
                        dateType = "yesterday";
                        page = 0;
                        businessProcess(orderType,dateType);
                        if (dateType.equals("today")) {
                            title.setText(getString(R.string.liushui_title) + "(" + getString(R.string.liushui_today) + ")");
                        } else if (dateType.equals("yesterday")) {
                            title.setText(getString(R.string.liushui_title) + "(" + getString(R.string.liushui_yesterday) + ")");
                        } else if (dateType.equals("lastmonth")) {
                            title.setText(getString(R.string.liushui_title) + "(" + getString(R.string.liushui_last_month) + ")");
                        } else if (dateType.equals("thismonth")) {
                            title.setText(getString(R.string.liushui_title) + "(" + getString(R.string.liushui_this_month) + ")");
                        }
                        break;
                    case R.id.radio_last_month:
                        dateType = "lastmonth";
                        page = 0;
                        businessProcess(orderType,dateType);
                        if (dateType.equals("today")) {
                            title.setText(getString(R.string.liushui_title) + "(" + getString(R.string.liushui_today) + ")");
                        } else if (dateType.equals("yesterday")) {
                            title.setText(getString(R.string.liushui_title) + "(" + getString(R.string.liushui_yesterday) + ")");
                        } else if (dateType.equals("lastmonth")) {
                            title.setText(getString(R.string.liushui_title) + "(" + getString(R.string.liushui_last_month) + ")");
                        } else if (dateType.equals("thismonth")) {
                            title.setText(getString(R.string.liushui_title) + "(" + getString(R.string.liushui_this_month) + ")");
                        }
                        break;
                    case R.id.radio_this_month:
                        dateType = "thismonth";
                        page = 0;
                        businessProcess(orderType,dateType);
                        if (dateType.equals("today")) {
                            title.setText(getString(R.string.liushui_title) + "(" + getString(R.string.liushui_today) + ")");
                        } else if (dateType.equals("yesterday")) {
                            title.setText(getString(R.string.liushui_title) + "(" + getString(R.string.liushui_yesterday) + ")");
                        } else if (dateType.equals("lastmonth")) {
                            title.setText(getString(R.string.liushui_title) + "(" + getString(R.string.liushui_last_month) + ")");
                        } else if (dateType.equals("thismonth")) {
                            title.setText(getString(R.string.liushui_title) + "(" + getString(R.string.liushui_this_month) + ")");
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    //初始化RecyclerView
    private void initRecyclerView(){
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        liushuiRecyclerView.setLayoutManager(linearLayoutManager);
        // The adapter is filled through setData in the reply callback. Until the first reply it
        // shows nothing.
        adapter = new LiuShuiAdapter(this);
        liushuiRecyclerView.setAdapter(adapter);

        // Opens ReimbursedActivity for the tapped row. The position indexes liushuiBeanList, the
        // same list the adapter was last given, and the current orderType is passed along with the
        // row's orderId.
        adapter.setOnItemClickListener(new LiuShuiAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(LiuShuiActivity.this, ReimbursedActivity.class);
                intent.putExtra("employToken", DriverApp.getInstance().getDriverInfo().employToken);
                intent.putExtra("orderId",liushuiBeanList.get(position).orderId);
                intent.putExtra("orderType",orderType);
                startActivity(intent);
            }
        });
    }

    //下拉刷新
    private void setRefreshLayout(){
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh always goes back to the first page, so the reply replaces the
                // list.
                page = 0;
                businessProcess(orderType,dateType);
            }
        });
        // Places the spinner's end position 24 dp from the top, converted to pixels for the
        // screen. At a density of 2.0 that is 48 px.
        swipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));

        liushuiRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            //RecyclerView滑动监听。解决上拉加载功能
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads the next page when scrolling stops at the bottom of the list, no load is
                // running and (page+1)*10 < total. The 10 matches limit, so changing limit without
                // changing this check would skip or repeat pages. Example: total 25 loads pages 0,
                // 1 and 2; at page 2, 30 < 25 fails and loading stops.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)
                        && !swipeRefreshLayout.isRefreshing() && (page + 1) * 10 < total) {
                    // Raised before the call so the request asks for the following page, and the
                    // reply then appends to the list.
                    page ++;
                   businessProcess(orderType,dateType);
                }
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * The parameters name the type and range to send. page and limit are read from the fields at
     * call time.
     */
    public void businessProcess(String orderType,String dateType) {
        // The spinner is switched on for every load, including scroll-triggered pages. Both
        // callbacks of the latest load switch it off.
        swipeRefreshLayout.setRefreshing(true);
        // Captures this request's number. For example, a refresh during a page-1 load moves loads
        // from 1 to 2. The page-1 reply then sees 1 != 2 and returns, leaving both the spinner and
        // the list to load 2.
        final int load = ++loads;
        // Builds a fresh service on each call. enqueue delivers onResponse or onFailure later, on
        // Retrofit's callback thread.
        ApiService apiService = RetrofitUtils.createApi(ApiService.class);
        apiService.businessProcess(
                DriverApp.getInstance().getDriverInfo().employToken,
                orderType,
                dateType,
                page,
                limit
        ).enqueue(new retrofit2.Callback<NormalBody>() {
            @Override
            public void onResponse(Call<NormalBody> call, Response<NormalBody> response) {
                if (load != loads) {
                    return;
                }
                swipeRefreshLayout.setRefreshing(false);
                // A non-200 status takes the same path as a network failure. Both null arguments
                // go unread, since onFailure only checks the load and shows a toast.
                if (response.code() != 200) {
                    onFailure(null,null);
                }else{
                    NormalBody normalBody = response.body();
                    // A code of 0 marks success, and data is parsed into LiushuiResult with Gson.
                    // Any other code shows the message that codeString maps it to.
                    if (normalBody.code == 0 ){
                        Gson gson = new Gson();
                        LiushuiResult liushuiResult = gson.fromJson(normalBody.data, LiushuiResult.class);
                        // A null parse result shows a data error and leaves total and the list as
                        // they were.
                        if(null == liushuiResult){
                            ToastUtil.showMessage(LiuShuiActivity.this,getResources().getString(R.string.data_exception));
                        }else{
                            // Updated before the list changes so the next scroll check uses the
                            // new count. A total of 0 shows the empty view over the list.
                            total = liushuiResult.totalElements;
                            if(total == 0){
                                empty_con.setVisibility(View.VISIBLE);
                            }else{
                                empty_con.setVisibility(View.GONE);
                            }
                            // This reads the page field when the reply arrives. When it is 0 the
                            // old rows are dropped, and when it is above 0 the new rows are
                            // appended. For example, with a limit of 10, page 1 brings rows 11 to
                            // 20.
                            if(page == 0){
                                liushuiBeanList.clear();
                            }
                            liushuiBeanList.addAll(liushuiResult.content);
                            // Hands the adapter the whole list built so far, not just this page.
                            adapter.setData(liushuiBeanList);
                        }
                    } else {
                        ToastUtil.showMessage(LiuShuiActivity.this, RetrofitUtils.codeString(LiuShuiActivity.this, normalBody.code));
                    }
                }
            }
            @Override
            public void onFailure(Call<NormalBody> call, Throwable t) {
                if (load != loads) {
                    return;
                }
                // Runs only for the latest load, so an earlier failure cannot stop the spinner of
                // a newer request. It then shows the message codeString gives for -100.
                swipeRefreshLayout.setRefreshing(false);
                ToastUtil.showMessage(LiuShuiActivity.this, RetrofitUtils.codeString(LiuShuiActivity.this, -100));
            }
        });
    }
}
