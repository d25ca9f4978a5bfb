/*
 * Truncates a millisecond timestamp to the precision that a date pattern keeps.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {

    /**
     * 按 pattern 取整后的时间 (毫秒): 先按 pattern 格式化, 再解析回来
     */
    public static long parseTime(String pattern, long time) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        try {
            // Fields the pattern leaves out are reset when parsing back: with "yyyy-MM-dd", 14:35
            // becomes local midnight of the same day. On a parse failure the input is returned
            // unchanged.
            return format.parse(format.format(new Date(time))).getTime();
        } catch (ParseException e) {
            return time;
        }
    }
}
