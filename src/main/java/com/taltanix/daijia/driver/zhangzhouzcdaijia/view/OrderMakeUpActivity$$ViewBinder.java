/*
 * Connects the views of the order screen's layout to the fields of an OrderMakeUpActivity and
 * routes their events to its handler methods. bind finds each required view by id through the
 * Finder, casts it to the field's type and stores it. It then adds checked-change listeners to the
 * four business radio buttons and debouncing click listeners to five clickable views, each calling
 * one handler on the target. unbind sets all 23 fields that bind filled back to null. bind must
 * run after the layout is in place, because every lookup is required.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Space;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.taltanix.daijia.driver.zhangzhouzcdaijia.R;

/**
 * Generic over T so that subclasses of OrderMakeUpActivity can reuse the same bindings; every
 * field and handler it touches must be visible to this package.
 */
public class OrderMakeUpActivity$$ViewBinder<T extends OrderMakeUpActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The Finder decides where views come from, with source as the root. The quoted description
   * strings are only used in the error that findRequiredView or castView raises for a missing id
   * or a wrong view type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. Each listener is attached right after its own lookup,
    // before the variable is reassigned.
    View view;
    // Fields are bound in the order listed. The lookups don't depend on each other, so the order
    // can change without effect.
    view = finder.findRequiredView(source, R.id.subclass_layout, "field 'subclass_layout'");
    target.subclass_layout = finder.castView(view, R.id.subclass_layout, "field 'subclass_layout'");
    view = finder.findRequiredView(source, R.id.order_RecyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.order_RecyclerView, "field 'recyclerView'");
    // The description names both a field and a method because this radio button is stored and also
    // drives zhuanChe.
    view = finder.findRequiredView(source, R.id.business_zhuanche, "field 'zhuancheBtn' and method 'zhuanChe'");
    target.zhuancheBtn = finder.castView(view, R.id.business_zhuanche, "field 'zhuancheBtn'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton p0, boolean p1) {
          // Fires on both check and uncheck and passes only the new state. The handler itself
          // ignores the uncheck.
          target.zhuanChe(p1);
        }
      });
    view = finder.findRequiredView(source, R.id.business_daijia, "field 'daijiaBtn' and method 'daiJia'");
    target.daijiaBtn = finder.castView(view, R.id.business_daijia, "field 'daijiaBtn'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton p0, boolean p1) {
          target.daiJia(p1);
        }
      });
    view = finder.findRequiredView(source, R.id.business_paotui, "field 'paotuiBtn' and method 'paoTui'");
    target.paotuiBtn = finder.castView(view, R.id.business_paotui, "field 'paotuiBtn'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton p0, boolean p1) {
          target.paoTui(p1);
        }
      });
    view = finder.findRequiredView(source, R.id.business_huoyun, "field 'huoyunBtn' and method 'huoYun'");
    target.huoyunBtn = finder.castView(view, R.id.business_huoyun, "field 'huoyunBtn'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton p0, boolean p1) {
          target.huoYun(p1);
        }
      });
    // The order time button is stored for its label and also opens the time picker on click.
    view = finder.findRequiredView(source, R.id.order_time, "field 'orderTimeBtn' and method 'showTimePickerDialog'");
    target.orderTimeBtn = finder.castView(view, R.id.order_time, "field 'orderTimeBtn'");
    // DebouncingOnClickListener drops rapid repeat taps, so a double tap opens the picker only
    // once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.showTimePickerDialog();
        }
      });
    view = finder.findRequiredView(source, R.id.order_location, "field 'startLoc' and method 'startPlace'");
    target.startLoc = finder.castView(view, R.id.order_location, "field 'startLoc'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.startPlace();
        }
      });
    // The five Space views are bound only so the activity can hide the gap next to a hidden
    // business button.
    view = finder.findRequiredView(source, R.id.space_1, "field 'space1'");
    target.space1 = finder.castView(view, R.id.space_1, "field 'space1'");
    view = finder.findRequiredView(source, R.id.space_0, "field 'space0'");
    target.space0 = finder.castView(view, R.id.space_0, "field 'space0'");
    view = finder.findRequiredView(source, R.id.space_2, "field 'space2'");
    target.space2 = finder.castView(view, R.id.space_2, "field 'space2'");
    view = finder.findRequiredView(source, R.id.space_3, "field 'space3'");
    target.space3 = finder.castView(view, R.id.space_3, "field 'space3'");
    view = finder.findRequiredView(source, R.id.space_4, "field 'space4'");
    target.space4 = finder.castView(view, R.id.space_4, "field 'space4'");
    // The end point button is both stored and clickable; it opens the end place picker.
    view = finder.findRequiredView(source, R.id.pt_end, "field 'endLoc' and method 'endPlace'");
    target.endLoc = finder.castView(view, R.id.pt_end, "field 'endLoc'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.endPlace();
        }
      });
    view = finder.findRequiredView(source, R.id.mileage_txt, "field 'mileageTxt'");
    target.mileageTxt = finder.castView(view, R.id.mileage_txt, "field 'mileageTxt'");
    view = finder.findRequiredView(source, R.id.es_money_con, "field 'es_money_con'");
    target.es_money_con = finder.castView(view, R.id.es_money_con, "field 'es_money_con'");
    view = finder.findRequiredView(source, R.id.es_money_txt, "field 'es_money_txt'");
    target.es_money_txt = finder.castView(view, R.id.es_money_txt, "field 'es_money_txt'");
    view = finder.findRequiredView(source, R.id.loading_cash_container, "field 'loading_cash_container'");
    target.loading_cash_container = finder.castView(view, R.id.loading_cash_container, "field 'loading_cash_container'");
    view = finder.findRequiredView(source, R.id.loading_cash, "field 'loading_cash'");
    target.loading_cash = finder.castView(view, R.id.loading_cash, "field 'loading_cash'");
    view = finder.findRequiredView(source, R.id.root_view, "field 'rootView'");
    target.rootView = finder.castView(view, R.id.root_view, "field 'rootView'");
    // The content button shows the entered text as its label and opens the input dialog on click.
    view = finder.findRequiredView(source, R.id.order_content, "field 'orderContent' and method 'content'");
    target.orderContent = finder.castView(view, R.id.order_content, "field 'orderContent'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.content();
        }
      });
    view = finder.findRequiredView(source, R.id.order_phone, "field 'orderPhone'");
    target.orderPhone = finder.castView(view, R.id.order_phone, "field 'orderPhone'");
    view = finder.findRequiredView(source, R.id.order_contact, "field 'orderContact'");
    target.orderContact = finder.castView(view, R.id.order_contact, "field 'orderContact'");
    // order_create has no field, only handlers, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.order_create, "method 'create' and method 'createOrder'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          // Both handlers are bound to the same id, so one listener calls create first and then
          // createOrder.
          target.create();
          target.createOrder();
        }
      });
  }

  /**
   * Only the field references are cleared. The listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.subclass_layout = null;
    target.recyclerView = null;
    target.zhuancheBtn = null;
    target.daijiaBtn = null;
    target.paotuiBtn = null;
    target.huoyunBtn = null;
    target.orderTimeBtn = null;
    target.startLoc = null;
    target.space1 = null;
    target.space0 = null;
    target.space2 = null;
    target.space3 = null;
    target.space4 = null;
    target.endLoc = null;
    target.mileageTxt = null;
    target.es_money_con = null;
    target.es_money_txt = null;
    target.loading_cash_container = null;
    target.loading_cash = null;
    target.rootView = null;
    target.orderContent = null;
    target.orderPhone = null;
    target.orderContact = null;
  }
}
