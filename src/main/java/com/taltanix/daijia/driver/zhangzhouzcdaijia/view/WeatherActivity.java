/*
 * Opens a web search for the weather of the saved city, reusing the browser page and replacing the
 * title and URL.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.view;

import android.os.Bundle;
import android.net.Uri;

import com.taltanix.daijia.driver.zhangzhouzcdaijia.App;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.R;

/**
 * 天气: 在网页里用百度搜索查当前城市 (偏好设置 "city", 定位时写入) 的天气.
 */
public class WeatherActivity extends WebBrowserActivity {

    public static final String SEARCH_URL = "https://www.baidu.com/s?wd=";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to 成都市 when no city is saved; the formatted query is URI-encoded before being
        // appended to SEARCH_URL.
        String city = App.me().getSharedPreferences().getString("city", "成都市");
        show(getString(R.string.weather_title), SEARCH_URL
                + Uri.encode(getString(R.string.weather_query, city)));
    }
}
