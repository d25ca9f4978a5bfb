/*
 * Connects the PTFlowActivity layout to the activity's fields and click handlers under
 * ButterKnife's ViewBinder contract. bind finds each view by its R.id with findRequiredView, casts
 * it with castView and stores it in the matching field. For ids that take clicks, bind also
 * attaches a DebouncingOnClickListener that forwards the click to one of the activity's handler
 * methods. unbind sets the same fields back to null. bind has to run after the activity's content
 * view is set, because every lookup is required and has nothing to fall back on.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.view;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.baidu.mapapi.map.MapView;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.R;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.widget.SlideView;

/**
 * T can be PTFlowActivity or any subclass of it, since the binder only touches fields and methods
 * that PTFlowActivity declares.
 */
public class PTFlowActivity$$ViewBinder<T extends PTFlowActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local view is reused for every lookup. Each found view is cast and stored, and gets its
    // listener if it has one, before the next lookup overwrites the variable.
    View view;
    // findRequiredView fails when the id is not present in source. The quoted description names
    // the field or method that needed the view, so that failure can say which binding broke.
    view = finder.findRequiredView(source, R.id.begin_menu, "field 'menu'");
    target.menu = (ImageView) finder.castView(view, R.id.begin_menu, "field 'menu'");
    view = finder.findRequiredView(source, R.id.slider, "field 'slideView'");
    target.slideView = (SlideView) finder.castView(view, R.id.slider, "field 'slideView'");
    view = finder.findRequiredView(source, R.id.begin_title, "field 'title'");
    target.title = (TextView) finder.castView(view, R.id.begin_title, "field 'title'");
    // to_appointment is both stored in beginGO and given a click handler, so its description names
    // the field and the method together.
    view = finder.findRequiredView(source, R.id.to_appointment, "field 'beginGO' and method 'toAppoint'");
    target.beginGO = (Button) finder.castView(view, R.id.to_appointment, "field 'beginGO'");
    // The debouncing listener guards against rapid repeated taps, so one burst of taps does not
    // run toAppoint several times and write the order state more than once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toAppoint();
      }
    });
    view = finder.findRequiredView(source, R.id.settle_layout, "field 'settleLayout'");
    target.settleLayout = (RelativeLayout) finder.castView(view, R.id.settle_layout, "field 'settleLayout'");
    view = finder.findRequiredView(source, R.id.go_layout, "field 'meterLayout'");
    target.meterLayout = (RelativeLayout) finder.castView(view, R.id.go_layout, "field 'meterLayout'");
    view = finder.findRequiredView(source, R.id.begin_submenu, "field 'subMenu'");
    target.subMenu = (FrameLayout) finder.castView(view, R.id.begin_submenu, "field 'subMenu'");
    view = finder.findRequiredView(source, R.id.appoint_time, "field 'appoint_time'");
    target.appoint_time = (TextView) finder.castView(view, R.id.appoint_time, "field 'appoint_time'");
    view = finder.findRequiredView(source, R.id.from_place, "field 'from_place'");
    target.from_place = (TextView) finder.castView(view, R.id.from_place, "field 'from_place'");
    view = finder.findRequiredView(source, R.id.to_place, "field 'to_place'");
    target.to_place = (TextView) finder.castView(view, R.id.to_place, "field 'to_place'");
    view = finder.findRequiredView(source, R.id.begin_type, "field 'begin_type'");
    target.begin_type = (TextView) finder.castView(view, R.id.begin_type, "field 'begin_type'");
    view = finder.findRequiredView(source, R.id.call_client, "field 'call_client'");
    target.call_client = (ImageView) finder.castView(view, R.id.call_client, "field 'call_client'");
    view = finder.findRequiredView(source, R.id.wait_time, "field 'wait_time'");
    target.wait_time = (TextView) finder.castView(view, R.id.wait_time, "field 'wait_time'");
    view = finder.findRequiredView(source, R.id.wait_money, "field 'wait_money'");
    target.wait_money = (TextView) finder.castView(view, R.id.wait_money, "field 'wait_money'");
    // waitOrSettle reads this same button's label to decide between starting the trip and
    // settling, so the field and the handler must point at one view.
    view = finder.findRequiredView(source, R.id.wait_layout_btn, "field 'wait_layout_btn' and method 'waitOrSettle'");
    target.wait_layout_btn = (Button) finder.castView(view, R.id.wait_layout_btn, "field 'wait_layout_btn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.waitOrSettle();
      }
    });
    // The arrow icon is kept in xiaLaImv so beginXiaLa can rotate it, and the same view also
    // receives the tap that toggles the sub menu.
    view = finder.findRequiredView(source, R.id.begin_xiala, "field 'xiaLaImv' and method 'beginXiaLa'");
    target.xiaLaImv = (ImageView) finder.castView(view, R.id.begin_xiala, "field 'xiaLaImv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.beginXiaLa();
      }
    });
    view = finder.findRequiredView(source, R.id.go_run_time, "field 'go_run_time'");
    target.go_run_time = (TextView) finder.castView(view, R.id.go_run_time, "field 'go_run_time'");
    view = finder.findRequiredView(source, R.id.go_wait_time, "field 'go_wait_time'");
    target.go_wait_time = (TextView) finder.castView(view, R.id.go_wait_time, "field 'go_wait_time'");
    view = finder.findRequiredView(source, R.id.go_service_money, "field 'go_service_money'");
    target.go_service_money = (TextView) finder.castView(view, R.id.go_service_money, "field 'go_service_money'");
    view = finder.findRequiredView(source, R.id.go_run_mileage, "field 'go_run_mileage'");
    target.go_run_mileage = (TextView) finder.castView(view, R.id.go_run_mileage, "field 'go_run_mileage'");
    view = finder.findRequiredView(source, R.id.jiedan_layout, "field 'jiedanLayout'");
    target.jiedanLayout = (LinearLayout) finder.castView(view, R.id.jiedan_layout, "field 'jiedanLayout'");
    view = finder.findRequiredView(source, R.id.b_location, "field 'endIcon'");
    target.endIcon = (ImageView) finder.castView(view, R.id.b_location, "field 'endIcon'");
    view = finder.findRequiredView(source, R.id.hide_container, "field 'hideContainer'");
    target.hideContainer = (LinearLayout) finder.castView(view, R.id.hide_container, "field 'hideContainer'");
    view = finder.findRequiredView(source, R.id.order_remark, "field 'order_remark'");
    target.order_remark = (TextView) finder.castView(view, R.id.order_remark, "field 'order_remark'");
    view = finder.findRequiredView(source, R.id.detail_img_1, "field 'detail_img_1'");
    target.detail_img_1 = (ImageView) finder.castView(view, R.id.detail_img_1, "field 'detail_img_1'");
    view = finder.findRequiredView(source, R.id.detail_img_2, "field 'detail_img_2'");
    target.detail_img_2 = (ImageView) finder.castView(view, R.id.detail_img_2, "field 'detail_img_2'");
    view = finder.findRequiredView(source, R.id.detail_img_3, "field 'detail_img_3'");
    target.detail_img_3 = (ImageView) finder.castView(view, R.id.detail_img_3, "field 'detail_img_3'");
    view = finder.findRequiredView(source, R.id.detail_img_4, "field 'detail_img_4'");
    target.detail_img_4 = (ImageView) finder.castView(view, R.id.detail_img_4, "field 'detail_img_4'");
    view = finder.findRequiredView(source, R.id.detail_img_5, "field 'detail_img_5'");
    target.detail_img_5 = (ImageView) finder.castView(view, R.id.detail_img_5, "field 'detail_img_5'");
    view = finder.findRequiredView(source, R.id.big_imgs_container, "field 'big_imgs_container'");
    target.big_imgs_container = (LinearLayout) finder.castView(view, R.id.big_imgs_container, "field 'big_imgs_container'");
    // The Baidu MapView is bound last among the fields. PTFlowActivity takes its BaiduMap from
    // this view in initBaiduMap, which runs only after bind has returned.
    view = finder.findRequiredView(source, R.id.begin_map, "field 'map'");
    target.map = (MapView) finder.castView(view, R.id.begin_map, "field 'map'");
    // From here on the ids are bound only for clicks. No field keeps these views, so unbind has
    // nothing to clear for them.
    view = finder.findRequiredView(source, R.id.navigation, "method 'navigation'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.navigation();
      }
    });
    view = finder.findRequiredView(source, R.id.jiedan_btn, "method 'jiedan'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.jiedan();
      }
    });
    view = finder.findRequiredView(source, R.id.refuse_btn, "method 'refuse'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.refuse();
      }
    });
    // go_settle forwards to arrive, which asks for confirmation before the order moves to
    // settlement.
    view = finder.findRequiredView(source, R.id.go_settle, "method 'arrive'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.arrive();
      }
    });
    // go_wait starts a midway wait during the trip. The handler persists the new state and starts
    // the wait timer.
    view = finder.findRequiredView(source, R.id.go_wait, "method 'go_wait'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.go_wait();
      }
    });
    // modify forwards to changeEnd, which opens a location picker and waits for its result under
    // END_CODE.
    view = finder.findRequiredView(source, R.id.modify, "method 'changeEnd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeEnd();
      }
    });
  }

  /**
   * Clears every field that bind assigned, in the same order, so the activity stops holding
   * references to the views. The click listeners set in bind stay attached to the views
   * themselves.
   */
  @Override
  public void unbind(T target) {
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
    target.jiedanLayout = null;
    target.endIcon = null;
    target.hideContainer = null;
    target.order_remark = null;
    target.detail_img_1 = null;
    target.detail_img_2 = null;
    target.detail_img_3 = null;
    target.detail_img_4 = null;
    target.detail_img_5 = null;
    target.big_imgs_container = null;
    target.map = null;
  }
}
