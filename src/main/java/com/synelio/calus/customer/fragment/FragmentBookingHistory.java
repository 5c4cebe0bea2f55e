/*
 * Lists booking history fetched with the stored token. onCreateView sets up the RecyclerView and
 * Gson, then at once posts the token to the booking-history endpoint through networkGUI.
 * networkGUI starts a NetworkCommunicator, which reports back to the same networkGUI with the
 * request code. A successful, non-empty reply becomes a BookingHistoryAdapter. An empty list, a
 * server message or an expired session each lead to an alert, and the expired case clears the
 * token and opens the login screen. onActivityResult reloads or logs out depending on the result
 * code.
 */
package com.synelio.calus.customer.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.synelio.calus.customer.R;
import com.synelio.calus.customer.adapter.BookingHistoryAdapter;
import com.synelio.calus.customer.callbacks.INetworkCommunicator;
import com.synelio.calus.customer.callbacks.INetworkGUI;
import com.synelio.calus.customer.login.SplashLoginRegisterActivity;
import com.synelio.calus.customer.networkcontroller.NetworkCommunicator;
import com.synelio.calus.customer.pojo.BookingItemList;
import com.synelio.calus.customer.pojo.BookingItemListMaster;
import com.synelio.calus.customer.util.Constants;
import com.synelio.calus.customer.util.SPrefClass;
import com.synelio.calus.customer.util.Util;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import com.synelio.calus.customer.util.URL;

public class FragmentBookingHistory extends Fragment {
    RecyclerView rv_service_list;
    View view;
    LinearLayoutManager rv_lay_manager;
    ArrayList<BookingItemList> list=new ArrayList<>();
    BookingHistoryAdapter bookingHistoryAdapter;
    Gson gson;
    BookingItemListMaster bookingItemListMaster;
    /**
     * Request code passed to and returned by the network layer, so networkCallback can tell which
     * request answered.
     */
    final int BOOKING_HISTORY_REQUEST=1;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_booking_history, container, false);
        rv_service_list = (RecyclerView) view.findViewById(R.id.rv_service_list);
        rv_lay_manager=new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);
        rv_service_list.setLayoutManager(rv_lay_manager);
        gson = new Gson();
        // networkGUI already exists here, because field initialisers run when the fragment is
        // constructed, before onCreateView.
        getBookingHistoryData();
        return view;
    }

    public void getBookingHistoryData(){
        try {

            JSONObject postData=new JSONObject();
            // With no stored token, the value sent is the empty string.
            postData.put("tokenNumber",SPrefClass.getInstance().getStringData(getActivity(), "tokenNo", ""));

            String url=URL.BOOKING_HISTORY_DETAILS;
            networkGUI.callNetwork(url, Request.Method.POST, postData, true, BOOKING_HISTORY_REQUEST);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    ArrayList<BookingItemList> bookingList=new ArrayList<>();
    /**
     * Handles both sending and receiving: callNetwork hands itself to the NetworkCommunicator, so
     * replies and errors come back to the methods below with the same requestCode.
     */
    INetworkGUI networkGUI=new INetworkGUI() {
        @Override
        public void callNetwork(String URL, int type, JSONObject postvalue,boolean showdialog, int requestCode) {
            // The tag is "bookingHistory" only for BOOKING_HISTORY_REQUEST and empty for any other
            // code; the dialog text stays empty.
            String tag="";
            String text="";
            if(requestCode==BOOKING_HISTORY_REQUEST){
                tag="bookingHistory";
            }


            if(showdialog){
                Util.showProgressDialog(getActivity(),text);
            }
            INetworkCommunicator networkCommunicator=new NetworkCommunicator(networkGUI,requestCode);
            networkCommunicator.request(URL,type,tag,postvalue);

        }

        @Override
        public void networkErrorCallback(String ErrorMessage, int requestCode) {
            // The toast needs getResources, which requires the fragment to be attached, so it is
            // skipped when detached; the progress dialog is hidden either way.
            if(isAdded())
                Util.showToast(getActivity(),getResources().getString(R.string.ntwrkUnRechable));
            Util.hideProgressDialog();

        }

        @Override
        public void networkCallback(String result, int requestCode) {
            // The dialog is hidden before the isAdded check so it does not stay up when the reply
            // arrives after the fragment is detached.
            Util.hideProgressDialog();
            if(!isAdded())
                return;
            if(requestCode==BOOKING_HISTORY_REQUEST){
                bookingItemListMaster= gson.fromJson(result, BookingItemListMaster.class);
                // Status is compared ignoring case; anything other than "success" goes to the
                // message handling below.
                if (bookingItemListMaster.getStatus().equalsIgnoreCase("success")) {

                    // A null or empty list shows a non-cancelable alert whose button only
                    // dismisses it.
                    if(bookingItemListMaster.getBookingList()!=null&&bookingItemListMaster.getBookingList().size()>0){
                        // A fresh adapter is built for each successful reply, replacing any
                        // earlier one.
                        bookingHistoryAdapter=new BookingHistoryAdapter(getActivity(),bookingItemListMaster.getBookingList(),FragmentBookingHistory.this);
                        rv_service_list.setAdapter(bookingHistoryAdapter);
                        bookingHistoryAdapter.notifyDataSetChanged();
                    }else{
                        AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
                        adb.setCancelable(false);
                        adb.setMessage("No booking list found, please try later.");
                        adb.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        adb.show();
                    }
                } else {
                    // Session expiry is detected only by this exact message, ignoring case. The
                    // token is cleared at once, and confirming the alert opens the login screen
                    // and finishes the host activity.
                    if (bookingItemListMaster.getMessage().equalsIgnoreCase("Your Session has expired. Please re-Login!")) {
                        SPrefClass.getInstance().putStringData(getActivity(), "tokenNo", "");
                        AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
                        adb.setMessage(bookingItemListMaster.getMessage());
                        adb.setCancelable(false);
                        adb.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                getActivity().startActivity(new Intent(getActivity(), SplashLoginRegisterActivity.class));
                                getActivity().finish();
                            }
                        });
                        adb.show();

                    } else {
                        // A blank message shows nothing.
                        if (!bookingItemListMaster.getMessage().trim().isEmpty()) {
                            AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
                            adb.setCancelable(false);
                            adb.setMessage(bookingItemListMaster.getMessage());
                            adb.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            adb.show();
                        }
                    }
                }

            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 1, RESULT_OK reloads the list and TOKEN_EXPIRE_RESULT_CODE clears the
        // token and opens login; any other result does nothing.
        if(requestCode==1){
            if(resultCode==Activity.RESULT_OK){
                getBookingHistoryData();
            }else {
                if(resultCode==Constants.TOKEN_EXPIRE_RESULT_CODE){
                    SPrefClass.getInstance().putStringData(getActivity(), "tokenNo", "");
                    getActivity().startActivity(new Intent(getActivity(), SplashLoginRegisterActivity.class));
                    getActivity().finish();

                }
            }
        }
    }

    /**
     * Binds an adapter over the list field rather than a server reply; list starts out empty.
     */
    public void getData(){
        bookingHistoryAdapter=new BookingHistoryAdapter(getActivity(),list,this);
        rv_service_list.setAdapter(bookingHistoryAdapter);
    }
}
