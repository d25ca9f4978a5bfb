/*
 * Drives the order-making screen against the replacement server through real clicks. Each test
 * signs a driver in, sets a location, opens the screen with no extras and fills the form. It then
 * checks what reached the server, the local order tables and the next screen started. Filling the
 * form relies on three helpers: tap clicks and then drains the main looper, pick runs the place
 * search screen and hands its choice back as an activity result, and next waits for one given
 * screen to be started. The other screen tests import tap and next from here.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.App;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.AppTestBase;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.R;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.DJOrder;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.DynamicOrder;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.PTOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class OrderMakeUpActivityTest extends AppTestBase {

    @Test
    public void createsADaijiaOrderForAWalkInCustomer() {
        OrderMakeUpActivity activity = daijiaFilledIn();
        // The contact name is never typed here; waiting for it to appear after the phone is set
        // means the passengerName checked below is on the form before create is tapped.
        idleUntil(() -> text(activity, R.id.order_contact).equals("陈先生"));
        tap(activity, R.id.order_create);
        // next drops any other started screens and returns the DJFlowActivity intent, whose
        // orderId extra names the order the server just stored.
        Intent flow = next(activity, DJFlowActivity.class);

        long id = flow.getLongExtra("orderId", 0);
        JsonObject order = server.order(id);
        assertEquals("daijia", order.get("orderType").getAsString());
        assertEquals("中山公园公厕", order.get("fromPlace").getAsString());
        assertEquals("陈先生", order.get("passengerName").getAsString());
        assertEquals(24.5128, order.get("startLat").getAsDouble(), 1e-6);
        assertEquals(117.6512, order.get("startLng").getAsDouble(), 1e-6);
        // The created order comes back already accepted by, and assigned to, the driver who made
        // it, and is kept locally both as a DJOrder and in the DynamicOrder list.
        assertEquals(ReplacementServer.ACCEPTED, server.orderStatus(id));
        assertEquals(server.driverId("zhangsan"), server.orderDriver(id));
        assertEquals("13900000001", DJOrder.findByID(id).passengerPhone);
        assertTrue(DynamicOrder.exists(id, "daijia"));
        // Success closes the form; aRefusedOrUnsentOrderKeepsTheScreen checks that failure does
        // not.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void errandTakesItsTypeEndPointAndContentAndShowsThePrice() {
        OrderMakeUpActivity activity = errandPriced();
        // The content is entered through a remark dialog, and only the dialog's positive button
        // puts it into the form.
        tap(activity, R.id.order_content);
        Dialog content = ShadowDialog.getLatestDialog();
        ((EditText) content.findViewById(R.id.input_remark_edit)).setText("取一份文件");
        tap(content.findViewById(R.id.input_remark_positive));
        ((EditText) activity.findViewById(R.id.order_phone)).setText("13900000002");
        tap(activity, R.id.order_create);
        Intent flow = next(activity, PTFlowActivity.class);

        long id = flow.getLongExtra("orderId", 0);
        JsonObject order = server.order(id);
        assertEquals("帮我取", order.get("errandType").getAsString());
        assertEquals("漳州火车站公厕", order.get("toPlace").getAsString());
        assertEquals(24.5191, order.get("endLat").getAsDouble(), 1e-6);
        assertEquals("取一份文件", order.get("content").getAsString());
        assertEquals("林女士", order.get("passengerName").getAsString());
        // The errand flow intent carries the orderType as well as the orderId.
        assertEquals("errand", flow.getStringExtra("orderType"));
        assertEquals("取一份文件", PTOrder.findByID(id).content);
        assertTrue(DynamicOrder.exists(id, "errand"));
    }

    @Test
    @Config(qualifiers = "de")
    public void anErrandIsPricedWhereTheDecimalSeparatorIsAComma() {
        // errandPriced asserts the exact texts "13.6" and "大约4.0公里", so under the de qualifier
        // this checks that the shown figures keep a dot instead of taking the locale's comma.
        errandPriced();
    }

    @Test
    public void theStartIsTheLastAddressAndTabsFollowTheJobType() {
        // The saved last address must appear in the start field on opening, before any place is
        // picked.
        App.me().getSharedPreferences().edit().putString("lastAddr", "漳州市芗城区大同路").apply();
        OrderMakeUpActivity activity = open("lisi");
        // Driver lisi gets neither the errand nor the freight tab, while zhangsan gets the errand
        // tab in errandPriced.
        assertEquals(View.GONE, activity.findViewById(R.id.business_paotui).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.business_huoyun).getVisibility());
        assertEquals("漳州市芗城区大同路", text(activity, R.id.order_location));
    }

    @Test
    public void missingFieldsAreAskedForInOrderAndNothingIsSent() {
        OrderMakeUpActivity activity = open("wangwu");
        // The order count is taken first so that the last line can prove no failed attempt created
        // an order.
        int orders = server.orderIds().size();
        // Each create names only the first missing field, so filling one field at a time walks the
        // checks in order: time, start, phone, then for an errand the end and the content.
        assertToastOnCreate(activity, R.string.choice_time);
        tap(activity, R.id.order_time);
        // Confirming the picker without changing it sets the time to 现在.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.time_picker_positive));
        assertEquals("现在", text(activity, R.id.order_time));
        assertToastOnCreate(activity, R.string.please_choice_start);
        pick(activity, R.id.order_location, "公园", 1);
        assertToastOnCreate(activity, R.string.input_user_phone);
        ((EditText) activity.findViewById(R.id.order_phone)).setText("13900000003");
        // Switching to the errand tab adds the end-place and content checks after the phone check.
        tap(activity, R.id.business_paotui);
        assertToastOnCreate(activity, R.string.please_choice_end);
        pick(activity, R.id.pt_end, "火车站", 0);
        assertToastOnCreate(activity, R.string.please_input_content);
        assertEquals(orders, server.orderIds().size());
    }

    @Test
    public void aRefusedOrUnsentOrderKeepsTheScreen() {
        OrderMakeUpActivity activity = daijiaFilledIn();
        // An expired token makes the server refuse the create, and a stopped server makes it
        // unreachable; both must leave the form open with its progress indicator dismissed.
        server.expireToken(server.driverId("zhangsan"));
        assertToastOnCreate(activity, R.string.code_token_out);
        server.stop();
        assertToastOnCreate(activity, R.string.code_net_error);
        assertFalse(activity.isFinishing());
        assertFalse(((BaseActivity) activity).progressHUD.isShowing());
    }

    private void assertToastOnCreate(Activity activity, int message) {
        // Clearing toasts first stops a same-text toast from an earlier tap from satisfying the
        // wait; waiting instead of asserting at once covers checks that need a server reply, such
        // as the token case.
        ShadowToast.reset();
        tap(activity, R.id.order_create);
        String expected = activity.getString(message);
        idleUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** zhangsan's errand form (type 帮我取, a time, both places) with the price it shows. */
    private OrderMakeUpActivity errandPriced() {
        OrderMakeUpActivity activity = open("zhangsan");
        tap(activity, R.id.business_paotui);
        RecyclerView types = activity.findViewById(R.id.order_RecyclerView);
        // Three errand types are listed, and position 2 is the one the javadoc calls 帮我取, whose
        // area sets the rates in the price comment below.
        assertEquals(3, types.getAdapter().getItemCount());
        tap(types.findViewHolderForAdapterPosition(2).itemView);
        tap(activity, R.id.order_time);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.time_picker_positive));
        pick(activity, R.id.order_location, "公园", 0);
        pick(activity, R.id.pt_end, "火车站", 0);
        // The estimate box only becomes visible once the price is worked out from both places, so
        // the text asserts below must wait for it.
        idleUntil(() -> activity.findViewById(R.id.es_money_con).getVisibility() == View.VISIBLE);
        // 4.0 km, 8 min by the area of 帮我取 (龙文区): 10 + 1 km × 2 + 8 min × 0.2
        assertEquals("大约4.0公里", text(activity, R.id.mileage_txt));
        // The figure is compared as exact text, so it must have one decimal and a dot in every
        // locale this helper runs under.
        assertEquals("13.6", text(activity, R.id.es_money_txt));
        return activity;
    }

    /** zhangsan's daijia form with a time, the place 中山公园公厕 and the phone 13900000001. */
    private OrderMakeUpActivity daijiaFilledIn() {
        OrderMakeUpActivity activity = open("zhangsan");
        tap(activity, R.id.order_time);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.time_picker_positive));
        pick(activity, R.id.order_location, "公园", 0);
        ((EditText) activity.findViewById(R.id.order_phone)).setText("13900000001");
        return activity;
    }

    /** Signs the driver in, gives a fix and opens the screen as the work screen does (no extras). */
    private OrderMakeUpActivity open(String driver) {
        signIn(driver, "123456");
        // The location is set before the screen opens so its startup already has one; idleAwhile
        // then lets the opening work run.
        fix(24.5130, 117.6470);
        OrderMakeUpActivity activity = Robolectric.buildActivity(OrderMakeUpActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderMakeUpActivity.class)).setup().get();
        idleAwhile();
        return activity;
    }

    /** Taps the place button, searches the place in ManuallyLocateActivity and hands its choice back. */
    private static void pick(Activity activity, int button, String query, int item) {
        tap(activity, button);
        Intent started;
        do { // the for-result list also holds what was started before (the work screen)
            started = shadowOf(activity).getNextStartedActivityForResult().intent;
        } while (!started.getComponent().getClassName().equals(ManuallyLocateActivity.class.getName()));
        // The search screen is built from the very intent the form started, so its result matches
        // the request the form is waiting on.
        Activity locate = Robolectric.buildActivity(ManuallyLocateActivity.class, started).setup().get();
        ((EditText) locate.findViewById(R.id.locate_edit)).setText(query);
        locate.findViewById(R.id.locate_search).performClick();
        RecyclerView places = locate.findViewById(R.id.locate_recyclerView);
        // Position item exists only once the list holds more than item rows; for example, item 1
        // needs two results.
        idleUntil(() -> places.getAdapter().getItemCount() > item);
        places.findViewHolderForAdapterPosition(item).itemView.performClick();
        // The locate screen's result code and intent are delivered to the form as its activity
        // result, as the system would on return.
        shadowOf(activity).receiveResult(started, shadowOf(locate).getResultCode(), shadowOf(locate).getResultIntent());
    }

    /** A tap, then the main looper runs (ButterKnife takes the next tap only after that). */
    static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    static void tap(android.view.View view) {
        view.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static Intent next(Activity activity, Class<?> screen) {
        // A one-slot array lets the lambda keep the intent it polled; each poll removes one
        // started intent from the queue, so non-matching screens are discarded until the wanted
        // one appears.
        Intent[] started = new Intent[1];
        idleUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null
                && started[0].getComponent().getClassName().equals(screen.getName()));
        return started[0];
    }
}
