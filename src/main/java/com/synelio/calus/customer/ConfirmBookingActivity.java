/*
 * Lets a customer review and confirm a service booking whose location, address, category, service
 * name, booking type and time arrive as intent extras. Tabs on the screen fetch and show a rate
 * card or time estimate, open an offers screen whose returned code is checked as a coupon, or take
 * a referral code; the coupon usage id, referral code and corporate switch state are held in
 * fields and later sent with the booking. Confirming first asks the server for a peak-time factor:
 * above 1 a prime-rate dialog offers to book anyway or to be notified, otherwise the booking is
 * sent at once. Every request goes through networkGUI.callNetwork with a request number, and
 * networkCallback branches on that number to parse the reply with Gson, update fields and screen,
 * show a message or close the activity. A "Now" booking replaces the usual progress dialog with a
 * non-cancellable countdown dialog that stays until its reply or error arrives.
 */
package com.synelio.calus.customer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import com.android.volley.Request;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.synelio.calus.customer.adapter.TimeEstimateAdapter;
import com.synelio.calus.customer.callbacks.INetworkCommunicator;
import com.synelio.calus.customer.callbacks.INetworkGUI;
import com.synelio.calus.customer.networkcontroller.NetworkCommunicator;
import com.synelio.calus.customer.pojo.ApplyCouponMaster;
import com.synelio.calus.customer.pojo.BookingConfirmMaster;
import com.synelio.calus.customer.pojo.PrimeMaster;
import com.synelio.calus.customer.pojo.RateCardResponsePojo;
import com.synelio.calus.customer.pojo.ResponsePojo;
import com.synelio.calus.customer.pojo.TimeEstimateResponsePojo;
import com.synelio.calus.customer.pojo.ValidateReferralPojo;
import com.synelio.calus.customer.util.Constants;
import com.synelio.calus.customer.util.CircularProgressBar;
import com.synelio.calus.customer.util.Loger;
import com.synelio.calus.customer.util.SPrefClass;
import com.synelio.calus.customer.util.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONObject;
import com.synelio.calus.customer.util.URL;

/**
 * Registered with the map fragment in onCreate; onMapReady keeps the map and draws the service
 * pin.
 */
public class ConfirmBookingActivity extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Request numbers passed to callNetwork so networkCallback can tell the replies apart, except
     * REQUEST_COUPON_CALLBACK, which is the startActivityForResult code for the offers screen; all
     * ten values are distinct.
     */
    private final int REQUEST_RATE_CARD=1,REQUEST_BOOK_NOW=2,REQUEST_BOOK_LATER=3,REQUEST_PEAK_TIME=4,REQUEST_APPLY_COUPONS=5,REQUEST_COUPON_CALLBACK=6,REQUEST_NOTIFY_ME=7,REQUEST_TIME_ESTIMATE=8,REQUEST_APPLICABLE_REFERRAL=9,REQUEST_VALIDATE_REFERRAL=10;
    private ActionBar actionBar;
    private Bundle bundle;
    private MapFragment mapFragment;
    private GoogleMap googleMap;

    private CircularProgressBar circularProgressBar;

    private TextView serviceAddress;
    private ImageView serviceRateImg,rateCardImg,applyCouponImg,serviceSelectedImage,serviceLocButton;
    private TextView serviceRateTv,rateCardTv,applyCouponTv,bookLaterDateTime,confirmBookingBtn;
    private LinearLayout serviceRateLay,rateCardLay,applyCouponLay,li_offer_ref;
    private LinearLayout applyReferralLay;
    private ImageView applyReferralImage;

    private TextView serviceTime;

    /**
     * Icon resource chosen from the category name by getSelectedImageId; it stays 0 when the name
     * matches none of the known categories.
     */
    private int selectedCtgImgId;

    private LatLng serviceLatlng;
    /**
     * Its listener writes "yes" or "no" into corporateService, which callBookService sends as
     * corporateBooking.
     */
    Switch corporateSwitch;
    AlertDialog couponDialog;
    private TextView couponCodeET;
    /**
     * Booking-body values read by callBookService, each empty until set: couponUsageID by a
     * successful coupon reply, corporateService by the switch listener, primeRateFacter by a
     * peak-time reply whose factor is above 1.
     */
    String couponUsageID="",corporateService="",primeRateFacter="";

    /**
     * Last parsed peak-time reply; showPrimeTimeLay does nothing while it is null, and its notify
     * button reads the prime end time from it.
     */
    PrimeMaster primeMaster=null;
    /**
     * Stored as soon as the user submits a code, before the server has validated it; a failed
     * validation clears it only when the user presses yes on the error dialog.
     */
    String referralCode="";
   Context context=this;
    /**
     * Both come from the extras: runTime is parsed as the countdown start in seconds for a "Now"
     * booking, and bufferMessage is the text shown in that countdown dialog.
     */
    String runTime="",bufferMessage="";

    /**
     * Server format for bookingDateTime, used both to parse the incoming value and to write a
     * newly picked one; displaySdf gives the label text and notifySdf keeps only the date part for
     * the notify-me request.
     */
    private SimpleDateFormat sdf =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private SimpleDateFormat displaySdf = new SimpleDateFormat("MMM dd, HH:mm");
    private SimpleDateFormat notifySdf = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Compared exactly against "Now" and "Later"; the initial value is replaced by the extra of
     * the same name in onCreate.
     */
    private String bookingType="Now";
    private String serviceAdrs="";
    private String selectedCategoryStr="";
    /**
     * Server-format booking time; sent as serviceDTTM for "Later" bookings and as bookingDTTM with
     * every peak-time request, and replaced when the user picks a new date and time.
     */
    private String bookingDateTime="";
    private String serviceApplicableAreaId="";
    Gson gson;
    private String timeToReach="";
    private String selectedServiceStr="";
    /*====Rate card===*/
    RateCardResponsePojo rateCardPojo;
    /**
     * Replaced by each time-estimate reply; the tab fetches afresh on every click instead of
     * reusing it.
     */
    TimeEstimateResponsePojo timeEstimateResponsePojo;

    /**
     * Created anew each time the picker dialog opens; the dialog's yes listener writes the picked
     * values back into this same instance.
     */
    Calendar calendar;


    private Handler handler = new Handler();
    /**
     * Seconds left on the "Now" booking countdown, set from runTime in callNetwork and decremented
     * by runnable.
     */
    private int start;

    /**
     * Countdown tick: it lowers start by one while it is above zero, shows it two digits wide (7
     * becomes "07") and reposts itself one second later; at zero it keeps showing "00" and keeps
     * reposting until handler.removeCallbacks is called on the booking reply or error.
     */
    Runnable runnable = new Runnable() {

        public void run() {
            if (start > 0)
                start--;

            circularProgressBar.setTitle(String.format("%02d",start));
            handler.postDelayed(runnable, 1 * 1000);
        }
    };
    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_booking);
        // A fresh start reads the intent extras; after recreation the same extras come back from
        // the "data" entry written in onSaveInstanceState.
        if(savedInstanceState==null){
            bundle=getIntent().getExtras();
        }else{
            bundle=savedInstanceState.getBundle("data");
        }

        mapFragment=(MapFragment)getFragmentManager().findFragmentById(R.id.map);
        // The map arrives later through onMapReady, so nothing here may touch googleMap.
        mapFragment.getMapAsync(this);

        corporateSwitch = (Switch)findViewById(R.id.corporateSwitch);

        corporateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    corporateService="yes";
                }
                else{
                    corporateService="no";
                }
            }
        });
        // CompoundButton only calls the listener when the state changes, so if the switch is
        // already unchecked corporateService stays empty until the user toggles it.
        corporateSwitch.setChecked(false);

        // All booking inputs come from the bundle; bookingType must be present because it is
        // compared with equals below.
        serviceLatlng=bundle.getParcelable("markerPoint");
        serviceAdrs=bundle.getString("address");
        selectedCategoryStr=bundle.getString("categoryName");
        bookingType=bundle.getString("bookingType");
        bookingDateTime=bundle.getString("dateTime");
        serviceApplicableAreaId=bundle.getString("serviceApplicableAreaId");
        timeToReach=bundle.getString("timeToReach");
        selectedServiceStr=bundle.getString("serviceName");
        runTime=bundle.getString("runTime");
        bufferMessage=bundle.getString("bufferMessage");
        gson=new Gson();
        // Must run after selectedCategoryStr is read, because the icon is chosen from that name.
        getSelectedImageId();

        serviceAddress =(TextView)findViewById(R.id.serviceAddress);
        serviceAddress.setText(serviceAdrs);

        Toolbar toolbar=(Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);

       serviceTime=(TextView)findViewById(R.id.service_cat_time);
       serviceSelectedImage=(ImageView)findViewById(R.id.serviceSelectedImage);
       serviceLocButton=(ImageView)findViewById(R.id.serviceLocButton);
       serviceRateLay=(LinearLayout)findViewById(R.id.serviceRateLay);
       rateCardLay=(LinearLayout)findViewById(R.id.rateCardLay);
       applyCouponLay=(LinearLayout)findViewById(R.id.applyCouponLay);
       applyReferralLay=(LinearLayout)findViewById(R.id.applyrefLay);
       serviceRateTv=(TextView)findViewById(R.id.serviceRateText);
       rateCardTv=(TextView)findViewById(R.id.rateCardText);
       applyCouponTv=(TextView)findViewById(R.id.applyCouponText);
       serviceRateImg=(ImageView)findViewById(R.id.serviceRateImage);
       rateCardImg=(ImageView)findViewById(R.id.rateCardImage);
       applyCouponImg=(ImageView)findViewById(R.id.applyCouponImage);
       applyReferralImage=(ImageView) findViewById(R.id.applyReferralImage);
       bookLaterDateTime=(TextView)findViewById(R.id.bookLaterDateTime);
       confirmBookingBtn=(TextView)findViewById(R.id.confirmBookingBtn);
       li_offer_ref=(LinearLayout)findViewById(R.id.li_offer_ref);


        // A "Later" booking shows its time as a tappable label that opens the picker; a "Now"
        // booking hides the label and shows how far away the provider is instead.
        if(bookingType.equals("Later")){
            try {
                bookLaterDateTime.setOnClickListener(clickListener);
                bookLaterDateTime.setVisibility(View.VISIBLE);
                // Reformats the server time for display; when parsing fails the label is still
                // visible and clickable but keeps its layout text.
                bookLaterDateTime.setText(displaySdf.format(sdf.parse(bookingDateTime)));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            serviceTime.setText(selectedServiceStr);
        }else{
            bookLaterDateTime.setVisibility(View.GONE);
            // For example a service name "Sofa" and timeToReach "12" give "Sofa , 12 min away".
            serviceTime.setText(selectedServiceStr + " , "+timeToReach+" min away");
        }
       confirmBookingBtn.setOnClickListener(clickListener);
       serviceRateLay.setOnClickListener(clickListener);
        rateCardLay.setOnClickListener(clickListener);
        applyCouponLay.setOnClickListener(clickListener);
        applyReferralLay.setOnClickListener(clickListener);
        serviceLocButton.setOnClickListener(clickListener);
        serviceSelectedImage.setImageResource(selectedCtgImgId);
        // Asked on every start so the referral tab is shown or hidden by the reply handled under
        // REQUEST_APPLICABLE_REFERRAL.
        isReferralApplicable();


    }

    /**
     * Maps the category name to its active icon by case-insensitive comparison, so "AC_REPAIR"
     * also matches "Ac_Repair"; names outside the list leave selectedCtgImgId unchanged.
     */
    private void getSelectedImageId(){
        if(selectedCategoryStr.equalsIgnoreCase("Cleaning")) {
            selectedCtgImgId = R.mipmap.cat_cleaning_active;
        }else
        if(selectedCategoryStr.equalsIgnoreCase("Electrical")){
            selectedCtgImgId=R.mipmap.cat_electrical_active;
        }else
        if(selectedCategoryStr.equalsIgnoreCase("Plumbing")){
            selectedCtgImgId=R.mipmap.cat_plumbing_active;
        }else
        if(selectedCategoryStr.equalsIgnoreCase("Painting")){
            selectedCtgImgId=R.mipmap.cat_painting_active;
        }else
        if(selectedCategoryStr.equalsIgnoreCase("Ac_Repair")){
            selectedCtgImgId=R.mipmap.cat_ac_active;
        }else
        if(selectedCategoryStr.equalsIgnoreCase("Carpentering")){
            selectedCtgImgId=R.mipmap.cat_carpenter_active;
        }else if(selectedCategoryStr.equalsIgnoreCase("helper")){
            selectedCtgImgId=R.mipmap.cat_helper_active;
        }
        else if(selectedCategoryStr.equalsIgnoreCase("civil")){
            selectedCtgImgId=R.mipmap.cat_civil_active;
        }
        else if(selectedCategoryStr.equalsIgnoreCase("Mason")){
            selectedCtgImgId=R.mipmap.cat_mason_active;
        }
        else if(selectedCategoryStr.equalsIgnoreCase("Appliances")){
            selectedCtgImgId=R.mipmap.cat_home_appliance_active;
        }else if(selectedCategoryStr.equalsIgnoreCase("Bike_Taxi")){
            selectedCtgImgId=R.mipmap.cat_bike_taxi;
        }else if(selectedCategoryStr.equalsIgnoreCase("Driver")){
            selectedCtgImgId=R.mipmap.cat_driver;
        }

    }

    /**
     * One listener for all tappable views, told apart by identity; each tab branch starts its own
     * action, then marks only its own layout, text and icon as selected and resets the others.
     */
    View.OnClickListener clickListener =new View.OnClickListener() {
        @Override public void onClick(View view) {
            if(view==serviceRateLay){
                // The rate card is fetched once; later clicks reuse the cached reply and open the
                // dialog without a request.
                if( rateCardPojo!=null){
                  showrateCard();
                }else {
                    getRateCard();
                }
                serviceRateLay.setSelected(true);
                rateCardLay.setSelected(false);
                applyCouponLay.setSelected(false);
                applyReferralLay.setSelected(false);
                serviceRateTv.setSelected(true);
                rateCardTv.setSelected(false);
                applyCouponTv.setSelected(false);
                serviceRateImg.setImageResource(R.mipmap.service_rate_active);
                rateCardImg.setImageResource(R.mipmap.time);
                applyCouponImg.setImageResource(R.mipmap.apply_coupon);
                applyReferralImage.setImageResource(R.mipmap.apply_coupon);
            }else if(view==rateCardLay){
                // This tab shows the time estimate and fetches it anew on every click; the dialog
                // opens from the reply handler.
                getTimeEstimate();
                serviceRateLay.setSelected(false);
                rateCardLay.setSelected(true);
                applyCouponLay.setSelected(false);
                applyReferralLay.setSelected(false);
                serviceRateTv.setSelected(false);
                rateCardTv.setSelected(true);
                applyCouponTv.setSelected(false);

                serviceRateImg.setImageResource(R.mipmap.service_rate);
                rateCardImg.setImageResource(R.mipmap.time_active);
                applyCouponImg.setImageResource(R.mipmap.apply_coupon);
                applyReferralImage.setImageResource(R.mipmap.apply_coupon);

            }else if(view==applyCouponLay){
                // Opens the offers screen; the chosen code comes back through onActivityResult and
                // is then checked with the server.
                showApplyCoupon();

                serviceRateLay.setSelected(false);
                rateCardLay.setSelected(false);
                applyCouponLay.setSelected(true);
                serviceRateTv.setSelected(false);
                rateCardTv.setSelected(false);
                applyReferralLay.setSelected(false);
                applyCouponTv.setSelected(true);

                serviceRateImg.setImageResource(R.mipmap.service_rate);
                rateCardImg.setImageResource(R.mipmap.time);
                applyCouponImg.setImageResource(R.mipmap.apply_coupon_active);
                applyReferralImage.setImageResource(R.mipmap.apply_coupon);
            }else if(view==applyReferralLay){
                // Opens the referral entry dialog; the tab highlight changes right away, whatever
                // the user then enters.
                EnterReferralCode();

                serviceRateLay.setSelected(false);
                rateCardLay.setSelected(false);
                applyCouponLay.setSelected(false);
                applyReferralLay.setSelected(true);
                serviceRateTv.setSelected(false);
                rateCardTv.setSelected(false);
                applyCouponTv.setSelected(false);

                serviceRateImg.setImageResource(R.mipmap.service_rate);
                rateCardImg.setImageResource(R.mipmap.time);
                applyReferralImage.setImageResource(R.mipmap.apply_coupon_active);
                applyCouponImg.setImageResource(R.mipmap.apply_coupon);
            }
            else if(view==serviceLocButton){
                displayServiceMarker();
            }
            else if(view==bookLaterDateTime){
                bookLaterDateTimeShow();
            }
            else if(view==confirmBookingBtn){
                    // Confirming always asks for the peak-time factor first; the booking itself is
                    // sent from that reply's handler or from the prime-rate dialog.
                    getPeakTime();
            }
        }
    };

    /**
     * Shows a dialog with a text field for a referral code; an empty entry only shows a toast and
     * keeps the dialog open.
     */
    private void EnterReferralCode() {

        final AlertDialog.Builder adb=new AlertDialog.Builder(this);
        View view= LayoutInflater.from(this).inflate(R.layout.layout_apply_referral, null);
        adb.setView(view);
        final EditText et_referral_code = (EditText)view.findViewById(R.id.et_referral_code);


        final AlertDialog alertDialog=adb.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        alertDialog.show();
        view.findViewById(R.id.tv_apply_referral).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {

               if(!et_referral_code.getText().toString().isEmpty()){
                   // The code is sent for validation and stored in referralCode in the same click,
                   // so it is already set while the reply is pending.
                   validateReferralCode(et_referral_code.getText().toString());
                   referralCode = et_referral_code.getText().toString();
                   Loger.d("calus", "referralCode" + referralCode);
                   alertDialog.dismiss();
               }else{
                   Util.showToast(context, "PLease enter referral code");
               }
            }
        });


    }

    /**
     * Posts the token and the entered code; the reply is handled under REQUEST_VALIDATE_REFERRAL,
     * and any exception while building the body is only printed.
     */
    private void validateReferralCode(String referralcode) {
        try{
            JSONObject postData=new JSONObject();
            postData.put("tokenNumber",SPrefClass.getInstance().getStringData(this,"tokenNo",""));
            postData.put("referralCode",referralcode);
            networkGUI.callNetwork(URL.VALIDATEREFFERAL,Request.Method.POST,postData,true,REQUEST_VALIDATE_REFERRAL);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Posts only the stored token; the reply decides whether the referral tab is shown.
     */
    private void isReferralApplicable() {
        try{
            JSONObject postData=new JSONObject();
            postData.put("tokenNumber",SPrefClass.getInstance().getStringData(this,"tokenNo",""));
           networkGUI.callNetwork(URL.REFERRALAPPLICABLE,Request.Method.POST,postData,true,REQUEST_APPLICABLE_REFERRAL);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds a dialog with the category icon and title and a list of the reply's category entries
     * shown through TimeEstimateAdapter; the OK text closes it.
     */
    private void showTimeEstimateCard(TimeEstimateResponsePojo timeEstimateResponsePojo) {
        AlertDialog.Builder adb=new AlertDialog.Builder(this);
        View view= LayoutInflater.from(this).inflate(R.layout.layout_time_estimate, null);
        ImageView categoryImage = (ImageView)view.findViewById(R.id.iv_time_estimate_categoryImage);
        categoryImage.setImageResource(selectedCtgImgId);
        TextView categoryTitle = (TextView)view.findViewById(R.id.tv_time_estimate_title);
        categoryTitle.setText(selectedCategoryStr);

        RecyclerView recyclerView = (RecyclerView)view.findViewById(R.id.rv_timeestimate);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);

        TimeEstimateAdapter adapter = new TimeEstimateAdapter(context,timeEstimateResponsePojo.getCategoryList());
         recyclerView.setAdapter(adapter);
        adb.setView(view);
        final AlertDialog alertDialog=adb.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        alertDialog.show();
        TextView tv_time_estimate_ok = (TextView)view.findViewById(R.id.tv_time_estimate_ok);
        tv_time_estimate_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });


    }

    /**
     * Shows a non-cancellable date and time picker preset to the current booking time and earliest
     * date set to today; yes writes the choice into bookingDateTime and the label, no leaves both
     * unchanged.
     */
    public void bookLaterDateTimeShow() {
        calendar = Calendar.getInstance();
        AlertDialog.Builder adb=new AlertDialog.Builder(this);
        adb.setCancelable(false);
        View bookLaterLay= LayoutInflater.from(this).inflate(R.layout.layout_book_later, null);
        final DatePicker datePicker=(DatePicker)bookLaterLay.findViewById(R.id.datePicker);
        final TimePicker timePicker=(TimePicker)bookLaterLay.findViewById(R.id.timePicker);

        // Taken while calendar still holds the current time, before it is moved to the booking
        // time, so past dates stay blocked.
        datePicker.setMinDate(calendar.getTimeInMillis());
        try {
            // If bookingDateTime does not parse, the pickers are preset to the current time
            // instead.
            calendar.setTime(sdf.parse(bookingDateTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Blocking descendant focus stops the pickers' inner text fields from taking keyboard
        // focus.
        datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
        timePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
        datePicker.updateDate(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH));
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        adb.setView(bookLaterLay);
        adb.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Only day, month, year, hour and minute are overwritten; seconds keep the parsed
                // value or the dialog's opening time.
                calendar.set(Calendar.DAY_OF_MONTH,datePicker.getDayOfMonth());
                calendar.set(Calendar.MONTH,datePicker.getMonth());
                calendar.set(Calendar.YEAR,datePicker.getYear());
                calendar.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
                calendar.set(Calendar.MINUTE, timePicker.getCurrentMinute());

                // Stored in server format for the booking and peak-time requests, while the label
                // gets the short display format.
                bookingDateTime = sdf.format(calendar.getTime());
                bookLaterDateTime.setText(displaySdf.format(calendar.getTime()));
            }
        });
        adb.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // do nothing
            }
        });
        adb.show();
    }

    /**
     * Saves the incoming extras bundle as it was received; fields changed later on this screen,
     * such as a picked time or an applied coupon, are not part of it.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBundle("data", bundle);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow closes the screen; the item still goes to super afterwards.
        if(item.getItemId()==android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override public void onBackPressed() {
        super.onBackPressed();
    }
    /**
     * Builds the booking body from the location, address, coupon usage id, corporate flag, prime
     * factor and referral code; "Now" posts it to BOOK_NOW, any other booking type adds
     * serviceDTTM and posts it to BOOK_LATER.
     */
    private void callBookService(){
        try{
            JSONObject postData=new JSONObject();
            postData.put("tokenNumber",SPrefClass.getInstance().getStringData(this,"tokenNo",""));
            postData.put("serviceApplicableAreaId",serviceApplicableAreaId);
            // Coordinates are sent as strings by concatenating them with an empty string.
            postData.put("latitude",""+serviceLatlng.latitude);
            postData.put("longitude",""+serviceLatlng.longitude);
            postData.put("address",serviceAdrs);
            postData.put("couponUsageID", couponUsageID);
            postData.put("corporateBooking",corporateService);
            postData.put("primeFactor",primeRateFacter);
            postData.put("referralCode",referralCode);
            // The BOOK_NOW path gets the countdown dialog set up in callNetwork instead of the
            // progress dialog.
            if(bookingType.equals("Now")){
                networkGUI.callNetwork(URL.BOOK_NOW,Request.Method.POST,postData,true,REQUEST_BOOK_NOW);
            }else {
                postData.put("serviceDTTM",bookingDateTime);
                networkGUI.callNetwork(URL.BOOK_LATER,Request.Method.POST,postData,true,REQUEST_BOOK_LATER);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Hides the soft keyboard for the view that has focus; it does nothing when no view has focus.
     */
    private void hideKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Posts the token and service area id; a successful reply is cached in rateCardPojo and shown
     * by showrateCard.
     */
    private void getRateCard(){
        try{
            JSONObject postData=new JSONObject();
            postData.put("tokenNumber", SPrefClass.getInstance().getStringData(this,"tokenNo",""));
            postData.put("serviceApplicableAreaId",serviceApplicableAreaId);
            String url=URL.RATE_CARD;
            networkGUI.callNetwork(url, com.android.volley.Request.Method.POST,postData,true,REQUEST_RATE_CARD);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Same body as the rate-card request but sent to the time-estimate URL; the reply opens the
     * estimate dialog or a notice.
     */
    private void getTimeEstimate(){
        try{
            JSONObject postData=new JSONObject();
            postData.put("tokenNumber", SPrefClass.getInstance().getStringData(this,"tokenNo",""));
            postData.put("serviceApplicableAreaId",serviceApplicableAreaId);
            String url=URL.TIME_ESTIMATE;
            networkGUI.callNetwork(url, com.android.volley.Request.Method.POST,postData,true,REQUEST_TIME_ESTIMATE);
        }catch(Exception e){
            e.printStackTrace();
        }
    }


    /*==used for peek time charges=====*/
    private void getPeakTime(){
        try{
            JSONObject postData=new JSONObject();
            postData.put("tokenNumber", SPrefClass.getInstance().getStringData(this,"tokenNo",""));
            postData.put("serviceApplicableAreaId",serviceApplicableAreaId);
            postData.put("bookingType",bookingType);
            // The booking time is sent for both booking types so the server can judge whether it
            // falls in a peak period.
            postData.put("bookingDTTM",bookingDateTime);
            String url = URL.PRIME_RATE;
            networkGUI.callNetwork(url, Request.Method.POST, postData, true, REQUEST_PEAK_TIME);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /** Peak time Layout**/
    private void showPrimeTimeLay(){
        // Shows the prime factor, for example "1.5 X Rate", with the server message; accept books
        // at that factor and notify-me asks to be told when the peak ends, and both close the
        // dialog first.
        if(primeMaster!=null){
            AlertDialog.Builder adb=new AlertDialog.Builder(this);
            View view= LayoutInflater.from(this).inflate(R.layout.layout_prime_time, null);
            adb.setView(view);
            ((TextView)view.findViewById(R.id.primeTimeRate)).setText(primeMaster.getPrimeFactor()+" X Rate");
            ((TextView)view.findViewById(R.id.tv_primeTimeMessage)).setText(primeMaster.getMessage());
            final AlertDialog alertDialog=adb.create();
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            alertDialog.show();

            /*===accept======*/
            view.findViewById(R.id.AcceptBtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                   alertDialog.cancel();
                   // primeRateFacter was set by the peak-time reply before this dialog opened, so
                   // the booking carries the factor.
                   callBookService();
                }
            });
            /*===Notify me=====*/
            view.findViewById(R.id.notifyMeBtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.cancel();
                    // The end time comes from the same peak-time reply that opened this dialog.
                    callNotifyService(primeMaster.getPrimeEndTime());
                }
            });
        }
    }

    /**
     * Registers a reminder for the end of the peak period; the reply only closes the screen.
     */
    private void callNotifyService(String endTime){
        try{
            JSONObject postData=new JSONObject();
            postData.put("tokenNumber",SPrefClass.getInstance().getStringData(this, "tokenNo", ""));
            postData.put("serviceApplicableAreaId",serviceApplicableAreaId);

            try {

                // Joins the booking's date with the trimmed end time, so a booking date plus "
                // 18:00 " gives that "yyyy-MM-dd" date followed by " 18:00".
                postData.put("primeEndDTTM",notifySdf.format(sdf.parse(bookingDateTime))+" "+endTime.trim());
            } catch (ParseException pe) {
                pe.printStackTrace();
                // If the booking time does not parse, only the trimmed end time is sent.
                postData.put("primeEndDTTM",endTime.trim());
            }
            networkGUI.callNetwork(URL.NOTIFY_ME,Request.Method.POST,postData,true,REQUEST_NOTIFY_ME);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /*=========Rate card===*/
    private void showrateCard() {
        // Needs rateCardPojo to be set; fills the category icon and name, the twelve hourly costs
        // and the waiting charge shown as currency, a space and the trimmed waiting factor, then
        // shows the dialog until OK is tapped.
        AlertDialog.Builder adb=new AlertDialog.Builder(this);
        View view= LayoutInflater.from(this).inflate(R.layout.layout_cb_rate_card, null);
        adb.setView(view);
        ((ImageView)view.findViewById(R.id.categoryImage)).setImageResource(selectedCtgImgId);
        ((TextView)view.findViewById(R.id.categoryTitle)).setText(selectedCategoryStr);
        ((TextView)view.findViewById(R.id.tv_firstHour)).setText(String.valueOf(rateCardPojo.getCost1Hr()));
        ((TextView)view.findViewById(R.id.tv_secondHour)).setText(String.valueOf(rateCardPojo.getCost2Hr()));
        ((TextView)view.findViewById(R.id.tv_thirdtHour)).setText(String.valueOf(rateCardPojo.getCost3Hr()));
        ((TextView)view.findViewById(R.id.tv_fourthHour)).setText(String.valueOf(rateCardPojo.getCost4Hr()));
        ((TextView)view.findViewById(R.id.tv_fifthHour)).setText(String.valueOf(rateCardPojo.getCost5Hr()));
        ((TextView)view.findViewById(R.id.tv_sixtHour)).setText(String.valueOf(rateCardPojo.getCost6Hr()));
        ((TextView)view.findViewById(R.id.tv_seventhHour)).setText(String.valueOf(rateCardPojo.getCost7Hr()));
        ((TextView)view.findViewById(R.id.tv_eighthHour)).setText(String.valueOf(rateCardPojo.getCost8Hr()));
        ((TextView)view.findViewById(R.id.tv_ninthHour)).setText(String.valueOf(rateCardPojo.getCost9Hr()));
        ((TextView)view.findViewById(R.id.tv_tenthHour)).setText(String.valueOf(rateCardPojo.getCost10Hr()));
        ((TextView)view.findViewById(R.id.tv_eleventhHour)).setText(String.valueOf(rateCardPojo.getCost11Hr()));
        ((TextView)view.findViewById(R.id.tv_twelthHour)).setText(String.valueOf(rateCardPojo.getCost12Hr()));
        ((TextView)view.findViewById(R.id.waitingChargeTxt)).setText(rateCardPojo.getCurrencyType()+" "+rateCardPojo.getWaitingFactor().trim());
        final AlertDialog alertDialog=adb.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        alertDialog.show();

        ((TextView)view.findViewById(R.id.tv_ratecard_ok)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the offers screen is used; its extras must hold the coupon code
        // under "code".
        if(resultCode==RESULT_OK){
            if(requestCode==REQUEST_COUPON_CALLBACK){
                Bundle bundle=data.getExtras();
                applyCoupon(bundle);
             }
        }
    }

    /**
     * Posts the token, coupon code and service area id; the reply sets or clears couponUsageID and
     * shows its message.
     */
    private void applyCoupon(Bundle bundle){
        try{
            JSONObject postData=new JSONObject();
            postData.put("tokenNumber", SPrefClass.getInstance().getStringData(this, "tokenNo", ""));
            postData.put("couponCode",bundle.getString("code"));
            postData.put("serviceApplicableAreaId",serviceApplicableAreaId);
            String url=URL.APPLY_COUPON;
            networkGUI.callNetwork(url,com.android.volley.Request.Method.POST,postData,true,REQUEST_APPLY_COUPONS);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * The category name is passed so the offers screen can list coupons for this category.
     */
    private void showApplyCoupon() {
        Intent intent = new Intent(this, OffersActivity.class);
        Loger.d("calus", "selectedCategoryStr" + selectedCategoryStr);
        intent.putExtra("categoryName", selectedCategoryStr);
        startActivityForResult(intent,REQUEST_COUPON_CALLBACK);
    }


    /**
     * Keeps the map for displayServiceMarker, which needs it, then configures it and draws the
     * pin.
     */
    @Override public void onMapReady(GoogleMap googleMap) {
        this.googleMap=googleMap;
        showMapOption();
    }

    /**
     * Disables rotation, compass, toolbar, traffic and on-screen buttons but leaves scrolling on,
     * then centres on the service point.
     */
    private void showMapOption() {
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        googleMap.getUiSettings().setRotateGesturesEnabled(false);
        googleMap.getUiSettings().setCompassEnabled(false);
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        googleMap.setTrafficEnabled(false);
        googleMap.getUiSettings().setZoomControlsEnabled(false);
        googleMap.getUiSettings().setScrollGesturesEnabled(true);
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        displayServiceMarker();
    }

    /**
     * Needs googleMap from onMapReady; animates to the service point at zoom 15 and places the
     * pin.
     */
    private void displayServiceMarker() {
        CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(serviceLatlng.latitude, serviceLatlng.longitude)).zoom(15).build();
        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        // Clearing first leaves a single pin however many times the location button is pressed.
        googleMap.clear();
        googleMap.addMarker(new MarkerOptions().position(serviceLatlng).icon(BitmapDescriptorFactory.fromResource(R.mipmap.pin_marker)));
    }

    /**
     * Single network handler for this screen: callNetwork prepares the dialog and tag for a
     * request and sends it, and the two callbacks branch on the request number to handle the
     * reply.
     */
    INetworkGUI networkGUI=new INetworkGUI() {

        // Builder and dialog of the "Now" countdown, kept here so the reply and error callbacks
        // can dismiss it.
        AlertDialog.Builder adb;
        AlertDialog alertDialog;
        // On any failure it shows the unreachable-network toast and hides the progress dialog.
        @Override public void networkErrorCallback(String response, int requestNumber) {
            Loger.d("calus", "networkErrorCallback response : " + response);
            Util.showToast(ConfirmBookingActivity.this, getResources().getString(R.string.ntwrkUnRechable));
            Util.hideProgressDialog();
            // the countdown dialog cannot be cancelled by the user, so close it here
            if(requestNumber==REQUEST_BOOK_NOW && alertDialog!=null){
                alertDialog.dismiss();
                // Removing the runnable ends its once-a-second reposting.
                handler.removeCallbacks(runnable);
            }

        }

        // Every reply first hides the progress dialog, then is parsed into the class that matches
        // its request number.
        @Override public void networkCallback(String response, int requestNumber) {
            Util.hideProgressDialog();
            if(requestNumber==REQUEST_RATE_CARD) {
                // The reply is cached even when unsuccessful, so the next tab click reuses it
                // without a new request.
                rateCardPojo = gson.fromJson(response, RateCardResponsePojo.class);
                if(rateCardPojo.getStatus().trim().equalsIgnoreCase("success")){
                      showrateCard();
                }else if(rateCardPojo.getMessage()!=null&&rateCardPojo.getMessage().equalsIgnoreCase("Your Session has expired. Please re-Login!")){
                    SPrefClass.getInstance().putStringData(ConfirmBookingActivity.this,"tokenNo","");
                    AlertDialog.Builder adb=new AlertDialog.Builder(ConfirmBookingActivity.this);
                    adb.setMessage(rateCardPojo.getMessage());
                    adb.setCancelable(false);
                    adb.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            setResult(Constants.TOKEN_EXPIRE_RESULT_CODE);
                            finish();
                        }});

                    adb.show();
                }else if(rateCardPojo.getMessage()!=null&&!rateCardPojo.getMessage().trim().isEmpty()){
                            AlertDialog.Builder adb=new AlertDialog.Builder(ConfirmBookingActivity.this);
                            adb.setCancelable(false);
                            adb.setMessage(rateCardPojo.getMessage());
                            adb.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }});
                            adb.show();
                }
            }
            // This starts a separate chain, so a rate-card reply also passes through it and
            // matches none of its branches.
            if(requestNumber==REQUEST_TIME_ESTIMATE){
                timeEstimateResponsePojo = gson.fromJson(response, TimeEstimateResponsePojo.class);
                if(timeEstimateResponsePojo.getStatus().trim().equalsIgnoreCase("success")){
                   showTimeEstimateCard(timeEstimateResponsePojo);
                }else{
                    AlertDialog.Builder adb=new AlertDialog.Builder(context);
                    adb.setMessage("No time estimates have been given to this service!");
                    adb.setCancelable(false);
                    adb.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }});
                    adb.show();
                }
            }else if(requestNumber==REQUEST_BOOK_NOW){
               // The countdown dialog is closed and its tick stopped before the reply is examined,
               // whatever the outcome.
               alertDialog.dismiss();
               handler.removeCallbacks(runnable);
               BookingConfirmMaster bookingConfirmMaster=gson.fromJson(response, BookingConfirmMaster.class);
               // On success the booking detail screen gets the location, category and the reply's
               // details under "data", and this screen closes.
               if(bookingConfirmMaster.getStatus().equalsIgnoreCase("success")){
                   Intent intent=new Intent(ConfirmBookingActivity.this,ConfirmBookingDetailActivity.class);
                   Bundle bundle =new Bundle();
                   bundle.putString("comingFrom","now");
                   bundle.putParcelable("bookingLatlng", serviceLatlng);
                   bundle.putString("selectedCategoryStr", selectedCategoryStr);
                   bundle.putParcelable("data", bookingConfirmMaster.getSeDetails());
                   intent.putExtras(bundle);
                   startActivity(intent);
                   finish();
               }else if(bookingConfirmMaster.getMessage().equalsIgnoreCase("Your Session has expired. Please re-Login!")){
                   SPrefClass.getInstance().putStringData(ConfirmBookingActivity.this,"tokenNo","");
                   AlertDialog.Builder adb=new AlertDialog.Builder(ConfirmBookingActivity.this);
                   adb.setMessage(bookingConfirmMaster.getMessage());
                   adb.setCancelable(false);
                   adb.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                       public void onClick(DialogInterface dialog, int which) {
                           setResult(Constants.TOKEN_EXPIRE_RESULT_CODE);
                           finish();
                       }});
                   adb.show();
               }else if(!bookingConfirmMaster.getMessage().trim().isEmpty()) {
                       AlertDialog.Builder adb=new AlertDialog.Builder(ConfirmBookingActivity.this);
                       adb.setCancelable(false);
                       adb.setMessage(bookingConfirmMaster.getMessage());
                       adb.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                           public void onClick(DialogInterface dialog, int which) {
                           }});
                       adb.show();
               }
            }else if(requestNumber==REQUEST_BOOK_LATER){
                // For a "Later" booking every dialog in this branch closes the screen with
                // RESULT_OK on yes, session expiry included.
                ResponsePojo responsePojo =gson.fromJson(response,ResponsePojo.class);
                if(responsePojo.getStatus().equalsIgnoreCase("success")){
                    AlertDialog.Builder adb=new AlertDialog.Builder(ConfirmBookingActivity.this);
                    adb.setMessage("Your booking has been done successfully");
                    adb.setCancelable(false);
                    adb.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            setResult(RESULT_OK);
                            finish();
                        }});
                    adb.show();
                }else if(responsePojo.getStatus().equalsIgnoreCase("failure") && responsePojo.getMessage().trim().isEmpty()){
                    AlertDialog.Builder adb=new AlertDialog.Builder(ConfirmBookingActivity.this);
                    adb.setMessage("Something went wrong, Please try later");
                    adb.setCancelable(false);
                    adb.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            setResult(RESULT_OK);
                            finish();
                        }});
                    adb.show();
                }else if(responsePojo.getMessage().equalsIgnoreCase("Your Session has expired. Please re-Login!")){
                    SPrefClass.getInstance().putStringData(ConfirmBookingActivity.this,"tokenNo","");
                    AlertDialog.Builder adb=new AlertDialog.Builder(ConfirmBookingActivity.this);
                    adb.setMessage(responsePojo.getMessage());
                    adb.setCancelable(false);
                    adb.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            setResult(RESULT_OK);
                            finish();
                        }});
                    adb.show();
                }else if(!responsePojo.getMessage().trim().isEmpty()) {
                    AlertDialog.Builder adb=new AlertDialog.Builder(ConfirmBookingActivity.this);
                    adb.setCancelable(false);
                    adb.setMessage(responsePojo.getMessage());
                    adb.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            setResult(RESULT_OK);
                            finish();
                        }});
                    adb.show();
                }
            }else if(requestNumber==REQUEST_APPLY_COUPONS) {
                // The message decides first: session expiry logs out, any other non-empty message
                // is shown, and an empty message leaves couponUsageID unchanged.
                ApplyCouponMaster applyCouponMaster = gson.fromJson(response, ApplyCouponMaster.class);
                if (applyCouponMaster.getMessage().equalsIgnoreCase("Your Session has expired. Please re-Login!")) {
                    SPrefClass.getInstance().putStringData(ConfirmBookingActivity.this, "tokenNo", "");
                    AlertDialog.Builder adb = new AlertDialog.Builder(ConfirmBookingActivity.this);
                    adb.setMessage(applyCouponMaster.getMessage());
                    adb.setCancelable(false);
                    adb.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            setResult(Constants.TOKEN_EXPIRE_RESULT_CODE);
                            finish();
                        }
                    });
                    adb.show();
                } else if (!applyCouponMaster.getMessage().trim().isEmpty()) {

                    // A successful coupon keeps its usage id for the booking; a failed one clears
                    // any earlier id.
                    if(applyCouponMaster.getStatus().equalsIgnoreCase("success")){
                         couponUsageID=applyCouponMaster.getCouponUsageID();
                    }else
                        couponUsageID="";
                    AlertDialog.Builder adb = new AlertDialog.Builder(ConfirmBookingActivity.this);
                    adb.setCancelable(false);
                    adb.setMessage(applyCouponMaster.getMessage());
                    adb.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    adb.show();
                }
            }else if(requestNumber==REQUEST_PEAK_TIME){
                primeMaster=gson.fromJson(response,PrimeMaster.class);
                // The factor must be present and above 1 to need confirmation; "1.5" opens the
                // prime dialog, while "1" or "1.0" books at once with an empty prime factor.
                if(primeMaster.getStatus().equalsIgnoreCase("success") && !primeMaster.getPrimeFactor().isEmpty() && Double.parseDouble(primeMaster.getPrimeFactor().trim()) > 1){
                    primeRateFacter=primeMaster.getPrimeFactor().trim();
                    showPrimeTimeLay();
                }else{
                    primeRateFacter="";
                    callBookService();
                }
            }else if(requestNumber==REQUEST_APPLICABLE_REFERRAL){
                // The referral tab is shown only when the reply says the referral is unused
                // ("No"); otherwise, or with no value, it is hidden.
                ValidateReferralPojo validateReferralPojo=gson.fromJson(response,ValidateReferralPojo.class);
                if(validateReferralPojo.getStatus().equalsIgnoreCase("success")){

                    if(validateReferralPojo.getReferralUsed()!=null && validateReferralPojo.getReferralUsed().equalsIgnoreCase("No")){
                        // The weight sum follows the number of visible tabs, four with the
                        // referral tab and three without it.
                        li_offer_ref.setWeightSum(4);
                        applyReferralLay.setVisibility(View.VISIBLE);
                    }else {
                        li_offer_ref.setWeightSum(3);
                        applyReferralLay.setVisibility(View.GONE);
                    }
                }else{
                    // Unlike the other branches, session expiry here clears the token but the
                    // screen stays open.
                    if(validateReferralPojo.getMessage().equalsIgnoreCase("Your Session has expired. Please re-Login!")){
                        SPrefClass.getInstance().putStringData(ConfirmBookingActivity.this,"tokenNo","");
                        AlertDialog.Builder adb=new AlertDialog.Builder(ConfirmBookingActivity.this);
                        adb.setMessage(validateReferralPojo.getMessage());
                        adb.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        adb.show();
                    }else {
                        AlertDialog.Builder adb = new AlertDialog.Builder(ConfirmBookingActivity.this);
                        adb.setMessage(validateReferralPojo.getMessage());
                        adb.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        adb.show();
                    }
                }
            }else if(requestNumber==REQUEST_VALIDATE_REFERRAL){
                // A successful validation only shows the server message; referralCode keeps the
                // value stored when the code was submitted.
                ResponsePojo responsePojo=gson.fromJson(response, ResponsePojo.class);
                if(responsePojo.getStatus().equalsIgnoreCase("success")) {
                    AlertDialog.Builder adb = new AlertDialog.Builder(ConfirmBookingActivity.this);
                    adb.setMessage(responsePojo.getMessage());
                    adb.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    adb.show();
                }
                else{
                    if(responsePojo.getMessage().equalsIgnoreCase("Your Session has expired. Please re-Login!")){
                        SPrefClass.getInstance().putStringData(ConfirmBookingActivity.this,"tokenNo","");
                        AlertDialog.Builder adb=new AlertDialog.Builder(ConfirmBookingActivity.this);
                        adb.setMessage(responsePojo.getMessage());
                        adb.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        adb.show();
                    }else {
                        AlertDialog.Builder adb = new AlertDialog.Builder(ConfirmBookingActivity.this);
                        adb.setMessage(responsePojo.getMessage());
                        adb.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // A rejected code is dropped from the booking once the user
                                // acknowledges the message.
                                referralCode = "";
                            }
                        });
                        adb.show();
                    }
                }
            }

            else if(requestNumber==REQUEST_NOTIFY_ME){
                // Whatever the reply says, the screen closes after a notify-me request.
                ResponsePojo pojo=gson.fromJson(response,ResponsePojo.class);
                finish();
            }
            
        }

        // Picks a log tag per request, sends through a new NetworkCommunicator given this handler
        // and the request number, and shows the progress dialog when showDialog is still true; the
        // message is always empty.
        @Override public void callNetwork(String url, int requestType, JSONObject postValues, boolean showDialog, int requestNumber) {
            String message="";
            String tag="";
            if(requestNumber==REQUEST_RATE_CARD){
                message="";
                tag="categorySE";
            }
            else if(requestNumber==REQUEST_BOOK_NOW){
                // A "Now" booking never shows the progress dialog; its countdown dialog takes its
                // place and cannot be cancelled by the user.
                showDialog=false;
                adb=new AlertDialog.Builder(ConfirmBookingActivity.this);
                View view = LayoutInflater.from(ConfirmBookingActivity.this).inflate(R.layout.layout_countdown_timer, null);
                // The progress bar must be found before runnable.run() below, because the tick
                // writes its title at once.
                circularProgressBar=(CircularProgressBar)view.findViewById(R.id.circularprogressbar2);
                TextView categoryTitle=(TextView)view.findViewById(R.id.tv_categoryTitle);
                categoryTitle.setText(bufferMessage);
                adb.setCancelable(false);

                // The first tick runs immediately, so runTime "30" shows "29" at once and reaches
                // "00" about 29 seconds later, where it stays.
                start=Integer.parseInt(runTime);
                runnable.run();
                adb.setView(view);
                alertDialog=adb.create();
                alertDialog.show();
            }else if(requestNumber==REQUEST_BOOK_LATER){
                message="";
                tag="bookLater";
            }else if(requestNumber==REQUEST_PEAK_TIME){
                message="";
                tag="peekTime";
            }else if(requestNumber==REQUEST_APPLY_COUPONS){
                message="";
                tag="applyCoupon";
            }else if(requestNumber==REQUEST_NOTIFY_ME){
                message="";
                tag="notifyMe";
            }
            if(showDialog){
                Util.showProgressDialog(ConfirmBookingActivity.this,message);
            }
            // Each request gets its own communicator; the callbacks above branch on the request
            // number given here.
            INetworkCommunicator communicator=new NetworkCommunicator(this,requestNumber);
            communicator.request(url,requestType,tag, postValues);

        }
    };

}
