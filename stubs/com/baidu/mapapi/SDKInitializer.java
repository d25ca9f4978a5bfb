// Stand-in for Baidu Map SDK's com.baidu.mapapi.SDKInitializer: keeps the application context that the
// other stand-ins (GeoCoder) use.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context context;

    public static void initialize(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    /** The context given to initialize. */
    public static Context getContext() {
        return context;
    }
}
