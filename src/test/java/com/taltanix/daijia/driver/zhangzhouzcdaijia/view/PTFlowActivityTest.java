/*
 * Runs PTFlowActivity for errand orders that the server has already assigned to zhangsan. The
 * screen is opened with the intent that DJFlowActivityTest.openFromWorkScreen builds from the
 * sign-in result, and that test's slide, changeDestination and settle helpers drive the steps.
 * Location updates move the meter while server queries check each state. Pictures are identified
 * by colour: served decodes the file the server returns, and colour reads the centre pixel of what
 * an ImageView shows.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.view;

import static com.taltanix.daijia.driver.zhangzhouzcdaijia.view.DJFlowActivityTest.KM;
import static com.taltanix.daijia.driver.zhangzhouzcdaijia.view.DJFlowActivityTest.changeDestination;
import static com.taltanix.daijia.driver.zhangzhouzcdaijia.view.DJFlowActivityTest.openFromWorkScreen;
import static com.taltanix.daijia.driver.zhangzhouzcdaijia.view.DJFlowActivityTest.settle;
import static com.taltanix.daijia.driver.zhangzhouzcdaijia.view.DJFlowActivityTest.slide;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.taltanix.daijia.driver.zhangzhouzcdaijia.AppTestBase;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;
import java.net.URL;
import java.time.Duration;

import backend.ReplacementServer;

/**
 * An errand order's flow where it differs: arrival is kept on the phone only (no server call),
 * the errand platform's signed run, change of destination and completion, and a fixed price
 * (shouldPay) that the meter shows whatever the distance driven; the order's pictures from the
 * image host, a thumbnail each, and the big one on a tap.
 */
@RunWith(RobolectricTestRunner.class)
public class PTFlowActivityTest extends AppTestBase {

    @Test
    public void runsAFixedPriceErrandToSettlement() {
        long orderId = server.addOrder("errand", "陈先生", "13900000001", "漳州站", 24.5130, 117.6470,
                "漳州古城", 24.5100, 117.6550, server.driverId("zhangsan"));
        // The fixed price of 25 is what both the meter and the settlement must show, whatever
        // distance the locations below add up to.
        server.setFixPrice(orderId, 25);
        PTFlowActivity flow = Robolectric.buildActivity(PTFlowActivity.class,
                openFromWorkScreen(signIn("zhangsan", "123456"), orderId, "errand", PTFlowActivity.class)).setup().get();

        // The title reaches 已接单 only once the accept has gone through, hence the wait before the
        // server status is read.
        flow.findViewById(R.id.jiedan_btn).performClick();
        idleUntil(() -> text(flow, R.id.begin_title).equals("已接单"));
        assertEquals(ReplacementServer.ACCEPTED, server.orderStatus(orderId));
        flow.findViewById(R.id.to_appointment).performClick();
        slide(flow.findViewById(R.id.slider));
        assertEquals("等待客户", text(flow, R.id.begin_title));
        // An arriveTime still at 0 on the server shows that sliding to 等待客户 sent nothing.
        assertEquals(0, server.order(orderId).get("arriveTime").getAsLong());
        flow.findViewById(R.id.wait_layout_btn).performClick();
        idleUntil(() -> text(flow, R.id.begin_title).equals("执行中"));
        assertEquals(ReplacementServer.DRIVING, server.orderStatus(orderId));

        // Two locations 8 × KM of latitude and ten minutes apart make the meter read 8.0 km, but
        // the fare stays at the fixed 25.0 and is not worked out from the distance.
        long now = System.currentTimeMillis();
        fix(24.5130, 117.6470, now);
        fix(24.5130 + 8 * KM, 117.6470, now + Duration.ofMinutes(10).toMillis());
        assertEquals("8.0", text(flow, R.id.go_run_mileage));
        assertEquals("25.0", text(flow, R.id.go_service_money));

        changeDestination(flow, 24.4900, 117.6600, "万达广场");
        assertEquals("万达广场", server.order(orderId).get("toPlace").getAsString());

        // settle returns the due-amount text, which also carries the fixed 25.0.
        assertEquals("应收金额：25.0 元", settle(flow));
        assertEquals(ReplacementServer.FINISHED, server.orderStatus(orderId));
        assertEquals(25, server.order(orderId).get("realPay").getAsDouble(), 0);
    }

    /**
     * Native graphics mode decodes real pixels, so the served pictures can be told apart by
     * colour.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void showsTheOrdersPicturesFromTheImageHost() throws IOException {
        long orderId = server.addOrder("errand", "陈先生", "13900000001", "漳州站", 24.5130, 117.6470,
                "漳州古城", 24.5100, 117.6550, server.driverId("zhangsan"));
        // Pictures are separated by commas and each is written as big-dash-small: the second
        // thumbnail must show s2.png, tapping it must show b2.png, and the third slot stays hidden
        // because only two are listed.
        server.setImages(orderId, "b1.png-s1.png,b2.png-s2.png");
        PTFlowActivity flow = Robolectric.buildActivity(PTFlowActivity.class,
                openFromWorkScreen(signIn("zhangsan", "123456"), orderId, "errand", PTFlowActivity.class)).setup().get();

        ImageView thumb = flow.findViewById(R.id.detail_img_2);
        int small = served("s2.png"), big = served("b2.png");
        // The wait ends only when the thumbnail shows the small picture's colour, not any
        // placeholder.
        idleUntil(() -> colour(thumb) == small);
        assertEquals(View.GONE, flow.findViewById(R.id.detail_img_3).getVisibility());
        thumb.performClick();
        ViewGroup bigImages = flow.findViewById(R.id.big_imgs_container);
        assertEquals(View.VISIBLE, bigImages.getVisibility());
        ViewGroup pager = (ViewGroup) ((ViewGroup) bigImages.getChildAt(0)).getChildAt(0);
        // The first visible child of the pager is taken as the page on screen, and the wait ends
        // only when it shows the big picture's colour.
        idleUntil(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                View page = pager.getChildAt(i);
                if (page.getVisibility() == View.VISIBLE) {
                    return colour((ImageView) page) == big;
                }
            }
            return false;
        });
    }

    /** The colour of the picture that the server serves under this name, decoded as Volley does. */
    private int served(String name) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 matches the app's image decoding, so pixel values compare equal after the 16-bit
        // rounding that both sides go through.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeStream(new URL(server.url() + "photo/" + name).openStream(), null, options).getPixel(24, 24);
    }

    private static int colour(ImageView view) {
        // A view without a bitmap yet yields 0; otherwise the centre pixel is read, for example
        // (20, 20) on a 40 × 40 bitmap.
        if (!(view.getDrawable() instanceof BitmapDrawable)) {
            return 0;
        }
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }
}
