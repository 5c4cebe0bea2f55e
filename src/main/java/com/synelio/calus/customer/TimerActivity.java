/*
 * Shows two clocks for a booking in progress and lets the customer pause or resume it on the
 * server. A Runnable reposted on the main Handler every second redraws the time elapsed since
 * startMillis and the remaining time, and lowers remainingMillis by one second on each tick while
 * not paused. At start it asks BOOKING_HISTORY_DETAILS for the booking list to learn whether the
 * current booking is already paused. The button requests the opposite of the current state, and
 * only a success reply flips paused. Both requests share one callback, which tells them apart by
 * requestNumber.
 */
package com.synelio.calus.customer;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.synelio.calus.customer.callbacks.INetworkCommunicator;
import com.synelio.calus.customer.callbacks.INetworkGUI;
import com.synelio.calus.customer.networkcontroller.NetworkCommunicator;
import com.synelio.calus.customer.pojo.BookingItemList;
import com.synelio.calus.customer.pojo.BookingItemListMaster;
import com.synelio.calus.customer.pojo.ResponsePojo;
import com.synelio.calus.customer.util.Constants;
import com.synelio.calus.customer.util.SPrefClass;
import com.synelio.calus.customer.util.URL;
import com.synelio.calus.customer.util.Util;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The ongoing service: running time since the "startTime" extra and the count-down from the
 * "updated_time" preference (ms), both ticking every second; Pause/Resume posts SE_PAUSE_RESUME.
 * A booking already paused ("BookingSubStatus", read from BOOKING_HISTORY_DETAILS) starts paused.
 */
public class TimerActivity extends AppCompatActivity {

    /**
     * networkCallback uses these request codes to tell a pause/resume reply from a history reply.
     */
    final int REQUEST_PAUSE_RESUME = 1;
    final int REQUEST_HISTORY = 2;
    TextView tv_running_time, tv_countdown_time, tv_pause_resume;
    /**
     * startMillis stays 0 when the start time can't be parsed; remainingMillis is the countdown in
     * milliseconds.
     */
    long startMillis, remainingMillis;
    boolean paused = false;
    Gson gson = new Gson();
    Handler handler = new Handler();

    Runnable runnable = new Runnable() {
        public void run() {
            // Skipped when the start time failed to parse, because subtracting 0 would show the
            // time since the epoch; the label keeps its layout text.
            if (startMillis > 0)
                tv_running_time.setText(formatTime(System.currentTimeMillis() - startMillis));
            // Shows the value before this tick's decrement, so 90000 ms first shows 00:01:30 and
            // shows 00:01:29 one second later.
            tv_countdown_time.setText(formatTime(remainingMillis));
            if (!paused && remainingMillis > 0)
                remainingMillis = Math.max(0, remainingMillis - 1000);
            // Reposts itself until onDestroy removes it; the running clock reads the wall clock,
            // but the countdown only counts ticks, so delayed ticks are not made up.
            handler.postDelayed(runnable, 1000);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timer);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        tv_running_time = (TextView) findViewById(R.id.tv_running_time);
        tv_countdown_time = (TextView) findViewById(R.id.tv_countdown_time);
        tv_pause_resume = (TextView) findViewById(R.id.tv_pause_resume);
        try {
            // Parsed as "yyyy-MM-dd HH:mm:ss" in the device time zone; a null or malformed extra
            // throws, which is logged and leaves startMillis at 0.
            startMillis = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(getIntent().getStringExtra("startTime")).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Defaults to 0 when nothing is stored, so the countdown then shows 00:00:00 and never
        // moves.
        remainingMillis = SPrefClass.getInstance().getLongData(this, "updated_time", 0L);
        tv_pause_resume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    JSONObject postData = new JSONObject();
                    postData.put("tokenNumber", SPrefClass.getInstance().getStringData(TimerActivity.this, "tokenNo", ""));
                    postData.put("bookingId", SPrefClass.getInstance().getStringData(TimerActivity.this, "booking_id", ""));
                    // Sends the opposite of the current state; paused itself changes only when the
                    // server replies with success.
                    postData.put("timerStatus", paused ? "resume" : "pause");
                    networkGUI.callNetwork(URL.SE_PAUSE_RESUME, Request.Method.POST, postData, true, REQUEST_PAUSE_RESUME);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        try {
            JSONObject postData = new JSONObject();
            postData.put("tokenNumber", SPrefClass.getInstance().getStringData(this, "tokenNo", ""));
            // Passing false means no progress dialog, though networkCallback still calls
            // hideProgressDialog for this reply.
            networkGUI.callNetwork(URL.BOOKING_HISTORY_DETAILS, Request.Method.POST, postData, false, REQUEST_HISTORY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs the first tick at once so both clocks show straight away; after that the tick
        // reschedules itself.
        runnable.run();
    }

    /**
     * Formats as hours:minutes:seconds, treating negative input as zero, with hours not wrapped:
     * 3725000 ms is 3725 s and gives 01:02:05, and 100 hours shows as 100:00:00.
     */
    static String formatTime(long millis) {
        long seconds = Math.max(0, millis) / 1000;
        return String.format(Locale.ENGLISH, "%02d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
    }

    @Override
    protected void onDestroy() {
        // Stops the self-reposting tick, which would otherwise keep the activity referenced and
        // keep updating its views after it is destroyed.
        handler.removeCallbacks(runnable);
        super.onDestroy();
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
                Util.showProgressDialog(TimerActivity.this, "");
            }
            INetworkCommunicator communicator = new NetworkCommunicator(this, requestNumber);
            communicator.request(url, requestType, "pauseResume", postValues);
        }

        @Override
        public void networkCallback(String response, int requestNumber) {
            Util.hideProgressDialog();
            // Parsed first as the common reply for its status and message; a successful history
            // reply is parsed again below as a booking list.
            ResponsePojo responsePojo = gson.fromJson(response, ResponsePojo.class);
            if (requestNumber == REQUEST_HISTORY && responsePojo.getStatus().equalsIgnoreCase("success")) {
                for (BookingItemList item : gson.fromJson(response, BookingItemListMaster.class).getBookingList()) {
                    // Matches the booking saved under "booking_id"; only a paused sub-status
                    // changes anything, so a booking that isn't paused keeps the default Pause
                    // state.
                    if (item.getBookingId().equals(SPrefClass.getInstance().getStringData(TimerActivity.this, "booking_id", ""))
                            && Constants.BOOKING_PAUSED.equalsIgnoreCase(item.getBookingSubStatus())) {
                        paused = true;
                        tv_pause_resume.setText("Resume");
                    }
                }
            } else if (responsePojo.getStatus().equalsIgnoreCase("success")) {
                // Only a pause/resume reply reaches this branch, because a successful history
                // reply is taken by the branch above.
                paused = !paused;
                tv_pause_resume.setText(paused ? "Resume" : "Pause");
            } else if (responsePojo.getMessage().equalsIgnoreCase(Constants.TOKEN_EXPIRE_ERROR)) {
                // The token is cleared before the user confirms; the dialog's only button ends the
                // screen with TOKEN_EXPIRE_RESULT_CODE.
                SPrefClass.getInstance().putStringData(TimerActivity.this, "tokenNo", "");
                AlertDialog.Builder adb = new AlertDialog.Builder(TimerActivity.this);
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
                Util.showToast(TimerActivity.this, responsePojo.getMessage());
            }
        }

        @Override
        public void networkErrorCallback(String error, int requestNumber) {
            // Either request type ends here on a transport failure; paused and the button text
            // stay as they were.
            Util.hideProgressDialog();
            Util.showToast(TimerActivity.this, getResources().getString(R.string.ntwrkUnRechable));
        }
    };
}
