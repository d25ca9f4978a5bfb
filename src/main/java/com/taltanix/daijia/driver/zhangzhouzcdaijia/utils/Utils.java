/*
 * Static helpers used across the app: distance and number formatting, request signing and query
 * strings, booking-time parsing, dialing, device and app state checks, waking the screen, and
 * building QR codes and cropped bitmaps. getMapKV hashes its parameters together with APP_SECRET
 * through the private md5. canVoice reads the KEY_CAN_VOICE preference. The three bitmap helpers
 * that crop to the middle share centerSquare. The nested DateFormatUtils formats millisecond
 * timestamps with a pattern.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.PowerManager;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.App;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.AppManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {

    /**
     * 签名用的 appSecret (占位)
     */
    public static final String APP_SECRET = "YOUR_APP_SECRET";

    /**
     * 语音播报开关, 存于偏好设置
     */
    public static final String KEY_CAN_VOICE = "canVoice";

    /**
     * 公里数显示, 保留一位小数
     */
    public static String format(double km) {
        // DecimalFormat rounds to one decimal and always shows it: 3 becomes "3.0" and 12.34
        // becomes "12.3".
        return new DecimalFormat("0.0").format(km);
    }

    /**
     * 两点直线距离, 单位公里 (一位小数)
     */
    public static double getDistance(LatLng start, LatLng end) {
        double meters = DistanceUtil.getDistance(start, end);
        // Rounds to whole hundreds of metres, then converts to km. For 1234 m: 12.34 rounds to 12,
        // giving 1.2. For 1250 m: 12.5 rounds to 13, giving 1.3.
        return Math.round(meters / 100.0) / 10.0;
    }

    /**
     * 拨号
     */
    public static void call(Context context, String phone) {
        // ACTION_DIAL opens the dialer with the number filled in; the user still has to place the
        // call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-Activity context such as a service or the
            // application needs NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 是否开启语音播报, 默认开启
     */
    public static boolean canVoice() {
        // Voice is reported as on when there is no App instance or the key has never been stored.
        return App.me() == null || App.me().getSharedPreferences().getBoolean(KEY_CAN_VOICE, true);
    }

    /**
     * 请求签名: 去掉值为 null 的键, 按键名升序拼成 "k1=v1&k2=v2...",
     * 末尾接 "&appSecret=" + appSecret, 取 UTF-8 字节的 MD5 (32 位大写十六进制)
     */
    public static String getMapKV(Map<String, String> kv) {
        List<String> keys = new ArrayList<>(kv.keySet());
        // Sorting the keys makes the signature independent of the map's iteration order.
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            String value = kv.get(key);
            // A null value drops the whole pair, key included. For {b=2, a=1, c=null} the string
            // is "a=1&b=2&appSecret=…".
            if (value == null) {
                continue;
            }
            // Each kept pair ends with "&", so the appSecret pair follows with no extra separator.
            // An empty map hashes only "appSecret=…".
            sb.append(key).append("=").append(value).append("&");
        }
        sb.append("appSecret=").append(APP_SECRET);
        return md5(sb.toString());
    }

    private static String md5(String str) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff turns a negative byte into 0–255, so -1 prints as "FF". The 16
                // digest bytes give 32 characters.
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // Both checked exceptions are rethrown unchecked, so callers need no try block.
            throw new RuntimeException(e);
        }
    }

    /**
     * k=v&k=v, 按 map 的顺序, 值做 URL 编码
     */
    public static String hashToGetParam(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // The separator is added before every pair except the first, so no "&" trails.
            if (sb.length() > 0) {
                sb.append("&");
            }
            // A null value becomes an empty one, e.g. "key=".
            String value = entry.getValue() == null ? "" : entry.getValue();
            try {
                // Only values are encoded; keys are appended as they are. A space becomes "+", so
                // "a b" gives "a+b".
                value = URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException(e);
            }
            sb.append(entry.getKey()).append("=").append(value);
        }
        return sb.toString();
    }

    /**
     * 补单的预约时间. day 为 "今天"/"明天"/"后天", hour 如 "9点", min 如 "30";
     * hour 为 "现在" 时取当前时间
     */
    public static long getTime(String day, String hour, String min) {
        // When the time is "now" or blank, day and min are ignored and the current instant is
        // returned.
        if (StringUtils.isBlank(hour) || hour.equals("现在") || hour.equals("現在")) {
            return System.currentTimeMillis();
        }
        Calendar calendar = Calendar.getInstance();
        int addDay = 0;
        if (day != null) {
            // Matching by a single character accepts both simplified and traditional forms. Any
            // other day, including "今天" or null, adds no days.
            if (day.contains("明")) {
                addDay = 1;
            } else if (day.contains("后") || day.contains("後")) {
                addDay = 2;
            }
        }
        // The day offset is applied to the current date before the hour and minute are
        // overwritten. "明天", "9点", "30" gives tomorrow at 09:30:00.000.
        calendar.add(Calendar.DAY_OF_MONTH, addDay);
        calendar.set(Calendar.HOUR_OF_DAY, firstNumber(hour));
        calendar.set(Calendar.MINUTE, firstNumber(min));
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    private static int firstNumber(String str) {
        if (str == null) {
            return 0;
        }
        Matcher matcher = Pattern.compile("\\d+").matcher(str);
        // Returns the first run of digits: "9点" gives 9, "30" gives 30, and text with no digits
        // gives 0.
        return matcher.find() ? Integer.parseInt(matcher.group()) : 0;
    }

    /**
     * 栈顶 Activity 的完整类名, 取不到时为 ""
     */
    public static String getCurrentActivityName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            // Reads the top of the first running task. If that yields nothing, the method falls
            // back to AppManager's current activity.
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null) {
                return tasks.get(0).topActivity.getClassName();
            }
        }
        Activity activity = AppManager.getAppManager().currentActivity();
        return activity == null ? "" : activity.getClass().getName();
    }

    /**
     * 应用是否不在前台
     */
    public static boolean isRunningInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // With no process list, the app is treated as being in the background.
        if (processes == null) {
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (context.getPackageName().equals(process.processName)) {
                // Only the process whose name equals the package name is checked. Anything other
                // than IMPORTANCE_FOREGROUND counts as background.
                return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        // No matching process was found, which is also treated as background.
        return true;
    }

    /**
     * 点亮屏幕并解锁
     */
    @SuppressWarnings("deprecation")
    public static void wakeUpAndUnlock(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = pm.newWakeLock(
                PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "daijia:bright");
        // The 10-second timeout releases the wake lock by itself, so no release call follows.
        wakeLock.acquire(10 * 1000L);
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        KeyguardManager.KeyguardLock keyguardLock = km.newKeyguardLock("unLock");
        // Dismisses the keyguard through the deprecated KeyguardLock API, which is why the
        // deprecation warning is suppressed.
        keyguardLock.disableKeyguard();
    }

    /**
     * 设备是否已 root
     */
    public static boolean getRootAuth() {
        // Returns true as soon as any of these su binaries exists; this is a file check only.
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su"};
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // False when there is no active network or it is not connected.
        return info != null && info.isConnected();
    }

    /**
     * 重新打开应用的启动页
     */
    public static void restartApplication(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            // CLEAR_TASK together with NEW_TASK clears the app's existing task before the launch
            // activity starts. When the package has no launch intent, nothing happens.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
    }

    public static byte[] Bitmap2Bytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value has no effect here.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    public static Bitmap Bytes2Bitmap(byte[] bytes) {
        // Returns null for null or empty input without calling the decoder, which itself returns
        // null for undecodable bytes.
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * 生成二维码, 内容为空时返回 null
     */
    public static Bitmap createQRImage(String content, int width, int height) {
        // Blank content or a non-positive size returns null before any encoding.
        if (StringUtils.isBlank(content) || width <= 0 || height <= 0) {
            return null;
        }
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // A one-module quiet zone keeps the code close to the bitmap edges.
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Pixels are row-major: for width 200, point (3, 2) lands at index 2 × 200 + 3
                    // = 403.
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 取中间的正方形, 缩放到 diameter 并裁成圆形
     */
    public static Bitmap getCroppedRoundBitmap(Bitmap bitmap, int diameter) {
        // The centre square is scaled to diameter × diameter first, so the circle covers the whole
        // image.
        Bitmap square = Bitmap.createScaledBitmap(centerSquare(bitmap), diameter, diameter, true);
        Bitmap output = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        // The opaque circle must be drawn before the transfer mode is set. SRC_IN then keeps image
        // pixels only where the circle is, and the area outside stays transparent.
        canvas.drawCircle(diameter / 2f, diameter / 2f, diameter / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(square, 0, 0, paint);
        return output;
    }

    /**
     * 圆角图片
     */
    public static Bitmap GetRoundedCornerBitmap(Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The corner radius is a tenth of the shorter side: a 300×200 image gets 20 px corners.
        float roundPx = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 10f;
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawRoundRect(new RectF(rect), roundPx, roundPx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Drawn with SRC_IN over the rounded rectangle, so the corners outside it stay
        // transparent.
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * 缩略图: 取中间的正方形, 缩放到 200x200
     */
    public static Bitmap zoomBitmap(Bitmap bitmap) {
        // Always 200×200 regardless of the input's shape, via the centred square.
        return Bitmap.createScaledBitmap(centerSquare(bitmap), 200, 200, true);
    }

    private static Bitmap centerSquare(Bitmap bitmap) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // The shorter side sets the square's size, and the offset centres it: for 300×200, size is
        // 200, x is 50 and y is 0.
        int x = (bitmap.getWidth() - size) / 2;
        int y = (bitmap.getHeight() - size) / 2;
        return Bitmap.createBitmap(bitmap, x, y, size, size);
    }

    public static class DateFormatUtils {
        public static String format(long millis, String pattern) {
            // Uses a new formatter per call, in the default time zone and locale.
            return new SimpleDateFormat(pattern).format(new Date(millis));
        }
    }
}
