/*
 * Connects WorkActivity's view fields and click methods to the views of its layout in one pass.
 * bind looks up each id in the order listed. Where there is a field, it casts the view into that
 * field. Where there is a method, it attaches a DebouncingOnClickListener that forwards to that
 * WorkActivity method. unbind clears the fields again. Some ids get only a field, some only a
 * listener, and some both, in which case the same looked-up view is used for both.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.taltanix.daijia.driver.zhangzhouzcdaijia.R;

/**
 * Binds the annotated fields of WorkActivity to the views of activity_work and wires its click
 * handlers. findRequiredView fails if an id is missing, so every id listed here must exist in the
 * layout.
 */
public class WorkActivity$$ViewBinder<T extends WorkActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the object searched for views and target receives the fields; if a lookup or cast
   * fails, bind stops there and the fields assigned before that point keep their values.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local reused for every lookup; each block below reassigns it before using it, so a
    // listener is always attached to the view just found.
    View view;
    // The description text names the field and method bound to this id and is only used in the
    // error message when the lookup fails.
    view = finder.findRequiredView(source, R.id.xia_la_con, "field 'xialaCon' and method 'doXiaLa'");
    // castView converts the found View to the declared type of xialaCon and reports the field name
    // if the view is of another type.
    target.xialaCon = finder.castView(view, R.id.xia_la_con, "field 'xialaCon'");
    // DebouncingOnClickListener drops a click that arrives before the re-enable posted after an
    // earlier debounced click has run, across all such listeners, then forwards through doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // target is final and captured by bind, so every listener here calls into the same
        // activity instance it was bound to.
        target.doXiaLa();
      }
    });
    // Method-only binding: work_msg_close gets a listener that calls closeMsg but is not kept in
    // any field, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.work_msg_close, "method 'closeMsg'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeMsg();
      }
    });
    // Field-only bindings from here: these views are stored for WorkActivity to read or change and
    // get no listener.
    view = finder.findRequiredView(source, R.id.work_msg_layout, "field 'workMsgLayout'");
    target.workMsgLayout = finder.castView(view, R.id.work_msg_layout, "field 'workMsgLayout'");
    view = finder.findRequiredView(source, R.id.drawer_balance, "field 'drawer_balance'");
    target.drawer_balance = finder.castView(view, R.id.drawer_balance, "field 'drawer_balance'");
    view = finder.findRequiredView(source, R.id.drawer_month, "field 'drawer_month'");
    target.drawer_month = finder.castView(view, R.id.drawer_month, "field 'drawer_month'");
    // work_today_money and work_yesterday_money are field-only; the containers bound below,
    // todayCon and yesterDayCon, are the clickable parts.
    view = finder.findRequiredView(source, R.id.work_today_money, "field 'work_today_money'");
    target.work_today_money = finder.castView(view, R.id.work_today_money, "field 'work_today_money'");
    view = finder.findRequiredView(source, R.id.work_yesterday_money, "field 'work_yesterday_money'");
    target.work_yesterday_money = finder.castView(view, R.id.work_yesterday_money, "field 'work_yesterday_money'");
    // The balance container forwards taps to myBalance, while the balance view itself is in
    // drawer_balance with no listener.
    view = finder.findRequiredView(source, R.id.drawer_balance_con, "method 'myBalance'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.myBalance();
      }
    });
    // The field is yesterDayCon and the method yesterdayCon; they differ only in letter case, and
    // both are bound to yesterday_con.
    view = finder.findRequiredView(source, R.id.yesterday_con, "field 'yesterDayCon' and method 'yesterdayCon'");
    target.yesterDayCon = finder.castView(view, R.id.yesterday_con, "field 'yesterDayCon'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.yesterdayCon();
      }
    });
    // Field and method share the name todayCon, which Java allows because fields and methods live
    // in separate namespaces.
    view = finder.findRequiredView(source, R.id.today_con, "field 'todayCon' and method 'todayCon'");
    target.todayCon = finder.castView(view, R.id.today_con, "field 'todayCon'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.todayCon();
      }
    });
    // work_recharge is click-only and forwards to toRecharge.
    view = finder.findRequiredView(source, R.id.work_recharge, "method 'toRecharge'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toRecharge();
      }
    });
    // drawer_msg_close is click-only; the drawer's message layout, number and text fields are
    // bound separately.
    view = finder.findRequiredView(source, R.id.drawer_msg_close, "method 'closeDrawerMsg'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeDrawerMsg();
      }
    });
    // drawer_MsgLayout is field-only, unlike its close button above, which is click-only.
    view = finder.findRequiredView(source, R.id.drawer_msg_layout, "field 'drawer_MsgLayout'");
    target.drawer_MsgLayout = finder.castView(view, R.id.drawer_msg_layout, "field 'drawer_MsgLayout'");
    // The id map_show is stored in on_off_map, and taps on it call onOrOffMap.
    view = finder.findRequiredView(source, R.id.map_show, "field 'on_off_map' and method 'onOrOffMap'");
    target.on_off_map = finder.castView(view, R.id.map_show, "field 'on_off_map'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOrOffMap();
      }
    });
    // A run of field-only bindings: workXiaLa, mapLayout, the two message number and text pairs,
    // and workRing.
    view = finder.findRequiredView(source, R.id.work_xiala, "field 'workXiaLa'");
    target.workXiaLa = finder.castView(view, R.id.work_xiala, "field 'workXiaLa'");
    view = finder.findRequiredView(source, R.id.map_layout, "field 'mapLayout'");
    target.mapLayout = finder.castView(view, R.id.map_layout, "field 'mapLayout'");
    view = finder.findRequiredView(source, R.id.work_msg_number, "field 'workMsgNumber'");
    target.workMsgNumber = finder.castView(view, R.id.work_msg_number, "field 'workMsgNumber'");
    view = finder.findRequiredView(source, R.id.work_msg_text, "field 'workMsgText'");
    target.workMsgText = finder.castView(view, R.id.work_msg_text, "field 'workMsgText'");
    view = finder.findRequiredView(source, R.id.drawer_msg_number, "field 'drawerMsgNumber'");
    target.drawerMsgNumber = finder.castView(view, R.id.drawer_msg_number, "field 'drawerMsgNumber'");
    view = finder.findRequiredView(source, R.id.drawer_msg_text, "field 'drawerMsgText'");
    target.drawerMsgText = finder.castView(view, R.id.drawer_msg_text, "field 'drawerMsgText'");
    view = finder.findRequiredView(source, R.id.work_ring, "field 'workRing'");
    target.workRing = finder.castView(view, R.id.work_ring, "field 'workRing'");
    // work_create is both stored in btn_create and wired to startCreate.
    view = finder.findRequiredView(source, R.id.work_create, "field 'btn_create' and method 'startCreate'");
    target.btn_create = finder.castView(view, R.id.work_create, "field 'btn_create'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startCreate();
      }
    });
    // gpsNumber and nextStep are plain field bindings with no click handling.
    view = finder.findRequiredView(source, R.id.gps_number_text, "field 'gpsNumber'");
    target.gpsNumber = finder.castView(view, R.id.gps_number_text, "field 'gpsNumber'");
    view = finder.findRequiredView(source, R.id.next_step, "field 'nextStep'");
    target.nextStep = finder.castView(view, R.id.next_step, "field 'nextStep'");
    // The id toCity is stored in btn_toCity and taps call startToCity.
    view = finder.findRequiredView(source, R.id.toCity, "field 'btn_toCity' and method 'startToCity'");
    target.btn_toCity = finder.castView(view, R.id.toCity, "field 'btn_toCity'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startToCity();
      }
    });
    // Field-only bindings from currentAddr through noOrderOrIncome; WorkActivity reads or updates
    // these views itself.
    view = finder.findRequiredView(source, R.id.work_addr, "field 'currentAddr'");
    target.currentAddr = finder.castView(view, R.id.work_addr, "field 'currentAddr'");
    view = finder.findRequiredView(source, R.id.yes_today_line, "field 'yes_today_line'");
    target.yes_today_line = finder.castView(view, R.id.yes_today_line, "field 'yes_today_line'");
    view = finder.findRequiredView(source, R.id.guide_layout, "field 'guideLayout'");
    target.guideLayout = finder.castView(view, R.id.guide_layout, "field 'guideLayout'");
    view = finder.findRequiredView(source, R.id.drawer_explain, "field 'drawerExplain'");
    target.drawerExplain = finder.castView(view, R.id.drawer_explain, "field 'drawerExplain'");
    view = finder.findRequiredView(source, R.id.setting_explain, "field 'settingExplain'");
    target.settingExplain = finder.castView(view, R.id.setting_explain, "field 'settingExplain'");
    view = finder.findRequiredView(source, R.id.work_explain, "field 'workExplain'");
    target.workExplain = finder.castView(view, R.id.work_explain, "field 'workExplain'");
    view = finder.findRequiredView(source, R.id.encouraging_word, "field 'encouragingWord'");
    target.encouragingWord = finder.castView(view, R.id.encouraging_word, "field 'encouragingWord'");
    view = finder.findRequiredView(source, R.id.work_frameLayout, "field 'frameLayout'");
    target.frameLayout = finder.castView(view, R.id.work_frameLayout, "field 'frameLayout'");
    view = finder.findRequiredView(source, R.id.work_gps, "field 'gpsIcon'");
    target.gpsIcon = finder.castView(view, R.id.work_gps, "field 'gpsIcon'");
    view = finder.findRequiredView(source, R.id.no_income_or_income, "field 'noOrderOrIncome'");
    target.noOrderOrIncome = finder.castView(view, R.id.no_income_or_income, "field 'noOrderOrIncome'");
    // The two message buttons, work_msg_btn and drawer_msg_btn, are click-only and call
    // startMessage and startDrawerMessage respectively.
    view = finder.findRequiredView(source, R.id.work_msg_btn, "method 'startMessage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startMessage();
      }
    });
    view = finder.findRequiredView(source, R.id.drawer_msg_btn, "method 'startDrawerMessage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startDrawerMessage();
      }
    });
    // workMap and orderRecyclerView are field-only; any setup of them is left to WorkActivity.
    view = finder.findRequiredView(source, R.id.work_map, "field 'workMap'");
    target.workMap = finder.castView(view, R.id.work_map, "field 'workMap'");
    view = finder.findRequiredView(source, R.id.work_order_recyclerView, "field 'orderRecyclerView'");
    target.orderRecyclerView = finder.castView(view, R.id.work_order_recyclerView, "field 'orderRecyclerView'");
    // work_start is both kept in workStart and wired to startOrOffWork, so the activity can change
    // the same button it receives taps from.
    view = finder.findRequiredView(source, R.id.work_start, "field 'workStart' and method 'startOrOffWork'");
    target.workStart = finder.castView(view, R.id.work_start, "field 'workStart'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startOrOffWork();
      }
    });
    // myDrawerLayout, driverName, driverCompany, driverImg and the car fields are bound as fields
    // only; none of them gets a listener.
    view = finder.findRequiredView(source, R.id.id_drawerLayout, "field 'myDrawerLayout'");
    target.myDrawerLayout = finder.castView(view, R.id.id_drawerLayout, "field 'myDrawerLayout'");
    view = finder.findRequiredView(source, R.id.user_name, "field 'driverName'");
    target.driverName = finder.castView(view, R.id.user_name, "field 'driverName'");
    view = finder.findRequiredView(source, R.id.user_company, "field 'driverCompany'");
    target.driverCompany = finder.castView(view, R.id.user_company, "field 'driverCompany'");
    view = finder.findRequiredView(source, R.id.user_img, "field 'driverImg'");
    target.driverImg = finder.castView(view, R.id.user_img, "field 'driverImg'");
    view = finder.findRequiredView(source, R.id.car_container, "field 'carContainer'");
    target.carContainer = finder.castView(view, R.id.car_container, "field 'carContainer'");
    view = finder.findRequiredView(source, R.id.car_no, "field 'carNumber'");
    target.carNumber = finder.castView(view, R.id.car_no, "field 'carNumber'");
    view = finder.findRequiredView(source, R.id.car_type, "field 'cartype'");
    target.cartype = finder.castView(view, R.id.car_type, "field 'cartype'");
    view = finder.findRequiredView(source, R.id.car_name, "field 'carName'");
    target.carName = finder.castView(view, R.id.car_name, "field 'carName'");
    // Both list areas have a refresh layout and a recycler view, bound as four separate fields.
    view = finder.findRequiredView(source, R.id.work_order_refreshLayout, "field 'orderSwipeRefreshLayout'");
    target.orderSwipeRefreshLayout = finder.castView(view, R.id.work_order_refreshLayout, "field 'orderSwipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.work_income_recyclerView, "field 'incomeRecyclerView'");
    target.incomeRecyclerView = finder.castView(view, R.id.work_income_recyclerView, "field 'incomeRecyclerView'");
    view = finder.findRequiredView(source, R.id.work_income_refreshLayout, "field 'incomeSwipeRefreshLayout'");
    target.incomeSwipeRefreshLayout = finder.castView(view, R.id.work_income_refreshLayout, "field 'incomeSwipeRefreshLayout'");
    // work_map_left_Menu is click-only and calls openDrawer.
    view = finder.findRequiredView(source, R.id.work_map_left_Menu, "method 'openDrawer'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openDrawer();
      }
    });
    // The drawer items from work_drawer_logout to work_drawer_QR are click-only; each forwards to
    // its one WorkActivity method and none is stored in a field.
    view = finder.findRequiredView(source, R.id.work_drawer_logout, "method 'logout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.logout();
      }
    });
    view = finder.findRequiredView(source, R.id.work_drawer_more, "method 'startMore'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startMore();
      }
    });
    view = finder.findRequiredView(source, R.id.work_drawer_us, "method 'startUs'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startUs();
      }
    });
    view = finder.findRequiredView(source, R.id.work_drawer_password, "method 'startPassword'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startPassword();
      }
    });
    view = finder.findRequiredView(source, R.id.work_drawer_rebate, "method 'startRebate'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startRebate();
      }
    });
    view = finder.findRequiredView(source, R.id.work_drawer_referrer, "method 'startReferrer'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startReferrer();
      }
    });
    view = finder.findRequiredView(source, R.id.work_drawer_account, "method 'startAccount'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startAccount();
      }
    });
    view = finder.findRequiredView(source, R.id.work_drawer_QR, "method 'startQR'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startQR();
      }
    });
    // drawer_QR is stored in driverQR with no listener, while work_drawer_QR above only forwards
    // taps to startQR.
    view = finder.findRequiredView(source, R.id.drawer_QR, "field 'driverQR'");
    target.driverQR = finder.castView(view, R.id.drawer_QR, "field 'driverQR'");
    // Last binding; if every earlier lookup succeeded, all fields listed in unbind are set by the
    // time this one runs.
    view = finder.findRequiredView(source, R.id.work_reposition, "method 'rePosition'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rePosition();
      }
    });
  }

  /**
   * Clears every field that bind assigned, in the same order, so WorkActivity drops its view
   * references; the click listeners stay attached to the views.
   */
  @Override
  public void unbind(T target) {
    target.xialaCon = null;
    target.workMsgLayout = null;
    target.drawer_balance = null;
    target.drawer_month = null;
    target.work_today_money = null;
    target.work_yesterday_money = null;
    target.yesterDayCon = null;
    target.todayCon = null;
    target.drawer_MsgLayout = null;
    target.on_off_map = null;
    target.workXiaLa = null;
    target.mapLayout = null;
    target.workMsgNumber = null;
    target.workMsgText = null;
    target.drawerMsgNumber = null;
    target.drawerMsgText = null;
    target.workRing = null;
    target.btn_create = null;
    target.gpsNumber = null;
    target.nextStep = null;
    target.btn_toCity = null;
    target.currentAddr = null;
    target.yes_today_line = null;
    target.guideLayout = null;
    target.drawerExplain = null;
    target.settingExplain = null;
    target.workExplain = null;
    target.encouragingWord = null;
    target.frameLayout = null;
    target.gpsIcon = null;
    target.noOrderOrIncome = null;
    target.workMap = null;
    target.orderRecyclerView = null;
    target.workStart = null;
    target.myDrawerLayout = null;
    target.driverName = null;
    target.driverCompany = null;
    target.driverImg = null;
    target.carContainer = null;
    target.carNumber = null;
    target.cartype = null;
    target.carName = null;
    target.orderSwipeRefreshLayout = null;
    target.incomeRecyclerView = null;
    target.incomeSwipeRefreshLayout = null;
    target.driverQR = null;
  }
}
