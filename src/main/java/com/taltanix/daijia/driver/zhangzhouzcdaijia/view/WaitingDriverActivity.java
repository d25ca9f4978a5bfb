/*
 * Lists the passengers a work-car driver has to handle and lets the driver act on each one.
 * WaitingDriverPresenter is given this activity as its IWaitingDriverView. The activity renders
 * state through that interface's methods and hands every tap, pull and broadcast to the presenter.
 * A receiver registered between onStart and onStop asks for a refresh when the WORKCAR_NEW
 * broadcast arrives.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.taltanix.daijia.driver.zhangzhouzcdaijia.DriverApp;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.R;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.WorkcarItemInfo;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.presenter.WaitingDriverPresenter;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.viewinterface.IWaitingDriverView;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.widget.ProgressHUD;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.widget.SelectDaohangDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 工作车接送: 工作车司机待接的乘客 (WaitingDriverPresenter 的列表), 按状态去接、上车、送达,
 * 可打电话和导航到上车点; 推送的新约车单 (WORKCAR_NEW) 时刷新
 */
public class WaitingDriverActivity extends BaseActivity implements IWaitingDriverView {

    /**
     * Action string of the broadcast that announces a new work-car booking; onStart listens for
     * it.
     */
    public static final String WORKCAR_NEW = "com.taltanix.daijia.driver.zhangzhouzcdaijia.view.WORKCAR_NEW";

    private WaitingDriverPresenter presenter;
    private SwipeRefreshLayout refreshLayout;
    private WaitingAdapter adapter;
    /**
     * Recreated on each onStart and unregistered in onStop, so it is registered only while the
     * activity is started.
     */
    private WorkcarNewReceiver workcarNewReceiver;
    /**
     * 正在导航的上车点名称
     */
    private String navPlace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waiting_driver);
        setStateBar();
        presenter = new WaitingDriverPresenter(this, this);
        // Asks the presenter for the first load right after creating it; pull-to-refresh later
        // goes through presenter.refresh instead.
        presenter.onRefresh();
    }

    /**
     * Creates refreshLayout and adapter; showList, showRefreshing and hideLoading dereference
     * them, so this has to run before any of those.
     */
    @Override
    public void initView() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.waiting_refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.refresh();
            }
        });
        adapter = new WaitingAdapter();
        ((ListView) findViewById(R.id.waiting_list)).setAdapter(adapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        workcarNewReceiver = new WorkcarNewReceiver();
        // The permission argument restricts delivery to senders that hold INNER_BROADCAST.
        registerReceiver(workcarNewReceiver, new IntentFilter(WORKCAR_NEW), INNER_BROADCAST, null);
    }

    @Override
    protected void onStop() {
        // Unregisters the receiver from the matching onStart, keeping registrations paired across
        // repeated start and stop cycles.
        unregisterReceiver(workcarNewReceiver);
        super.onStop();
    }

    @Override
    public void showLoading(String msg) {
        // Stores the HUD in the inherited progressHUD field rather than a local, so it outlives
        // this call.
        progressHUD = ProgressHUD.show(this, msg, false, false, null);
    }

    @Override
    public void hideLoading() {
        // Also stops the swipe spinner, so a pull-to-refresh and a HUD load both end through this
        // one method.
        refreshLayout.setRefreshing(false);
        super.hideLoading();
    }

    @Override
    public void startNav(double latitude, double longitude) {
        SelectDaohangDialog selectDaohangDialog = new SelectDaohangDialog();
        Bundle bundle = new Bundle();
        Location lastLoc = DriverApp.getInstance().getLastKnownLocation();
        // When no last location is known the start keys are left out of the bundle and the dialog
        // receives only the destination.
        if (lastLoc != null) {
            bundle.putDouble("myLat", lastLoc.getLatitude());
            bundle.putDouble("myLng", lastLoc.getLongitude());
        }
        bundle.putDouble("endLat", latitude);
        bundle.putDouble("endLng", longitude);
        // navPlace was set by the row's nav button just before the presenter was asked to
        // navigate.
        selectDaohangDialog.setToPlace(navPlace);
        selectDaohangDialog.setContext(this);
        selectDaohangDialog.setArguments(bundle);
        selectDaohangDialog.show(getFragmentManager(), "snai");
    }

    @Override
    public void showRefreshing() {
        refreshLayout.setRefreshing(true);
    }

    @Override
    public void showList(List<WorkcarItemInfo> list) {
        // The adapter keeps the given list itself, not a copy, and notifyDataSetChanged redraws
        // the visible rows from it.
        adapter.list = list;
        adapter.notifyDataSetChanged();
    }

    /**
     * 新约车单
     */
    class WorkcarNewReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            presenter.refresh();
        }
    }

    /**
     * 每行一位乘客: 0 待接 (去接), 1 去接 (已上车), 2 已上车 (送达), 3 已送达
     */
    class WaitingAdapter extends BaseAdapter {
        /**
         * Starts empty so getCount returns 0 until the first showList.
         */
        List<WorkcarItemInfo> list = new ArrayList<>();

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are the item ids, not positions.
            return list.get(position).id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused; everything below, including the click listeners, is rebound on each
            // call so a recycled view acts on its new item.
            if (convertView == null) {
                convertView = LayoutInflater.from(WaitingDriverActivity.this).inflate(R.layout.waiting_driver_item, parent, false);
            }
            final WorkcarItemInfo info = list.get(position);
            ((TextView) convertView.findViewById(R.id.waiting_info)).setText(getString(R.string.workcar_item,
                    info.passengerName, info.passengerPhone, info.fromPlace, info.toPlace));
            convertView.findViewById(R.id.waiting_call).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.makePhoneCall(info.passengerPhone);
                }
            });
            convertView.findViewById(R.id.waiting_nav).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Set before asking the presenter, because startNav reads navPlace as the
                    // destination name for the dialog.
                    navPlace = info.fromPlace;
                    presenter.startNav(info.startLat, info.startLng);
                }
            });
            Button action = (Button) convertView.findViewById(R.id.waiting_action);
            // Status 3 and above disable the button; 0, 1 and 2 label it with the next step, and
            // the else branch labels every other value as arrived.
            action.setEnabled(info.status < 3);
            if (info.status == 0) {
                action.setText(getString(R.string.go_pick));
            } else if (info.status == 1) {
                action.setText(getString(R.string.get_on));
            } else if (info.status == 2) {
                action.setText(getString(R.string.complete_pickup));
            } else {
                action.setText(getString(R.string.arrived));
            }
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads info.status at tap time and forwards one transition per state: 0 to
                    // gotoPick, 1 to driverGetOn, 2 to complete; other values do nothing.
                    if (info.status == 0) {
                        presenter.gotoPick(info);
                    } else if (info.status == 1) {
                        presenter.driverGetOn(info);
                    } else if (info.status == 2) {
                        presenter.complete(info);
                    }
                }
            });
            return convertView;
        }
    }
}
