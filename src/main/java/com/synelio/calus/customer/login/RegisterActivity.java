/*
 * Collects a new customer's details, checks them field by field, and posts them with an optional
 * JPEG profile photo to URL.REGISTRATION_CUSTOMER. onCreate first requests URL.COUNTRY_LIST to
 * fill the country-code spinner; both requests go through the networkGUI field and networkCallback
 * tells them apart by callID. A "success" reply stores the token and the entered details in
 * SPrefClass and opens OtpActivity, and onActivityResult finishes this screen with RESULT_OK only
 * once OtpActivity returns RESULT_OK. The photo comes from UploadPhotoActivity, whose path is read
 * back from SPrefClass under "crop_profile".
 */
package com.synelio.calus.customer.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.synelio.calus.customer.R;
import com.synelio.calus.customer.callbacks.INetworkCommunicator;
import com.synelio.calus.customer.callbacks.INetworkGUI;
import com.synelio.calus.customer.networkcontroller.NetworkCommunicator;
import com.synelio.calus.customer.pojo.CountryList;
import com.synelio.calus.customer.pojo.CountryListMaster;
import com.synelio.calus.customer.pojo.ProfileResponse;
import com.synelio.calus.customer.util.Constants;
import com.synelio.calus.customer.util.SPrefClass;
import com.synelio.calus.customer.util.URL;
import com.synelio.calus.customer.util.Util;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registration form (REGISTRATION_CUSTOMER), then the OTP check. Ends with RESULT_OK once
 * OtpActivity does.
 */
public class RegisterActivity extends AppCompatActivity {
    /**
     * Call IDs for the two requests; callNetwork also uses them to pick the tag it passes to
     * NetworkCommunicator.
     */
    final int REQUEST_COUNTRY_LIST = 1, REQUEST_REGISTER = 2;
    /**
     * Request codes for startActivityForResult. They share values with the call IDs, but call IDs
     * reach only networkCallback and request codes only onActivityResult, so the two never meet.
     */
    final int PHOTO_CALLBACK = 1, OTP_CALLBACK = 2;
    EditText et_name, et_email, et_mobile, et_password, et_emergency;
    Spinner sp_country_code;
    ImageView iv_profile_pic;
    /**
     * Stays empty until the country list reply arrives; registerClick refuses to send while it is
     * empty.
     */
    ArrayList<String> countryCodes = new ArrayList<>();
    /**
     * "" means no photo was picked; getStringImage then sends an empty profilePicture.
     */
    String photoPath = "";
    Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Register");
        et_name = (EditText) findViewById(R.id.et_name);
        et_email = (EditText) findViewById(R.id.et_email);
        et_mobile = (EditText) findViewById(R.id.et_mobile);
        et_password = (EditText) findViewById(R.id.et_password);
        et_emergency = (EditText) findViewById(R.id.et_emergency);
        sp_country_code = (Spinner) findViewById(R.id.sp_country_code);
        iv_profile_pic = (ImageView) findViewById(R.id.iv_profile_pic);

        // Fired as soon as the views exist, posting an empty JSON body behind a progress dialog.
        // networkErrorCallback does not ask again, so if this request fails the codes stay empty
        // and registerClick keeps stopping at the country-code toast.
        networkGUI.callNetwork(URL.COUNTRY_LIST, Request.Method.POST, new JSONObject(), true, REQUEST_COUNTRY_LIST);
    }

    public void photoClick(View v) {
        Intent intent = new Intent(this, UploadPhotoActivity.class);
        intent.putExtra("id", 200);
        // The result comes back to onActivityResult under PHOTO_CALLBACK.
        startActivityForResult(intent, PHOTO_CALLBACK);
    }

    public void termsClick(View v) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("title", "Terms and Conditions");
        intent.putExtra("url", URL.TERM_CONDITION);
        startActivity(intent);
    }

    /**
     * Checks run in a fixed order; the first failure shows one toast and stops, and the request is
     * built only when all pass. The email has no separate empty check, so an empty email is judged
     * by Util.validateEmail alone.
     */
    public void registerClick(View v) {
        String name = et_name.getText().toString().trim();
        String email = et_email.getText().toString().trim();
        String mobile = et_mobile.getText().toString().trim();
        String password = et_password.getText().toString().trim();
        String emergency = et_emergency.getText().toString().trim();
        if (name.isEmpty()) {
            Util.showToast(this, getResources().getString(R.string.fullNameEmptyValidation));
        } else if (!Util.validateName(name)) {
            Util.showToast(this, getResources().getString(R.string.fullNameValidation));
        } else if (!Util.validateEmail(email)) {
            Util.showToast(this, getResources().getString(R.string.EmailPattern));
        } else if (countryCodes.isEmpty()) {
            Util.showToast(this, "Please select the country code");
        } else if (mobile.isEmpty()) {
            Util.showToast(this, getResources().getString(R.string.mobileEmptyValidation));
        } else if (!Util.validateMobile(mobile)) {
            Util.showToast(this, getResources().getString(R.string.mobilePattern));
        } else if (password.isEmpty()) {
            Util.showToast(this, "Please enter password");
        } else if (!Util.validateMobile(emergency) || Util.validateIndianMobile(emergency)) {
            Util.showToast(this, "Please enter valid emergency number");
        } else {
            try {
                JSONObject postData = new JSONObject();
                postData.put("name", name);
                postData.put("email", email);
                postData.put("mobileNumber", mobile);
                // Sends the spinner's current entry; once the adapter is set, the spinner starts
                // on the first code.
                postData.put("countryCode", sp_country_code.getSelectedItem().toString());
                postData.put("password", Util.getEnCodeString(password));
                postData.put("emergencyContact", emergency);
                postData.put("userType", Constants.USER_TYPE);
                // Empty when no photo was picked or the file could not be decoded.
                postData.put("profilePicture", getStringImage(photoPath));
                postData.put("mobileDetails", Util.getMobileDetails(this));
                networkGUI.callNetwork(URL.REGISTRATION_CUSTOMER, Request.Method.POST, postData, true, REQUEST_REGISTER);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Base64 of the photo as JPEG (as FragmentProfile sends it), "" when there is none.
     */
    private String getStringImage(String path) {
        // decodeFile returns null for a missing or unreadable file, so that case also ends in "",
        // the same as an empty path.
        Bitmap bitmap = path.isEmpty() ? null : BitmapFactory.decodeFile(path);
        if (bitmap == null)
            return "";
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG at quality 50 of 100. Base64 adds a third to the size and Base64.DEFAULT also
        // inserts a line break every 76 characters: a 30,000-byte JPEG becomes 40,000 characters
        // plus the breaks.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }

    INetworkGUI networkGUI = new INetworkGUI() {
        @Override
        public void callNetwork(String url, int requestMethod, JSONObject requestObject, boolean showProgressDialog, int callID) {
            if (showProgressDialog) {
                Util.showProgressDialog(RegisterActivity.this, "");
            }
            INetworkCommunicator network = new NetworkCommunicator(networkGUI, callID);
            // The tag is "countryList" for the country request and "register" for any other call
            // ID.
            network.request(url, requestMethod, callID == REQUEST_COUNTRY_LIST ? "countryList" : "register", requestObject);
        }

        @Override
        public void networkCallback(String response, int callID) {
            Util.hideProgressDialog();
            if (callID == REQUEST_COUNTRY_LIST) {
                // If countryList is absent from the reply, the list keeps its empty default, the
                // loop adds nothing and registration stays blocked.
                CountryListMaster countryListMaster = gson.fromJson(response, CountryListMaster.class);
                for (CountryList country : countryListMaster.getCountryList()) {
                    countryCodes.add(country.getCountryCode());
                }
                // The adapter is set once the loop finishes, so the spinner lists the codes in
                // reply order.
                sp_country_code.setAdapter(new ArrayAdapter<>(RegisterActivity.this, android.R.layout.simple_spinner_dropdown_item, countryCodes));
            } else if (callID == REQUEST_REGISTER) {
                ProfileResponse registerResponse = gson.fromJson(response, ProfileResponse.class);
                if (registerResponse.getStatus().equalsIgnoreCase("success")) {
                    SPrefClass sPref = SPrefClass.getInstance();
                    try {
                        // As in login, tokenNumber is not in ProfileResponse, so the raw reply is
                        // parsed again; optString gives "" if it is absent.
                        sPref.putStringData(RegisterActivity.this, "tokenNo", new JSONObject(response).optString("tokenNumber"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Unlike login, these values come from the form as entered; only profilePicUrl
                    // is taken from the reply.
                    String mobile = et_mobile.getText().toString().trim();
                    sPref.putStringData(RegisterActivity.this, "cust_mobile", mobile);
                    sPref.putStringData(RegisterActivity.this, "userName", et_name.getText().toString().trim());
                    sPref.putStringData(RegisterActivity.this, "cust_email", et_email.getText().toString().trim());
                    sPref.putStringData(RegisterActivity.this, "emergencyContact", et_emergency.getText().toString().trim());
                    sPref.putStringData(RegisterActivity.this, "countryCode", sp_country_code.getSelectedItem().toString());
                    sPref.putStringData(RegisterActivity.this, "profilePicUrl", registerResponse.getProfilePicURL());

                    // OtpActivity receives the mobile, "register" as comingFrom and the register
                    // OTP reason; if the user backs out of it, this screen stays open with the
                    // form still filled.
                    Bundle bundle = new Bundle();
                    bundle.putString("comingFrom", "register");
                    bundle.putString("mobileNum", mobile);
                    bundle.putString("otpReason", Constants.OTP_REASON_REGISTER);
                    Intent intent = new Intent(RegisterActivity.this, OtpActivity.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, OTP_CALLBACK);
                } else {
                    // Any other status shows the server's message; the button only closes the
                    // dialog.
                    AlertDialog.Builder adb = new AlertDialog.Builder(RegisterActivity.this);
                    adb.setMessage(registerResponse.getMessage());
                    adb.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    adb.show();
                }
            }
        }

        @Override
        public void networkErrorCallback(String error, int callID) {
            Util.hideProgressDialog();
            // The same message is shown for both requests, whatever the error text.
            Util.showToast(RegisterActivity.this, getResources().getString(R.string.ntwrkUnRechable));
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PHOTO_CALLBACK && resultCode == RESULT_OK) {
            // The path is read from SPrefClass rather than from the returned Intent; a cancelled
            // pick leaves photoPath and the preview unchanged.
            photoPath = SPrefClass.getInstance().getStringData(this, "crop_profile", "");
            iv_profile_pic.setImageBitmap(BitmapFactory.decodeFile(photoPath));
        } else if (requestCode == OTP_CALLBACK && resultCode == RESULT_OK) {
            // Passes OtpActivity's success on to the screen that started registration.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen without a result.
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }
}
