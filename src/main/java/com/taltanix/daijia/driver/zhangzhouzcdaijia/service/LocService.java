/*
 * Foreground service that takes periodic location fixes through Baidu's LocationClient, passes
 * each fix through the filter function of the bundled location.lua script, and records accepted
 * fixes against the driver's running orders. onStartCommand picks the fix interval from order and
 * driver state, restarts location, starts a timer that refreshes the login token and arms a
 * one-shot wake alarm; ACTION_STOP_LOCATION stops fixes and, if asked, the service. A connectivity
 * receiver swaps the foreground notification icon, posts or broadcasts network-loss notices, and
 * on reconnection asks UploadService to upload driver status. The shared DriverApp instance holds
 * the last accepted location and the driver data these methods read.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.App;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.DriverApp;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.MainActivity;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.R;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.DriverInfo;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.DynamicOrder;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.LocationInfo;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.LuaPos;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.http.ApiService;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.http.NormalBody;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.EMCoordinateConvert;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.FileUtil;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.IoUtils;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.RetrofitUtils;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.TimeUtil;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.Utils;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.view.WorkActivity;
import com.igexin.sdk.PushManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.keplerproject.luajava.LuaObject;
import org.keplerproject.luajava.LuaState;
import org.keplerproject.luajava.LuaStateFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LocService extends Service implements BDLocationListener {
    /**
     * Static so the static insertLocationToDB can reach it; it is set only by the constructor, so
     * that method needs a LocService instance to have been built first.
     */
    private static DriverApp mApp;
    private DriverInfo driver;
    /**
     * Android vibration pattern for the network-loss notice: wait 0 ms, vibrate 100, pause 200,
     * vibrate 300.
     */
    private long[] vibratePattern = {0, 100, 200, 300};
    public static final String ACTION_ON_GET_LOCATION = "com.taltanix.daijia.driver.zhangzhouzcdaijia.location.ON_GET_LOCATION";
    public static final String ACTION_START_LOCATION = "com.taltanix.daijia.driver.zhangzhouzcdaijia.location.ACTION_START_LOCATION";
    public static final String ACTION_STOP_LOCATION = "com.taltanix.daijia.driver.zhangzhouzcdaijia.location.ACTION_STOP_LOCATION";
    public static final String ACTION_ON_DIS_CHANGE = "com.taltanix.daijia.driver.zhangzhouzcdaijia.location.ON_PT_DIS_CHANGE";
    public static final String ACTION_TOKEN_OUT_DATE = "com.taltanix.daijia.driver.zhangzhouzcdaijia.location.TOKEN_OUT_DATE";
    /**
     * Foreground notification ID, used by showNotify and by GrayInnerService.
     */
    public static final int Notification_ID = 6710886;
    /**
     * 定位服务
     */
    private LocationClient mLocClient;
    private LocationClientOption option;
    /**
     * Collects each network-loss notification posted by newShowNotify; created in onCreate.
     */
    List<Notification> notifications = null;
    /**
     * Set when connectivity is lost and cleared once the reconnect broadcast with flag 1 has been
     * sent.
     */
    private boolean netLost = false;
    /**
     * Fix interval in ms passed to setScanSpan; onStartCommand chooses it before startLocation
     * reads it.
     */
    private int scanTime = 8000;

    /**
     * Stays null until newShowNotify first runs, which gates cancelling notification 0 on
     * reconnect.
     */
    private NotificationManager mNotificationManager;

    /**
     * Replaced on every start command by startJishi; cancelled on token expiry or in onDestroy.
     */
    private Timer timer;
    private TimerTask timerTask;

    public static final int WAKE_REQUEST_CODE = 6666;//唤醒闹钟

    /**
     * Lua interpreter holding location.lua; its global filter function judges each fix. Created in
     * onCreate and closed in onDestroy.
     */
    private LuaState luaState;

    public LocService() {
        mApp = DriverApp.getInstance();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The script must be loaded before the first fix arrives, because onReceiveLocation looks
        // up its global filter function.
        luaState = LuaStateFactory.newLuaState();
        luaState.openLibs();
        String script = loadLuaFile("location.lua");
        luaState.LdoString(script);

        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Connectivity changes are watched for the service's whole life and unregistered in
        // onDestroy.
        registerReceiver(mReceiver, mFilter);
        notifications = new ArrayList<>();
    }

    /**
     * Reads an asset file into a string and closes the stream in every case; if the file can't be
     * read, the IOException is only printed and null is returned.
     */
    public String loadLuaFile(String toLoad) {
        InputStream in = null;
        String script = null;
        try {
            in = getAssets().open(toLoad);
            script = FileUtil.readByByte(in);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                IoUtils.close(in);
            }
        }
        return script;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Used as a started service only, so binding returns no interface.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or a missing action gives START_NOT_STICKY. Every intent with an action
        // returns START_STICKY, so the system may restart the service with a null intent after
        // killing it.
        if (intent == null || intent.getAction() == null) {
            return Service.START_NOT_STICKY;
        } else {
            String gotAction = intent.getAction();
            if (ACTION_STOP_LOCATION.equals(gotAction)) {
                if (mLocClient != null) {
                    mLocClient.stop();
                }
                // The exit extra decides whether the service also stops. Without it only the fixes
                // stop, and the notification and token timer stay.
                if (intent.getBooleanExtra("exit", false)) {
                    // Any exception from stopSelf is swallowed.
                    try {
                        stopSelf();
                    } catch (Exception ex) {
                    }
                }
            } else if (ACTION_START_LOCATION.equals(gotAction)) {
                // While online the foreground notification is posted only once. While offline it
                // is posted every time with the dark icon, replacing the old one under the same
                // ID.
                if (Utils.isConnected(mApp)) {
                    if(!notificationShowing){
                        showNotify(this, R.mipmap.lg_launcher);
                    }

                } else {
                    showNotify(this, R.mipmap.dark_launcher);
                }
                // Interval: 8 s while any DynamicOrder exists, 60 s when the driver's status is 0,
                // otherwise 15 s. For example, no orders and status 1 give 15000 ms.
                if (DynamicOrder.findAll().size() != 0) {
                    scanTime = 8000;
                } else if (DriverApp.getInstance().getDriverInfo().status == 0) {
                    scanTime = 60000;
                } else {
                    scanTime = 15000;
                }
                // Location restarts with the new interval before the token timer and the alarm are
                // set.
                startLocation();
                startJishi();
                AlarmManager mAlarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                Intent mIntent = new Intent();
                mIntent.setAction("com.taltanix.daijia.driver.zhangzhouzcdaijia.GRAY_ACTTION");
                // The same request code with FLAG_UPDATE_CURRENT means a repeated start replaces
                // the pending alarm instead of adding one. The alarm fires once, ALARM_INTERVAL
                // (60 s) from now, and wakes the device.
                PendingIntent p = PendingIntent.getBroadcast(this, WAKE_REQUEST_CODE, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                mAlarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + ALARM_INTERVAL, p);
            }
            return START_STICKY;
        }
    }

    /**
     * 启动定位
     */
    synchronized private void startLocation() {
        // Any running client is stopped first so the new option, above all the scan span, takes
        // effect on start; the client object is created once and then reused.
        if (option != null) {
            option = null;
        }
        if (mLocClient != null) {
            mLocClient.stop();
        }
        option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); //可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
        option.setCoorType("bd09ll");//定位结果的坐标类型,bd09ll百度经纬度
        option.setScanSpan(scanTime); // 默认为0，单次定位，大于1000有效,订阅定位间隔。
        option.setIsNeedAddress(true); //返回的定位结果包含地址信息
        option.setNeedDeviceDirect(true);
        option.SetIgnoreCacheException(true);
        option.setIsNeedLocationPoiList(true);
        option.setProdName("em_driver");
        option.setOpenGps(true);
        if (mLocClient == null) {
            mLocClient = new LocationClient(this);
        }
        mLocClient.setLocOption(option);
        // This service is the listener, so each fix arrives in onReceiveLocation.
        mLocClient.registerLocationListener(this);
        mLocClient.start();
    }

    /**
     * Builds an ongoing notification that opens MainActivity the way the launcher does, and makes
     * it the foreground notification. Calling again with another icon replaces it, since the ID is
     * always Notification_ID.
     */
    private void showNotify(Context context, int largeIcon) {
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.mipmap.bar_icon);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIcon));
        builder.setColor(getResources().getColor(R.color.colorPrimary));
        builder.setContentTitle(getResources().getString(R.string.app_name));
        builder.setContentText(getResources().getString(R.string.app_name) + context.getResources().getString(R.string.houtai));
        builder.setWhen(System.currentTimeMillis());
        builder.setContentIntent(pendingIntent);
        builder.setOngoing(true);
        Notification notification = builder.build();
        notification.flags = Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;
        //全前台服务需要设置的notification
        startForeground(Notification_ID, notification);
        notificationShowing = true;
    }
    /**
     * Set when the foreground notification is first posted; nothing in this class resets it.
     */
    private boolean notificationShowing =false;

    @Override
    public void onReceiveLocation(BDLocation bd_loc) {
    // A fix with Double.MIN_VALUE or 0 in either coordinate counts as failed and only triggers the
    // LOC_FAILED broadcast.
    if (bd_loc != null) {
        if (bd_loc.getLongitude() != Double.MIN_VALUE  && bd_loc.getLatitude() != Double.MIN_VALUE
                && bd_loc.getLatitude() != Double.MIN_VALUE && bd_loc.getLongitude() != Double.MIN_VALUE
                && bd_loc.getLatitude() != 0 && bd_loc.getLongitude() !=0) {
            long timeStamp = bd_loc.getTime();
            // Logs the fix time as returned and as parsed by TimeUtil, divided by 1000.
            Log.e("receiveLoc", "返回位置信息的时间--->"+timeStamp+":"+(TimeUtil.parseTime("yyyy-MM-dd HH:mm:ss",timeStamp)/1000));
            // Every valid fix is broadcast, before the Lua filter runs and whatever it decides.
            broadLocationReceived(bd_loc, ACTION_ON_GET_LOCATION);

            // The last accepted fix. It is null before the first one, and Lua then gets nil as the
            // previous position.
            BDLocation pre = mApp.getmLastBDLocation();
            LuaPos preLuaPos = null;
            if (pre != null) {
                preLuaPos = LuaPos.fromLocation(pre);
            }
            LuaPos cur = LuaPos.fromLocation(bd_loc);

            // Lua stack call: push the global filter function, then its two arguments (previous,
            // current), call it with 2 arguments and 1 result, and store that result as the Lua
            // global result so it can be read back as a LuaObject.
            luaState.getField(LuaState.LUA_GLOBALSINDEX, "filter");

            if(preLuaPos == null){
                luaState.pushNil();
            }else{
                luaState.pushJavaObject(preLuaPos);
            }
            luaState.pushJavaObject(cur);
            luaState.call(2, 1);
            luaState.setField(LuaState.LUA_GLOBALSINDEX, "result");
            LuaObject result = luaState.getLuaObject("result");

            // Converted to an android Location, the form stored with order tracks.
            Location location = EMCoordinateConvert.formatToLocation(bd_loc);
            String city = bd_loc.getCity();
            SharedPreferences.Editor editor = App.me().getSharedPreferences().edit();
            editor.putString("city", city);
            editor.apply();
            // The city and the position upload run for every valid fix; only the steps below
            // depend on the filter.
            mApp.uploadPosition();
            //保存位置点
            if (result.getBoolean()) {
                mApp.setLastKnownLocation(location);
                mApp.setmLastBDLocation(bd_loc);
                List<DynamicOrder> orders = DynamicOrder.findAll();
                if (orders != null && orders.size() > 0) {
                    saveLocation(location, orders);
                }
            }
        } else {
            Intent intent = new Intent();
            intent.setAction("com.taltanix.daijia.driver.zhangzhouzcdaijia.view.LOC_FAILED");
            sendBroadcast(intent);
        }
    }
}

    /* 发出广播 */
    private void broadLocationReceived(BDLocation oLoc, String sAction) {
        // The whole fix rides in the params_location extra, and receivers tell events apart by the
        // action.
        Intent intent = new Intent();
        intent.setAction(sAction);
        intent.putExtra("params_location", oLoc);
        sendBroadcast(intent);
    }

    /**
     * 保存位置信息
     */
    private void saveLocation(Location location, List<DynamicOrder> runningOrders) {
        // Nothing is stored at zero speed or without a driver ID, so stationary fixes add no track
        // points.
        if (location.getSpeed() != 0 && 0 != mApp.getDriverId()) {
            for (DynamicOrder order : runningOrders) {
                //司机ID拿到最后的一条位置点
                LocationInfo lastLocationInfo = LocationInfo.findLastByDriverIdAndOrderIdAndOrderType(mApp.getDriverId(), order.orderId, order.orderType);
                if (lastLocationInfo != null) {
                    // For subStatus 3 a point is stored, and its distance added to mileage, only
                    // when it lies at least 30 m from the last stored point. For example, a fix 25
                    // m away is dropped, and the next fix is measured again from the same old
                    // point; a fix 40 m away adds 40 to mileage.
                    if (order.subStatus == 3) {
                        double distance = DistanceUtil.getDistance(new LatLng(lastLocationInfo.latitude, lastLocationInfo.longitude), new LatLng(location.getLatitude(), location.getLongitude()));
                        if (distance >= 30) {
                            order.mileage += distance;
                            order.updateMileage();
                            insertLocationToDB(location, order);
                        }
                    } else if (order.subStatus == 5) {
                        insertLocationToDB(location, order);
                    }
                } else {
                    // The first point of a track is stored only for subStatus 3; other statuses
                    // never start a track here.
                    if (order.subStatus == 3) {
                        insertLocationToDB(location, order);
                    }
                }
            }
        }
    }

    /**
     * Static, but it reads the driver ID from mApp, which a LocService constructor sets. Each row
     * starts as not uploaded, and isNeedUpload is true only for subStatus 3.
     */
    public static void insertLocationToDB(Location location, DynamicOrder order) {
        LocationInfo locationInfo = new LocationInfo();
        locationInfo.driverID = mApp.getDriverId();
        locationInfo.latitude = location.getLatitude();
        locationInfo.longitude = location.getLongitude();
        locationInfo.speed = location.getSpeed();
        locationInfo.radius = location.getAccuracy();
        locationInfo.direction = location.getBearing();
        locationInfo.locType = location.getProvider();
        locationInfo.locDate = location.getTime();
        locationInfo.orderId = order.orderId;
        locationInfo.orderType = order.orderType;
        locationInfo.isUploaded = false;
        if (order.subStatus == 3) {
            locationInfo.isNeedUpload = true;
        } else {
            locationInfo.isNeedUpload = false;
        }
        locationInfo.save();
    }


    @Override
    public void onDestroy() {
        // Teardown undoes onCreate and onStartCommand: receiver, location client, token timer and
        // Lua state, then stopForeground(true) removes the notification.
        unregisterReceiver(mReceiver);
        if (mLocClient != null) {
            mLocClient.unRegisterLocationListener(this);
            mLocClient.stop();
        }
        if (timer != null) {
            timer.cancel();
        }
        // The isClosed check keeps the state from being closed twice.
        if (luaState != null && !luaState.isClosed()) {
            luaState.close();
        }
        stopForeground(true);
        super.onDestroy();
    }

    /**
     * Runs on every connectivity change and does nothing until DriverApp has driver info.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                driver = mApp.getDriverInfo();
                if (driver != null) {
                    if (connectivityManager != null) {
                        NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                        NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                        // A device without a mobile radio (or Wi-Fi) has no NetworkInfo for it.
                        if ((wifi == null || !wifi.isConnected()) && (mobile == null || !mobile.isConnected())) {
                            netLost = true;
                            // In the background the driver gets a vibrating notice under ID 0. In
                            // the foreground a RECONNECTED_NET broadcast with no flag goes to this
                            // app's package.
                            if (Utils.isRunningInBackground(context)) {
                                String tips = getString(R.string.no_net);
                                String title = getString(R.string.app_name) + getString(R.string.hint);
                                String content = getString(R.string.no_net);
                                newShowNotify(context, tips, title, content, R.mipmap.dark_launcher, vibratePattern);
                            } else {
                                Intent netIntent = new Intent();
                                netIntent.setPackage(getPackageName());
                                netIntent.setAction("com.taltanix.daijia.driver.zhangzhouzcdaijia.view.RECONNECTED_NET");
                                context.sendBroadcast(netIntent);
                            }
                            // The foreground notification switches to the dark icon on every loss
                            // event.
                            showNotify(LocService.this, R.mipmap.dark_launcher);
                        } else {
                            // Push is switched back on only while running orders exist.
                            if (DynamicOrder.findAllRunningOrders().size() != 0) {
                                if(!PushManager.getInstance().isPushTurnedOn(context)){
                                    PushManager.getInstance().turnOnPush(context);
                                }
                            }
                            // UploadService is asked to upload driver status on every connected
                            // event.
                            Intent uploadIntent = new Intent();
                            uploadIntent.setAction("com.taltanix.daijia.driver.zhangzhouzcdaijia.ACTION_UPLOAD_DRIVER_STATUS");
                            uploadIntent.setClass(LocService.this, UploadService.class);
                            uploadIntent.setPackage(getPackageName());
                            startService(uploadIntent);
                            showNotify(LocService.this, R.mipmap.lg_launcher);
                            // Notification 0 is the network-loss notice. mNotificationManager is
                            // non-null only if such a notice was posted earlier.
                            if (notifications != null && mNotificationManager != null) {
                                mNotificationManager.cancel(0);
                            }
                            // Flag 1 tells receivers the network came back after a loss this
                            // service saw. Clearing netLost makes the broadcast go out once per
                            // loss.
                            if (netLost) {
                                Intent netIntent = new Intent();
                                netIntent.setPackage(getPackageName());
                                netIntent.setAction("com.taltanix.daijia.driver.zhangzhouzcdaijia.view.RECONNECTED_NET");
                                netIntent.putExtra("flag", 1);
                                context.sendBroadcast(netIntent);
                                netLost = false;
                            }
                        }
                    } else {
                        // With no ConnectivityManager the network is treated as lost, but the
                        // broadcast carries flag 0 and netLost is left unchanged.
                        if (Utils.isRunningInBackground(context)) {
                            String tips = getString(R.string.no_net);
                            String title = getResources().getString(R.string.app_name) + getString(R.string.hint);
                            String content = getString(R.string.no_net);
                            newShowNotify(context, tips, title, content, R.mipmap.dark_launcher, vibratePattern);
                        } else {
                            Intent netIntent = new Intent();
                            netIntent.setPackage(getPackageName());
                            netIntent.setAction("com.taltanix.daijia.driver.zhangzhouzcdaijia.view.RECONNECTED_NET");
                            netIntent.putExtra("flag", 0);
                            context.sendBroadcast(netIntent);
                        }
                        showNotify(LocService.this, R.mipmap.dark_launcher);
                    }
                }
            }
        }
    };

    /**
     * Schedules tokenRefresh with the driver's stored token, first at once and then every half of
     * refreshTokenTime minutes. For example, refreshTokenTime 30 gives 30*60*1000/2 = 900000 ms,
     * which is every 15 minutes.
     */
    private void startJishi() {
        final DriverInfo driverInfo = DriverInfo.findByID(DriverApp.getInstance().getDriverId());
        // Without a stored driver record no new timer starts, and the previous one, if any, keeps
        // running.
        if (driverInfo != null) {
            // Each start command comes here again: the timer of the last one goes first.
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    tokenRefresh(driverInfo.employToken);
                }
            };
            // The period must come out positive, because Timer.schedule throws for 0 or less, as
            // happens when refreshTokenTime is 0.
            timer.schedule(timerTask, 0, driverInfo.refreshTokenTime * 60 * 1000 / 2);
        }
    }

    /**
     * Called on the Timer thread; the request is enqueued, so the response arrives asynchronously.
     */
    public void tokenRefresh(final String token) {
        ApiService api = RetrofitUtils.createApi(ApiService.class);
        api.refresh(token).enqueue(new Callback<NormalBody>() {
            @Override
            public void onResponse(Call<NormalBody> call, Response<NormalBody> response) {
                // Only body codes -2 and -3 count as an expired or invalid token. In that case the
                // timer stops, ACTION_TOKEN_OUT_DATE is broadcast and the service stops itself,
                // which leads to onDestroy. Any other code leaves the timer running for the next
                // refresh.
                if (response.code() == 200) {
                    NormalBody body = response.body();
                    if (body.code != 0) {
                        if (body.code == -2 || body.code == -3) {//token超时或者不合法
                            if (timer != null && timerTask != null) {
                                timer.cancel();
                                timerTask.cancel();
                            }
                            Intent tokenOutDateIntent = new Intent();
                            tokenOutDateIntent.setAction(ACTION_TOKEN_OUT_DATE);
                            sendBroadcast(tokenOutDateIntent);
                            stopSelf();
                        }
                    }
                } else {
                    // A non-200 status goes to onFailure, which ignores it, so the next tick
                    // simply tries again.
                    onFailure(null, null);
                }
            }

            @Override
            public void onFailure(Call<NormalBody> call, Throwable t) {
                //do nothing
            }
        });
    }


    /**
     * Posts an auto-cancelling, vibrating notice under ID 0, separate from the foreground
     * Notification_ID, that opens WorkActivity with CLEAR_TOP. A later notice replaces it under
     * the same ID, and this call is what sets mNotificationManager.
     */
    private void newShowNotify(Context context, String tips, String title, String text, int icon, long[] vibratePattern) {
        mNotificationManager = (NotificationManager) DriverApp.getInstance().getSystemService(NOTIFICATION_SERVICE);
        Intent notificationIntent = new Intent(context, WorkActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(DriverApp.getInstance(),
                0, notificationIntent, 0);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(DriverApp.getInstance());
        builder.setSmallIcon(R.mipmap.bar_icon);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), icon));
        builder.setColor(getResources().getColor(R.color.colorPrimary));
        builder.setTicker(tips);
        builder.setWhen(System.currentTimeMillis());
        builder.setContentTitle(title);
        builder.setContentText(text);
        builder.setVibrate(vibratePattern);
        builder.setContentIntent(contentIntent);
        Notification notification = builder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        mNotificationManager.notify(0, notification);
        notifications.add(notification);
    }

    /**
     * One-shot delay of the wake alarm armed in onStartCommand: 60000 ms.
     */
    private static final int ALARM_INTERVAL = 60 * 1000;

    /**
     * 灰色保活
     */
    public static class GrayInnerService extends Service {
        String TAG = "Tag";

        @Override
        public IBinder onBind(Intent intent) {
            // Works only as a started service; binding throws.
            throw new UnsupportedOperationException("Not yet implemented");
        }
        @Override
        public void onCreate() {
            Log.i(TAG, "InnerService -> onCreate");
            super.onCreate();
        }
        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            Log.i(TAG, "InnerService -> onStartCommand");
            // Enters the foreground with the shared Notification_ID and an empty Notification,
            // then asks to stop at once; the return value is the Service default.
            startForeground(Notification_ID, new Notification());
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }
        @Override
        public void onDestroy() {
            Log.i(TAG, "InnerService -> onDestroy");
            super.onDestroy();
        }
    }
}
