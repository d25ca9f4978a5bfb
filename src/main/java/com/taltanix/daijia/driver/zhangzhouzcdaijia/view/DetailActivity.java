/*
 * Shows the balance passed in the "yue" extra and fetches the driver's payment records once on
 * creation. Each record becomes a text row in a simple ArrayAdapter. The list's empty view appears
 * while the adapter has no rows. Non-200 statuses and network errors both show the -100 message;
 * nonzero server codes show the text that codeString gives for them.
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
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 账户明细: 余额 (extra "yue", DriverInfo.virtual) 和账户的收支记录 (DetailPayment)
 */
public class DetailActivity extends BaseActivity {

    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        setStateBar();
        // Defaults to 0 when the extra is missing.
        double yue = getIntent().getDoubleExtra("yue", 0);
        ((TextView) findViewById(R.id.detail_yue)).setText(getString(R.string.balance, String.valueOf(yue)));
        ListView listView = (ListView) findViewById(R.id.detail_list);
        // The placeholder view is shown automatically while the adapter is empty, including before
        // the first response arrives.
        listView.setEmptyView(findViewById(R.id.detail_empty));
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        // null asks for every record type.
        queryPayDetail(null);
    }

    /**
     * 收支记录, recordType 为 null 时全部
     */
    private void queryPayDetail(String recordType) {
        showLoading(true);
        RetrofitUtils.createApi(ApiService.class)
                .queryPayDetail(DriverApp.getInstance().getDriverInfo().employToken, recordType)
                .enqueue(new Callback<NormalBody>() {
                    @Override
                    public void onResponse(Call<NormalBody> call, Response<NormalBody> response) {
                        hideLoading();
                        if (response.code() != 200) {
                            onFailure(null, null);
                            return;
                        }
                        NormalBody body = response.body();
                        if (body.code == 0) {
                            Gson gson = new Gson();
                            List<DetailPayment> payments = new ArrayList<>();
                            // data is read as a JSON array, and each element is converted to a
                            // DetailPayment one by one.
                            for (JsonElement je : body.data.getAsJsonArray()) {
                                payments.add(gson.fromJson(je, DetailPayment.class));
                            }
                            showPayments(payments);
                        } else {
                            ToastUtil.showMessage(DetailActivity.this, RetrofitUtils.codeString(DetailActivity.this, body.code));
                        }
                    }

                    @Override
                    public void onFailure(Call<NormalBody> call, Throwable t) {
                        hideLoading();
                        ToastUtil.showMessage(DetailActivity.this, RetrofitUtils.codeString(DetailActivity.this, -100));
                    }
                });
    }

    private void showPayments(List<DetailPayment> payments) {
        // Clearing first means each response replaces the rows instead of adding to them.
        adapter.clear();
        for (DetailPayment payment : payments) {
            // A missing happend time gives an empty time column instead of a formatted date.
            String time = payment.happend == null ? "" : Utils.DateFormatUtils.format(payment.happend, "yyyy-MM-dd HH:mm");
            adapter.add(getString(R.string.payment_row, payment.recordTypeStr, time, String.valueOf(payment.money)));
        }
    }
}
