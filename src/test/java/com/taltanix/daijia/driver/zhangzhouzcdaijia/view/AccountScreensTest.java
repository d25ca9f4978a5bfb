/*
 * Drives the account screens against the test server: each test builds a screen with Robolectric,
 * types into its fields, clicks its buttons and reads back views, toasts, dialogs or list rows.
 * Most tests sign a driver in first, because these screens send the signed-in driver's requests.
 * Server replies arrive asynchronously, so reads wait with idleUntil on the expected text, toast
 * or row count. Where there is nothing to wait for, they idle for a fixed while instead.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.taltanix.daijia.driver.zhangzhouzcdaijia.AppTestBase;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.DriverApp;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.R;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.RetrofitUtils;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The account screens of the work screen's drawer and of MoreActivity, opened with the intents
 * their callers build, against the replacement backend. That each entry opens its screen is in
 * WorkActivityTest and MoreActivityTest.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest extends AppTestBase {

    /**
     * setup() takes the activity through create, start and resume, so its views exist and its
     * first requests are sent by the time it returns.
     */
    private static <T extends Activity> T open(Class<? extends T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** As the drawer opens them: an intent with no extras. */
    private static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** Clicks an entry of MoreActivity and answers the intent it starts. */
    private static Intent fromMore(int id) {
        Activity more = open(MoreActivity.class);
        more.findViewById(id).performClick();
        // getNextStartedActivity pops the oldest queued start. Building MoreActivity directly
        // queues none, so the intent returned is the one the click started.
        return shadowOf(more).getNextStartedActivity();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The rows a list screen shows once the server has answered, joined by "|". */
    private static String rows(Activity a, int listId, int count) {
        ListView list = a.findViewById(listId);
        // Waits for exactly count rows, so a screen showing any other number of rows never
        // satisfies the wait.
        idleUntil(() -> list.getAdapter().getCount() == count);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < count; i++) {
            // Each row is its adapter item's toString, and every row, the last included, is
            // followed by '|'; for example, two items a and b give "a|b|".
            s.append(list.getAdapter().getItem(i)).append('|');
        }
        return s.toString();
    }

    /**
     * A click with no amount is refused with a toast before any request is sent. With 50 the
     * server answers code -1, so the toast shows that code's message and the balance stays 200.0
     * on screen and on the server. The detail screen, opened with the balance in the yue extra,
     * lists two rows: the first begins 推荐返利 and the last ends with 200.0 元.
     */
    @Test
    public void anUnpaidRechargeLeavesTheBalanceAndTheAccountRows() {
        signIn("zhangsan", "123456");
        long me = server.driverId("zhangsan");
        PayCentreActivity pay = open(PayCentreActivity.class);
        pay.findViewById(R.id.pay_btn).performClick();
        assertEquals(pay.getString(R.string.recharge_empty), ShadowToast.getTextOfLatestToast());
        type(pay, R.id.pay_money, "50");
        pay.findViewById(R.id.pay_btn).performClick();
        idleUntil(() -> RetrofitUtils.codeString(pay, -1).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(text(pay, R.id.pay_balance).contains("200.0"));
        assertEquals(200.0, server.driverBalance(me), 0.001);

        Intent intent = new Intent(pay, DetailActivity.class);
        intent.putExtra("yue", DriverApp.getInstance().getDriverInfo().virtual);
        DetailActivity detail = open(DetailActivity.class, intent);
        assertTrue(text(detail, R.id.detail_yue).contains("200.0"));
        String rows = rows(detail, R.id.detail_list, 2);
        assertTrue(rows, rows.startsWith("推荐返利") && rows.endsWith("200.0 元|"));
    }

    /**
     * A wrong old password shows the login error toast and leaves the screen open. The right one
     * finishes the screen.
     */
    @Test
    public void aWrongOldPasswordIsRefusedAndTheNewOneSignsIn() {
        signIn("zhangsan", "123456");
        ChangePasswordActivity screen = open(ChangePasswordActivity.class);
        type(screen, R.id.password_old, "111111");
        type(screen, R.id.password_new, "654321");
        type(screen, R.id.password_confirm, "654321");
        screen.findViewById(R.id.password_btn).performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(screen.getString(R.string.code_login_error), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        type(screen, R.id.password_old, "123456");
        screen.findViewById(R.id.password_btn).performClick();
        idleUntil(screen::isFinishing);
        // Signing in again with the new password reaches WorkActivity, which shows the server now
        // accepts it.
        assertEquals(WorkActivity.class.getName(), signIn("zhangsan", "654321").getComponent().getClassName());
    }

    /**
     * An order the second driver finishes at 100 shows up on the first driver's rebate list as a
     * 2.0 rebate row. The first driver has no referrer, while the second driver's referrer screen
     * shows the first driver's name and phone.
     */
    @Test
    public void aReferredDriversOrderIsARebateOfTheReferrer() {
        long order = server.addOrder("daijia", "陈先生", "13900000001", "中山公园", 24.51, 117.65, "火车站", 24.52, 117.69,
                server.driverId("lisi"));
        server.finishOrder(order, 100);
        signIn("zhangsan", "123456");
        RebateActivity rebate = open(RebateActivity.class);
        assertTrue(rows(rebate, R.id.rebate_list, 2).contains("2.0 元|推荐返利"));
        MyReferrerActivity none = open(MyReferrerActivity.class);
        // With no referrer there is no text to wait for, so the test idles a fixed while before
        // reading the placeholder.
        idleAwhile();
        assertEquals(none.getString(R.string.no_referrer), text(none, R.id.referrer_info));

        signIn("lisi", "123456");
        MyReferrerActivity referrer = open(MyReferrerActivity.class);
        idleUntil(() -> text(referrer, R.id.referrer_info).contains("张三"));
        assertTrue(text(referrer, R.id.referrer_info).contains("13800000001"));
    }

    /**
     * The screen is reached through the More screen's entry. The list holds two rows: the
     * announcement added here and a 公司公告 row.
     */
    @Test
    public void showsTheAnnouncements() {
        server.addAnnouncement("暴雨预警", "今晚有暴雨，请注意安全。");
        signIn("zhangsan", "123456");
        NoticeActivity notice = open(NoticeActivity.class, fromMore(R.id.more_gonggao));
        String rows = rows(notice, R.id.notice_list, 2);
        assertTrue(rows, rows.contains("暴雨预警") && rows.contains("公司公告"));
    }

    /**
     * Two orders with the same passenger, phone and route, one for each driver. The same-order
     * screen for the signed-in driver's order lists a single row, the other driver's name and
     * phone.
     */
    @Test
    public void listsTheSameOrderDrivers() {
        long mine = server.addOrder("daijia", "陈先生", "13900000009", "中山公园", 24.51, 117.65, "火车站", 24.52, 117.69,
                server.driverId("zhangsan"));
        server.addOrder("daijia", "陈先生", "13900000009", "中山公园", 24.51, 117.65, "火车站", 24.52, 117.69,
                server.driverId("lisi"));
        signIn("zhangsan", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SameOrderDriverActivity.class);
        intent.putExtra("orderId", mine);
        assertEquals("李四  13800000002|", rows(open(SameOrderDriverActivity.class, intent), R.id.same_driver_list, 1));
    }

    /**
     * Order 1002 is not added by this test. It is opened with the same extras its caller passes,
     * including the driver's employToken, and the screen shows 68.0 and the passenger's name.
     */
    @Test
    public void aSettlementShowsTheOrdersMoneyAndPassenger() {
        signIn("zhangsan", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReimbursedActivity.class).putExtra("orderId", 1002L)
                .putExtra("orderType", "daijia").putExtra("employToken", DriverApp.getInstance().getDriverInfo().employToken);
        ReimbursedActivity screen = open(ReimbursedActivity.class, intent);
        idleUntil(() -> text(screen, R.id.reimbursed_prey).contains("68.0"));
        assertTrue(text(screen, R.id.reimbursed_passenger).contains("林女士"));
    }

    /**
     * Unchecking the voice box turns speech off for the whole app, as Utils.canVoice reports. The
     * first update check reports the app is current; once 9.9 is made the latest non-forced
     * version, the check shows a dialog whose title names it.
     */
    @Test
    public void setUpSwitchesVoiceAndChecksForANewVersion() {
        signIn("zhangsan", "123456");
        SetUpActivity setUp = open(SetUpActivity.class, fromMore(R.id.more_setting));
        CheckBox voice = setUp.findViewById(R.id.setup_voice);
        assertTrue(voice.isChecked() && Utils.canVoice());
        voice.performClick();
        assertFalse(Utils.canVoice());
        setUp.findViewById(R.id.setup_update).performClick();
        idleUntil(() -> setUp.getString(R.string.update_latest).equals(ShadowToast.getTextOfLatestToast()));
        server.setLatestVersion("9.9", false, "新版本");
        setUp.findViewById(R.id.setup_update).performClick();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString().contains("9.9"));
    }
}
