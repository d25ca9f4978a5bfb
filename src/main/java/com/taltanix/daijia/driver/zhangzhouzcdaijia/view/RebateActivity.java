/*
 * Lists the driver's rebate records and shows their total. A single query asks for account records
 * of type rebate. Each record becomes a text row, and its amount is added to a running sum that is
 * rounded to two decimals for the total line. Errors show a toast and leave the list and the total
 * as they were.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.view;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.DriverApp;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.R;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.DetailPayment;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.http.ApiService;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.http.NormalBody;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.RetrofitUtils;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.ToastUtil;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.Utils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 我的返利: 账户记录中的返利 (recordType "rebate") 和合计
 */
public class RebateActivity extends BaseActivity {

    private ArrayAdapter<String> adapter;
    private TextView total;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rebate);
        setStateBar();
        total = (TextView) findViewById(R.id.rebate_total);
        // The total shows 0.0 until a successful reply arrives.
        total.setText(getString(R.string.rebate_total, "0.0"));
        ListView listView = (ListView) findViewById(R.id.rebate_list);
        listView.setEmptyView(findViewById(R.id.rebate_empty));
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        queryRebate();
    }

    private void queryRebate() {
        showLoading(true);
        RetrofitUtils.createApi(ApiService.class)
                .queryPayDetail(DriverApp.getInstance().getDriverInfo().employToken, "rebate")
                .enqueue(new Callback<NormalBody>() {
                    @Override
                    public void onResponse(Call<NormalBody> call, Response<NormalBody> response) {
                        hideLoading();
                        if (response.code() != 200) {
                            // Non-200 statuses get the same toast as a network failure.
                            onFailure(null, null);
                            return;
                        }
                        NormalBody body = response.body();
                        if (body.code == 0) {
                            Gson gson = new Gson();
                            double sum = 0;
                            // Rows are cleared before refilling, so each reply replaces the list.
                            adapter.clear();
                            for (JsonElement je : body.data.getAsJsonArray()) {
                                DetailPayment payment = gson.fromJson(je, DetailPayment.class);
                                // A record without money counts as 0 in both its row and the sum.
                                double money = payment.money == null ? 0 : payment.money;
                                sum += money;
                                // A missing time becomes an empty string rather than a formatted
                                // date.
                                String time = payment.happend == null ? ""
                                        : Utils.DateFormatUtils.format(payment.happend, "yyyy-MM-dd HH:mm");
                                // Each row fills payment_row with the type text, the time and the
                                // amount, in that order.
                                adapter.add(getString(R.string.payment_row, payment.recordTypeStr, time, String.valueOf(money)));
                            }
                            // Rounding to cents hides floating-point error: 0.1 + 0.2 sums to
                            // 0.30000000000000004, times 100 rounds to 30, and dividing by 100.0
                            // shows 0.3.
                            total.setText(getString(R.string.rebate_total, String.valueOf(Math.round(sum * 100) / 100.0)));
                        } else {
                            ToastUtil.showMessage(RebateActivity.this, RetrofitUtils.codeString(RebateActivity.this, body.code));
                        }
                    }

                    @Override
                    public void onFailure(Call<NormalBody> call, Throwable t) {
                        hideLoading();
                        ToastUtil.showMessage(RebateActivity.this, RetrofitUtils.codeString(RebateActivity.this, -100));
                    }
                });
    }
}
