/*
 * Shows the details of one booking passed in through the launching intent, and lets the customer
 * act on it by cancelling, rescheduling, emailing an invoice or opening support. onCreate binds
 * the views, collects cancellation reasons from the shared configuration, restores the booking,
 * then calls displayData, which fills the text and shows or hides sections by booking status.
 * Clicks go through one shared listener to dialogs, and dialog actions build JSON bodies that go
 * through networkGUI.callNetwork. Replies come back to networkCallback, which branches on the same
 * request number the call was made with and usually finishes the activity with a result code.
 */
package com.synelio.calus.customer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.android.volley.Request;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.Gson;
import com.synelio.calus.customer.adapter.ReasonCancellationAdapter;
import com.synelio.calus.customer.appcontroler.AppController;
import com.synelio.calus.customer.callbacks.INetworkCommunicator;
import com.synelio.calus.customer.callbacks.INetworkGUI;
import com.synelio.calus.customer.login.WebViewActivity;
import com.synelio.calus.customer.networkcontroller.NetworkCommunicator;
import com.synelio.calus.customer.pojo.BookingItemList;
import com.synelio.calus.customer.pojo.BookingStatusResponse;
import com.synelio.calus.customer.pojo.ResponsePojo;
import com.synelio.calus.customer.util.Constants;
import com.synelio.calus.customer.util.Loger;
import com.synelio.calus.customer.util.SPrefClass;
import com.synelio.calus.customer.util.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import com.synelio.calus.customer.util.URL;

public class ServiceDetailsActivity extends AppCompatActivity {

    /**
     * Shared between displayCalendar and its OK handler: it starts at the booking time, and the
     * handler overwrites its date and time fields before formatting it.
     */
    Calendar cal;

    RelativeLayout lay_invoice, lay_support, lay_reschedule, lay_cancel;
    LinearLayout lay_bill_details, lay_user_details;
    RelativeLayout lay_category_details;
    ImageView iv_category_icon;
    ImageLoader imageLoader;
    /**
     * Set only by the date picker's OK handler, just before rescheduleRequestService reads it as
     * the new service time, so that method depends on this ordering.
     */
    String selectedDate;

    TextView tv_view_details;
    TextView ratingBySE, tv_corporate;

    RatingBar ratingBar;
    TextView seName;

    /**
     * Request numbers passed to callNetwork; networkCallback compares against them to tell which
     * reply it is handling.
     */
    final int BOOKING_RESCHEDULING_REQUEST = 1;
    final int BOOKING_CANCELLATION_REQUEST = 2;
    final int EMAIL_INVOICE_REQUEST = 3;
    TextView ratingDateTime, tv_status, tv_category_name,
            tv_bookingcode, tv_task_dateTime, tv_completed_date, tv_user_address,
            tv_job_duration, tv_total_duration, tv_total_amount, tv_net_amt, tax_amount, modeOfPayment,
            tv_pausedTimeSlot;
    NetworkImageView seImage;


    Toolbar toolbar;
    ActionBar actionBar;
    Bundle bundle;
    BookingItemList bookingItemList;
    Gson gson;
    Context context;


    /**
     * Parses server timestamps such as booking, start and completion times, and formats the
     * rescheduled time sent back; it uses the device's default locale.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Display format for task start and completion times, e.g. a weekday, month, day and
     * twelve-hour time.
     */
    SimpleDateFormat displaySdf = new SimpleDateFormat("E, MMM dd, hh:mm a");
    SimpleDateFormat ratingdisplay = new SimpleDateFormat("dd MMM yy");


    /**
     * Cancellation reasons taken from configuration entries in onCreate; it stays empty if the
     * configuration holds no matching key.
     */
    ArrayList<String> itemList = new ArrayList<>();
    /**
     * Kept as a field, unlike the other dialogs, so the reason list dialog stays reachable after
     * dispReasonList returns.
     */
    AlertDialog reasondialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_details_new);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        context = this;
        gson = new Gson();
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        // Volley image loader from the application singleton, used later to load the service
        // executive's profile picture.
        imageLoader = AppController.getInstance().getImageLoader();

        seName = (TextView) findViewById(R.id.seName);
        tv_corporate = (TextView) findViewById(R.id.tv_corporate);
        seImage = (NetworkImageView) findViewById(R.id.seImage);
        ratingBar = (RatingBar) findViewById(R.id.rb_ratingBar);
        ratingBySE = (TextView) findViewById(R.id.rating_by_se);
        ratingDateTime = (TextView) findViewById(R.id.rating_date_time);
        tv_category_name = (TextView) findViewById(R.id.tv_category_name);
        tv_job_duration = (TextView) findViewById(R.id.tv_job_duration);
        tv_total_duration = (TextView) findViewById(R.id.tv_total_duration);
        tv_net_amt = (TextView) findViewById(R.id.tv_net_amt);
        tax_amount = (TextView) findViewById(R.id.tax_amount);
        tv_view_details = (TextView) findViewById(R.id.tv_view_details);
        iv_category_icon = (ImageView) findViewById(R.id.iv_category_icon);
        lay_bill_details = (LinearLayout) findViewById(R.id.lay_bill_details);
        lay_category_details = (RelativeLayout) findViewById(R.id.rl_date_details);
        lay_invoice = (RelativeLayout) findViewById(R.id.lay_invoice);
        lay_support = (RelativeLayout) findViewById(R.id.lay_support);
        lay_reschedule = (RelativeLayout) findViewById(R.id.lay_reschedule);
        lay_cancel = (RelativeLayout) findViewById(R.id.lay_cancel);
        tv_bookingcode = (TextView) findViewById(R.id.tv_bookingcode);
        // Every action area shares one listener that tells the clicked view apart by identity.
        lay_reschedule.setOnClickListener(clickListener);
        lay_invoice.setOnClickListener(clickListener);
        lay_support.setOnClickListener(clickListener);
        lay_cancel.setOnClickListener(clickListener);
        tv_view_details.setOnClickListener(clickListener);
        tv_status = (TextView) findViewById(R.id.tv_status);
        lay_user_details = (LinearLayout) findViewById(R.id.lay_user_details);
        tv_task_dateTime = (TextView) findViewById(R.id.tv_task_dateTime);
        tv_completed_date = (TextView) findViewById(R.id.tv_completed_date);
        tv_user_address = (TextView) findViewById(R.id.tv_user_address);
        tv_pausedTimeSlot = (TextView) findViewById(R.id.tv_pausedTimeSlot);
        tv_total_amount = (TextView) findViewById(R.id.tv_total_charge);
        modeOfPayment = (TextView) findViewById(R.id.modeOfPayment);
        // Hidden by default; displayData shows it only for corporate bookings.
        tv_corporate.setVisibility(View.GONE);

        // Reads the static configuration held by Dashboard, so that configuration must already be
        // loaded before this screen opens. Every entry with this key adds one reason, and
        // duplicates are kept.
        if (Dashboard.configurationPojo.getConfigurationList().size() > 0) {
            for (int i = 0; i < Dashboard.configurationPojo.getConfigurationList().size(); i++) {
                if (Dashboard.configurationPojo.getConfigurationList().get(i).getKey().equalsIgnoreCase("Customer Service Cancelled Reason")) {
                    itemList.add(Dashboard.configurationPojo.getConfigurationList().get(i).getValue());
                }
            }
        }
        // On a fresh start the extras come from the intent; after recreation they come from the
        // bundle saved in onSaveInstanceState under the same key.
        if (savedInstanceState == null) {
            bundle = getIntent().getExtras();
        } else {
            bundle = savedInstanceState.getBundle("data");
        }
        // The booking must be present under "data", because every later method reads
        // bookingItemList without checking it for null.
        bookingItemList = (BookingItemList) bundle.getParcelable("data");
        displayData();

    }

    /**
     * Fills the screen from bookingItemList. Duration fields are filled only when both start and
     * completion times exist, text fields only when their values are non-null, and section
     * visibility depends on the status being completed, cancelled or upcoming. Any other status
     * leaves the layout's default visibility unchanged.
     */
    public void displayData() {
        if (bookingItemList.getStartDTTM() != null && bookingItemList.getCompletedDTTM() != null) {
            float totalDuration = 0;

            // A local formatter fixed to English shadows the field for the duration math only, so
            // parsing here does not depend on the device locale.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            Date startDate = null;
            try {
                startDate = sdf.parse(bookingItemList.getStartDTTM());
            } catch (ParseException e) {
                Log.d("revenue", "exception" + e.toString());
                e.printStackTrace();
            }
            Date endDate = null;
            try {
                endDate = sdf.parse(bookingItemList.getCompletedDTTM());
            } catch (ParseException e) {
                Log.d("revenue", "exception" + e.toString());
                e.printStackTrace();
            }
            // If either timestamp failed to parse, totalDuration stays 0 and the total-duration
            // text is left unchanged.
            if (startDate != null && endDate != null) {
                Log.d("revenue", "endDate" + endDate.getTime());
                Log.d("revenue", "startDate" + startDate.getTime());
                Log.d("revenue", "totalDuration" + totalDuration);
                // Milliseconds converted to minutes: start 10:00:00 and completion 11:30:00 give
                // 5,400,000 ms / 60,000 = 90.00.
                totalDuration = (endDate.getTime() - startDate.getTime()) / (60 * 1000f);
                Log.d("revenue", "totalDuration" + totalDuration);
                tv_total_duration.setText(String.format("%.2f", totalDuration));
            }

            float pausedTimeslot;
            // The paused time arrives as a millisecond string, so 90000 becomes 1.50 minutes. Null
            // or empty counts as zero, and a non-numeric value throws NumberFormatException.
            if (bookingItemList.getPausedTimeSlot() == null || bookingItemList.getPausedTimeSlot().equalsIgnoreCase(""))
                pausedTimeslot = 0;
            else
                pausedTimeslot = Float.parseFloat(bookingItemList.getPausedTimeSlot()) / (60 * 1000);
            tv_pausedTimeSlot.setText(String.format("%.2f", pausedTimeslot));

            // Job duration is total minus paused time, e.g. 90.00 − 1.50 = 88.50. An empty paused
            // value still reaches this line and subtracts 0, while a null value leaves the field
            // unset.
            if (bookingItemList.getPausedTimeSlot() != null) {
                tv_job_duration.setText(String.format("%.2f", totalDuration - pausedTimeslot));
            }
        }
        if (bookingItemList.getCategoryName() != null) {
            tv_category_name.setText(bookingItemList.getCategoryName());
        }
        if (bookingItemList.getNetAmount() != null) {
            tv_net_amt.setText(bookingItemList.getNetAmount());
        }
        if (bookingItemList.getTaxAmount() != null) {
            tax_amount.setText(bookingItemList.getTaxAmount());
        }
        if (bookingItemList.getBookingCode() != null) {
            tv_bookingcode.setText(bookingItemList.getBookingCode());
        }
        if (bookingItemList.getCorporateBooking() != null && bookingItemList.getCorporateBooking().equalsIgnoreCase("yes")) {
            tv_corporate.setVisibility(View.VISIBLE);
            tv_corporate.setText(R.string.corporateService);
        } else
            tv_corporate.setVisibility(View.GONE);
        // Chooses the category icon by case-insensitive name match; a name matching none of these
        // leaves the layout's default image.
        if (bookingItemList.getCategoryName() != null) {
            if (bookingItemList.getCategoryName().equalsIgnoreCase("Plumbing")) {
                iv_category_icon.setImageResource(R.mipmap.srv_plumbing);
            } else if (bookingItemList.getCategoryName().equalsIgnoreCase("Cleaning")) {
                iv_category_icon.setImageResource(R.mipmap.srv_cleaning);
            } else if (bookingItemList.getCategoryName().equalsIgnoreCase("Painting")) {
                iv_category_icon.setImageResource(R.mipmap.srv_painting);
            } else if (bookingItemList.getCategoryName().equalsIgnoreCase("Electrical")) {
                iv_category_icon.setImageResource(R.mipmap.srv_electrical);
            } else if (bookingItemList.getCategoryName().equalsIgnoreCase("Ac_Repair")) {
                iv_category_icon.setImageResource(R.mipmap.srv_ac);
            } else if (bookingItemList.getCategoryName().equalsIgnoreCase("Carpentering")) {
                iv_category_icon.setImageResource(R.mipmap.srv_carpenter);
            } else if (bookingItemList.getCategoryName().equalsIgnoreCase("helper")) {
                iv_category_icon.setImageResource(R.mipmap.srv_helper);
            } else if (bookingItemList.getCategoryName().equalsIgnoreCase("civil")) {
                iv_category_icon.setImageResource(R.mipmap.srv_civil);
            } else if (bookingItemList.getCategoryName().equalsIgnoreCase("Mason")) {
                iv_category_icon.setImageResource(R.mipmap.srv_mason);
            } else if (bookingItemList.getCategoryName().equalsIgnoreCase("Appliances")) {
                iv_category_icon.setImageResource(R.mipmap.srv_home_appliance);
            } else if (bookingItemList.getCategoryName().equalsIgnoreCase("Bike_Taxi")) {
                iv_category_icon.setImageResource(R.mipmap.srv_bike);
            } else if (bookingItemList.getCategoryName().equalsIgnoreCase("Driver")) {
                iv_category_icon.setImageResource(R.mipmap.srv_driver);
            }
        }

        // Any parse failure is only printed, so the field keeps its layout text instead of
        // stopping the screen.
        if (bookingItemList.getStartDTTM() != null && !bookingItemList.getStartDTTM().isEmpty()) {
            try {
                tv_task_dateTime.setText(displaySdf.format(sdf.parse(bookingItemList.getStartDTTM())));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (bookingItemList.getCompletedDTTM() != null && !bookingItemList.getCompletedDTTM().isEmpty()) {
            try {
                tv_completed_date.setText(displaySdf.format(sdf.parse(bookingItemList.getCompletedDTTM())));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (bookingItemList.getAddress() != null && !bookingItemList.getAddress().isEmpty()) {
            tv_user_address.setText("Address : " + bookingItemList.getAddress());
        }
        // Shows the status text as received; the branches below match it case-insensitively.
        tv_status.setText(bookingItemList.getBookingStatus());

        if (bookingItemList.getBookingStatus() != null && bookingItemList.getBookingStatus().equalsIgnoreCase("completed")) {
            showCompletedStatus();
        } else if (bookingItemList.getBookingStatus() != null && bookingItemList.getBookingStatus().equalsIgnoreCase("cancelled")) {

            // A cancelled booking hides bill, user, category details and every action, and leaves
            // only the status shown in red.
            lay_bill_details.setVisibility(View.GONE);
            lay_user_details.setVisibility(View.GONE);
            lay_category_details.setVisibility(View.GONE);
            lay_reschedule.setVisibility(View.GONE);
            lay_cancel.setVisibility(View.GONE);
            lay_support.setVisibility(View.GONE);
            lay_invoice.setVisibility(View.GONE);
            tv_status.setTextColor(getResources().getColor(R.color.status_red));
        } else if (bookingItemList.getBookingStatus() != null && bookingItemList.getBookingStatus().equalsIgnoreCase("upcoming")) {
            // An upcoming booking can still be changed, so only reschedule and cancel are offered;
            // billing, invoice and support stay hidden.
            lay_bill_details.setVisibility(View.GONE);
            lay_user_details.setVisibility(View.GONE);
            tv_status.setTextColor(getResources().getColor(R.color.status_blue));
            lay_reschedule.setVisibility(View.VISIBLE);
            lay_cancel.setVisibility(View.VISIBLE);
            lay_support.setVisibility(View.GONE);
            lay_invoice.setVisibility(View.GONE);
        }
    }

    /**
     * Shows bill, user details, invoice and support for a finished booking, and fills the
     * executive name, photo, ratings and payment. getSe must be non-null because it is trimmed
     * with no check.
     */
    private void showCompletedStatus() {
        tv_status.setTextColor(getResources().getColor(R.color.status_green));
        lay_bill_details.setVisibility(View.VISIBLE);
        lay_user_details.setVisibility(View.VISIBLE);
        lay_invoice.setVisibility(View.VISIBLE);
        lay_support.setVisibility(View.VISIBLE);
        lay_reschedule.setVisibility(View.GONE);
        lay_cancel.setVisibility(View.GONE);
        seName.setText(bookingItemList.getSe().trim());
        // NetworkImageView fetches the URL through the shared loader and shows it when the image
        // arrives.
        seImage.setImageUrl(bookingItemList.getProfilePicURL(), imageLoader);
        ratingBySE.setText(bookingItemList.getSeRating());
        try {
            // Reformats the rating timestamp to day, short month and two-digit year; if it cannot
            // be parsed, the label keeps its layout text.
            ratingDateTime.setText(ratingdisplay.format(sdf.parse(bookingItemList.ratingDateTime)));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Loger.d("calus", "bookingItemList.getHourlyCharge()" + bookingItemList.getHourlyCharge());

        // The rating bar is set only for a non-empty rating, which must parse as a whole number,
        // so a value like "4.5" throws here.
        if (bookingItemList.getCustomerRating() == null || bookingItemList.getCustomerRating().isEmpty()) {
        } else {
            ratingBar.setRating(Integer.parseInt(bookingItemList.getCustomerRating()));
        }

        // Amount and payment mode are shown together and only when currency, payment mode and
        // amount are all non-null.
        if (bookingItemList.getCurrencyType() != null && bookingItemList.getPaymentMode() != null && bookingItemList.getAmount() != null) {
            tv_total_amount.setText(bookingItemList.getCurrencyType() + " " + bookingItemList.getAmount());
            modeOfPayment.setText(bookingItemList.getPaymentMode());
        }
    }

    /**
     * Builds a dialog listing itemList in a RecyclerView. The adapter receives this activity as
     * well as the reasons.
     */
    public void dispReasonList() {
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_reasonlist, null);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_reason);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        ReasonCancellationAdapter adapter = new ReasonCancellationAdapter(context, itemList, this);
        recyclerView.setAdapter(adapter);
        adb.setView(view);
        reasondialog = adb.create();
        // A transparent window background lets the inflated layout's own shape show as the
        // dialog's visible edge.
        reasondialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        reasondialog.show();

    }

    /**
     * Opens a non-cancelable date and time picker preset to the booking time; OK stores the choice
     * in selectedDate and sends the reschedule request.
     */
    public void displayCalendar() {

        cal = Calendar.getInstance();
        View dialoglayout = getLayoutInflater().inflate(R.layout.layout_book_later, null);
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        final DatePicker datePicker = (DatePicker) dialoglayout.findViewById(R.id.datePicker);
        final TimePicker timePicker = (TimePicker) dialoglayout.findViewById(R.id.timePicker);
        // The minimum date is taken from the current time before cal is moved to the booking time,
        // so past days cannot be picked even when the booking itself is earlier.
        datePicker.setMinDate(cal.getTimeInMillis());

        // If the booking time is missing or unparsable, cal stays at the current moment and the
        // pickers start from now.
        try {
            cal.setTime(sdf.parse(bookingItemList.getBookingDTTM()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), null);
        timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));
        builder.setView(dialoglayout);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Only date, hour and minute are overwritten; seconds keep the booking's value,
                // and the result is formatted as yyyy-MM-dd HH:mm:ss.
                cal.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
                cal.set(Calendar.MONTH, datePicker.getMonth());
                cal.set(Calendar.YEAR, datePicker.getYear());
                cal.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
                cal.set(Calendar.MINUTE, timePicker.getCurrentMinute());
                selectedDate = sdf.format(cal.getTime());
                rescheduleRequestService();
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        builder.show();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the whole launch bundle so onCreate can read the same booking parcelable again
        // after recreation.
        outState.putBundle("data", bundle);
    }

    /**
     * Opens a dismissible dialog with the fare breakdown. Each value is concatenated to an empty
     * string, so a numeric or null getter becomes text before setText.
     */
    public void showBillPopup() {
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setCancelable(true);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_bill_details, null);
        adb.setView(view);
        TextView tv_base_price = (TextView) view.findViewById(R.id.tv_base_price);
        TextView tv_base_time = (TextView) view.findViewById(R.id.tv_base_time);
        TextView tv_hourly_rate = (TextView) view.findViewById(R.id.hourly_rate);
        TextView tv_serviceCharge = (TextView) view.findViewById(R.id.tv_service_charge);
        TextView peak_rate = (TextView) view.findViewById(R.id.peak_rate);
        TextView waiting_amount = (TextView) view.findViewById(R.id.waiting_amount);
        TextView offer_amount = (TextView) view.findViewById(R.id.offer_amount);
        TextView coupon_amount = (TextView) view.findViewById(R.id.coupon_amount);
        tv_base_price.setText("" + bookingItemList.getBaseCost());
        tv_base_time.setText("" + bookingItemList.getBaseTime());
        tv_hourly_rate.setText("" + bookingItemList.getHourlyCharge());
        tv_serviceCharge.setText("" + bookingItemList.getServiceCharge());
        peak_rate.setText("" + bookingItemList.getPeakRate());
        waiting_amount.setText("" + bookingItemList.getWaitingFactor());
        offer_amount.setText("" + bookingItemList.getOfferAmount());
        coupon_amount.setText("" + bookingItemList.getCouponAmount());
        adb.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        final AlertDialog alertDialog = adb.create();
        alertDialog.show();
    }

    /**
     * Dispatches clicks by comparing the clicked view with the action fields.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == lay_support) {
                Intent intent = new Intent(ServiceDetailsActivity.this, WebViewActivity.class);
                Bundle bundle = new Bundle();
                // Support opens the in-app web view with the support URL and a title taken from
                // resources.
                bundle.putString("url", URL.SUPPORT_LINK_PAYMENT);
                bundle.putString("title", getResources().getString(R.string.support_menu));
                intent.putExtras(bundle);
                startActivity(intent);

            } else if (v == lay_invoice) {
                try {
                    // Asks the server to email the invoice for this booking, authenticated by the
                    // stored token, which defaults to an empty string if none was saved.
                    JSONObject postData = new JSONObject();
                    postData.put("bookingId", bookingItemList.getBookingId());
                    postData.put("tokenNumber", SPrefClass.getInstance().getStringData(context, "tokenNo", ""));
                    String url = URL.EMAIL_INVOICE;
                    networkGUI.callNetwork(url, Request.Method.POST, postData, true, EMAIL_INVOICE_REQUEST);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (v == lay_cancel) {
                // Cancellation is confirmed first in a non-cancelable dialog, so the user must
                // choose yes or no.
                AlertDialog.Builder adb = new AlertDialog.Builder(ServiceDetailsActivity.this);
                adb.setCancelable(false);
                View view = LayoutInflater.from(ServiceDetailsActivity.this).inflate(R.layout.layout_cancelation, null);
                adb.setView(view);
                TextView popUpNoBtn = (TextView) view.findViewById(R.id.popUpNoBtn);
                TextView popUpYesBtn = (TextView) view.findViewById(R.id.popUpYesBtn);
                final AlertDialog alertDialog = adb.create();
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                alertDialog.show();
                popUpYesBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The confirmation closes before the reason list opens, so only one of the
                        // two dialogs is shown at a time.
                        alertDialog.cancel();
                        dispReasonList();
                    }
                });
                popUpNoBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.cancel();
                    }
                });
            } else if (v == lay_reschedule) {
                displayCalendar();
            } else if (v == tv_view_details) {
                showBillPopup();
            }
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation closes the screen with no result set; the item is still passed on to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts a cancellation with the chosen reason and the session token; the reply is handled in
     * networkCallback under BOOKING_CANCELLATION_REQUEST. JSON errors are only printed.
     */
    public void cancellationRequestService(String reason) {
        try {
            JSONObject postData = new JSONObject();
            postData.put("bookingId", bookingItemList.getBookingId());
            postData.put("reason", reason);
            postData.put("tokenNumber", SPrefClass.getInstance().getStringData(context, "tokenNo", ""));
            String url = URL.BOOKING_CANCELLATION;
            networkGUI.callNetwork(url, Request.Method.POST, postData, true, BOOKING_CANCELLATION_REQUEST);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the new service time, which must already be in selectedDate, so call this only after
     * the date picker's OK handler sets it.
     */
    public void rescheduleRequestService() {
        try {
            JSONObject postData = new JSONObject();
            postData.put("tokenNumber", SPrefClass.getInstance().getStringData(context, "tokenNo", ""));
            postData.put("bookingId", bookingItemList.getBookingId());
            postData.put("serviceDTTM", selectedDate);
            String url = URL.BOOKING_RESHEDULE;
            networkGUI.callNetwork(url, Request.Method.POST, postData, true, BOOKING_RESCHEDULING_REQUEST);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Bridges this screen and NetworkCommunicator: callNetwork starts a request, and the two
     * callbacks receive its reply tagged with the same request number.
     */
    INetworkGUI networkGUI = new INetworkGUI() {

        @Override
        public void callNetwork(String url, int requestType, JSONObject postValues, boolean showDialog, int requestNumber) {
            // Cancellation and rescheduling get named tags; an invoice request keeps an empty tag
            // and message.
            String tag = "";
            String message = "";
            if (requestNumber == BOOKING_CANCELLATION_REQUEST) {
                tag = "bookingCancellation";
                message = "";
            } else if (requestNumber == BOOKING_RESCHEDULING_REQUEST) {
                tag = "bookingRescheduling";
                message = "";
            }
            // Every call in this class passes true, so a progress dialog is up until one of the
            // callbacks hides it.
            if (showDialog) {
                Util.showProgressDialog(ServiceDetailsActivity.this.context, message);
            }
            // A new communicator is made for each request and given this interface as its callback
            // target, together with the request number.
            INetworkCommunicator communicator = new NetworkCommunicator(networkGUI, requestNumber);
            communicator.request(url, requestType, tag, postValues);
        }

        @Override
        public void networkErrorCallback(String response, int requestNumber) {
            // The error text is shown as a toast and the progress dialog is then hidden.
            Util.showToast(ServiceDetailsActivity.this.context, response);
            Util.hideProgressDialog();
        }

        @Override
        public void networkCallback(String response, int requestNumber) {
            // The progress dialog is hidden first, whichever request the reply belongs to.
            Util.hideProgressDialog();
            if (requestNumber == BOOKING_CANCELLATION_REQUEST) {
                BookingStatusResponse bookingStatusResponse = gson.fromJson(response, BookingStatusResponse.class);
                // A status of success, in any case, ends the screen with RESULT_OK; otherwise a
                // non-blank server message is shown and the screen stays open.
                if (bookingStatusResponse.getStatus().equalsIgnoreCase("success")) {
                    ServiceDetailsActivity.this.setResult(RESULT_OK);
                    ServiceDetailsActivity.this.finish();
                } else {
                    if (!bookingStatusResponse.getMessage().trim().isEmpty()) {
                        AlertDialog.Builder adb = new AlertDialog.Builder(ServiceDetailsActivity.this);
                        adb.setCancelable(false);
                        adb.setMessage(bookingStatusResponse.getMessage());
                        adb.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        adb.show();
                    }
                }
            } else if (requestNumber == BOOKING_RESCHEDULING_REQUEST) {
                BookingStatusResponse bookingStatusResponse = gson.fromJson(response, BookingStatusResponse.class);
                if (bookingStatusResponse.getStatus().equalsIgnoreCase("success")) {
                    ServiceDetailsActivity.this.setResult(RESULT_OK);
                    ServiceDetailsActivity.this.finish();
                } else {
                    // This one message, matched exactly apart from case, means the session ended:
                    // the stored token is cleared, and confirming the dialog finishes with the
                    // token-expiry result code.
                    if (bookingStatusResponse.getMessage().equalsIgnoreCase("Your Session has expired. Please re-Login!")) {
                        SPrefClass.getInstance().putStringData(ServiceDetailsActivity.this, "tokenNo", "");
                        AlertDialog.Builder adb = new AlertDialog.Builder(ServiceDetailsActivity.this);
                        adb.setMessage(bookingStatusResponse.getMessage());
                        adb.setCancelable(false);
                        adb.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                ServiceDetailsActivity.this.setResult(Constants.TOKEN_EXPIRE_RESULT_CODE);
                                ServiceDetailsActivity.this.finish();
                            }
                        });
                        adb.show();
                    } else {
                        if (!bookingStatusResponse.getMessage().trim().isEmpty()) {
                            AlertDialog.Builder adb = new AlertDialog.Builder(ServiceDetailsActivity.this);
                            adb.setCancelable(false);
                            adb.setMessage(bookingStatusResponse.getMessage());
                            adb.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                            adb.show();
                        }
                    }
                }

            } else if (requestNumber == EMAIL_INVOICE_REQUEST) {
                // The invoice reply's message is always shown, on success or failure, and the
                // screen stays open.
                ResponsePojo responsePojo = gson.fromJson(response, ResponsePojo.class);
                AlertDialog.Builder adb = new AlertDialog.Builder(ServiceDetailsActivity.this);
                adb.setCancelable(false);
                adb.setMessage(responsePojo.getMessage());
                adb.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                adb.show();
            }
        }
    };
}
