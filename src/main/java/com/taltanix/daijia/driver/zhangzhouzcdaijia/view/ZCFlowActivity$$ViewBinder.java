/*
 * Wires the private-car order flow screen to its layout. It looks up each view by id in the
 * source, casts it into the matching field of ZCFlowActivity, and puts click listeners on the
 * buttons that call the activity's handler methods. unbind later clears those fields again.
 * ZCFlowActivity.onCreate calls ButterKnife.bind right after setContentView, so every field is set
 * before onInitView reads any of them.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.taltanix.daijia.driver.zhangzhouzcdaijia.R;

// Generated code from Butter Knife. Do not modify!
public class ZCFlowActivity$$ViewBinder<T extends ZCFlowActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each step reuses the single `view` variable, so every listener goes on the view found just
   * before it. The quoted description goes into Butter Knife's error message when a required id is
   * absent from the inflated layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.begin_menu, "field 'menu'");
    target.menu = finder.castView(view, R.id.begin_menu, "field 'menu'");
    view = finder.findRequiredView(source, R.id.slider, "field 'slideView'");
    target.slideView = finder.castView(view, R.id.slider, "field 'slideView'");
    view = finder.findRequiredView(source, R.id.begin_title, "field 'title'");
    target.title = finder.castView(view, R.id.begin_title, "field 'title'");
    // to_appointment is bound both as the beginGO field and as the toAppoint click target. The
    // activity shows and hides it as a field, and taps reach toAppoint through this listener.
    view = finder.findRequiredView(source, R.id.to_appointment, "field 'beginGO' and method 'toAppoint'");
    target.beginGO = finder.castView(view, R.id.to_appointment, "field 'beginGO'");
    // DebouncingOnClickListener drops taps that come in quick succession, so a double tap starts
    // toAppoint, and its status write, once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.toAppoint();
      }
    });
    view = finder.findRequiredView(source, R.id.settle_layout, "field 'settleLayout'");
    target.settleLayout = finder.castView(view, R.id.settle_layout, "field 'settleLayout'");
    view = finder.findRequiredView(source, R.id.go_layout, "field 'meterLayout'");
    target.meterLayout = finder.castView(view, R.id.go_layout, "field 'meterLayout'");
    view = finder.findRequiredView(source, R.id.begin_submenu, "field 'subMenu'");
    target.subMenu = finder.castView(view, R.id.begin_submenu, "field 'subMenu'");
    view = finder.findRequiredView(source, R.id.appoint_time, "field 'appoint_time'");
    target.appoint_time = finder.castView(view, R.id.appoint_time, "field 'appoint_time'");
    view = finder.findRequiredView(source, R.id.from_place, "field 'from_place'");
    target.from_place = finder.castView(view, R.id.from_place, "field 'from_place'");
    view = finder.findRequiredView(source, R.id.to_place, "field 'to_place'");
    target.to_place = finder.castView(view, R.id.to_place, "field 'to_place'");
    view = finder.findRequiredView(source, R.id.begin_type, "field 'begin_type'");
    target.begin_type = finder.castView(view, R.id.begin_type, "field 'begin_type'");
    view = finder.findRequiredView(source, R.id.call_client, "field 'call_client'");
    target.call_client = finder.castView(view, R.id.call_client, "field 'call_client'");
    view = finder.findRequiredView(source, R.id.wait_time, "field 'wait_time'");
    target.wait_time = finder.castView(view, R.id.wait_time, "field 'wait_time'");
    view = finder.findRequiredView(source, R.id.wait_money, "field 'wait_money'");
    target.wait_money = finder.castView(view, R.id.wait_money, "field 'wait_money'");
    // waitOrSettle decides what to do from this button's current label, which the activity
    // switches between modes.
    view = finder.findRequiredView(source, R.id.wait_layout_btn, "field 'wait_layout_btn' and method 'waitOrSettle'");
    target.wait_layout_btn = finder.castView(view, R.id.wait_layout_btn, "field 'wait_layout_btn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.waitOrSettle();
      }
    });
    // begin_xiala toggles the collapsible sub menu through beginXiaLa, which also rotates this
    // same image.
    view = finder.findRequiredView(source, R.id.begin_xiala, "field 'xiaLaImv' and method 'beginXiaLa'");
    target.xiaLaImv = finder.castView(view, R.id.begin_xiala, "field 'xiaLaImv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.beginXiaLa();
      }
    });
    view = finder.findRequiredView(source, R.id.go_run_time, "field 'go_run_time'");
    target.go_run_time = finder.castView(view, R.id.go_run_time, "field 'go_run_time'");
    view = finder.findRequiredView(source, R.id.go_wait_time, "field 'go_wait_time'");
    target.go_wait_time = finder.castView(view, R.id.go_wait_time, "field 'go_wait_time'");
    view = finder.findRequiredView(source, R.id.go_service_money, "field 'go_service_money'");
    target.go_service_money = finder.castView(view, R.id.go_service_money, "field 'go_service_money'");
    view = finder.findRequiredView(source, R.id.go_run_mileage, "field 'go_run_mileage'");
    target.go_run_mileage = finder.castView(view, R.id.go_run_mileage, "field 'go_run_mileage'");
    view = finder.findRequiredView(source, R.id.order_remark, "field 'order_remark'");
    target.order_remark = finder.castView(view, R.id.order_remark, "field 'order_remark'");
    view = finder.findRequiredView(source, R.id.order_company, "field 'order_company'");
    target.order_company = finder.castView(view, R.id.order_company, "field 'order_company'");
    view = finder.findRequiredView(source, R.id.order_name, "field 'orderName'");
    target.orderName = finder.castView(view, R.id.order_name, "field 'orderName'");
    view = finder.findRequiredView(source, R.id.order_number, "field 'order_number'");
    target.order_number = finder.castView(view, R.id.order_number, "field 'order_number'");
    view = finder.findRequiredView(source, R.id.jiedan_layout, "field 'jiedanLayout'");
    target.jiedanLayout = finder.castView(view, R.id.jiedan_layout, "field 'jiedanLayout'");
    view = finder.findRequiredView(source, R.id.b_location, "field 'endIcon'");
    target.endIcon = finder.castView(view, R.id.b_location, "field 'endIcon'");
    view = finder.findRequiredView(source, R.id.begin_map, "field 'map'");
    target.map = finder.castView(view, R.id.begin_map, "field 'map'");
    // Ids from here to the end of bind are bound only to methods and get no field, so unbind has
    // nothing of theirs to clear.
    view = finder.findRequiredView(source, R.id.navigation, "method 'navigation'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.navigation();
      }
    });
    view = finder.findRequiredView(source, R.id.jiedan_btn, "method 'jiedan'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.jiedan();
      }
    });
    view = finder.findRequiredView(source, R.id.refuse_btn, "method 'refuse'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.refuse();
      }
    });
    // go_settle leads to arrive, which asks for confirmation before settling. The settle label on
    // wait_layout_btn settles without asking.
    view = finder.findRequiredView(source, R.id.go_settle, "method 'arrive'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.arrive();
      }
    });
    view = finder.findRequiredView(source, R.id.go_wait, "method 'go_wait'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.go_wait();
      }
    });
    view = finder.findRequiredView(source, R.id.modify, "method 'changeEnd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.changeEnd();
      }
    });
  }

  /**
   * Only the field references are nulled. The click listeners set in bind stay attached to the
   * views themselves.
   */
  @Override public void unbind(T target) {
    target.menu = null;
    target.slideView = null;
    target.title = null;
    target.beginGO = null;
    target.settleLayout = null;
    target.meterLayout = null;
    target.subMenu = null;
    target.appoint_time = null;
    target.from_place = null;
    target.to_place = null;
    target.begin_type = null;
    target.call_client = null;
    target.wait_time = null;
    target.wait_money = null;
    target.wait_layout_btn = null;
    target.xiaLaImv = null;
    target.go_run_time = null;
    target.go_wait_time = null;
    target.go_service_money = null;
    target.go_run_mileage = null;
    target.order_remark = null;
    target.order_company = null;
    target.orderName = null;
    target.order_number = null;
    target.jiedanLayout = null;
    target.endIcon = null;
    target.map = null;
  }
}
