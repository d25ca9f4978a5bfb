/*
 * Tests the business record screen, LiuShuiActivity. Orders are finished on the replacement server
 * for a driver, and the screen is opened with its date range in the "type" extra. The test reads
 * every row back as "order number money" text and compares whole lists. The cases cover the date
 * popup, which tabs show for a driver, a row opening its reimbursement, a failed load, and a page
 * answer that the server holds until after the tab has changed.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.view;

import static com.taltanix.daijia.driver.zhangzhouzcdaijia.view.OrderMakeUpActivityTest.next;
import static com.taltanix.daijia.driver.zhangzhouzcdaijia.view.OrderMakeUpActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.taltanix.daijia.driver.zhangzhouzcdaijia.AppTestBase;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.DriverApp;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class LiuShuiActivityTest extends AppTestBase {

    @Test
    public void listsTodaysFinishedOrdersAndFiltersByDate() {
        signIn("zhangsan", "123456");
        long id = finished("daijia", "zhangsan", 88.5);
        LiuShuiActivity activity = open("today");
        assertEquals("业务流水(今日)", text(activity, R.id.title));
        RecyclerView list = activity.findViewById(R.id.liushui_recyclerView);
        String number = server.order(id).get("orderNumber").getAsString();
        // A money of 88.5 is shown as "¥88.5".
        idleUntil(() -> rows(list).contains("订单号：" + number + " ¥88.5"));

        tap(activity, R.id.liushui_window);
        // The date choice is made in a popup window, read from the application's latest popup.
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.radio_yesterday));
        idleUntil(() -> !rows(list).contains("订单号：" + number + " ¥88.5"));
        assertEquals("业务流水(昨日)", text(activity, R.id.title));
    }

    @Test
    public void tabsFollowTheJobTypeAndARowOpensItsReimbursement() {
        signIn("lisi", "123456");
        long id = finished("zhuanche", "lisi", 42);
        LiuShuiActivity activity = open("thismonth");
        // For this driver the errand and freight tabs are hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.business_paotui).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.business_huoyun).getVisibility());
        RecyclerView list = activity.findViewById(R.id.liushui_recyclerView);
        idleAwhile();
        // The default tab lists nothing for a zhuanche order, so the empty view shows.
        assertTrue(rows(list).isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_con).getVisibility());

        tap(activity, R.id.business_zhuanche);
        idleUntil(() -> rows(list).size() == 1);
        assertEquals(View.GONE, activity.findViewById(R.id.empty_con).getVisibility());
        tap(list.findViewHolderForAdapterPosition(0).itemView);
        Intent reimbursed = next(activity, ReimbursedActivity.class);
        assertEquals(id, reimbursed.getLongExtra("orderId", 0));
        assertEquals("zhuanche", reimbursed.getStringExtra("orderType"));
        // The reimbursement screen gets the order id, its type, and the signed-in driver's
        // employToken.
        assertEquals(DriverApp.getInstance().getDriverInfo().employToken, reimbursed.getStringExtra("employToken"));
    }

    @Test
    public void aFailedLoadIsToldAndEndsTheSpinner() {
        signIn("zhangsan", "123456");
        // With the server stopped before the screen opens, the first load fails.
        server.stop();
        LiuShuiActivity activity = open("yesterday");
        String expected = activity.getString(R.string.code_net_error);
        idleUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
        // The refresh spinner must be stopped even though the load failed.
        assertFalse(((android.support.v4.widget.SwipeRefreshLayout) activity.findViewById(R.id.liushui_refreshLayout)).isRefreshing());
    }

    @Test
    public void aLateNextPageAfterTheTabChangedIsDropped() {
        signIn("zhangsan", "123456");
        // Eleven daijia orders plus one zhuanche order are created. The first page holds 10 rows,
        // so the eleventh needs a page request when the list is scrolled.
        for (int i = 0; i < 11; i++) {
            finished("daijia", "zhangsan", 10 + i);
        }
        long car = finished("zhuanche", "zhangsan", 42);
        LiuShuiActivity activity = open("today");
        RecyclerView list = activity.findViewById(R.id.liushui_recyclerView);
        idleUntil(() -> list.getAdapter().getItemCount() == 10);

        // the next daijia page is asked for at the bottom and answered only after the tab changed
        CountDownLatch late = server.holdNext("api/driver/businessProcess");
        scrollToBottom(activity, list);
        // The test waits on the server's holding state before switching tabs, so the page request
        // was made under the daijia tab.
        idleUntil(() -> !server.holding("api/driver/businessProcess"));
        tap(activity, R.id.business_zhuanche);
        String carRow = "订单号：" + server.order(car).get("orderNumber").getAsString() + " ¥42.0";
        // The zhuanche row's money 42 is shown as "¥42.0".
        idleUntil(() -> rows(list).equals(Collections.singletonList(carRow)));
        late.countDown();
        idleAwhile();
        // Once the held daijia page is released, the list must still show only the zhuanche row,
        // so the late answer is not appended.
        assertEquals(Collections.singletonList(carRow), rows(list));
    }

    /** An order the driver finished on the server just now, with the money received. */
    private long finished(String type, String driver, double money) {
        long id = server.addOrder(type, "陈先生", "13900000001", "漳州市芗城区大同路", 24.5102, 117.6478,
                "漳州火车站", 24.5191, 117.6905, server.driverId(driver));
        // The order is assigned to the driver first and then finished on the server with the
        // received money.
        server.finishOrder(id, money);
        return id;
    }

    /** Opened as the work screen opens it: the date range in "type". */
    private static LiuShuiActivity open(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiuShuiActivity.class).putExtra("type", type);
        return Robolectric.buildActivity(LiuShuiActivity.class, intent).setup().get();
    }

    /** Each row as "order number money". */
    private static List<String> rows(RecyclerView list) {
        // Every row up to getItemCount needs a bound view holder, so all rows must be laid out
        // when this runs.
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            rows.add(text(row, R.id.liushui_order_number) + " " + text(row, R.id.liushui_money));
        }
        return rows;
    }
}
