/*
 * Tests the notice list, MessageActivity, against the replacement server. A notice is added for
 * the signed-in driver, and the screen is opened with no extras. Rows are read through the
 * recycler view's holders, and read state is checked both on the unread marker and on the server.
 * The cases cover reading one notice, reading all through the popup menu, a notice with a link
 * opening WebBrowserActivity, and failed loads and read-all calls showing the network error toast.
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
import android.widget.TextView;

import com.taltanix.daijia.driver.zhangzhouzcdaijia.AppTestBase;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest extends AppTestBase {

    @Test
    public void readsANoticeAndThenAllOfThem() {
        signIn("zhangsan", "123456");
        long driver = server.driverId("zhangsan");
        long id = server.addNotice(driver, "派单通知", "今晚万达广场有活动", "");
        MessageActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.message_recyclerView);
        // The list holds three rows: the notice just added, shown first, and the notices with ids
        // 1 and 2.
        idleUntil(() -> list.getAdapter().getItemCount() == 3);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("派单通知", ((TextView) first.findViewById(R.id.message_title)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.message_unread).getVisibility());

        tap(first);
        // A read notice's marker turns INVISIBLE, not GONE.
        idleUntil(() -> first.findViewById(R.id.message_unread).getVisibility() == View.INVISIBLE);
        assertTrue(server.noticeRead(id, driver));
        // Tapping one notice marks only that notice as read, not the others.
        assertFalse(server.noticeRead(1, driver));
        assertEquals(View.GONE, activity.findViewById(R.id.empty_con).getVisibility());

        tap(activity, R.id.read_all_menu);
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.read_all));
        // The last row's marker clearing marks the end of read-all; then ids 1 and 2 are checked
        // on the server.
        idleUntil(() -> list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.message_unread).getVisibility() == View.INVISIBLE);
        assertTrue(server.noticeRead(1, driver));
        assertTrue(server.noticeRead(2, driver));
    }

    @Test
    public void aNoticeWithALinkOpensInTheBrowser() {
        signIn("lisi", "123456");
        server.addNotice(server.driverId("lisi"), "新规", "请阅读新的服务规范", "http://driver-service.example/rule.html");
        MessageActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.message_recyclerView);
        // This driver has two rows, and the linked notice is the first.
        idleUntil(() -> list.getAdapter().getItemCount() == 2);
        tap(list.findViewHolderForAdapterPosition(0).itemView);
        Intent browser = next(activity, WebBrowserActivity.class);
        assertEquals("http://driver-service.example/rule.html", browser.getStringExtra("url"));
        assertEquals(activity.getString(R.string.tongzhi), browser.getStringExtra("title"));
        // Opening the link also marks the notice, id 3 here, as read.
        idleUntil(() -> server.noticeRead(3, server.driverId("lisi")));
    }

    @Test
    public void failedLoadsAndReadAllAreTold() {
        signIn("zhangsan", "123456");
        server.stop();
        MessageActivity activity = open();
        String expected = activity.getString(R.string.code_net_error);
        idleUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(((android.support.v4.widget.SwipeRefreshLayout) activity.findViewById(R.id.message_refreshLayout)).isRefreshing());
        // After a failed load the list is empty.
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.message_recyclerView)).getAdapter().getItemCount());

        // The toast is reset so that the read-all failure is seen as a new toast and not the
        // load's earlier one.
        ShadowToast.reset();
        tap(activity, R.id.read_all_menu);
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.read_all));
        idleUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Opened as the work screen and the menu open it: no extras. */
    private static MessageActivity open() {
        return Robolectric.buildActivity(MessageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class)).setup().get();
    }
}
