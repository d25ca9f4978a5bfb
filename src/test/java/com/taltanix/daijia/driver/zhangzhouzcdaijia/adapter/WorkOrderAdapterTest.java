package com.taltanix.daijia.driver.zhangzhouzcdaijia.adapter;

import static com.taltanix.daijia.driver.zhangzhouzcdaijia.AppTestBase.text;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.taltanix.daijia.driver.zhangzhouzcdaijia.R;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.BaseOrder;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.DynamicOrder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/**
 * The order list of the work screen: which buttons each order status offers, the label of a
 * running order from its local sub-status, the day label and the destination label.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkOrderAdapterTest {
    private static final long DAY = 24L * 3600 * 1000;

    private Context context;
    private WorkOrderAdapter adapter;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        adapter = new WorkOrderAdapter(context);
    }

    private static BaseOrder order(long orderId, String orderType, int status, long time, String toPlace) {
        BaseOrder order = new BaseOrder();
        order.orderId = orderId;
        order.orderType = orderType;
        order.status = status;
        order.time = time;
        order.fromPlace = "漳州站";
        order.toPlace = toPlace;
        return order;
    }

    private static void running(long orderId, String orderType, int subStatus) {
        DynamicOrder dynamicOrder = new DynamicOrder();
        dynamicOrder.orderId = orderId;
        dynamicOrder.orderType = orderType;
        dynamicOrder.subStatus = subStatus;
        dynamicOrder.saveOrder();
    }

    private View bind(int position) {
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(holder, position);
        return holder.itemView;
    }

    private static int visibility(View row, int id) {
        return row.findViewById(id).getVisibility();
    }

    private static String clock(long time) {
        return new SimpleDateFormat("HH:mm").format(new Date(time));
    }

    @Test
    public void bindsEachOrderByItsStatus() {
        long now = System.currentTimeMillis();
        long farAway = now + 30 * DAY;
        running(2, "daijia", 3);
        running(3, "zhuanche", 6);
        running(4, "errand", 2);
        running(5, "daijia", 0);
        adapter.setOrders(Arrays.asList(
                order(1, "daijia", 1, now, "万达广场"),
                order(2, "daijia", 3, now + DAY, "火车站"),
                order(3, "zhuanche", 2, now + 2 * DAY, ""),
                order(4, "errand", 4, farAway, null),
                order(5, "daijia", 2, now, "机场"),
                order(6, "daijia", 7, now, "码头")));
        assertEquals(6, adapter.getItemCount());

        // A new order offers accept and refuse.
        View row = bind(0);
        assertEquals("代驾", text(row, R.id.work_item_type));
        assertEquals("今天 " + clock(now), text(row, R.id.work_item_time));
        assertEquals(View.VISIBLE, visibility(row, R.id.work_item_accept));
        assertEquals(View.VISIBLE, visibility(row, R.id.work_item_refuse));
        assertEquals(View.VISIBLE, visibility(row, R.id.center_line));
        assertEquals("接单", text(row, R.id.work_item_accept));
        assertEquals("拒单", text(row, R.id.work_item_refuse));
        assertEquals("漳州站", text(row, R.id.from_place));
        assertEquals("到", text(row, R.id.to));
        assertEquals("万达广场", text(row, R.id.to_place));

        // Accepted orders show one button named after the local sub-status.
        row = bind(1);
        assertEquals("明天 " + clock(now + DAY), text(row, R.id.work_item_time));
        assertEquals("计费中", text(row, R.id.work_item_accept));
        assertEquals(View.VISIBLE, visibility(row, R.id.work_item_accept));
        assertEquals(View.GONE, visibility(row, R.id.work_item_refuse));
        assertEquals(View.GONE, visibility(row, R.id.center_line));

        row = bind(2);
        assertEquals("专车", text(row, R.id.work_item_type));
        assertEquals("后天 " + clock(now + 2 * DAY), text(row, R.id.work_item_time));
        assertEquals("未支付", text(row, R.id.work_item_accept));
        // Without a destination the row reads "<from> 出发".
        assertEquals("出发", text(row, R.id.to));
        assertEquals("", text(row, R.id.to_place));

        row = bind(3);
        assertEquals("跑腿", text(row, R.id.work_item_type));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(farAway)) + " " + clock(farAway),
                text(row, R.id.work_item_time));
        assertEquals("等待中", text(row, R.id.work_item_accept));
        assertEquals("出发", text(row, R.id.to));

        assertEquals("继续", text(bind(4), R.id.work_item_accept));

        // Any other status offers no button.
        row = bind(5);
        assertEquals(View.GONE, visibility(row, R.id.work_item_accept));
        assertEquals(View.GONE, visibility(row, R.id.work_item_refuse));
    }
}
