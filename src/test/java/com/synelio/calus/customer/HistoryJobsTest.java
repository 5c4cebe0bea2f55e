/*
 * Robolectric tests open Booking History from the Dashboard, check how each booking row looks and
 * which screen a tap opens, and then drive the service-details and timer screens against the
 * backend. history() signs in, opens row 2 and waits for both the rows and the cancel-reason
 * configuration, and it stores the activity in dashboard, which tap then reads. row maps a booking
 * id to its adapter position through ORDER and scrolls it into view, and tap clicks that row and
 * returns the intent it started. Backend state after each action is read back with booking(id,
 * field). A separate test checks that BookingItemList writes and reads every instance field
 * through a Parcel.
 */
package com.synelio.calus.customer;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcel;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.synelio.calus.customer.fragment.FragmentEmergency;
import com.synelio.calus.customer.login.WebViewActivity;
import com.synelio.calus.customer.pojo.BookingItemList;
import com.synelio.calus.customer.util.SPrefClass;
import com.synelio.calus.customer.util.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 13 (booking history), 14 (service details), 15 (ongoing timer); the history routes; BookingItemList's parcel. */
public class HistoryJobsTest extends AppTest {
    /** The seed's bookings as the history lists them, newest booking first. */
    static final List<String> ORDER = Arrays.asList("101", "102", "106", "108", "103", "104", "107", "105");
    /**
     * Set by history() or by the test itself; tap reads it, so one of these must run first.
     */
    Dashboard dashboard;

    /** Dashboard → Booking History, once its rows and the configuration (cancel reasons) have arrived. */
    RecyclerView history() {
        signIn();
        dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        ListView menu = (ListView) dashboard.findViewById(R.id.lv_menu);
        menu.performItemClick(null, 2, 2);
        // All three are needed: the list exists, its adapter is set, and the configuration holding
        // the cancel reasons has arrived.
        waitFor(() -> dashboard.findViewById(R.id.rv_service_list) != null
                && ((RecyclerView) dashboard.findViewById(R.id.rv_service_list)).getAdapter() != null
                && Dashboard.configurationPojo.getConfigurationList().size() > 0);
        return (RecyclerView) dashboard.findViewById(R.id.rv_service_list);
    }

    static View row(RecyclerView rv, String bookingId) {
        // An id's index in ORDER is its adapter position, so the id must be one of the eight
        // listed.
        int i = ORDER.indexOf(bookingId);
        // Off-screen rows have no view holder until they are scrolled to and bound.
        rv.scrollToPosition(i);
        waitFor(() -> rv.findViewHolderForAdapterPosition(i) != null);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    Intent tap(RecyclerView rv, String bookingId) {
        shadowOf(dashboard).clearNextStartedActivities();
        row(rv, bookingId).performClick();
        // Returns null if the tap started nothing.
        return shadowOf(dashboard).getNextStartedActivity();
    }

    /** What a row shows: category, then the visible amount, status text or status image. */
    static String shown(View row) {
        // Only the visible parts are appended after "category:", so "Cleaning:INR 471.0" is a row
        // with its amount showing and no status text or image.
        TextView cash = (TextView) row.findViewById(R.id.total_cash), status = (TextView) row.findViewById(R.id.tv_status_history);
        ImageView image = (ImageView) row.findViewById(R.id.iv_status_img);
        String s = ((TextView) row.findViewById(R.id.tv_category_name)).getText() + ":";
        if (cash.getVisibility() == View.VISIBLE)
            s += cash.getText();
        if (status.getVisibility() == View.VISIBLE)
            s += status.getText();
        // An image is named by the resource entry it was created from.
        if (image.getVisibility() == View.VISIBLE)
            s += app().getResources().getResourceEntryName(shadowOf(image.getDrawable()).getCreatedFromResId());
        return s;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits for the timer's next tick. */
    static void tick(TimerActivity t) {
        // The running time changes on every tick, so a change in that text marks one tick.
        String running = text(t, R.id.tv_running_time);
        waitFor(() -> !text(t, R.id.tv_running_time).equals(running));
    }

    static void assertOpens(Intent intent, Class<?> screen, String bookingId) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        BookingItemList item = intent.getParcelableExtra("data");
        // Some screens get the whole booking as the "data" parcelable and others only its id as
        // "bookingId"; either must match.
        assertEquals(bookingId, item != null ? item.getBookingId() : intent.getStringExtra("bookingId"));
    }

    @Test
    public void job13_historyListsRowsByStatusAndATapOpensTheScreen() {
        RecyclerView rv = history();
        // All eight seeded bookings are listed.
        assertEquals(ORDER.size(), rv.getAdapter().getItemCount());
        List<String> rows = new ArrayList<>();
        for (String id : ORDER)
            rows.add(shown(row(rv, id)));
        // Each row's visible text shows which status branch it took.
        assertEquals(Arrays.asList("Electrical:confirmed", "Plumbing:ongoing", "Painting:upcoming", "Carpentering:ongoing",
                "Electrical:Payment Pending", "Cleaning:INR 471.0", "Carpentering:cancelled", "Ac_Repair:INR 825.0"), rows);
        assertOpens(tap(rv, "106"), ServiceDetailsActivity.class, "106");
    }

    @Test
    public void job13_answerArrivingAfterTheUserLeftIsDropped() {
        signIn();
        // The Emergency screen opened below makes no request of its own.
        setPref("emergencyContact", "9845012345"); // the next screen makes no request of its own
        dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        ListView menu = (ListView) dashboard.findViewById(R.id.lv_menu);
        menu.performItemClick(null, 2, 2);
        // The pending transaction is run at once, so the history request is still unanswered when
        // the user leaves.
        dashboard.getSupportFragmentManager().executePendingTransactions();
        menu.performItemClick(null, 4, 4); // left for Emergency before the history's answer came
        dashboard.getSupportFragmentManager().executePendingTransactions();
        // The latest dialog is taken as the loading indicator; once it hides, the late answer has
        // been handled and Emergency must still be shown.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
        assertTrue(dashboard.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FragmentEmergency);
    }

    @Test
    public void historyRowsRouteByStatusAndPayment() {
        RecyclerView rv = history();
        assertOpens(tap(rv, "101"), ConfirmBookingDetailActivity.class, "101");
        assertOpens(tap(rv, "103"), PaymentActivity.class, "103");
        assertOpens(tap(rv, "104"), BillDetailsActivity.class, "104");
        assertOpens(tap(rv, "105"), ServiceDetailsActivity.class, "105");
        assertOpens(tap(rv, "107"), ServiceDetailsActivity.class, "107");
        Intent ongoing = tap(rv, "102");
        // An ongoing booking opens the timer with the booking's stored start time.
        assertEquals(TimerActivity.class.getName(), ongoing.getComponent().getClassName());
        assertEquals(booking("102", "startDTTM"), ongoing.getStringExtra("startTime"));
        // The tap also records the booking id and the remaining count-down in preferences.
        assertEquals("102", pref("booking_id"));
        long left = SPrefClass.getInstance().getLongData(app(), "updated_time", 0L);
        // About 20 minutes remain (60 of base time minus 40 elapsed), so the bounds are 1,140,000
        // to 1,200,000 ms, leaving up to a minute of slack.
        assertTrue("count-down " + left, left > 19 * 60000 && left <= 20 * 60000);
    }

    @Test
    public void job14_completedServiceDetailsBillInvoiceAndSupport() {
        ServiceDetailsActivity a = Robolectric.buildActivity(ServiceDetailsActivity.class, tap(history(), "105")).setup().get();
        // 90 minutes from start to end, 600000 ms (10 min) of them paused
        assertEquals("90.00", text(a, R.id.tv_total_duration));
        assertEquals("10.00", text(a, R.id.tv_pausedTimeSlot));
        // Job time is total minus paused: 90.00 − 10.00 = 80.00.
        assertEquals("80.00", text(a, R.id.tv_job_duration));
        assertEquals("INR 825", text(a, R.id.tv_total_charge));
        assertEquals("cash", text(a, R.id.modeOfPayment));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_corporate).getVisibility());
        assertEquals(4f, ((RatingBar) a.findViewById(R.id.rb_ratingBar)).getRating(), 0f);

        a.findViewById(R.id.tv_view_details).performClick();
        Dialog bill = ShadowDialog.getLatestDialog();
        // The bill popup shows the 699 service charge, a part of the 825 total.
        assertEquals("699", ((TextView) bill.findViewById(R.id.tv_service_charge)).getText().toString());
        bill.dismiss();

        a.findViewById(R.id.lay_invoice).performClick();
        // The bill dialog is still the latest one, so the wait needs a different AlertDialog: the
        // invoice reply.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog() != bill);
        assertEquals("The invoice has been sent to asha@example.com",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        a.findViewById(R.id.lay_support).performClick();
        Intent support = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), support.getComponent().getClassName());
        // The support link from this screen is the payment one, not the menu's.
        assertEquals(URL.SUPPORT_LINK_PAYMENT, support.getStringExtra("url"));
    }

    /** A completed booking whose answer carries no paused time slot: nothing was paused. */
    @Test
    public void job14_completedServiceWithoutAPausedTimeSlot() {
        Intent details = tap(history(), "105");
        BookingItemList item = details.getParcelableExtra("data");
        // The edited booking is put back into the same intent, so the screen reads a null paused
        // slot.
        item.setPausedTimeSlot(null);
        ServiceDetailsActivity a = Robolectric.buildActivity(ServiceDetailsActivity.class, details.putExtra("data", item)).setup().get();
        assertEquals("90.00", text(a, R.id.tv_total_duration));
        // A missing paused slot counts as 0.00 minutes, and the total is unchanged.
        assertEquals("0.00", text(a, R.id.tv_pausedTimeSlot));
    }

    @Test
    public void job14_upcomingBookingRescheduledThenCancelledWithAReason() {
        Intent details = tap(history(), "106");
        ServiceDetailsActivity a = Robolectric.buildActivity(ServiceDetailsActivity.class, details).setup().get();
        // An upcoming booking has no bill section.
        assertEquals(View.GONE, a.findViewById(R.id.lay_bill_details).getVisibility());
        a.findViewById(R.id.lay_reschedule).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        Calendar at = Calendar.getInstance();
        // Three days ahead at 10:30 is a valid future slot.
        at.add(Calendar.DAY_OF_MONTH, 3);
        ((DatePicker) picker.findViewById(R.id.datePicker)).updateDate(at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH));
        ((TimePicker) picker.findViewById(R.id.timePicker)).setCurrentHour(10);
        ((TimePicker) picker.findViewById(R.id.timePicker)).setCurrentMinute(30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        String serviceAt = booking("106", "serviceDTTM");
        // Only the date and the hour and minute are checked, because the seconds the backend
        // stores are not set by the picker.
        assertTrue(serviceAt, serviceAt.startsWith(new SimpleDateFormat("yyyy-MM-dd").format(at.getTime()) + " 10:30:"));

        // A second screen is built from the same intent and cancels the booking.
        ServiceDetailsActivity b = Robolectric.buildActivity(ServiceDetailsActivity.class, details).setup().get();
        b.findViewById(R.id.lay_cancel).performClick();
        // The yes button confirms the cancel and opens the reasons list.
        ShadowDialog.getLatestDialog().findViewById(R.id.popUpYesBtn).performClick();
        RecyclerView reasons = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rv_reason);
        waitFor(() -> reasons.findViewHolderForAdapterPosition(1) != null);
        // Reason row 1 comes from the configuration that history() waited for.
        reasons.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(b::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(b).getResultCode());
        assertEquals("cancelled", booking("106", "bookingStatus"));
        assertEquals("Service engineer is late", booking("106", "reason"));
    }

    @Test
    public void job15_timerCountsAndPausesAndResumes() {
        RecyclerView rv = history();
        TimerActivity t = Robolectric.buildActivity(TimerActivity.class, tap(rv, "102")).setup().get();
        // started 40 minutes ago; 60 minutes of base time, so about 20 left
        assertTrue(text(t, R.id.tv_running_time), text(t, R.id.tv_running_time).startsWith("00:40:"));
        // Depending on how much of the current minute has passed, the count-down shows either
        // "00:19:…" or exactly "00:20:00".
        assertTrue(text(t, R.id.tv_countdown_time), text(t, R.id.tv_countdown_time).startsWith("00:19:") || text(t, R.id.tv_countdown_time).equals("00:20:00"));
        t.findViewById(R.id.tv_pause_resume).performClick();
        waitFor(() -> text(t, R.id.tv_pause_resume).equals("Resume"));
        // Pausing is saved to the backend as the booking's sub-status.
        assertEquals("Paused", booking("102", "BookingSubStatus"));
        tick(t);
        String left = text(t, R.id.tv_countdown_time);
        // The running time keeps ticking while paused, but the count-down must not change across
        // these ticks.
        tick(t);
        tick(t);
        assertEquals(left, text(t, R.id.tv_countdown_time));
        t.findViewById(R.id.tv_pause_resume).performClick();
        waitFor(() -> text(t, R.id.tv_pause_resume).equals("Pause"));
        // Resuming clears the sub-status to an empty string.
        assertEquals("", booking("102", "BookingSubStatus"));

        // 108 is paused already: its screen starts paused, so the control resumes it
        TimerActivity paused = Robolectric.buildActivity(TimerActivity.class, tap(rv, "108")).setup().get();
        // The screen learns the paused state from the booking, so the control reads "Resume" from
        // the start.
        waitFor(() -> text(paused, R.id.tv_pause_resume).equals("Resume"));
        paused.findViewById(R.id.tv_pause_resume).performClick();
        waitFor(() -> text(paused, R.id.tv_pause_resume).equals("Pause"));
        assertEquals("", booking("108", "BookingSubStatus"));
    }

    @Test
    public void bookingItemListSurvivesAParcel() throws Exception {
        BookingItemList item = new BookingItemList();
        List<Field> fields = new ArrayList<>();
        // Every instance field gets a value unique to its position: a String field named x in
        // third place gets "x3", a double gets 3.5, and any other field gets a float such as 3.25.
        for (Field f : BookingItemList.class.getDeclaredFields())
            if (!Modifier.isStatic(f.getModifiers())) {
                fields.add(f);
                if (f.getType() == String.class)
                    f.set(item, f.getName() + fields.size());
                else if (f.getType() == double.class)
                    f.setDouble(item, fields.size() + 0.5);
                else
                    f.setFloat(item, fields.size() + 0.25f);
            }
        Parcel parcel = Parcel.obtain();
        item.writeToParcel(parcel, 0);
        // The parcel is rewound so reading starts from the first written value.
        parcel.setDataPosition(0);
        BookingItemList copy = BookingItemList.CREATOR.createFromParcel(parcel);
        for (Field f : fields)
            assertEquals(f.getName(), f.get(item), f.get(copy));
        // Nothing may be left over; extra written values would show that the reader reads fewer
        // fields than the writer writes.
        assertFalse("unread data left", parcel.dataAvail() > 0);
    }
}
