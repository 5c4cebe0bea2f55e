/*
 * Static helpers shared across the app: network and permission checks, input validation by regular
 * expression, stream-to-text reading, Base64 encoding, dp conversion, circular bitmap cropping and
 * a JSON description of the device. The toast and progress-dialog helpers keep one shared instance
 * each in static fields, so later calls reuse or replace what earlier calls created, and
 * hideProgressDialog only acts on the dialog that showProgressDialog last made.
 */
package com.synelio.calus.customer.util;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.synelio.calus.customer.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Util class have some common methods which can be used any were in the appliaction.
 */
public class Util {

    /**
     * Created once by the first showToast call, with that call's context, and reused afterwards;
     * toastText points at the message view inside it.
     */
    public static Toast toast = null;
    public static final String patt_email = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
    /**
     * Used with matches(), so the whole string must be letters or spaces; a string of only spaces
     * passes.
     */
    public static final String patt_name = "[A-Za-z ]+";
    public static final String patt_mobile = "[0-9]+";
    public static TextView toastText = null;

    /**
     * Reports true whenever the system returns any active NetworkInfo, without checking its
     * connected state; an exception while querying yields false.
     */
    public static boolean isOnline(Context context) {
        boolean result = false;
        try {
            ConnectivityManager cm =
                    (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);

            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo != null) {
                result = true;
            }
        } catch (Exception e) {

        }
        return result;
    }

    public static void showToast(Context mContext, String mString) {
        if (toast == null) {
            toast = new Toast(mContext);
            View view = LayoutInflater.from(mContext).inflate(R.layout.custom_toast, null);
            toastText = (TextView) view.findViewById(R.id.toastMessage);
            toastText.setText(mString);
            toast.setView(view);
        } else {
            // A toast still on screen is cancelled first, so the new text is shown on a fresh
            // show() rather than a running one.
            if (toast.getView().getWindowVisibility() == View.VISIBLE)
                toast.cancel();
            toastText.setText(mString);
        }
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    public static boolean validateEmail(String emailId) {
        return emailId.matches(patt_email);
    }

    public static boolean validateMobile(String mobile) {
        return mobile.matches(patt_mobile);
    }

    /**
     * The pattern accepts exactly ten digits unless all ten are the same digit, and the result is
     * its negation: 9876543210 gives false, 1111111111 or 12345 gives true.
     */
    public static boolean validateIndianMobile(String mobile) {
        String mPatt = "(\\d)(?!\\1+$)\\d{9}";
        return !mobile.matches(mPatt);
    }

    public static boolean validateName(String mobile) {
        return mobile.matches(patt_name);
    }

    /**
     * Holds the dialog last shown, so a new call can cancel it and hideProgressDialog can dismiss
     * it.
     */
    static ProgressDialog progressDialog;

    /**
     * The message must be non-null; a blank one becomes "Please wait...". The dialog cannot be
     * cancelled by the user, so the caller must end it with hideProgressDialog.
     */
    public static void showProgressDialog(Context mContext, String message) {
        if (message.trim().isEmpty())
            message = "Please wait...";
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Returns an empty string for a null stream; an IOException mid-read returns whatever lines
     * were read so far.
     */
    public static String convertInputStream_string(InputStream inputStream) {
        String jsonResponse = "";
        if (inputStream != null) {
            String line;
            StringBuilder sb = new StringBuilder();
            BufferedReader bufferedReader = null;
            try {
                bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                while ((line = bufferedReader.readLine()) != null) {
                    // readLine strips line terminators and none are added back, so "a\nb" becomes
                    // "ab".
                    sb.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            jsonResponse = sb.toString();
        }
        return jsonResponse;
    }

    /**
     * Scales by screen density, e.g. 16dp on a density of 2.0 gives 32px.
     */
    public static float dpToPx(Context context, float valueInDp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDp, metrics);
    }

    public static void requestPermission(Activity mActivity) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity,
                Manifest.permission.READ_EXTERNAL_STORAGE)) {

        }

        if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

        }
        if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity,
                Manifest.permission.CAMERA)) {

        }

        String[] permissions = new String[] {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION

        };
        // All four permissions are requested together with request code 24, which the activity's
        // result callback receives.
        ActivityCompat.requestPermissions(mActivity, permissions, 24);
    }

    /**
     * Each of these checks returns true only when the single named permission is currently
     * granted.
     */
    public static boolean isCameraAllowed(Context mContext) {
        int hasRReadPermission = ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA);
        if (hasRReadPermission == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    public static boolean isLocationALlowed(Context mContext) {
        int hasRReadPermission = ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION);
        if (hasRReadPermission == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    public static boolean isReadStorageAllowed(Context mContext) {
        int hasRReadPermission = ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (hasRReadPermission == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    public static boolean isWriteStorageAllowed(Context mContext) {
        int hasRWritePermission = ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (hasRWritePermission == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    /**
     * Values joined with "" are written as text, so a null device id is stored as the string
     * "null"; gcmId is read from stored preferences under GCMDeviceID, with an empty default
     * passed.
     */
    public static JSONObject getMobileDetails(Context mContext) throws JSONException {
        TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        JSONObject object = new JSONObject();
        object.put("mobileOwnerType", "own");
        object.put("imeiNumber", "" + telephonyManager.getDeviceId());
        object.put("gcmId", SPrefClass.getInstance().getStringData(mContext, "GCMDeviceID", ""));
        object.put("osType", "Android");
        object.put("osVersion", "" + Build.VERSION.RELEASE);
        object.put("modelNo", "" + android.os.Build.MODEL);
        object.put("manufacturer", "" + android.os.Build.MANUFACTURER);
        return object;
    }

    /**
     * Encodes the UTF-8 bytes; Base64.DEFAULT wraps output with newlines, and trim removes only
     * the trailing one, so long input keeps its inner line breaks. An unsupported-encoding error
     * returns an empty string.
     */
    public static String getEnCodeString(String data) {

        String encoded = "";
        try {
            Loger.d("calus", "string to encode : " + data);
            encoded = Base64.encodeToString(data.getBytes("UTF-8"), Base64.DEFAULT);
            encoded = encoded.trim();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encoded;
    }

    /**
     * The radius argument is used as the side of the square the bitmap is scaled to, so it acts as
     * a diameter: radius 100 gives a 100x100 result with a circle of radius 50 centred at (50,
     * 50).
     */
    public static Bitmap setImage(int radius, Bitmap bitmap) {
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, radius, radius, true);
        // A new ARGB_8888 bitmap starts transparent, so pixels outside the drawn circle stay
        // transparent.
        Bitmap output = Bitmap.createBitmap(scaledBitmap.getWidth(), scaledBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        final BitmapShader shader = new BitmapShader(scaledBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setShader(shader);
        paint.setAntiAlias(true);
        // Integer division is used, so an odd size such as 101 gives centre and radius 50, leaving
        // the last row and column undrawn.
        canvas.drawCircle(scaledBitmap.getWidth() / 2, scaledBitmap.getHeight() / 2, scaledBitmap.getWidth() / 2, paint);

        return output;
    }
}
