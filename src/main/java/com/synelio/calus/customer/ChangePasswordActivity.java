/*
 * Changes the password. changePasswordClick checks the three fields, then builds a JSON body with
 * the stored token, the user type and both passwords passed through Util.getEnCodeString, and
 * posts it to UPDATE_PASSWORD through networkGUI. The reply decides how the screen ends: RESULT_OK
 * after success, TOKEN_EXPIRE_RESULT_CODE on an expired token, or an alert with the server message
 * while the screen stays open.
 */
package com.synelio.calus.customer;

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
import com.synelio.calus.customer.callbacks.INetworkCommunicator;
import com.synelio.calus.customer.callbacks.INetworkGUI;
import com.synelio.calus.customer.networkcontroller.NetworkCommunicator;
import com.synelio.calus.customer.pojo.ResponsePojo;
import com.synelio.calus.customer.util.Constants;
import com.synelio.calus.customer.util.SPrefClass;
import com.synelio.calus.customer.util.URL;
import com.synelio.calus.customer.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Changes the password (UPDATE_PASSWORD). Ends with RESULT_OK on success and with
 * Constants.TOKEN_EXPIRE_RESULT_CODE when the session has expired.
 */
public class ChangePasswordActivity extends AppCompatActivity {
    /**
     * This is the only request number, and the callback never checks it.
     */
    final int REQUEST_UPDATE_PASSWORD = 1;
    EditText et_old_password, et_new_password, et_confirm_password;
    Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Change Password");
        et_old_password = (EditText) findViewById(R.id.et_old_password);
        et_new_password = (EditText) findViewById(R.id.et_new_password);
        et_confirm_password = (EditText) findViewById(R.id.et_confirm_password);
    }

    /**
     * Public and taking the pressed View so it can be bound as a click handler. All three fields
     * are trimmed before checking, so "abc " and "abc" count as a match, and a password made only
     * of spaces counts as empty.
     */
    public void changePasswordClick(View v) {
        String oldPassword = et_old_password.getText().toString().trim();
        String newPassword = et_new_password.getText().toString().trim();
        if (oldPassword.isEmpty() || newPassword.isEmpty()) {
            Util.showToast(this, "Please enter the old and the new password");
        } else if (!newPassword.equals(et_confirm_password.getText().toString().trim())) {
            Util.showToast(this, "New password and confirm password do not match");
        } else {
            try {
                JSONObject postData = new JSONObject();
                postData.put("tokenNumber", SPrefClass.getInstance().getStringData(this, "tokenNo", ""));
                postData.put("userType", Constants.USER_TYPE);
                // Both passwords go through Util.getEnCodeString rather than being sent as typed,
                // and the confirm value is never sent.
                postData.put("oldPassword", Util.getEnCodeString(oldPassword));
                postData.put("newPassword", Util.getEnCodeString(newPassword));
                networkGUI.callNetwork(URL.UPDATE_PASSWORD, Request.Method.POST, postData, true, REQUEST_UPDATE_PASSWORD);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    INetworkGUI networkGUI = new INetworkGUI() {
        @Override
        public void callNetwork(String url, int requestMethod, JSONObject requestObject, boolean showProgressDialog, int callID) {
            if (showProgressDialog) {
                Util.showProgressDialog(ChangePasswordActivity.this, "");
            }
            // networkGUI is the field that holds this same object, and it is already assigned by
            // the time a click reaches this method.
            INetworkCommunicator network = new NetworkCommunicator(networkGUI, callID);
            network.request(url, requestMethod, "updatePassword", requestObject);
        }

        @Override
        public void networkCallback(String response, int callID) {
            Util.hideProgressDialog();
            ResponsePojo responsePojo = gson.fromJson(response, ResponsePojo.class);
            if (responsePojo.getStatus().equalsIgnoreCase("success")) {
                // The server message is shown as a toast before the screen closes with RESULT_OK.
                Util.showToast(ChangePasswordActivity.this, responsePojo.getMessage());
                setResult(RESULT_OK);
                finish();
            } else if (responsePojo.getMessage().equalsIgnoreCase(Constants.TOKEN_EXPIRE_ERROR)) {
                setResult(Constants.TOKEN_EXPIRE_RESULT_CODE);
                finish();
            } else {
                // Any other failure shows the message in an alert whose button only closes it, so
                // the user can correct the fields and try again.
                AlertDialog.Builder adb = new AlertDialog.Builder(ChangePasswordActivity.this);
                adb.setMessage(responsePojo.getMessage());
                adb.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                adb.show();
            }
        }

        @Override
        public void networkErrorCallback(String error, int callID) {
            // A network error leaves the fields as typed, so the user can send again.
            Util.hideProgressDialog();
            Util.showToast(ChangePasswordActivity.this, getResources().getString(R.string.ntwrkUnRechable));
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }
}
