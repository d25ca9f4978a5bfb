/*
 * Looks up the four views MessageActivity needs in the given source and stores each, cast to the
 * field's type, in the activity's fields; unbind clears those same fields so the views are no
 * longer held.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.view;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.taltanix.daijia.driver.zhangzhouzcdaijia.R;

public class MessageActivity$$ViewBinder<T extends com.taltanix.daijia.driver.zhangzhouzcdaijia.view.MessageActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field name when the id is missing, so the layout must
    // contain all four ids.
    view = finder.findRequiredView(source, R.id.message_recyclerView, "field 'messageRecyclerView'");
    target.messageRecyclerView = finder.castView(view, R.id.message_recyclerView, "field 'messageRecyclerView'");
    view = finder.findRequiredView(source, R.id.message_refreshLayout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.message_refreshLayout, "field 'swipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.empty_con, "field 'empty_con'");
    target.empty_con = finder.castView(view, R.id.empty_con, "field 'empty_con'");
    view = finder.findRequiredView(source, R.id.read_all_menu, "field 'readAllMenu'");
    target.readAllMenu = finder.castView(view, R.id.read_all_menu, "field 'readAllMenu'");
  }

  @Override
  public void unbind(T target) {
    // Must clear exactly the fields bind set, so a field added to bind needs a matching line here.
    target.messageRecyclerView = null;
    target.swipeRefreshLayout = null;
    target.empty_con = null;
    target.readAllMenu = null;
  }
}
