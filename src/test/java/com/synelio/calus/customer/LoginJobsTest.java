/*
 * Robolectric tests walk the sign-up and sign-in screens against CalusServiceStub: push
 * registration at launch, the timed intro pager and its location prompt, registration, OTP entry
 * or SMS reading, sign-in, and photo capture with cropping. Each test builds a screen, fills views
 * by id with type or presses views by their exact text with click. It then checks started intents,
 * result codes, toasts, dialogs and stored preferences. OTP tests open the screen through
 * openOtpAfterRegister, which dismisses the sent-OTP alert and clears started intents first.
 */
package com.synelio.calus.customer;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.synelio.calus.customer.gcm.RegistrationIntentService;
import com.synelio.calus.customer.login.LoginActivity;
import com.synelio.calus.customer.login.OtpActivity;
import com.synelio.calus.customer.login.RegisterActivity;
import com.synelio.calus.customer.login.SplashLoginRegisterActivity;
import com.synelio.calus.customer.login.SplashScreenActivity;
import com.synelio.calus.customer.login.UploadPhotoActivity;
import com.synelio.calus.customer.util.Util;
import com.synelio.calus.stub.CalusServiceStub;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 2-7: push registration, intro pages, register, OTP check, sign in and photo capture. */
public class LoginJobsTest extends AppTest {
    /**
     * Alert text the OTP screen shows once a code is sent; tests wait for it before pressing OK.
     */
    static final String OTP_SENT = "OTP sent to your mobile number";

    @Before
    public void phoneState() {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * findViewsWithText matches any text that contains the string, ignoring case, so the equality
     * check keeps only exact labels; every such view is clicked, and nothing happens when none
     * matches.
     */
    private static void click(Activity a, String text) {
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found)
            if (((TextView) v).getText().toString().equals(text))
                v.performClick();
    }

    /**
     * Pairs ids and texts by index, so texts needs at least as many entries as ids.
     */
    private static void type(Activity a, int[] ids, String... texts) {
        for (int i = 0; i < ids.length; i++)
            ((TextView) a.findViewById(ids[i])).setText(texts[i]);
    }

    /**
     * Reads the text of the toast held in Util.toastText at the moment of the call.
     */
    private static String toast() {
        return Util.toastText.getText().toString();
    }

    /**
     * True when no dialog was ever created or the latest one is hidden; proves a form check
     * stopped before any alert.
     */
    private static boolean noDialogShowing() {
        return ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing();
    }

    /**
     * The intent must name its target explicitly, since an implicit intent has no component to
     * compare.
     */
    private static void assertStarts(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void job2_pushTokenIsRegisteredAtLaunchAndSentWithMobileDetails() throws Exception {
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // Launching the splash screen queues RegistrationIntentService; the test runs it by hand,
        // as Robolectric does not run started services itself.
        Intent start = shadowOf(app()).getNextStartedService();
        assertStarts(RegistrationIntentService.class, start);
        Robolectric.buildIntentService(RegistrationIntentService.class, start).create().startCommand(0, 1);
        // The token stored under GCMDeviceID is the same value the mobile details report as gcmId.
        waitFor(() -> !pref("GCMDeviceID").isEmpty());
        assertEquals(pref("GCMDeviceID"), Util.getMobileDetails(app()).getString("gcmId"));

        // With an ID now stored, a second launch queues no registration service.
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        assertNull(shadowOf(app()).getNextStartedService());
    }

    /**
     * One character per indicator child: 'o' where the dot's image came from holo_circle, '.'
     * otherwise, so page 2 of 5 reads ".o...".
     */
    private static String dots(LinearLayout indicator) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < indicator.getChildCount(); i++) {
            ImageView dot = (ImageView) indicator.getChildAt(i).findViewById(R.id.img);
            s.append(shadowOf(dot.getDrawable()).getCreatedFromResId() == R.drawable.holo_circle ? 'o' : '.');
        }
        return s.toString();
    }

    @Test
    public void job3_introPagesAdvanceEvery4sAndOpenRegisterAndLogin() {
        SplashLoginRegisterActivity intro = Robolectric.buildActivity(SplashLoginRegisterActivity.class).setup().get();
        ViewPager pager = (ViewPager) intro.findViewById(R.id.viewpager);
        LinearLayout indicator = (LinearLayout) intro.findViewById(R.id.pageIndicator);
        // The intro screen asks for fine location as soon as it is set up.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(intro).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals("o....", dots(indicator));
        // 3900 ms leaves page 0, the next 100 ms reaches 4000 ms and shows page 1, and 4 s more
        // shows page 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
        assertEquals(0, pager.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1, pager.getCurrentItem());
        assertEquals(".o...", dots(indicator));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("..o..", dots(indicator));

        // Each click queues one started intent, read in order with getNextStartedActivity.
        click(intro, "Register");
        assertStarts(RegisterActivity.class, shadowOf(intro).getNextStartedActivity());
        click(intro, "Login");
        assertStarts(LoginActivity.class, shadowOf(intro).getNextStartedActivity());
    }

    @Test
    public void introPagingStopsWhenTheScreenIsDestroyed() {
        ActivityController<SplashLoginRegisterActivity> intro = Robolectric.buildActivity(SplashLoginRegisterActivity.class).setup();
        ViewPager pager = (ViewPager) intro.get().findViewById(R.id.viewpager);
        // 8 s of idling would mean two page moves if paging kept running after destroy; staying on
        // 0 shows it stopped.
        intro.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals(0, pager.getCurrentItem());
    }

    /**
     * A one-element grant result, matching requests for a single permission.
     */
    private static final int[] DENIED = {PackageManager.PERMISSION_DENIED};

    @Test
    public void introLocationDeniedForGoodIsNotAskedAgainButFirstDenialMayBe() {
        SplashLoginRegisterActivity intro = Robolectric.buildActivity(SplashLoginRegisterActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(intro).getLastRequestedPermission();
        intro.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, DENIED);
        // With no rationale to show, the default, a denial is final: after the alert the last
        // request is the same object.
        pressDialogOk();
        assertSame(asked, shadowOf(intro).getLastRequestedPermission());

        // Once a rationale should be shown, the same denial leads to a fresh request after the
        // alert.
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        intro.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, DENIED);
        pressDialogOk();
        assertNotSame(asked, shadowOf(intro).getLastRequestedPermission());
    }

    static final int[] REGISTER_FORM = {R.id.et_name, R.id.et_email, R.id.et_mobile, R.id.et_password, R.id.et_emergency};

    /**
     * Waits for the country-code spinner to get its adapter and checks that +91 is preselected
     * before any form is filled.
     */
    private static RegisterActivity openRegister() {
        RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        Spinner codes = (Spinner) r.findViewById(R.id.sp_country_code);
        waitFor(() -> codes.getAdapter() != null);
        assertEquals("+91", codes.getSelectedItem());
        return r;
    }

    @Test
    public void job4_registrationGoesThroughOtpAndEndsOk() {
        RegisterActivity r = openRegister();
        // Uses a number other than MOBILE, which the stub refuses as already registered in the
        // next test.
        type(r, REGISTER_FORM, "Meera Nair", "meera@example.com", "9988776655", "Meera@123", "9845012345");
        r.findViewById(R.id.btn_register).performClick();
        Intent otp = nextStarted(r);
        assertStarts(OtpActivity.class, otp);
        assertEquals("register", otp.getStringExtra("comingFrom"));
        assertEquals("9988776655", otp.getStringExtra("mobileNum"));
        // No OTP is recorded for this number yet, though the customer record and token already
        // exist.
        assertNull(CalusServiceStub.lastOtp("9988776655"));
        JsonObject customer = CalusServiceStub.record("customers", "mobileNumber", "9988776655");
        String[][] sent = {{"name", "Meera Nair"}, {"email", "meera@example.com"}, {"countryCode", "+91"}, {"password", "Meera@123"},
                {"emergencyContact", "9845012345"}};
        for (String[] field : sent)
            assertEquals(field[1], customer.get(field[0]).getAsString());
        assertFalse(pref("tokenNo").isEmpty());
        // Handing RESULT_OK back from the OTP screen makes the register screen finish with
        // RESULT_OK too.
        shadowOf(r).receiveResult(otp, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(r).getResultCode());
        assertTrue(r.isFinishing());
    }

    @Test
    public void registerFormRulesAndServerRefusalShown() {
        RegisterActivity r = openRegister();
        // An empty form fails on the name first.
        r.findViewById(R.id.btn_register).performClick();
        assertEquals("Please enter your full name", toast());
        // A ten-digit run of ones fails the local emergency-number check: a toast and no dialog.
        type(r, REGISTER_FORM, "Asha", "asha@example.com", MOBILE, PASSWORD, "1111111111");
        r.findViewById(R.id.btn_register).performClick();
        assertEquals("Please enter valid emergency number", toast());
        assertTrue(noDialogShowing());

        type(r, new int[]{R.id.et_emergency}, "9845012345");
        r.findViewById(R.id.btn_register).performClick();
        // With a valid emergency number the stub refuses MOBILE; no screen starts and the stored
        // token stays empty.
        waitFor(() -> dialogMessage().equals("Mobile number already registered"));
        assertNull(shadowOf(r).getNextStartedActivity());
        assertEquals("", pref("tokenNo"));
    }

    static final int[] OTP_BOXES = {R.id.et_otp1, R.id.et_otp2, R.id.et_otp3, R.id.et_otp4};

    /**
     * Opens the OTP screen as registration does, dismisses the sent-OTP alert, then clears started
     * intents so callers see only those their own steps cause.
     */
    private static OtpActivity openOtpAfterRegister() {
        Intent i = new Intent(app(), OtpActivity.class).putExtra("comingFrom", "register").putExtra("mobileNum", MOBILE)
                .putExtra("otpReason", "User Registration");
        OtpActivity otp = Robolectric.buildActivity(OtpActivity.class, i).setup().get();
        waitFor(() -> dialogMessage().equals(OTP_SENT));
        pressDialogOk();
        shadowOf(otp).clearNextStartedActivities();
        return otp;
    }

    /**
     * One character per box, the rest blanked, so "12" fills the first two boxes and empties the
     * last two.
     */
    private static void typeOtp(OtpActivity otp, String digits) {
        for (int i = 0; i < 4; i++)
            ((TextView) otp.findViewById(OTP_BOXES[i])).setText(i < digits.length() ? digits.substring(i, i + 1) : "");
    }

    @Test
    public void job5_otpResentTypedAndVerifiedOpensDashboard() {
        OtpActivity otp = openOtpAfterRegister();
        // Kept so the wait below needs a new dialog, not the dismissed first one with the same
        // message.
        Dialog first = ShadowDialog.getLatestDialog();
        click(otp, "Resend OTP");
        waitFor(() -> ShadowDialog.getLatestDialog() != first && dialogMessage().equals(OTP_SENT));
        pressDialogOk();
        // screen_otp holds "Yes" while the OTP screen is in use and is blank again after a
        // successful verify.
        assertEquals("Yes", pref("screen_otp"));
        // The stub's last recorded OTP is the resent one, typed digit by digit.
        typeOtp(otp, CalusServiceStub.lastOtp(MOBILE));
        click(otp, "Verify");
        assertStarts(Dashboard.class, nextStarted(otp));
        assertEquals(Activity.RESULT_OK, shadowOf(otp).getResultCode());
        assertEquals("", pref("screen_otp"));
    }

    @Test
    public void otpMissingDigitToastsWithoutRequestAndWrongOtpAlerts() {
        OtpActivity otp = openOtpAfterRegister();
        // Two of four digits fail a local check with a toast, before any alert.
        typeOtp(otp, "12");
        click(otp, "Verify");
        assertEquals("please enter all the 4 digits", toast());
        assertTrue(noDialogShowing());

        String sent = CalusServiceStub.lastOtp(MOBILE);
        // Adds one modulo 10000 and pads to four digits, so the code always differs from the sent
        // one: "0420" becomes "0421", "9999" wraps to "0000".
        typeOtp(otp, String.format("%04d", (Integer.parseInt(sent) + 1) % 10000));
        click(otp, "Verify");
        waitFor(() -> dialogMessage().equals("Invalid OTP, please try again"));
        pressDialogOk();
        // A wrong code clears the boxes, checked on the first, and starts nothing.
        assertEquals("", ((TextView) otp.findViewById(R.id.et_otp1)).getText().toString());
        assertNull(shadowOf(otp).getNextStartedActivity());
    }

    /** An SMS-DELIVER PDU (GSM 7-bit text) from the sender. */
    private static byte[] smsPdu(String sender, String text) {
        ByteArrayOutputStream p = new ByteArrayOutputStream();
        p.write(0);
        p.write(4);
        p.write(sender.length());
        p.write(0x81);
        // An odd digit count is padded with F and each pair is written low nibble first, so
        // "59040" becomes 0x95, 0x40, 0xF0.
        String digits = sender.length() % 2 == 0 ? sender : sender + "F";
        for (int i = 0; i < digits.length(); i += 2)
            p.write(Character.digit(digits.charAt(i + 1), 16) << 4 | Character.digit(digits.charAt(i), 16));
        p.write(0);
        p.write(0);
        for (int b : new int[]{0x52, 0x10, 0x10, 0, 0, 0, 0})
            p.write(b);
        // The length byte counts characters, not the fewer packed bytes that follow.
        p.write(text.length());
        // Each 7-bit character goes in after the bits already held in acc, and every full byte is
        // written: "12" writes 0x31 after the second character, leaving 6 bits, 0x19, which the
        // check below writes last.
        int bits = 0, acc = 0;
        for (char c : text.toCharArray()) {
            acc |= c << bits;
            for (bits += 7; bits >= 8; bits -= 8, acc >>>= 8)
                p.write(acc & 0xff);
        }
        if (bits > 0)
            p.write(acc);
        return p.toByteArray();
    }

    @Test
    public void job5_otpReadFromSmsIsVerified() {
        shadowOf(app()).grantPermissions(Manifest.permission.RECEIVE_SMS);
        OtpActivity otp = openOtpAfterRegister();
        // The OTP arrives in an SMS_RECEIVED broadcast carrying a pdus array, the platform's shape
        // for incoming texts.
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus",
                new Object[]{smsPdu("59040", CalusServiceStub.lastOtp(MOBILE) + " is your Calus OTP (User Registration)")});
        app().sendBroadcast(sms, Manifest.permission.BROADCAST_SMS);
        // The screen verifies the code from the message alone, with nothing typed, and opens the
        // dashboard.
        assertStarts(Dashboard.class, nextStarted(otp));
        assertEquals(Activity.RESULT_OK, shadowOf(otp).getResultCode());

        // A second screen gets its own sent code; typing the latest one still verifies.
        OtpActivity later = openOtpAfterRegister();
        typeOtp(later, CalusServiceStub.lastOtp(MOBILE));
        click(later, "Verify");
        assertStarts(Dashboard.class, nextStarted(later));
    }

    @Test
    public void otpSmsPermissionDeniedIsNotAskedAgainOnResume() {
        Intent i = new Intent(app(), OtpActivity.class).putExtra("comingFrom", "login").putExtra("mobileNum", MOBILE);
        ActivityController<OtpActivity> otp = Robolectric.buildActivity(OtpActivity.class, i).setup();
        ShadowActivity.PermissionsRequest asked = shadowOf(otp.get()).getLastRequestedPermission();
        assertEquals(Manifest.permission.RECEIVE_SMS, asked.requestedPermissions[0]);
        otp.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, DENIED);
        // After a denial, pause and resume make no new request: the last one is still the same
        // object.
        otp.pause().resume();
        assertSame(asked, shadowOf(otp.get()).getLastRequestedPermission());
    }

    static final int[] LOGIN_FORM = {R.id.et_mobile, R.id.et_password};

    @Test
    public void job6_signInStoresTokenAndOpensDashboard() {
        SplashLoginRegisterActivity intro = Robolectric.buildActivity(SplashLoginRegisterActivity.class).setup().get();
        click(intro, "Login");
        Intent start = shadowOf(intro).getNextStartedActivity();
        // Sign-in is built from the very intent the intro started.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, start).setup().get();
        type(login, LOGIN_FORM, MOBILE, PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertFalse(pref("tokenNo").isEmpty());
        // The stored name is the one the stub holds for MOBILE.
        assertEquals("Asha", pref("userName"));
        // Given RESULT_OK from sign-in, the intro moves on to the dashboard.
        shadowOf(intro).receiveResult(start, Activity.RESULT_OK, null);
        assertStarts(Dashboard.class, nextStarted(intro));
    }

    @Test
    public void signInEmptyFieldToastsAndServerRefusalShown() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // An empty password fails locally with a toast and no alert.
        type(login, LOGIN_FORM, MOBILE, "");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("Please enter password", toast());
        assertTrue(noDialogShowing());

        // A wrong password reaches the stub: its refusal shows as an alert, the screen stays open
        // and no token is stored.
        type(login, LOGIN_FORM, MOBILE, "Wrong@123");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> dialogMessage().equals("Invalid mobile number or password"));
        assertFalse(login.isFinishing());
        assertEquals("", pref("tokenNo"));
    }

    /**
     * Makes the shadow package manager resolve this intent to an activity named device.camera, so
     * a lookup for a handler finds one.
     */
    private static void deviceHandles(Intent intent) {
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.name = ri.activityInfo.packageName = "device.camera";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(intent, ri);
    }

    /**
     * An all-black RGB JPEG of the given size, enough to decode and measure.
     */
    private static void writeJpeg(File f, int w, int h) throws Exception {
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "jpg", f);
    }

    /** The media provider's answer for the crop result's uri: the cropped file's path. */
    static class PathCursor extends BaseCursor {
        final String path;

        PathCursor(String path) {
            this.path = path;
        }

        /**
         * Always reports a first row, so readers go on to the DATA column.
         */
        @Override
        public boolean moveToFirst() {
            return true;
        }

        @Override
        public int getColumnIndex(String column) {
            // Only the DATA column exists, at index 0; any other name gives -1.
            return MediaStore.Images.Media.DATA.equals(column) ? 0 : -1;
        }

        @Override
        public String getString(int column) {
            return path;
        }

        @Override
        public void close() {
        }
    }

    @Test
    public void job7_photoTakenCroppedShownAndStored() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        deviceHandles(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
        UploadPhotoActivity up = Robolectric.buildActivity(UploadPhotoActivity.class,
                new Intent(app(), UploadPhotoActivity.class).putExtra("id", 200)).setup().get();
        up.findViewById(R.id.tv_takePic).performClick();
        Intent camera = shadowOf(up).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri capture = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The capture goes to the file named by the camera intent's EXTRA_OUTPUT, 200 by 100
        // pixels.
        writeJpeg(new File(capture.getPath()), 200, 100);
        // Registered before the camera result arrives, since that result starts a crop of the
        // capture uri with this type.
        deviceHandles(new Intent("com.android.camera.action.CROP").setDataAndType(capture, "image/*"));
        shadowOf(up).receiveResult(camera, Activity.RESULT_OK, null);

        Intent crop = shadowOf(up).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(capture, crop.getData());
        File cropped = new File(new File(capture.getPath()).getParent(), "cropped.jpg");
        writeJpeg(cropped, 60, 40);
        Uri media = Uri.parse("content://device.gallery/cropped/7");
        // Lookups on the media uri return a one-row cursor holding the cropped file's path.
        shadowOf(up.getContentResolver()).setCursor(media, new PathCursor(cropped.getPath()));
        shadowOf(up).receiveResult(crop, Activity.RESULT_OK, new Intent().setData(media));
        ImageView shown = (ImageView) up.findViewById(R.id.iv_doc);
        // 30 pixels is half the crop's 60, not of the 200-pixel capture, so the cropped file is
        // what is shown.
        assertEquals(30, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());

        // Done stores the cropped path in crop_profile and finishes with RESULT_OK.
        up.findViewById(R.id.tv_done).performClick();
        assertEquals(cropped.getPath(), pref("crop_profile"));
        assertEquals(Activity.RESULT_OK, shadowOf(up).getResultCode());
        assertTrue(up.isFinishing());
    }

    @Test
    public void photoWithCameraButNoStorageRightAsksForIt() {
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        UploadPhotoActivity up = Robolectric.buildActivity(UploadPhotoActivity.class,
                new Intent(app(), UploadPhotoActivity.class).putExtra("id", 200)).setup().get();
        up.findViewById(R.id.tv_takePic).performClick();
        // With camera but not storage granted, the request includes write access to external
        // storage.
        assertTrue(Arrays.asList(shadowOf(up).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
    }

    @Test
    public void cropAnswerWithoutRowsFallsBackToTheCapture() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        deviceHandles(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
        UploadPhotoActivity up = Robolectric.buildActivity(UploadPhotoActivity.class,
                new Intent(app(), UploadPhotoActivity.class).putExtra("id", 200)).setup().get();
        up.findViewById(R.id.tv_takePic).performClick();
        Intent camera = shadowOf(up).getNextStartedActivity();
        Uri capture = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writeJpeg(new File(capture.getPath()), 200, 100);
        deviceHandles(new Intent("com.android.camera.action.CROP").setDataAndType(capture, "image/*"));
        shadowOf(up).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(up).getNextStartedActivity();
        Uri media = Uri.parse("content://device.gallery/cropped/8");
        shadowOf(up.getContentResolver()).setCursor(media, new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                return false;
            }

            @Override
            public int getColumnIndex(String column) {
                return -1;
            }

            @Override
            public void close() {
            }
        });
        shadowOf(up).receiveResult(crop, Activity.RESULT_OK, new Intent().setData(media));
        // Width 100 is half the 200-pixel capture, so with no row to read the screen shows the
        // capture.
        assertEquals(100, ((BitmapDrawable) ((ImageView) up.findViewById(R.id.iv_doc)).getDrawable()).getBitmap().getWidth());
        up.findViewById(R.id.tv_done).performClick();
        // The capture's own path is then stored as the profile photo.
        assertEquals(capture.getPath(), pref("crop_profile"));
    }
}
