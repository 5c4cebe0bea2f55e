/*
 * Shows a confirmed booking and its SE. The name, mobile, start OTP, booking code, category and
 * picture come from the BookingItemList parcel stored under "data", and a map pins the booking
 * point. Once the map is ready, the SE position is requested and drawn as its own marker.
 * Cancelling takes three steps: a yes/no popup, a list of reasons taken from
 * Dashboard.configurationPojo, and then cancellationRequestService, which posts the chosen reason.
 * Both replies return to networkGUI, which tells them apart by request number and passes an
 * expired token to sessionExpired.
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
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.toolbox.NetworkImageView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.synelio.calus.customer.adapter.ReasonCancellationAdapter;
import com.synelio.calus.customer.appcontroler.AppController;
import com.synelio.calus.customer.callbacks.INetworkCommunicator;
import com.synelio.calus.customer.callbacks.INetworkGUI;
import com.synelio.calus.customer.networkcontroller.NetworkCommunicator;
import com.synelio.calus.customer.pojo.BookingItemList;
import com.synelio.calus.customer.pojo.ResponsePojo;
import com.synelio.calus.customer.pojo.SELocationPojo;
import com.synelio.calus.customer.util.Constants;
import com.synelio.calus.customer.util.SPrefClass;
import com.synelio.calus.customer.util.URL;
import com.synelio.calus.customer.util.Util;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The confirmed booking: the SE, the start OTP, the booking point and the SE's position (SE_TRACK)
 * on the map, and cancel with a reason (BOOKING_CANCELLATION).
 */
public class ConfirmBookingDetailActivity extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Request numbers. networkCallback branches on them, and callNetwork picks the request name
     * from them.
     */
    final int REQUEST_SE_TRACK = 1;
    final int BOOKING_CANCELLATION_REQUEST = 2;

    /**
     * The activity itself, used wherever a Context is needed, including inside the anonymous
     * listeners.
     */
    Context context = this;
    Bundle bundle;
    /**
     * The booking shown on screen. Its bookingId is sent with both the track request and the
     * cancel request.
     */
    BookingItemList bookingItemList;
    /**
     * The booking point for the pin. It stays null when no coordinates are available, and
     * onMapReady then skips both the pin and the camera move.
     */
    LatLng bookingLatlng;
    /**
     * Set in onMapReady. The SE track reply draws on this map, which is why the track request is
     * only sent from there.
     */
    GoogleMap googleMap;
    NetworkImageView seImage;
    TextView tv_cancel_booking;
    Gson gson = new Gson();
    /**
     * Cancellation reasons, gathered in onCreate from the configuration list.
     */
    ArrayList<String> itemList = new ArrayList<>();
    /**
     * The reason-list dialog, kept so that cancellationRequestService can close it.
     */
    AlertDialog reasondialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_booking_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);

        // The saved state holds the whole launch bundle under "data". That bundle in turn holds
        // the parcel under the same key, "data".
        if (savedInstanceState == null) {
            bundle = getIntent().getExtras();
        } else {
            bundle = savedInstanceState.getBundle("data");
        }
        bookingItemList = bundle.getParcelable("data");
        String category = bookingItemList.getCategoryName();
        // When comingFrom is "now", the point and the category text come from the bundle and
        // override the parcel's category. Otherwise the parcel's latitude and longitude strings
        // are parsed only if both are non-null and non-empty, so "12.97" and "77.59" give
        // LatLng(12.97, 77.59).
        if ("now".equals(bundle.getString("comingFrom"))) {
            bookingLatlng = bundle.getParcelable("bookingLatlng");
            category = bundle.getString("selectedCategoryStr");
        } else if (bookingItemList.getLatitude() != null && !bookingItemList.getLatitude().isEmpty()
                && bookingItemList.getLongitude() != null && !bookingItemList.getLongitude().isEmpty()) {
            bookingLatlng = new LatLng(Double.parseDouble(bookingItemList.getLatitude()), Double.parseDouble(bookingItemList.getLongitude()));
        }

        ((TextView) findViewById(R.id.tv_se_name)).setText(bookingItemList.getSe());
        ((TextView) findViewById(R.id.tv_se_mobile)).setText(bookingItemList.getMobileNumber());
        ((TextView) findViewById(R.id.tv_start_otp)).setText(bookingItemList.getOtp());
        ((TextView) findViewById(R.id.tv_booking_code)).setText(bookingItemList.getBookingCode());
        ((TextView) findViewById(R.id.tv_category_name)).setText(category);
        seImage = (NetworkImageView) findViewById(R.id.seImage);
        seImage.setDefaultImageResId(R.mipmap.user_icon);
        seImage.setImageUrl(bookingItemList.getProfilePicURL(), AppController.getInstance().getImageLoader());
        // One listener serves both the picture and the cancel text, and tells them apart by which
        // view was clicked.
        seImage.setOnClickListener(clickListener);
        tv_cancel_booking = (TextView) findViewById(R.id.tv_cancel_booking);
        tv_cancel_booking.setOnClickListener(clickListener);

        // Keeps every configuration value whose key matches CANCELATION_REASON_TAG, ignoring case,
        // in list order and with duplicates kept. The list is filled once per creation, from
        // whatever Dashboard's static field holds at that moment.
        for (int i = 0; i < Dashboard.configurationPojo.getConfigurationList().size(); i++) {
            if (Dashboard.configurationPojo.getConfigurationList().get(i).getKey().equalsIgnoreCase(Constants.CANCELATION_REASON_TAG)) {
                itemList.add(Dashboard.configurationPojo.getConfigurationList().get(i).getValue());
            }
        }

        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        if (bookingLatlng != null) {
            googleMap.addMarker(new MarkerOptions().position(bookingLatlng).icon(BitmapDescriptorFactory.fromResource(R.mipmap.pin_marker)));
            // Centres the camera on the booking point at zoom 15, moving instantly without
            // animation.
            CameraPosition cameraPosition = new CameraPosition.Builder().target(bookingLatlng).zoom(15).build();
            googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
        try {
            JSONObject postData = new JSONObject();
            postData.put("tokenNumber", SPrefClass.getInstance().getStringData(context, "tokenNo", ""));
            postData.put("bookingId", bookingItemList.getBookingId());
            // The SE position is fetched once, without a progress dialog, and only after the map
            // exists, because the reply adds a marker to googleMap.
            networkGUI.callNetwork(URL.SE_TRACK, Request.Method.POST, postData, false, REQUEST_SE_TRACK);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Tapping the picture opens the same URL in ZoomImageActivity.
            if (v == seImage) {
                Intent intent = new Intent(ConfirmBookingDetailActivity.this, ZoomImageActivity.class);
                intent.putExtra("imageUrl", bookingItemList.getProfilePicURL());
                startActivity(intent);
            } else if (v == tv_cancel_booking) {
                AlertDialog.Builder adb = new AlertDialog.Builder(ConfirmBookingDetailActivity.this);
                // The confirm popup cannot be closed with back or by tapping outside, only with
                // its yes or no button.
                adb.setCancelable(false);
                View view = LayoutInflater.from(ConfirmBookingDetailActivity.this).inflate(R.layout.layout_cancelation, null);
                adb.setView(view);
                final AlertDialog alertDialog = adb.create();
                // A transparent window background lets the inflated layout supply the popup's
                // look.
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                alertDialog.show();
                view.findViewById(R.id.popUpYesBtn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Yes closes the confirm popup before the reason list opens, so only one
                        // dialog shows at a time.
                        alertDialog.cancel();
                        dispReasonList();
                    }
                });
                view.findViewById(R.id.popUpNoBtn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.cancel();
                    }
                });
            }
        }
    };

    /**
     * Builds the reason-list dialog from itemList and passes this activity to the adapter. The
     * chosen reason is taken by the public cancellationRequestService. An empty itemList gives an
     * empty list.
     */
    public void dispReasonList() {
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_reasonlist, null);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_reason);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setAdapter(new ReasonCancellationAdapter(context, itemList, this));
        adb.setView(view);
        // Stored in the field, replacing any earlier dialog, so that cancellationRequestService
        // can dismiss it.
        reasondialog = adb.create();
        reasondialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        reasondialog.show();
    }

    /**
     * Closes the reason dialog if one was shown, then posts the reason together with bookingId and
     * the token, under a progress dialog.
     */
    public void cancellationRequestService(String reason) {
        if (reasondialog != null)
            reasondialog.dismiss();
        try {
            JSONObject postData = new JSONObject();
            postData.put("bookingId", bookingItemList.getBookingId());
            postData.put("reason", reason);
            postData.put("tokenNumber", SPrefClass.getInstance().getStringData(context, "tokenNo", ""));
            networkGUI.callNetwork(URL.BOOKING_CANCELLATION, Request.Method.POST, postData, true, BOOKING_CANCELLATION_REQUEST);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the launch bundle so that onCreate rebuilds the same booking after recreation.
        outState.putBundle("data", bundle);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Handles an expired token for both requests. It clears the stored "tokenNo", then shows a
     * non-cancelable dialog with the server message, and confirming closes the screen with
     * TOKEN_EXPIRE_RESULT_CODE.
     */
    private void sessionExpired(String message) {
        SPrefClass.getInstance().putStringData(context, "tokenNo", "");
        AlertDialog.Builder adb = new AlertDialog.Builder(context);
        adb.setMessage(message);
        adb.setCancelable(false);
        adb.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                setResult(Constants.TOKEN_EXPIRE_RESULT_CODE);
                finish();
            }
        });
        adb.show();
    }

    INetworkGUI networkGUI = new INetworkGUI() {

        @Override
        public void callNetwork(String url, int requestType, JSONObject postValues, boolean showDialog, int requestNumber) {
            if (showDialog) {
                // Only the cancellation passes showDialog as true. The track request runs without
                // a dialog, but hideProgressDialog is still called for its reply.
                Util.showProgressDialog(context, "");
            }
            INetworkCommunicator communicator = new NetworkCommunicator(this, requestNumber);
            communicator.request(url, requestType, requestNumber == REQUEST_SE_TRACK ? "seTrack" : "bookingCancellation", postValues);
        }

        @Override
        public void networkErrorCallback(String response, int requestNumber) {
            Util.hideProgressDialog();
            Util.showToast(context, getResources().getString(R.string.ntwrkUnRechable));
        }

        @Override
        public void networkCallback(String response, int requestNumber) {
            Util.hideProgressDialog();
            if (requestNumber == REQUEST_SE_TRACK) {
                // The same reply text is parsed twice: as ResponsePojo for the status and message,
                // and as SELocationPojo for the coordinates.
                ResponsePojo responsePojo = gson.fromJson(response, ResponsePojo.class);
                SELocationPojo seLocation = gson.fromJson(response, SELocationPojo.class);
                if (responsePojo.getStatus().equalsIgnoreCase("success")) {
                    // The SE marker is added only when both coordinates are non-empty. It uses the
                    // default icon, so it looks different from the booking pin.
                    if (!seLocation.getLatitude().isEmpty() && !seLocation.getLongitude().isEmpty()) {
                        googleMap.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(seLocation.getLatitude()), Double.parseDouble(seLocation.getLongitude()))));
                    }
                } else if (responsePojo.getMessage().equalsIgnoreCase(Constants.TOKEN_EXPIRE_ERROR)) {
                    sessionExpired(responsePojo.getMessage());
                }
            } else if (requestNumber == BOOKING_CANCELLATION_REQUEST) {
                ResponsePojo responsePojo = gson.fromJson(response, ResponsePojo.class);
                if (responsePojo.getStatus().equalsIgnoreCase("success")) {
                    // A successful cancellation closes the screen with RESULT_OK. A track failure
                    // other than an expired token is ignored, so the map simply shows no SE
                    // marker.
                    setResult(RESULT_OK);
                    finish();
                } else if (responsePojo.getMessage().equalsIgnoreCase(Constants.TOKEN_EXPIRE_ERROR)) {
                    sessionExpired(responsePojo.getMessage());
                } else if (!responsePojo.getMessage().trim().isEmpty()) {
                    AlertDialog.Builder adb = new AlertDialog.Builder(context);
                    adb.setCancelable(false);
                    adb.setMessage(responsePojo.getMessage());
                    adb.setPositiveButton(android.R.string.yes, null);
                    adb.show();
                }
            }
        }
    };
}
