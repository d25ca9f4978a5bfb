/*
 * Tests the screens that the work screen's toCity button opens, which depend on the driver. For
 * zhangsan it opens WaitingDriverActivity, listing the passengers waiting for that driver; for
 * lisi it opens WorkCarLine, where a seat is booked. Each test signs in, sets a location, opens
 * WorkActivity, taps toCity and builds the screen from the intent that tap starts. Steps are
 * checked through the server's passengerStatus and through rows the list adapter builds fresh,
 * while jpush messages drive updates on both screens.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.view;

import static com.taltanix.daijia.driver.zhangzhouzcdaijia.view.OrderMakeUpActivityTest.next;
import static com.taltanix.daijia.driver.zhangzhouzcdaijia.view.OrderMakeUpActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.taltanix.daijia.driver.zhangzhouzcdaijia.App;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.AppTestBase;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.R;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.widget.SelectDaohangDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WaitingDriverActivityTest extends AppTestBase {

    @Test
    public void picksUpCarriesAndDropsOffAPassenger() {
        WaitingDriverActivity activity = (WaitingDriverActivity) toCity("zhangsan", WaitingDriverActivity.class);
        ListView list = activity.findViewById(R.id.waiting_list);
        idleUntil(() -> list.getCount() == 1);
        // The row's info text starts with the passenger's name and phone.
        assertTrue(text(row(list, 0), R.id.waiting_info).startsWith("黄先生 13900000011"));

        // Each tap on the same action button moves passenger 1 one step on the server, 0 → 1 → 2 →
        // 3, and relabels the button 去接 → 已上车 → 送达; at step 3 the passenger leaves the list.
        assertEquals("去接", text(row(list, 0), R.id.waiting_action));
        tap(row(list, 0).findViewById(R.id.waiting_action));
        idleUntil(() -> server.passengerStatus(1) == 1 && text(row(list, 0), R.id.waiting_action).equals("已上车"));
        tap(row(list, 0).findViewById(R.id.waiting_action));
        idleUntil(() -> server.passengerStatus(1) == 2 && text(row(list, 0), R.id.waiting_action).equals("送达"));
        tap(row(list, 0).findViewById(R.id.waiting_action));
        idleUntil(() -> server.passengerStatus(1) == 3 && list.getCount() == 0);
    }

    @Test
    public void aPassengerCanBeCalledAndNavigatedToAndNewOnesArePushedIn() {
        WaitingDriverActivity activity = (WaitingDriverActivity) toCity("zhangsan", WaitingDriverActivity.class);
        ListView list = activity.findViewById(R.id.waiting_list);
        idleUntil(() -> list.getCount() == 1);
        tap(row(list, 0).findViewById(R.id.waiting_call));
        Intent[] call = new Intent[1];
        // Started intents are consumed until the dial intent appears, which dials the passenger's
        // number.
        idleUntil(() -> (call[0] = shadowOf(activity).getNextStartedActivity()) != null && Intent.ACTION_DIAL.equals(call[0].getAction()));
        assertEquals("tel:13900000011", call[0].getDataString());
        tap(row(list, 0).findViewById(R.id.waiting_nav));
        // The navigation dialog's end is the passenger's position.
        SelectDaohangDialog nav = (SelectDaohangDialog) activity.getFragmentManager().findFragmentByTag("snai");
        assertEquals(24.5186, nav.getArguments().getDouble("endLat"), 1e-6);

        // Adding a passenger on the server is not enough here; the push is what makes the list
        // reload to two rows.
        server.addPassenger(server.driverId("zhangsan"), "吴女士", "13900000012", "漳州火车站", 24.5191, 117.6905, "大同路");
        jpush("0X10", "0X00", "", "您有新的约车单");
        idleUntil(() -> list.getCount() == 2);
    }

    @Test
    public void aStepTheServerNoLongerAllowsIsToldAndChangesNothing() {
        WaitingDriverActivity activity = (WaitingDriverActivity) toCity("zhangsan", WaitingDriverActivity.class);
        ListView list = activity.findViewById(R.id.waiting_list);
        idleUntil(() -> list.getCount() == 1);
        // This row view is built once, while passenger 1 is at step 0, so its second tap repeats
        // the first step.
        View stale = row(list, 0);
        tap(stale.findViewById(R.id.waiting_action));
        idleUntil(() -> server.passengerStatus(1) == 1);
        tap(stale.findViewById(R.id.waiting_action));
        // The server refuses the repeated step, so the screen shows code_order_status_changed and
        // the status stays at 1.
        String expected = activity.getString(R.string.code_order_status_changed);
        idleUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.passengerStatus(1));
    }

    @Test
    public void aDriverOffTheWorkCarBooksASeatBack() {
        App.me().getSharedPreferences().edit().putString("lastAddr", "漳州火车站").apply();
        // lisi's toCity opens WorkCarLine instead of the waiting list.
        Activity line = toCity("lisi", WorkCarLine.class);
        tap(line, R.id.workcar_book);
        // Booking with no destination is stopped at once with the to_place_empty toast.
        assertEquals(line.getString(R.string.to_place_empty), ShadowToast.getTextOfLatestToast());
        tap(line, R.id.workcar_to);
        Intent pick = shadowOf(line).getNextStartedActivityForResult().intent;
        // Earlier for-result starts are skipped until the place search screen's intent comes up.
        while (!pick.getComponent().getClassName().equals(ManuallyLocateActivity.class.getName())) {
            pick = shadowOf(line).getNextStartedActivityForResult().intent;
        }
        Activity locate = Robolectric.buildActivity(ManuallyLocateActivity.class, pick).setup().get();
        ((EditText) locate.findViewById(R.id.locate_edit)).setText("公园");
        tap(locate, R.id.locate_search);
        RecyclerView places = locate.findViewById(R.id.locate_recyclerView);
        idleUntil(() -> places.getAdapter().getItemCount() > 0);
        tap(places.findViewHolderForAdapterPosition(0).itemView);
        // Only the locate screen's intent is passed back, with RESULT_OK given directly.
        shadowOf(line).receiveResult(pick, Activity.RESULT_OK, shadowOf(locate).getResultIntent());
        tap(line, R.id.workcar_book);

        // Once the booking succeeds, passenger 2 exists at status 0 and the book button stays
        // disabled until the ride completes.
        idleUntil(() -> text(line.getWindow().getDecorView(), R.id.workcar_state).equals(line.getString(R.string.book_success)));
        assertFalse(line.findViewById(R.id.workcar_book).isEnabled());
        assertEquals(0, server.passengerStatus(2));
        // Pushes naming passenger 2 drive the state: the first shows workcar_accepted, and the
        // second shows driver_complete and enables the button again.
        jpush("0X10", "0X01", "2");
        idleUntil(() -> text(line.getWindow().getDecorView(), R.id.workcar_state).equals(line.getString(R.string.workcar_accepted)));
        jpush("0X10", "0X03", "2");
        idleUntil(() -> line.findViewById(R.id.workcar_book).isEnabled());
        assertEquals(line.getString(R.string.driver_complete), text(line.getWindow().getDecorView(), R.id.workcar_state));
    }

    /** Signs in, gives a fix and taps the work screen's toCity button; opens the screen it starts. */
    private Activity toCity(String driver, Class<? extends Activity> screen) {
        Intent work = signIn(driver, "123456");
        fix(24.5130, 117.6470);
        WorkActivity workActivity = Robolectric.buildActivity(WorkActivity.class, work).setup().get();
        idleAwhile();
        tap(workActivity, R.id.toCity);
        // next waits for the expected screen class and drops any other started screens.
        return Robolectric.buildActivity(screen, next(workActivity, screen)).setup().get();
    }

    /** The row the list shows for the item, made by the list's adapter. */
    private static View row(ListView list, int position) {
        // A null convertView makes the adapter build a fresh row from its current data, while a
        // row kept from an earlier call keeps its old state, which
        // aStepTheServerNoLongerAllowsIsToldAndChangesNothing relies on.
        return list.getAdapter().getView(position, null, list);
    }
}
