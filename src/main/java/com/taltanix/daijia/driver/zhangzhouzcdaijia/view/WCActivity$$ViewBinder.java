/*
 * Fills WCActivity's map view, swipe-refresh layout and result list from the layout, each through
 * findRequiredView followed by a cast to the field's type. unbind sets those three fields back to
 * null.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.view;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.baidu.mapapi.map.MapView;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.R;

public class WCActivity$$ViewBinder<T extends WCActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.map_wc, "field 'map_wc'");
        target.map_wc = finder.castView(view, R.id.map_wc, "field 'map_wc'");
        view = finder.findRequiredView(source, R.id.place_refreshLayout, "field 'placeRefresh'");
        target.placeRefresh = finder.castView(view, R.id.place_refreshLayout, "field 'placeRefresh'");
        view = finder.findRequiredView(source, R.id.place_recyclerView, "field 'recyclerView'");
        target.recyclerView = finder.castView(view, R.id.place_recyclerView, "field 'recyclerView'");

    }

    @Override
    public void unbind(T target) {
        // These are the same three fields that bind assigned.
        target.map_wc = null;
        target.placeRefresh = null;
        target.recyclerView = null;
    }
}
