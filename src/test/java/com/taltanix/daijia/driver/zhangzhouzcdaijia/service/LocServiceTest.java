package com.taltanix.daijia.driver.zhangzhouzcdaijia.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.taltanix.daijia.driver.zhangzhouzcdaijia.AppTestBase;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.DriverApp;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.DynamicOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * LocService keeps a fix as the driver's position only when location.lua's filter passes it:
 * a jump faster than a car can drive since the last kept fix is dropped as drift.
 */
@RunWith(RobolectricTestRunner.class)
public class LocServiceTest {

    private static final double KM = 1000 / 111194.9; // degrees of latitude in a kilometre

    /** A fix through AppTestBase; answers the latitude the app keeps as the driver's position. */
    private static double fix(double lat, long time) {
        AppTestBase.fix(lat, 117.6470, time);
        return DriverApp.getInstance().getLastKnownLocation().getLatitude();
    }

    @Test
    public void dropsAFixThatJumpsFasterThanACar() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        DynamicOrder running = new DynamicOrder();
        running.orderId = 1;
        running.orderType = "daijia";
        running.saveOrder();
        Robolectric.buildService(LocService.class, new Intent(LocService.ACTION_START_LOCATION)).create().startCommand(0, 1);

        double start = 24.5130;
        long t = System.currentTimeMillis();
        assertEquals(start, fix(start, t), 0); // the first fix is kept
        assertEquals(start, fix(start + 10 * KM, t + 10_000), 0); // 10 km in 10 s: drift, dropped
        assertEquals(start + 0.3 * KM, fix(start + 0.3 * KM, t + 60_000), 1e-9); // 300 m in a minute: kept
        assertEquals(start + 0.3 * KM, fix(start + 0.5 * KM, t + 60_000), 1e-9); // 200 m at the same time: dropped
    }
}
