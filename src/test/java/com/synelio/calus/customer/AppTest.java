package com.synelio.calus.customer;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.synelio.calus.customer.util.SPrefClass;
import com.synelio.calus.customer.util.Util;
import com.synelio.calus.stub.CalusServiceStub;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Base of the app's tests: the backend replacement on 127.0.0.1, a device geocoder, and looper helpers. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTest.ShadowPlaceGeocoder.class)
public abstract class AppTest {
    public static final String MOBILE = "9876543210";
    public static final String PASSWORD = "Calus@123";
    public static final String TOKEN = "seed-token-asha";

    @BeforeClass
    public static void startBackend() {
        CalusServiceStub.start(Integer.getInteger("calus.port", 18080));
    }

    @Before
    public void resetState() {
        CalusServiceStub.reset();
        Util.toast = null;
        Dashboard.configurationPojo = new com.synelio.calus.customer.pojo.ConfigurationPojo();
        Address address = new Address(Locale.US);
        address.setAddressLine(0, "12 MG Road, Bengaluru");
        address.setLocality("Bengaluru");
        address.setPostalCode("560001");
        address.setLatitude(12.9716);
        address.setLongitude(77.5946);
        ShadowPlaceGeocoder.addresses.add(address);
    }

    /** A progress dialog left open would be cancelled by the next test's first request, outside its Robolectric run. */
    @After
    public void closeProgressDialog() {
        Util.hideProgressDialog();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static String pref(String key) {
        return SPrefClass.getInstance().getStringData(app(), key, "");
    }

    protected static void setPref(String key, String value) {
        SPrefClass.getInstance().putStringData(app(), key, value);
    }

    /** Runs the main looper, its clock 50 ms a step, until done holds (a Volley answer has arrived), for at most 10 s. */
    protected static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.getAsBoolean())
                return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    protected static Intent nextStarted(Activity activity) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The message of the dialog on screen, "" when none shows. */
    protected static String dialogMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView m = d == null || !d.isShowing() ? null : (TextView) d.findViewById(android.R.id.message);
        return m == null ? "" : m.getText().toString();
    }

    /** Presses the positive button of the (support) alert dialog on screen; its listener runs. */
    protected static void pressDialogOk() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A field of the backend's booking, "" when it has none. */
    protected static String booking(String bookingId, String key) {
        com.google.gson.JsonElement v = CalusServiceStub.record("bookings", "bookingId", bookingId).get(key);
        return v == null ? "" : v.getAsString();
    }

    /** Signs the seeded customer in: the seed's session token, stored as the app stores it. */
    protected static void signIn() {
        setPref("tokenNo", TOKEN);
        setPref("cust_mobile", MOBILE);
        setPref("userName", "Asha");
    }

    /** The device geocoder: answers the addresses a test put in. */
    @Implements(Geocoder.class)
    public static class ShadowPlaceGeocoder {
        static final List<Address> addresses = new ArrayList<>();

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return new ArrayList<>(addresses);
        }

        @Resetter
        public static void reset() {
            addresses.clear();
        }
    }
}
