/*
 * Checks with the server whether this build may run, sets up push registration, and then routes
 * the user after a two-second pause. onCreate sends a POST with type customer through networkGUI.
 * When Google Play Services is usable and no GCMDeviceID is stored, it also starts
 * RegistrationIntentService. networkCallback compares the installed versionName with the server's
 * version and shows an error, demands a store update, or schedules routing by the stored tokenNo,
 * screen_otp and cust_mobile values. A network failure or an empty version ends in a dialog that
 * closes the activity.
 */
package com.synelio.calus.customer.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.android.volley.Request;
import com.google.gson.Gson;
import com.synelio.calus.customer.Dashboard;
import com.synelio.calus.customer.R;
import com.synelio.calus.customer.callbacks.INetworkGUI;
import com.synelio.calus.customer.gcm.RegistrationIntentService;
import com.synelio.calus.customer.networkcontroller.NetworkCommunicator;
import com.synelio.calus.customer.pojo.GetVersionResponsePojo;
import com.synelio.calus.customer.util.Loger;
import com.synelio.calus.customer.util.SPrefClass;

import org.json.JSONException;
import org.json.JSONObject;
import com.synelio.calus.customer.util.URL;

public class SplashScreenActivity extends AppCompatActivity {
    /**
     * Created before the version request is sent, because networkCallback uses it to parse the
     * reply.
     */
    Gson gson;
    /**
     * Request number that tags the version call so networkCallback can recognise its reply.
     */
    final int UPDATE_VERSION = 1;
    String currentVersion = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        gson = new Gson();
        getCurrentVersion();
        // The GCM service starts only while no device ID is stored; a missing or broken Play
        // Services setup skips it.
        if (checkPlayServices()) {
            // Start IntentService to register this application with GCM.
            if (SPrefClass.getInstance().getStringData(SplashScreenActivity.this, "GCMDeviceID", "").isEmpty()) {

                Intent intent = new Intent(SplashScreenActivity.this, RegistrationIntentService.class);
                startService(intent);
            } else {
                Loger.d("calus", "gcm key in splash: " + SPrefClass.getInstance().getStringData(SplashScreenActivity.this, "GCMDeviceID", ""));
            }
        }
    }

    private void getCurrentVersion() {
        JSONObject postData = new JSONObject();
        try {
            // Tells the server which kind of app is asking for its version.
            postData.put("type", "customer");
            String url = URL.GET_VERSION;
            networkGUI.callNetwork(url, Request.Method.POST, postData, true, UPDATE_VERSION);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    INetworkGUI networkGUI = new INetworkGUI() {
        @Override
        public void networkErrorCallback(String response, int requestNumber) {
            // Non-cancelable, so the only way out is the button, which closes the activity.
            AlertDialog.Builder adb = new AlertDialog.Builder(SplashScreenActivity.this);
            adb.setCancelable(false);
            adb.setMessage(getResources().getString(R.string.internet_error));
            adb.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            adb.show();
        }

        @Override
        public void networkCallback(String response, int requestNumber) {
            if (requestNumber == UPDATE_VERSION) {
                GetVersionResponsePojo versionResponse = gson.fromJson(response, GetVersionResponsePojo.class);
                Loger.d("calus", "response message" + versionResponse.getMessage() + versionResponse.getStatus());
                // An empty value here is treated below as a connection error.
                currentVersion = versionResponse.getCurrentVersion();
                PackageInfo pinfo = null;
                try {
                    pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                String versionName = pinfo.versionName;
                Loger.d("calus", "versionName" + versionName);
                Loger.d("calus", "currentVersion" + currentVersion);

                if (currentVersion.isEmpty()) {
                    AlertDialog.Builder adb = new AlertDialog.Builder(SplashScreenActivity.this);
                    adb.setCancelable(false);
                    adb.setMessage(getResources().getString(R.string.connection_error));
                    adb.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                    adb.show();
                } else if (!currentVersion.isEmpty() && !versionName.equalsIgnoreCase(currentVersion) && versionResponse.getForceUpdate().equalsIgnoreCase("true")) {
                    AlertDialog.Builder adb = new AlertDialog.Builder(SplashScreenActivity.this);
                    adb.setCancelable(false);
                    adb.setMessage(getResources().getString(R.string.playstore_update));
                    // The button opens the store listing but does not finish this activity.
                    adb.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.synelio.calus.customer&hl=en"));
                            startActivity(i);
                        }
                    });
                    adb.show();

                } else {
                    // After 2000 ms, no tokenNo leads to the login or register screen, a tokenNo
                    // with no screen_otp leads to the Dashboard, and the splash then finishes so
                    // Back does not return to it.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            // This method will be executed once the timer is over
                            if (SPrefClass.getInstance().getStringData(SplashScreenActivity.this, "tokenNo", "").isEmpty()) {
                                startActivity(new Intent(SplashScreenActivity.this, SplashLoginRegisterActivity.class));
                            } else if (SPrefClass.getInstance().getStringData(SplashScreenActivity.this, "screen_otp", "").isEmpty()) {
                                startActivity(new Intent(SplashScreenActivity.this, Dashboard.class));
                            } else {
                                // A stored token with a non-empty screen_otp resumes OTP
                                // verification, passing comingFrom, the stored mobile number when
                                // one exists, and the reason.
                                Bundle bundle = new Bundle();
                                bundle.putString("comingFrom", "login");
                                if (!SPrefClass.getInstance().getStringData(SplashScreenActivity.this, "cust_mobile", "").isEmpty()) {
                                    bundle.putString("mobileNum", SPrefClass.getInstance().getStringData(SplashScreenActivity.this, "cust_mobile", ""));
                                }
                                bundle.putString("otpReason", "User Registration");
                                Intent intent = new Intent(SplashScreenActivity.this, OtpActivity.class);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                            finish();
                        }
                    }, 2000);
                }
            }
        }

        @Override
        public void callNetwork(String Url, int requestType, JSONObject data, boolean isShowdialog, int requestNumber) {
            // The communicator is given this same callback object and the request number for the
            // call.
            NetworkCommunicator networkCommunicator = new NetworkCommunicator(networkGUI, requestNumber);
            networkCommunicator.request(Url, requestType, "gcmUpdate", data);
        }
    };

    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                // A fixable Play Services problem shows the system dialog with request code 1;
                // otherwise the device is treated as unsupported and the activity closes, and
                // either way the caller gets false.
                apiAvailability.getErrorDialog(this, resultCode, 1)
                        .show();
            } else {
                Loger.i("calus", "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }
}
