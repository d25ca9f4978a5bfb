/*
 * Receives push broadcasts from the push SDK, decodes action-10001 payloads as JSON PushMessage
 * objects and, when a driver id is set, dispatches them on the message code and then on its type.
 * Depending on the message, handlePushMessage speaks through the shared DriverApp speech
 * synthesizer, starts the in-app music or status service, posts a status-bar notification,
 * broadcasts app-internal actions such as ORDER_REFRESH or ACTION_ORDER_CANCEL, or starts an
 * asynchronous Retrofit request. The request helpers act later from their callbacks: order lookups
 * open GrabActivity, settings fetches compare and save the work-car flag, and notices or
 * announcements play a sound and notify. Both notification helpers post with id 1, so each new
 * notification replaces the one before it. In several branches, whether the app runs in the
 * background decides between a notification and an in-app broadcast.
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
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.util.Log;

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
import com.igexin.sdk.PushManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 个推推送消息接收器，解析透传数据并按消息码分发处理
 */
public class GReceiver extends BroadcastReceiver {

    /**
     * Log tag used only by onReceive; the other branches log under their own ad hoc tags such as
     * "CurretActivity".
     */
    private static final String TAG = "GetuiSdkDemo";

    /**
     * Runs on the main thread for every broadcast the SDK sends. The int extra "action" selects
     * the case: 10001 carries a message payload, 10002 carries the client id, and every other
     * value is ignored.
     */
    @Override
    public void onReceive(final Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        Log.d(TAG, "onReceive() action=" + bundle.getInt("action"));

        // The action is read a second time here rather than reused from the log line; both reads
        // return the same extra.
        switch (bundle.getInt("action")) {
            case 10001:
                // 获取透传（payload）数据
                byte[] payload = bundle.getByteArray("payload");
                // taskid and messageid identify this delivery and are passed back unchanged in the
                // receipt call below.
                String taskid = bundle.getString("taskid");
                String messageid = bundle.getString("messageid");

                // 第三方回执调用接口
                boolean result = PushManager.getInstance().sendFeedbackMessage
                        (context, taskid, messageid, 90001);
                // The receipt is sent before the payload is checked, so a delivery is acknowledged
                // even when its payload is null and nothing else happens.
                Log.d(TAG, "第三方回执接口调用" + (result ? "成功" : "失败"));

                if (payload != null) {
                    // The String(byte[]) constructor uses the platform default charset, which on
                    // Android is UTF-8.
                    String data = new String(payload);
                    Log.e("data", data);
                    Gson gson = new Gson();
                    // Gson fills PushMessage from the JSON text; the dispatcher later reads its
                    // code, type, data and extra.content fields.
                    PushMessage pushMessage = gson.fromJson(data, PushMessage.class);
                    // A driver id of 0 means no driver is set, so the message is parsed and logged
                    // but never acted on.
                    if (DriverApp.getInstance().getDriverId()!=0) {
                        handlePushMessage(context, pushMessage);
                    }

                    // The payload is logged twice, once under the "data" tag above and once here
                    // under TAG.
                    Log.d(TAG, "receiver payload : " + data);
                }
                break;
            case 10002:
                // 获取ClientID(CID)
                String cid = bundle.getString("clientid");
                // The client id is only logged; nothing in this receiver stores it or sends it
                // anywhere.
                Log.d(TAG, "cid为：" + cid);
                break;
            default:
                break;
        }
    }

    /**
     * 根据推送消息做相应处理
     */
    private void handlePushMessage(final Context context, PushMessage pushMessage) {
        // Dispatches first on pushMessage.code and then, inside most codes, on pushMessage.type,
        // using exact, case-sensitive string comparison. A code that matches no branch, for
        // example "0x00" in lower case, does nothing. Every branch that parses pushMessage.data
        // calls Long.parseLong, which throws NumberFormatException when data is not a decimal
        // number.
        DriverApp mApp = DriverApp.getInstance();
        //-----------------如果后台数据有问题，不处理-----------------//
        if (pushMessage == null || StringUtils.isBlank(pushMessage.code)) {
            // A null message or a blank code stops here, before any type or data field is read.
            return;
        }
        // Code and type are compared with equals on the received strings, so for the codes that
        // inspect it, type must be non-null or the comparison throws.
        String code = pushMessage.code;
        // Code 0X00 groups three cases by type: 0X04 is an order payment, 0X03 is an announcement,
        // and any other type is handled as a notice.
        if (code.equals("0X00")) {

            if (pushMessage.type.equals("0X04")) {
                //订单支付
                String data = pushMessage.data;//daijia_1023432
                if (StringUtils.isNotBlank(data)) {
                    // Example: "daijia_1023432" splits into ["daijia", "1023432"]. A string such
                    // as "daijia_1_2" splits into three parts and fails the check below.
                    String[] datas = data.split("_");
                    // Only exactly two parts are handled; any other count skips the lookup, the
                    // voice prompt and the refresh broadcast alike.
                    if (datas.length == 2) {
                        String orderType = datas[0];
                        String orderId = datas[1];
                        // An unrecognised kind prefix leaves order null, which suppresses the
                        // voice prompt but still lets the refresh broadcast go out.
                        BaseOrder order = null;
                        if (orderType.equals("daijia")) {
                            // The id part must be numeric, since each lookup parses it with
                            // Long.parseLong before calling findByID.
                            order = DJOrder.findByID(Long.parseLong(orderId));
                        } else if (orderType.equals("zhuanche")) {
                            order = ZCOrder.findByID(Long.parseLong(orderId));
                        } else if (orderType.equals("errand")) {
                            order = PTOrder.findByID(Long.parseLong(orderId));
                        } else if (orderType.equals("freight")) {
                            order = HYOrder.findByID(Long.parseLong(orderId));
                        }

                        {//语音状态检测
                            // The prompt needs the shared synthesizer, voice allowed by
                            // Utils.canVoice, a found order and a passenger phone of at least four
                            // characters, because four characters are cut from its end.
                            if (DriverApp.mSpeechSynthesizer != null && Utils
                                    .canVoice() && order != null &&
                                    StringUtils.isNotBlank(order.passengerPhone) && order
                                    .passengerPhone
                                    .length() >=
                                    4) {
                                // Takes the last four characters. Example: a phone of length 11
                                // gives substring(7, 11).
                                String endNumber = order.passengerPhone.substring(order
                                        .passengerPhone.length() - 4,
                                        order.passengerPhone.length());
                                DriverApp.mSpeechSynthesizer.speak("手机尾号为\""
                                        + endNumber + "\"的客户已完成支付！");
                            }
                        }
                        // Sent whenever the data split into two parts, even if no order was found,
                        // so receivers of ORDER_REFRESH reload their order lists.
                        Intent workIntent = new Intent("com.taltanix.daijia.driver" +
                                ".zhangzhouzcdaijia.ORDER_REFRESH");
                        context.sendBroadcast(workIntent);
                    }
                }
            } else if (pushMessage.type.equals("0X03")) {
                //公告
                findOneAnnouncement(Long.parseLong(pushMessage.data), context);
            } else {//不是公告就是通知
                // Announcements and notices both treat data as a numeric id and fetch the full
                // record asynchronously; the sound and the notification come from those callbacks.
                loadNotice(Long.parseLong(pushMessage.data), context);
            }
        } else if (code.equals("0X01")) {
            //司机状态改变
            getSetting(mApp.getDriverInfo().employToken, context);
        } else if (code.equals("0X02")) {

            // Code 0X02 announces an order to grab. The current activity name is only logged here
            // and does not change what happens.
            String currentActivity = Utils.getCurrentActivityName(context);
            Log.d("CurretActivity", "-----" + currentActivity);
            // The screen is woken before the notification is posted, then the order is fetched;
            // the GrabActivity screen opens only if the fetch succeeds.
            Utils.wakeUpAndUnlock(context);
            // The icon argument passed here does not decide the small icon; newShowNotify sets
            // bar_icon itself.
            newShowNotify(context, context.getString(R.string.qiangdan), context.getString(R.string.hint), context.getString(R.string.kuai_qu_qiang), R.mipmap.lg_launcher);
            // The type decides which API serves the order. The application object is passed as the
            // context, so the callback later starts GrabActivity from a non-activity context.
            loadOrder(Long.parseLong(pushMessage.data), pushMessage.type, "grab", mApp);
        } else if (code.equals("0X03")) {
            //唤醒屏幕
            Utils.wakeUpAndUnlock(context);
            // Code 0X03 follows the same path as 0X02 with different texts, and passes intent type
            // "accept" instead of "grab" to GrabActivity.
            newShowNotify(context, context.getString(R.string.have_daijia), context.getString(R.string.hint), context.getString(R.string.qiang_daijia), R.mipmap.lg_launcher);
            loadOrder(Long.parseLong(pushMessage.data), pushMessage.type, "accept", mApp);
        } else if (code.equals("0X04")) {
            //强单,播放提示音
            {
                // setPackage keeps this implicit service intent within the app. Since Android 5.0,
                // startService rejects intents that name neither a component nor a package.
                Intent musicIntent = new Intent();
                musicIntent.setPackage(context.getPackageName());
                musicIntent.setAction("com.taltanix.daijia.driver.zhangzhouzcdaijia.paly" +
                        ".ACTION_START_PLAY");
                musicIntent.putExtra("music", R.raw.des_order_ring);
                musicIntent.putExtra("from", "destroy");
                context.startService(musicIntent);
            }
            // Type codes map to order kinds: 0X00 daijia, 0X01 zhuanche, 0X02 errand, 0X03
            // freight. Any other type leaves both strings empty, so the cancel broadcast carries
            // an empty orderType and the notification an empty text.
            String orderType = "";
            String message = "";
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

            // The driver is told only while an order is executing. In the background the app posts
            // a notification and closes the order screen if it is on top; in the foreground it
            // broadcasts a cancel for the screen to handle.
            if (mApp.isOrderExecuting()) {
                if (Utils.isRunningInBackground(context)) {//app在后台
                    showNotify(context, context.getString(R.string.recover_notify), context.getString(R.string.hint), message, R.mipmap.bar_icon, R.raw.new_msg);
                    // Only an OrderBaseActivity on top is finished. Another activity on top leaves
                    // the order screen open beneath it.
                    Activity activity = AppManager.getAppManager().currentActivity();
                    if (activity != null && activity instanceof OrderBaseActivity) {
                        activity.finish();
                    }
                } else {
                    Intent cancelIntent = new Intent();
                    cancelIntent.setAction("com" +
                            ".taltanix.daijia.driver.zhangzhouzcdaijia" +
                            ".ACTION_ORDER_CANCEL");
                    // The "type" extra tells cancel receivers which kind of removal this is: 1
                    // here, 0 for code 0X05 and 2 for the forced completion of code 0X06.
                    cancelIntent.putExtra("type", 1);//强单
                    // The order id is parsed from data only in this foreground branch, so a
                    // non-numeric data throws only when this line runs.
                    cancelIntent.putExtra("orderId", Long.parseLong(pushMessage.data));
                    cancelIntent.putExtra("orderType", orderType);
                    context.sendBroadcast(cancelIntent);
                }
            }
            //刷新订单
            {
                // Sent in every case, even with no executing order, so order lists drop the
                // removed order.
                Intent workIntent = new Intent("com.taltanix.daijia.driver" +
                        ".zhangzhouzcdaijia.ORDER_REFRESH");
                context.sendBroadcast(workIntent);
            }
        } else if (code.equals("0X05")) {
            //弱单
            //播放提示音
            {
                // Code 0X05 repeats code 0X04 step for step, with the "remove" texts and cancel
                // type 0 instead of the "recover" texts and type 1.
                Intent musicIntent = new Intent();
                musicIntent.setPackage(context.getPackageName());
                musicIntent.setAction("com.taltanix.daijia.driver.zhangzhouzcdaijia.paly" +
                        ".ACTION_START_PLAY");
                musicIntent.putExtra("music", R.raw.des_order_ring);
                musicIntent.putExtra("from", "destroy");
                context.startService(musicIntent);
            }
            String orderType = "";
            String message = "";
            // Same mapping of type codes to order kinds as code 0X04; an unknown type leaves both
            // strings empty.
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

            // Both notification paths and the cancel broadcast depend on an order executing, just
            // as in code 0X04.
            if (mApp.isOrderExecuting()) {
                if (Utils.isRunningInBackground(context)) {//app在后台
                    showNotify(context, context.getString(R.string.remove_notify), context
                            .getString(R.string.hint), message, R.mipmap.bar_icon, R.raw.new_msg);
                    Activity activity = AppManager.getAppManager().currentActivity();
                    if (activity != null && activity instanceof OrderBaseActivity) {
                        activity.finish();
                    }
                } else {
                    Intent cancelIntent = new Intent();
                    cancelIntent.setAction("com" +
                            ".taltanix.daijia.driver.zhangzhouzcdaijia" +
                            ".ACTION_ORDER_CANCEL");
                    // Type 0 separates this removal from code 0X04's type 1 for receivers of
                    // ACTION_ORDER_CANCEL.
                    cancelIntent.putExtra("type", 0);//弱单
                    cancelIntent.putExtra("orderId", Long.parseLong(pushMessage.data));
                    cancelIntent.putExtra("orderType", orderType);
                    context.sendBroadcast(cancelIntent);
                }
            }
            //刷新订单
            {
                // As in code 0X04, the refresh goes out whether or not an order was executing.
                Intent workIntent = new Intent("com.taltanix.daijia.driver" +
                        ".zhangzhouzcdaijia.ORDER_REFRESH");
                context.sendBroadcast(workIntent);
            }
        } else if (code.equals("0X06")) {
            //强制结束订单
            if (Utils.isRunningInBackground(context)) {//app在后台
                // For code 0X06 the driver gets either a notification in the background or a
                // spoken message in the foreground, never both; with no synthesizer or voice off,
                // the foreground gets neither.
                showNotify(context, context.getString(R.string.complete_notify), context.getString(R.string.hint), context.getString(R.string.complete_hand), R.mipmap.bar_icon, R.raw.new_msg);
            } else if (DriverApp.mSpeechSynthesizer != null && Utils.canVoice()) {
                DriverApp.mSpeechSynthesizer.speak(context.getResources().getString(R.string.admin_complete));
            }
            // Parsed before the intent is built, so a non-numeric data throws and no cancel
            // broadcast is sent.
            Long orderID = Long.parseLong(pushMessage.data);
            Intent adminComplete = new Intent("com.taltanix.daijia.driver" +
                    ".zhangzhouzcdaijia.ACTION_ORDER_CANCEL");
            // Unlike codes 0X04 and 0X05, this cancel carries no orderType extra and does not
            // check whether an order is executing.
            adminComplete.putExtra("type", 2);//强制结束
            adminComplete.putExtra("orderId", orderID);
            context.sendBroadcast(adminComplete);
        } else if (code.equals("0X07")) {
            //强制下线
            //语音播报
            if (DriverApp.mSpeechSynthesizer != null && Utils.canVoice()) {
                // The spoken warning depends on voice being available, but the offline broadcast
                // below is sent regardless.
                DriverApp.mSpeechSynthesizer.speak(context.getResources().getString(R.string.force_offline));
            }
            Intent intent = new Intent();
            // Any registered receiver of FORCE_OFFLINE carries out the logout; this receiver only
            // announces it.
            intent.setAction("com.taltanix.daijia.driver.zhangzhouzcdaijia.view.FORCE_OFFLINE");
            context.sendBroadcast(intent);
        } else if (code.equals("0X08")) {
            //上传司机状态
            Intent localIntent = new Intent();
            localIntent.setAction("com.taltanix.daijia.driver" +
                    ".zhangzhouzcdaijia.ACTION_UPLOAD_DRIVER_STATUS");
            // The package is set because, since Android 5.0, startService throws for implicit
            // intents that name no package or component.
            localIntent.setPackage(context.getPackageName());
            // Code 0X09 below starts the device upload through getDeviceInfo, passing the
            // application object as its context.
            context.startService(localIntent);
        } else if (code.equals("0X09")) {
            //上传设备信息
            getDeviceInfo(DriverApp.getInstance().getDriverInfo().employToken, mApp);
        } else if (code.equals("0X10")) {
            //辅助系统推送消息
            if (pushMessage.type.equals("0X00")) { //有新的约车单
                // Code 0X10, type 0X00 speaks extra.content before checking the screen, so extra
                // must be non-null for this type when voice is available.
                if (DriverApp.mSpeechSynthesizer != null && Utils.canVoice()) {
                    DriverApp.mSpeechSynthesizer.speak(pushMessage.extra.content);
                }
                String currentActivity = Utils.getCurrentActivityName(context);
                Log.d("CurretActivity", "-----" + currentActivity);
                // Compared with the full class name. WORKCAR_NEW is broadcast only when
                // WaitingDriverActivity is on top; otherwise the driver just hears the message.
                if (currentActivity.equals("com.taltanix.daijia.driver.zhangzhouzcdaijia." +
                        "view.WaitingDriverActivity")) {
                    Intent newOrderIntent = new Intent("com.taltanix.daijia" +
                            ".driver.zhangzhouzcdaijia.view.WORKCAR_NEW");
                    context.sendBroadcast(newOrderIntent);
                }

            } else if (pushMessage.type.equals("0X01")) {  // 您已被同事接单
                String currentActivity = Utils.getCurrentActivityName(context);
                Log.d("CurretActivity", "-----" + currentActivity);
                // Types 0X01 and 0X02 both broadcast WORKCAR_ACCEPT to WorkCarLine and differ only
                // in the spoken text.
                if (currentActivity.equals("com.taltanix.daijia.driver.zhangzhouzcdaijia." +
                        "view.WorkCarLine")) {
                    Intent offLineIntent = new Intent("com.taltanix.daijia" +
                            ".driver.zhangzhouzcdaijia.view.WORKCAR_ACCEPT");
                    context.sendBroadcast(offLineIntent);
                }
                if (DriverApp.mSpeechSynthesizer != null && Utils.canVoice()) {
                    DriverApp.mSpeechSynthesizer.speak(context.getResources().getString(R.string
                            .driver_accept));
                }
            } else if (pushMessage.type.equals("0X02")) { //您已被乘客接单
                String currentActivity = Utils.getCurrentActivityName(context);
                Log.d("CurretActivity", "-----" + currentActivity);
                // Same screen check and broadcast as type 0X01; only the voice string differs.
                if (currentActivity.equals("com.taltanix.daijia.driver.zhangzhouzcdaijia." +
                        "view.WorkCarLine")) {
                    Intent offLineIntent = new Intent("com.taltanix.daijia" +
                            ".driver.zhangzhouzcdaijia.view.WORKCAR_ACCEPT");
                    context.sendBroadcast(offLineIntent);
                }
                if (DriverApp.mSpeechSynthesizer != null && Utils.canVoice()) {
                    DriverApp.mSpeechSynthesizer.speak(context.getResources().getString(R.string
                            .driver_accept_you));
                }
            } else if (pushMessage.type.equals("0X03")) { //点我完成（同事）
                String currentActivity = Utils.getCurrentActivityName(context);
                Log.d("CurretActivity", "-----" + currentActivity);
                // Type 0X03 broadcasts WORKCAR_COMPLETE instead of WORKCAR_ACCEPT, to the same
                // WorkCarLine screen.
                if (currentActivity.equals("com.taltanix.daijia.driver.zhangzhouzcdaijia." +
                        "view.WorkCarLine")) {
                    Intent offLineIntent = new Intent("com.taltanix.daijia" +
                            ".driver.zhangzhouzcdaijia.view.WORKCAR_COMPLETE");
                    context.sendBroadcast(offLineIntent);
                }
                if (DriverApp.mSpeechSynthesizer != null && Utils.canVoice()) {
                    DriverApp.mSpeechSynthesizer.speak(context.getResources().getString(R.string
                            .driver_complete));
                }
            } else if (pushMessage.type.equals("0X04")) {  // 有新的约车单
                // Type 0X04 does what type 0X00 does, in the opposite order: the screen check
                // comes first and extra.content is spoken afterwards. Types of code 0X10 other
                // than 0X00 to 0X04 are ignored.
                String currentActivity = Utils.getCurrentActivityName(context);
                Log.d("CurretActivity", "-----" + currentActivity);
                if (currentActivity.equals("com.taltanix.daijia.driver.zhangzhouzcdaijia." +
                        "view.WaitingDriverActivity")) {
                    Intent newOrderIntent = new Intent("com.taltanix.daijia" +
                            ".driver.zhangzhouzcdaijia.view.WORKCAR_NEW");
                    context.sendBroadcast(newOrderIntent);
                }
                if (DriverApp.mSpeechSynthesizer != null && Utils.canVoice()) {
                    DriverApp.mSpeechSynthesizer.speak(pushMessage.extra.content);
                }

            }
        }
    }
    //-----------------------------------接口请求-------------------------------------//

    public void getDeviceInfo(String employToken, final Context context) {
        // Collects device and connection state and uploads it with the given token. The call is
        // queued on Retrofit's background executor, and neither callback does anything, so the
        // result never reaches the driver.
        ApiService apiService = RetrofitUtils.createApi(ApiService.class);
        boolean wifi;
        boolean gps;
        boolean runningBackground;
        boolean root;
        // networkType is 0 when Wi-Fi is both enabled and active. Otherwise it is the TelephonyManager
        // network type code.
        int networkType; //2G/3G/4G/5G/WIFI
        //状态相关
        String mobileVersion = Build.MODEL;//设备型号
        // Build.MODEL and Build.VERSION.RELEASE are the device model and the Android release
        // string, both read directly from the system.
        String systemVersion = Build.VERSION.RELEASE;//系统版本
        wifi = PhoneFunc.isOpeningWifi(context);//wifi状态
        gps = PhoneFunc.isGPSEnable(context);//gps状态
        runningBackground = Utils.isRunningInBackground(context);//app是否在后台
        // root comes from Utils.getRootAuth and goes to the server unchanged.
        root = Utils.getRootAuth();

        // TelephonyManager supplies both the mobile network type and the SIM operator code read
        // below.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Wi-Fi counts only when it is switched on and also the active connection; enabled but
        // unconnected Wi-Fi falls through to the mobile network type.
        if (wifi && PhoneFunc.isWiFiActive(context)) {
            networkType = 0;
        } else {
            networkType = telephonyManager.getNetworkType();
        }
        //运营商
        String operatorName = "未知";
        // getSimOperator returns the operator code as a string. It maps to the names set below,
        // and any other value, null included, keeps "未知".
        String simOperator = telephonyManager.getSimOperator();
        if (simOperator != null) {
            if (simOperator.equals("46000") || simOperator.equals("46002")) {
                //中国移动
                operatorName = "中国移动";
            } else if (simOperator.equals("46001")) {
                //中国联通
                operatorName = "中国联通";
            } else if (simOperator.equals("46003")) {
                //中国电信
                operatorName = "中国电信";
            }
        }
        // The Wi-Fi address when Wi-Fi is on and active, otherwise the mobile address (networkType 0
        // is also a mobile network of unknown type).
        String ip = wifi && PhoneFunc.isWiFiActive(context) ? NetWorkUtil.getWifiIp(context) : NetWorkUtil.getMobileIp();
        // The ten values are passed in the order the ApiService method declares, so adding a field
        // means changing that signature and this call together.
        Call<NormalBody> call = apiService.getDeviceInfo(employToken, mobileVersion,
                systemVersion, wifi, gps, runningBackground, root, operatorName, networkType, ip);

        // Both callbacks are empty, so a failed upload is neither retried nor reported.
        call.enqueue(new retrofit2.Callback<NormalBody>() {
            @Override
            public void onResponse(Call<NormalBody> call, Response<NormalBody> response) {
            }

            @Override
            public void onFailure(Call<NormalBody> call, Throwable t) {
            }
        });
    }

    public void getSetting(String employToken, final Context context) {
        // Fetches the driver settings, saves them and applies the work-car flag and job type to
        // the stored DriverInfo. The driver is told when the work-car qualification changes.
        ApiService api = RetrofitUtils.createApi(ApiService.class);
        Call<NormalBody> call = api.getSettings(employToken);
        call.enqueue(new retrofit2.Callback<NormalBody>() {
            @Override
            public void onResponse(Call<NormalBody> call, Response<NormalBody> response) {
                // A non-200 response is routed to onFailure, which does nothing, so HTTP errors
                // are dropped silently.
                if (response.code() != 200) {
                    onFailure(null, null);
                } else {
                    NormalBody body = response.body();
                    // Only body code 0 is handled; any other code is ignored without a toast,
                    // unlike the order and announcement fetches.
                    if (body.code == 0) {
                        Gson gson = new Gson();
                        SettingInfo settingInfo = gson.fromJson(body.data, SettingInfo.class);
                        // The new settings are saved before the old DriverInfo is read, but the
                        // comparison uses DriverInfo's own workCar field, not the saved
                        // SettingInfo.
                        settingInfo.save();
                        // The old flag must be read here, before it is overwritten below. Example:
                        // stored true and fetched false takes the "lose" branch, while stored
                        // false and fetched true takes the "get" branch.
                        DriverInfo driverInfo = DriverInfo.findByID(DriverApp.getInstance().getDriverId());
                        if (driverInfo.workCar && !settingInfo.workCar) {  // 失去工混车资质提示
                            //语音播报
                            if (DriverApp.mSpeechSynthesizer != null && Utils.canVoice()) {
                                DriverApp.mSpeechSynthesizer.speak(context.getResources()
                                        .getString(R.string
                                                .lose_workCar));
                            }
                            // LOSE_WORKCAR goes only to WaitingDriverActivity; on other screens
                            // the loss is only spoken.
                            String currentActivity = Utils.getCurrentActivityName(context);
                            Log.d("CurretActivity", "-----" + currentActivity);
                            if (currentActivity.equals("com.taltanix.daijia.driver.zhangzhouzcdaijia." +
                                    "view.WaitingDriverActivity")) {
                                Intent offLineIntent = new Intent("com.taltanix.daijia" +
                                        ".driver.zhangzhouzcdaijia.view.LOSE_WORKCAR");
                                context.sendBroadcast(offLineIntent);
                            }
                        } else if (!driverInfo.workCar && settingInfo.workCar) {  //获取工混车资质提示
                            //语音播报
                            if (DriverApp.mSpeechSynthesizer != null && Utils.canVoice()) {
                                // Gaining the flag is spoken the same way as losing it, with the
                                // get_workCar string instead.
                                DriverApp.mSpeechSynthesizer.speak(context.getResources()
                                        .getString(R.string
                                                .get_workCar));
                            }

                            String currentActivity = Utils.getCurrentActivityName(context);
                            Log.d("CurretActivity", "-----" + currentActivity);
                            // GET_WORKCAR is sent when either WorkCarLine or BookingWorkCar is on
                            // top.
                            if (currentActivity.equals("com.taltanix.daijia.driver.zhangzhouzcdaijia." +
                                    "view.WorkCarLine") || currentActivity.equals("com.taltanix." +
                                    "daijia.driver.zhangzhouzcdaijia.view.BookingWorkCar")) {
                                Intent offLineIntent = new Intent("com.taltanix.daijia" +
                                        ".driver.zhangzhouzcdaijia.view.GET_WORKCAR");
                                context.sendBroadcast(offLineIntent);

                            }
                        }
                        // These are copied only after both comparisons, so the new flag is written
                        // back for every successful fetch, whether it changed or not.
                        driverInfo.workCar = settingInfo.workCar;
                        driverInfo.driverJobType = settingInfo.driverJobType;
                        // updateWorkTypeWorkCar saves the two changed fields before
                        // SETTING_REFRESH tells screens to reload them.
                        driverInfo.updateWorkTypeWorkCar();
                        Intent intent = new Intent();
                        intent.setAction("com.taltanix.daijia.driver.zhangzhouzcdaijia" +
                                ".SETTING_REFRESH");
                        context.sendBroadcast(intent);
                    }
                }
            }

            @Override
            public void onFailure(Call<NormalBody> call, Throwable t) {

            }
        });

    }


    //-----------------------------------通知栏相关-----------------------------------------//
    private void newShowNotify(Context context, String tips, String title, String content, int icon) {
        // 获取系统的通知管理器，发送通知
        NotificationManager mNotificationManager = (NotificationManager) DriverApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        // 为通知点击事件设置打开的页面
        Intent notificationIntent = new Intent(context, WorkActivity.class);
        // CLEAR_TOP brings an existing WorkActivity forward and closes the activities above it
        // when the notification is tapped.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 is shared with showNotify, so both helpers reuse one PendingIntent for
        // the same WorkActivity intent.
        PendingIntent contentIntent = PendingIntent.getActivity(DriverApp.getInstance(), 0, notificationIntent, 0);

        // The builder is given the application object, while resources come from the passed
        // context.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(DriverApp.getInstance());
        builder.setSmallIcon(R.mipmap.bar_icon);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R
                .mipmap.lg_launcher));
        builder.setColor(context.getResources().getColor(R.color
                .colorPrimary));//设置通知颜色
        builder.setTicker(tips);//设置第一次打开的滚动文字提示；
        builder.setWhen(System.currentTimeMillis());
        builder.setContentTitle(title);
        builder.setContentText(content);
        builder.setContentIntent(contentIntent);
        Notification notification = builder.build();
        // FLAG_AUTO_CANCEL removes the notification once the driver taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // Id 1 is also used by showNotify, so any newer notification from this receiver replaces
        // the current one instead of stacking.
        mNotificationManager.notify(1, notification);
    }

    /**
     * 通知栏提醒
     */
    private void showNotify(Context context, String tips, String title, String content, int icon, int play) {
        // Builds the same notification as newShowNotify with the same id and PendingIntent, so
        // both helpers replace each other's notifications.
        NotificationManager mNotificationManager = (NotificationManager) DriverApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        // 为通知点击事件设置打开的页面
        Intent notificationIntent = new Intent(context, WorkActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Flags 0 with request code 0 returns the existing PendingIntent for an equal intent,
        // which is why the two helpers share one.
        PendingIntent contentIntent = PendingIntent.getActivity(DriverApp.getInstance(), 0, notificationIntent, 0);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(DriverApp.getInstance());
        builder.setSmallIcon(R.mipmap.bar_icon);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R
                .mipmap.lg_launcher));
        builder.setTicker(tips);//设置第一次打开的滚动文字提示；
        builder.setColor(context.getResources().getColor(R.color
                .colorPrimary));//设置通知颜色
        builder.setWhen(System.currentTimeMillis());
        builder.setContentTitle(title);
        builder.setContentText(content);
        builder.setContentIntent(contentIntent);
        Notification notification = builder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // Posting with id 1 replaces whatever notification newShowNotify or an earlier call left.
        mNotificationManager.notify(1, notification);
    }

    //根据后台数据查找公告
    private void findOneAnnouncement(long id, final Context context) {
        // Fetches one announcement by id. On success it starts the notice sound with the
        // announcement text and, in the background, posts a notification; server error codes are
        // shown as a toast.
        RetrofitUtils.createApi(ApiService.class).findOneAnnouncement(id).enqueue(new retrofit2.Callback<NormalBody>() {
            @Override
            public void onResponse(Call<NormalBody> call, Response<NormalBody> response) {
                // Non-200 responses call the empty onFailure, so nothing is shown for HTTP errors.
                if (response.code() != 200) {
                    onFailure(null, null);
                } else {
                    NormalBody body = response.body();
                    // Both the sound and the notification sit inside the voice check, so with no
                    // synthesizer or voice off, a successful announcement does nothing at all.
                    if (body.code == 0) {
                        if (DriverApp.mSpeechSynthesizer != null && Utils.canVoice()) {
                            // body.data is converted to text and parsed again with org.json;
                            // optString returns an empty string when "content" is missing.
                            String data = body.data.toString();
                            try {
                                JSONObject jsonObject = new JSONObject(data);
                                String content = jsonObject.optString("content");

                                //通知音乐
                                {
                                    // The music service receives "from" = "notice" and the
                                    // announcement text as "extra", the same extras loadNotice
                                    // sends.
                                    Intent intent = new Intent();
                                    intent.setPackage(context.getPackageName());
                                    intent.setAction("com.taltanix.daijia.driver" +
                                            ".zhangzhouzcdaijia.paly.ACTION_START_PLAY");
                                    intent.putExtra("music", R.raw.ring);
                                    intent.putExtra("from", "notice");
                                    intent.putExtra("extra", content);
                                    context.startService(intent);
                                }

                                //通知栏
                                if (Utils.isRunningInBackground(context)) {
                                    // The notification is posted only in the background; in the
                                    // foreground there is just the sound.
                                    showNotify(context, "新公告", "有新公告", content, R.mipmap.bar_icon, R.raw.new_msg);
                                }
                            } catch (JSONException e) {
                                // A malformed JSON body only prints the stack trace, with no sound
                                // and no notification.
                                e.printStackTrace();

                            }
                        }
                    } else {
                        // Announcements and order fetches show the server error code as a toast. The
                        // notice fetch ignores non-zero codes silently.
                        ToastUtil.showMessage(context, RetrofitUtils.codeString(context, body.code));
                    }
                }
            }

            // Empty, so network failures and the non-200 path above end silently.
            @Override
            public void onFailure(Call<NormalBody> call, Throwable t) {

            }
        });
    }

    //-------------------------------通知/公告相关--------------------------------//
    //根据后台数据查找未读通知
    private void loadNotice(long noticeId, final Context context) {
        // Fetches a notice by id and always plays the notice sound on success, then either
        // notifies in the background or broadcasts NEW_NOTICE to screens in the foreground.
        RetrofitUtils.createApi(ApiService.class).getNotice(noticeId).enqueue(new retrofit2.Callback<NormalBody>() {
            @Override
            public void onResponse(Call<NormalBody> call, Response<NormalBody> response) {
                // Non-200 goes to the empty onFailure; non-zero body codes below are also ignored
                // without a toast.
                if (200 != response.code()) {
                    onFailure(null, null);
                } else {
                    NormalBody body = response.body();
                    if (body.code == 0) {
                        Gson gson = new Gson();
                        // A null parse result leaves content empty, and the sound and the
                        // notification still go ahead with that empty text.
                        ItemNotice notice = gson.fromJson(body.data, ItemNotice.class);
                        String content = "";
                        if (notice != null) {
                            content = notice.content;
                        }

                        //通知音乐
                        {
                            // The sound is started in both the foreground and the background case,
                            // before the branch below.
                            Intent intent = new Intent();
                            intent.setPackage(context.getPackageName());
                            intent.setAction("com.taltanix.daijia.driver" +
                                    ".zhangzhouzcdaijia.paly.ACTION_START_PLAY");
                            intent.putExtra("music", R.raw.ring);
                            intent.putExtra("from", "notice");
                            intent.putExtra("extra", content);
                            context.startService(intent);
                        }

                        // In the background the driver sees a notification; in the foreground no
                        // notification is posted, and NEW_NOTICE lets open screens refresh
                        // instead.
                        if (Utils.isRunningInBackground(context)) {//app在后台
                            showNotify(context, "新通知", "有新通知", content, R.mipmap.bar_icon, R.raw.new_msg);
                        } else {
                            Intent newNoticeIntent = new Intent();
                            newNoticeIntent.setAction("com.taltanix.daijia" +
                                    ".driver.zhangzhouzcdaijia.view.NEW_NOTICE");
                            context.sendBroadcast(newNoticeIntent);
                        }
                    }
                }
            }

            // Empty, so failed notice fetches leave no trace for the driver.
            @Override
            public void onFailure(Call<NormalBody> call, Throwable t) {

            }
        });
    }
    //---------------------------------------------------------------------------//


    //---------------------------订单相关--------------------------------------//
    private void loadOrder(long orderId, String orderTypeData, final String intentType, final Context context) {
        // Picks the endpoint from the type code and hands every response to one shared callback.
        // Types 0X00 to 0X02 send a request; any other type, such as 0X03, sends none, and no grab
        // screen opens.
        Log.e("orderId", "orderId---->" + orderId);
        // appKey and appId go to the 0X01 and 0X02 endpoints along with the sign built below.
        final String appKey = "YOUR_APP_KEY";
        final String appId = "YOUR_APP_ID";
        Map<String, String> kv = new HashMap<>();
        kv.put("orderId", String.valueOf(orderId));
        kv.put("appKey", "YOUR_APP_KEY");
        // The sign is built by Utils.getMapKV from exactly these two pairs, orderId and appKey;
        // adding a request parameter that must be signed means adding it to kv.
        String sign = Utils.getMapKV(kv);

        // Type 0X00 uses RetrofitUtils with only the id. Types 0X01 and 0X02 use RetrofitUtilsWx
        // with appKey, sign and appId.
        if (orderTypeData.equals("0X00")) {  //当订单类型是代驾类型
            ApiService apiService = RetrofitUtils.createApi(ApiService.class);
            apiService.getOrderInfo(orderId)
                    .enqueue(loadOrderCallback(intentType, context, orderTypeData));
        } else if (orderTypeData.equals("0X01")) {  //当订单类型是专车类型
            ApiService apiService = RetrofitUtilsWx.createApi(ApiService.class);
            apiService.ZCfindOne(orderId, appKey, sign, appId)
                    .enqueue(loadOrderCallback(intentType, context, orderTypeData));
        } else if (orderTypeData.equals("0X02")) {   //当订单类型是跑腿类型
            ApiService apiService = RetrofitUtilsWx.createApi(ApiService.class);
            apiService.PTfindOne(orderId, appKey, sign, appId)
                    .enqueue(loadOrderCallback(intentType, context, orderTypeData));
        }

    }

    /**
     * One callback serves every order type. On success it opens GrabActivity with the parsed
     * order, and on error it shows the server code as a toast.
     */
    private Callback<NormalBody> loadOrderCallback(final String intentType, final Context
            context, final String orderType) {
        return new retrofit2.Callback<NormalBody>() {

            @Override
            public void onResponse(Call<NormalBody> call, Response<NormalBody> response) {
                // A non-200 response reuses onFailure, so HTTP errors and network failures show
                // the same toast.
                if (response.code() != 200) {
                    onFailure(null, null);
                } else {

                    NormalBody body = response.body();
                    if (body.code == 0) {
                        Gson gson = new Gson();
                        // The data is parsed as BaseOrder for every order type, so GrabActivity
                        // gets the common fields only.
                        BaseOrder baseOrder = gson.fromJson(body.data, BaseOrder.class);
                        //跳转到抢单页面
                        Intent grabIntent = new Intent(context, GrabActivity.class);
                        grabIntent.putExtra("order", baseOrder);
                        grabIntent.putExtra("intentType", intentType);
                        grabIntent.putExtra("orderId", baseOrder.orderId);
                        // "type" carries the raw push type code, for example "0X01", not the order
                        // kind names used in the cancel broadcasts.
                        grabIntent.putExtra("type", orderType);
                        // FLAG_ACTIVITY_NEW_TASK is required because the context here is not an
                        // activity; starting an activity from such a context needs it.
                        grabIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(grabIntent);
                    } else {
                        // Non-zero body codes are turned into text by RetrofitUtils.codeString and
                        // shown as a toast.
                        ToastUtil.showMessage(context, RetrofitUtils.codeString(context, body.code));
                    }
                }
            }

            @Override
            public void onFailure(Call<NormalBody> call, Throwable t) {
                // Code -100 is passed to codeString for every failure, including non-200 responses
                // routed here with null arguments.
                ToastUtil.showMessage(context, RetrofitUtils.codeString(context, -100));
            }
        };
    }
}
