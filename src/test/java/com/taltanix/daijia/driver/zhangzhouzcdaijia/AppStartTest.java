package com.taltanix.daijia.driver.zhangzhouzcdaijia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltanix.daijia.driver.zhangzhouzcdaijia.view.LoginActivity;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.view.WorkActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start, as a driver runs it: the replacement backend on 127.0.0.1, the launcher, the
 * sign-in with a driver of stubs/backend/data.json (-Ddriver=… -Dpassword=…), the work screen.
 * Each screen reached is saved as target/screens/NAME.png and its texts are printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends AppTestBase {

    @Test
    public void signsInFromTheLauncherAndReachesTheWorkScreen() throws Exception {
        String driver = System.getProperty("driver", "zhangsan");
        String password = System.getProperty("password", "123456");

        Activity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        show("launcher", launcher);
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        Activity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        show("login", login);
        next = signIn(login, driver, password);
        assertEquals(WorkActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(App.me().getSharedPreferences().getBoolean("isLogin", false));
        assertEquals(server.driverId(driver), DriverApp.getInstance().getDriverId());

        Activity work = Robolectric.buildActivity(WorkActivity.class, next).setup().get();
        idleAwhile();
        show("work", work);
    }

    /** Saves the screen as a PNG under target/screens and prints the texts it shows. */
    private void show(String name, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + "): " + texts);
    }

    private void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
