/*
 * Shows the drivers tied to one order and dials the one the user taps. onCreate sets up an empty
 * string adapter and starts queryDrivers with the intent's orderId. The Retrofit callback fills
 * two parallel lists: the NearDriver objects in drivers and their display strings in adapter. A
 * row's position therefore indexes both lists. Failures of any kind only show a toast and leave
 * the list as it was.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.view;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.DriverApp;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.R;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.NearDriver;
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
 * 同单司机: 与本单同一批的其他司机 (姓名、电话), 点击拨打电话. extra: "orderId" (long)
 */
public class SameOrderDriverActivity extends BaseActivity {

    /**
     * Kept index-aligned with adapter: both are cleared and appended in the same loop, so
     * drivers.get(position) in the click handler is the driver on the tapped row.
     */
    private List<NearDriver> drivers = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_same_order_driver);
        setStateBar();
        // A missing extra yields 0, which is still sent to the server as the order id.
        long orderId = getIntent().getLongExtra("orderId", 0);
        ListView listView = (ListView) findViewById(R.id.same_driver_list);
        // The empty view stays visible while the adapter has no rows, including while the request
        // is in flight and after an empty array comes back.
        listView.setEmptyView(findViewById(R.id.same_order_driver_empty));
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Utils.call(SameOrderDriverActivity.this, drivers.get(position).phone);
            }
        });
        queryDrivers(orderId);
    }

    /**
     * Queries with the logged-in driver's employToken; the loading indicator shown here is hidden
     * first thing in both callback paths.
     */
    private void queryDrivers(long orderId) {
        showLoading(true);
        RetrofitUtils.createApi(ApiService.class)
                .querySameOrderDrivers(DriverApp.getInstance().getDriverInfo().employToken, orderId)
                .enqueue(new Callback<NormalBody>() {
                    @Override
                    public void onResponse(Call<NormalBody> call, Response<NormalBody> response) {
                        hideLoading();
                        // Any HTTP status other than 200 takes the same path as a network failure;
                        // onFailure ignores its arguments, so passing null is enough.
                        if (response.code() != 200) {
                            onFailure(null, null);
                            return;
                        }
                        NormalBody body = response.body();
                        if (body.code == 0) {
                            Gson gson = new Gson();
                            drivers.clear();
                            adapter.clear();
                            // Each array element becomes one NearDriver and one row text, which is
                            // realName, two spaces, then phone.
                            for (JsonElement je : body.data.getAsJsonArray()) {
                                NearDriver driver = gson.fromJson(je, NearDriver.class);
                                drivers.add(driver);
                                adapter.add(driver.realName + "  " + driver.phone);
                            }
                        } else {
                            // A nonzero code keeps the current rows and only shows the message
                            // codeString gives for that code.
                            ToastUtil.showMessage(SameOrderDriverActivity.this,
                                    RetrofitUtils.codeString(SameOrderDriverActivity.this, body.code));
                        }
                    }

                    @Override
                    public void onFailure(Call<NormalBody> call, Throwable t) {
                        hideLoading();
                        ToastUtil.showMessage(SameOrderDriverActivity.this,
                                RetrofitUtils.codeString(SameOrderDriverActivity.this, -100));
                    }
                });
    }
}
