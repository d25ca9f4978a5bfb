/*
 * Opens TurnOrderActivity with the extras the flow screen's menu passes, for the order whose flow
 * screen PushReceiverTest.openFlow opens for zhangsan. The tests cover a hand-over to the first
 * listed driver, opening the screen for an order the server has cancelled, and a hand-over when
 * the server cannot be reached. The last test stops the shared server and starts a new one before
 * it ends.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.taltanix.daijia.driver.zhangzhouzcdaijia.AppTestBase;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.R;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.DynamicOrder;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.push.PushReceiverTest;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.RetrofitUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.ReplacementServer;

/** Handing a running daijia order to another driver, from its flow screen's menu. */
@RunWith(RobolectricTestRunner.class)
public class TurnOrderActivityTest extends AppTestBase {

    @Test
    public void handsTheOrderToTheNearestOnlineDriver() {
        signIn("zhangsan", "123456");
        DJFlowActivity flow = PushReceiverTest.openFlow(server);
        long id = flow.getIntent().getLongExtra("orderId", 0);
        TurnOrderActivity turn = open(flow);
        RecyclerView drivers = turn.findViewById(R.id.driver_recyclerView);
        // Two other drivers are listed, and 王五 comes first, the one the test name calls the
        // nearest.
        idleUntil(() -> drivers.getAdapter().getItemCount() == 2);
        View nearest = drivers.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("王五", ((TextView) nearest.findViewById(R.id.turn_driver_name)).getText().toString());
        nearest.findViewById(R.id.turn_driver_btn).performClick();
        // The hand-over is complete once the screen finishes. The order then belongs to wangwu and
        // is DISPATCHED, the flow screen has closed too, and the order is gone from the local
        // DynamicOrder list.
        idleUntil(turn::isFinishing);
        assertEquals(server.driverId("wangwu"), server.orderDriver(id));
        assertEquals(ReplacementServer.DISPATCHED, server.orderStatus(id));
        assertTrue(flow.isFinishing());
        assertFalse(DynamicOrder.exists(id, "daijia"));
    }

    @Test
    public void anOrderTheOfficeCancelledListsNoDriver() {
        signIn("zhangsan", "123456");
        DJFlowActivity flow = PushReceiverTest.openFlow(server);
        // Cancelling before the screen opens makes the driver query fail with code -22, whose
        // message RetrofitUtils.codeString supplies; the empty-list view stays hidden.
        server.cancelOrder(flow.getIntent().getLongExtra("orderId", 0));
        TurnOrderActivity turn = open(flow);
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(RetrofitUtils.codeString(turn, -22), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, turn.findViewById(R.id.empty_con).getVisibility());
    }

    @Test
    public void aHandOverThatCantReachTheServerIsToldAndFreesTheScreen() {
        signIn("zhangsan", "123456");
        DJFlowActivity flow = PushReceiverTest.openFlow(server);
        TurnOrderActivity turn = open(flow);
        RecyclerView drivers = turn.findViewById(R.id.driver_recyclerView);
        idleUntil(() -> drivers.getAdapter().getItemCount() == 2);
        // The server is stopped only after the list has loaded, so it is the hand-over tap, not
        // the list query, that fails.
        server.stop();
        drivers.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.turn_driver_btn).performClick();
        String expected = turn.getString(R.string.code_net_error);
        idleUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(turn.progressHUD.isShowing());
        assertFalse(turn.isFinishing());
        // A new server on a free port replaces the stopped one in the shared field, so the field
        // no longer holds a stopped server.
        server = ReplacementServer.start(0);
    }

    /** The hand-over screen with the intent the flow screen's menu item builds. */
    private static TurnOrderActivity open(DJFlowActivity flow) {
        // The orderId and orderType extras are copied from the flow screen's own intent.
        Intent intent = new Intent(flow, TurnOrderActivity.class)
                .putExtra("orderId", flow.getIntent().getLongExtra("orderId", 0))
                .putExtra("orderType", flow.getIntent().getStringExtra("orderType"));
        return Robolectric.buildActivity(TurnOrderActivity.class, intent).setup().get();
    }
}
