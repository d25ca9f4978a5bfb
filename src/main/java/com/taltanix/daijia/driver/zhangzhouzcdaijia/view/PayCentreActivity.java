/*
 * Shows the driver's stored balance and sends a recharge request for the amount typed in. On a
 * successful reply, the balance returned by the server replaces the stored one. That value is
 * saved through updateBasic and shown again, and the input field is cleared.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.view;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.taltanix.daijia.driver.zhangzhouzcdaijia.DriverApp;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.R;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.DriverInfo;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.http.ApiService;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.http.NormalBody;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.RetrofitUtils;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 支付中心: 账户余额 (DriverInfo.virtual) 和充值; 充值成功后保存服务端给的新余额
 */
public class PayCentreActivity extends BaseActivity {

    private TextView balance;
    private EditText moneyEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_centre);
        setStateBar();
        balance = (TextView) findViewById(R.id.pay_balance);
        moneyEdit = (EditText) findViewById(R.id.pay_money);
        // The balance text comes from the locally stored driver info, not from a server call.
        balance.setText(getString(R.string.balance, String.valueOf(DriverApp.getInstance().getDriverInfo().virtual)));
        findViewById(R.id.pay_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recharge();
            }
        });
    }

    private void recharge() {
        double money = 0;
        try {
            // Text that is not a number, such as "abc" or an empty field, becomes 0 and is
            // rejected below.
            money = Double.parseDouble(moneyEdit.getText().toString().trim());
        } catch (NumberFormatException e) {
            money = 0;
        }
        // Zero and negative amounts such as "-5" are refused before any request is made.
        if (money <= 0) {
            ToastUtil.showMessage(this, getString(R.string.recharge_empty));
            return;
        }
        showLoading(false);
        RetrofitUtils.createApi(ApiService.class)
                .recharge(DriverApp.getInstance().getDriverInfo().employToken, money)
                .enqueue(new Callback<NormalBody>() {
                    @Override
                    public void onResponse(Call<NormalBody> call, Response<NormalBody> response) {
                        hideLoading();
                        // Non-200 replies reuse the network-failure toast.
                        if (response.code() != 200) {
                            onFailure(null, null);
                            return;
                        }
                        NormalBody body = response.body();
                        if (body.code == 0) {
                            DriverInfo driverInfo = DriverApp.getInstance().getDriverInfo();
                            // data is read as a number and taken as the new balance, replacing the
                            // old one rather than adding to it.
                            driverInfo.virtual = body.data.getAsDouble();
                            // The in-memory driver info is changed first, and then updateBasic is
                            // called on it.
                            driverInfo.updateBasic();
                            balance.setText(getString(R.string.balance, String.valueOf(driverInfo.virtual)));
                            // Clearing the field means a second tap does not resend the same
                            // amount.
                            moneyEdit.setText("");
                            ToastUtil.showMessage(PayCentreActivity.this, getString(R.string.recharge_success));
                        } else {
                            ToastUtil.showMessage(PayCentreActivity.this, RetrofitUtils.codeString(PayCentreActivity.this, body.code));
                        }
                    }

                    @Override
                    public void onFailure(Call<NormalBody> call, Throwable t) {
                        hideLoading();
                        ToastUtil.showMessage(PayCentreActivity.this, RetrofitUtils.codeString(PayCentreActivity.this, -100));
                    }
                });
    }
}
