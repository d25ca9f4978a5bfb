// Stand-in for Baidu Map SDK's com.baidu.mapapi.map.Overlay (the base of what is drawn on a BaiduMap).
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class Overlay {
    Bundle extraInfo;

    public Bundle getExtraInfo() {
        return extraInfo;
    }
}
