package com.taltanix.daijia.driver.zhangzhouzcdaijia.view;

import static com.taltanix.daijia.driver.zhangzhouzcdaijia.view.DJFlowActivityTest.KM;
import static com.taltanix.daijia.driver.zhangzhouzcdaijia.view.DJFlowActivityTest.changeDestination;
import static com.taltanix.daijia.driver.zhangzhouzcdaijia.view.DJFlowActivityTest.fix;
import static com.taltanix.daijia.driver.zhangzhouzcdaijia.view.DJFlowActivityTest.openFromWorkScreen;
import static com.taltanix.daijia.driver.zhangzhouzcdaijia.view.DJFlowActivityTest.settle;
import static com.taltanix.daijia.driver.zhangzhouzcdaijia.view.DJFlowActivityTest.slide;
import static com.taltanix.daijia.driver.zhangzhouzcdaijia.view.DJFlowActivityTest.text;
import static org.junit.Assert.assertEquals;

import com.taltanix.daijia.driver.zhangzhouzcdaijia.AppTestBase;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import backend.ReplacementServer;

/**
 * An errand order's flow where it differs: arrival is kept on the phone only (no server call),
 * the errand platform's signed run, change of destination and completion, and a fixed price
 * (shouldPay) that the meter shows whatever the distance driven.
 */
@RunWith(RobolectricTestRunner.class)
public class PTFlowActivityTest extends AppTestBase {

    @Test
    public void runsAFixedPriceErrandToSettlement() {
        long orderId = server.addOrder("errand", "陈先生", "13900000001", "漳州站", 24.5130, 117.6470,
                "漳州古城", 24.5100, 117.6550, server.driverId("zhangsan"));
        server.setFixPrice(orderId, 25);
        PTFlowActivity flow = Robolectric.buildActivity(PTFlowActivity.class,
                openFromWorkScreen(signIn("zhangsan", "123456"), orderId, "errand", PTFlowActivity.class)).setup().get();

        flow.findViewById(R.id.jiedan_btn).performClick();
        idleUntil(() -> text(flow, R.id.begin_title).equals("已接单"));
        assertEquals(ReplacementServer.ACCEPTED, server.orderStatus(orderId));
        flow.findViewById(R.id.to_appointment).performClick();
        slide(flow.findViewById(R.id.slider));
        assertEquals("等待客户", text(flow, R.id.begin_title));
        assertEquals(0, server.order(orderId).get("arriveTime").getAsLong());
        flow.findViewById(R.id.wait_layout_btn).performClick();
        idleUntil(() -> text(flow, R.id.begin_title).equals("执行中"));
        assertEquals(ReplacementServer.DRIVING, server.orderStatus(orderId));

        long now = System.currentTimeMillis();
        fix(24.5130, 117.6470, now);
        fix(24.5130 + 8 * KM, 117.6470, now + Duration.ofMinutes(10).toMillis());
        assertEquals("8.0", text(flow, R.id.go_run_mileage));
        assertEquals("25.0", text(flow, R.id.go_service_money));

        changeDestination(flow, 24.4900, 117.6600, "万达广场");
        assertEquals("万达广场", server.order(orderId).get("toPlace").getAsString());

        assertEquals("应收金额：25.0 元", settle(flow));
        assertEquals(ReplacementServer.FINISHED, server.orderStatus(orderId));
        assertEquals(25, server.order(orderId).get("realPay").getAsDouble(), 0);
    }
}
