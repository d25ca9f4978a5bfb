/*
 * Binds ten clickable views in the MoreActivity layout, each to one handler method of the
 * activity. Every listener is a DebouncingOnClickListener, which ignores rapid repeat clicks, and
 * findRequiredView fails with the quoted method name if an id is missing from the layout. No view
 * is stored in a field, so unbind has nothing to clear.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.taltanix.daijia.driver.zhangzhouzcdaijia.R;

public class MoreActivity$$ViewBinder<T extends com.taltanix.daijia.driver.zhangzhouzcdaijia.view.MoreActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.more_operation, "method 'startLiuShui'");
    // The listener holds target and calls its method on each accepted click; p0 is not used.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startLiuShui();
      }
    });
    view = finder.findRequiredView(source, R.id.more_message, "method 'startMessage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startMessage();
      }
    });
    view = finder.findRequiredView(source, R.id.more_toilet, "method 'toWc'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toWc();
      }
    });
    view = finder.findRequiredView(source, R.id.more_flow, "method 'djXian'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.djXian();
      }
    });
    view = finder.findRequiredView(source, R.id.more_setting, "method 'set'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.set();
      }
    });
    view = finder.findRequiredView(source, R.id.more_help, "method 'help'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.help();
      }
    });
    view = finder.findRequiredView(source, R.id.more_fees, "method 'toFees'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toFees();
      }
    });
    // The contact item dials a phone number through the activity rather than opening a screen.
    view = finder.findRequiredView(source, R.id.more_contact, "method 'callHoutai'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.callHoutai();
      }
    });
    view = finder.findRequiredView(source, R.id.more_weather, "method 'weather'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.weather();
      }
    });
    view = finder.findRequiredView(source, R.id.more_gonggao, "method 'gongGao'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gongGao();
      }
    });
  }

  /**
   * Left empty because bind stores no references on the target.
   */
  @Override
  public void unbind(T target) {
  }
}
