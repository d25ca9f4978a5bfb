/*
 * Launch screen with no layout: it reads the saved login flag and forwards to the work page or the
 * login page.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.taltanix.daijia.driver.zhangzhouzcdaijia.view.LoginActivity;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.view.WorkActivity;

/**
 * 启动页: 已登录的司机进入工作页面, 否则进入登录页面
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean isLogin = App.me().getSharedPreferences().getBoolean("isLogin", false);
        if (isLogin) {
            startActivity(new Intent(this, WorkActivity.class));
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }
        // Finishing right away keeps this blank screen off the back stack.
        finish();
    }
}
