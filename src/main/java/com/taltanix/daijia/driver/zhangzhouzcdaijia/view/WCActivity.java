/*
 * Searches Baidu's place API for a fixed keyword within 2000 m of the driver's last known
 * location, ten results per page, and shows them in a list and as map markers. onCreate sets up
 * the map, the refresh and scroll listeners and the list, then requests page 0. OkHttp delivers
 * the response on a worker thread, and the callback posts message 0 (results) or 1 (failure) to a
 * handler on the main thread. The handler updates infos, the adapter and the markers. page and
 * total are shared by the pull-refresh listener, the bottom-of-list scroll listener and the
 * handler. Tapping a row centers the map on it, and its navigation button opens a route dialog.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.view;

import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.App;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.DriverApp;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.R;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.adapter.PlaceAdapter;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.PlaceResult;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.WcInfo;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.ToastUtil;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.Utils;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.widget.DriverOverlay;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.widget.SelectDaohangDialog;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class WCActivity extends BaseActivity implements PlaceAdapter.NavLinsenter {
    private BaiduMap baiduMap;
    /**
     * Zero-based page index sent as page_num. Pull-refresh resets it to 0 and reaching the list
     * bottom increments it.
     */
    private int page = 0;
    /**
     * Result count reported by the API. It is written on the OkHttp thread and read by the scroll
     * listener to decide whether another page exists.
     */
    private int total;
    private PlaceAdapter adapter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Results from every loaded page so far, used to draw all the markers.
     */
    private List<WcInfo> infos;
    @Bind(R.id.map_wc)
    MapView map_wc;
    @Bind(R.id.place_refreshLayout)
    SwipeRefreshLayout placeRefresh;
    @Bind(R.id.place_recyclerView)
    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_near_wc);
        setStateBar();
        ButterKnife.bind(this);
        onInitView();
    }

    private void onInitView() {
        initMap();
        setRefreshLayout();
        initRecyclerView();
        // Only enqueues the request. infos is created on the next lines before the handler can
        // run, because the handler's messages run on the main thread after onInitView returns.
        loadDataFromBaidu();
        placeRefresh.setRefreshing(true);
        infos = new ArrayList<>();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView must receive the activity's lifecycle calls to resume, pause and release its
        // rendering.
        map_wc.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        map_wc.onPause();
    }

    @Override
    protected void onDestroy() {
        // The location layer is switched off before the map view is destroyed.
        baiduMap.setMyLocationEnabled(false);
        map_wc.onDestroy();
        super.onDestroy();
    }

    private void initMap() {
        baiduMap = map_wc.getMap();
        baiduMap.setBuildingsEnabled(true);//显示3D地图
        baiduMap.setMyLocationEnabled(true);//显示自己位置
        map_wc.showZoomControls(false);//隐藏缩放条
        MyLocationData.Builder locBuilder = new MyLocationData.Builder();
        Location lastLoc = DriverApp.getInstance().getLastKnownLocation();
        // Without a known location, the map keeps its default position and gets no location data.
        if (lastLoc != null) {
            MyLocationData locData = locBuilder.direction(lastLoc.getBearing())
                    .accuracy(lastLoc.getAccuracy())
                    .latitude(lastLoc.getLatitude())
                    .longitude(lastLoc.getLongitude()).build();
            baiduMap.setMyLocationData(locData);
            if (MapStatusUpdateFactory.newLatLng(new LatLng(lastLoc.getLatitude(), lastLoc.getLongitude())) != null) {
                baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(lastLoc.getLatitude(), lastLoc.getLongitude())));
            }
        }
    }

    private void setRefreshLayout() {
        placeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Restarting at page 0 makes the handler clear the old entries before adding new
                // ones.
                page = 0;
                loadDataFromBaidu();
            }
        });
        placeRefresh.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only at the bottom of the list, and not while a page is still loading.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)
                        && !placeRefresh.isRefreshing()) {
                    // Pages hold 10 results. For example, with total 25: page 0 gives 10 < 25 so
                    // page 1 loads, page 1 gives 20 < 25 so page 2 loads, and page 2 gives 30 <
                    // 25, which is false, so loading stops.
                    if ((page + 1) * 10 < total) {
                        // Setting refreshing before the request makes the isRefreshing guard block
                        // a second load while this one is in flight.
                        placeRefresh.setRefreshing(true);
                        page++;
                        loadDataFromBaidu();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    private void initRecyclerView() {
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new PlaceAdapter(this, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onNavClick(WcInfo place) {
        SelectDaohangDialog selectDaohangDialog = new SelectDaohangDialog();
        Bundle bundle = new Bundle();
        Location myLoc = DriverApp.getInstance().getLastKnownLocation();
        // The dialog needs a start point, so without a last known location only a message is
        // shown.
        if (myLoc != null) {
            bundle.putDouble("myLat", myLoc.getLatitude());
            bundle.putDouble("myLng", myLoc.getLongitude());
            bundle.putDouble("endLat", place.location.lat);
            bundle.putDouble("endLng", place.location.lng);
            selectDaohangDialog.setToPlace(place.address);
            selectDaohangDialog.setContext(this);
            selectDaohangDialog.setArguments(bundle);
            selectDaohangDialog.show(getFragmentManager(), "snai");
        } else {
            ToastUtil.showMessage(WCActivity.this, getString(R.string.no_position));
        }
    }

    @Override
    public void onItemClick(WcInfo place, int position) {
        // Centers the map on the tapped place at zoom level 18.
        MapStatus mMapStatus = new MapStatus.Builder()
                .target(new LatLng(place.location.lat,place.location.lng))
                .zoom(18)
                .build();
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        if (mMapStatusUpdate != null) {
            baiduMap.animateMapStatus(mMapStatusUpdate);
        }
    }
    /**
     * 地图上添加标记点
     */
    public void addOverlay(double lat,double lng,int i) {
        BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.mipmap.overly_icon);
        // Each marker's z-index is its position in infos, so later results draw above earlier
        // ones.
        OverlayOptions op = new MarkerOptions().position(new LatLng(lat,lng)).icon(icon).zIndex(i);
        baiduMap.addOverlay(op);
    }

    public void loadDataFromBaidu() {
        // A new client is built for each request, with a 20-second connect timeout.
        OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .build();
        String packageName = "";
        String ak = "";
        // The API key and package name come from the manifest meta-data. If the lookup fails, the
        // trace is printed and the request still goes out with the initial values.
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            ak = info.metaData.getString("com.baidu.lbsapi.API_KEY");
            packageName = info.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Location lastLoc = DriverApp.getInstance().getLastKnownLocation();

        SharedPreferences preferences = App.me().getSharedPreferences();
        Map<String, String> map = new LinkedHashMap<>();
        map.put("query", "厕所");
        // The region is the "city" preference, or a fixed city name if none is saved.
        map.put("region", preferences.getString("city", "成都市"));
        map.put("scope", String.valueOf(1));
        map.put("ak", ak);
        map.put("output", "json");
        if (lastLoc != null) {
            // The location parameter is left out when there is no fix.
            map.put("location", lastLoc.getLatitude() + "," + lastLoc.getLongitude());
        }
        map.put("radius", "2000");
        map.put("page_num", String.valueOf(page));
        map.put("page_size", "10");
        map.put("mcode", "YOUR_SHA1_FINGERPRINT;" + packageName);
        // The base URL can be overridden by the daijia.baidu.url system property. The
        // LinkedHashMap keeps the parameters in insertion order for hashToGetParam.
        String url = System.getProperty("daijia.baidu.url", "http://api.map.baidu.com/") + "place/v2/search?" + Utils.hashToGetParam(map);
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        mOkHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures become message 1, so the UI is only touched on the main thread.
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String content = response.body().string();
                Log.e("datadata", "placeResult--" + content);
                Gson gson = new Gson();
                PlaceResult result = gson.fromJson(content, PlaceResult.class);
                // A missing result or a total of 0 is reported as failure. In that case total
                // keeps its earlier value.
                if (result == null || result.total == 0){
                    handler.sendEmptyMessage(1);
                } else {
                    total = result.total;
                    // Only status 0 passes the results on. Any other status becomes the failure
                    // message.
                    if (result.status == 0) {
                        Message msg = new Message();
                        msg.what = 0;
                        msg.obj = result.results;
                        handler.sendMessage(msg);
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                }
            }
        });
    }

    /**
     * Created with the activity on the main thread, so its messages run there. what 0 carries a
     * List of WcInfo in obj, and what 1 signals failure.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    placeRefresh.setRefreshing(false);
                    List<WcInfo> lists = (List<WcInfo>) msg.obj;
                    // On the first page the old entries are cleared before new results are added;
                    // later pages append. The map is cleared on every page, as addAllOverlay
                    // draws the markers of every page again.
                    if (page == 0) {
                        infos.clear();
                    }
                    baiduMap.clear();
                    infos.addAll(lists);
                    // The adapter receives only this page's results, while infos holds all pages.
                    adapter.setList(lists);
                    addAllOverlay();
                    break;
                case 1:
                    placeRefresh.setRefreshing(false);
                    ToastUtil.showMessage(WCActivity.this,getResources().getString(R.string.query_wc_fail));
                    break;
            }
            // Returning false lets the Handler fall through to its own handleMessage, which this
            // Handler does not override.
            return false;
        }
    });

    /**
     * Draws one marker for each entry in infos. When the driver's location is known, it then moves
     * the map to bounds that cover every place and that location, as computed by
     * DriverOverlay.getBoundsLatLng.
     */
    public void addAllOverlay(){
        List<LatLng> latLngs = new ArrayList<>();
            for (int i = 0; i < infos.size(); i++) {
                WcInfo wcInfo = infos.get(i);
                addOverlay(wcInfo.location.lat,wcInfo.location.lng,i);
                latLngs.add(new LatLng(wcInfo.location.lat,wcInfo.location.lng));
            }
            Location location = DriverApp.getInstance().getLastKnownLocation();
            // Without a location, the markers are drawn but the camera stays where it is.
            if (location != null) {
                LatLng myLatLng = new LatLng(location.getLatitude(),location.getLongitude());
                MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngBounds(DriverOverlay.getBoundsLatLng(latLngs, myLatLng));
                if (mapStatusUpdate != null){
                    baiduMap.animateMapStatus(mapStatusUpdate);
                }
        }
    }
}
