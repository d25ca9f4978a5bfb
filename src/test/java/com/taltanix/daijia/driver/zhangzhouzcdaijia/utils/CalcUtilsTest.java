package com.taltanix.daijia.driver.zhangzhouzcdaijia.utils;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.DJOrder;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.DynamicOrder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/**
 * The meter's pricing rules, on the price rows an accepted order stores (as the order list and
 * the grab screen save them), where the flow tests don't reach them: the price period by the time
 * of day of the departure, one running past midnight, and distance tiers that each end where the
 * next begins.
 */
@RunWith(RobolectricTestRunner.class)
public class CalcUtilsTest {

    private static final long ORDER = 7;

    /** Day 06:00-22:00 starts at 30, night 22:00-06:00 at 50; 10 free wait minutes, then 1 a minute;
     * from 3 km 2 a km begun, from 10 km 10 for every 5 km begun; 0.5 a minute driven. */
    @Before
    public void storeOrder() {
        String tiers = "\"waitMoney\":1,\"freeWaitTime\":10,\"travelTimeMoney\":0.5,\"chargeStartDistances\":["
                + "{\"startdistance\":10,\"distance\":5,\"money\":10},{\"startdistance\":3,\"distance\":1,\"money\":2}]}";
        new Gson().fromJson("{\"orderId\":" + ORDER + ",\"orderType\":\"daijia\",\"chargeStartTimes\":["
                + "{\"startHour\":6,\"startMinute\":0,\"endHour\":22,\"endMinute\":0,\"startMoney\":30," + tiers + ","
                + "{\"startHour\":22,\"startMinute\":0,\"endHour\":6,\"endMinute\":0,\"startMoney\":50," + tiers + "]}",
                DJOrder.class).saveOrder();
    }

    private static DynamicOrder running(int hour, double metres) {
        Calendar outset = Calendar.getInstance();
        outset.set(Calendar.HOUR_OF_DAY, hour);
        // Minute 30 keeps the departure clear of the period boundaries, which all fall on the
        // hour.
        outset.set(Calendar.MINUTE, 30);
        DynamicOrder order = new DynamicOrder();
        order.orderId = ORDER;
        order.orderType = "daijia";
        order.subStatus = 3;
        order.outsetTime = outset.getTimeInMillis();
        order.mileage = metres;
        order.saveOrder();
        return order;
    }

    private static CalcUtils calc() {
        return new CalcUtils(ORDER, "daijia");
    }

    @Test
    public void takesThePricePeriodOfTheDepartureTime() {
        DynamicOrder order = running(10, 0);
        // At 0 m only the start money of the day period applies.
        assertEquals(30, calc().shouldCash, 0);
        // 10:30 plus 13 h is 23:30.
        order.outsetTime += 13 * 3600 * 1000L; // 23:30, in the night period that runs past midnight
        order.updateOutSetTime();
        assertEquals(50, calc().shouldCash, 0);
        // 23:30 plus 6 h is 05:30 the next day, on the other side of midnight.
        order.outsetTime += 6 * 3600 * 1000L; // 05:30, still night
        order.updateOutSetTime();
        assertEquals(50, calc().shouldCash, 0);
    }

    @Test
    public void eachDistanceTierEndsWhereTheNextBegins() {
        running(10, 12500);
        // 3-10 km: 7 km at 2; 10-12.5 km: one 5 km unit begun at 10
        assertEquals(30 + 14 + 10, calc().shouldCash, 0);
    }
}
