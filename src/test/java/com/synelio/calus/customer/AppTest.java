package com.synelio.calus.customer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;

import com.synelio.calus.customer.util.SPrefClass;
import com.synelio.calus.customer.util.Util;
import com.synelio.calus.stub.CalusServiceStub;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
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

    /** Signs the seeded customer in through the backend and stores the token as the app does. */
    protected static String signIn() throws Exception {
        String body = "{\"mobileNumber\":\"" + MOBILE + "\",\"password\":\"" + Util.getEnCodeString(PASSWORD)
                + "\",\"userType\":\"customer\"}";
        String token = new org.json.JSONObject(post("CalusService/rest/user/login", body)).getString("tokenNumber");
        setPref("tokenNo", token);
        setPref("cust_mobile", MOBILE);
        return token;
    }

    protected static String post(String path, String json) throws Exception {
        java.net.URL url = new java.net.URL("http://127.0.0.1:" + Integer.getInteger("calus.port", 18080) + "/" + path);
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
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
