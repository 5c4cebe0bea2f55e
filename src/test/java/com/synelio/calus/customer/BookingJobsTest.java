/*
 * Drives the Dashboard's Book Service flow against the backend AppTest starts: device location and
 * geocoder answers, the category list and map markers, the Book Now and Book Later hand-offs to
 * ConfirmBookingActivity, location-permission denials, and saving and picking favourite addresses.
 * Most tests go through openBookService, which signs in, grants location, simulates a GPS fix at
 * the coordinates of the base geocoder's address, and waits until the categories and the map are
 * ready. Activities started at once are read from the Dashboard's shadow; those started after
 * asynchronous work are awaited through nextStarted.
 */
package com.synelio.calus.customer;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.synelio.calus.customer.callbacks.GeoCoderCallBack;
import com.synelio.calus.customer.callbacks.INetworkGUI;
import com.synelio.calus.customer.fetchlocation.GeocoderClassNew;
import com.synelio.calus.customer.util.Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 9 and 10: Book Service on the Dashboard, from the device's location, and favourite addresses. */
public class BookingJobsTest extends AppTest {
    /**
     * Set by getMapAsync's callback; tests read its camera target and markers once waitFor sees it
     * filled.
     */
    private GoogleMap map;

    /** Signed in at MG Road: the Dashboard's Book Service screen once its categories are listed. */
    private Dashboard openBookService() {
        signIn();
        // Granted before the activity starts; without it the Dashboard requests the permission, as
        // locationDeniedForGoodIsNotAskedForAgain shows.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(12.9716);
        here.setLongitude(77.5946);
        here.setTime(System.currentTimeMillis());
        // The fix has the same coordinates as the address the base class gives the device
        // geocoder, so the lookup answers that address line.
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        RecyclerView categories = dashboard.findViewById(R.id.categoryLayout);
        // Categories arrive from the backend asynchronously; waiting for a non-empty adapter means
        // the Book Service fragment is in the container before its map is fetched.
        waitFor(() -> categories.getAdapter() != null && categories.getAdapter().getItemCount() > 0);
        Fragment bookService = dashboard.getSupportFragmentManager().findFragmentById(R.id.container);
        ((SupportMapFragment) bookService.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map = m);
        // getMapAsync answers through the looper, so the map field is set only after waitFor idles
        // it.
        waitFor(() -> map != null);
        return dashboard;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Only rows near the visible area get holders: scrolling first and then waiting for a layout
     * pass makes the holder at the position exist, where findViewHolderForAdapterPosition would
     * otherwise return null.
     */
    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void bookNowAndLaterFromTheDeviceLocation() {
        Dashboard dashboard = openBookService();
        // The address text is the base geocoder's first address line, and the camera sits on the
        // simulated fix.
        assertEquals("12 MG Road, Bengaluru", text(dashboard, R.id.servicePointAddress));
        assertEquals(12.9716, map.getCameraPosition().target.latitude, 1e-6);
        RecyclerView categories = dashboard.findViewById(R.id.categoryLayout);
        assertEquals("Bengaluru's six categories", 6, categories.getAdapter().getItemCount());

        // Position 3 of the list is Electrical; clicking it limits the map markers to that
        // category, one here.
        RecyclerView.ViewHolder electrical = row(categories, 3);
        assertEquals("Electrical", ((TextView) electrical.itemView.findViewById(R.id.categoryName)).getText().toString());
        electrical.itemView.performClick();
        assertEquals("Electrical's one free SE (Ravi Kumar) on the map", 1, map.getMarkers().size());
        assertEquals(12.978, map.getMarkers().get(0).getPosition().latitude, 1e-6);

        dashboard.findViewById(R.id.bookNowButton).performClick();
        // The Book Now start happens during the click, so its intent is read without waiting.
        Intent now = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(ConfirmBookingActivity.class.getName(), now.getComponent().getClassName());
        Bundle extras = now.getExtras();
        assertEquals("Now", extras.getString("bookingType"));
        // The extras carry the area id, category, run time and address gathered on the screen;
        // timeToReach is checked only for being all digits.
        assertEquals("11", extras.getString("serviceApplicableAreaId"));
        assertEquals("Electrical", extras.getString("categoryName"));
        assertEquals("20", extras.getString("runTime"));
        assertEquals("12 MG Road, Bengaluru", extras.getString("address"));
        assertEquals(12.9716, ((LatLng) extras.getParcelable("markerPoint")).latitude, 1e-6);
        assertTrue(extras.getString("timeToReach").matches("\\d+"));

        // Book Later opens a date and time picker dialog; the test sets tomorrow at 10:30 and
        // confirms it.
        dashboard.findViewById(R.id.bookLaterButton).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        ((DatePicker) picker.findViewById(R.id.datePicker)).updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        ((TimePicker) picker.findViewById(R.id.timePicker)).setCurrentHour(10);
        ((TimePicker) picker.findViewById(R.id.timePicker)).setCurrentMinute(30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // This start follows the dialog's confirmation, so nextStarted runs the looper until it
        // appears.
        Intent later = nextStarted(dashboard);
        assertEquals("Later", later.getStringExtra("bookingType"));
        // The date, hour and minute are fixed by the pickers; the seconds after the last colon are
        // not checked.
        assertTrue(later.getStringExtra("dateTime"), later.getStringExtra("dateTime")
                .startsWith(new SimpleDateFormat("yyyy-MM-dd").format(tomorrow.getTime()) + " 10:30:"));
    }

    /** No cached fix on the device: no prompt to enable location, and the first fix that comes moves the map there, whose address shows. */
    @Test
    public void theFirstFixArrivesWhenTheDeviceHasNoLastLocation() {
        // No fix is simulated before setup, so the device has no last known location when the
        // Dashboard starts.
        signIn();
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // An empty dialogMessage means no dialog shows, so no prompt to enable location appeared
        // while the looper idled.
        assertEquals("", dialogMessage());
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(12.9716);
        here.setLongitude(77.5946);
        here.setTime(System.currentTimeMillis());
        // The first fix arrives after start-up; waitFor runs the looper until the geocoded address
        // shows.
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        waitFor(() -> "12 MG Road, Bengaluru".equals(text(dashboard, R.id.servicePointAddress)));
    }

    /** The device geocoder with no backend service: it answers null. */
    @Implements(Geocoder.class)
    public static class ShadowNoServiceGeocoder {
        /**
         * Answers null instead of a list, as a geocoder without its backend service does.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return null;
        }
    }

    /** A null answer from the device geocoder is no match: the callback gets an empty address (and the screen looks again). */
    @Test
    @Config(shadows = ShadowNoServiceGeocoder.class)
    public void aGeocoderWithoutServiceStillCallsBack() throws Exception {
        // GeocoderClassNew keeps the one Geocoder it made, under the base's shadow; it makes a new one under this test's
        Field geocoder = GeocoderClassNew.class.getDeclaredField("geocoder");
        // The field is static, hence the null target; clearing it makes GeocoderClassNew build a
        // new Geocoder under this test's shadow.
        geocoder.setAccessible(true);
        geocoder.set(null, null);
        try {
            // A one-element array lets the anonymous callback hand back its result; null there
            // means no callback yet.
            String[] address = new String[1];
            new GeocoderClassNew(app(), new GeoCoderCallBack() {
                @Override
                public void fromLocation(String found, String cityName) {
                    address[0] = found;
                }

                @Override
                public void fromAddress(String cityName) {
                }
            }).getfromLocation(12.9716, 77.5946, 1);
            // The lookup answers asynchronously, so the test waits for any call of fromLocation.
            waitFor(() -> address[0] != null);
            // A null list from the geocoder still reaches the callback, as an empty address
            // string.
            assertEquals("", address[0]);
        } finally {
            // Cleared again so later tests build their own Geocoder instead of reusing the one
            // made under this shadow.
            geocoder.set(null, null);
        }
    }

    @Test
    public void cityLookupWithoutResultsKeepsTheScreen() {
        Dashboard dashboard = openBookService();
        Fragment bookService = dashboard.getSupportFragmentManager().findFragmentById(R.id.container);
        // networkGUI is the fragment's private network callback; calling it directly delivers a
        // reply without any real geocoding request.
        INetworkGUI geocoding = ReflectionHelpers.getField(bookService, "networkGUI");
        // the geocoding service's answer to a postal code it does not know (request 3: city by postal code)
        geocoding.networkCallback("{\"results\":[],\"status\":\"ZERO_RESULTS\"}", 3);
        // The latest dialog when the answer is fed must close, and the six categories stay listed,
        // so an empty lookup leaves the screen as it was.
        Dialog search = ShadowDialog.getLatestDialog();
        waitFor(() -> !search.isShowing());
        assertEquals(6, ((RecyclerView) dashboard.findViewById(R.id.categoryLayout)).getAdapter().getItemCount());
    }

    /** The system's answer "denied" to the last location request; rationale: it would still show the request. */
    private static ShadowActivity.PermissionsRequest deny(Dashboard dashboard, boolean rationale) {
        // The request is returned so callers can compare it by identity with whatever request
        // follows the answer.
        ShadowActivity.PermissionsRequest asked = shadowOf(dashboard).getLastRequestedPermission();
        // The rationale flag tells the two cases apart: true for a plain denial, false once asking
        // again is refused for good.
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, rationale);
        ReflectionHelpers.setField(dashboard, "mHasCurrentPermissionsRequest", false); // as Activity's dispatch of the answer does
        // The denial goes straight to the activity's callback with the original request code and
        // permissions.
        dashboard.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        return asked;
    }

    @Test
    public void locationDeniedForGoodIsNotAskedForAgain() {
        signIn();
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        // Without a granted permission the Dashboard asks for location on start; the test waits
        // until that request is recorded.
        waitFor(() -> shadowOf(dashboard).getLastRequestedPermission() != null);
        // a plain "deny" is asked again; after "deny, don't ask again" the system answers at once, so asking again would never end
        assertNotSame(deny(dashboard, true), shadowOf(dashboard).getLastRequestedPermission());
        // deny runs before the last request is read, so each comparison sees the state after the
        // answer: a new object means a fresh request, the same object means none.
        assertSame(deny(dashboard, false), shadowOf(dashboard).getLastRequestedPermission());
    }

    @Test
    public void saveAnAddressAndPickAFavourite() {
        Dashboard dashboard = openBookService();
        // With Other chosen and no name typed, saving is refused with the toast checked below.
        dashboard.findViewById(R.id.favButton).performClick();
        dashboard.findViewById(R.id.radioOther).performClick();
        dashboard.findViewById(R.id.saveFav).performClick();
        assertEquals("Please enter name", Util.toastText.getText().toString());
        ((EditText) dashboard.findViewById(R.id.addressTypeName)).setText("Gym");
        dashboard.findViewById(R.id.saveFav).performClick();
        // The save goes through the backend, so the test waits until the latest dialog is a
        // support AlertDialog, the confirmation.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("Address saved as Gym", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        dashboard.findViewById(R.id.addressLayout).performClick();
        Intent pick = shadowOf(dashboard).getNextStartedActivity();
        FavoriteAddressActivity favourites = Robolectric.buildActivity(FavoriteAddressActivity.class, pick).setup().get();
        RecyclerView list = favourites.findViewById(R.id.rv_favorite_address);
        // Three favourites are listed after the save, the new Gym entry third and Home first.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("Gym", ((TextView) row(list, 2).itemView.findViewById(R.id.tv_fav_name)).getText().toString());
        RecyclerView.ViewHolder home = row(list, 0);
        assertEquals("Home", ((TextView) home.itemView.findViewById(R.id.tv_fav_name)).getText().toString());
        // Picking a row sets the result and finishes the favourites screen.
        home.itemView.performClick();
        assertTrue(favourites.isFinishing());

        // The favourites' result is handed back to the Dashboard by hand, since no activity stack
        // links the two here.
        shadowOf(dashboard).receiveResult(pick, shadowOf(favourites).getResultCode(), shadowOf(favourites).getResultIntent());
        assertEquals(12.9756, map.getCameraPosition().target.latitude, 1e-6);
        assertEquals(77.6050, map.getCameraPosition().target.longitude, 1e-6);
        // The address line shows the favourite's name, a dash and its stored address, and the
        // camera has moved to its coordinates.
        assertEquals("Home - 12, MG Road, Bengaluru, Karnataka 560001", text(dashboard, R.id.servicePointAddress));
    }
}
