/*
 * Shows and edits the signed-in customer's profile, changes the profile picture, and logs the
 * customer out. All server calls go through the single networkGUI object: callNetwork starts a
 * request tagged with an integer code, and networkCallback or networkErrorCallback receives the
 * reply and branches on that same code. The profile is fetched as soon as the view is built, and
 * both update dialogs fetch it again. A picture change runs camera, then crop, then a
 * content-resolver lookup of the cropped file, then a base64 JPEG upload. The stored "tokenNo"
 * preference is sent with every request and is cleared on logout or when the server reports an
 * expired session.
 */
package com.synelio.calus.customer.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.synelio.calus.customer.ChangePasswordActivity;
import com.synelio.calus.customer.Dashboard;
import com.synelio.calus.customer.R;
import com.synelio.calus.customer.appcontroler.AppController;
import com.synelio.calus.customer.callbacks.INetworkCommunicator;
import com.synelio.calus.customer.callbacks.INetworkGUI;
import com.synelio.calus.customer.login.SplashLoginRegisterActivity;
import com.synelio.calus.customer.networkcontroller.NetworkCommunicator;
import com.synelio.calus.customer.pojo.ProfilePicPojo;
import com.synelio.calus.customer.pojo.ProfileResponse;
import com.synelio.calus.customer.pojo.ResponsePojo;
import com.synelio.calus.customer.util.Constants;
import com.synelio.calus.customer.util.Loger;
import com.synelio.calus.customer.util.SPrefClass;
import com.synelio.calus.customer.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;
import com.synelio.calus.customer.util.URL;

/**
 * Handles Profile fragment of the application.
 *
 */
public class FragmentProfile extends Fragment {
    /**
     * Root view inflated in onCreateView; the widget fields below are looked up from it.
     */
    View view;

    /**
     * Request codes 1 to 3 and 6 are echoed back to networkCallback by NetworkCommunicator, so
     * they must stay distinct from one another.
     */
    final int PROFILE_REQUEST = 1;
    final int PROFILE_UPDATE_REQ = 2;
    final int REQUEST_LOGOUT = 3;
    /**
     * Activity request code for ChangePasswordActivity. The codes passed to startActivityForResult
     * (4, 5, 10) must differ from one another because onActivityResult tells the results apart
     * only by these codes.
     */
    final int CHANGE_PASSWORD_CALLBACK = 10;
    /**
     * Pixel size of the profile image, read in onCreateView and passed to Util.setImage when the
     * cropped preview is shown.
     */
    int profilePicSize;
    /**
     * Public so that code outside the fragment can reach the editable fields; tv_emailId is an
     * EditText despite its prefix.
     */
    public EditText tv_emailId, et_fullName, et_emrgcyNo;
    EditText et_mobNo;
    TextView et_password, tv_country_code, tv_logout;
    RelativeLayout changePasswordLay;
    ImageView img_profileImg, iv_camera, edit_name, edit_email, edit_emergency;
    Gson gson;
    /**
     * Volley ImageLoader taken from the application singleton in onCreateView.
     */
    ImageLoader imgLoader;
    /**
     * CAMERA_CAPTURE and CROP_IMAGE are activity request codes, while REQUEST_PROFILE_PIC is a
     * network request code handled in networkCallback.
     */
    final int CAMERA_CAPTURE = 4;
    final int CROP_IMAGE = 5;
    final int REQUEST_PROFILE_PIC = 6;

    /**
     * profilepic_path is the fixed file the camera writes to, cropped_profilePic is the file found
     * after cropping, and folder is the "calus" directory that holds the camera file.
     */
    File profilepic_path, cropped_profilePic, folder;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * The widgets are created in onCreateView, which the fragment lifecycle runs before onResume,
     * so img_profileImg is already set here.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Forces the profile image to redraw when the fragment returns to the foreground.
        img_profileImg.invalidate();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        view = inflater.inflate(R.layout.fragment_profile, container, false);
        gson = new Gson();
        // getDimension returns a float pixel value for the current density, and the cast truncates
        // it, e.g. 120.75 becomes 120.
        profilePicSize = (int) getActivity().getResources().getDimension(R.dimen.profilePicSize);
        changePasswordLay = (RelativeLayout) view.findViewById(R.id.changePasswordLay);
        // onClickListener is a field initializer, so it already exists when onCreateView runs, and
        // the same listener serves every clickable icon.
        changePasswordLay.setOnClickListener(onClickListener);
        edit_email = (ImageView) view.findViewById(R.id.iv_email_edit);
        edit_email.setOnClickListener(onClickListener);

        edit_name = (ImageView) view.findViewById(R.id.iv_fullName_edit);
        edit_name.setOnClickListener(onClickListener);

        edit_emergency = (ImageView) view.findViewById(R.id.iv_emergency_edit);
        edit_emergency.setOnClickListener(onClickListener);

        // Gets the shared image loader from the application controller.
        imgLoader=AppController.getInstance().getImageLoader();

        tv_emailId = (EditText) view.findViewById(R.id.tv_emailId);
        et_fullName = (EditText) view.findViewById(R.id.et_fullName);
        et_mobNo = (EditText) view.findViewById(R.id.et_mobNo);
        et_password = (TextView) view.findViewById(R.id.et_password);
        et_emrgcyNo = (EditText) view.findViewById(R.id.et_emrgcyNo);
        img_profileImg = (ImageView) view.findViewById(R.id.img_profileImg);
        tv_country_code = (TextView) view.findViewById(R.id.tv_country_code);
        tv_logout = (TextView) view.findViewById(R.id.tv_logout);

        iv_camera = (ImageView) view.findViewById(R.id.iv_camera);
        iv_camera.setOnClickListener(onClickListener);
        // Sets plain text input for the name field.
        et_fullName.setInputType(InputType.TYPE_CLASS_TEXT);

        // A directory named "calus" at the root of external storage; mkdir creates only this last
        // level, and its boolean result is not checked.
        folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "calus");
        if (!folder.exists()) {
            folder.mkdir();
        }

        // A fixed file name, so each new capture overwrites the previous photo.
        profilepic_path = new File(folder, "profilepic.JPG");

        // Logout asks for confirmation first; the dialog is not cancelable, so the user must tap
        // yes or no.
        tv_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
                adb.setMessage("Do you want to logout from Calus?");
                adb.setCancelable(false);
                adb.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // logout call
                        try {
                            // The body holds only the stored token, with "" as the default if none
                            // was saved; the reply arrives in networkCallback under
                            // REQUEST_LOGOUT.
                            JSONObject postData = new JSONObject();
                            postData.put("tokenNumber", SPrefClass.getInstance().getStringData(getActivity(), "tokenNo", ""));

                            String url = URL.LOGOUT;
                            networkGUI.callNetwork(url, Request.Method.POST, postData, true, REQUEST_LOGOUT);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

                adb.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // nothing to do on cancelling logout dialog
                    }
                });
                adb.show();
            }
        });
        //fetching profile details from server
        getProfileDetails();

        // getProfileDetails was called just above, so its reply can arrive only after this view,
        // with its widgets, has been returned.
        return view;
    }

    /**
     * Dispatches on the clicked view using independent if blocks; each view matches at most one of
     * them, the change-password layout by reference and the camera icon by id.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == changePasswordLay) {
                // The result comes back to onActivityResult with CHANGE_PASSWORD_CALLBACK.
                startActivityForResult(new Intent(getActivity(), ChangePasswordActivity.class), CHANGE_PASSWORD_CALLBACK);
            }

            if (v.getId() == R.id.iv_camera) {
                // All three permissions must already be granted; if any is missing, all three are
                // requested together and the camera opens from onRequestPermissionsResult.
                if (Util.isCameraAllowed(getContext()) && Util.isWriteStorageAllowed(getContext()) && Util.isReadStorageAllowed(getContext())) {

                    openCamera(CAMERA_CAPTURE);

                } else {
                    requestPermission(getActivity());
                }
            }

            // Each edit icon makes its own field focusable, moves the cursor to the end of the
            // text, focuses it, and makes the other two fields unfocusable, so only one of the
            // three fields can be edited at a time.
            if (v == edit_email) {
                tv_emailId.setSelection(tv_emailId.getText().length());
                tv_emailId.setFocusable(true);
                tv_emailId.setFocusableInTouchMode(true);
                tv_emailId.requestFocus();
                tv_emailId.isClickable();

                et_fullName.setFocusable(false);
                et_fullName.setFocusableInTouchMode(false);

                et_emrgcyNo.setFocusable(false);
                et_emrgcyNo.setFocusableInTouchMode(false);

            }

            // Same pattern as the email icon, with the name field as the active one.
            if (v == edit_name) {
                et_fullName.setSelection(et_fullName.getText().length());
                et_fullName.setFocusable(true);
                et_fullName.setFocusableInTouchMode(true);
                et_fullName.requestFocus();
                et_fullName.isClickable();

                tv_emailId.setFocusable(false);
                tv_emailId.setFocusableInTouchMode(false);

                et_emrgcyNo.setFocusable(false);
                et_emrgcyNo.setFocusableInTouchMode(false);

            }

            // Same pattern again, with the emergency number as the active field.
            if (v == edit_emergency) {
                et_emrgcyNo.setSelection(et_emrgcyNo.getText().length());
                et_emrgcyNo.setFocusable(true);
                et_emrgcyNo.setFocusableInTouchMode(true);
                et_emrgcyNo.requestFocus();
                et_emrgcyNo.isClickable();

                tv_emailId.setFocusable(false);
                tv_emailId.setFocusableInTouchMode(false);

                et_fullName.setFocusable(false);
                et_fullName.setFocusableInTouchMode(false);

            }
        }
    };

    /**
     * The three request codes are checked in separate if blocks, and each result matches at most
     * one of them.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CHANGE_PASSWORD_CALLBACK) {
        /*result code 5000 from the change password screen: the token number is removed
         from the shared preference and the user is sent to splash login/register activity*/
            if (resultCode != Activity.RESULT_OK) {

                // Only the token-expiry code acts; RESULT_OK and any other code leave the screen
                // as it is.
                if (resultCode == Constants.TOKEN_EXPIRE_RESULT_CODE) {
                    // The token is cleared before the login screen starts, so no later request
                    // from this session sends the expired token.
                    SPrefClass.getInstance().putStringData(getActivity(), "tokenNo", "");
                    getActivity().startActivity(new Intent(getActivity(), SplashLoginRegisterActivity.class));
                    getActivity().finish();
                }
            }
        }

        // The camera wrote its full image to profilepic_path because openCamera set EXTRA_OUTPUT,
        // so the returned intent is not read and the crop works on that file.
        if (requestCode == CAMERA_CAPTURE && resultCode == Activity.RESULT_OK) {
            performCrop(profilepic_path, CROP_IMAGE);
        }

        // Any result code is accepted here; what counts is the returned intent: no intent does
        // nothing, an intent without a URI shows a toast, and a URI is resolved to a file path.
        if (requestCode == CROP_IMAGE) {
            if (data != null) {
                if (data.getData() != null) {
                    fetchPath(data
                            .getData(), requestCode);
                } else {
                    Util.showToast(getContext(), "Not found");
                }
            }
        }

    }

    /**
     * Requests all three permissions under code 24 through the fragment, so the reply reaches this
     * fragment's onRequestPermissionsResult.
     */
    public void requestPermission(Activity context) {
        if (ActivityCompat
                .shouldShowRequestPermissionRationale(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
        }
        if (ActivityCompat
                .shouldShowRequestPermissionRationale(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
        }
        if (ActivityCompat
                .shouldShowRequestPermissionRationale(context, Manifest.permission.CAMERA)) {
        }
        // Code 24 is the value onRequestPermissionsResult checks for.
        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 24);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // When the code-24 request returns, the camera is launched; openCamera shows a toast if no
        // camera app resolves or the launch throws.
        if (requestCode == 24) {
            openCamera(CAMERA_CAPTURE);
        }
    }

    /**
     * Starts the crop activity on the given file with request code CROP_IMAGE; if no activity
     * handles the intent, resolveActivity returns null and a toast is shown instead.
     */
    private void performCrop(File file, int request) {
        try {
            // call crop intent
            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            Uri image_uri = Uri.fromFile(file);
            cropIntent.setDataAndType(image_uri, "image/*");
            // Checking resolveActivity first keeps startActivityForResult from throwing when
            // nothing handles the crop action; the catch below covers the case where the launch
            // throws anyway.
            if (cropIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                startActivityForResult(cropIntent, request);
            } else {
                String errorMessage = "Whoops - your device doesn't support the crop action!";
                Util.showToast(getActivity(), errorMessage);
            }

        }
        // respond to users whose devices do not support the crop action
        catch (ActivityNotFoundException anfe) {
            String errorMessage = "Whoops - your device doesn't support the crop action!";
            Util.showToast(getContext(), errorMessage);
        }
    }

    /**
     * Resolves the cropped image URI to a file path through the MediaStore DATA column, shows a
     * preview, and uploads the file.
     */
    public void fetchPath(Uri uri, int requestCode) {
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        // A null projection returns every column, and the DATA column is then looked up by name.
        Cursor cursor = getActivity().getContentResolver().query(uri, null, null, null, null);

        // If the query gives no cursor or no rows, the uncropped camera file at profilepic_path is
        // uploaded instead.
        if (cursor != null && cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String picturePath = cursor.getString(columnIndex);
            Loger.d("calusSe", "picturePath---- : " + picturePath);
            // The only caller in this class passes CROP_IMAGE, so this branch runs whenever a row
            // is found.
            if (requestCode == CROP_IMAGE) {

                cropped_profilePic = new File(picturePath);
                Bitmap cropped = BitmapFactory.decodeFile(cropped_profilePic.getAbsolutePath());
                // The preview is set only when decoding succeeds; sendImage decodes the file again
                // on its own and skips the upload if that fails.
                if (cropped != null)
                    img_profileImg.setImageBitmap(Util.setImage(profilePicSize, cropped));
                sendImage(cropped_profilePic.getAbsolutePath());

            }
        } else {

            Loger.d("calus", "in else part");
            sendImage(profilepic_path.getAbsolutePath());

        }
        // The cursor is closed on both paths once the upload has been started.
        if (cursor != null)
            cursor.close();

    }

    //for keyboard hiding
    private void hideKeyboard() {
        // Uses the window token of whichever view has focus; if nothing has focus there is no
        // keyboard to hide and nothing is done.
        View focusedView = getActivity().getCurrentFocus();
        if (focusedView != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focusedView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Checks the profile details validation and saves the profile to server.
     */
    public void saveProfileUpdate() {
        // hide input method manager
        hideKeyboard();
        // Validation runs first and shows its own toast on failure, so this method sends nothing
        // and says nothing when flag is false.
        boolean flag = checkValidations();
        try {

            // check profile fields validations
            if (flag) {
                // save profile details to server
                JSONObject postData = new JSONObject();
                // userType is always "customer" for this screen.
                postData.put("tokenNumber", SPrefClass.getInstance().getStringData(getActivity(), "tokenNo", ""));
                postData.put("userType", "customer");
                postData.put("name", et_fullName.getText().toString().trim());
                // A blank email is sent as a single space rather than an empty string.
                if (tv_emailId.getText().toString().trim().isEmpty()) {
                    postData.put("email", " ");
                } else {
                    postData.put("email", tv_emailId.getText().toString().trim());
                }
                postData.put("mobileNumber", et_mobNo.getText().toString().trim());
                postData.put("emergencyContact", et_emrgcyNo.getText().toString().trim());
                String updateUrl = URL.PROFILE_UPDATE;
                // The reply is handled in networkCallback under PROFILE_UPDATE_REQ.
                networkGUI.callNetwork(updateUrl, Request.Method.POST, postData, true, PROFILE_UPDATE_REQ);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * checks for all the validations of the text fields.
     *
     * @return true if all validations pass else false
     */
    public boolean checkValidations() {
        // The else-if chain stops at the first failing rule, shows one toast, and focuses that
        // field; flag becomes true only when every branch is passed. For example, an empty mobile
        // number with a valid email and name reaches the mobileEmptyValidation branch and returns
        // false.
        boolean flag = false;
        // email id validation
        if (Util.validateEmail(tv_emailId.getText().toString().trim()) == false) {
            Util.showToast(getActivity(), getResources().getString(R.string.EmailPattern));
            tv_emailId.requestFocus();
        }
        // Full name validation
        else if (et_fullName.getText().toString().trim().isEmpty()) {
            Util.showToast(getActivity(), getResources().getString(R.string.fullNameEmptyValidation));
            et_fullName.requestFocus();
        } else if (!Util.validateName(et_fullName.getText().toString().trim())) {
            Util.showToast(getActivity(), getResources().getString(R.string.fullNameValidation));
            et_fullName.requestFocus();
        }
        // mobile number length and validation
        else if (et_mobNo.getText().toString().trim().isEmpty()) {
            Util.showToast(getActivity(), getResources().getString(R.string.mobileEmptyValidation));
            et_mobNo.requestFocus();
        } else if (Util.validateMobile(et_mobNo.getText().toString().trim()) == false) {
            Util.showToast(getActivity(), getResources().getString(R.string.mobilePattern));
            et_mobNo.requestFocus();
        }
        // emergency contact length and validation
        else if (!et_emrgcyNo.getText().toString().trim().isEmpty() && Util.validateMobile(et_emrgcyNo.getText().toString().trim()) == false) {
            Util.showToast(getActivity(), "Please enter valid emergency number");
            et_emrgcyNo.requestFocus();
        } else if (Util.validateIndianMobile(et_emrgcyNo.getText().toString().trim())) {
            Util.showToast(getActivity(), "Please enter valid emergency number");
            et_emrgcyNo.requestFocus();
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * Only CAMERA_CAPTURE adds EXTRA_OUTPUT, which makes the camera app write the full image to
     * profilepic_path instead of returning it in the result intent.
     */
    private void openCamera(int request) {
        try {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (request == CAMERA_CAPTURE) {
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(profilepic_path));
            }
            // If no camera app resolves, a toast is shown instead of launching; any exception
            // during the launch shows the same message.
            if (cameraIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                startActivityForResult(cameraIntent, request);
            } else {
                String errorMessage = "Whoops - your device doesn't support capturing images!";
                Util.showToast(getContext(), errorMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();

            String errorMessage = "Whoops - your device doesn't support capturing images!";
            Util.showToast(getContext(), errorMessage);
        }

    }


    /**
     * Allow permission for reading the storage.
     *
     * @return true if already permitted else false.
     */
    private boolean isReadStorageAllowed() {
        //Getting the permission status
        int result = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);

        //If permission is granted returning true
        if (result == PackageManager.PERMISSION_GRANTED)
            return true;

        //If permission is not granted returning false
        return false;
    }

    /**
     * Requesting permission for reading the storage.
     */
    private void requestStoragePermission() {
        // Requested through the activity rather than the fragment with code 24, so the result goes
        // to the activity's onRequestPermissionsResult.
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
        }
        //And finally ask for the permission
        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 24);
    }

    /**
     * Allow permission for writing the storage.
     *
     * @return true if already permitted else false.
     */
    private boolean isWriteStorageAllowed() {
        //Getting the permission status
        int result = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);

        //If permission is granted returning true
        if (result == PackageManager.PERMISSION_GRANTED)
            return true;

        //If permission is not granted returning false
        return false;
    }

    /**
     * Requesting permission for writing the storage.
     */
    private void requestReadPermission() {
        // Requests WRITE_EXTERNAL_STORAGE through the activity with code 25.
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
        }
        //And finally ask for the permission
        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 25);
    }

    /**
     * Allow permission for using the camera.
     *
     * @return true if already permitted else false.
     */
    private boolean isCameraAllowed() {
        //Getting the permission status
        int result = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);

        //If permission is granted returning true
        if (result == PackageManager.PERMISSION_GRANTED)
            return true;

        //If permission is not granted returning false
        return false;
    }

    /**
     * Requesting permission for using the camera.
     */
    private void requestCameraPermission() {
        // Requests CAMERA through the activity with code 23.
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
        }
        //And finally ask for the permission
        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, 23);
    }

    /**
     * Retrieves user profile details from server
     */
    public void getProfileDetails() {
        // Called from onCreateView and from both dialogs in the update reply; the response is
        // handled under PROFILE_REQUEST.
        try {
            JSONObject postData = new JSONObject();
            //pass customer token number and user type(customer)
            postData.put("tokenNumber", SPrefClass.getInstance().getStringData(getActivity(), "tokenNo", ""));
            postData.put("userType", "customer");

            String url = URL.PROFILE_VIEW;
            networkGUI.callNetwork(url, Request.Method.POST, postData, true, PROFILE_REQUEST);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * The single callback object for every request here: callNetwork passes it to
     * NetworkCommunicator, so replies come back to its own networkCallback or networkErrorCallback
     * with the original request code.
     */
    INetworkGUI networkGUI = new INetworkGUI() {

        // getResources needs an attached fragment, so the toast is shown only when isAdded is
        // true, while the progress dialog is hidden in every case.
        @Override
        public void networkErrorCallback(String err, int request) {
            // Hide progress dialog
            if (isAdded())
                Util.showToast(getActivity(), getResources().getString(R.string.ntwrkUnRechable));
            Util.hideProgressDialog();
        }

        @Override
        public void networkCallback(String response, int request) {
            // The progress dialog is hidden before the isAdded check, so it is closed even when
            // the fragment has already been detached.
            Util.hideProgressDialog();
            if (!isAdded())
                return;
            // Each branch below parses the reply into the type that matches its request code.
            ProfileResponse profile_pojo;
            // The profile reply counts as a success when its status equals "success", ignoring
            // case and surrounding spaces.
            if (request == PROFILE_REQUEST) {
                // parsing response
                profile_pojo = gson.fromJson(response, ProfileResponse.class);
                // response status is success
                if (profile_pojo.getStatus().toString().trim().equalsIgnoreCase("success")) {
                    // retrieving values of customer profile
                    SPrefClass.getInstance().putStringData(getActivity(), "cust_email", profile_pojo.getEmail());
                    // Email, emergency contact and country code are cached in preferences before
                    // the widgets are filled in.
                    SPrefClass.getInstance().putStringData(getActivity(), "emergencyContact", profile_pojo.getEmergencyContact());
                    SPrefClass.getInstance().putStringData(getActivity(), "countryCode", profile_pojo.getCountryCode());
                    // The picture is loaded only for a non-empty URL; MemoryPolicy.NO_CACHE skips
                    // Picasso's memory cache, so the image is fetched again on every load instead
                    // of reusing an earlier copy.
                    if (profile_pojo.getProfilePicURL() != null && !profile_pojo.getProfilePicURL().isEmpty()) {

                        Picasso.with(getContext())
                                .load(profile_pojo.getProfilePicURL())
                                .placeholder(R.mipmap.ic_launcher)
                                .error(R.mipmap.ic_launcher)
                                .centerCrop().memoryPolicy(MemoryPolicy.NO_CACHE).fit()
                                .into(img_profileImg);

                        // The picture URL is saved so other screens can read it from preferences.
                        SPrefClass.getInstance().putStringData(getActivity(), "profilePicUrl", profile_pojo.getProfilePicURL());
                    }

                    // Each field is filled only when the server supplied a value, so a missing
                    // value leaves the old text in place.
                    if (profile_pojo.getEmail() != null) {
                        tv_emailId.setText(profile_pojo.getEmail().toString().trim());
                    }
                    if (profile_pojo.getName() != null) {
                        // set customer name in the dashboard menu

                        SPrefClass.getInstance().putStringData(getActivity(), "userName", profile_pojo.getName().toString().trim());
                        // The host activity must be a Dashboard, because item 0 of its menu list
                        // is updated with the name and picture URL; any other host would throw a
                        // ClassCastException.
                        if (profile_pojo.getProfilePicURL() != null)
                            SPrefClass.getInstance().putStringData(getActivity(), "profilePicUrl", profile_pojo.getProfilePicURL().toString().trim());
                        et_fullName.setText(profile_pojo.getName().toString().trim());
                        ((Dashboard) getActivity()).menuItemList.get(0).setMenuName(profile_pojo.getName().toString().trim());
                        // After item 0 changes, notifyDataSetChanged redraws the side menu with
                        // the new name and picture.
                        if (profile_pojo.getProfilePicURL() != null)
                            ((Dashboard) getActivity()).menuItemList.get(0).setImageUrl(profile_pojo.getProfilePicURL().toString().trim());
                        ((Dashboard) getActivity()).menuAdapter.notifyDataSetChanged();

                    }
                    if (profile_pojo.getMobile() != null) {
                        et_mobNo.setText(profile_pojo.getMobile().toString().trim());
                    }
                    // The password value from the reply is shown as received, in a TextView.
                    if (profile_pojo.getPassword() != null) {
                        et_password.setText(profile_pojo.getPassword().toString().trim());
                    }
                    if (profile_pojo.getEmergencyContact() != null) {
                        et_emrgcyNo.setText(profile_pojo.getEmergencyContact().toString().trim());
                    }
                    // Country code is shown without a null check; TextView treats a null value as
                    // empty text.
                    tv_country_code.setText(profile_pojo.getCountryCode());

                }
                /*if there is any session expired message from server then an alert dialog is shown to
                user saying session expired. Once the user clicks on the positive button of the alert.
                user details are removed from the shared preference and redirected to the splash
                login/register activity.*/
                else if (profile_pojo.getMessage().equalsIgnoreCase("Your Session has expired. Please re-Login!")) {
                    // The token is cleared as soon as the expiry message arrives, before the user
                    // closes the dialog; the message is matched case-insensitively against the
                    // exact server text.
                    SPrefClass.getInstance().putStringData(getActivity(), "tokenNo", "");
                    AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
                    adb.setMessage(profile_pojo.getMessage());
                    adb.setCancelable(false);
                    adb.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The login screen is started and this activity is finished, so Back
                            // does not return to the profile.
                            getActivity().startActivity(new Intent(getActivity(), SplashLoginRegisterActivity.class));
                            getActivity().finish();
                        }
                    });
                    adb.show();

                } else {
                    // Shown for any other non-success reply.
                    Util.showToast(getActivity(), "No profile details found");
                }
            }
            //receiving profile update response from server
            else if (request == PROFILE_UPDATE_REQ) {

                //parsing the response
                ResponsePojo responsePojo = gson.fromJson(response, ResponsePojo.class);
                //Profile updated successfully published as an alert dialog
                if (responsePojo.getStatus().equalsIgnoreCase("success")) {
                    // On a successful update the server message is shown, and tapping yes reloads
                    // the profile so the fields show the values the server stored.
                    AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
                    adb.setMessage(responsePojo.getMessage());
                    adb.setCancelable(false);
                    adb.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                          /* when the user clicks on the positive button of the alert dialog.
                             the profile details are fetched back from server by calling the getProfileDetails method*/
                            getProfileDetails();
                        }
                    });
                    adb.show();

                }
                 /*if there is any session expired message from server then an alert dialog is shown to
                 user saying session expired. user details are removed from the shared preference and
                 redirected to the splash login/register activity.*/
                else if (responsePojo.getMessage().equalsIgnoreCase("Your Session has expired. Please re-Login!")) {
                    // Same session-expiry handling as in the profile reply: clear the token now,
                    // then go to login when the dialog is closed.
                    SPrefClass.getInstance().putStringData(getActivity(), "tokenNo", "");
                    AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
                    adb.setMessage(responsePojo.getMessage());
                    adb.setCancelable(false);
                    adb.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            getActivity().startActivity(new Intent(getActivity(), SplashLoginRegisterActivity.class));
                            getActivity().finish();
                        }
                    });
                    adb.show();
                } //Profile update unsuccessful published as an alert dialog
                else {
                    // A failed update also reloads the profile on confirmation, which puts the
                    // server values back over the user's edits.
                    AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
                    adb.setMessage(responsePojo.getMessage());
                    adb.setCancelable(false);
                    adb.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                          /*if the user clicks on positive button of the alert dialog,
                            sends back requests to the server to get the profile details back*/
                            getProfileDetails();
                        }
                    });
                    adb.show();
                }

            } else if (request == REQUEST_PROFILE_PIC) {
                //receiving profile picture update response frm the server
                ProfilePicPojo profilePicPojo = gson.fromJson(response, ProfilePicPojo.class);
                // The picture reply is not checked for a status; the image is reloaded and the URL
                // stored only when a non-empty URL comes back.
                if (profilePicPojo.getProfilePicURL() != null && !profilePicPojo.getProfilePicURL().isEmpty())
                {
                    //url of profile picture saved in shared preferences
                    SPrefClass.getInstance().putStringData(getActivity(), "profilePicUrl", profilePicPojo.getProfilePicURL().trim());
                    //profile picture is loaded using Picasso library.
                    Picasso.with(getContext()).load(profilePicPojo.getProfilePicURL().toString()).placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher).centerCrop().fit().memoryPolicy(MemoryPolicy.NO_CACHE).into(img_profileImg);
                    SPrefClass.getInstance().putStringData(getActivity(),"profilePicUrl",profilePicPojo.getProfilePicURL());

                }

            } else if (request == REQUEST_LOGOUT) {
           /* receiving logout response from server. Cleaning the token number from the user preference
            saved in the shared preference. ans sending the user to login screen*/
                SPrefClass.getInstance().putStringData(getActivity(), "tokenNo", "");

                // The token is cleared and the user is sent to login whatever the logout reply
                // contains.
                getActivity().startActivity(new Intent(getActivity(), SplashLoginRegisterActivity.class));

                getActivity().finish();
            }


        }

        // Picks a Volley tag for each request code; REQUEST_PROFILE_PIC matches none of the
        // branches, so it keeps the empty tag.
        @Override
        public void callNetwork(String url, int method, JSONObject requestParams, boolean showProgress,
                                int requestCode) {
            String tag = "";
            String strMessage = "";
            if (requestCode == PROFILE_REQUEST) {
                tag = "userProfile";
                strMessage = "";
            } else if (requestCode == PROFILE_UPDATE_REQ) {
                tag = "userProfileUpdate";
                strMessage = "";
            } else if (requestCode == REQUEST_LOGOUT) {
                tag = "logout";
                strMessage = "";
            }

            // Every caller passes true, and the dialog is closed again in whichever callback
            // fires.
            if (showProgress) {
                Util.showProgressDialog(getActivity(), strMessage);
            }

            // A new communicator is made for each request and given the request code to echo back.
            INetworkCommunicator network = new NetworkCommunicator(networkGUI, requestCode);
            network.request(url, method, tag, requestParams);

        }
    };

    /**
     * Sends the image at the given path to the server as the new profile picture.
     *
     * @param imgPath image file path
     */
    private void sendImage(String imgPath) {
        // Decodes the whole image at full size, then compresses it again to JPEG before sending.
        Bitmap prof = BitmapFactory.decodeFile(imgPath);
        // an image that cannot be decoded is not sent
        if (prof == null)
            return;
        // The base64 text is sent as a JSON string field next to the token.
        String profileImage = getStringImage(prof);
        try {
            JSONObject postData = new JSONObject();
            //sending authentication token number from shared preferences
            postData.put("tokenNumber", SPrefClass.getInstance().getStringData(getActivity(), "tokenNo", ""));
            postData.put("profilePicture", profileImage);
            String url = URL.UPDATE_PROFILE_PIC;
            // The reply is handled in networkCallback under REQUEST_PROFILE_PIC.
            networkGUI.callNetwork(url, Request.Method.POST, postData, true, REQUEST_PROFILE_PIC);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * encodes the selected image to base64 string.
     *
     * @param bmp Bitmap to encode
     * @return encoded base64 string
     */
    public String getStringImage(Bitmap bmp) {
        // Base64 turns every 3 bytes into 4 characters, so a 30000-byte JPEG becomes about 40000
        // characters; DEFAULT also breaks the output into lines.
        String encodedImage = Base64.encodeToString(getByteArray(bmp), Base64.DEFAULT);
        return encodedImage;

    }

    /**
     * Encode the image to the byte array.
     *
     * @param bmp Bitmap to encode
     * @return byte array, or null on failure
     */
    public byte[] getByteArray(Bitmap bmp) {
        byte[] img;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // JPEG quality 50 on the 0 to 100 scale trades image detail for a smaller upload.
            bmp.compress(Bitmap.CompressFormat.JPEG, 50, baos);
            img = baos.toByteArray();
            baos.flush();
            baos.close();
        } catch (Exception e) {
            img = null;
        }
        return img;
    }
}
