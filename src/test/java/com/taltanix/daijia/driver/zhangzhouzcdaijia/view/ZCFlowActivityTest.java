/*
 * Runs one zhuanche order on ZCFlowActivity from acceptance to settlement against the
 * ReplacementServer. It reuses DJFlowActivityTest's helpers to open the screen as the work screen
 * does, to slide for arrival, to let minutes pass, to change the destination and to settle. Each
 * step clicks a control, waits for the title to change and then checks the server's status or
 * fields, so the steps only work in this order, and each fee assertion builds on the one before.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.view;

import static com.taltanix.daijia.driver.zhangzhouzcdaijia.view.DJFlowActivityTest.awayFor;
import static com.taltanix.daijia.driver.zhangzhouzcdaijia.view.DJFlowActivityTest.changeDestination;
import static com.taltanix.daijia.driver.zhangzhouzcdaijia.view.DJFlowActivityTest.openFromWorkScreen;
import static com.taltanix.daijia.driver.zhangzhouzcdaijia.view.DJFlowActivityTest.settle;
import static com.taltanix.daijia.driver.zhangzhouzcdaijia.view.DJFlowActivityTest.slide;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taltanix.daijia.driver.zhangzhouzcdaijia.AppTestBase;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import backend.ReplacementServer;

/**
 * A zhuanche order's flow where it differs from daijia: the car platform's signed calls (accept,
 * arrive, run, change the destination, complete), the fee per minute driven, and a midway wait
 * that resumes the meter on the screen alone.
 */
@RunWith(RobolectricTestRunner.class)
public class ZCFlowActivityTest extends AppTestBase {

    @Test
    public void runsTheOrderWithAMidwayWaitToSettlement() {
        long orderId = server.addOrder("zhuanche", "林女士", "13900000002", "漳州站", 24.5130, 117.6470,
                "漳州古城", 24.5100, 117.6550, server.driverId("zhangsan"));
        // openFromWorkScreen signs zhangsan in and builds the intent the work screen would use for
        // this order and screen class.
        ActivityController<ZCFlowActivity> screen = Robolectric.buildActivity(ZCFlowActivity.class,
                openFromWorkScreen(signIn("zhangsan", "123456"), orderId, "zhuanche", ZCFlowActivity.class)).setup();
        ZCFlowActivity flow = screen.get();

        flow.findViewById(R.id.jiedan_btn).performClick();
        idleUntil(() -> text(flow, R.id.begin_title).equals("已接单"));
        assertEquals(ReplacementServer.ACCEPTED, server.orderStatus(orderId));
        flow.findViewById(R.id.to_appointment).performClick();
        // Sliding confirms arrival; the server then has an arriveTime above 0 and the title turns
        // to 等待客户.
        slide(flow.findViewById(R.id.slider));
        idleUntil(() -> text(flow, R.id.begin_title).equals("等待客户"));
        assertTrue(server.order(orderId).get("arriveTime").getAsLong() > 0);
        flow.findViewById(R.id.wait_layout_btn).performClick();
        idleUntil(() -> text(flow, R.id.begin_title).equals("执行中"));
        assertEquals(ReplacementServer.DRIVING, server.orderStatus(orderId));

        // 10 minutes driven at 0.3 a minute on the start price of 10.
        awayFor(screen, orderId, "zhuanche", 10);
        assertEquals("10", text(flow, R.id.go_run_time));
        assertEquals("13.0", text(flow, R.id.go_service_money));

        // A midway wait of 8 minutes: 5 are free, then 0.5 a minute; then the meter runs on.
        flow.findViewById(R.id.go_wait).performClick();
        // While the midway wait is on, the time passed counts as waiting, so the title stays 中途等待
        // and the wait fields grow.
        awayFor(screen, orderId, "zhuanche", 8);
        assertEquals("中途等待", text(flow, R.id.begin_title));
        assertEquals("8", text(flow, R.id.wait_time));
        // 8 minutes with 5 free leaves 3 × 0.5 = 1.5.
        assertEquals("1.5", text(flow, R.id.wait_money));
        flow.findViewById(R.id.wait_layout_btn).performClick();
        // Leaving the wait is checked after idleAwhile alone, with no server state to wait for.
        idleAwhile();
        assertEquals("执行中", text(flow, R.id.begin_title));
        // 13.0 driven plus 1.5 waiting gives 14.5.
        assertEquals("14.5", text(flow, R.id.go_service_money));

        changeDestination(flow, 24.4900, 117.6600, "万达广场");
        assertEquals("万达广场", server.order(orderId).get("toPlace").getAsString());

        // The amount on the settle screen and realPay on the server are both 14.5, the meter's
        // total before the destination change.
        assertEquals("应收金额：14.5 元", settle(flow));
        assertEquals(ReplacementServer.FINISHED, server.orderStatus(orderId));
        assertEquals(14.5, server.order(orderId).get("realPay").getAsDouble(), 0);
    }
}
