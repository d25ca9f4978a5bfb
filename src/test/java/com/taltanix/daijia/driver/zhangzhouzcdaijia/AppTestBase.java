package com.taltanix.daijia.driver.zhangzhouzcdaijia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.taltanix.daijia.driver.zhangzhouzcdaijia.service.LocService;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.view.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.ReplacementServer;
import cn.jpush.android.api.JPushInterface;

/**
 * What the tests of the app's jobs share: the replacement backend on 127.0.0.1 with the app's
 * settings pointed at it, the sign-in through LoginActivity, waiting for the server's answers,
 * GPS fixes, JPush messages and the text a screen shows.
 */
public abstract class AppTestBase {

    protected ReplacementServer server;

    @Before
    public void startServer() {
        server = ReplacementServer.start(0);
        System.setProperty("daijia.api.url", server.url());
        System.setProperty("daijia.wx.url", server.url());
        System.setProperty("daijia.baidu.url", server.url());
        System.setProperty("daijia.img.url", server.url() + "photo/");
        // ButterKnife turns @OnClick off after a click until a posted runnable turns it on again;
        // Robolectric drops that runnable when a test ends, which would leave every later click dead.
        try {
            java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Signs the driver in through LoginActivity; answers the intent it starts (the work screen). */
    protected Intent signIn(Activity login, String driver, String password) {
        ((EditText) login.findViewById(R.id.login_name)).setText(driver);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        Intent[] started = new Intent[1];
        idleUntil(() -> (started[0] = shadowOf(login).getNextStartedActivity()) != null);
        return started[0];
    }

    protected Intent signIn(String driver, String password) {
        return signIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), driver, password);
    }

    /**
     * Runs the main looper, where the server's answers arrive, until the condition holds (5 s at most).
     * Its clock moves on with the wait, so what the app posts with a delay (Volley's image batch) runs too.
     */
    protected static void idleUntil(BooleanSupplier condition) {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out waiting for the app");
    }

    /** Runs the main looper for a while, for answers that change nothing a test can wait on. */
    protected static void idleAwhile() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lays the screen out at 720 x 1280 and scrolls the list to its bottom, where it stops. */
    protected static void scrollToBottom(Activity activity, android.support.v7.widget.RecyclerView list) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        list.getChildAt(0).scrollTo(0, 100000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** A GPS fix through LocationManager to the location service, started as the app starts it. */
    public static void fix(double lat, double lng) {
        Context app = RuntimeEnvironment.getApplication();
        Intent start = new Intent(LocService.ACTION_START_LOCATION).setPackage(app.getPackageName());
        Robolectric.buildService(LocService.class, start).create().startCommand(0, 1);
        fix(lat, lng, System.currentTimeMillis());
        idleUntil(() -> DriverApp.getInstance().getLastKnownLocation() != null);
        // The city of the fix, which the Baidu location gives with the address (the place search's region).
        App.me().getSharedPreferences().edit().putString("city", "漳州市").apply();
    }

    /** A GPS fix taken at the given time, through LocationManager to the running LocService. */
    public static void fix(double lat, double lng, long time) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10)); // past LocService's 8 s scan span
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setSpeed(10);
        l.setTime(time);
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        idleAwhile();
    }

    /** A JPush custom message, as the JPush SDK broadcasts it to the app. */
    public static void jpush(String code, String type, String data) {
        jpush(code, type, data, null);
    }

    public static void jpush(String code, String type, String data, String content) {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_MESSAGE, message(code, type, data, content)));
        idleAwhile();
    }

    /** A push message's JSON; what is null is left out. */
    public static String message(String code, String type, String data, String content) {
        return "{\"code\":\"" + code + "\"" + (type == null ? "" : ",\"type\":\"" + type + "\"")
                + (data == null ? "" : ",\"data\":\"" + data + "\"")
                + (content == null ? "" : ",\"extra\":{\"content\":\"" + content + "\"}") + "}";
    }

    /** The text of the TextView with this id on the screen, or in the row. */
    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
