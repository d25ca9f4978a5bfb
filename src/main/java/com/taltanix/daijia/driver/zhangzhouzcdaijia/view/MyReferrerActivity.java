/*
 * Loads the person who referred the current driver, shows their name and phone, and lets a tap on
 * that text dial the phone. The placeholder text set in onCreate stays when the server returns no
 * referrer object. Server and network errors are shown as a toast.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.view;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.DriverApp;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.R;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.NearDriver;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.http.ApiService;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.http.NormalBody;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.RetrofitUtils;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.ToastUtil;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 我的推荐人: 推荐 (注册时填的介绍人) 本司机的人, 姓名和电话, 点击拨打
 */
public class MyReferrerActivity extends BaseActivity {

    private TextView info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_referrer);
        setStateBar();
        info = (TextView) findViewById(R.id.referrer_info);
        // This text is shown first and is kept if the reply carries no usable referrer.
        info.setText(getString(R.string.no_referrer));
        showLoading(true);
        RetrofitUtils.createApi(ApiService.class)
                .getReferrer(DriverApp.getInstance().getDriverInfo().employToken)
                .enqueue(new Callback<NormalBody>() {
                    @Override
                    public void onResponse(Call<NormalBody> call, Response<NormalBody> response) {
                        hideLoading();
                        // Any HTTP status other than 200 is routed into onFailure with null
                        // arguments, which gives the same toast as a network error.
                        if (response.code() != 200) {
                            onFailure(null, null);
                            return;
                        }
                        NormalBody body = response.body();
                        // Code 0 means success; any other code is turned into a message by
                        // RetrofitUtils.codeString.
                        if (body.code == 0) {
                            // A null or non-object data field leaves the placeholder text in place
                            // and sets no click listener.
                            if (body.data != null && body.data.isJsonObject()) {
                                showReferrer(new Gson().fromJson(body.data, NearDriver.class));
                            }
                        } else {
                            ToastUtil.showMessage(MyReferrerActivity.this, RetrofitUtils.codeString(MyReferrerActivity.this, body.code));
                        }
                    }

                    @Override
                    public void onFailure(Call<NormalBody> call, Throwable t) {
                        hideLoading();
                        ToastUtil.showMessage(MyReferrerActivity.this, RetrofitUtils.codeString(MyReferrerActivity.this, -100));
                    }
                });
    }

    private void showReferrer(final NearDriver referrer) {
        // The referrer string resource is filled with realName and then phone, in that order.
        info.setText(getString(R.string.referrer, referrer.realName, referrer.phone));
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click listener is set only here, so tapping the placeholder cannot start a
                // call.
                Utils.call(MyReferrerActivity.this, referrer.phone);
            }
        });
    }
}
