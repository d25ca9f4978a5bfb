// Stand-in for the Baidu push SDK's logger com.baidu.android.common.logging.Log: hands on to android.util.Log.
package com.baidu.android.common.logging;

public final class Log {
    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }
}
