/*
 * Null-tolerant text checks, plus a string-resource lookup through a Context.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.utils;

import android.content.Context;

public class StringUtils {

    /**
     * null、空串或只有空白时为 true
     */
    public static boolean isBlank(String str) {
        // trim strips surrounding whitespace, so "  " counts as blank, the same as null and "".
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    public static String getString(Context context, int resId) {
        return context.getResources().getString(resId);
    }
}
