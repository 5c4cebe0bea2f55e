/*
 * Fetches the coupons for the category named in the launching intent and lists them. onCreate
 * sends the saved token and the category through networkGUI. On success the callback builds a new
 * OffersCouponsAdapter from the reply's coupon list; on token expiry it clears the token and ends
 * with the token-expiry result code. No adapter is attached until a reply arrives, and each
 * successful reply swaps in a fresh one.
 */
package com.synelio.calus.customer;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.synelio.calus.customer.adapter.OffersCouponsAdapter;
import com.synelio.calus.customer.callbacks.INetworkCommunicator;
import com.synelio.calus.customer.callbacks.INetworkGUI;
import com.synelio.calus.customer.networkcontroller.NetworkCommunicator;
import com.synelio.calus.customer.pojo.OfferCouponsMaster;
import com.synelio.calus.customer.util.Constants;
import com.synelio.calus.customer.util.SPrefClass;
import com.synelio.calus.customer.util.URL;
import com.synelio.calus.customer.util.Util;

import org.json.JSONObject;

/**
 * Lists the coupons of "categoryName" (COUPON_LIST). OffersCouponsAdapter ends it with the chosen
 * code under "code".
 */
public class OffersActivity extends AppCompatActivity {

    /**
     * Passed through to the communicator; the callback handles every reply the same way and never
     * reads it.
     */
    final int REQUEST_COUPON_LIST = 1;
    RecyclerView rv_offers;
    TextView tv_no_offers;
    Gson gson = new Gson();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offers);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        rv_offers = (RecyclerView) findViewById(R.id.rv_offers);
        // No adapter is set yet, so the list stays empty until networkCallback installs one.
        rv_offers.setLayoutManager(new LinearLayoutManager(this));
        tv_no_offers = (TextView) findViewById(R.id.tv_no_offers);
        tv_no_offers.setVisibility(View.GONE);
        try {
            JSONObject postData = new JSONObject();
            postData.put("tokenNumber", SPrefClass.getInstance().getStringData(this, "tokenNo", ""));
            // A missing "categoryName" extra gives null, and JSONObject.put with a null value
            // removes the key, so the request then goes out with no category.
            postData.put("categoryName", getIntent().getStringExtra("categoryName"));
            // Passing true shows the progress dialog that both callbacks hide.
            networkGUI.callNetwork(URL.COUPON_LIST, Request.Method.POST, postData, true, REQUEST_COUPON_LIST);
        } catch (Exception e) {
            e.printStackTrace();
        }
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
                Util.showProgressDialog(OffersActivity.this, "");
            }
            INetworkCommunicator communicator = new NetworkCommunicator(this, requestNumber);
            communicator.request(url, requestType, "couponList", postValues);
        }

        @Override
        public void networkCallback(String response, int requestNumber) {
            Util.hideProgressDialog();
            OfferCouponsMaster master = gson.fromJson(response, OfferCouponsMaster.class);
            // Only a status of "success", in any letter case, installs the coupons.
            if (master.getStatus().equalsIgnoreCase("success")) {
                rv_offers.setAdapter(new OffersCouponsAdapter(OffersActivity.this, master.getCouponList(), OffersActivity.this));
                // An empty coupon list shows the no-offers message over the empty list.
                tv_no_offers.setVisibility(master.getCouponList().isEmpty() ? View.VISIBLE : View.GONE);
            } else if (master.getMessage().equalsIgnoreCase(Constants.TOKEN_EXPIRE_ERROR)) {
                // The token is cleared before the user confirms, so other screens also find no
                // token.
                SPrefClass.getInstance().putStringData(OffersActivity.this, "tokenNo", "");
                AlertDialog.Builder adb = new AlertDialog.Builder(OffersActivity.this);
                adb.setMessage(master.getMessage());
                // The dialog can't be cancelled; its only button ends the screen with
                // TOKEN_EXPIRE_RESULT_CODE.
                adb.setCancelable(false);
                adb.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        setResult(Constants.TOKEN_EXPIRE_RESULT_CODE);
                        finish();
                    }
                });
                adb.show();
            } else {
                // Any other failed status shows the no-offers message and leaves any earlier
                // adapter in place.
                tv_no_offers.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void networkErrorCallback(String error, int requestNumber) {
            // A transport failure keeps the current list and only reports that the network is
            // unreachable.
            Util.hideProgressDialog();
            Util.showToast(OffersActivity.this, getResources().getString(R.string.ntwrkUnRechable));
        }
    };
}
