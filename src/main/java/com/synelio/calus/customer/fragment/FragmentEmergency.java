/*
 * Shows an emergency contact number and dials it when the call image is tapped. onCreateView shows
 * the cached country code and contact from SPrefClass. When no contact is cached, it posts a
 * profile request through networkGUI, whose reply caches both values and updates the text. The
 * click listener reads the number back from the TextView and asks for CALL_PHONE if needed.
 * onRequestPermissionsResult reruns the same listener once the permission is granted. An expired
 * session clears the token and leads to the login screen.
 */
package com.synelio.calus.customer.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.synelio.calus.customer.R;
import com.synelio.calus.customer.callbacks.INetworkCommunicator;
import com.synelio.calus.customer.callbacks.INetworkGUI;
import com.synelio.calus.customer.login.SplashLoginRegisterActivity;
import com.synelio.calus.customer.networkcontroller.NetworkCommunicator;
import com.synelio.calus.customer.pojo.ProfileResponse;
import com.synelio.calus.customer.util.Loger;
import com.synelio.calus.customer.util.SPrefClass;
import com.synelio.calus.customer.util.Util;

import org.json.JSONException;
import org.json.JSONObject;
import com.synelio.calus.customer.util.URL;

public class FragmentEmergency extends Fragment {
    ImageView iv_call_button;
    TextView tv_number;
    View view;
    Gson gson;
    final int PROFILE_REQUEST=1;
    /**
     * Request code for the CALL_PHONE prompt, matched in onRequestPermissionsResult.
     */
    final int PHONE_PERMISSION=10;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_emergency, container, false);
        tv_number = (TextView) view.findViewById(R.id.tv_emergency_no);
        iv_call_button = (ImageView) view.findViewById(R.id.iv_call_img);
        iv_call_button.setOnClickListener(clickListener);
        gson=new Gson();
        // A cached contact skips the network. Otherwise the request runs asynchronously, so the
        // text set just after it shows only what is already cached, for example the country code
        // alone, until networkCallback overwrites it.
        if(!SPrefClass.getInstance().getStringData(getActivity(),"emergencyContact","").isEmpty()){
            tv_number.setText(SPrefClass.getInstance().getStringData(getActivity(),"countryCode","")+SPrefClass.getInstance().getStringData(getActivity(),"emergencyContact",""));
        }else {
            getProfileDetails();
            tv_number.setText(SPrefClass.getInstance().getStringData(getActivity(),"countryCode","")+SPrefClass.getInstance().getStringData(getActivity(),"emergencyContact",""));
        }

        return view;
    }

    /**
     * Kept in a field so onRequestPermissionsResult can call it again.
     */
    View.OnClickListener clickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            iv_call_button.setImageResource(R.mipmap.call_start);
            // The number comes from the TextView, so it is whatever was last shown; with country
            // code "+1" and contact "5550100" the call URI is "tel:+15550100".
            String number = tv_number.getText().toString();
            if (!number.isEmpty()) {
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + number));

                // From API level M on, a missing CALL_PHONE permission prompts instead of calling.
                // The fragment's own requestPermissions routes the answer to this fragment's
                // onRequestPermissionsResult.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{android.Manifest.permission.CALL_PHONE},PHONE_PERMISSION);
                }else {
                    // Without an activity that handles ACTION_CALL, a toast is shown instead of
                    // starting the call.
                    if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                        startActivity(intent);
                    } else {
                        Util.showToast(getActivity(), "Phone don't have call feature.");
                    }
                }
            } else {
                Util.showToast(getActivity(), "Mobile number not found");
            }
        }
    };


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Loger.d("calus", "onRequestPermissionsResult");
        switch (requestCode) {
            case PHONE_PERMISSION: {
                // An empty grantResults counts as a denial; on grant the click listener runs
                // again, re-checks the permission and places the call.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    clickListener.onClick(iv_call_button);
                } else {
                    Util.showToast(getActivity(), "Phone permission is not given");
                }
                Loger.d("calus", "location permission granted");
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    public void getProfileDetails(){
        try {
            JSONObject postData = new JSONObject();
            // The stored token, or an empty string if none, is sent along with userType
            // "customer".
            postData.put("tokenNumber", SPrefClass.getInstance().getStringData(getActivity(), "tokenNo", ""));
            postData.put("userType", "customer");
            String url = URL.PROFILE_VIEW;
            networkGUI.callNetwork(url, Request.Method.POST, postData, true, PROFILE_REQUEST);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes itself to each NetworkCommunicator, so replies and errors for PROFILE_REQUEST come
     * back to its callbacks with the same request code.
     */
    INetworkGUI networkGUI=new INetworkGUI() {
        @Override
        public void callNetwork(String URL, int type, JSONObject postvalue,boolean showdialog, int requestCode) {
            String tag="";
            String text="";
            if(requestCode==PROFILE_REQUEST){
                tag="userProfile";
            }

            if(showdialog){
                Util.showProgressDialog(getActivity(),text);
            }
            INetworkCommunicator networkCommunicator=new NetworkCommunicator(networkGUI,requestCode);
            networkCommunicator.request(URL,type,tag,postvalue);

        }

        @Override
        public void networkErrorCallback(String ErrorMessage, int requestCode) {
            // Shows the raw error message only while attached, and always hides the progress
            // dialog.
            if(isAdded())
                Util.showToast(getActivity(),ErrorMessage);
            Util.hideProgressDialog();

        }

        @Override
        public void networkCallback(String result, int requestCode) {
            // Hidden before the isAdded check so the dialog does not stay up if the fragment was
            // detached meanwhile.
            Util.hideProgressDialog();
            if(!isAdded())
                return;
            if(requestCode==PROFILE_REQUEST){
                ProfileResponse profile_pojo = gson.fromJson(result, ProfileResponse.class);
                if (profile_pojo.getStatus().toString().trim().equalsIgnoreCase("success")) {
                    // Caching both values lets later onCreateView calls show the number without
                    // another request, as long as the contact is non-empty.
                    SPrefClass.getInstance().putStringData(getActivity(),"emergencyContact",profile_pojo.getEmergencyContact());
                    SPrefClass.getInstance().putStringData(getActivity(),"countryCode",profile_pojo.getCountryCode());
                    tv_number.setText(profile_pojo.getCountryCode()+profile_pojo.getEmergencyContact());
                } else {
                    // Session expiry is recognised only by this exact message, ignoring case. The
                    // token is cleared now and again on confirm, after which the login screen
                    // opens and the host activity finishes.
                    if (profile_pojo.getMessage().equalsIgnoreCase("Your Session has expired. Please re-Login!")) {
                        SPrefClass.getInstance().putStringData(getActivity(), "tokenNo", "");
                        AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
                        adb.setMessage(profile_pojo.getMessage());
                        adb.setCancelable(false);
                        adb.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                SPrefClass.getInstance().putStringData(getActivity(), "tokenNo", "");
                                getActivity().startActivity(new Intent(getActivity(), SplashLoginRegisterActivity.class));
                                getActivity().finish();
                            }
                        });
                        adb.show();

                    } else {
                        if (!profile_pojo.getMessage().trim().isEmpty()) {
                            AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
                            adb.setCancelable(false);
                            adb.setMessage(profile_pojo.getMessage());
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

}
