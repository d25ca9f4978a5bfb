/*
 * Drives the driver's work screen under Robolectric against the ReplacementServer held by the base
 * class, checking both what the screen shows and what the server records. Each test signs a driver
 * in, either through work() or through its own ActivityController, and usually clicks the work
 * button to go online. It then waits on the main looper with idleUntil until the screen or the
 * server reaches the expected state, and only then asserts. Orders are put on the server with
 * order() before the screen opens, so they are in the list once the driver is online; row() and
 * rows() read that list. The test that stops the server puts a newly started one into the shared
 * field before it ends.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.App;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.AppTestBase;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.DriverApp;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.R;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.DynamicOrder;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.service.LocService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import backend.ReplacementServer;

/**
 * The work screen as a signed-in driver uses it: going online and offline, the order list, accepting
 * and refusing, income, an unknown token, the drawer, signing out and the position upload.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkActivityTest extends AppTestBase {

    /** Signs the driver in and opens the work screen with the intent LoginActivity starts. */
    private WorkActivity work(String driver) {
        // setup() takes the activity through create, start and resume. Waiting for the encouraging
        // word, which the income tests show is chosen from the income figures, keeps later
        // assertions from racing the first load, and idleAwhile lets the callbacks still queued
        // run.
        WorkActivity work = Robolectric.buildActivity(WorkActivity.class, signIn(driver, "123456")).setup().get();
        idleUntil(() -> text(work, R.id.encouraging_word).length() > 0);
        idleAwhile();
        return work;
    }

    private static View row(WorkActivity work, int position) {
        RecyclerView list = work.findViewById(R.id.work_order_recyclerView);
        // findViewHolderForAdapterPosition gives null for a position that is not bound, and the
        // dereference then throws, so callers first wait until rows() reaches the count they need.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int rows(WorkActivity work) {
        // Counts the adapter's items rather than the bound views, so it changes as soon as the
        // adapter gets new data.
        return ((RecyclerView) work.findViewById(R.id.work_order_recyclerView)).getAdapter().getItemCount();
    }

    private static Intent started(Activity activity) {
        // A lambda can only capture effectively final locals, so the one-element array carries the
        // intent out. getNextStartedActivity removes what it returns, so the first started
        // activity is consumed here and handed back.
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    private long order(String type, String from, String driver) {
        // Every order has the same customer, phone and destination; only the type and the pickup
        // vary, and the last argument is the named driver's server id.
        return server.addOrder(type, "陈先生", "13900000001", from, 24.51, 117.65, "漳州火车站", 24.52, 117.69, server.driverId(driver));
    }

    @Test
    public void goesOnlineAndOfflineOnTheServer() {
        WorkActivity work = work("zhangsan");
        long id = server.driverId("zhangsan");
        work.findViewById(R.id.work_start).performClick();
        // The work_create view turning visible is the sign that the online request has finished.
        idleUntil(() -> work.findViewById(R.id.work_create).getVisibility() == View.VISIBLE);
        // The server keeps 1 for this driver once online and 0 after going offline, and the app's
        // DriverInfo.status below uses the same 0.
        assertEquals(1, server.driverStatus(id));
        assertEquals("暂无订单", text(work, R.id.no_income_or_income));
        assertTrue(text(work, R.id.work_start).startsWith("在线"));

        work.findViewById(R.id.work_start).performClick();
        idleUntil(() -> work.findViewById(R.id.work_create).getVisibility() == View.INVISIBLE);
        assertEquals(0, server.driverStatus(id));
        assertEquals("开始接单", text(work, R.id.work_start));
        assertEquals(0, DriverApp.getInstance().getDriverInfo().status);
        assertNull(work.findViewById(R.id.work_ring).getAnimation());
    }

    @Test
    public void listsTheOrdersAcceptsOneAndRefusesAnother() {
        // Both orders exist before sign-in, so the first list load after going online brings both,
        // in the order they were added.
        long a = order("daijia", "中山公园", "zhangsan");
        long b = order("zhuanche", "胜利公园", "zhangsan");
        WorkActivity work = work("zhangsan");
        work.findViewById(R.id.work_start).performClick();
        idleUntil(() -> rows(work) == 2);
        assertEquals("中山公园", ((TextView) row(work, 0).findViewById(R.id.from_place)).getText().toString());
        assertEquals("胜利公园", ((TextView) row(work, 1).findViewById(R.id.from_place)).getText().toString());

        // Row 1 is the second order (胜利公园, b). Refusing it opens a remark dialog, and the remark
        // entered is sent with the refusal.
        row(work, 1).findViewById(R.id.work_item_refuse).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input_remark_edit)).setText("太远");
        dialog.findViewById(R.id.input_remark_positive).performClick();
        idleUntil(() -> rows(work) == 1);
        // A refused order stays NEW on the server, and the refusal is stored as a number, a colon
        // and the remark.
        assertEquals(ReplacementServer.NEW, server.orderStatus(b));
        assertEquals("[\"101:太远\"]", server.order(b).get("refusals").toString());

        // After the refusal only order a is left, at position 0. Accepting it opens DJFlowActivity
        // with orderId a, and the local DynamicOrder is saved with subStatus 0.
        row(work, 0).findViewById(R.id.work_item_accept).performClick();
        Intent flow = started(work);
        assertEquals(DJFlowActivity.class.getName(), flow.getComponent().getClassName());
        assertEquals(a, flow.getLongExtra("orderId", 0));
        assertEquals(ReplacementServer.ACCEPTED, server.orderStatus(a));
        assertEquals(0, DynamicOrder.findByIDAndType(a, "daijia").subStatus);
        // Sets up the flow screen from that intent, so the test fails if the screen cannot start
        // from what the work screen passes.
        Robolectric.buildActivity(DJFlowActivity.class, flow).setup();
    }

    @Test
    public void aSettledOrderOpensTheSettling() {
        long pt = order("errand", "中山公园", "zhangsan");
        WorkActivity work = work("zhangsan");
        work.findViewById(R.id.work_start).performClick();
        idleUntil(() -> rows(work) == 1);
        row(work, 0).findViewById(R.id.work_item_accept).performClick();
        started(work); // its flow screen

        // a settled order (subStatus 6) opens the settling
        DynamicOrder settled = DynamicOrder.findByIDAndType(pt, "errand");
        settled.subStatus = 6;
        // Stores the changed subStatus locally. The ORDER_REFRESH broadcast then makes the work
        // screen rebuild its list, after which that row's accept button reads 未支付 (unpaid).
        settled.updateSubStatusAndCheck();
        work.sendBroadcast(new Intent(WorkActivity.ORDER_REFRESH));
        idleUntil(() -> "未支付".equals(((TextView) row(work, 0).findViewById(R.id.work_item_accept)).getText().toString()));
        // For an order in this state a click on the row itself, not the button, opens
        // SettleActivity.
        row(work, 0).findViewById(R.id.root_view).performClick();
        assertEquals(SettleActivity.class.getName(), shadowOf(work).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anOrderTheOfficeCancelledIsNotOpened() {
        long a = order("daijia", "中山公园", "zhangsan");
        WorkActivity work = work("zhangsan");
        work.findViewById(R.id.work_start).performClick();
        idleUntil(() -> rows(work) == 1);
        // The cancellation comes after the list has loaded, so the row is still shown. Accepting
        // it gets the toast 订单已取消 and starts no screen.
        server.cancelOrder(a);
        row(work, 0).findViewById(R.id.work_item_accept).performClick();
        idleUntil(() -> "订单已取消".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(work).getNextStartedActivity());
        assertEquals(ReplacementServer.CANCELLED, server.orderStatus(a));
    }

    @Test
    public void withoutTheServerTheDriverStaysOffline() {
        WorkActivity work = work("zhangsan");
        // With the server down before the click, going online fails with the network toast, and
        // both the button text and the local status stay offline.
        server.stop();
        work.findViewById(R.id.work_start).performClick();
        idleUntil(() -> "网络异常，请检查网络后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("开始接单", text(work, R.id.work_start));
        assertEquals(0, DriverApp.getInstance().getDriverInfo().status);
        // Replaces the stopped server in the shared field with a newly started one.
        server = ReplacementServer.start(0);
    }

    @Test
    public void showsTodaysAndYesterdaysIncome() {
        // wangwu has one order finished for 88 before signing in. Today then reads 88 against 0
        // for yesterday, and the praise for earning more than yesterday is shown.
        server.finishOrder(order("daijia", "中山公园", "wangwu"), 88);
        WorkActivity work = work("wangwu");
        assertEquals("88", text(work, R.id.work_today_money));
        assertEquals("0", text(work, R.id.work_yesterday_money));
        assertEquals("比昨天赚得多，继续加油！", text(work, R.id.encouraging_word));
        // Opens the income list, which holds the one finished order.
        work.findViewById(R.id.xia_la_con).performClick();
        assertEquals(View.VISIBLE, work.findViewById(R.id.work_income_refreshLayout).getVisibility());
        assertEquals(1, ((RecyclerView) work.findViewById(R.id.work_income_recyclerView)).getAdapter().getItemCount());
        // Yesterday's figure opens LiuShuiActivity with type "yesterday".
        work.findViewById(R.id.work_yesterday_money).performClick();
        Intent statement = shadowOf(work).getNextStartedActivity();
        assertEquals(LiuShuiActivity.class.getName(), statement.getComponent().getClassName());
        assertEquals("yesterday", statement.getStringExtra("type"));
    }

    @Test
    public void aDayWithoutMoreIncomeThanYesterdayIsNotPraised() {
        WorkActivity work = work("lisi");
        assertEquals("0", text(work, R.id.work_today_money));
        // With today at 0, the plain encouragement replaces the praise.
        assertEquals("今天还要加油哦！", text(work, R.id.encouraging_word));
    }

    @Test
    public void aDriverTheServerHasOnlineReopensOnlineWithTheClockRunning() {
        // The start time is set 65 minutes back before the screen opens. As the server reports
        // wangwu online, the clock carries on from that time, and 65 minutes reads 01：05 (hours,
        // then minutes, with a full-width colon).
        App.me().getSharedPreferences().edit().putLong("startWorkTime", System.currentTimeMillis() - 65 * 60000L).apply();
        WorkActivity work = work("wangwu");
        idleUntil(() -> text(work, R.id.work_start).startsWith("在线"));
        assertEquals("在线01：05", text(work, R.id.work_start));
        assertEquals(View.VISIBLE, work.findViewById(R.id.work_create).getVisibility());
        assertEquals(View.GONE, work.findViewById(R.id.car_container).getVisibility());
    }

    @Test
    public void theOnlineClockShowsTheNextMinuteAsItBegins() {
        ActivityController<WorkActivity> screen = Robolectric.buildActivity(WorkActivity.class, signIn("wangwu", "123456")).setup();
        idleUntil(() -> text(screen.get(), R.id.work_start).startsWith("在线"));
        // The start time is changed while the screen is stopped, so the clock has to read it again
        // on restart.
        screen.pause().stop();
        // the driver went online 59.5 s ago and comes back to the work screen
        App.me().getSharedPreferences().edit().putLong("startWorkTime", System.currentTimeMillis() - 59500).apply();
        // At 59.5 s the first full minute is half a second away, and the wait passes only once the
        // display has reached 00：01.
        screen.restart().resume();
        idleUntil(() -> text(screen.get(), R.id.work_start).equals("在线00：01"));
    }

    @Test
    public void aStatusRefreshWhileOnlineLeavesOneClockTick() throws Exception {
        ActivityController<WorkActivity> screen = Robolectric.buildActivity(WorkActivity.class, signIn("wangwu", "123456")).setup();
        idleUntil(() -> text(screen.get(), R.id.work_start).startsWith("在线"));
        // Pausing and resuming asks for the status again while the driver is still online.
        screen.pause().resume(); // the status is asked for again, and the driver is still online
        idleAwhile();
        // Reads the private seconds counter by reflection. Over 3 s of real time it may rise by at
        // most 4, which is one tick a second with slack; two tickers running at once would give
        // about 6.
        Field seconds = WorkActivity.class.getDeclaredField("seconds");
        seconds.setAccessible(true);
        long before = seconds.getLong(screen.get());
        Thread.sleep(3000);
        assertTrue(seconds.getLong(screen.get()) - before <= 4); // a tick a second, not two
    }

    @Test
    public void aTokenTheServerNoLongerKnowsGoesBackToSignIn() {
        WorkActivity work = work("zhangsan");
        // Once the server drops the token, the list reload set off by ORDER_REFRESH gets an answer
        // for an unknown token. The screen then opens LoginActivity, clears isLogin and finishes.
        server.expireToken(server.driverId("zhangsan"));
        work.sendBroadcast(new Intent(WorkActivity.ORDER_REFRESH));
        assertEquals(LoginActivity.class.getName(), started(work).getComponent().getClassName());
        // The default of true makes a missing key fail, so the flag must have been written as
        // false.
        assertFalse(App.me().getSharedPreferences().getBoolean("isLogin", true));
        assertTrue(work.isFinishing());
    }

    @Test
    public void drawerShowsTheDriverAndItsEntriesOpenTheirScreens() {
        WorkActivity work = work("zhangsan");
        work.findViewById(R.id.work_map_left_Menu).performClick();
        idleAwhile();
        assertEquals("张三(zhangsan)", text(work, R.id.user_name));
        assertEquals("¥200.0", text(work, R.id.drawer_balance));
        assertEquals("大众帕萨特", text(work, R.id.car_name));
        // ids and screens are parallel arrays: the view at index i must open the screen at index
        // i, and both balance entries open PayCentreActivity.
        int[] ids = {R.id.drawer_balance_con, R.id.work_recharge, R.id.work_drawer_more, R.id.work_drawer_us, R.id.work_drawer_password,
                R.id.work_drawer_rebate, R.id.work_drawer_referrer, R.id.work_drawer_account, R.id.work_drawer_QR, R.id.drawer_msg_btn};
        Class<?>[] screens = {PayCentreActivity.class, PayCentreActivity.class, MoreActivity.class, AboutUsActivity.class,
                ChangePasswordActivity.class, RebateActivity.class, MyReferrerActivity.class, DetailActivity.class, MyQRCodeActivity.class,
                MessageActivity.class};
        for (int i = 0; i < ids.length; i++) {
            work.findViewById(ids[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes the next tap only after that
            Intent intent = shadowOf(work).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            // DetailActivity also gets the balance under the extra yue, the same 200.0 the drawer
            // shows.
            if (screens[i] == DetailActivity.class) {
                assertEquals(200.0, intent.getDoubleExtra("yue", 0), 0);
            }
        }
    }

    @Test
    public void signingOutTakesTheDriverOfflineAndClosesTheApp() {
        WorkActivity work = work("zhangsan");
        long id = server.driverId("zhangsan");
        work.findViewById(R.id.work_start).performClick();
        idleUntil(() -> work.findViewById(R.id.work_create).getVisibility() == View.VISIBLE);
        work.findViewById(R.id.work_drawer_logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for both the server status and the screen finishing, since the sign-out reaches
        // the server and closes the screen.
        idleUntil(() -> server.driverStatus(id) == 0 && work.isFinishing());
        assertFalse(App.me().getSharedPreferences().getBoolean("isLogin", true));
        Application app = RuntimeEnvironment.getApplication();
        Intent stop;
        // Other services may have been started before, so started services are read until the
        // stop-location one. It must carry exit=true. If none matches, getNextStartedService gives
        // null and getAction throws.
        do {
            stop = shadowOf(app).getNextStartedService();
        } while (!LocService.ACTION_STOP_LOCATION.equals(stop.getAction()));
        assertTrue(stop.getBooleanExtra("exit", false));
    }

    @Test
    public void fixesAreUploadedAndTheMapShowsTheDriversNearby() {
        WorkActivity work = work("zhangsan");
        long id = server.driverId("zhangsan");
        Context app = RuntimeEnvironment.getApplication();
        // Robolectric records a started service but does not run it, so the location service is
        // created and started here by hand.
        Robolectric.buildService(LocService.class, new Intent(LocService.ACTION_START_LOCATION).setPackage(app.getPackageName()))
                .create().startCommand(0, 1);
        // the driver waits at one place: each fix uploads the position kept from the fix before
        for (int i = 0; i < 2; i++) {
            // A little over a minute of looper time passes before each fix. Because of the one-fix
            // lag noted above, two rounds at the same spot are needed before the server holds
            // 24.53, 117.66.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
            fix(24.5300, 117.6600, System.currentTimeMillis());
        }
        idleUntil(() -> server.driverPosition(id)[0] == 24.5300);
        assertEquals(117.6600, server.driverPosition(id)[1], 1e-9);
        // the map shows the online drivers near the fix (lisi and wangwu)
        assertEquals(2, ((MapView) work.findViewById(R.id.work_map)).getMap().getMarkers().size());
    }

    @Test
    public void losingTheNetworkStopsTheWorkButtonUntilItIsBack() {
        WorkActivity work = work("lisi");
        Context app = RuntimeEnvironment.getApplication();
        // The location service is created and started here too, before the connectivity changes
        // are broadcast.
        Robolectric.buildService(LocService.class, new Intent(LocService.ACTION_START_LOCATION)).create().startCommand(0, 1);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marking both wifi and mobile disconnected leaves no connected network. The broadcast
        // then makes the work button read 网络已断开 and disables it.
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(DetailedState.DISCONNECTED, type, 0, true, State.DISCONNECTED));
        }
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idleAwhile();
        assertEquals("网络已断开", text(work, R.id.work_start));
        assertFalse(work.findViewById(R.id.work_start).isEnabled());

        int wifi = ConnectivityManager.TYPE_WIFI;
        // Only wifi comes back. lisi never pressed the work button in this test, so the online
        // text and the visible ring after reconnecting follow the status the screen gets again.
        shadowOf(cm).setNetworkInfo(wifi, ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, wifi, 0, true, State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idleUntil(() -> text(work, R.id.work_start).startsWith("在线"));
        assertTrue(work.findViewById(R.id.work_start).isEnabled());
        assertEquals(View.VISIBLE, work.findViewById(R.id.work_ring).getVisibility());
    }
}
