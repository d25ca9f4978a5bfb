/*
 * Shows toasts either from text or from a server result code, which RetrofitUtils.codeString turns
 * into text. The shorter overloads all end in the three-argument form.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void showMessage(Context context, String msg) {
        // Uses the short toast duration by default.
        showMessage(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showMessage(Context context, String msg, int duration) {
        Toast.makeText(context, msg, duration).show();
    }

    /**
     * 按服务端返回码提示 (见 RetrofitUtils.codeString)
     */
    public static void showMessage(Context context, int code) {
        showMessage(context, RetrofitUtils.codeString(context, code));
    }
}
