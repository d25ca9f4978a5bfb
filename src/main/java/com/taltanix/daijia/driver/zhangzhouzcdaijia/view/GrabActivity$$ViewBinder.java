/*
 * Finds each view the grab screen uses by its layout id in the given source, casts it into the
 * matching field of the target activity, and attaches debounced click listeners that forward to
 * the activity's robOrder, showMap and back methods. unbind clears the six view fields that bind
 * stored. bind has to run before the activity reads any of those fields.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.taltanix.daijia.driver.zhangzhouzcdaijia.R;

public class GrabActivity$$ViewBinder<T extends GrabActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails instead of returning null when the id is absent, and the quoted
    // description names the field or method in that error.
    view = finder.findRequiredView(source, R.id.dingDan_vp, "field 'vp'");
    target.vp = finder.castView(view, R.id.dingDan_vp, "field 'vp'");
    view = finder.findRequiredView(source, R.id.dingDan_index, "field 'indexTv'");
    target.indexTv = finder.castView(view, R.id.dingDan_index, "field 'indexTv'");
    view = finder.findRequiredView(source, R.id.action_type, "field 'action_type'");
    target.action_type = finder.castView(view, R.id.action_type, "field 'action_type'");
    // The ring view is both stored in a field and used as the grab button, so it gets a listener
    // as well.
    view = finder.findRequiredView(source, R.id.dingDan_ring, "field 'dingDanRing' and method 'robOrder'");
    target.dingDanRing = finder.castView(view, R.id.dingDan_ring, "field 'dingDanRing'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.robOrder();
      }
    });
    view = finder.findRequiredView(source, R.id.dingDan_map, "field 'dingDanMap'");
    target.dingDanMap = finder.castView(view, R.id.dingDan_map, "field 'dingDanMap'");
    view = finder.findRequiredView(source, R.id.dingDan_remaining, "field 'remainderTv'");
    target.remainderTv = finder.castView(view, R.id.dingDan_remaining, "field 'remainderTv'");
    // The map button and close button are only wired to clicks and never stored, which is why
    // unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.dingDan_map_btn, "method 'showMap'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showMap();
      }
    });
    view = finder.findRequiredView(source, R.id.dingDan_close, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the field references are dropped; the click listeners stay attached to the views.
    target.vp = null;
    target.indexTv = null;
    target.action_type = null;
    target.dingDanRing = null;
    target.dingDanMap = null;
    target.remainderTv = null;
  }
}
