/*
 * Lets a driver book a work car from the last saved address to a destination picked on another
 * screen, then shows progress that arrives by broadcast. onCreate reads the start address from
 * shared preferences and opens ManuallyLocateActivity when the destination field is tapped.
 * onActivityResult stores the chosen place, and the book button sends it through Retrofit together
 * with the last known coordinates. A successful booking disables the button until a completion
 * broadcast re-enables it. The receiver is registered only between onStart and onStop, so pushes
 * sent while the screen is stopped are not shown.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.taltanix.daijia.driver.zhangzhouzcdaijia.App;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.DriverApp;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.R;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.http.ApiService;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.http.NormalBody;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.RetrofitUtils;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.StringUtils;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 预约回城: 非工作车司机从当前位置 (出发地) 预约工作车到选定的目的地;
 * 推送的接单 (WORKCAR_ACCEPT)、送达 (WORKCAR_COMPLETE) 显示在页面上
 */
public class WorkCarLine extends BaseActivity {

    public static final String WORKCAR_ACCEPT = "com.taltanix.daijia.driver.zhangzhouzcdaijia.view.WORKCAR_ACCEPT";
    public static final String WORKCAR_COMPLETE = "com.taltanix.daijia.driver.zhangzhouzcdaijia.view.WORKCAR_COMPLETE";
    /**
     * Request code for the destination picker; onActivityResult ignores results that carry any
     * other code.
     */
    public static final int TO_CODE = 1;

    /**
     * Start address text, read once in onCreate from the "lastAddr" preference; it is an empty
     * string when nothing was saved.
     */
    private String fromPlace;
    /**
     * Destination from the picker; it stays null until a result arrives, and bookWorkCar refuses
     * to send while it is blank.
     */
    private String toPlace;
    private TextView toView;
    private TextView stateView;
    private Button bookBtn;
    private WorkcarReceiver workcarReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_car_line);
        setStateBar();
        fromPlace = App.me().getSharedPreferences().getString("lastAddr", "");
        ((TextView) findViewById(R.id.workcar_from)).setText(getString(R.string.from_place, fromPlace));
        toView = (TextView) findViewById(R.id.workcar_to);
        stateView = (TextView) findViewById(R.id.workcar_state);
        bookBtn = (Button) findViewById(R.id.workcar_book);
        toView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WorkCarLine.this, ManuallyLocateActivity.class);
                intent.putExtra("hint", getString(R.string.to_place_hint));
                startActivityForResult(intent, TO_CODE);
            }
        });
        bookBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bookWorkCar();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        workcarReceiver = new WorkcarReceiver();
        IntentFilter filter = new IntentFilter(WORKCAR_ACCEPT);
        filter.addAction(WORKCAR_COMPLETE);
        // Passing INNER_BROADCAST as the permission means only senders holding that permission are
        // delivered to this receiver.
        registerReceiver(workcarReceiver, filter, INNER_BROADCAST, null);
    }

    @Override
    protected void onStop() {
        // Unregistering here balances the registration in onStart; a new receiver instance is made
        // on every start.
        unregisterReceiver(workcarReceiver);
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == TO_CODE) {
            // The business name wins and the detail text is the fallback, e.g. business "" with
            // detail "X road" gives toPlace "X road".
            if (StringUtils.isNotBlank(data.getStringExtra("business"))) {
                toPlace = data.getStringExtra("business");
            } else {
                toPlace = data.getStringExtra("detail");
            }
            toView.setText(toPlace);
        }
    }

    private void bookWorkCar() {
        // Two guards come before any network call: a destination must be chosen and a device
        // location must exist. Each guard fails with a toast and sends no request.
        if (StringUtils.isBlank(toPlace)) {
            ToastUtil.showMessage(this, getString(R.string.to_place_empty));
            return;
        }
        Location lastLoc = DriverApp.getInstance().getLastKnownLocation();
        if (lastLoc == null) {
            ToastUtil.showMessage(this, getString(R.string.no_location));
            return;
        }
        // Both callbacks hide the loading dialog, so every request path ends it.
        showLoading(false);
        RetrofitUtils.createApi(ApiService.class)
                .bookWorkCar(DriverApp.getInstance().getDriverInfo().employToken, fromPlace,
                        lastLoc.getLongitude(), lastLoc.getLatitude(), toPlace)
                .enqueue(new Callback<NormalBody>() {
                    @Override
                    public void onResponse(Call<NormalBody> call, Response<NormalBody> response) {
                        hideLoading();
                        // A non-200 HTTP status is routed to the same toast as a network failure,
                        // the text for code -100.
                        if (response.code() != 200) {
                            onFailure(null, null);
                            return;
                        }
                        NormalBody body = response.body();
                        // Server code 0 means the booking was accepted. The button then stays
                        // disabled until WORKCAR_COMPLETE arrives, which blocks a second booking.
                        // Any other code becomes text through RetrofitUtils.codeString.
                        if (body.code == 0) {
                            showState(getString(R.string.book_success));
                            bookBtn.setEnabled(false);
                        } else {
                            ToastUtil.showMessage(WorkCarLine.this, RetrofitUtils.codeString(WorkCarLine.this, body.code));
                        }
                    }

                    @Override
                    public void onFailure(Call<NormalBody> call, Throwable t) {
                        hideLoading();
                        ToastUtil.showMessage(WorkCarLine.this, RetrofitUtils.codeString(WorkCarLine.this, -100));
                    }
                });
    }

    private void showState(String state) {
        stateView.setText(state);
        stateView.setVisibility(View.VISIBLE);
    }

    /**
     * 工作车接单、送达
     */
    class WorkcarReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any action other than WORKCAR_ACCEPT counts as completion; the filter admits only
            // these two actions.
            if (WORKCAR_ACCEPT.equals(intent.getAction())) {
                showState(getString(R.string.workcar_accepted));
            } else {
                showState(getString(R.string.driver_complete));
                bookBtn.setEnabled(true);
            }
        }
    }
}
