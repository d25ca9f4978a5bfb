/*
 * Pager adapter that builds one full-size image view per URL and loads each image through a Volley
 * image loader backed by a bitmap cache. Pages are added to and removed from the pager container
 * directly. The view itself serves as the page key, which is why isViewFromObject compares by
 * identity.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.R;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.cache.BitmapCache;

import java.util.ArrayList;
import java.util.List;

/**
 * 跑腿订单的大图翻页，一页一张图
 */
public class AdvAdapter extends PagerAdapter {
    private Context context;
    private List<String> imgUrls;
    private ImageLoader imageLoader;

    public AdvAdapter(Context context, List<String> imgUrls) {
        this.context = context;
        // A null list becomes empty, so getCount returns 0 instead of failing.
        this.imgUrls = imgUrls == null ? new ArrayList<String>() : imgUrls;
        // Each adapter creates its own request queue.
        imageLoader = new ImageLoader(Volley.newRequestQueue(context), new BitmapCache());
    }

    @Override
    public int getCount() {
        return imgUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The no_img image shows while loading and also when loading fails.
        imageLoader.get(imgUrls.get(position),
                ImageLoader.getImageListener(imageView, R.mipmap.no_img, R.mipmap.no_img));
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
