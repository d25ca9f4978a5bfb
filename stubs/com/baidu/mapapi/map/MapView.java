// Stand-in for Baidu Map SDK's com.baidu.mapapi.map.MapView: a plain view (one solid colour, no map) that holds the
// BaiduMap stand-in. The map counts as loaded once the view has been laid out; BaiduMap's map-loaded callback
// is then called on the main thread.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final BaiduMap baiduMap = new BaiduMap(this);
    private boolean mapLoaded;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0xE8, 0xE4, 0xD8));
    }

    public BaiduMap getMap() {
        return baiduMap;
    }

    public void showZoomControls(boolean show) {
    }

    /**
     * These lifecycle calls do nothing here, unlike the SDK, which resumes and pauses drawing in
     * them.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    boolean isMapLoaded() {
        return mapLoaded;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!mapLoaded) {
            mapLoaded = true;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    baiduMap.onMapLoaded();
                }
            });
        }
    }
}
