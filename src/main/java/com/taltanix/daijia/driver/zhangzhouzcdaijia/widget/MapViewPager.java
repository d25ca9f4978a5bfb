/*
 * Plain ViewPager subclass with no added behaviour; its single constructor takes the attributes
 * used by layout inflation.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 抢单界面的订单翻页（地图叠在它上面）
 */
public class MapViewPager extends ViewPager {

    public MapViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
