/*
 * Loads one booking's bill from BILL_DETAIL as soon as the screen is created, and lets the
 * customer post a star rating with optional feedback to RATING_FEEDBACK. Both requests go through
 * the networkGUI object, which shows a progress dialog and sends a JSON body that includes the
 * stored "tokenNo". Replies come back to the same object, and the request number decides whether a
 * reply fills the bill views or closes the screen. The extras bundle is kept in a field and saved
 * with the instance state, so bookingId survives recreation.
 */
package com.synelio.calus.customer;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.Gson;
import com.synelio.calus.customer.appcontroler.AppController;
import com.synelio.calus.customer.callbacks.INetworkCommunicator;
import com.synelio.calus.customer.callbacks.INetworkGUI;
import com.synelio.calus.customer.networkcontroller.NetworkCommunicator;
import com.synelio.calus.customer.pojo.BillViewMaster;
import com.synelio.calus.customer.pojo.ResponsePojo;
import com.synelio.calus.customer.util.Constants;
import com.synelio.calus.customer.util.SPrefClass;
import com.synelio.calus.customer.util.URL;
import com.synelio.calus.customer.util.Util;

import org.json.JSONObject;

/**
 * The bill of "bookingId" (BILL_DETAIL) and the rating with feedback (RATING_FEEDBACK); a rating
 * sent ends it with RESULT_OK.
 */
public class BillDetailsActivity extends AppCompatActivity {

    /**
     * Request numbers that networkCallback and callNetwork use to tell the bill request from the
     * rating request, so they must stay distinct.
     */
    final int REQUEST_BILL_DETAIL = 1;
    final int REQUEST_RATING = 2;
    String bookingId = "";
    /**
     * Holds either the launch extras or, after recreation, the copy that onSaveInstanceState
     * stored under "data".
     */
    Bundle bundle;
    RatingBar rb_rating;
    EditText et_feedback;
    Gson gson = new Gson();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_details);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        // On first launch the extras come from the intent, and after recreation the same bundle
        // comes back from the saved state, so bookingId is the same in both cases.
        if (savedInstanceState == null) {
            bundle = getIntent().getExtras();
        } else {
            bundle = savedInstanceState.getBundle("data");
        }
        bookingId = bundle.getString("bookingId");
        rb_rating = (RatingBar) findViewById(R.id.rb_rating);
        et_feedback = (EditText) findViewById(R.id.et_feedback);
        findViewById(R.id.tv_submit_rating).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A RatingBar reads 0 when no star is chosen, so the rating is only sent once at
                // least one star is picked.
                if (rb_rating.getRating() == 0) {
                    Util.showToast(BillDetailsActivity.this, "Please rate the service");
                    return;
                }
                try {
                    JSONObject postData = new JSONObject();
                    postData.put("tokenNumber", SPrefClass.getInstance().getStringData(BillDetailsActivity.this, "tokenNo", ""));
                    postData.put("bookingId", bookingId);
                    // The float rating is rounded to a whole number and sent as a string: 3.5
                    // stars becomes "4" and 2.4 becomes "2".
                    postData.put("rating", String.valueOf(Math.round(rb_rating.getRating())));
                    // Feedback is trimmed and may be empty, because only the rating is checked.
                    postData.put("feedback", et_feedback.getText().toString().trim());
                    networkGUI.callNetwork(URL.RATING_FEEDBACK, Request.Method.POST, postData, true, REQUEST_RATING);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        try {
            JSONObject postData = new JSONObject();
            postData.put("tokenNumber", SPrefClass.getInstance().getStringData(this, "tokenNo", ""));
            postData.put("bookingId", bookingId);
            // The bill is requested on every creation, including after rotation, with the progress
            // dialog shown.
            networkGUI.callNetwork(URL.BILL_DETAIL, Request.Method.POST, postData, true, REQUEST_BILL_DETAIL);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the bill views from a parsed BillViewMaster. Each amount is prefixed with the currency
     * type and a space, so "USD" and "250" show as "USD 250".
     */
    private void showBill(BillViewMaster bill) {
        ((TextView) findViewById(R.id.tv_category_name)).setText(bill.getCategoryName());
        ((TextView) findViewById(R.id.tv_start_time)).setText(bill.getStartDTTM());
        ((TextView) findViewById(R.id.tv_end_time)).setText(bill.getCompletedDTTM());
        ((TextView) findViewById(R.id.tv_total_amount)).setText(bill.getCurrencyType() + " " + bill.getTotalAmount());
        ((TextView) findViewById(R.id.tv_discount_amount)).setText(bill.getCurrencyType() + " " + bill.getDiscountAmount());
        ((TextView) findViewById(R.id.tv_payment_status)).setText(bill.getPaymentStatus());
        NetworkImageView seImage = (NetworkImageView) findViewById(R.id.seImage);
        // The default icon shows until the picture from getProfilePicURL loads through the shared
        // image loader.
        seImage.setDefaultImageResId(R.mipmap.user_icon);
        seImage.setImageUrl(bill.getProfilePicURL(), AppController.getInstance().getImageLoader());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the launch bundle so that onCreate can read bookingId again after recreation.
        outState.putBundle("data", bundle);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    INetworkGUI networkGUI = new INetworkGUI() {
        @Override
        public void callNetwork(String url, int requestType, JSONObject postValues, boolean showDialog, int requestNumber) {
            if (showDialog) {
                Util.showProgressDialog(BillDetailsActivity.this, "");
            }
            INetworkCommunicator communicator = new NetworkCommunicator(this, requestNumber);
            // The request name passed on follows the request number: "billDetail" for the bill,
            // and "ratingFeedback" for anything else.
            communicator.request(url, requestType, requestNumber == REQUEST_BILL_DETAIL ? "billDetail" : "ratingFeedback", postValues);
        }

        @Override
        public void networkCallback(String response, int requestNumber) {
            Util.hideProgressDialog();
            // Every reply is first read as a ResponsePojo for its status and message. A successful
            // bill reply is then parsed a second time, from the same text, as BillViewMaster.
            ResponsePojo responsePojo = gson.fromJson(response, ResponsePojo.class);
            if (responsePojo.getStatus().equalsIgnoreCase("success")) {
                if (requestNumber == REQUEST_BILL_DETAIL) {
                    showBill(gson.fromJson(response, BillViewMaster.class));
                } else {
                    // A sent rating closes the screen with RESULT_OK, so the caller can react to
                    // it.
                    setResult(RESULT_OK);
                    finish();
                }
            } else if (responsePojo.getMessage().equalsIgnoreCase(Constants.TOKEN_EXPIRE_ERROR)) {
                SPrefClass.getInstance().putStringData(BillDetailsActivity.this, "tokenNo", "");
                AlertDialog.Builder adb = new AlertDialog.Builder(BillDetailsActivity.this);
                adb.setMessage(responsePojo.getMessage());
                adb.setCancelable(false);
                adb.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        setResult(Constants.TOKEN_EXPIRE_RESULT_CODE);
                        finish();
                    }
                });
                adb.show();
            } else if (!responsePojo.getMessage().trim().isEmpty()) {
                Util.showToast(BillDetailsActivity.this, responsePojo.getMessage());
            }
        }

        @Override
        public void networkErrorCallback(String error, int requestNumber) {
            // Every network error hides the dialog and shows the same unreachable message,
            // whichever request failed.
            Util.hideProgressDialog();
            Util.showToast(BillDetailsActivity.this, getResources().getString(R.string.ntwrkUnRechable));
        }
    };
}
