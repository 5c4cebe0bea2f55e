/*
 * Runs location fetching for an activity. Broadcast receivers watch provider and connectivity
 * changes, and dialogs ask the user when location services or the internet are off. checkLocation
 * connects a Google Play services client; onConnected then starts fused-location updates, and
 * locationListener passes each fix to the ICallBackLocation. The register methods pair with the
 * unRegister methods, and the location receiver runs checkLocation again whenever providers
 * change. The context must be an Activity, because dialog buttons cast it to start settings
 * screens or finish it.
 */
package com.synelio.calus.customer.fetchlocation;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.synelio.calus.customer.R;
import com.synelio.calus.customer.util.Loger;
import com.synelio.calus.customer.util.Util;

public class CheckLocation implements ICheckLocation,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    Context mContext;
    /**
     * The dismiss checks test a builder before touching its dialog; a builder is non-null only
     * after its dialog has been created.
     */
    AlertDialog.Builder providerBuilder = null;
    AlertDialog.Builder internetBuilder = null;
    AlertDialog providerDailog = null;
    AlertDialog internetDailog = null;

    ICheckNetwork iNetworkCheck;
    LocationManager locationManager = null;
    GoogleApiClient mGoogleApiClient = null;
    ProgressDialog progressDialog = null;
    LocationRequest mLocationRequest = null;
    ICallBackLocation locationCallBack = null;
    Location location = null;
    Boolean oneTimeUpdate = false;

    /**
     * On each connectivity change it closes any earlier no-internet dialog, then shows a new
     * non-cancelable one if still offline; only the latest dialog is kept, and it goes away on the
     * first change that finds a network.
     */
    BroadcastReceiver connectivityCheck = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent arg1) {
            Loger.d("gms", "iNetworkCheck.isOnline()  " + " called");

            if (internetBuilder != null && internetDailog.isShowing()) {
                Loger.d("gms", "iNetworkCheck.isOnline()  " + " dialog disable");
                internetDailog.dismiss();

            }
            if (!iNetworkCheck.isOnline()) {
                Loger.d("gms", "iNetworkCheck.isOnline()  " + " internet not available");
                internetBuilder = new AlertDialog.Builder(context);
                internetBuilder.setCancelable(false);
                internetBuilder.setTitle(R.string.app_name);
                internetBuilder.setMessage("Internet connection not available");
                internetDailog = internetBuilder.create();
                internetDailog.show();

            }

        }
    };

    /**
     * Gets each fused-provider fix, hides the progress dialog and forwards the fix. In one-time
     * mode this fires once for each updates request.
     */
    LocationListener locationListener = new LocationListener() {

        @Override
        public void onLocationChanged(Location location) {
            hideProgressDialog();
            Loger.d("gms", "location change :==" + location);
            locationCallBack.SendLocation(location);
        }
    };

    /**
     * A GPS or network provider toggle runs checkLocation again, so enabling location from the
     * settings prompt resumes the flow with no further action in the app.
     */
    BroadcastReceiver locationChecker = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent arg1) {
            Loger.d("gms", "check for locaiton from broadcast receiver");
            checkLocation();
        }
    };

    /**
     * Only builds objects; nothing is registered or connected until the register methods and
     * checkLocation are called. LocationManager is used just to test whether providers are on.
     */
    public CheckLocation(Context context, ICallBackLocation returnLocation,
                         Boolean oneTime) {
        mContext = context;
        locationCallBack = returnLocation;
        oneTimeUpdate = oneTime;
        iNetworkCheck = new CheckNetwork(context);
        locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        // Created up front so showProgressDialog and hideProgressDialog never need a null check.
        progressDialog = new ProgressDialog(mContext);
        mLocationRequest = new LocationRequest();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        // 20000 ms: fixes are requested every 20 seconds and delivered no more often than that.
        mLocationRequest.setInterval(20000);
        mLocationRequest.setFastestInterval(20000);
        // With one-time mode, each updates request ends after its first fix; calling
        // startPeriodicUpdates again asks for another.
        if (oneTime)
            mLocationRequest.setNumUpdates(1);
    }

    /**
     * Register for location receiver
     **/
    @Override
    public void registerLocationReceiver() {
        Loger.d("gms", "onStart  : register LocationReceiver");
        try {
            mContext.registerReceiver(this.locationChecker, new IntentFilter(
                    LocationManager.PROVIDERS_CHANGED_ACTION));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Register for internet receiver
     **/
    @Override
    public void registerInternetReceiver() {
        Loger.d("gms", "onStart  : register InternetReceiver");
        try {
            mContext.registerReceiver(connectivityCheck, new IntentFilter(
                    ConnectivityManager.CONNECTIVITY_ACTION));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * unRegister for location receiver
     **/
    @Override
    public void unRegisterLocationReceiver() {
        Loger.d("gms", "onStop  : unRegister LocationReceiver");
        // A dialog left showing here would stay on the stopped activity.
        if (providerBuilder != null && providerDailog.isShowing()) {
            Loger.d("gms", " location providerDailog  " + " dialog disable");
            providerDailog.dismiss();
        }

        // Updates stop and the client disconnects only while it is connected. The client object is
        // kept, so a later checkLocation connects it again.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            stopPeriodicUpdates();
            mGoogleApiClient.disconnect();
        }
        try {
            // Unregistering a receiver that was never registered throws IllegalArgumentException;
            // the catch lets the unregister methods be called either way.
            mContext.unregisterReceiver(this.locationChecker);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * unRegister for internet receiver
     **/
    @Override
    public void unRegisterInternetReceiver() {
        Loger.d("gms", "onStop  : unRegister InternetReceiver");
        if (internetBuilder != null && internetDailog.isShowing()) {
            Loger.d("gms", "internetDailog  " + " dialog disable");
            internetDailog.dismiss();
        }
        try {
            mContext.unregisterReceiver(connectivityCheck);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void checkLocation() {

        // Leftover dialogs are cleared first because this runs again on every provider change.
        hideProgressDialog();
        if (providerBuilder != null && providerDailog.isShowing()) {
            Loger.d("gms", "checkLocation provider dialog disable");
            providerDailog.dismiss();
        }

        // If both GPS and network providers are off, the user is asked to enable location.
        // Otherwise, the first call builds and connects the client and updates start in
        // onConnected. Later calls start updates if the client is connected, else connect it again
        // (connect does nothing while a connection is in progress, which then calls onConnected).
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                && !locationManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            enableLocationService(1);
        } else {
            Loger.d("gms", "Provider Enabled : ");
            if (mGoogleApiClient == null) {
                Loger.d("gms", "mGoogleApiClient new object");
                // The client reports back to this object through onConnected and
                // onConnectionFailed.
                mGoogleApiClient = new GoogleApiClient.Builder(mContext)
                        .addApi(LocationServices.API)
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this).build();

                mGoogleApiClient.connect();
            } else if (mGoogleApiClient.isConnected()) {
                Loger.d("gms", "mGoogleApiClient isConnected");
                startPeriodicUpdates();
            } else {
                Loger.d("gms", "mGoogleApiClient isConnecting");
                mGoogleApiClient.connect();
            }

        }

    }

    /**
     * Shows a non-cancelable prompt: Yes opens the system location settings, and the provider
     * receiver picks up the change when the user turns location on, while Cancel finishes the
     * activity. Exceptions while building or showing the dialog are printed, not thrown.
     */
    public void enableLocationService(int num) {
        try {
            hideProgressDialog();
            Loger.d("gms", "enable Location provider");
            providerBuilder = new AlertDialog.Builder(mContext);
            providerBuilder.setTitle("Location Service disabled");
            providerBuilder
                    .setMessage("Do you want to enable location service gps.");
            providerBuilder.setCancelable(false);
            providerBuilder.setPositiveButton("Yes",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ((Activity) mContext).startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        }
                    });
            providerBuilder.setNegativeButton("Cancel",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            ((Activity) mContext).finish();
                        }
                    });
            providerDailog = providerBuilder.create();
            providerDailog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only three error codes get a dialog. SERVICE_DISABLED opens the Play services app settings,
     * SERVICE_VERSION_UPDATE_REQUIRED opens its store page with a toast as fallback, and
     * SERVICE_UPDATING just asks the user to wait; each OK then finishes the activity. Other codes
     * are only logged, and the next checkLocation tries connecting again.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Loger.d("gms", "onConnectionFailed" + connectionResult.getErrorCode());
        AlertDialog.Builder adb = new AlertDialog.Builder(mContext);
        adb.setTitle(R.string.app_name);
        adb.setCancelable(false);
        if (connectionResult.getErrorCode() == ConnectionResult.SERVICE_DISABLED) {
            adb.setMessage("Please enable google play service on device");
            adb.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mContext.startActivity(new Intent(
                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:com.google.android.gms")));
                    ((Activity) mContext).finish();
                }
            });
            adb.show();
        } else if (connectionResult.getErrorCode() == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) {
            adb.setMessage("Please update your google play service");
            adb.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        mContext.startActivity(new Intent(
                                Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.gms")));
                        ((Activity) mContext).finish();
                    } catch (ActivityNotFoundException anfe) {
                        Util.showToast(mContext, "Please enable google play store to update the google play service");
                        ((Activity) mContext).finish();
                    }
                }
            });
            adb.show();
        } else if (connectionResult.getErrorCode() == ConnectionResult.SERVICE_UPDATING) {
            adb.setMessage("Please wait, google play service is updating...");
            adb.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ((Activity) mContext).finish();
                }
            });
            adb.show();
        }
    }

    @Override
    public void onConnected(Bundle arg0) {
        hideProgressDialog();
        location = LocationServices.FusedLocationApi
                .getLastLocation(mGoogleApiClient);
        Loger.d("gms", "Location on connected : " + location);
        // Updates start either way; the first fix then arrives through them. A cached fix, if the
        // device has one, is also sent at once.
        if (location == null) {
            startPeriodicUpdates();
        } else {
            startPeriodicUpdates();
            // Updates are requested before the cached fix is sent, so in one-time mode the
            // callback can receive both the cached fix and one fresh fix.
            locationCallBack.SendLocation(location);
        }

    }

    @Override
    public void onConnectionSuspended(int arg0) {

    }

    /**
     * Reuses the single dialog built in the constructor; the message updates each time, while the
     * isShowing check keeps it from being shown twice.
     */
    public void showProgressDialog(String message) {
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        if (!progressDialog.isShowing()) {

            progressDialog.show();
        }

    }

    /**
     * Called at each entry point so a waiting dialog never stays over a prompt or after a fix
     * arrives.
     */
    public void hideProgressDialog() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

    }

    @Override
    public void startPeriodicUpdates() {
        Loger.d("gms", "startPeriodicUpdates");
        // Does nothing until the client is connected; onConnected and checkLocation call it again
        // once it is. A repeated request with the same listener replaces the earlier one instead
        // of adding a second.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.requestLocationUpdates(
                    mGoogleApiClient, mLocationRequest, locationListener);
        }
    }

    @Override
    public void stopPeriodicUpdates() {
        Loger.d("gms", "stopPeriodicUpdates");
        // Removal works only with the same listener object that was registered, which is why that
        // listener is held in a field.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(
                    mGoogleApiClient, locationListener);
        }
    }
}
