/*
 * Runs a daijia order through DJFlowActivity under Robolectric, with every step checked three
 * ways: the screen's labels, the replacement server's order record, and the local DynamicOrder or
 * DJOrder row. Each test dispatches an order on the server, signs in, and opens the flow screen
 * from the intent the work screen starts when its first list row is tapped. The helpers stand in
 * for the user and the outside world. They drag the slider, move the stored pause marks back
 * instead of the clock, answer the destination picker with a result intent, and build the settle
 * and cancel screens by hand from their started intents.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.taltanix.daijia.driver.zhangzhouzcdaijia.AppTestBase;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.R;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.DJOrder;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.DynamicOrder;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.service.LocService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

import backend.ReplacementServer;

/**
 * A daijia order run through its flow as a driver runs it, against the replacement backend: opened
 * from the work screen's order list, accepted, depart, slide on arrival, wait, start, drive with
 * fixes through LocService, change the destination, settle; and a cancel from the flow's menu.
 * The static helpers serve the zhuanche and errand flow tests too.
 */
@RunWith(RobolectricTestRunner.class)
public class DJFlowActivityTest extends AppTestBase {

    /**
     * 111194.9 metres is one degree of arc on a sphere of 6371 km radius, so adding 8 * KM to a
     * latitude moves a fix about 8 km north.
     */
    static final double KM = 1000 / 111194.9; // degrees of latitude in a kilometre

    /** The order the office dispatched to zhangsan, tapped in the work screen's list after sign-in. */
    static Intent openFromWorkScreen(Intent signedIn, long orderId, String orderType, Class<?> flowScreen) {
        Application app = RuntimeEnvironment.getApplication();
        // The location permissions are granted before the work screen is set up, so any permission
        // check it makes during setup passes.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Activity work = Robolectric.buildActivity(WorkActivity.class, signedIn).setup().get();
        // The work screen loads its list asynchronously, so this waits until the order is stored
        // locally. Row 0 is then taken to be this order, which holds only while it is the single
        // order in the list.
        idleUntil(() -> DynamicOrder.findByIDAndType(orderId, orderType) != null);
        RecyclerView list = work.findViewById(R.id.work_order_recyclerView);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.root_view).performClick();
        // getNextStartedActivity consumes the intent, so a second call would not return it again.
        Intent flow = shadowOf(work).getNextStartedActivity();
        assertEquals(flowScreen.getName(), flow.getComponent().getClassName());
        // The location service, started as the work screen asks for it (one service, many starts).
        ServiceController<LocService> service = null;
        // The loop drains the application's queue of started services. The service is created
        // once, from the first location start, and each start intent is then delivered to it with
        // its own startCommand, so the service sees as many starts as the app made. Other services
        // are discarded, and if none was a location start nothing is created.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (LocService.ACTION_START_LOCATION.equals(i.getAction())) {
                service = service == null ? Robolectric.buildService(LocService.class, i).create() : service;
                service.withIntent(i).startCommand(0, 1);
            }
        }
        return flow;
    }

    /** Drags the slider's thumb to the far end and lets go. */
    static void slide(View slider) {
        // Advancing the main looper lets the pending layout pass run. Without it getWidth and
        // getHeight are still 0, and the move would end at x = 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // lays the shown slider out
        long t = SystemClock.uptimeMillis();
        // All three events share one timestamp and the vertical middle of the slider. The drag
        // goes from x = 1 at the left edge to the full width.
        float y = slider.getHeight() / 2f;
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, slider.getWidth(), y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, slider.getWidth(), y, 0));
    }

    /**
     * The driver leaves the screen for some minutes while the wait or the meter runs. The clock
     * can't be moved here, so the pause mark that onPause stored is moved back instead.
     */
    static void awayFor(ActivityController<?> screen, long orderId, String orderType, int minutes) {
        screen.pause();
        DynamicOrder o = DynamicOrder.findByIDAndType(orderId, orderType);
        long away = Duration.ofMinutes(minutes).toMillis();
        // Only one of the two marks is expected to be set. The wait mark is nonzero while the
        // screen waits for the customer; otherwise the travel mark is the one onPause stored.
        if (o.waitSecondsPauseTime != 0) {
            // Example: 12 minutes subtracts 720000 ms, so on resume the screen counts 12 minutes
            // more than really passed.
            o.waitSecondsPauseTime -= away;
            o.updateWaitPauseTime();
        } else {
            o.travelSecondsPauseTime -= away;
            o.updateTravelPauseTime();
        }
        // The mark is written back before resume, so the resumed screen reads the moved value.
        screen.resume();
        idleAwhile();
    }

    /** Asks for a new destination on ManuallyLocateActivity and gets the place picked there. */
    static void changeDestination(Activity flow, double lat, double lng, String business) {
        flow.findViewById(R.id.modify).performClick();
        // The request is captured from the flow screen's for-result queue. receiveResult then
        // matches the answer to that same intent.
        Intent locate = shadowOf(flow).getNextStartedActivityForResult().intent;
        assertEquals(ManuallyLocateActivity.class.getName(), locate.getComponent().getClassName());
        // The result carries the extras lat, lng, business and detail, as the picker's answer.
        shadowOf(flow).receiveResult(locate, Activity.RESULT_OK, new Intent().putExtra("lat", lat)
                .putExtra("lng", lng).putExtra("business", business).putExtra("detail", "漳州市"));
        // The destination label showing the business name marks that the new place has been
        // applied.
        idleUntil(() -> text(flow, R.id.to_place).equals(business));
    }

    /** Confirms the settle dialog and completes the order on SettleActivity; answers the money shown. */
    static String settle(Activity flow) {
        flow.findViewById(R.id.go_settle).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleAwhile();
        assertTrue(flow.isFinishing());
        // Robolectric does not launch started activities, so SettleActivity is built from the
        // intent the finishing flow screen started.
        Activity settle = Robolectric.buildActivity(SettleActivity.class, shadowOf(flow).getNextStartedActivity()).setup().get();
        // The money label is read before completing, because the test compares it with the fare
        // computed in the test.
        String money = text(settle, R.id.settle_money);
        settle.findViewById(R.id.settle_btn).performClick();
        idleUntil(() -> text(settle, R.id.settle_result).startsWith("订单已完成"));
        return money;
    }

    private long dispatch() {
        // The pickup coordinates are the ones fed as the first fix in runsTheOrderToSettlement.
        // The order is assigned to the signed-in driver, so it is dispatched rather than pooled.
        return server.addOrder("daijia", "陈先生", "13900000001", "漳州站", 24.5130, 117.6470,
                "漳州古城", 24.5100, 117.6550, server.driverId("zhangsan"));
    }

    @Test
    public void runsTheOrderToSettlement() {
        long orderId = dispatch();
        ActivityController<DJFlowActivity> screen = Robolectric.buildActivity(DJFlowActivity.class,
                openFromWorkScreen(signIn("zhangsan", "123456"), orderId, "daijia", DJFlowActivity.class)).setup();
        DJFlowActivity flow = screen.get();
        assertEquals("未接单", text(flow, R.id.begin_title));

        flow.findViewById(R.id.jiedan_btn).performClick();
        idleUntil(() -> text(flow, R.id.begin_title).equals("已接单"));
        assertEquals(ReplacementServer.ACCEPTED, server.orderStatus(orderId));

        flow.findViewById(R.id.to_appointment).performClick();
        assertEquals("前往预约地点", text(flow, R.id.begin_title));
        slide(flow.findViewById(R.id.slider));
        idleUntil(() -> text(flow, R.id.begin_title).equals("等待客户"));
        // Sliding on arrival must make the server record an arrival time.
        assertTrue(server.order(orderId).get("arriveTime").getAsLong() > 0);

        // The customer is 12 minutes late; 10 minutes of waiting are free, then 1 a minute.
        awayFor(screen, orderId, "daijia", 12);
        // Tracing the wait: 12 minutes away, minus the 10 free minutes, leaves 2 paid minutes at 1
        // each, so the screen shows "2.0".
        assertEquals("12", text(flow, R.id.wait_time));
        assertEquals("2.0", text(flow, R.id.wait_money));

        flow.findViewById(R.id.wait_layout_btn).performClick();
        idleUntil(() -> text(flow, R.id.begin_title).equals("执行中"));
        assertEquals(ReplacementServer.DRIVING, server.orderStatus(orderId));
        // Starting the drive reports the 12 waited minutes to the server.
        assertEquals(12, server.order(orderId).get("waitTime").getAsInt());

        // 8 km in 10 minutes: 5 km are in the start price, then 20 for every 5 km begun.
        long now = System.currentTimeMillis();
        // The first fix is at the pickup. The second is 8 km north and 10 minutes later, so the
        // meter reads 8.0 km.
        fix(24.5130, 117.6470, now);
        fix(24.5130 + 8 * KM, 117.6470, now + Duration.ofMinutes(10).toMillis());
        assertEquals("8.0", text(flow, R.id.go_run_mileage));
        Calendar outset = Calendar.getInstance();
        // The start price depends on the outset hour stored in the local order, so the expected
        // fare does not depend on when the test runs.
        outset.setTimeInMillis(DynamicOrder.findByIDAndType(orderId, "daijia").outsetTime);
        int hour = outset.get(Calendar.HOUR_OF_DAY);
        // The fare is 30 from 06:00 to before 22:00, otherwise 50, plus 20 for the one 5 km block
        // begun past the first 5 km, plus 2 of wait money. For example, an outset at 14:00 gives
        // 30 + 20 + 2 = 52.0.
        double due = (hour >= 6 && hour < 22 ? 30 : 50) + 20 + 2;
        assertEquals(String.valueOf(due), text(flow, R.id.go_service_money));

        changeDestination(flow, 24.4900, 117.6600, "万达广场");
        assertEquals("万达广场", server.order(orderId).get("toPlace").getAsString());
        // The changed destination must reach both the server record and the local DJOrder.
        assertEquals(24.4900, DJOrder.findByID(orderId).endLat, 0);

        // The same fare must appear on the settle screen, as realPay on the server, and the local
        // order ends with subStatus 6.
        assertEquals("应收金额：" + due + " 元", settle(flow));
        assertEquals(ReplacementServer.FINISHED, server.orderStatus(orderId));
        assertEquals(due, server.order(orderId).get("realPay").getAsDouble(), 0);
        assertEquals(6, DynamicOrder.findByIDAndType(orderId, "daijia").subStatus);
    }

    @Test
    public void navigatingWhileDrivingAnOrderWithoutDestinationIsRefused() {
        // The order has an empty destination name and zero coordinates.
        long orderId = server.addOrder("daijia", "陈先生", "13900000001", "漳州站", 24.5130, 117.6470,
                "", 0, 0, server.driverId("zhangsan"));
        DJFlowActivity flow = Robolectric.buildActivity(DJFlowActivity.class,
                openFromWorkScreen(signIn("zhangsan", "123456"), orderId, "daijia", DJFlowActivity.class)).setup().get();
        flow.findViewById(R.id.jiedan_btn).performClick();
        idleUntil(() -> text(flow, R.id.begin_title).equals("已接单"));
        flow.findViewById(R.id.to_appointment).performClick();
        slide(flow.findViewById(R.id.slider));
        idleUntil(() -> text(flow, R.id.begin_title).equals("等待客户"));
        flow.findViewById(R.id.wait_layout_btn).performClick();
        idleUntil(() -> text(flow, R.id.begin_title).equals("执行中"));
        flow.findViewById(R.id.navigation).performClick();
        assertEquals(flow.getString(R.string.invalid_place), ShadowToast.getTextOfLatestToast());
        // After the refusal toast, no fragment tagged "snai" has been added.
        assertNull(flow.getFragmentManager().findFragmentByTag("snai"));
    }

    @Test
    public void cancelsFromTheMenuWithACause() {
        long orderId = dispatch();
        DJFlowActivity flow = Robolectric.buildActivity(DJFlowActivity.class,
                openFromWorkScreen(signIn("zhangsan", "123456"), orderId, "daijia", DJFlowActivity.class)).setup().get();
        flow.findViewById(R.id.jiedan_btn).performClick();
        idleUntil(() -> text(flow, R.id.begin_title).equals("已接单"));

        flow.findViewById(R.id.begin_menu).performClick();
        // The cancel entry lives in the popup window the menu button opens, not in the activity's
        // own views.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.begin_cancel_order).performClick();
        // CancelActivity is built from the intent the flow screen started.
        Activity cancel = Robolectric.buildActivity(CancelActivity.class, shadowOf(flow).getNextStartedActivity()).setup().get();
        ((EditText) cancel.findViewById(R.id.cancel_cause)).setText("客户不去了");
        cancel.findViewById(R.id.cancel_btn).performClick();
        // The cancel screen finishes only after the server has answered, so this waits for it.
        idleUntil(cancel::isFinishing);

        assertTrue(flow.isFinishing());
        assertEquals(ReplacementServer.CANCELLED, server.orderStatus(orderId));
        // The server stores the refusal as the string "101:" followed by the typed cause.
        assertEquals("101:客户不去了", server.order(orderId).getAsJsonArray("refusals").get(0).getAsString());
    }
}
