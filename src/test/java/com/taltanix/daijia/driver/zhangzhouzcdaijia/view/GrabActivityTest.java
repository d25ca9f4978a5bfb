/*
 * Tests the screen that opens when an order offer arrives by push. Each test signs in, usually
 * feeds a fix, and adds an order on the replacement server, either pooled with driver 0 or
 * dispatched to the driver. offer then pushes the order through jpush with a code and a type, and
 * builds GrabActivity from the intent the receiver starts. Later offers reach the same open screen
 * through newIntent. A tap on the ring button grabs or accepts the order shown, and the close
 * button turns the offer down. The assertions check the flow screen started next and the server's
 * status and driver for each order.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.view;

import static com.taltanix.daijia.driver.zhangzhouzcdaijia.push.PushReceiverTest.last;
import static com.taltanix.daijia.driver.zhangzhouzcdaijia.push.PushReceiverTest.spoken;
import static com.taltanix.daijia.driver.zhangzhouzcdaijia.push.PushReceiverTest.startedService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.taltanix.daijia.driver.zhangzhouzcdaijia.AppTestBase;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.R;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.DynamicOrder;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.paly.PlayService;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.RetrofitUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import backend.ReplacementServer;

/**
 * The grab screen as a pushed offer opens it: grabbing an open order, accepting a dispatched one,
 * an order gone before the tap, more offers on the pager, closing (refusing) it.
 */
@RunWith(RobolectricTestRunner.class)
public class GrabActivityTest extends AppTestBase {

    @Test
    public void grabsAPushedOrderAndOpensItsFlow() {
        long id = pooled();
        // The code and type strings are passed to the push as they stand.
        GrabActivity grab = offer("0X02", "0X00", id).setup().get();
        assertEquals(grab.getString(R.string.qiangdan), text(grab, R.id.action_type));
        assertEquals("漳州火车站", text(grab, R.id.qd_from_place));
        // PlayService is built from the service intent the app started, so the spoken announcement
        // actually runs; the test then waits for its text.
        Robolectric.buildService(PlayService.class, startedService(PlayService.ACTION_START_PLAY)).create().startCommand(0, 1);
        idleUntil(() -> last(spoken()) != null && last(spoken()).startsWith("新订单，代驾，距离您"));
        grab.findViewById(R.id.dingDan_ring).performClick();
        Intent flow = nextStarted(grab);
        assertEquals(DJFlowActivity.class.getName(), flow.getComponent().getClassName());
        // The flow screen is told which order to open through the "orderId" extra.
        assertEquals(id, flow.getLongExtra("orderId", 0));
        assertEquals(ReplacementServer.ACCEPTED, server.orderStatus(id));
        assertEquals(server.driverId("zhangsan"), server.orderDriver(id));
        // A successful grab also stores the order locally as a daijia DynamicOrder.
        assertTrue(DynamicOrder.exists(id, "daijia"));
        assertTrue(grab.isFinishing());
    }

    @Test
    public void acceptsADispatchedZhuancheOrder() {
        signIn("zhangsan", "123456");
        fix(24.5130, 117.6470);
        long id = server.addOrder("zhuanche", "林女士", "13900000002", "万达广场", 24.50, 117.66, "漳州站", 24.52, 117.65,
                server.driverId("zhangsan"));
        // A different push code makes the screen show the jie_dan label instead of qiangdan.
        GrabActivity grab = offer("0X03", "0X01", id).setup().get();
        assertEquals(grab.getString(R.string.jie_dan), text(grab, R.id.action_type));
        grab.findViewById(R.id.dingDan_ring).performClick();
        assertEquals(ZCFlowActivity.class.getName(), nextStarted(grab).getComponent().getClassName());
        assertEquals(ReplacementServer.ACCEPTED, server.orderStatus(id));
    }

    @Test
    public void grabsAnErrandThroughTheWxPlatformAndOpensItsFlow() {
        signIn("zhangsan", "123456");
        fix(24.5130, 117.6470);
        // The errand order is pooled, with driver 0.
        long id = server.addOrder("errand", "陈先生", "13900000001", "漳州火车站", 24.52, 117.65, "万达广场", 24.50, 117.66, 0);
        GrabActivity grab = offer("0X02", "0X02", id).setup().get();
        grab.findViewById(R.id.dingDan_ring).performClick();
        PTFlowActivity flow = Robolectric.buildActivity(PTFlowActivity.class, nextStarted(grab)).setup().get();
        assertEquals(ReplacementServer.ACCEPTED, server.orderStatus(id));
        // The errand flow screen must survive its own setup without finishing.
        assertFalse(flow.isFinishing());
    }

    @Test
    public void anOrderCancelledBeforeTheTapIsDroppedAndTheScreenCloses() {
        long id = pooled();
        GrabActivity grab = offer("0X02", "0X00", id).setup().get();
        // The order is cancelled on the server after the screen is shown but before the tap. The
        // grab then fails with the message RetrofitUtils.codeString gives for -22, and the screen
        // finishes afterwards rather than at once.
        server.cancelOrder(id);
        grab.findViewById(R.id.dingDan_ring).performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(RetrofitUtils.codeString(grab, -22), ShadowToast.getTextOfLatestToast());
        idleUntil(grab::isFinishing);
    }

    @Test
    public void aSecondOfferJoinsThePagerAndClosingLeavesBothInThePool() {
        long first = pooled();
        long second = pooledZhuanche();
        ActivityController<GrabActivity> controller = twoOffers(first, second);
        controller.get().findViewById(R.id.dingDan_close).performClick();
        assertTrue(controller.get().isFinishing());
        // Closing the screen takes neither order: the first stays NEW and the second still has no
        // driver.
        assertEquals(ReplacementServer.NEW, server.orderStatus(first));
        assertEquals(0, server.orderDriver(second));
    }

    @Test
    public void takingTheOfferOnThePageTakesThatOrderWhateverCameLast() {
        long daijia = pooled();
        long zhuanche = pooledZhuanche();
        ActivityController<GrabActivity> controller = twoOffers(daijia, zhuanche);
        // The ring button acts on the page currently shown, which is still the first offer after
        // the second one joins the pager.
        controller.get().findViewById(R.id.dingDan_ring).performClick();
        Intent flow = nextStarted(controller.get());
        assertEquals(DJFlowActivity.class.getName(), flow.getComponent().getClassName());
        assertEquals(daijia, flow.getLongExtra("orderId", 0));
        assertEquals(server.driverId("zhangsan"), server.orderDriver(daijia));
        assertEquals(0, server.orderDriver(zhuanche));
    }

    @Test
    public void acceptingTheDispatchedOfferOnThePageAcceptsThatOrder() {
        signIn("zhangsan", "123456");
        fix(24.5130, 117.6470);
        long zhangsan = server.driverId("zhangsan");
        long daijia = server.addOrder("daijia", "陈先生", "13900000001", "漳州火车站", 24.52, 117.65, "万达广场", 24.50, 117.66, zhangsan);
        long zhuanche = server.addOrder("zhuanche", "林女士", "13900000002", "万达广场", 24.50, 117.66, "漳州站", 24.52, 117.65, zhangsan);
        // Both orders are dispatched to the driver. Only the order on the shown page is accepted,
        // and the other stays DISPATCHED.
        ActivityController<GrabActivity> controller = offer("0X03", "0X00", daijia).setup();
        controller.newIntent(offer("0X03", "0X01", zhuanche).getIntent());
        controller.get().findViewById(R.id.dingDan_ring).performClick();
        Intent flow = nextStarted(controller.get());
        assertEquals(DJFlowActivity.class.getName(), flow.getComponent().getClassName());
        assertEquals(daijia, flow.getLongExtra("orderId", 0));
        assertEquals(ReplacementServer.ACCEPTED, server.orderStatus(daijia));
        assertEquals(ReplacementServer.DISPATCHED, server.orderStatus(zhuanche));
    }

    @Test
    public void anOfferBeforeTheFirstFixIsToldAndTheScreenCloses() {
        signIn("zhangsan", "123456");
        // There is no fix() call in this test, so the driver has no location when the offer
        // arrives. The screen shows lc_failed and is already finishing right after setup.
        long id = server.addOrder("daijia", "陈先生", "13900000001", "漳州火车站", 24.52, 117.65, "万达广场", 24.50, 117.66, 0);
        GrabActivity grab = offer("0X02", "0X00", id).setup().get();
        assertEquals(grab.getString(R.string.lc_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(grab.isFinishing());
    }

    /** zhangsan signed in with a fix; an order in the pool near him. */
    private long pooled() {
        signIn("zhangsan", "123456");
        fix(24.5130, 117.6470);
        // Driver id 0 leaves the order in the pool, open to any driver.
        return server.addOrder("daijia", "陈先生", "13900000001", "漳州火车站", 24.52, 117.65, "万达广场", 24.50, 117.66, 0);
    }

    /**
     * This does not sign in or feed a fix, so it relies on pooled having run first.
     */
    private long pooledZhuanche() {
        return server.addOrder("zhuanche", "林女士", "13900000002", "万达广场", 24.50, 117.66, "漳州站", 24.52, 117.65, 0);
    }

    /** A daijia offer on the page, then a zhuanche offer pushed while the screen is open. */
    private ActivityController<GrabActivity> twoOffers(long daijia, long zhuanche) {
        ActivityController<GrabActivity> controller = offer("0X02", "0X00", daijia).setup();
        // The second offer's controller is never set up; only its intent is used, delivered to the
        // screen already open.
        controller.newIntent(offer("0X02", "0X01", zhuanche).getIntent());
        // The index label shows the page count after the second offer arrives.
        assertEquals("2", text(controller.get(), R.id.dingDan_index));
        return controller;
    }

    /** Pushes the order through JPush; the grab screen the receiver starts. */
    private ActivityController<GrabActivity> offer(String code, String type, long id) {
        jpush(code, type, String.valueOf(id));
        // The receiver starts GrabActivity from the application, so the application's queue is
        // read.
        Intent started = nextStarted(null);
        assertEquals(GrabActivity.class.getName(), started.getComponent().getClassName());
        // The controller is returned unbuilt, so the caller chooses between setup and using only
        // its intent.
        return Robolectric.buildActivity(GrabActivity.class, started);
    }

    /** The next activity the app (from == null) or the screen starts. */
    public static Intent nextStarted(android.app.Activity from) {
        // A one-element array lets the lambda keep the polled intent. Each poll consumes one
        // queued intent, and polling repeats, idling between checks, until one is there.
        Intent[] started = new Intent[1];
        idleUntil(() -> (started[0] = from == null ? shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                : shadowOf(from).getNextStartedActivity()) != null);
        return started[0];
    }
}
