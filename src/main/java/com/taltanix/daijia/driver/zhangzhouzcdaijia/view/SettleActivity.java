/*
 * Settles one locally stored order. onCreate loads the DynamicOrder and a CalcUtils for the
 * orderId and orderType extras, then shows the amounts, mileage and times. The button calls
 * completeTask, which picks the endpoint by order type and sends the computed amount. On success
 * the local order's subStatus becomes 6, and showDone turns the button into a close button. An
 * order that is already at 6 when the page opens starts in that same state.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.view;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.DriverApp;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.R;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.CompleteTaskInfo;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.DynamicOrder;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.http.ApiService;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.http.NormalBody;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.CalcUtils;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.RetrofitUtils;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.RetrofitUtilsWx;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.ToastUtil;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 结算: 显示应收金额 (CalcUtils 按保存的计价规则和本地订单算出), 确认后向服务端完成订单,
 * 应答为 CompleteTaskInfo; 成功后本地订单记为已支付 (subStatus 6).
 * extras: "orderId" (long), "orderType" (daijia、zhuanche、errand)
 */
public class SettleActivity extends BaseActivity {

    private long orderId;
    private String orderType;
    /**
     * The local order record; its mileage, waitedTime and travelTime are both displayed and sent
     * when completing.
     */
    private DynamicOrder dynamicOrder;
    /**
     * Supplies shouldCash and waitCost, so the amount shown and the amount sent come from one
     * calculation.
     */
    private CalcUtils calcUtils;

    private TextView settleResult;
    private Button settleBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settle);
        setStateBar();
        orderId = getIntent().getLongExtra("orderId", 0);
        orderType = getIntent().getStringExtra("orderType");
        dynamicOrder = DynamicOrder.findByIDAndType(orderId, orderType);
        // Without a local record there is nothing to settle; returning right after finish() keeps
        // the code below from dereferencing null.
        if (dynamicOrder == null) {
            ToastUtil.showMessage(this, getString(R.string.order_not_exist));
            finish();
            return;
        }
        // CalcUtils is built before the text views are filled because the first two lines read its
        // shouldCash and waitCost; the mileage line divides the stored value by 1000, e.g. 12500
        // is shown as 12.5 after Utils.format.
        calcUtils = new CalcUtils(orderId, orderType);
        ((TextView) findViewById(R.id.settle_money)).setText(getString(R.string.should_cash, String.valueOf(calcUtils.shouldCash)));
        ((TextView) findViewById(R.id.settle_wait_money)).setText(getString(R.string.wait_cost, String.valueOf(calcUtils.waitCost)));
        ((TextView) findViewById(R.id.settle_mileage)).setText(getString(R.string.mileage, Utils.format(dynamicOrder.mileage / 1000.0)));
        ((TextView) findViewById(R.id.settle_wait_time)).setText(getString(R.string.wait_time, dynamicOrder.waitedTime));
        ((TextView) findViewById(R.id.settle_travel_time)).setText(getString(R.string.travel_time, dynamicOrder.travelTime));
        settleResult = (TextView) findViewById(R.id.settle_result);
        settleBtn = (Button) findViewById(R.id.settle_btn);
        // An order already at subStatus 6 goes straight to the done state with no server result
        // and never gets the complete listener, so it cannot be completed a second time from here.
        if (dynamicOrder.subStatus == 6) {
            showDone(null);
        } else {
            settleBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    completeTask();
                }
            });
        }
    }

    /**
     * 按订单类型调用各自的完成接口; 专车、跑腿的签名同 ZCrun、PTrun (orderId, appKey, employToken)
     */
    private void completeTask() {
        String employToken = DriverApp.getInstance().getDriverInfo().employToken;
        // Same division by 1000 as the display, so the uploaded mileage matches what the driver
        // saw.
        Double mileage = dynamicOrder.mileage / 1000.0;
        Call<NormalBody> call = null;
        // daijia orders use the plain API with no signature; zhuanche and errand orders go through
        // RetrofitUtilsWx and carry a sign computed by Utils.getMapKV over only orderId, appKey
        // and employToken, even though more fields are sent.
        if (orderType.equals("daijia")) {
            call = RetrofitUtils.createApi(ApiService.class).completeTask(employToken, orderId,
                    calcUtils.shouldCash, mileage, dynamicOrder.waitedTime, dynamicOrder.travelTime);
        } else if (orderType.equals("zhuanche") || orderType.equals("errand")) {
            Map<String, String> kv = new HashMap<>();
            kv.put("orderId", String.valueOf(orderId));
            kv.put("appKey", "YOUR_APP_KEY");
            kv.put("employToken", employToken);
            String sign = Utils.getMapKV(kv);
            ApiService api = RetrofitUtilsWx.createApi(ApiService.class);
            if (orderType.equals("zhuanche")) {
                call = api.ZCcomplete(orderId, employToken, calcUtils.shouldCash, mileage, dynamicOrder.waitedTime,
                        dynamicOrder.travelTime, "YOUR_APP_KEY", "YOUR_WX_APP_ID", sign);
            } else {
                call = api.PTcomplete(orderId, employToken, calcUtils.shouldCash, mileage, dynamicOrder.waitedTime,
                        dynamicOrder.travelTime, "YOUR_APP_KEY", "YOUR_WX_APP_ID", sign);
            }
        }
        // Any other orderType leaves call null; the method then returns before showing loading, so
        // the tap has no visible effect.
        if (call == null) {
            return;
        }
        showLoading(false);
        call.enqueue(new Callback<NormalBody>() {
            @Override
            public void onResponse(Call<NormalBody> call, Response<NormalBody> response) {
                hideLoading();
                if (response.code() != 200) {
                    onFailure(null, null);
                    return;
                }
                NormalBody body = response.body();
                // The local order is marked settled only after the server reports code 0; a
                // nonzero code shows its message and leaves the button able to retry.
                if (body.code == 0) {
                    dynamicOrder.subStatus = 6;
                    dynamicOrder.updateSubStatusAndCheck();
                    CompleteTaskInfo info = null;
                    // The data is parsed only when it is a JSON object; otherwise showDone gets
                    // null and shows just the base done text.
                    if (body.data != null && body.data.isJsonObject()) {
                        info = new Gson().fromJson(body.data, CompleteTaskInfo.class);
                    }
                    showDone(info);
                } else {
                    ToastUtil.showMessage(SettleActivity.this, RetrofitUtils.codeString(SettleActivity.this, body.code));
                }
            }

            @Override
            public void onFailure(Call<NormalBody> call, Throwable t) {
                hideLoading();
                ToastUtil.showMessage(SettleActivity.this, RetrofitUtils.codeString(SettleActivity.this, -100));
            }
        });
    }

    /**
     * 订单已完成: 显示收款结果, 按钮改为关闭本页
     */
    private void showDone(CompleteTaskInfo info) {
        // Builds one line per item, e.g. preyMoney 50, virtual 10, couponMoney 0 and overdraw
        // false give three lines: done text, prey line, virtual line; the coupon line needs a
        // positive amount and the overdraw line needs the flag.
        StringBuilder sb = new StringBuilder(getString(R.string.settle_done));
        if (info != null) {
            sb.append("\n").append(getString(R.string.prey_money, String.valueOf(info.preyMoney)));
            sb.append("\n").append(getString(R.string.virtual_money, String.valueOf(info.virtual)));
            if (info.couponMoney > 0) {
                sb.append("\n").append(getString(R.string.coupon_money, String.valueOf(info.couponMoney)));
            }
            if (info.overdraw) {
                sb.append("\n").append(getString(R.string.overdraw));
            }
        }
        settleResult.setText(sb.toString());
        settleResult.setVisibility(View.VISIBLE);
        settleBtn.setText(getString(R.string.settle_finish));
        // Replacing the click listener means a later tap only closes the page and can no longer
        // send the complete request.
        settleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
