/*
 * Receives push broadcasts from the JPush SDK, turns custom message payloads into PushMessage
 * objects and routes them by code, then by type, to driver-side reactions. Those reactions are
 * local broadcasts to open screens, app services for sound and status upload, spoken prompts
 * through DriverApp's speech synthesizer, status-bar notifications, and Retrofit requests whose
 * callbacks finish the work later. Payloads are handled only while DriverApp reports a nonzero
 * driver id. Order pushes fetch the order and open GrabActivity. Settings pushes store the new
 * settings and compare them with the stored DriverInfo to announce a gained or lost work-car
 * permission.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.push;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.taltanix.daijia.driver.zhangzhouzcdaijia.AppManager;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.DriverApp;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.R;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.BaseOrder;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.DJOrder;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.DriverInfo;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.HYOrder;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.ItemNotice;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.PTOrder;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.PushMessage;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.SettingInfo;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.ZCOrder;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.http.ApiService;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.http.NormalBody;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.NetWorkUtil;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.PhoneFunc;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.RetrofitUtils;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.RetrofitUtilsWx;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.StringUtils;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.ToastUtil;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.Utils;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.view.GrabActivity;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.view.OrderBaseActivity;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.view.WorkActivity;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds no state of its own. Every handler works from the incoming intent, the DriverApp singleton
 * and static helpers, and network results arrive in Retrofit callbacks after onReceive has
 * returned.
 */
public class JReceiver extends BroadcastReceiver {
    /**
     * Tag for onReceive's logging only; handlePushMessage logs the current activity name under a
     * separate tag.
     */
    private static final String TAG = "TAG";

    /**
     * Branches on the intent action. Only ACTION_MESSAGE_RECEIVED carries work; registration,
     * notification-received and notification-opened actions are ignored or only logged, and any
     * other action is logged as unhandled.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // The bundle is read only in the custom-message branch.
        Bundle bundle = intent.getExtras();
        Log.d(TAG, "onReceive - " + intent.getAction());
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            //注册ID不做处理
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            // The message text is a JSON document that Gson maps onto PushMessage; a null message
            // string yields a null PushMessage, which handlePushMessage returns on.
            String data = bundle.getString(JPushInterface.EXTRA_MESSAGE);
            Gson gson = new Gson();
            PushMessage pushMessage = gson.fromJson(data, PushMessage.class);
            // Messages arriving while the driver id is 0 are dropped and only logged.
            if (DriverApp.getInstance().getDriverId() != 0) {
                handlePushMessage(context, pushMessage);
            }
            Log.d(TAG, "receiver payload : " + data);
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "收到了通知");
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.d(TAG, "用户点击打开了通知");
        } else {
            Log.d(TAG, "Unhandled intent - " + intent.getAction());
        }
    }

    /**
     * Routes on pushMessage.code, and for most codes also on pushMessage.type. The data field
     * holds an order, notice or announcement id, except for payment pushes, where it is a type_id
     * pair. Codes not listed here have no effect. Every id path goes through Long.parseLong, so
     * for those codes data must be a decimal long.
     */
    private void handlePushMessage(final Context context, PushMessage pushMessage) {
        DriverApp mApp = DriverApp.getInstance();
        // A message without a code is ignored before type or data is read.
        if (pushMessage == null || StringUtils.isBlank(pushMessage.code)) {
            return;
        }
        String code = pushMessage.code;
        // Code 0X00 groups informational pushes: type 0X04 is a payment notice, 0X03 an
        // announcement, and any other type a notice whose id is in data.
        if (code.equals("0X00")) {
            if (pushMessage.type.equals("0X04")) {
                String data = pushMessage.data;
                if (StringUtils.isNotBlank(data)) {
                    // For example, data "zhuanche_42" splits into "zhuanche" and "42" and looks up
                    // the locally stored ZCOrder 42. Data that does not split into exactly two
                    // parts is ignored, and no refresh broadcast is sent for it.
                    String[] datas = data.split("_");
                    if (datas.length == 2) {
                        String orderType = datas[0];
                        String orderId = datas[1];
                        // An order type other than the four listed leaves order null, so nothing
                        // is spoken, but the refresh broadcast below is still sent.
                        BaseOrder order = null;
                        if (orderType.equals("daijia")) {
                            order = DJOrder.findByID(Long.parseLong(orderId));
                        } else if (orderType.equals("zhuanche")) {
                            order = ZCOrder.findByID(Long.parseLong(orderId));
                        } else if (orderType.equals("errand")) {
                            order = PTOrder.findByID(Long.parseLong(orderId));
                        } else if (orderType.equals("freight")) {
                            order = HYOrder.findByID(Long.parseLong(orderId));
                        }

                        if (order != null && DriverApp.mSpeechSynthesizer != null && Utils.canVoice()) {
                            // Takes the last four characters of the passenger phone. A number
                            // ending in 5678 yields "5678", which is read aloud in the payment
                            // announcement.
                            String endNumber = order.passengerPhone.substring(order.passengerPhone.length() - 4, order.passengerPhone.length());
                            DriverApp.mSpeechSynthesizer.speak("手机尾号为\"" + endNumber + "\"的客户已完成支付！");
                        }

                        // Tells listening screens to reload orders whether or not the order was
                        // found locally.
                        Intent workIntent = new Intent("com.taltanix.daijia.driver.zhangzhouzcdaijia.ORDER_REFRESH");
                        context.sendBroadcast(workIntent);
                    }
                }
            } else if (pushMessage.type.equals("0X03")) {
                findOneAnnouncement(Long.parseLong(pushMessage.data), context);
            } else {
                loadNotice(Long.parseLong(pushMessage.data), context);
            }
        } else if (code.equals("0X01")) {
            // Uses the stored employToken; getSetting does the fetch, storage and comparison
            // asynchronously.
            getSetting(mApp.getDriverInfo().employToken, context);
        } else if (code.equals("0X02")) {
            // The name is only logged; the screen on top does not change how grab pushes are
            // handled.
            String currentActivity = Utils.getCurrentActivityName(context);
            Log.d("CurretActivity", "-----" + currentActivity);
            // Wakes the device and posts a silent notification first. GrabActivity opens only once
            // loadOrder's request succeeds.
            Utils.wakeUpAndUnlock(context);
            newShowNotify(context, context.getString(R.string.qiangdan), context.getString(R.string.hint), context.getString(R.string.kuai_qu_qiang), R.mipmap.lg_launcher);
            // mApp is passed as the Context, so the callback starts GrabActivity from the
            // application context, which is why it adds FLAG_ACTIVITY_NEW_TASK. The push type
            // picks the endpoint in loadOrder.
            loadOrder(Long.parseLong(pushMessage.data), pushMessage.type, "grab", mApp);
        } else if (code.equals("0X03")) {
            Utils.wakeUpAndUnlock(context);
            newShowNotify(context, context.getString(R.string.have_daijia), context.getString(R.string.hint), context.getString(R.string.qiang_daijia), R.mipmap.lg_launcher);
            // Same flow as code 0X02, except that GrabActivity receives intentType "accept"
            // instead of "grab".
            loadOrder(Long.parseLong(pushMessage.data), pushMessage.type, "accept", mApp);
        } else if (code.equals("0X04")) {
            // Asks the in-package play service to ring des_order_ring, tagged "destroy"; the raw
            // resource id travels as an int extra.
            Intent musicIntent = new Intent();
            musicIntent.setPackage(context.getPackageName());
            musicIntent.setAction("com.taltanix.daijia.driver.zhangzhouzcdaijia.paly.ACTION_START_PLAY");
            musicIntent.putExtra("music", R.raw.des_order_ring);
            musicIntent.putExtra("from", "destroy");
            context.startService(musicIntent);

            String orderType = "";
            String message = "";
            // Maps the type to an order type name and a message. An unlisted type keeps both
            // empty, so the notification text and the orderType extra are blank.
            if (pushMessage.type.equals("0X00")) {
                orderType = "daijia";
                message = context.getString(R.string.daijia_recover);
            } else if (pushMessage.type.equals("0X01")) {
                orderType = "zhuanche";
                message = context.getString(R.string.zhuance_recover);
            } else if (pushMessage.type.equals("0X02")) {
                orderType = "errand";
                message = context.getString(R.string.paotui_recover);
            } else if (pushMessage.type.equals("0X03")) {
                orderType = "freight";
                message = context.getString(R.string.huoyun_recover);
            }

            // Unless an order is being executed, only the refresh broadcast at the end happens.
            if (mApp.isOrderExecuting()) {
                // In the background, a sounding notification is shown and a top OrderBaseActivity
                // is finished. In the foreground, open screens are told through
                // ACTION_ORDER_CANCEL instead.
                if (Utils.isRunningInBackground(context)) {
                    showNotify(context, context.getString(R.string.recover_notify), context.getString(R.string.hint), message, R.mipmap.bar_icon, R.raw.new_msg);

                    //通知页面关闭
                    Activity activity = AppManager.getAppManager().currentActivity();  //当前页面
                    if (activity instanceof OrderBaseActivity) {
                        activity.finish();
                    }
                } else {
                    Intent cancelIntent = new Intent();
                    cancelIntent.setAction("com.taltanix.daijia.driver.zhangzhouzcdaijia.ACTION_ORDER_CANCEL");
                    // Type 1 marks code 0X04; code 0X05 sends 0 and code 0X06 sends 2, so
                    // receivers tell the three cases apart by this extra.
                    cancelIntent.putExtra("type", 1);
                    cancelIntent.putExtra("orderId", Long.parseLong(pushMessage.data));
                    cancelIntent.putExtra("orderType", orderType);
                    context.sendBroadcast(cancelIntent);
                }
            }
            // Sent for every 0X04 push, whether or not an order is executing.
            Intent workIntent = new Intent("com.taltanix.daijia.driver.zhangzhouzcdaijia.ORDER_REFRESH");
            context.sendBroadcast(workIntent);
        } else if (code.equals("0X05")) {
            // Mirrors code 0X04, but uses the remove messages and cancel type 0.
            Intent musicIntent = new Intent();
            musicIntent.setPackage(context.getPackageName());
            musicIntent.setAction("com.taltanix.daijia.driver.zhangzhouzcdaijia.paly.ACTION_START_PLAY");
            musicIntent.putExtra("music", R.raw.des_order_ring);
            musicIntent.putExtra("from", "destroy");
            context.startService(musicIntent);
            String orderType = "";
            String message = "";
            if (pushMessage.type.equals("0X00")) {
                orderType = "daijia";
                message = context.getString(R.string.daijia_remove);
            } else if (pushMessage.type.equals("0X01")) {
                orderType = "zhuanche";
                message = context.getString(R.string.zhuance_remove);
            } else if (pushMessage.type.equals("0X02")) {
                orderType = "errand";
                message = context.getString(R.string.paotui_remove);
            } else if (pushMessage.type.equals("0X03")) {
                orderType = "freight";
                message = context.getString(R.string.huoyun_remove);
            }

            if (mApp.isOrderExecuting()) {
                if (Utils.isRunningInBackground(context)) {
                    showNotify(context, context.getString(R.string.remove_notify), context.getString(R.string.hint), message, R.mipmap.bar_icon, R.raw.new_msg);

                    //通知页面关闭
                    Activity activity = AppManager.getAppManager().currentActivity();  //当前页面
                    if (activity instanceof OrderBaseActivity) {
                        activity.finish();
                    }
                } else {
                    Intent cancelIntent = new Intent();
                    cancelIntent.setAction("com.taltanix.daijia.driver.zhangzhouzcdaijia.ACTION_ORDER_CANCEL");
                    cancelIntent.putExtra("type", 0);
                    cancelIntent.putExtra("orderId", Long.parseLong(pushMessage.data));
                    cancelIntent.putExtra("orderType", orderType);
                    context.sendBroadcast(cancelIntent);
                }
            }
            Intent workIntent = new Intent("com.taltanix.daijia.driver.zhangzhouzcdaijia.ORDER_REFRESH");
            context.sendBroadcast(workIntent);
        } else if (code.equals("0X06")) {
            // Shows either the sounding notification in the background or a spoken prompt in the
            // foreground, never both.
            if (Utils.isRunningInBackground(context)) {
                showNotify(context, context.getString(R.string.complete_notify), context.getString(R.string.hint), context.getString(R.string.complete_hand), R.mipmap.bar_icon, R.raw.new_msg);
            } else if (DriverApp.mSpeechSynthesizer != null && Utils.canVoice()) {
                DriverApp.mSpeechSynthesizer.speak(context.getResources().getString(R.string.admin_complete));
            }

            // This cancel broadcast carries only type 2 and the order id, with no orderType extra.
            // It is sent whatever the app state.
            Long orderID = Long.parseLong(pushMessage.data);
            Intent adminComplete = new Intent("com.taltanix.daijia.driver.zhangzhouzcdaijia.ACTION_ORDER_CANCEL");
            adminComplete.putExtra("type", 2);
            adminComplete.putExtra("orderId", orderID);
            context.sendBroadcast(adminComplete);
        } else if (code.equals("0X07")) {
            if (DriverApp.mSpeechSynthesizer != null && Utils.canVoice()) {
                DriverApp.mSpeechSynthesizer.speak(context.getResources().getString(R.string.force_offline));
            }

            // Sent whether or not the prompt could be spoken.
            Intent intent = new Intent();
            intent.setAction("com.taltanix.daijia.driver.zhangzhouzcdaijia.view.FORCE_OFFLINE");
            context.sendBroadcast(intent);
        } else if (code.equals("0X08")) {
            // Starts the in-package status-upload service; nothing from the push is passed on.
            Intent localIntent = new Intent();
            localIntent.setAction("com.taltanix.daijia.driver.zhangzhouzcdaijia.ACTION_UPLOAD_DRIVER_STATUS");
            localIntent.setPackage(context.getPackageName());
            context.startService(localIntent);
        } else if (code.equals("0X09")) {
            // mApp serves as the Context for the device probes in getDeviceInfo.
            getDeviceInfo(DriverApp.getInstance().getDriverInfo().employToken, mApp);
        } else if (code.equals("0X10")) {
            // Code 0X10 covers work-car pushes. Types 0X00 and 0X04 speak the server-supplied
            // extra.content and, if the waiting-driver screen is on top, tell it a new work-car
            // order arrived. Types 0X01 to 0X03 notify a top WorkCarLine screen and speak a fixed
            // string.
            if (pushMessage.type.equals("0X00")) {
                if (DriverApp.mSpeechSynthesizer != null && Utils.canVoice()) {
                    // Spoken text comes straight from the push payload's extra.content.
                    DriverApp.mSpeechSynthesizer.speak(pushMessage.extra.content);
                }

                String currentActivity = Utils.getCurrentActivityName(context);
                Log.d("CurretActivity", "-----" + currentActivity);
                // The screen is matched by its fully qualified class name, so moving or renaming
                // that activity stops this broadcast without any error.
                if (currentActivity.equals("com.taltanix.daijia.driver.zhangzhouzcdaijia.view.WaitingDriverActivity")) {
                    Intent newOrderIntent = new Intent("com.taltanix.daijia.driver.zhangzhouzcdaijia.view.WORKCAR_NEW");
                    context.sendBroadcast(newOrderIntent);
                }
            } else if (pushMessage.type.equals("0X01")) {   //派单接受
                // Types 0X01 and 0X02 send the same WORKCAR_ACCEPT broadcast and differ only in
                // the string spoken afterwards.
                String currentActivity = Utils.getCurrentActivityName(context);
                Log.d("CurretActivity", "-----" + currentActivity);
                if (currentActivity.equals("com.taltanix.daijia.driver.zhangzhouzcdaijia.view.WorkCarLine")) {
                    Intent offLineIntent = new Intent("com.taltanix.daijia.driver.zhangzhouzcdaijia.view.WORKCAR_ACCEPT");
                    context.sendBroadcast(offLineIntent);
                }

                if (DriverApp.mSpeechSynthesizer != null && Utils.canVoice()) {
                    DriverApp.mSpeechSynthesizer.speak(context.getResources().getString(R.string.driver_accept));
                }
            } else if (pushMessage.type.equals("0X02")) {
                String currentActivity = Utils.getCurrentActivityName(context);
                Log.d("CurretActivity", "-----" + currentActivity);
                if (currentActivity.equals("com.taltanix.daijia.driver.zhangzhouzcdaijia.view.WorkCarLine")) {
                    Intent offLineIntent = new Intent("com.taltanix.daijia.driver.zhangzhouzcdaijia.view.WORKCAR_ACCEPT");
                    context.sendBroadcast(offLineIntent);
                }

                if (DriverApp.mSpeechSynthesizer != null && Utils.canVoice()) {
                    DriverApp.mSpeechSynthesizer.speak(context.getResources().getString(R.string.driver_accept_you));
                }
            } else if (pushMessage.type.equals("0X03")) { //派单完成
                String currentActivity = Utils.getCurrentActivityName(context);
                Log.d("CurretActivity", "-----" + currentActivity);
                if (currentActivity.equals("com.taltanix.daijia.driver.zhangzhouzcdaijia.view.WorkCarLine")) {
                    Intent offLineIntent = new Intent("com.taltanix.daijia.driver.zhangzhouzcdaijia.view.WORKCAR_COMPLETE");
                    context.sendBroadcast(offLineIntent);
                }

                if (DriverApp.mSpeechSynthesizer != null && Utils.canVoice()) {
                    DriverApp.mSpeechSynthesizer.speak(context.getResources().getString(R.string.driver_complete));
                }
            } else if (pushMessage.type.equals("0X04")){
                // Same effect as type 0X00, but the broadcast is sent before the text is spoken.
                String currentActivity = Utils.getCurrentActivityName(context);
                Log.d("CurretActivity", "-----" + currentActivity);
                if (currentActivity.equals("com.taltanix.daijia.driver.zhangzhouzcdaijia.view.WaitingDriverActivity")) {
                    Intent newOrderIntent = new Intent("com.taltanix.daijia.driver.zhangzhouzcdaijia.view.WORKCAR_NEW");
                    context.sendBroadcast(newOrderIntent);
                }

                if (DriverApp.mSpeechSynthesizer != null && Utils.canVoice()) {
                    DriverApp.mSpeechSynthesizer.speak(pushMessage.extra.content);
                }
            }
        }
    }

    /**
     * Fetches notice noticeId. A non-200 status is routed to onFailure, which does nothing, and a
     * body code other than 0 is also dropped without feedback.
     */
    private void loadNotice(long noticeId, final Context context) {
        RetrofitUtils.createApi(ApiService.class).getNotice(noticeId).enqueue(new Callback<NormalBody>() {
            @Override
            public void onResponse(Call<NormalBody> call, Response<NormalBody> response) {
                if (200 != response.code()) {
                    onFailure(null, null);
                } else {
                    NormalBody body = response.body();
                    if (body.code == 0) {
                        Gson gson = new Gson();
                        // A null notice leaves content empty, but the ring and notification still
                        // follow.
                        ItemNotice notice = gson.fromJson(body.data, ItemNotice.class);
                        String content = "";
                        if (notice != null) {
                            content = notice.content;
                        }
                        Intent intent = new Intent();
                        intent.setPackage(context.getPackageName());
                        intent.setAction("com.taltanix.daijia.driver.zhangzhouzcdaijia.paly.ACTION_START_PLAY");
                        intent.putExtra("music", R.raw.ring);
                        intent.putExtra("from", "notice");
                        intent.putExtra("extra", content);
                        // The play service receives the notice text in "extra" together with the
                        // ring, tagged "notice".
                        context.startService(intent);

                        // In the background a sounding notification is posted; in the foreground a
                        // NEW_NOTICE broadcast lets the open screen update.
                        if (Utils.isRunningInBackground(context)) {
                            showNotify(context, context.getResources().getString(R.string.new_notify), getString(context, R.string.hint), getString(context, R.string.have_new_notify), R.mipmap.bar_icon, R.raw.new_msg);
                        } else {
                            Intent newNoticeIntent = new Intent();
                            newNoticeIntent.setAction("com.taltanix.daijia.driver.zhangzhouzcdaijia.view.NEW_NOTICE");
                            context.sendBroadcast(newNoticeIntent);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<NormalBody> call, Throwable t) {

            }
        });
    }

    /**
     * Collects device and network state and reports it with employToken in one request. The
     * context is used only for the system-service and connectivity probes.
     */
    public void getDeviceInfo(String employToken, Context context) {
        ApiService apiService = RetrofitUtils.createApi(ApiService.class);

        // MODEL is the device model string, and VERSION.RELEASE is the user-visible Android
        // version.
        String mobileVersion = Build.MODEL;
        String systemVersion = Build.VERSION.RELEASE;
        boolean wifi = PhoneFunc.isOpeningWifi(context);
        boolean gps = PhoneFunc.isGPSEnable(context);
        boolean runningBackground = Utils.isRunningInBackground(context);

        boolean root = Utils.getRootAuth();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        //获取连接状态
        int networkType;
        // Wi-Fi counts only when it is both switched on and active. networkType 0 then stands for
        // Wi-Fi; the IP lookup below checks Wi-Fi itself.
        if (wifi && PhoneFunc.isWiFiActive(context)) {
            networkType = 0;
        } else {
            // Otherwise the telephony network-type constant is sent as is.
            networkType = tm.getNetworkType();
        }

        //获取运营商
        String operatorName = "未知";
        // getSimOperator returns the SIM's operator code string. The listed codes map to carrier
        // labels; an empty string or any other code keeps the default label.
        String operator = tm.getSimOperator();
        if (operator != null) {
            if (operator.equals("46000") || operator.equals("46002")) {
                operatorName = "中国移动";
            } else if (operator.equals("46001")) {
                operatorName = "中国联通";
            } else if (operator.equals("46003")) {
                operatorName = "中国电信";
            }
        }

        //获取IP地址
        String ip;
        // A Wi-Fi connection reports the Wi-Fi IP; any other (networkType 0 is also an unknown
        // mobile type) reports the mobile IP.
        if (wifi && PhoneFunc.isWiFiActive(context)) {
            ip = NetWorkUtil.getWifiIp(context);
        } else {
            ip = NetWorkUtil.getMobileIp();
        }

        // The response body is read but not used, and failures are ignored, so the report is
        // fire-and-forget.
        apiService.getDeviceInfo(employToken, mobileVersion, systemVersion, wifi, gps, runningBackground, root, operatorName, networkType, ip).enqueue(new Callback<NormalBody>() {
            @Override
            public void onResponse(Call<NormalBody> call, Response<NormalBody> response) {
                NormalBody body = response.body();
            }

            @Override
            public void onFailure(Call<NormalBody> call, Throwable t) {

            }
        });
    }

    /**
     * Fetches settings for employToken, stores them, and compares the work-car flag with the
     * DriverInfo stored under the current driver id. Non-200 statuses and nonzero body codes are
     * ignored.
     */
    public void getSetting(String employToken, final Context context) {
        ApiService api = RetrofitUtils.createApi(ApiService.class);
        api.getSettings(employToken).enqueue(new Callback<NormalBody>() {
            @Override
            public void onResponse(Call<NormalBody> call, Response<NormalBody> response) {
                if (response.code() != 200) {
                    onFailure(null, null);
                } else {
                    NormalBody body = response.body();
                    if (body.code == 0) {
                        Gson gson = new Gson();
                        SettingInfo settingInfo = gson.fromJson(body.data, SettingInfo.class);
                        // The new settings are saved before they are compared, while driverInfo
                        // still holds the old workCar flag. Assigning it before this
                        // comparison would hide the change.
                        settingInfo.save();
                        DriverInfo driverInfo = DriverInfo.findByID(DriverApp.getInstance().getDriverId());
                        // Only a change of workCar, true to false or false to true, triggers a
                        // prompt and a screen broadcast. An unchanged flag skips both, yet the
                        // stored record is still updated below.
                        if (driverInfo.workCar && !settingInfo.workCar) {
                            //workCar 权限被取消
                            if (DriverApp.mSpeechSynthesizer != null && Utils.canVoice()) {
                                DriverApp.mSpeechSynthesizer.speak(context.getResources().getString(R.string.lose_workCar));
                            }

                            String currentActivity = Utils.getCurrentActivityName(context);
                            Log.d("CurretActivity", "-----" + currentActivity);
                            // A lost permission notifies only the waiting-driver screen; a gained
                            // one notifies WorkCarLine or BookingWorkCar.
                            if (currentActivity.equals("com.taltanix.daijia.driver.zhangzhouzcdaijia.view.WaitingDriverActivity")) {
                                Intent offLineIntent = new Intent("com.taltanix.daijia.driver.zhangzhouzcdaijia.view.LOSE_WORKCAR");
                                context.sendBroadcast(offLineIntent);
                            }
                        } else if (!driverInfo.workCar && settingInfo.workCar) {
                            //workCar 权限被开启
                            if (DriverApp.mSpeechSynthesizer != null && Utils.canVoice()) {
                                DriverApp.mSpeechSynthesizer.speak(context.getResources().getString(R.string.get_workCar));
                            }

                            String currentActivity = Utils.getCurrentActivityName(context);
                            Log.d("CurretActivity", "-----" + currentActivity);
                            if (currentActivity.equals("com.taltanix.daijia.driver.zhangzhouzcdaijia.view.WorkCarLine") || currentActivity.equals("com.taltanix.daijia.driver.zhangzhouzcdaijia.view.BookingWorkCar")) {
                                Intent offLineIntent = new Intent("com.taltanix.daijia.driver.zhangzhouzcdaijia.view.GET_WORKCAR");
                                context.sendBroadcast(offLineIntent);
                            }
                        }
                        // After the comparison, the record takes both workCar and driverJobType
                        // from the new settings, so the next settings push compares against these
                        // values.
                        driverInfo.workCar = settingInfo.workCar;
                        driverInfo.driverJobType = settingInfo.driverJobType;
                        driverInfo.updateWorkTypeWorkCar();

                        Intent intent = new Intent();
                        intent.setAction("com.taltanix.daijia.driver.zhangzhouzcdaijia.SETTING_REFRESH");
                        // SETTING_REFRESH goes out after every successful load, whether or not
                        // anything changed.
                        context.sendBroadcast(intent);
                    }
                }
            }

            @Override
            public void onFailure(Call<NormalBody> call, Throwable t) {

            }
        });
    }

    /**
     * Posts a silent notification that opens WorkActivity when tapped; it is used for grab and
     * accept pushes.
     */
    private void newShowNotify(Context context, String tips, String title, String content, int icon) {
        NotificationManager mNotificationManager = (NotificationManager) DriverApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);

        Intent notificationIntent = new Intent(context, WorkActivity.class);
        //清除目标Activity之上的页面
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Request code 0 and flags 0 make both notify methods share and reuse the same matching
        // PendingIntent.
        PendingIntent contentIntent = PendingIntent.getActivity(DriverApp.getInstance(), 0, notificationIntent, 0);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(DriverApp.getInstance());
        builder.setSmallIcon(R.mipmap.bar_icon);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.lg_launcher));
        builder.setColor(context.getResources().getColor(R.color.colorPrimary));
        builder.setTicker(tips);
        builder.setWhen(System.currentTimeMillis());
        builder.setContentTitle(title);
        builder.setContentText(content);
        builder.setContentIntent(contentIntent);

        Notification notification = builder.build();
        // FLAG_AUTO_CANCEL removes the notification once the driver taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        // Both notify methods post with id 1, so each new notification replaces the previous one
        // instead of stacking.
        int SIMPLE_ID = 1;
        mNotificationManager.notify(SIMPLE_ID, notification);
    }

    //显示一个带提示音的标准通知栏
    private void showNotify(Context context, String tips, String title, String content, int icon, int play) {
        // Builds the same notification as newShowNotify, and also attaches a sound taken from the
        // raw resource id in play.
        NotificationManager mNotificationManager = (NotificationManager) DriverApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);

        Intent notificationIntent = new Intent(context, WorkActivity.class);
        //清除目标Activity之上的页面
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent contentIntent = PendingIntent.getActivity(DriverApp.getInstance(), 0, notificationIntent, 0);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(DriverApp.getInstance());
        builder.setSmallIcon(R.mipmap.bar_icon);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.lg_launcher));
        builder.setTicker(tips);

        //设置状态栏显示的通知颜色
        builder.setColor(context.getResources().getColor(R.color.colorPrimary));

        builder.setWhen(System.currentTimeMillis());
        builder.setContentTitle(title);
        builder.setContentText(content);
        builder.setContentIntent(contentIntent);

        builder.setSound(Uri.parse("android.resource://" + DriverApp.getInstance().getPackageName() + "/" + play));

        Notification notification = builder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        int SIMPLE_ID = 1;
        mNotificationManager.notify(SIMPLE_ID, notification);
    }

    /**
     * Fetches announcement id and, on success, only speaks it when the synthesizer exists and
     * voice is allowed. A nonzero body code shows the mapped error message as a toast.
     */
    private void findOneAnnouncement(long id, final Context context) {
        ApiService apiService = RetrofitUtils.createApi(ApiService.class);
        apiService.findOneAnnouncement(id).enqueue(new Callback<NormalBody>() {
            @Override
            public void onResponse(Call<NormalBody> call, Response<NormalBody> response) {
                if (response.code() != 200) {
                    onFailure(null, null);
                } else {
                    NormalBody body = response.body();
                    if (body.code == 0) {
                        if (DriverApp.mSpeechSynthesizer != null && Utils.canVoice()) {
                            // body.data is turned into a string and reparsed with org.json.
                            // optString returns an empty string when there is no content key, so
                            // only the prefix is spoken; a parse error is printed and nothing is
                            // spoken.
                            String data = body.data.toString();
                            try {
                                JSONObject jb = new JSONObject(data);
                                DriverApp.mSpeechSynthesizer.speak("新公告：" + jb.optString("content"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        ToastUtil.showMessage(context, RetrofitUtils.codeString(context, body.code));
                    }
                }
            }

            @Override
            public void onFailure(Call<NormalBody> call, Throwable t) {

            }
        });
    }

    /**
     * Type 0X00 calls getOrderInfo through RetrofitUtils with only the id. Types 0X01 and 0X02 go
     * through RetrofitUtilsWx with appKey, sign and appId. Any other type sends no request, so no
     * GrabActivity opens.
     */
    private void loadOrder(long orderId, String orderTypeData, String intentType, Context context) {
        Log.e("orderId", "orderId---->" + orderId);
        ApiService apiService = null;
        String appKey = "YOUR_APP_KEY";
        String sign = "";
        String appId = "YOUR_WX_APP_ID";

        // sign is derived by Utils.getMapKV from a map of orderId and appKey; only the 0X01 and
        // 0X02 requests send it.
        Map<String, String> kv = new HashMap<>();
        kv.put("orderId", String.valueOf(orderId));
        kv.put("appKey", "YOUR_APP_KEY");
        sign = Utils.getMapKV(kv);

        if (orderTypeData.equals("0X00")) {
            apiService = RetrofitUtils.createApi(ApiService.class);
            apiService.getOrderInfo(orderId).enqueue(loadOrderCallback(intentType, context, orderTypeData));
        } else if (orderTypeData.equals("0X01")) {
            apiService = RetrofitUtilsWx.createApi(ApiService.class);
            apiService.ZCfindOne(orderId, appKey, sign, appId).enqueue(loadOrderCallback(intentType, context, orderTypeData));
        } else if (orderTypeData.equals("0X02")) {
            apiService = RetrofitUtilsWx.createApi(ApiService.class);
            apiService.PTfindOne(orderId, appKey, sign, appId).enqueue(loadOrderCallback(intentType, context, orderTypeData));
        }
    }

    /**
     * Creates one callback per request, capturing intentType and the push type code so
     * GrabActivity learns both the action and the kind of order.
     */
    private Callback<NormalBody> loadOrderCallback(final String intentType, final Context context, final String orderType) {

        return new Callback<NormalBody>() {
            @Override
            public void onResponse(Call<NormalBody> call, Response<NormalBody> response) {
                if (response.code() != 200) {
                    // Unlike the other callbacks here, a non-200 status ends in a toast, because
                    // onFailure shows one.
                    onFailure(null, null);
                } else {
                    NormalBody body = response.body();
                    if (body.code == 0) {
                        Gson gson = new Gson();
                        // The body is parsed as BaseOrder whatever the type, and the orderId extra
                        // comes from the parsed order rather than from the pushed id.
                        BaseOrder baseOrder = gson.fromJson(body.data, BaseOrder.class);

                        Intent grabIntent = new Intent(context, GrabActivity.class);
                        grabIntent.putExtra("order", baseOrder);
                        grabIntent.putExtra("intentType", intentType);
                        grabIntent.putExtra("orderId", baseOrder.orderId);
                        grabIntent.putExtra("type", orderType);
                        // Required because the context may be the application context, which can
                        // only start activities in a new task.
                        grabIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(grabIntent);
                    } else {
                        ToastUtil.showMessage(context, RetrofitUtils.codeString(context, body.code));
                    }
                }
            }

            @Override
            public void onFailure(Call<NormalBody> call, Throwable t) {
                // Shows whatever message codeString returns for -100; this runs both for transport
                // failures and for non-200 statuses routed here with null arguments.
                ToastUtil.showMessage(context, RetrofitUtils.codeString(context, -100));
            }
        };
    }

    /**
     * Looks up a string resource through the context; it gives the same result as
     * context.getResources().getString.
     */
    private String getString(Context context, int resId) {
        return context.getResources().getString(resId);
    }
}
