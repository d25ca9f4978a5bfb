/*
 * Shows the settlement of one completed order, fetched once in onCreate using the employToken,
 * orderId and orderType extras. A successful reply is mapped to CompleteTaskInfo and written into
 * five text views. Errors only show a toast.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.view;

import android.os.Bundle;
import android.widget.TextView;

import com.google.gson.Gson;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.R;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.CompleteTaskInfo;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.http.ApiService;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.http.NormalBody;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.RetrofitUtils;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 结算明细: 业务流水里一个已完成订单的结算 (CompleteTaskInfo: 客户现金、公司结算、优惠券).
 * extras: "employToken", "orderId" (long), "orderType"
 */
public class ReimbursedActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reimbursed);
        setStateBar();
        // The token comes from the Intent rather than from the stored driver info, so the caller
        // must supply it.
        String employToken = getIntent().getStringExtra("employToken");
        // A missing orderId becomes 0, and it is still sent.
        long orderId = getIntent().getLongExtra("orderId", 0);
        String orderType = getIntent().getStringExtra("orderType");
        showLoading(true);
        RetrofitUtils.createApi(ApiService.class).queryReimbursed(employToken, orderId, orderType)
                .enqueue(new Callback<NormalBody>() {
                    @Override
                    public void onResponse(Call<NormalBody> call, Response<NormalBody> response) {
                        hideLoading();
                        // Non-200 statuses are routed to onFailure, which gives the
                        // network-failure message.
                        if (response.code() != 200) {
                            onFailure(null, null);
                            return;
                        }
                        NormalBody body = response.body();
                        if (body.code == 0) {
                            // data is mapped without a type check; a null result is handled by
                            // showInfo.
                            showInfo(new Gson().fromJson(body.data, CompleteTaskInfo.class));
                        } else {
                            ToastUtil.showMessage(ReimbursedActivity.this,
                                    RetrofitUtils.codeString(ReimbursedActivity.this, body.code));
                        }
                    }

                    @Override
                    public void onFailure(Call<NormalBody> call, Throwable t) {
                        hideLoading();
                        ToastUtil.showMessage(ReimbursedActivity.this,
                                RetrofitUtils.codeString(ReimbursedActivity.this, -100));
                    }
                });
    }

    /**
     * The five views are looked up on each call rather than kept in fields, and the passenger line
     * takes the name first and then the phone.
     */
    private void showInfo(CompleteTaskInfo info) {
        // With no info, the views keep their layout text.
        if (info == null) {
            return;
        }
        ((TextView) findViewById(R.id.reimbursed_number)).setText(getString(R.string.order_number, info.orderNumber));
        ((TextView) findViewById(R.id.reimbursed_passenger)).setText(getString(R.string.passenger,
                info.passengerName, info.passengerPhone));
        ((TextView) findViewById(R.id.reimbursed_prey)).setText(getString(R.string.prey_money, String.valueOf(info.preyMoney)));
        ((TextView) findViewById(R.id.reimbursed_virtual)).setText(getString(R.string.virtual_money, String.valueOf(info.virtual)));
        ((TextView) findViewById(R.id.reimbursed_coupon)).setText(getString(R.string.coupon_money, String.valueOf(info.couponMoney)));
    }
}
