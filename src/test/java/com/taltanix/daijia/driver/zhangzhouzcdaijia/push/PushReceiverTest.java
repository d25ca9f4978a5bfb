package com.taltanix.daijia.driver.zhangzhouzcdaijia.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.taltanix.daijia.driver.zhangzhouzcdaijia.view.GrabActivityTest.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.baidu.tts.client.SpeechSynthesizer;
import com.igexin.sdk.PushManager;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.App;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.AppTestBase;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.DriverApp;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.R;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.adapter.UpdateManager;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.DriverInfo;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.paly.PlayService;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.service.UploadService;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.view.DJFlowActivity;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.view.GrabActivity;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.view.GrabActivityTest;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.view.SetUpActivity;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.view.WaitingDriverActivity;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.view.WorkActivity;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.view.WorkCarLine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;

import backend.ReplacementServer;
import cn.jpush.android.api.JPushInterface;

/**
 * Push messages as the SDKs deliver them (JPush: MESSAGE_RECEIVED with the JSON in EXTRA_MESSAGE;
 * Getui: "com.igexin.sdk.action.<appid>" with the payload bytes), each doing its job against the
 * replacement backend. The shared dispatch is run through JReceiver, only what differs through GReceiver.
 */
@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest extends AppTestBase {

    @Test
    public void aNoticeRingsThroughThePlayServiceWhichThenSpeaksIt() {
        signIn("zhangsan", "123456");
        long notice = server.addNotice(server.driverId("zhangsan"), "停车须知", "火车站北广场禁止停车", null);
        jpush("0X00", "0X01", String.valueOf(notice));
        Intent play = startedService(PlayService.ACTION_START_PLAY);
        assertEquals(R.raw.ring, play.getIntExtra("music", 0));
        Robolectric.buildService(PlayService.class, play).create().startCommand(0, 1);
        idleUntil(() -> spoken().contains("火车站北广场禁止停车"));
    }

    @Test
    public void anOrderTheOfficeCancelsClosesItsFlowScreenOnly() {
        DJFlowActivity flow = openFlow();
        long other = server.addOrder("daijia", "林女士", "13900000002", "万达广场", 24.50, 117.66, "", 0, 0, 0);
        server.cancelOrder(other);
        jpush("0X05", "0X00", String.valueOf(other));
        assertFalse(flow.isFinishing());
        server.cancelOrder(orderOf(flow));
        jpush("0X05", "0X00", String.valueOf(orderOf(flow)));
        assertTrue(flow.isFinishing());
        assertEquals("destroy", startedService(PlayService.ACTION_START_PLAY).getStringExtra("from"));
    }

    @Test
    public void inTheBackgroundATakenBackOrderIsNotifiedAndItsScreenFinished() {
        DJFlowActivity flow = openFlow();
        ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo(
                app().getPackageName(), 1, new String[]{app().getPackageName()});
        background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(background));
        jpush("0X04", "0X00", String.valueOf(orderOf(flow)));
        assertTrue(flow.isFinishing());
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(app().getString(R.string.daijia_recover),
                shadowOf(shadowOf(nm).getNotification(1)).getContentText().toString());
    }

    @Test
    public void anOrderCompletedByTheAdminClosesItsFlowScreen() {
        DJFlowActivity flow = openFlow();
        server.finishOrder(orderOf(flow), 58);
        jpush("0X06", null, String.valueOf(orderOf(flow)));
        assertTrue(flow.isFinishing());
        assertEquals(app().getString(R.string.admin_complete), last(spoken()));
    }

    @Test
    public void aPaidOrderIsAnnouncedByThePhoneTail() {
        DJFlowActivity flow = openFlow();
        jpush("0X00", "0X04", "daijia_" + orderOf(flow));
        assertEquals("手机尾号为\"0001\"的客户已完成支付！", last(spoken()));
    }

    @Test
    public void forcedOfflineTakesTheWorkScreenOffline() {
        WorkActivity work = Robolectric.buildActivity(WorkActivity.class, signIn("lisi", "123456")).setup().get();
        idleAwhile();
        assertEquals(1, DriverApp.getInstance().getDriverInfo().status);
        jpush("0X07", null, null);
        assertEquals(0, DriverApp.getInstance().getDriverInfo().status);
        assertEquals(app().getString(R.string.work_start), text(work, R.id.work_start));
        assertEquals(app().getString(R.string.force_offline), last(spoken()));
    }

    @Test
    public void statusAndDeviceUploadsReachTheServer() {
        signIn("zhangsan", "123456");
        long driver = server.driverId("zhangsan");
        DriverInfo info = DriverApp.getInstance().getDriverInfo();
        info.status = 1;
        info.update();
        jpush("0X08", null, null);
        Robolectric.buildService(UploadService.class, startedService(UploadService.ACTION_UPLOAD_DRIVER_STATUS)).create().startCommand(0, 1);
        idleUntil(() -> server.driverStatus(driver) == 1);
        jpush("0X09", null, null);
        idleUntil(() -> server.deviceInfo(driver) != null);
        assertEquals(android.os.Build.MODEL, server.deviceInfo(driver).get("mobileVersion"));
    }

    @Test
    public void aSettingsChangeTakesAwayTheWorkCarPermission() {
        signIn("zhangsan", "123456");
        assertTrue(DriverApp.getInstance().getDriverInfo().workCar);
        server.setWorkCar(server.driverId("zhangsan"), false);
        jpush("0X01", null, null);
        idleUntil(() -> !DriverApp.getInstance().getDriverInfo().workCar);
        assertEquals(app().getString(R.string.lose_workCar), last(spoken()));
    }

    @Test
    public void aNewWorkCarPassengerIsSpokenAndShownOnTheWaitingScreen() {
        signIn("zhangsan", "123456");
        WaitingDriverActivity waiting = Robolectric.buildActivity(WaitingDriverActivity.class).setup().get();
        ListView list = waiting.findViewById(R.id.waiting_list);
        idleUntil(() -> list.getCount() > 0);
        int shown = list.getCount();
        server.addPassenger(server.driverId("zhangsan"), "郑女士", "13900000009", "南山寺", 24.51, 117.65, "漳州站");
        sendPush("0X10", "0X00", null, "有新的约车单");
        assertEquals("有新的约车单", last(spoken()));
        idleUntil(() -> list.getCount() == shown + 1);
    }

    @Test
    public void theWorkCarLineShowsItsBookingAcceptedThenCompleted() {
        signIn("lisi", "123456");
        WorkCarLine line = Robolectric.buildActivity(WorkCarLine.class).setup().get();
        jpush("0X10", "0X01", null);
        assertEquals(app().getString(R.string.driver_accept), last(spoken()));
        assertEquals(app().getString(R.string.workcar_accepted), text(line, R.id.workcar_state));
        jpush("0X10", "0X03", null);
        assertEquals(app().getString(R.string.driver_complete), text(line, R.id.workcar_state));
        assertTrue(line.findViewById(R.id.workcar_book).isEnabled());
    }

    @Test
    public void pushesBeforeSignInAreDropped() {
        long id = server.addOrder("daijia", "陈先生", "13900000001", "漳州火车站", 24.52, 117.65, "", 0, 0, 0);
        jpush("0X02", "0X00", String.valueOf(id));
        idleAwhile();
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void getuiAcknowledgesThePayloadAndRingsAnnouncementsWhereJPushSpeaksThem() {
        signIn("zhangsan", "123456");
        long a = server.addAnnouncement("春节值班", "春节期间照常接单");
        jpush("0X00", "0X03", String.valueOf(a));
        idleUntil(() -> spoken().contains("新公告：春节期间照常接单"));
        Intent getui = new Intent("com.igexin.sdk.action.YOUR_APP_ID").putExtra("action", 10001)
                .putExtra("taskid", "t1").putExtra("messageid", "m1")
                .putExtra("payload", message("0X00", "0X03", String.valueOf(a), null).getBytes(StandardCharsets.UTF_8));
        app().sendBroadcast(getui);
        Intent play = startedService(PlayService.ACTION_START_PLAY);
        assertEquals("春节期间照常接单", play.getStringExtra("extra"));
        assertTrue(PushManager.getInstance().getSentFeedbacks().contains("t1:m1:90001"));
    }

    @Test
    public void aForcedUpdateIsDownloadedAndTheFinishedDownloadClosesTheApp() throws Exception {
        signIn("zhangsan", "123456");
        server.setLatestVersion("1.1", true, "修复已知问题");
        SetUpActivity setUp = Robolectric.buildActivity(SetUpActivity.class).setup().get();
        setUp.findViewById(R.id.setup_update).performClick();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> UpdateManager.progressHUD != null);
        long id = App.me().getSharedPreferences().getLong("APK_DOWNLOAD_ID", 0);
        DownloadManager dm = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(dm).getRequest(id));
        assertTrue(request.getUri().toString().startsWith(server.url()));
        assertTrue(UpdateManager.progressHUD.isShowing());
        Files.copy(Paths.get(testConfig().getProperty("android_resource_apk")), Paths.get(request.getDestination().getPath()));
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        idleAwhile();
        Intent install = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(request.getDestination(), install.getData());
        assertFalse(UpdateManager.progressHUD.isShowing());
        assertTrue(setUp.isFinishing());
        assertFalse(App.me().getSharedPreferences().contains("APK_DOWNLOAD_ID"));
    }

    @Test
    public void aFailedDownloadIsRemoved() {
        signIn("zhangsan", "123456");
        DownloadManager dm = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
        long id = dm.enqueue(new DownloadManager.Request(android.net.Uri.parse(server.url() + "download/driver-1.1.apk")));
        App.me().getSharedPreferences().edit().putLong("APK_DOWNLOAD_ID", id).apply();
        shadowOf(shadowOf(dm).getRequest(id)).setStatus(DownloadManager.STATUS_FAILED);
        app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        idleAwhile();
        assertEquals(0, shadowOf(dm).getRequestCount());
        assertFalse(App.me().getSharedPreferences().contains("APK_DOWNLOAD_ID"));
    }

    // ------------------------------------------------------------------ helpers

    static java.util.Properties testConfig() throws java.io.IOException {
        java.util.Properties p = new java.util.Properties();
        p.load(PushReceiverTest.class.getResourceAsStream("/com/android/tools/test_config.properties"));
        return p;
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static String message(String code, String type, String data, String content) {
        return "{\"code\":\"" + code + "\"" + (type == null ? "" : ",\"type\":\"" + type + "\"")
                + (data == null ? "" : ",\"data\":\"" + data + "\"")
                + (content == null ? "" : ",\"extra\":{\"content\":\"" + content + "\"}") + "}";
    }

    /** A JPush custom message, as the JPush SDK broadcasts it to the app. */
    public static void jpush(String code, String type, String data) {
        sendPush(code, type, data, null);
    }

    static void sendPush(String code, String type, String data, String content) {
        app().sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory(app().getPackageName())
                .putExtra(JPushInterface.EXTRA_MESSAGE, message(code, type, data, content)));
        idleAwhile();
    }

    /** The last service started with this action, once the app has started one. */
    public static Intent startedService(String action) {
        Intent[] found = new Intent[1];
        idleUntil(() -> {
            for (Intent i; (i = shadowOf(app()).getNextStartedService()) != null; ) {
                if (action.equals(i.getAction())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    public static List<String> spoken() {
        return SpeechSynthesizer.getInstance().getSpokenTexts();
    }

    public static String last(List<String> list) {
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    static long orderOf(DJFlowActivity flow) {
        return flow.getIntent().getLongExtra("orderId", 0);
    }

    DJFlowActivity openFlow() {
        signIn("zhangsan", "123456");
        return openFlow(server);
    }

    /** The office dispatches the signed-in zhangsan a daijia order, he accepts it on the grab screen: its flow screen. */
    public static DJFlowActivity openFlow(ReplacementServer server) {
        GrabActivityTest.fix(24.5130, 117.6470);
        long id = server.addOrder("daijia", "陈先生", "13900000001", "漳州火车站", 24.52, 117.65, "万达广场", 24.50, 117.66,
                server.driverId("zhangsan"));
        jpush("0X03", "0X00", String.valueOf(id));
        GrabActivity grab = Robolectric.buildActivity(GrabActivity.class, GrabActivityTest.nextStarted(null)).setup().get();
        grab.findViewById(R.id.dingDan_ring).performClick();
        return Robolectric.buildActivity(DJFlowActivity.class, GrabActivityTest.nextStarted(grab)).setup().get();
    }
}
