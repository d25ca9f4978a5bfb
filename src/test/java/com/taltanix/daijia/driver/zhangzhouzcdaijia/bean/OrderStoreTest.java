/*
 * Builds an order from JSON shaped like the server's reply, stores it with saveOrder, then reads
 * back the order, its price period rows and their distance tiers through the static finders. Price
 * rows are found by order id and order type. Tiers are found by order id, the stored price row's
 * id and order type, so they can only be looked up once the price row has been saved and given an
 * id. The test ends by changing the end address on the loaded order and reading it back.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Orders, their price rows and distance tiers go through the local database the way the
 * presenters store the server's orders.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderStoreTest {

    /** An order as the server sends it, with one price period holding two distance tiers. */
    private static DJOrder order(long orderId, long driverId, int status) {
        // The ids and status are spliced in as JSON numbers, and the order number is "DJ" plus the
        // id, so order(101, 7, 2) gives "DJ101".
        String json = "{\"orderId\":" + orderId + ",\"driverId\":" + driverId + ",\"status\":" + status
                + ",\"orderNumber\":\"DJ" + orderId + "\",\"passengerName\":\"张三\",\"passengerPhone\":\"13800005678\""
                + ",\"fromPlace\":\"漳州站\",\"toPlace\":\"万达广场\",\"startLat\":24.5,\"startLng\":117.6"
                + ",\"fixPrice\":true,\"orderType\":\"daijia\",\"time\":1700000000000"
                + ",\"chargeStartTimes\":[{\"startHour\":7,\"endHour\":22,\"startMoney\":38,\"freeWaitTime\":10,\"waitMoney\":1"
                + ",\"chargeStartDistances\":[{\"startdistance\":5,\"distance\":5,\"money\":20},"
                + "{\"startdistance\":10,\"distance\":10,\"money\":40}]}]}";
        // Gson fills DJOrder fields whose names match the JSON keys, including the nested price
        // period and tier lists.
        return new Gson().fromJson(json, DJOrder.class);
    }

    @Test
    public void orderWithPricesIsSavedAndReadBack() {
        // saveOrder answers true on success; the nested price row and both tiers are stored along
        // with the order, as the lookups below show.
        assertTrue(order(101, 7, 2).saveOrder());

        DJOrder stored = DJOrder.findByID(101L);
        assertEquals("DJ101", stored.orderNumber);
        assertEquals("张三", stored.passengerName);
        assertEquals("13800005678", stored.passengerPhone);
        assertEquals("漳州站", stored.fromPlace);
        assertEquals("万达广场", stored.toPlace);
        assertEquals(24.5, stored.startLat, 0);
        assertTrue(stored.fixPrice);
        assertEquals(1700000000000L, stored.getTime());
        // An id that was never saved finds nothing and gives null rather than an exception.
        assertNull(DJOrder.findByID(102L));

        List<PriceInfo> prices = PriceInfo.findByOrderIdAndOrderType(101, "daijia");
        assertEquals(1, prices.size());
        PriceInfo price = prices.get(0);
        assertEquals(38, price.startMoney, 0);
        assertEquals(10, price.freeWaitTime);
        // The same order id with another order type finds no price rows, so the type is part of
        // the lookup key.
        assertTrue(PriceInfo.findByOrderIdAndOrderType(101, "zhuanche").isEmpty());

        // The tiers are tagged with the order type and the stored price row's id.
        List<DistancePriceInfo> tiers = DistancePriceInfo.findByOrderIdAndPriceIdAndOrderType(101L, price.id, "daijia");
        assertEquals(2, tiers.size());
        assertEquals(5, tiers.get(0).startdistance, 0);
        assertEquals(20, tiers.get(0).money, 0);
        assertEquals(10, tiers.get(1).distance, 0);
        assertEquals(40, tiers.get(1).money, 0);
        // The price row read back from storage also carries its two tiers in chargeStartDistances.
        assertEquals(2, price.chargeStartDistances.size());

        // The end address changes on the stored order.
        stored.toPlace = "火车站";
        stored.endLat = 24.6;
        // updateEndAddr writes the changed destination of this loaded order back to storage; a
        // fresh findByID then shows the new place.
        assertTrue(stored.updateEndAddr());
        assertEquals("火车站", DJOrder.findByID(101L).toPlace);
    }
}
