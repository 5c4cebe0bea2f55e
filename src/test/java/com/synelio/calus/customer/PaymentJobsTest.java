/*
 * Drives the payment screen and the bill screen through Robolectric against the app's server and
 * checks three things: what each screen shows, which screen it starts next, and what the booking
 * record holds afterwards. Each test signs in and opens its screen through open, which passes the
 * booking id as the "bookingId" extra. payment() waits until the cost text is filled in before any
 * click, because the cost arrives after a network answer. Robolectric only records a started
 * activity, so a child screen is built by hand from the recorded intent, and its result is fed
 * back with receiveResult.
 */
package com.synelio.calus.customer;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.synelio.calus.customer.util.Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 16 (payment of a completed, unpaid booking: cash, Paytm, PayUmoney) and 17 (bill and rating). */
public class PaymentJobsTest extends AppTest {

    /**
     * Signs in first so the screen has a session, then builds the activity with the booking id and
     * runs it through setup (create, start, resume).
     */
    static <T extends Activity> T open(Class<T> screen, String bookingId) {
        signIn();
        return Robolectric.buildActivity(screen, new Intent(app(), screen).putExtra("bookingId", bookingId)).setup().get();
    }

    /** PaymentActivity for the unpaid booking 103, once its cost has arrived. */
    static PaymentActivity payment() {
        PaymentActivity p = open(PaymentActivity.class, "103");
        // The cost text stays empty until the server answers, so asserting before this wait would
        // compare against an empty string.
        waitFor(() -> text(p, R.id.serviceCostTxt).length() > 0);
        assertEquals("INR\t412", text(p, R.id.serviceCostTxt));
        return p;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String message(Dialog d) {
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void job16_cashPaymentMarksTheBookingPaidAndOpensTheBill() {
        PaymentActivity p = payment();
        // One click on cash both records the payment on booking 103 and starts the bill screen, as
        // the next four checks show.
        p.findViewById(R.id.modeCash).performClick();
        Intent bill = nextStarted(p);
        assertEquals(BillDetailsActivity.class.getName(), bill.getComponent().getClassName());
        assertEquals("103", bill.getStringExtra("bookingId"));
        assertEquals("success", booking("103", "paymentStatus"));
        assertEquals("cash", booking("103", "paymentMode"));
        // The bill screen's RESULT_OK is handed back by hand; the payment screen must pass it on
        // as its own result.
        shadowOf(p).receiveResult(bill, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
    }

    @Test
    public void job16_paytmAndPayUmoneyAnswerUnpaid() {
        PaymentActivity p = payment();
        p.findViewById(R.id.modepaytm).performClick();
        // the checksum page answered the order, then the SDK stand-in cancelled it
        assertEquals("CALUS000000000000001", p.mid);
        assertEquals("103", p.order_id);
        assertEquals("412", p.txn_amount);
        assertEquals(64, p.checksum.length());
        // The cancellation dialog appears only after the checksum round trip, so the test polls
        // for a showing AlertDialog instead of reading it at once.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog cancelled = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("You have cancelled your transaction with Paytm!! Please try again", message(cancelled));
        // Dismissing the dialog leaves the same payment screen usable for the second mode.
        cancelled.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        p.findViewById(R.id.modepayUmoney).performClick();
        // PayUmoney first opens a details screen that carries the amount as the string extra
        // "totalAmt".
        Intent details = shadowOf(p).getNextStartedActivity();
        assertEquals("412", details.getStringExtra("totalAmt"));
        PaymentUserDetailsActivity u = Robolectric.buildActivity(PaymentUserDetailsActivity.class, details).setup().get();
        assertEquals("INR 412", text(u, R.id.tv_amount));
        ((EditText) u.findViewById(R.id.et_payer_email)).setText("asha@example.com");
        u.findViewById(R.id.tv_pay).performClick();
        AlertDialog notPaid = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("The payment was not completed.", message(notPaid));
        notPaid.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Pressing OK on the not-paid dialog closes the details screen with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(u).getResultCode());
        // With RESULT_CANCELED the payment screen must stay open, and the booking's paymentStatus
        // must stay empty.
        shadowOf(p).receiveResult(details, Activity.RESULT_CANCELED, null);
        assertFalse(p.isFinishing());
        assertEquals("", booking("103", "paymentStatus"));
    }

    @Test
    public void job17_billShownThenRatingSent() {
        BillDetailsActivity b = open(BillDetailsActivity.class, "104");
        // Booking 104's bill arrives from the server, so the total is the field waited on before
        // any text is read.
        waitFor(() -> text(b, R.id.tv_total_amount).length() > 0);
        assertEquals("Cleaning", text(b, R.id.tv_category_name));
        assertEquals("INR 471", text(b, R.id.tv_total_amount));
        assertEquals("INR 100", text(b, R.id.tv_discount_amount));
        assertEquals("success", text(b, R.id.tv_payment_status));
        // The start time is compared with the value stored on the booking, so the screen must show
        // it exactly as stored.
        assertEquals(booking("104", "startDTTM"), text(b, R.id.tv_start_time));

        // no rating: a toast, and no request (it would show the progress dialog)
        b.findViewById(R.id.tv_submit_rating).performClick();
        // Util keeps the last toast in toastText, which is how the message is read here.
        assertEquals("Please rate the service", Util.toastText.getText().toString());
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        ((RatingBar) b.findViewById(R.id.rb_rating)).setRating(5);
        ((EditText) b.findViewById(R.id.et_feedback)).setText("Quick and tidy");
        b.findViewById(R.id.tv_submit_rating).performClick();
        // Submitting sends the rating over the network, and the screen finishes only after the
        // answer arrives.
        waitFor(b::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(b).getResultCode());
        // The stored rating is the string "5", taken from the RatingBar value 5.
        assertEquals("5", booking("104", "customerRating"));
        assertEquals("Quick and tidy", booking("104", "feedback"));
    }
}
