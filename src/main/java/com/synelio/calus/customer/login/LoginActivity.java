/*
 * Checks the mobile number and password typed on the login screen, posts them with device details
 * to URL.LOGIN, and on a "success" reply copies the token and profile fields into SPrefClass
 * before finishing with RESULT_OK. Sending and receiving both go through the networkGUI field:
 * loginClick calls its callNetwork, which hands that same object to a NetworkCommunicator, so the
 * reply arrives at networkCallback or networkErrorCallback. Either callback closes the progress
 * dialog that callNetwork opened.
 */
package com.synelio.calus.customer.login;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.synelio.calus.customer.R;
import com.synelio.calus.customer.callbacks.INetworkCommunicator;
import com.synelio.calus.customer.callbacks.INetworkGUI;
import com.synelio.calus.customer.networkcontroller.NetworkCommunicator;
import com.synelio.calus.customer.pojo.ProfileResponse;
import com.synelio.calus.customer.util.Constants;
import com.synelio.calus.customer.util.SPrefClass;
import com.synelio.calus.customer.util.URL;
import com.synelio.calus.customer.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign in with mobile number and password (LOGIN). On success the token and the profile
 * preferences are stored and the screen ends with RESULT_OK.
 */
public class LoginActivity extends AppCompatActivity {
    /**
     * Sent as the callID and handed back to the callbacks; with one kind of request here, the
     * callbacks never look at it.
     */
    final int REQUEST_LOGIN = 1;
    EditText et_mobile, et_password;
    Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Login");
        et_mobile = (EditText) findViewById(R.id.et_mobile);
        et_password = (EditText) findViewById(R.id.et_password);
    }

    /**
     * Both fields are trimmed, so input of only spaces counts as empty, and spaces at either end
     * of the password are dropped before it is encoded; the first empty field stops with a single
     * toast.
     */
    public void loginClick(View v) {
        String mobile = et_mobile.getText().toString().trim();
        String password = et_password.getText().toString().trim();
        if (mobile.isEmpty()) {
            Util.showToast(this, getResources().getString(R.string.mobileEmptyValidation));
        } else if (password.isEmpty()) {
            Util.showToast(this, "Please enter password");
        } else {
            try {
                JSONObject postData = new JSONObject();
                postData.put("mobileNumber", mobile);
                // The request carries the result of Util.getEnCodeString, not the typed password.
                postData.put("password", Util.getEnCodeString(password));
                postData.put("userType", Constants.USER_TYPE);
                postData.put("mobileDetails", Util.getMobileDetails(this));
                networkGUI.callNetwork(URL.LOGIN, Request.Method.POST, postData, true, REQUEST_LOGIN);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    INetworkGUI networkGUI = new INetworkGUI() {
        @Override
        public void callNetwork(String url, int requestMethod, JSONObject requestObject, boolean showProgressDialog, int callID) {
            // Whichever callback runs closes this dialog, so each request that opens it must end
            // in one of them.
            if (showProgressDialog) {
                Util.showProgressDialog(LoginActivity.this, "");
            }
            // Passing networkGUI itself routes the reply back to this same object, tagged with
            // callID.
            INetworkCommunicator network = new NetworkCommunicator(networkGUI, callID);
            network.request(url, requestMethod, "login", requestObject);
        }

        @Override
        public void networkCallback(String response, int callID) {
            Util.hideProgressDialog();
            // Keys absent from the reply keep ProfileResponse's "" defaults; a plain new Gson()
            // ignores @Expose, so every field is read.
            ProfileResponse profile = gson.fromJson(response, ProfileResponse.class);
            if (profile.getStatus().equalsIgnoreCase("success")) {
                SPrefClass sPref = SPrefClass.getInstance();
                try {
                    // tokenNumber has no field in ProfileResponse, so the raw reply is parsed
                    // again as a JSONObject; optString gives "" when the key is absent.
                    sPref.putStringData(LoginActivity.this, "tokenNo", new JSONObject(response).optString("tokenNumber"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                sPref.putStringData(LoginActivity.this, "screen_otp", "");
                // The mobile is taken from the input field, trimmed, rather than from the reply.
                sPref.putStringData(LoginActivity.this, "cust_mobile", et_mobile.getText().toString().trim());
                sPref.putStringData(LoginActivity.this, "userName", profile.getName());
                sPref.putStringData(LoginActivity.this, "cust_email", profile.getEmail());
                sPref.putStringData(LoginActivity.this, "emergencyContact", profile.getEmergencyContact());
                sPref.putStringData(LoginActivity.this, "countryCode", profile.getCountryCode());
                sPref.putStringData(LoginActivity.this, "profilePicUrl", profile.getProfilePicURL());
                // The launching screen sees RESULT_OK only here; leaving by the up arrow or back
                // button ends with the default RESULT_CANCELED.
                setResult(RESULT_OK);
                finish();
            } else {
                // Any status other than "success", compared ignoring case, lands here; the button
                // only closes the dialog and the typed fields stay.
                AlertDialog.Builder adb = new AlertDialog.Builder(LoginActivity.this);
                adb.setMessage(profile.getMessage());
                adb.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                adb.show();
            }
        }

        @Override
        public void networkErrorCallback(String error, int callID) {
            Util.hideProgressDialog();
            // The error text is ignored; every failure shows the same unreachable-network message.
            Util.showToast(LoginActivity.this, getResources().getString(R.string.ntwrkUnRechable));
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate closes the screen without setting a result.
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }
}
