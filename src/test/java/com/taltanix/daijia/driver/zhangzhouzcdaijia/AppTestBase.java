package com.taltanix.daijia.driver.zhangzhouzcdaijia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.taltanix.daijia.driver.zhangzhouzcdaijia.view.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

import backend.ReplacementServer;

/**
 * What the tests of the app's jobs share: the replacement backend on 127.0.0.1 with the app's
 * settings pointed at it, the sign-in through LoginActivity, and waiting for the server's answers.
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

    /** Runs the main looper, where the server's answers arrive, until the condition holds (5 s at most). */
    protected static void idleUntil(BooleanSupplier condition) {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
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
}
