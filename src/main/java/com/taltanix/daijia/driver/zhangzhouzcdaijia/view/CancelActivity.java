/*
 * Takes a written cause and returns the order through WorkActivity.doRefuse. On success it closes
 * every order screen via AppManager and then itself. Any HTTP status other than 200 goes through
 * the failure path and shows the -100 message. A nonzero body code shows the text that
 * RetrofitUtils.codeString gives for it.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.view;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.taltanix.daijia.driver.zhangzhouzcdaijia.AppManager;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.R;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.http.NormalBody;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.RetrofitUtils;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.StringUtils;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 销单: 填写原因后经 WorkActivity.doRefuse (各类型的拒单接口, 带原因) 退回订单, 成功后关闭订单页面.
 * extras: "orderId" (long), "orderType"
 */
public class CancelActivity extends BaseActivity {

    private long orderId;
    private String orderType;
    private EditText causeEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel);
        setStateBar();
        // Defaults to 0 when the extra is missing.
        orderId = getIntent().getLongExtra("orderId", 0);
        orderType = getIntent().getStringExtra("orderType");
        causeEdit = (EditText) findViewById(R.id.cancel_cause);
        findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelOrder();
            }
        });
    }

    private void cancelOrder() {
        String cause = causeEdit.getText().toString().trim();
        // The cause is trimmed first, so a cause made only of spaces is rejected before any
        // request is sent.
        if (StringUtils.isBlank(cause)) {
            ToastUtil.showMessage(this, getString(R.string.cancel_empty));
            return;
        }
        showLoading(false);
        WorkActivity.doRefuse(orderId, orderType, cause, new Callback<NormalBody>() {
            @Override
            public void onResponse(Call<NormalBody> call, Response<NormalBody> response) {
                hideLoading();
                // Non-200 statuses reuse onFailure, so they show the same -100 message as network
                // errors.
                if (response.code() != 200) {
                    onFailure(null, null);
                    return;
                }
                NormalBody body = response.body();
                if (body.code == 0) {
                    ToastUtil.showMessage(CancelActivity.this, getString(R.string.cancel_success));
                    // Order screens are closed before this one finishes, so the user does not
                    // return to the returned order.
                    AppManager.getAppManager().finishAllOrderActivity();
                    finish();
                } else {
                    ToastUtil.showMessage(CancelActivity.this, RetrofitUtils.codeString(CancelActivity.this, body.code));
                }
            }

            @Override
            public void onFailure(Call<NormalBody> call, Throwable t) {
                hideLoading();
                ToastUtil.showMessage(CancelActivity.this, RetrofitUtils.codeString(CancelActivity.this, -100));
            }
        });
    }
}
