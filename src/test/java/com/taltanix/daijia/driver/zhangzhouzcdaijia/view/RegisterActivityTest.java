/*
 * Tests the driver application screen, which each test opens from the sign-in screen's apply link.
 * Photos are supplied by answering the screen's gallery-pick request and then its crop request.
 * The tests cover an application the server records, the order in which the form names what is
 * missing, a refusal for a phone that already belongs to a driver, and the agreement link for a
 * signed-in driver. photo, fill and assertToastOnSubmit are the shared steps, and tap comes from
 * OrderMakeUpActivityTest.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.view;

import static com.taltanix.daijia.driver.zhangzhouzcdaijia.view.OrderMakeUpActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.taltanix.daijia.driver.zhangzhouzcdaijia.AppTestBase;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest extends AppTestBase {

    @Test
    public void aDriverAppliesWithTheFormAndTheServerRecordsIt() throws IOException {
        RegisterActivity activity = open();
        photo(activity, R.id.register_pic);
        photo(activity, R.id.id_card);
        // A photo in the id card slot hides that slot's prompt text.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.id_card_tv).getVisibility());
        fill(activity, "赵六", "13800000066");
        // With paotui chosen, the portrait and id card photos are enough to submit, unlike
        // zhuanche in theFormAsksForWhatIsMissingInOrder.
        tap(activity, R.id.register_paotui);
        tap(activity, R.id.register_agreement);
        tap(activity, R.id.register_submit);

        // The server record is checked before the result dialog, whose close leads to the screen
        // finishing.
        idleUntil(() -> server.applicationCount() == 1);
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().findViewById(R.id.register_close) != null);
        // Moving the main looper clock on by 2.1 s runs whatever the screen posted within that
        // span, after which the screen has finished.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aSignedInDriversAgreementPageGoesOverHttps() {
        signIn("zhangsan", "123456");
        RegisterActivity activity = open();
        // The agreement page is started with a url extra; for a signed-in driver it must use https
        // and carry the employToken.
        tap(activity, R.id.to_appointment);
        String url = shadowOf(activity).getNextStartedActivity().getStringExtra("url");
        assertTrue(url, url.startsWith("https://") && url.contains("employToken="));
    }

    @Test
    public void theFormAsksForWhatIsMissingInOrder() throws IOException {
        RegisterActivity activity = open();
        // Each submit names only the first missing item, so the checks run in this order: picture,
        // name, phone, business type, id card, licence, agreement.
        assertToastOnSubmit(activity, R.string.no_pic);
        photo(activity, R.id.register_pic);
        assertToastOnSubmit(activity, R.string.no_name);
        fill(activity, "赵六", "");
        assertToastOnSubmit(activity, R.string.no_phone);
        fill(activity, "赵六", "13800000066");
        assertToastOnSubmit(activity, R.string.no_business_type);
        // Choosing zhuanche shows the driving section and the extra rows, which add the id card
        // and licence checks.
        tap(activity, R.id.register_zhuanche);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.driving_layout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.register_linear).getVisibility());
        assertToastOnSubmit(activity, R.string.no_card);
        photo(activity, R.id.id_card);
        photo(activity, R.id.driving_license);
        assertToastOnSubmit(activity, R.string.no_license);
        // A second tap clears zhuanche; with freight chosen the extra rows hide and the next check
        // is the agreement.
        tap(activity, R.id.register_zhuanche);
        tap(activity, R.id.register_freight);
        assertEquals(View.GONE, activity.findViewById(R.id.register_linear).getVisibility());
        assertToastOnSubmit(activity, R.string.not_agree_agreement);
        // None of the failed submits above reached the server.
        assertEquals(0, server.applicationCount());
    }

    @Test
    public void aRefusedApplicationShowsTheFailureAndKeepsTheForm() throws IOException {
        RegisterActivity activity = open();
        photo(activity, R.id.register_pic);
        photo(activity, R.id.id_card);
        // 13800000001 belongs to an existing driver, so the server refuses the application with
        // the toast awaited below.
        fill(activity, "张三", "13800000001");
        tap(activity, R.id.register_paotui);
        tap(activity, R.id.register_agreement);
        tap(activity, R.id.register_submit);

        idleUntil(() -> "该手机号已是司机".equals(ShadowToast.getTextOfLatestToast()));
        Dialog fail = ShadowDialog.getLatestDialog();
        assertNotNull(fail.findViewById(R.id.register_close));
        // After 2.1 s the failure dialog has closed by itself, while the form stays open and
        // nothing has been recorded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertFalse(fail.isShowing());
        assertFalse(activity.isFinishing());
        assertEquals(0, server.applicationCount());
    }

    /** Opened from the sign-in screen's "apply" link, as a driver not signed in yet. */
    private static RegisterActivity open() {
        // The sign-in screen is built with no intent, and the register intent is the one its apply
        // link started.
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login, R.id.login_register);
        Intent intent = shadowOf(login).getNextStartedActivity();
        return Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
    }

    /** Taps the photo slot, picks a picture from the gallery and hands back its crop. */
    private static void photo(RegisterActivity activity, int slot) throws IOException {
        tap(activity, slot);
        // The positive button of the source dialog must lead to a gallery pick, which the next
        // line takes.
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A real 40 × 40 blue PNG is written to a temp file, so the screen receives a readable
        // file Uri from the pick.
        File picture = File.createTempFile("picture", ".png");
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The pick result must make the screen request a crop; the answer to the crop carries the
        // bitmap in the data extra.
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", bitmap));
    }

    private static void fill(RegisterActivity activity, String name, String phone) {
        ((EditText) activity.findViewById(R.id.register_name)).setText(name);
        ((EditText) activity.findViewById(R.id.register_phone)).setText(phone);
    }

    private static void assertToastOnSubmit(Activity activity, int message) {
        // With no wait and no toast reset, the toast must be raised during the tap itself.
        tap(activity, R.id.register_submit);
        assertEquals(activity.getString(message), ShadowToast.getTextOfLatestToast());
    }
}
