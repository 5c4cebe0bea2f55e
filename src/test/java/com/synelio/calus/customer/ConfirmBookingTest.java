/*
 * Tests ConfirmBookingActivity and ConfirmBookingDetailActivity against the backend AppTest
 * starts: rate card and time estimate dialogs, coupons from OffersActivity, referral codes,
 * corporate bookings, the prime-time dialog and its notify-me branch, Book Later rescheduling, and
 * cancelling from the detail screen. The confirm helper builds the booking screen from the extras
 * Book Service would pass, and at builds request times so prime checks depend on the chosen day
 * and hour. Dialog steps go through clickFor and newDialog, which wait past progress dialogs to
 * the next real one; outcomes are checked in the backend's booking records.
 */
package com.synelio.calus.customer;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.synelio.calus.customer.adapter.OffersCouponsAdapter;
import com.synelio.calus.customer.pojo.BookingItemList;
import com.synelio.calus.customer.pojo.OfferCouponsList;
import com.synelio.calus.customer.util.CircularProgressBar;
import com.synelio.calus.stub.CalusServiceStub;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 11 (ConfirmBookingActivity), job 12 (ConfirmBookingDetailActivity), and the prime-time and Book Later branches. */
public class ConfirmBookingTest extends AppTest {
    /**
     * Set by the detail screen's map callback; the cancel test waits for it and for its two
     * markers.
     */
    private GoogleMap map;

    /** ConfirmBookingActivity with the extras FragmentBookService gives it, for a booking at MG Road. */
    private static ConfirmBookingActivity confirm(String areaId, String category, String type, String dateTime) {
        // The bundle holds run time, buffer message, booking type, customer point, address, area
        // id, category, date-time and a fixed time to reach of 5.
        Bundle b = new Bundle();
        b.putString("runTime", "20");
        b.putString("bufferMessage", "Finding the nearest service engineer for you");
        b.putString("bookingType", type);
        b.putParcelable("markerPoint", new LatLng(12.9716, 77.5946));
        b.putString("address", "12 MG Road, Bengaluru");
        b.putString("serviceApplicableAreaId", areaId);
        b.putString("categoryName", category);
        b.putString("dateTime", dateTime);
        b.putString("timeToReach", "5");
        b.putString("serviceName", category);
        Intent intent = new Intent(app(), ConfirmBookingActivity.class).putExtras(b);
        ConfirmBookingActivity activity = Robolectric.buildActivity(ConfirmBookingActivity.class, intent).setup().get();
        View referral = activity.findViewById(R.id.applyrefLay);
        // The referral row turns visible asynchronously after setup; the helper returns only once
        // it has.
        waitFor(() -> referral.getVisibility() == View.VISIBLE);
        return activity;
    }

    /** The day (0 today, 1 tomorrow) at the hour: the prime check reads the request's time, not the wall clock. */
    private static String at(int day, int hour) {
        // For example at(1, 19) gives tomorrow's date as yyyy-MM-dd followed by 19:00:00, and %02d
        // pads an hour of 9 to 09.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, day);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()) + String.format(" %02d:00:00", hour);
    }

    /** Clicks the view and waits for a newer dialog (not a progress dialog) holding the view id. */
    private static Dialog clickFor(View view, int id) {
        // The dialog shown before the click is remembered, so an unchanged latest dialog is never
        // taken for the answer.
        Dialog before = ShadowDialog.getLatestDialog();
        view.performClick();
        return newDialog(before, id);
    }

    private static Dialog newDialog(Dialog before, int id) {
        // Progress dialogs shown during a request are skipped, and the id check makes sure the
        // dialog has the expected layout.
        waitFor(() -> ShadowDialog.getLatestDialog() != before && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Object activityOrDialog, int id) {
        // Takes either an activity or a dialog, since both offer findViewById but share no type.
        View v = activityOrDialog instanceof Activity ? ((Activity) activityOrDialog).findViewById(id) : ((Dialog) activityOrDialog).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // Waits for both an adapter and a bound holder at the position, as these lists fill from
        // backend replies.
        waitFor(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void confirmWithRateCardCouponReferralCorporateAndPrimeTime() {
        signIn();
        // Ac_Repair is prime all day, so noon today brings the prime dialog when the booking is
        // confirmed.
        ConfirmBookingActivity confirm = confirm("14", "Ac_Repair", "Now", at(0, 12));

        // The first- and twelfth-hour prices come from the backend; OK closes the rate card before
        // the next dialog opens.
        Dialog rateCard = clickFor(confirm.findViewById(R.id.serviceRateLay), R.id.tv_firstHour);
        assertEquals("399", text(rateCard, R.id.tv_firstHour));
        assertEquals("3699", text(rateCard, R.id.tv_twelthHour));
        rateCard.findViewById(R.id.tv_ratecard_ok).performClick();
        // The time estimate dialog lists one row per category entry of the reply, three here.
        Dialog estimate = clickFor(confirm.findViewById(R.id.rateCardLay), R.id.rv_timeestimate);
        assertEquals(3, ((RecyclerView) estimate.findViewById(R.id.rv_timeestimate)).getAdapter().getItemCount());
        estimate.findViewById(R.id.tv_time_estimate_ok).performClick();

        // coupon: OffersActivity lists the category's coupons and returns the chosen code, which APPLY_COUPON takes
        confirm.findViewById(R.id.applyCouponLay).performClick();
        // OffersActivity is built from the captured intent; its chosen coupon reaches the booking
        // screen when its result code and intent are fed back.
        Intent offersIntent = nextStarted(confirm);
        OffersActivity offers = Robolectric.buildActivity(OffersActivity.class, offersIntent).setup().get();
        RecyclerView.ViewHolder coupon = row(offers.findViewById(R.id.rv_offers), 0);
        assertEquals(1, ((RecyclerView) offers.findViewById(R.id.rv_offers)).getAdapter().getItemCount());
        assertEquals("COOL15", ((TextView) coupon.itemView.findViewById(R.id.tv_coupon_code)).getText().toString());
        coupon.itemView.performClick();
        // Captured before the result is delivered, so newDialog waits for the coupon answer rather
        // than an older dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        shadowOf(confirm).receiveResult(offersIntent, shadowOf(offers).getResultCode(), shadowOf(offers).getResultIntent());
        assertTrue(text(newDialog(before, android.R.id.message), android.R.id.message).startsWith("Coupon COOL15 applied"));

        // The referral code is typed into its own dialog and applied through the backend, whose
        // answer states the discount.
        Dialog referral = clickFor(confirm.findViewById(R.id.applyrefLay), R.id.et_referral_code);
        ((EditText) referral.findViewById(R.id.et_referral_code)).setText("VIKRAM50");
        Dialog referralAnswer = clickFor(referral.findViewById(R.id.tv_apply_referral), android.R.id.message);
        assertEquals("Referral code applied. You get INR 50 off on this booking", text(referralAnswer, android.R.id.message));
        // Switching to corporate is stored on the booking as corporateBooking yes.
        confirm.findViewById(R.id.corporateSwitch).performClick();

        // With prime time in force, confirming shows the rate dialog instead of booking; accepting
        // books at the 2.0 factor.
        Dialog prime = clickFor(confirm.findViewById(R.id.confirmBookingBtn), R.id.AcceptBtn);
        assertEquals("2.0 X Rate", text(prime, R.id.primeTimeRate));
        prime.findViewById(R.id.AcceptBtn).performClick();
        // Accepting opens the countdown dialog, whose ring shows the seconds left, 19 of the
        // runTime 20 when read.
        CircularProgressBar countdown = ShadowDialog.getLatestDialog().findViewById(R.id.circularprogressbar2);
        assertEquals("seconds left of runTime 20", "19", countdown.getTitle());

        // The detail screen starts with the booked item as a parcelable extra; the backend record
        // shows coupon, referral, corporate flag and prime factor all applied, and the confirm
        // screen finishes.
        Intent detail = nextStarted(confirm);
        assertEquals(ConfirmBookingDetailActivity.class.getName(), detail.getComponent().getClassName());
        BookingItemList booked = detail.getParcelableExtra("data");
        assertEquals("Arun Prakash", booked.getSe());
        assertEquals("COOL15", booking(booked.getBookingId(), "couponCode"));
        assertEquals("VIKRAM50", booking(booked.getBookingId(), "referralCode"));
        assertEquals("yes", booking(booked.getBookingId(), "corporateBooking"));
        assertEquals("2.0", booking(booked.getBookingId(), "primeFactor"));
        assertTrue(confirm.isFinishing());
    }

    /** A coupon ending in the noon hour is valid till 12 PM, not 12 AM. */
    @Test
    public void couponEndingInTheNoonHourShowsPM() {
        // Waits for the activity's own first row before replacing the adapter, so its load does
        // not arrive after the test's adapter is set.
        signIn();
        OffersActivity offers = Robolectric.buildActivity(OffersActivity.class,
                new Intent(app(), OffersActivity.class).putExtra("categoryName", "Ac_Repair")).setup().get();
        RecyclerView list = offers.findViewById(R.id.rv_offers);
        row(list, 0);
        // Gson parses leniently here, accepting the unquoted names and single quotes; the end
        // time's hour of 12 is the noon boundary under test.
        ArrayList<OfferCouponsList> coupons = new Gson().fromJson("[{couponCode: 'COOL15', couponName: '15% off on AC service', effectiveEndDTTM: '2030-05-20 12:30:00',"
                + " categoryName: 'Ac_Repair', applicableAmount: '', applicablePercent: '15', currencyType: 'INR'}]", new TypeToken<ArrayList<OfferCouponsList>>() {}.getType());
        list.setAdapter(new OffersCouponsAdapter(offers, coupons, offers));
        // Hour 12 on a 12-hour clock formats as 12:30 PM, with the date as day, short month name
        // and year.
        assertEquals("Valid till 20 May 2030 12:30 PM , on  Ac_Repair",
                ((TextView) row(list, 0).itemView.findViewById(R.id.tv_coupon_valid_date)).getText().toString());
    }

    @Test
    public void confirmedBookingShowsTheSEOnTheMapAndCancels() {
        signIn();
        // Opening the Dashboard fills Dashboard.configurationPojo, which resetState empties before
        // each test; the booking below starts only after its list is non-empty.
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        waitFor(() -> !Dashboard.configurationPojo.getConfigurationList().isEmpty());
        while (shadowOf(dashboard).getNextStartedActivity() != null) ; // its location permission request
        // Cleaning is never prime: Book Now goes straight to BOOK_NOW
        ConfirmBookingActivity confirm = confirm("13", "Cleaning", "Now", at(0, 19));
        // Cleaning has no prime time, so confirming books at once and starts the detail screen.
        confirm.findViewById(R.id.confirmBookingBtn).performClick();
        Intent intent = nextStarted(confirm);
        ConfirmBookingDetailActivity detail = Robolectric.buildActivity(ConfirmBookingDetailActivity.class, intent).setup().get();
        BookingItemList booked = intent.getParcelableExtra("data");
        assertEquals("Lakshmi Devi", text(detail, R.id.tv_se_name));
        assertEquals("9900055555", text(detail, R.id.tv_se_mobile));
        // The start OTP on screen must match the one the backend stored for the booking.
        assertEquals(booking(booked.getBookingId(), "otp"), text(detail, R.id.tv_start_otp));

        ((SupportMapFragment) detail.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map = m);
        // Two markers: the customer's point first, then the engineer's tracked position.
        waitFor(() -> map != null && map.getMarkers().size() == 2);
        assertEquals(12.9716, map.getMarkers().get(0).getPosition().latitude, 1e-6);
        assertEquals("SE5's position from SE_TRACK", 12.94, map.getMarkers().get(1).getPosition().latitude, 1e-6);
        assertEquals(77.61, map.getMarkers().get(1).getPosition().longitude, 1e-6);

        // Tapping the engineer's photo opens the zoom screen with that engineer's image URL.
        detail.findViewById(R.id.seImage).performClick();
        Intent zoom = shadowOf(detail).getNextStartedActivity();
        assertEquals(ZoomImageActivity.class.getName(), zoom.getComponent().getClassName());
        assertTrue(zoom.getStringExtra("imageUrl").endsWith("/images/se/SE5.png"));

        // Cancelling asks yes or no, then lists reasons; picking the second reason sends the
        // cancellation, and the screen finishes with RESULT_OK once the backend has recorded it.
        Dialog ask = clickFor(detail.findViewById(R.id.tv_cancel_booking), R.id.popUpYesBtn);
        Dialog reasons = clickFor(ask.findViewById(R.id.popUpYesBtn), R.id.rv_reason);
        RecyclerView.ViewHolder late = row(reasons.findViewById(R.id.rv_reason), 1);
        assertEquals("Service engineer is late", ((TextView) late.itemView.findViewById(R.id.tv_reason)).getText().toString());
        late.itemView.performClick();
        waitFor(detail::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertEquals("cancelled", booking(booked.getBookingId(), "bookingStatus"));
        assertEquals("Service engineer is late", booking(booked.getBookingId(), "reason"));
    }

    /** A prime check answering success with a factor of 1, or none, is no prime time: Book Now books at the usual rate. */
    @Test
    public void primeCheckWithFactorOneOrNoneBooksNow() {
        signIn();
        for (String[] c : new String[][]{{"13", "Cleaning", "1"}, {"14", "Ac_Repair", ""}}) {
            ConfirmBookingActivity confirm = confirm(c[0], c[1], "Now", at(0, 19));
            // The prime-check reply is fed straight to the activity's network callback under
            // request code 4; both a factor of 1 and an empty factor go on to book, storing no
            // prime factor.
            confirm.networkGUI.networkCallback("{status: 'success', message: '', primeFactor: '" + c[2] + "', primeEndTime: ''}", 4); // REQUEST_PEAK_TIME
            Intent detail = nextStarted(confirm);
            assertEquals(ConfirmBookingDetailActivity.class.getName(), detail.getComponent().getClassName());
            assertEquals("", booking(((BookingItemList) detail.getParcelableExtra("data")).getBookingId(), "primeFactor"));
        }
    }

    @Test
    public void primeTimeNotifyMeAndBookLaterOutsidePrimeHours() {
        signIn();
        // Ac_Repair is prime all day: "notify me" books nothing, asks to be told when prime time ends, and closes
        ConfirmBookingActivity prime = confirm("14", "Ac_Repair", "Now", at(0, 12));
        // Notify me closes the screen without booking and leaves a notification record for area
        // 14.
        clickFor(prime.findViewById(R.id.confirmBookingBtn), R.id.notifyMeBtn).findViewById(R.id.notifyMeBtn).performClick();
        waitFor(prime::isFinishing);
        // 109 is the id the later Electrical booking gets below, so its absence here shows notify
        // me booked nothing.
        assertNull(CalusServiceStub.record("bookings", "bookingId", "109"));
        // substring(0, 10) keeps the yyyy-MM-dd part of at(0, 12), so the notification ends at
        // today's 23:59:00.
        assertEquals(at(0, 12).substring(0, 10) + " 23:59:00",
                CalusServiceStub.record("notifications", "serviceApplicableAreaId", "14").get("primeEndDTTM").getAsString());

        // Electrical later: 19:00 tomorrow is in its prime hours (18-22, x1.5); moved to 10:00 it is not, and is booked
        ConfirmBookingActivity later = confirm("11", "Electrical", "Later", at(1, 19));
        Dialog primeDialog = clickFor(later.findViewById(R.id.confirmBookingBtn), R.id.AcceptBtn);
        assertEquals("1.5 X Rate", text(primeDialog, R.id.primeTimeRate));
        // Dismissing the prime dialog leaves the booking screen open for a new time.
        primeDialog.dismiss();
        ((TimePicker) clickFor(later.findViewById(R.id.bookLaterDateTime), R.id.timePicker).findViewById(R.id.timePicker)).setCurrentHour(10);
        // Confirms the time picker at hour 10; the shown date-time then ends with , 10:00.
        pressDialogOk();
        assertTrue(text(later, R.id.bookLaterDateTime).endsWith(", 10:00"));
        // At 10:00 the request is outside the prime hours, so confirming books directly and shows
        // the success alert.
        Dialog done = clickFor(later.findViewById(R.id.confirmBookingBtn), android.R.id.message);
        assertEquals("Your booking has been done successfully", text(done, android.R.id.message));
        // Its OK finishes the screen with RESULT_OK; the backend booking is then upcoming at
        // tomorrow 10:00 with no prime factor.
        pressDialogOk();
        assertTrue(later.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(later).getResultCode());
        assertEquals("upcoming", booking("109", "bookingStatus"));
        assertEquals(at(1, 10), booking("109", "serviceDTTM"));
        assertEquals("", booking("109", "primeFactor"));
    }
}
