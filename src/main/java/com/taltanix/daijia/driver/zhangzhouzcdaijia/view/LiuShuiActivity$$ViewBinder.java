/*
 * Fills the view fields of a LiuShuiActivity from its inflated layout and clears them again later.
 * bind handles each of the 15 fields the same way. It looks the id up with findRequiredView, so a
 * missing view stops binding with an error naming the field. It then casts the view to the field's
 * declared type with castView. unbind sets the same 15 fields back to null. ButterKnife.bind(this)
 * in the activity's onCreate is what runs bind, so the layout must already be set by then.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.view;

import android.view.View;

import butterknife.ButterKnife;

import com.taltanix.daijia.driver.zhangzhouzcdaijia.R;

/**
 * Typed on T so the binder also serves subclasses of LiuShuiActivity, since their inherited fields
 * carry the same bindings.
 */
public class LiuShuiActivity$$ViewBinder<T extends LiuShuiActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Reuses one local view for each lookup. The quoted text only labels the field in the error
   * raised when an id is absent from the layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.liushui_recyclerView, "field 'liushuiRecyclerView'");
    target.liushuiRecyclerView = finder.castView(view, R.id.liushui_recyclerView, "field 'liushuiRecyclerView'");
    view = finder.findRequiredView(source, R.id.liushui_refreshLayout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.liushui_refreshLayout, "field 'swipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.liushui_window, "field 'imgPopup'");
    target.imgPopup = finder.castView(view, R.id.liushui_window, "field 'imgPopup'");
    view = finder.findRequiredView(source, R.id.business_radioGroup, "field 'radioGroup'");
    target.radioGroup = finder.castView(view, R.id.business_radioGroup, "field 'radioGroup'");
    view = finder.findRequiredView(source, R.id.business_zhuanche, "field 'zhuanche'");
    target.zhuanche = finder.castView(view, R.id.business_zhuanche, "field 'zhuanche'");
    view = finder.findRequiredView(source, R.id.business_paotui, "field 'paotui'");
    target.paotui = finder.castView(view, R.id.business_paotui, "field 'paotui'");
    view = finder.findRequiredView(source, R.id.business_huoyun, "field 'huoyun'");
    target.huoyun = finder.castView(view, R.id.business_huoyun, "field 'huoyun'");
    view = finder.findRequiredView(source, R.id.business_daijia, "field 'daijia'");
    target.daijia = finder.castView(view, R.id.business_daijia, "field 'daijia'");
    // The five Space views are bound like the buttons so the activity can hide the gap next to
    // each business button it hides.
    view = finder.findRequiredView(source, R.id.space_0, "field 'space_0'");
    target.space_0 = finder.castView(view, R.id.space_0, "field 'space_0'");
    view = finder.findRequiredView(source, R.id.space_1, "field 'space_1'");
    target.space_1 = finder.castView(view, R.id.space_1, "field 'space_1'");
    view = finder.findRequiredView(source, R.id.space_2, "field 'space_2'");
    target.space_2 = finder.castView(view, R.id.space_2, "field 'space_2'");
    view = finder.findRequiredView(source, R.id.space_3, "field 'space_3'");
    target.space_3 = finder.castView(view, R.id.space_3, "field 'space_3'");
    view = finder.findRequiredView(source, R.id.space_4, "field 'space_4'");
    target.space_4 = finder.castView(view, R.id.space_4, "field 'space_4'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.empty_con, "field 'empty_con'");
    target.empty_con = finder.castView(view, R.id.empty_con, "field 'empty_con'");
  }

  /**
   * Drops every reference that bind set, so the target stops holding its views. Any field added to
   * bind needs a matching line here.
   */
  @Override public void unbind(T target) {
    target.liushuiRecyclerView = null;
    target.swipeRefreshLayout = null;
    target.imgPopup = null;
    target.radioGroup = null;
    target.zhuanche = null;
    target.paotui = null;
    target.huoyun = null;
    target.daijia = null;
    target.space_0 = null;
    target.space_1 = null;
    target.space_2 = null;
    target.space_3 = null;
    target.space_4 = null;
    target.title = null;
    target.empty_con = null;
  }
}
