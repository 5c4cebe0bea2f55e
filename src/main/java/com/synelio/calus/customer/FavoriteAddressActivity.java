/*
 * Fetches the customer's saved addresses from the server and returns the one they tap to the
 * caller. onCreate builds the list, attaches the adapter to the shared list field, and posts the
 * stored token through networkGUI. networkGUI's callback parses the reply with Gson and either
 * refills list and refreshes the adapter, or, when the token has expired, clears the token and
 * ends with the token-expiry result code. The adapter reads list directly, so any change to list
 * has to be followed by notifyDataSetChanged, as the callback does.
 */
package com.synelio.calus.customer;

import android.content.DialogInterface;
import android.content.Intent;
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
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.synelio.calus.customer.callbacks.INetworkCommunicator;
import com.synelio.calus.customer.callbacks.INetworkGUI;
import com.synelio.calus.customer.networkcontroller.NetworkCommunicator;
import com.synelio.calus.customer.pojo.FavoriteLocationMaster;
import com.synelio.calus.customer.pojo.FavoriteLocationPojo;
import com.synelio.calus.customer.util.Constants;
import com.synelio.calus.customer.util.SPrefClass;
import com.synelio.calus.customer.util.URL;
import com.synelio.calus.customer.util.Util;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Lists the saved addresses (GET_LOC_FAVOURITE). A tap ends it with RESULT_OK and the chosen
 * FavoriteLocationPojo under "object".
 */
public class FavoriteAddressActivity extends AppCompatActivity {

    /**
     * Request code passed to callNetwork; networkCallback never checks it because this screen
     * sends only one request.
     */
    final int REQUEST_GET_FAVOURITE = 1;
    RecyclerView rv_favorite_address;
    TextView tv_no_address;
    /**
     * Shared by the adapter and the network callback; it starts empty, so no rows show until a
     * reply arrives.
     */
    ArrayList<FavoriteLocationPojo> list = new ArrayList<>();
    Gson gson = new Gson();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite_address);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        rv_favorite_address = (RecyclerView) findViewById(R.id.rv_favorite_address);
        rv_favorite_address.setLayoutManager(new LinearLayoutManager(this));
        // The adapter field is set by its initialiser when the activity object is constructed, so
        // it is already non-null here.
        rv_favorite_address.setAdapter(adapter);
        tv_no_address = (TextView) findViewById(R.id.tv_no_address);
        // Hidden while loading; the callback decides whether it shows.
        tv_no_address.setVisibility(View.GONE);
        try {
            JSONObject postData = new JSONObject();
            // Falls back to an empty token when none is saved.
            postData.put("tokenNumber", SPrefClass.getInstance().getStringData(this, "tokenNo", ""));
            // Passing true shows a progress dialog, which both networkCallback and
            // networkErrorCallback hide.
            networkGUI.callNetwork(URL.GET_LOC_FAVOURITE, Request.Method.POST, postData, true, REQUEST_GET_FAVOURITE);
        } catch (Exception e) {
            // A failure here is only logged, leaving an empty list and the no-address message
            // hidden.
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes without calling setResult, so the caller receives RESULT_CANCELED.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Uses a bare ViewHolder, so each bind looks its text views up again instead of caching them.
     */
    RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_favorite_address, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ((TextView) holder.itemView.findViewById(R.id.tv_fav_name)).setText(list.get(position).getName());
            ((TextView) holder.itemView.findViewById(R.id.tv_fav_address)).setText(list.get(position).getAddress());
            // The listener keeps the position from this bind; notifyDataSetChanged after a reload
            // rebinds every row and replaces it.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // putExtra accepts this object only because FavoriteLocationPojo is
                    // Serializable or Parcelable; the caller reads it back under "object".
                    intent.putExtra("object", list.get(position));
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    };

    /**
     * Sends the request and receives its reply; the communicator is given this object so it can
     * call networkCallback or networkErrorCallback.
     */
    INetworkGUI networkGUI = new INetworkGUI() {
        @Override
        public void callNetwork(String url, int requestType, JSONObject postValues, boolean showDialog, int requestNumber) {
            if (showDialog) {
                Util.showProgressDialog(FavoriteAddressActivity.this, "");
            }
            INetworkCommunicator communicator = new NetworkCommunicator(this, requestNumber);
            communicator.request(url, requestType, "getFavourite", postValues);
        }

        @Override
        public void networkCallback(String response, int requestNumber) {
            Util.hideProgressDialog();
            FavoriteLocationMaster master = gson.fromJson(response, FavoriteLocationMaster.class);
            // Only a status of "success", in any letter case, refreshes the list; clearing first
            // makes a repeated reply replace the rows rather than add to them.
            if (master.getStatus().equalsIgnoreCase("success")) {
                list.clear();
                list.addAll(master.getFavouriteList());
                adapter.notifyDataSetChanged();
                // A successful but empty result shows the no-address message; a non-empty one
                // hides it.
                tv_no_address.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
            } else if (master.getMessage().equalsIgnoreCase(Constants.TOKEN_EXPIRE_ERROR)) {
                // The saved token is cleared before the dialog appears, so other screens also find
                // no token.
                SPrefClass.getInstance().putStringData(FavoriteAddressActivity.this, "tokenNo", "");
                AlertDialog.Builder adb = new AlertDialog.Builder(FavoriteAddressActivity.this);
                adb.setMessage(master.getMessage());
                // The dialog can't be cancelled, so its button is the only way out, and it ends
                // the screen with TOKEN_EXPIRE_RESULT_CODE for the caller to handle.
                adb.setCancelable(false);
                adb.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        setResult(Constants.TOKEN_EXPIRE_RESULT_CODE);
                        finish();
                    }
                });
                adb.show();
            } else {
                // Any other failed status only shows the no-address message and keeps whatever
                // rows were there.
                tv_no_address.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void networkErrorCallback(String error, int requestNumber) {
            // A transport failure leaves the current rows as they are and only reports that the
            // network is unreachable.
            Util.hideProgressDialog();
            Util.showToast(FavoriteAddressActivity.this, getResources().getString(R.string.ntwrkUnRechable));
        }
    };
}
