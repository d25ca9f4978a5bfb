/*
 * Menu screen of extra driver functions, where each tap either starts an activity, opens a fixed
 * or driver-specific web page in WebBrowserActivity with url and title extras, or dials the
 * company phone. Click handlers are attached through ButterKnife when bind runs in onCreate.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.view;

import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.taltanix.daijia.driver.zhangzhouzcdaijia.DriverApp;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.R;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.Utils;

public class MoreActivity extends BaseActivity {

    /*平安德健险*/
    private static final String djXianUrl = "http://app.appportal.example/appapi/pingandjxian.html";
    /*代驾使用帮助信息*/
    private static final String helpUrl = "http://app.appportal.example/appapi/help.html";
    /*代驾费标准*/
    private final String feeUrl =
            "http://api.citydrive.example/driver/api/rest/v4/areaDetail/" + DriverApp.getInstance().getDriverId();

    @OnClick(R.id.more_operation)
    void startLiuShui() {
        Intent intent = new Intent(this, LiuShuiActivity.class);
        // LiuShuiActivity receives the "today" type through this extra.
        intent.putExtra("type", "today");
        startActivity(intent);
    }

    /**
     * 跳转到消息中心
     */
    @OnClick(R.id.more_message)
    void startMessage() {
        Intent intent = new Intent(this, MessageActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.more_toilet)
    void toWc() {
        Intent intent = new Intent(this, WCActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.more_flow)
    void djXian() {
        // WebBrowserActivity reads the page from the "url" extra and its heading from "title", the
        // same keys used by help and toFees.
        Intent intent = new Intent(this, WebBrowserActivity.class);
        intent.putExtra("url", djXianUrl);
        intent.putExtra("title", getResources().getString(R.string.more_flow));
        startActivity(intent);
    }

    @OnClick(R.id.more_setting)
    void set() {
        Intent intent = new Intent(this, SetUpActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.more_help)
    void help() {
        Intent intent = new Intent(this, WebBrowserActivity.class);
        intent.putExtra("url", helpUrl);
        intent.putExtra("title", getString(R.string.use_help));
        startActivity(intent);
    }

    @OnClick(R.id.more_fees)
    void toFees() {
        Intent intent = new Intent(this, WebBrowserActivity.class);
        intent.putExtra("url", feeUrl);
        intent.putExtra("title", getString(R.string.fee_standard));
        startActivity(intent);
    }

    @OnClick(R.id.more_contact)
    void callHoutai() {
        // Uses the companyTelephone from the logged-in driver's info held by DriverApp.
        Utils.call(this, DriverApp.getInstance().getDriverInfo().companyTelephone);
    }

    @OnClick(R.id.more_weather)
    void weather() {
        Intent intent = new Intent(this, WeatherActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.more_gonggao)
    void gongGao() {
        Intent intent = new Intent(this, NoticeActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        ButterKnife.bind(this);
        setStateBar();
        onInitView();
    }

    /**
     * Empty here; onCreate still calls it after binding and setting the status bar.
     */
    protected void onInitView() {
    }

}
