package com.taltanix.daijia.driver.zhangzhouzcdaijia.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.taltanix.daijia.driver.zhangzhouzcdaijia.AppTestBase;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.DriverApp;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.DynamicOrder;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.view.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * LocService keeps a fix as the driver's position only when location.lua's filter passes it:
 * a jump faster than a car can drive since the last kept fix is dropped as drift. Stopped, it takes
 * no more fixes and refreshes the token no more; it follows the network on any device.
 */
@RunWith(RobolectricTestRunner.class)
public class LocServiceTest extends AppTestBase {

    /**
     * 111194.9 m is one degree of latitude on a 6371 km sphere (2π·6371000/360), so this comes to
     * about 0.008993 degrees per km.
     */
    private static final double KM = 1000 / 111194.9; // degrees of latitude in a kilometre

    /** A fix through AppTestBase; answers the latitude the app keeps as the driver's position. */
    private static double fix(double lat, long time) {
        AppTestBase.fix(lat, 117.6470, time);
        // Answers the kept position, not the fix sent, so a dropped fix shows up as the previous
        // latitude.
        return DriverApp.getInstance().getLastKnownLocation().getLatitude();
    }

    private static ServiceController<LocService> started() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ServiceController<LocService> service = Robolectric.buildService(LocService.class, new Intent(LocService.ACTION_START_LOCATION));
        return service.create().startCommand(0, 1);
    }

    @Test
    public void dropsAFixThatJumpsFasterThanACar() {
        // A running order is stored before the service starts, the state in which the drift filter
        // is checked here.
        DynamicOrder running = new DynamicOrder();
        running.orderId = 1;
        running.orderType = "daijia";
        running.saveOrder();
        started();

        double start = 24.5130;
        long t = System.currentTimeMillis();
        assertEquals(start, fix(start, t), 0); // the first fix is kept
        // 10 km in 10 s is 3600 km/h.
        assertEquals(start, fix(start + 10 * KM, t + 10_000), 0); // 10 km in 10 s: drift, dropped
        // 300 m in 60 s is 18 km/h, measured from the last kept fix at t, not from the dropped
        // one.
        assertEquals(start + 0.3 * KM, fix(start + 0.3 * KM, t + 60_000), 1e-9); // 300 m in a minute: kept
        // No time has passed since the last kept fix, so any move counts as too fast.
        assertEquals(start + 0.3 * KM, fix(start + 0.5 * KM, t + 60_000), 1e-9); // 200 m at the same time: dropped
    }

    @Test
    public void aStoppedServiceTakesNoFixAndLeavesNoTokenTimer() {
        signIn("zhangsan", "123456");
        // Count the timer threads already running, so the check below is relative to them.
        long timers = timerThreads();
        ServiceController<LocService> service = started();
        // A second start must not leave a second timer behind after destroy.
        service.startCommand(0, 2); // started again, as the app does on each change of status
        service.destroy();
        AppTestBase.fix(24.5130, 117.6470, System.currentTimeMillis());
        assertNull(DriverApp.getInstance().getLastKnownLocation());
        // java.util.Timer threads are named "Timer-N" and exit only after their timer is
        // cancelled, which is not immediate, hence the wait.
        idleUntil(() -> timerThreads() <= timers);
    }

    @Test
    public void aDeviceWithoutMobileDataThatLosesWifiIsToldItIsOffline() {
        signIn("zhangsan", "123456");
        started();
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No mobile network info models a device without mobile data, so losing wifi leaves it
        // with no network at all.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idleAwhile();
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> BaseActivity.RECONNECTED_NET.equals(i.getAction())));
    }

    private static long timerThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }
}
