/*
 * Tests the "more" menu screen, reached by building a signed-in WorkActivity and clicking its
 * drawer entry. click presses an entry, idles, and returns the intent the screen started, which
 * the tests compare with the expected screen class and extras. A second test signs one driver out
 * and another in, and checks that the fee page URL carries the new driver's id.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.taltanix.daijia.driver.zhangzhouzcdaijia.AppTestBase;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.DriverApp;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The "more" menu, opened from the work screen's drawer. */
@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest extends AppTestBase {

    private MoreActivity more(String driver) {
        WorkActivity work = Robolectric.buildActivity(WorkActivity.class, signIn(driver, "123456")).setup().get();
        idleAwhile();
        // MoreActivity is built from the intent the drawer entry starts, because Robolectric does
        // not launch it.
        work.findViewById(R.id.work_drawer_more).performClick();
        return Robolectric.buildActivity(MoreActivity.class, shadowOf(work).getNextStartedActivity()).setup().get();
    }

    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling lets any asynchronous start happen before the queue is read. If nothing was
        // started, this returns null.
        idleAwhile();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void entriesOpenTheirScreens() {
        MoreActivity more = more("zhangsan");
        int[] ids = {R.id.more_operation, R.id.more_message, R.id.more_toilet, R.id.more_flow, R.id.more_setting,
                R.id.more_help, R.id.more_fees, R.id.more_weather, R.id.more_gonggao};
        // This array is parallel to ids, one screen per entry. The flow, help and fees entries all
        // open WebBrowserActivity.
        Class<?>[] screens = {LiuShuiActivity.class, MessageActivity.class, WCActivity.class, WebBrowserActivity.class,
                SetUpActivity.class, WebBrowserActivity.class, WebBrowserActivity.class, WeatherActivity.class, NoticeActivity.class};
        for (int i = 0; i < ids.length; i++) {
            Intent intent = click(more, ids[i]);
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            if (i == 0) {
                // Only the first entry, the business records, passes a date range, and it is
                // "today".
                assertEquals("today", intent.getStringExtra("type"));
            }
        }
        Intent dial = click(more, R.id.more_contact);
        // The contact entry dials rather than opening a screen.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0596-2000000", dial.getDataString());
    }

    @Test
    public void feeStandardIsTheSignedInDriversAfterAnotherSignedOut() {
        more("zhangsan");
        // exit signs the first driver out before the second signs in.
        DriverApp.getInstance().exit();
        Intent fees = click(more("lisi"), R.id.more_fees);
        // The fee URL ends with the second driver's id, not the first's.
        assertEquals("http://api.citydrive.example/driver/api/rest/v4/areaDetail/" + server.driverId("lisi"),
                fees.getStringExtra("url"));
    }
}
