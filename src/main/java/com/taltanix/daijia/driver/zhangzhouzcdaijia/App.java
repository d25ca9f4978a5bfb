/*
 * Holds the running application object in a static field set during onCreate and hands out one
 * private preferences store, shared by every caller, for login state and saved ids.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用入口：保存全局实例和应用的偏好设置
 */
public class App extends Application {

    private static App instance;

    /**
     * Returns null until onCreate has run.
     */
    public static App me() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public SharedPreferences getSharedPreferences() {
        return getSharedPreferences("em", Context.MODE_PRIVATE);
    }
}
