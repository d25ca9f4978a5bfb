/*
 * Lets the driver find a place by name and hands its coordinates back to the screen that opened
 * this one. A search starts from the keyboard's search action or the search button. It runs an
 * HTTP place query on an OkHttp background thread, and the parsed result is posted back to the
 * main thread to fill the PlaceAdapter list. Tapping an item, or its navigation control, calls
 * back into this activity, which packs the chosen place into the result Intent and finishes.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.App;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.R;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.adapter.PlaceAdapter;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.PlaceResult;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.WcInfo;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.StringUtils;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.ToastUtil;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.Utils;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 选择地点: 按输入的名称在当前城市 (偏好设置 "city") 做百度地点检索 (与 WCActivity 同一接口), 点选一个地点后返回
 * RESULT_OK, extras "lat"、"lng" (double), "business" (地点名称), "detail" (地址).
 * extra "hint" (可选) 为输入框的提示.
 */
public class ManuallyLocateActivity extends BaseActivity implements PlaceAdapter.NavLinsenter {

    private EditText locateEdit;
    private PlaceAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manually_locate);
        setStateBar();
        locateEdit = (EditText) findViewById(R.id.locate_edit);
        String hint = getIntent().getStringExtra("hint");
        if (StringUtils.isNotBlank(hint)) {
            locateEdit.setHint(hint);
        }
        // Returning true for the search action consumes it, so the search key runs one query; any
        // other action returns false and keeps its default behavior.
        locateEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.locate_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.locate_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The activity is passed twice: once as context and once as the NavLinsenter that receives
        // the item and navigation clicks.
        adapter = new PlaceAdapter(this, this);
        recyclerView.setAdapter(adapter);
    }

    private void search() {
        String keyword = locateEdit.getText().toString().trim();
        // Whitespace-only input such as "   " trims to empty, so the hint message is shown, no
        // request is sent and the loading indicator never appears.
        if (StringUtils.isBlank(keyword)) {
            ToastUtil.showMessage(this, getString(R.string.locate_hint));
            return;
        }
        showLoading(true);
        loadPlaces(keyword);
    }

    /**
     * 百度地点检索 (place v2), 应答在 OkHttp 的线程上, 结果交回主线程
     */
    private void loadPlaces(String keyword) {
        // A new client is built for each search, and only the connect timeout is raised, to 20
        // seconds.
        OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .build();
        String packageName = "";
        String ak = "";
        // The API key comes from the manifest meta-data; if the package lookup fails, both the key
        // and the package name stay empty strings and the request is still sent.
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            ak = info.metaData.getString("com.baidu.lbsapi.API_KEY");
            packageName = info.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        SharedPreferences preferences = App.me().getSharedPreferences();
        // LinkedHashMap keeps insertion order, so the query parameters go out in the order they
        // are put here.
        Map<String, String> map = new LinkedHashMap<>();
        map.put("query", keyword);
        // The region is the city saved in preferences, with a fixed city name as the fallback when
        // none is saved.
        map.put("region", preferences.getString("city", "成都市"));
        map.put("scope", String.valueOf(1));
        map.put("ak", ak);
        map.put("output", "json");
        // Only the first page is requested, so at most 20 places are listed per search.
        map.put("page_num", "0");
        map.put("page_size", "20");
        map.put("mcode", "YOUR_SHA1_FINGERPRINT;" + packageName);
        // The base address can be replaced through the system property daijia.baidu.url; otherwise
        // the public map endpoint is used.
        String url = System.getProperty("daijia.baidu.url", "http://api.map.baidu.com/") + "place/v2/search?" + Utils.hashToGetParam(map);
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        mOkHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure takes the same path as an empty result, so the user sees the
                // failure message.
                showPlaces(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is parsed whatever the HTTP status is; text that Gson cannot map leaves
                // result null, and showPlaces treats that as a failure.
                String content = response.body().string();
                PlaceResult result = null;
                try {
                    result = new Gson().fromJson(content, PlaceResult.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showPlaces(result);
            }
        });
    }

    private void showPlaces(final PlaceResult result) {
        // OkHttp callbacks run off the main thread, so hiding the loader and touching the adapter
        // are posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                // A result counts only when status is 0 and results is non-empty; otherwise the
                // old list is cleared so a stale place cannot be picked.
                if (result == null || result.status != 0 || result.results == null || result.results.isEmpty()) {
                    adapter.setList(null);
                    ToastUtil.showMessage(ManuallyLocateActivity.this, getString(R.string.locate_fail));
                } else {
                    adapter.setList(result.results);
                }
            }
        });
    }

    @Override
    public void onNavClick(WcInfo place) {
        choose(place);
    }

    @Override
    public void onItemClick(WcInfo place, int position) {
        choose(place);
    }

    private void choose(WcInfo place) {
        Intent data = new Intent();
        // When the place has no location, the lat and lng extras are left out and the caller's
        // getDoubleExtra falls back to its own default.
        if (place.location != null) {
            data.putExtra("lat", place.location.lat);
            data.putExtra("lng", place.location.lng);
        }
        data.putExtra("business", place.name);
        data.putExtra("detail", place.address);
        setResult(RESULT_OK, data);
        finish();
    }
}
