/*
 * Robolectric tests drive the signed-in Dashboard through its side menu and check each section
 * against a live backend reached through the URL constants. open signs in, builds the Dashboard
 * and clicks a menu row with pick; the tests then read widgets, fragments, dialogs and started
 * intents from that activity. post talks to the backend directly, so a test can confirm what a
 * screen changed there: login status, profile name, token expiry. deviceHandles gives camera, crop
 * and call intents a resolvable target, and CropProvider with writeJpeg supplies the crop result's
 * content uri and image file. Static state is shared across steps: Dashboard.configurationPojo,
 * Util.toastText and CropProvider.path.
 */
package com.synelio.calus.customer;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.synelio.calus.customer.callbacks.INetworkGUI;
import com.synelio.calus.customer.fragment.FragmentBookService;
import com.synelio.calus.customer.fragment.FragmentBookingHistory;
import com.synelio.calus.customer.fragment.FragmentEmergency;
import com.synelio.calus.customer.fragment.FragmentProfile;
import com.synelio.calus.customer.fragment.FragmentRateCard;
import com.synelio.calus.customer.login.SplashLoginRegisterActivity;
import com.synelio.calus.customer.login.WebViewActivity;
import com.synelio.calus.customer.pojo.ConfigurationList;
import com.synelio.calus.customer.util.Constants;
import com.synelio.calus.customer.util.URL;
import com.synelio.calus.customer.util.Util;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 8 (Dashboard), 18 (rate card), 19 (emergency call) and 20 (profile). */
public class DashboardJobsTest extends AppTest {

    /** Signs in, opens the Dashboard and picks a menu row. */
    private Dashboard open(int menu) {
        // Signing in comes before the activity is built, so whatever signIn stores is already in
        // place when the Dashboard's setup runs.
        signIn();
        Dashboard d = Robolectric.buildActivity(Dashboard.class).setup().get();
        // Row 1 is not clicked because a freshly set-up Dashboard already shows Book Service, as
        // the first test asserts; clicking it would only replace that fragment.
        if (menu != 1)
            pick(d, menu);
        return d;
    }

    private static void pick(Dashboard d, int position) {
        ListView lv = (ListView) d.findViewById(R.id.lv_menu);
        // A fresh row view from the adapter is passed as the clicked view, and the position also
        // serves as the row id.
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
        // The condition is already true, so this returns on its first check; it only gives waitFor
        // one pass after the click.
        waitFor(() -> true);
    }

    private static Object shown(Dashboard d) {
        return d.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Lets the device have an app for the intent (camera, crop, phone). */
    private static void deviceHandles(Intent intent) {
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        // The chained assignment gives the activity name and the package name the same value.
        ri.activityInfo.name = ri.activityInfo.packageName = "device.app";
        ri.activityInfo.applicationInfo = new ApplicationInfo();
        ri.activityInfo.applicationInfo.packageName = "device.app";
        // The shadow package manager then resolves any matching intent to this entry, so the app
        // finds a handler for it.
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(intent, ri);
    }

    /** Posts to the backend directly, to read the state a job left there. */
    private static JSONObject post(String url, String json) throws Exception {
        // A fresh connection per call; post sends one JSON body and returns the whole reply parsed
        // as a JSONObject.
        HttpURLConnection c = (HttpURLConnection) new java.net.URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            // The body is written and the stream closed before the reply is read, which is the
            // order HttpURLConnection needs for a POST.
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // On an HTTP error status getInputStream throws an IOException, so the test fails rather
        // than parsing an error body.
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    private static String loginStatus(String password) throws Exception {
        // The password goes through Util.getEnCodeString before sending, and only the reply's
        // status field comes back, so callers compare it with "success" or "failure".
        return post(URL.LOGIN, "{\"mobileNumber\":\"" + MOBILE + "\",\"password\":\"" + Util.getEnCodeString(password)
                + "\",\"userType\":\"customer\"}").getString("status");
    }

    @Test
    public void dashboardMenuOpensEverySectionAndLoadsConfiguration() {
        // The photo url is stored before the Dashboard is built, so the menu header reads it
        // during setup.
        String photo = URL.SERVER + "CalusService/images/customer/1-0.png";
        setPref("profilePicUrl", photo);
        Dashboard d = open(1);
        ListView lv = (ListView) d.findViewById(R.id.lv_menu);
        View user = lv.getAdapter().getView(0, null, lv);
        assertEquals("Asha", ((TextView) user.findViewById(R.id.tv_menu_name)).getText().toString());
        // The image view keeps the url it was given in a private mUrl field, read here by
        // reflection.
        assertEquals(photo, ReflectionHelpers.getField(user.findViewById(R.id.iv_menu_icon), "mUrl"));
        assertEquals("Book Service", d.menuItemList.get(1).getMenuName());
        assertTrue(shown(d) instanceof FragmentBookService);

        // The configuration arrives asynchronously into a static field, so the count is only
        // checked once the list is non-empty.
        waitFor(() -> Dashboard.configurationPojo.getConfigurationList().size() > 0);
        int reasons = 0;
        for (ConfigurationList c : Dashboard.configurationPojo.getConfigurationList())
            if (c.getKey().equals("Customer Service Cancelled Reason"))
                reasons++;
        // Exactly four configuration entries carry the cancel-reason key; a duplicate or a missing
        // one changes the count.
        assertEquals(4, reasons);

        // each section is left only once it has loaded: an answer reaching a replaced fragment would crash it
        Class<?>[] sections = {FragmentProfile.class, null, FragmentBookingHistory.class, FragmentRateCard.class, FragmentEmergency.class};
        // Both arrays are indexed by menu row; row 1 stays null because the loop never picks it.
        BooleanSupplier[] loaded = {() -> text(d, R.id.et_fullName).equals("Asha"), null,
                () -> ((RecyclerView) d.findViewById(R.id.rv_service_list)).getAdapter() != null,
                () -> text(d, R.id.tv_base_charge).equals("INR 199"), () -> text(d, R.id.tv_emergency_no).equals("+919845012345")};
        // Rows are visited as 2, 3, 4 and then 0, and each one's load is awaited before the next
        // pick.
        for (int i : new int[]{2, 3, 4, 0}) {
            pick(d, i);
            assertTrue("menu row " + i, sections[i].isInstance(shown(d)));
            // Row 0 is the user header, so its section title is compared with menu entry 5: i = 0
            // reads get(5), and any other i reads get(i).
            assertEquals(d.menuItemList.get(i == 0 ? 5 : i).getMenuName(), d.getSupportActionBar().getTitle().toString());
            waitFor(loaded[i]);
        }
        // Earlier screens may have started activities, so the queue is cleared and nextStarted
        // returns only what row 6 starts.
        shadowOf(d).clearNextStartedActivities();
        // Row 6 opens no fragment; it starts the web view with the support link.
        pick(d, 6);
        Intent support = nextStarted(d);
        assertEquals(WebViewActivity.class.getName(), support.getComponent().getClassName());
        assertEquals(URL.SUPPORT_LINK, support.getStringExtra("url"));
    }

    @Test
    public void rateCardFollowsCountryCityAndCategory() {
        // Row 3 is the rate card.
        Dashboard d = open(3);
        Spinner country = (Spinner) d.findViewById(R.id.sp_country);
        // The default country's rate card sets the base charge, and the city and service spinners
        // are filled from the same answer.
        waitFor(() -> text(d, R.id.tv_base_charge).equals("INR 199"));
        assertEquals("Bengaluru", ((Spinner) d.findViewById(R.id.sp_city)).getSelectedItem());
        assertEquals("Electrical", ((Spinner) d.findViewById(R.id.sp_service)).getSelectedItem());
        assertEquals("60", text(d, R.id.tv_base_time));

        // The hour-details popup is built from the loaded rate card: first hour 199 and twelfth
        // hour 1849 for Electrical.
        d.findViewById(R.id.tv_hour_details).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("Electrical", ((TextView) popup.findViewById(R.id.categoryTitle)).getText().toString());
        assertEquals("199", ((TextView) popup.findViewById(R.id.tv_firstHour)).getText().toString());
        assertEquals("1849", ((TextView) popup.findViewById(R.id.tv_twelthHour)).getText().toString());
        popup.findViewById(R.id.tv_ratecard_ok).performClick();
        assertFalse(popup.isShowing());

        country.setSelection(1, false); // Robolectric's setSelection(int) would call the listener twice
        // Country index 1 brings a new answer whose city, service and charge replace the first
        // country's values.
        waitFor(() -> text(d, R.id.tv_base_charge).equals("AED 90"));
        assertEquals("Dubai", ((Spinner) d.findViewById(R.id.sp_city)).getSelectedItem());
        assertEquals("Cleaning", ((Spinner) d.findViewById(R.id.sp_service)).getSelectedItem());
    }

    @Test
    public void rateCardHourlyTapBeforeItsAnswerAndAnAnswerAfterLeaving() {
        // Row 4 is opened later in this test, so its number is set in advance.
        setPref("emergencyContact", "9845012345"); // Emergency makes no request of its own
        Dashboard d = open(1);
        ListView lv = (ListView) d.findViewById(R.id.lv_menu);
        // A null view is passed, and the pending transaction is run at once instead of through
        // waitFor, so the rate card's request is still unanswered at the tap.
        lv.performItemClick(null, 3, 3);
        d.getSupportFragmentManager().executePendingTransactions();
        d.findViewById(R.id.tv_hour_details).performClick(); // no rate card has come yet: no popup
        // Only an AlertDialog would be the rate popup; any other latest dialog, such as a progress
        // indicator, is allowed.
        assertFalse(ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);

        lv.performItemClick(null, 4, 4); // left for Emergency before the country list came
        d.getSupportFragmentManager().executePendingTransactions();
        // The latest dialog at this point is taken as the loading indicator; once it hides, the
        // late answer has been handled while Emergency was showing.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
        // The late answer must not have replaced or broken the Emergency fragment.
        assertTrue(shown(d) instanceof FragmentEmergency);
    }

    @Test
    public void emergencyShowsStoredOrFetchedNumberAndCallsIt() {
        Dashboard d = open(4);
        // The fetched number is stored without its code and displayed with "+91" in front.
        waitFor(() -> text(d, R.id.tv_emergency_no).equals("+919845012345"));
        assertEquals("9845012345", pref("emergencyContact"));

        // With CALL_PHONE granted and a handler registered, tapping the icon can start the call at
        // once.
        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
        deviceHandles(new Intent(Intent.ACTION_CALL, Uri.parse("tel:+919845012345")));
        shadowOf(d).clearNextStartedActivities();
        d.findViewById(R.id.iv_call_img).performClick();
        Intent call = nextStarted(d);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+919845012345", call.getDataString());

        // After the stored number changes, reopening Emergency shows that stored value,
        // "+919000000001", rather than the one fetched first.
        setPref("emergencyContact", "9000000001");
        pick(d, 4);
        waitFor(() -> text(d, R.id.tv_emergency_no).equals("+919000000001"));
    }

    @Test
    public void profileShownThenEditedAndSavedThroughDashboard() throws Exception {
        // Row 0 is the profile section.
        Dashboard d = open(0);
        waitFor(() -> text(d, R.id.et_fullName).equals("Asha"));
        assertEquals("asha@example.com", text(d, R.id.tv_emailId));
        assertEquals(MOBILE, text(d, R.id.et_mobNo));
        assertEquals("9845012345", text(d, R.id.et_emrgcyNo));
        assertEquals("+91", text(d, R.id.tv_country_code));

        TextView name = (TextView) d.findViewById(R.id.et_fullName);
        // "Asha2" is a single word, so the save is refused before any request and only the
        // validation toast appears.
        name.setText("Asha2");
        shadowOf(d).clickMenuItem(R.id.action_save);
        assertEquals(app().getString(R.string.fullNameValidation), Util.toastText.getText().toString());

        name.setText("Asha Rao"); // a full name, first and last, as registration takes it
        shadowOf(d).clickMenuItem(R.id.action_save);
        waitFor(() -> dialogMessage().equals("Your profile has been updated"));
        pressDialogOk();
        // A successful save also renames the menu's user header.
        waitFor(() -> d.menuItemList.get(0).getMenuName().equals("Asha Rao"));
        // The backend is asked directly to confirm the saved name.
        assertEquals("Asha Rao", post(URL.PROFILE_VIEW, "{\"tokenNumber\":\"" + TOKEN + "\"}").getString("name"));
    }

    @Test
    public void profileOfACustomerWithoutPhotoOrOptionalFields() {
        Dashboard d = open(0);
        waitFor(() -> text(d, R.id.et_fullName).equals("Asha"));
        // The fragment's private network callback is fetched by reflection so a hand-made answer
        // can be fed straight to it.
        INetworkGUI profile = ReflectionHelpers.getField(shown(d), "networkGUI");
        // the profile answer (request 1) of a customer with no photo, the fields she has not given left null
        profile.networkCallback("{\"status\":\"success\",\"message\":\"\",\"name\":\"Ravi\",\"email\":null,\"mobile\":null,"
                + "\"password\":null,\"countryCode\":\"+91\",\"emergencyContact\":null,\"profilePicURL\":null}", 1);
        // A reply with null email, mobile, photo and emergency number must still update both the
        // header and the name field.
        assertEquals("Ravi", d.menuItemList.get(0).getMenuName());
        assertEquals("Ravi", text(d, R.id.et_fullName));
    }

    /**
     * Fills the old, new and confirm fields and then taps the button, so each call is one full
     * attempt.
     */
    private static void changePassword(Activity cp, String old, String password, String confirm) {
        ((TextView) cp.findViewById(R.id.et_old_password)).setText(old);
        ((TextView) cp.findViewById(R.id.et_new_password)).setText(password);
        ((TextView) cp.findViewById(R.id.et_confirm_password)).setText(confirm);
        cp.findViewById(R.id.btn_change_password).performClick();
    }

    @Test
    public void changePasswordFromProfile() throws Exception {
        Dashboard d = open(0);
        waitFor(() -> text(d, R.id.et_fullName).equals("Asha"));
        shadowOf(d).clearNextStartedActivities();
        d.findViewById(R.id.changePasswordLay).performClick();
        Intent started = nextStarted(d);
        assertEquals(ChangePasswordActivity.class.getName(), started.getComponent().getClassName());
        // The activity is built from the very intent the profile started.
        ChangePasswordActivity cp = Robolectric.buildActivity(ChangePasswordActivity.class, started).setup().get();

        changePassword(cp, PASSWORD, "Wrong@1", "Wrong@2");
        // A mismatch is caught on the device and shown as a toast, with no request sent.
        assertEquals("New password and confirm password do not match", Util.toastText.getText().toString());
        changePassword(cp, "Nope@123", "New@1234", "New@1234");
        // A wrong old password is reported by the backend in a dialog.
        waitFor(() -> dialogMessage().equals("Your old password is incorrect"));
        changePassword(cp, PASSWORD, "New@1234", "New@1234");
        // Success finishes the screen with RESULT_OK.
        waitFor(cp::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(cp).getResultCode());
        assertEquals("Your password has been updated", Util.toastText.getText().toString());
        // Logging in again proves the change: only the new password works, and the mismatched
        // attempt never took effect.
        assertEquals("success", loginStatus("New@1234"));
        assertEquals("failure", loginStatus(PASSWORD));
        assertEquals("failure", loginStatus("Wrong@1"));
    }

    /** Serves the cropped picture's path, as the gallery's provider does for the crop result's uri. */
    public static class CropProvider extends ContentProvider {
        /**
         * Static, because Robolectric creates the provider itself; the test sets it before the
         * provider is created and before the crop result is delivered.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Every query, whatever its uri or arguments, returns one row with one DATA column
            // holding path.
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{path});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            // Every uri is reported as a JPEG.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not supported: insert returns null, and delete and update report zero
            // rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static void writeJpeg(File f, int w, int h) throws Exception {
        // A solid red w-by-h ARGB bitmap, saved as JPEG at quality 90, so the picture's width can
        // be checked after an upload.
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        try (OutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    @Test
    public void newPhotoFromCameraAndCropIsUploaded() throws Exception {
        // These grants let the camera tap go straight to the capture intent without a permission
        // prompt.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        deviceHandles(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
        Dashboard d = open(0);
        waitFor(() -> text(d, R.id.et_fullName).equals("Asha"));
        shadowOf(d).clearNextStartedActivities();
        d.findViewById(R.id.iv_camera).performClick();
        Intent camera = nextStarted(d);
        // The app names the capture file in EXTRA_OUTPUT, and the test writes an 80×60 picture
        // there as the taken photo.
        Uri capture = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writeJpeg(new File(capture.getPath()), 80, 60);
        // The crop handler must be registered before the camera result is delivered, since that
        // result is what starts the crop.
        deviceHandles(new Intent("com.android.camera.action.CROP").setDataAndType(capture, "image/*"));
        shadowOf(d).receiveResult(camera, Activity.RESULT_OK, null);

        Intent crop = nextStarted(d);
        assertEquals(capture, crop.getData());
        // The cropped picture is 30×30, so its width tells it apart from the 80-wide capture.
        File cropped = new File(app().getCacheDir(), "cropped.jpg");
        writeJpeg(cropped, 30, 30);
        CropProvider.path = cropped.getAbsolutePath();
        // The authority matches the uri of the crop result, so the app's query lands on
        // CropProvider.
        Robolectric.buildContentProvider(CropProvider.class).create("calus.test.crop");
        shadowOf(d).receiveResult(crop, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://calus.test.crop/1")));

        // The stored url changes once the upload has succeeded.
        waitFor(() -> pref("profilePicUrl").endsWith("/1-1.jpg"));
        // The uploaded file is downloaded and read back; a width of 30 means the cropped picture
        // was sent, not the capture.
        java.awt.image.BufferedImage sent = javax.imageio.ImageIO.read(new java.net.URL(pref("profilePicUrl")));
        assertEquals(30, sent.getWidth());

        // a crop result that is no picture is not sent; an upload refused without a url (the session ended) changes nothing
        String photo = pref("profilePicUrl");
        Fragment profile = (Fragment) shown(d);
        Intent result = new Intent().setData(Uri.parse("content://calus.test.crop/1"));
        // Robolectric decodes any bytes by default; turning that off makes the text file yield no
        // bitmap.
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as a device's decoder: no bitmap from such a file
        java.nio.file.Files.write(cropped.toPath(), "not a picture".getBytes(StandardCharsets.UTF_8));
        // Request code 5 is passed straight to the fragment as the crop result.
        profile.onActivityResult(5, Activity.RESULT_OK, result);
        writeJpeg(cropped, 30, 30);
        // An unknown token makes the backend refuse the upload without returning a url.
        setPref("tokenNo", "ended");
        profile.onActivityResult(5, Activity.RESULT_OK, result);
        Dialog upload = ShadowDialog.getLatestDialog();
        waitFor(() -> !upload.isShowing());
        // Neither case may replace the stored photo url.
        assertEquals(photo, pref("profilePicUrl"));
    }

    @Test
    public void logoutEndsSession() throws Exception {
        Dashboard d = open(0);
        waitFor(() -> text(d, R.id.et_fullName).equals("Asha"));
        shadowOf(d).clearNextStartedActivities();
        d.findViewById(R.id.tv_logout).performClick();
        // Logout waits for the confirmation dialog.
        pressDialogOk();
        Intent next = nextStarted(d);
        assertEquals(SplashLoginRegisterActivity.class.getName(), next.getComponent().getClassName());
        // The local token is cleared and the Dashboard finishes, so the user returns to the login
        // screen.
        assertEquals("", pref("tokenNo"));
        assertTrue(d.isFinishing());
        // The old token is now refused by the backend with the token-expiry message.
        assertEquals(Constants.TOKEN_EXPIRE_ERROR, post(URL.PROFILE_VIEW, "{\"tokenNumber\":\"" + TOKEN + "\"}").getString("message"));
    }
}
