/*
 * Shows a map on which the user picks a service point by panning the camera under a fixed pin, and
 * then books a service category there, either now or at a chosen later time. Each camera move
 * starts a reverse geocode for the address text. It also starts a geocode request chain
 * (coordinates to postal code to city, or straight to city) that ends in a category request. The
 * returned categories are sorted and one is auto-selected, and its provider positions are drawn as
 * map markers. Picking a saved address, saving a favourite and session expiry go through activity
 * results and the shared networkGUI callback, which branches on request-number constants. Fields
 * such as selectedSerivceID, selectedCategoryName, currentCityName and ADDRESS_CALLBACK_FLAG are
 * shared by these paths. Map setup needs both onMapReady and the fine location permission.
 */
package com.synelio.calus.customer.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.android.volley.Request;
import com.google.gson.Gson;
import com.synelio.calus.customer.ConfirmBookingActivity;
import com.synelio.calus.customer.FavoriteAddressActivity;
import com.synelio.calus.customer.R;
import com.synelio.calus.customer.adapter.BookingCategoryAdapter;
import com.synelio.calus.customer.callbacks.GeoCoderCallBack;
import com.synelio.calus.customer.callbacks.INetworkCommunicator;
import com.synelio.calus.customer.callbacks.INetworkGUI;
import com.synelio.calus.customer.fetchlocation.CheckLocation;
import com.synelio.calus.customer.fetchlocation.GeocoderClassNew;
import com.synelio.calus.customer.fetchlocation.GoogleGeoCodeResponse;
import com.synelio.calus.customer.fetchlocation.ICallBackLocation;
import com.synelio.calus.customer.fetchlocation.ICheckLocation;
import com.synelio.calus.customer.login.SplashLoginRegisterActivity;
import com.synelio.calus.customer.networkcontroller.NetworkCommunicator;
import com.synelio.calus.customer.pojo.BookingCategory;
import com.synelio.calus.customer.pojo.BookingCategoryMaster;
import com.synelio.calus.customer.pojo.FavoriteLocationPojo;
import com.synelio.calus.customer.pojo.ResponsePojo;
import com.synelio.calus.customer.pojo.SELocationPojo;
import com.synelio.calus.customer.util.Constants;
import com.synelio.calus.customer.util.Loger;
import com.synelio.calus.customer.util.SPrefClass;
import com.synelio.calus.customer.util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;
import com.synelio.calus.customer.util.URL;

public class FragmentBookService extends Fragment implements OnMapReadyCallback {
    /**
     * Request numbers are passed to callNetwork and startActivityForResult, and networkGUI and
     * onActivityResult branch on them, so each value must stay distinct within its own use.
     * LOCATION_PERMISSION is the permission request code that onRequestPermissionsResult matches.
     */
    private final int REQUEST_CATEGORY_SE = 1, REQUEST_ADD_FAV_LOC = 2, REQUEST_CONFIRM_BOOKING_CALLBACK = 11, ADDRESS_CALLBACK = 10,
            REQUEST_GET_POSTALCODE = 4, REQUEST_GET_CITYNAME = 3,
            LOCATION_PERMISSION = 100;
    /**
     * When true, getCategoryAndSE asks for no progress dialog (showDialog is !recursiveSearch).
     * onCamerachange resets it to false on every camera change.
     */
    boolean recursiveSearch = false;
    /**
     * True while a permission request is pending, so onResume does not start location checks while
     * the system dialog is up. onRequestPermissionsResult clears it.
     */
    boolean LOCATION_REQ = false;
    /**
     * Orders categories by name, ignoring case. displayCateogry sorts with it before
     * auto-selecting, so with "plumbing" and "Cleaning" the default becomes "Cleaning".
     */
    Comparator<BookingCategory> categorySort = new Comparator<BookingCategory>() {
        @Override
        public int compare(BookingCategory lhs, BookingCategory rhs) {
            return lhs.getCategoryName().compareToIgnoreCase(rhs.getCategoryName().trim());
        }
    };
    /**
     * Decoded only to measure the pin, so the markerPin view can be placed with its bottom-centre
     * on the camera target.
     */
    private Bitmap markerBitmap;
    private ImageView currentLocView, markerPin, addressTypeImg, favButton;
    private TextView bookNowButton, bookLaterButton, servicePointAddress, servicePointAddress1, saveFavBtn, cancelFavBtn;
    private EditText addressTypeName;
    private RelativeLayout mapFragLay, currentLocLayout;
    private LinearLayout addressLayout, bookNowLaterLay, addToFavLay, bottomLayout;
    private RadioGroup addressRadioGroup;
    RadioButton radioHome, radioWork, radioOther;
    GeocoderClassNew geocoderClassNew;
    private RecyclerView categoryLayout;
    private LinearLayoutManager linearLayoutManager;
    private SupportMapFragment supportMapFragment;
    private GoogleMap googleMap;
    private View view;
    private ArrayList<BookingCategory> categoryList = new ArrayList<>();
    private BookingCategoryAdapter bookingCategoryAdapter;
    private LatLng markerLatlng;
    Gson gson;
    /**
     * firstTime lets the pin be positioned only on the first camera change. currentLocPressed
     * makes the next camera change show the current-location icon, and it is reset after every
     * change. Starting it at true makes the first camera move count as a move to the current
     * location.
     */
    private boolean firstTime = true, currentLocPressed = true;
    /**
     * A selectedSerivceID of "0" means no service area is chosen; it is sent as
     * serviceApplicableAreaId. It is reset to "0" when the geocoded city differs from
     * currentCityName or when the category list comes back empty.
     */
    private String currentAddress = "", cityNamefromGoogleMap, currentCityName = "", selectedSerivceID = "0", selectedCategoryName = "";
    private BookingCategoryMaster bookingCategoryMaster;
    /**
     * Holds the booking time. It is reset to now for "Now" bookings, set from the pickers for
     * "Later" bookings, and formatted with sdf in confirmBooking.
     */
    private Calendar calendar;
    /**
     * An index into categoryList, set by displayBookOption. The click handler and confirmBooking
     * read it, so it only points at the intended entry while the list is unchanged.
     */
    private int selectedListPosition;
    private Projection projection;
    /**
     * The last fix from iCallBackLocation, and null until the first one arrives. While it is null,
     * getCategoryAndSE sends no request.
     */
    private Location currentLocation;
    private ICheckLocation iCheckLocation;
    /**
     * Swaps the icon beside the favourite form and shows the free-text name field only for
     * "Other". addAddressToFav reads the same checked id to choose the name it sends.
     */
    RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId == R.id.radioHome) {
                addressTypeImg.setImageResource(R.mipmap.address_home);
                addressTypeName.setVisibility(View.GONE);
            } else if (checkedId == R.id.radioWork) {
                addressTypeImg.setImageResource(R.mipmap.address_work);
                addressTypeName.setVisibility(View.GONE);
            } else if (checkedId == R.id.radioOther) {
                addressTypeImg.setImageResource(R.mipmap.address_fav);
                addressTypeName.setVisibility(View.VISIBLE);
            }

        }
    };
    /**
     * One callback object serves every request. callNetwork builds a NetworkCommunicator that
     * carries the requestNumber, and replies return to networkCallback or networkErrorCallback
     * with that same number for dispatch.
     */
    INetworkGUI networkGUI = new INetworkGUI() {
        @Override
        public void networkErrorCallback(String response, int requestNumber) {
            // The dialog is hidden before the isAdded check, so it closes even when the fragment
            // has already detached.
            Util.hideProgressDialog();
            // Once the fragment is detached, getResources and the view fields can no longer be
            // used, so the rest is skipped.
            if (!isAdded())
                return;
            Util.showToast(getActivity(), getResources().getString(R.string.ntwrkUnRechable));
            // A failed category request clears the list. displayCateogry then takes its empty
            // branch, which resets selectedSerivceID to "0" and binds an empty adapter.
            if (requestNumber == REQUEST_CATEGORY_SE) {
                categoryList.clear();
                bookNowLaterLay.setVisibility(View.GONE);
                categoryLayout.setVisibility(View.GONE);
                displayCateogry();
            }
            // Failed geocode steps hide the booking UI but leave the existing adapter bound.
            if (requestNumber == REQUEST_GET_CITYNAME) {
                categoryList.clear();
                bookNowLaterLay.setVisibility(View.GONE);
                categoryLayout.setVisibility(View.GONE);
                Util.showToast(getContext(), "Unable to fetch city");
            }
            if (requestNumber == REQUEST_GET_POSTALCODE) {
                categoryList.clear();
                bookNowLaterLay.setVisibility(View.GONE);
                categoryLayout.setVisibility(View.GONE);
                Util.showToast(getContext(), "Unable to fetch postal Code");
            }
        }

        @Override
        public void networkCallback(String response, int requestNumber) {
            Util.hideProgressDialog();
            if (!isAdded())
                return;
            if (requestNumber == REQUEST_CATEGORY_SE) {
                // Session expiry is detected by comparing the message text, ignoring case. Any
                // other message is treated as a category response.
                bookingCategoryMaster = gson.fromJson(response, BookingCategoryMaster.class);
                if (bookingCategoryMaster.getMessage().equalsIgnoreCase("Your Session has expired. Please re-Login!")) {
                    showTokenExpiredErrorAlert(bookingCategoryMaster.getMessage());
                } else {
                    // The server's list replaces the local one, and displayCateogry then sorts it
                    // and reselects a category.
                    categoryList = bookingCategoryMaster.getCategoryList();
                    displayCateogry();
                    if (categoryList.size() == 0)
                        Util.showToast(getActivity(), getResources().getString(R.string.noSEfound));
                }
            } else if (requestNumber == REQUEST_GET_CITYNAME) {
                // Scans the first result's components and keeps the long_name of the last one
                // whose first type is "locality". If there is none, or there are no results,
                // cityNamefromGoogleMap keeps its previous value and the category request below
                // still goes out.
                GoogleGeoCodeResponse googleGeoCodeResponse = gson.fromJson(response, GoogleGeoCodeResponse.class);
                if (googleGeoCodeResponse.results.length > 0)
                    for (int i = 0; i < googleGeoCodeResponse.results[0].address_components.length; i++) {
                        if (googleGeoCodeResponse.results[0].address_components[i].types[0].equalsIgnoreCase("locality")) {
                            cityNamefromGoogleMap = googleGeoCodeResponse.results[0].address_components[i].long_name;
                        }
                    }
                getCategoryAndSE(cityNamefromGoogleMap);
            } else if (requestNumber == REQUEST_GET_POSTALCODE) {
                // The first component matching either type decides the path. A postal_code leads
                // to a second geocode by postal code, and a locality leads to an immediate
                // category request. For example, with components [route, locality, postal_code]
                // the locality at index 1 is used directly. If neither type appears, no category
                // request is made.
                GoogleGeoCodeResponse googleGeoCodeResponse = gson.fromJson(response, GoogleGeoCodeResponse.class);
                if (googleGeoCodeResponse.results.length > 0)
                    for (int i = 0; i < googleGeoCodeResponse.results[0].address_components.length; i++) {
                        if (googleGeoCodeResponse.results[0].address_components[i].types[0].equalsIgnoreCase("postal_code")) {
                            String postalcode = googleGeoCodeResponse.results[0].address_components[i].long_name;
                            getCityfromgoogleAPI(postalcode);
                            break;
                        } else if (googleGeoCodeResponse.results[0].address_components[i].types[0].equalsIgnoreCase("locality")) {
                            cityNamefromGoogleMap = googleGeoCodeResponse.results[0].address_components[i].long_name;
                            getCategoryAndSE(cityNamefromGoogleMap);
                            break;
                        }
                    }
            } else if (requestNumber == REQUEST_ADD_FAV_LOC) {
                // The favourite form is closed and the categories are redisplayed whatever the
                // status. Success sets the favourite icon and shows the message. An expired
                // session goes to re-login. Any other non-empty message sets the unfavourite icon
                // and shows the message, and an empty message shows nothing.
                ResponsePojo responsePojo = gson.fromJson(response, ResponsePojo.class);
                currentLocLayout.setVisibility(View.VISIBLE);
                addToFavLay.setVisibility(View.GONE);
                displayCateogry();
                if (responsePojo.getStatus().equalsIgnoreCase("success")) {
                    favButton.setImageResource(R.mipmap.address_fav);
                    android.support.v7.app.AlertDialog.Builder adb = new android.support.v7.app.AlertDialog.Builder(getActivity());
                    adb.setCancelable(false);
                    adb.setMessage(responsePojo.getMessage());
                    // The OK button only dismisses the dialog.
                    adb.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    adb.show();
                } else if (responsePojo.getMessage().equalsIgnoreCase("Your Session has expired. Please re-Login!")) {
                    showTokenExpiredErrorAlert(responsePojo.getMessage());
                } else if (!responsePojo.getMessage().trim().isEmpty()) {
                    favButton.setImageResource(R.mipmap.address_unfav);
                    android.support.v7.app.AlertDialog.Builder adb = new android.support.v7.app.AlertDialog.Builder(getActivity());
                    adb.setCancelable(false);
                    adb.setMessage(responsePojo.getMessage());
                    adb.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    adb.show();
                }
            }
        }

        @Override
        public void callNetwork(String url, int requestType, JSONObject postValues, boolean showDialog, int requestNumber) {
            // A message and tag are set only for category and favourite requests. The geocode
            // calls pass showDialog false, so their empty message is never shown. The tag is
            // handed to the communicator's request.
            String tag = "", message = "";
            if (requestNumber == REQUEST_CATEGORY_SE) {
                message = "Searching SE...";
                tag = "categorySE";
            } else if (requestNumber == REQUEST_ADD_FAV_LOC) {
                message = "";
                tag = "addFav";
            }
            if (showDialog) {
                Util.showProgressDialog(getActivity(), message);
            }
            INetworkCommunicator communicator = new NetworkCommunicator(networkGUI, requestNumber);
            communicator.request(url, requestType, tag, postValues);
        }
    };
    /**
     * Receives results from GeocoderClassNew. fromLocation follows a reverse geocode of the marker
     * position, and fromAddress follows the lookup started for a picked saved address.
     */
    GeoCoderCallBack geoCoderCallBack = new GeoCoderCallBack() {
        @Override
        public void fromLocation(String address, String cityName) {
            Loger.d("calus", "addressssssssssssssssssssssss" + address);
            // An empty address calls onCamerachange again. That starts a new lookup for the same
            // camera target unless ADDRESS_CALLBACK_FLAG is set.
            if (address.isEmpty()) {
                onCamerachange();
            } else {
                servicePointAddress.setText(address);
                // Keeps the address in the open favourite form in step with the main address line.
                if (addToFavLay.getVisibility() == View.VISIBLE) {
                    servicePointAddress1.setText(address);
                }
                // a different city invalidates the selected service area
                if (!cityName.equals(currentCityName))
                    selectedSerivceID = "0";
                currentCityName = cityName;
                // currentAddress is what addAddressToFav sends as the favourite's address.
                currentAddress = address;
            }
        }

        @Override
        public void fromAddress(String cityName) {
            // a different city invalidates the selected service area
            if (!cityName.equals(currentCityName))
                selectedSerivceID = "0";
            currentCityName = cityName;
        }
    };
    /**
     * Formats the booking time as the dateTime extra, using a 24-hour clock and including seconds.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Set when a saved address is picked, so the camera move that follows does not overwrite the
     * chosen address and favourite icon with its own lookup. onCamerachange clears it after one
     * change.
     */
    private boolean ADDRESS_CALLBACK_FLAG = false;

    public FragmentBookService() {
        // Required empty public constructor
    }

    /**
     * A non-cancelable alert whose OK clears the stored token, opens the login screen and finishes
     * the host activity.
     */
    private void showTokenExpiredErrorAlert(String message) {
        android.support.v7.app.AlertDialog.Builder adb = new android.support.v7.app.AlertDialog.Builder(getActivity());
        adb.setMessage(message);
        adb.setCancelable(false);
        adb.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // goto login screen
                SPrefClass.getInstance().putStringData(getActivity(), "tokenNo", "");
                getActivity().startActivity(new Intent(getActivity(), SplashLoginRegisterActivity.class));
                getActivity().finish();
            }
        });
        // display alert
        adb.show();
    }

    /**
     * Reverse geocodes the coordinates, for example latitude 12.5 and longitude 77.25 give
     * "?latlng=12.5,77.25". The empty JSON body is sent without a dialog, and the reply lands in
     * the REQUEST_GET_POSTALCODE branch.
     */
    private void getPostalcodeFromGoogleAPI(double latitude, double longitude) {
        JSONObject postData = new JSONObject();
        String urlCreate = URL.GEOCODE + "?latlng=" + latitude + "," + longitude;
        networkGUI.callNetwork(urlCreate, Request.Method.POST, postData, false, REQUEST_GET_POSTALCODE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Loger.d("fragment","FragmentBookService on Create");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        Loger.d("fragment","FragmentBookService on CreateView");
        view = inflater.inflate(R.layout.fragment_book_service, container, false);
        // The map is a child fragment in this layout. getMapAsync calls onMapReady later, so
        // googleMap stays null until then.
        supportMapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        supportMapFragment.getMapAsync(this);

        gson = new Gson();
        markerBitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.mipmap.pin_marker);
        bookLaterButton = (TextView) view.findViewById(R.id.bookLaterButton);
        bookNowButton = (TextView) view.findViewById(R.id.bookNowButton);
        currentLocView = (ImageView) view.findViewById(R.id.currentLoc);
        mapFragLay = (RelativeLayout) view.findViewById(R.id.mapFragLay);
        markerPin = (ImageView) view.findViewById(R.id.markerPin);
        // The pin stays hidden until the first camera change positions it over the map centre.
        markerPin.setVisibility(View.GONE);
        addressTypeImg = (ImageView) view.findViewById(R.id.addressTypeImg);
        servicePointAddress = (TextView) view.findViewById(R.id.servicePointAddress);
        servicePointAddress1 = (TextView) view.findViewById(R.id.servicePointAddress1);
        addressTypeName = (EditText) view.findViewById(R.id.addressTypeName);
        favButton = (ImageView) view.findViewById(R.id.favButton);
        currentLocLayout = (RelativeLayout) view.findViewById(R.id.currentLocLayout);
        addToFavLay = (LinearLayout) view.findViewById(R.id.addToFavLay);
        saveFavBtn = (TextView) view.findViewById(R.id.saveFav);
        cancelFavBtn = (TextView) view.findViewById(R.id.cancelFav);
        radioHome = (RadioButton) view.findViewById(R.id.radioHome);
        radioWork = (RadioButton) view.findViewById(R.id.radioWork);
        radioOther = (RadioButton) view.findViewById(R.id.radioOther);
        bottomLayout = (LinearLayout) view.findViewById(R.id.bottomLayout);
        categoryLayout = (RecyclerView) view.findViewById(R.id.categoryLayout);
        // Category chips scroll horizontally.
        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        categoryLayout.setLayoutManager(linearLayoutManager);
        bookNowLaterLay = (LinearLayout) view.findViewById(R.id.bookNowLaterLay);
        addressRadioGroup = (RadioGroup) view.findViewById(R.id.addressRadioGroup);
        addressRadioGroup.setOnCheckedChangeListener(onCheckedChangeListener);
        addressLayout = (LinearLayout) view.findViewById(R.id.addressLayout);
        // The booking buttons and category strip stay hidden until a category response arrives.
        bookNowLaterLay.setVisibility(View.GONE);

        categoryLayout.setVisibility(View.GONE);
        currentLocLayout.setVisibility(View.VISIBLE);
        addToFavLay.setVisibility(View.GONE);

        // Every click goes to the single clickListener, which branches on which view was clicked.
        favButton.setOnClickListener(clickListener);
        bookLaterButton.setOnClickListener(clickListener);
        bookNowButton.setOnClickListener(clickListener);
        currentLocView.setOnClickListener(clickListener);
        saveFavBtn.setOnClickListener(clickListener);
        cancelFavBtn.setOnClickListener(clickListener);
        addressLayout.setOnClickListener(clickListener);
        calendar = Calendar.getInstance();
        return view;
    }

    /**
     * Second step of the postal-code path: geocodes the postal code as an address, and the reply
     * is scanned for a locality to name the city.
     */
    private void getCityfromgoogleAPI(String postalcode) {
        JSONObject postData = new JSONObject();
        Loger.d("calus", "postalcode" + postalcode);
        String urlCreate = URL.GEOCODE + "?address=" + postalcode + "&sensor=true";
        networkGUI.callNetwork(urlCreate, Request.Method.POST, postData, false, REQUEST_GET_CITYNAME);
    }

    @Override
    public void onResume() {
        super.onResume();
        Loger.d("calus","FragmentBookService on resume");
        // Location checks restart on each resume, but only when permission is already granted and
        // no request is pending. The CheckLocation instance is created once and reused, and its
        // receivers are unregistered again in onPause.
        if (!LOCATION_REQ)
            if (locationPermissionAvailable()) {
                if (iCheckLocation == null)
                    iCheckLocation = new CheckLocation(getActivity(), iCallBackLocation, false);
                iCheckLocation.checkLocation();
                iCheckLocation.registerInternetReceiver();
                iCheckLocation.registerLocationReceiver();
                Loger.d("calus", "permission available");
            }
    }

    //location permission
    public boolean locationPermissionAvailable() {
        Loger.d("calus", "locationPermissionAvailable");
        // Only the fine location permission is checked.
        return (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);
    }

    //request location permission
    public void requestLocationPermission() {
        LOCATION_REQ = true;
        Loger.d("calus", "requestLocationPermission");
        // Uses the fragment's own requestPermissions, so the answer arrives in this fragment's
        // onRequestPermissionsResult.
        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_PERMISSION);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels a pending geocode so its callback does not update views while the fragment is
        // paused.
        if (geocoderClassNew != null && !geocoderClassNew.isCancelled())
            geocoderClassNew.cancel(true);
        Loger.d("calus","FragmentBookService on Pause");
        // iCheckLocation is null if the fragment never resumed with permission, and then there are
        // no receivers to remove.
        if (iCheckLocation != null) {
            iCheckLocation.unRegisterInternetReceiver();
            iCheckLocation.unRegisterLocationReceiver();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //permission request call back
        Loger.d("calus", "onRequestPermissionsResult");
        if (requestCode == LOCATION_PERMISSION) {
            // Runs the same location setup as onResume, then the map setup that showMapOption
            // skipped earlier for lack of permission.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Loger.d("calus", "location permission granted");
                if (iCheckLocation == null)
                    iCheckLocation = new CheckLocation(getActivity(), iCallBackLocation, false);
                iCheckLocation.checkLocation();
                iCheckLocation.registerInternetReceiver();
                iCheckLocation.registerLocationReceiver();
                showMapOption();
            } else if (grantResults.length > 0 && shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                // a denial is asked again only while the system still shows the request (not after "don't ask again")
                requestLocationPermission();
            }
            // Cleared last, so it ends false even right after a new request has been sent.
            LOCATION_REQ = false;
        }
    }

    //call back from activity
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ADDRESS_CALLBACK) {
            if (resultCode == Activity.RESULT_OK) {
                // The picked entry arrives under the "object" extra. Entries with an empty
                // latitude or longitude are ignored.
                FavoriteLocationPojo favoriteLocationPojo = data.getExtras().getParcelable("object");
                if (!favoriteLocationPojo.getLatitude().isEmpty() && !favoriteLocationPojo.getLongitude().isEmpty()) {
                    // Set before the camera moves, so the camera change this causes skips its own
                    // lookups.
                    ADDRESS_CALLBACK_FLAG = true;
                    currentAddress = favoriteLocationPojo.getAddress();
                    // Starts the postal-code and city chain from the saved coordinates and a
                    // city-only lookup through fromAddress. The address text comes from the saved
                    // entry, not from the geocoder.
                    getPostalcodeFromGoogleAPI(Double.parseDouble(favoriteLocationPojo.getLatitude()), Double.parseDouble(favoriteLocationPojo.getLongitude()));
                    if (geocoderClassNew != null)
                        geocoderClassNew.cancel(true);
                    geocoderClassNew = new GeocoderClassNew(getContext(), geoCoderCallBack);
                    geocoderClassNew.getfromAddress(Double.parseDouble(favoriteLocationPojo.getLatitude()), Double.parseDouble(favoriteLocationPojo.getLongitude()), 1);


                    // An unnamed entry shows the plain address with the unfavourite icon. A named
                    // entry shows, for example, "Home - " followed by the address, with the
                    // favourite icon.
                    if (favoriteLocationPojo.getName().isEmpty()) {
                        favButton.setImageResource(R.mipmap.address_unfav);
                        servicePointAddress.setText(currentAddress);
                    } else {
                        favButton.setImageResource(R.mipmap.address_fav);
                        servicePointAddress.setText(favoriteLocationPojo.getName() + " - " + currentAddress);
                    }

                    // Uses the same zoom 15 as the other camera moves.
                    CameraPosition cameraPosition = new CameraPosition.Builder().
                            target(new LatLng(Double.parseDouble(favoriteLocationPojo.getLatitude()), Double.parseDouble(favoriteLocationPojo.getLongitude()))).
                            zoom(15).
                            build();
                    googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                }
            } else if (resultCode == Constants.TOKEN_EXPIRE_RESULT_CODE) {
                SPrefClass.getInstance().putStringData(getActivity(), "tokenNo", "");
                getActivity().startActivity(new Intent(getActivity(), SplashLoginRegisterActivity.class));
                getActivity().finish();
            }
        } else if (requestCode == REQUEST_CONFIRM_BOOKING_CALLBACK) {
            // Only session expiry from the booking confirmation screen is handled.
            if (resultCode == Constants.TOKEN_EXPIRE_RESULT_CODE) {
                SPrefClass.getInstance().putStringData(getActivity(), "tokenNo", "");
                getActivity().startActivity(new Intent(getActivity(), SplashLoginRegisterActivity.class));
                getActivity().finish();
            }
        }
    }

    //map ready call back
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        // Setup needs the map, so it runs here, and showMapOption requests permission if it is
        // missing.
        showMapOption();
    }

    //map option
    private void showMapOption() {
        // Without permission, setup is deferred until onRequestPermissionsResult calls this again
        // after a grant.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // permission not granted
            requestLocationPermission();
        } else {
            // Only panning and zooming by gesture remain; rotation, the compass, the toolbar and
            // built-in buttons are off.
            googleMap.getUiSettings().setMyLocationButtonEnabled(false);
            googleMap.getUiSettings().setRotateGesturesEnabled(false);
            googleMap.getUiSettings().setCompassEnabled(false);
            googleMap.getUiSettings().setMapToolbarEnabled(false);
            googleMap.setTrafficEnabled(false);
            googleMap.getUiSettings().setZoomControlsEnabled(false);
            googleMap.getUiSettings().setScrollGesturesEnabled(true);
            googleMap.setMyLocationEnabled(true);
            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

            // Runs on every layout pass. Equal top and bottom padding of the bottom bar's height
            // keeps the camera target at the vertical centre, where the pin is drawn.
            ViewTreeObserver vto = bottomLayout.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (googleMap != null)
                        googleMap.setPadding(0, bottomLayout.getMeasuredHeight(), 0, bottomLayout.getMeasuredHeight());
                }
            });
            googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    // Returning false keeps the map's default marker-tap behaviour.
                    return false;
                }
            });

            // Every camera change, whether from a drag or a programmatic move, drives
            // onCamerachange.
            googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                @Override
                public void onCameraChange(CameraPosition arg0) {
                    Loger.d("calus","on camera change");
                    onCamerachange();
                }
            });
        }
    }

    //mapdragging
    public void onCamerachange() {
        // On the first call only, the camera target is converted to a screen point and the pin's
        // margins are set so its bottom-centre sits on it. For example, with a centre at (540,
        // 800) and a 60x90 bitmap, the margins are left 510 and top 710.
        if (firstTime) {
            firstTime = false;
            projection = googleMap.getProjection();
            Point center = projection.toScreenLocation(googleMap.getCameraPosition().target);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) markerPin.getLayoutParams();
            layoutParams.setMargins(center.x - (markerBitmap.getWidth() / 2), (center.y - (markerBitmap.getHeight())), 0, 0);
            markerPin.setLayoutParams(layoutParams);
            markerPin.setVisibility(View.VISIBLE);
        }
        markerLatlng = googleMap.getCameraPosition().target;
        // The current-location icon shows only for the move right after currentLocPressed was set;
        // any later drag shows the plain icon.
        if (!currentLocPressed) {
            currentLocView.setImageResource(R.mipmap.gps);
        } else
            currentLocView.setImageResource(R.mipmap.gps_current_loc);
        currentLocPressed = false;

        // Resetting recursiveSearch makes the category request started by this move show its
        // progress dialog.
        recursiveSearch = false;
        // A move caused by a saved-address pick skips this block, because onActivityResult already
        // started its own lookups.
        if (!ADDRESS_CALLBACK_FLAG) {
            favButton.setImageResource(R.mipmap.address_unfav);
            // Cancels the previous lookup so that only the latest camera position updates the
            // address.
            if (geocoderClassNew != null)
                geocoderClassNew.cancel(true);
            geocoderClassNew = new GeocoderClassNew(getContext(), geoCoderCallBack);
            geocoderClassNew.getfromLocation(markerLatlng.latitude, markerLatlng.longitude, 1);
            Loger.d("calus", "markerLatlng.latitude" + markerLatlng.latitude + " markerLatlng.longitude" + markerLatlng.longitude);
            // Starts the postal-code and city chain that ends in getCategoryAndSE.
            getPostalcodeFromGoogleAPI(markerLatlng.latitude, markerLatlng.longitude);
        }
        // Cleared after one change, so later drags look up the address again.
        ADDRESS_CALLBACK_FLAG = false;
    }

    //fetch categories and SEs near the marker for the given city
    private void getCategoryAndSE(String cityname) {
        // Without a location fix no request is sent and a new location check is started instead.
        if (currentLocation != null) {
            // With no area selected, the booking UI is hidden while the request runs. Otherwise
            // the previous categories stay visible until the reply arrives.
            if (selectedSerivceID.equals("0")) {
                bookNowLaterLay.setVisibility(View.GONE);
                categoryLayout.setVisibility(View.GONE);
            }
            try {
                JSONObject postData = new JSONObject();
                // Sends the stored token and the marker coordinates as strings. The area id is "0"
                // when none is selected.
                postData.put("tokenNumber", SPrefClass.getInstance().getStringData(getActivity(), "tokenNo", ""));
                postData.put("longitude", "" + markerLatlng.longitude);
                postData.put("latitude", "" + markerLatlng.latitude);
                postData.put("cityName", cityname);
                postData.put("serviceApplicableAreaId", selectedSerivceID);
                String url = URL.SERVICE_CATEGORY_TIME;
                Loger.d("calus", "My Request" + postData.toString());
                // Shows a progress dialog unless recursiveSearch is set.
                networkGUI.callNetwork(url, Request.Method.POST, postData, !recursiveSearch, REQUEST_CATEGORY_SE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            iCheckLocation.checkLocation();
        }
    }

    //add favorite location
    private void addAddressToFav() {
        // The name is "Home" or "Work" from the radio group, or the trimmed text for "Other".
        // Empty "Other" text shows a toast and sends nothing.
        try {
            JSONObject postData = new JSONObject();
            postData.put("tokenNumber", SPrefClass.getInstance().getStringData(getActivity(), "tokenNo", ""));
            postData.put("longitude", "" + markerLatlng.longitude);
            postData.put("latitude", "" + markerLatlng.latitude);
            if (addressRadioGroup.getCheckedRadioButtonId() == R.id.radioHome)
                postData.put("name", "Home");
            else if (addressRadioGroup.getCheckedRadioButtonId() == R.id.radioWork)
                postData.put("name", "Work");
            else {
                if (addressTypeName.getText().toString().trim().isEmpty()) {
                    Util.showToast(getActivity(), "Please enter name");
                    return;
                } else
                    postData.put("name", addressTypeName.getText().toString().trim());
            }
            // Sends currentAddress, which comes from the last geocode or saved-address pick, not
            // from the address text view.
            postData.put("address", currentAddress);
            String url = URL.ADD_LOC_FAVOURITE;
            networkGUI.callNetwork(url, Request.Method.POST, postData, true, REQUEST_ADD_FAV_LOC);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //book method open screen
    private void confirmBooking(String type) {
        // Booking is blocked while the address line is empty.
        if (servicePointAddress.getText().toString().trim().isEmpty())
            Util.showToast(getActivity(), "Address not found, please try again.");
        else {

            // runTime and bufferMessage come from the last category response, and timeToReach and
            // serviceName come from the selected category. dateTime is the calendar formatted with
            // sdf.
            Intent intent = new Intent(getActivity(), ConfirmBookingActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("runTime", bookingCategoryMaster.getRunTime());
            bundle.putString("bufferMessage", bookingCategoryMaster.getBufferMessage());
            bundle.putString("bookingType", type);
            bundle.putParcelable("markerPoint", markerLatlng);
            bundle.putString("address", servicePointAddress.getText().toString().trim());
            bundle.putString("serviceApplicableAreaId", selectedSerivceID);
            bundle.putString("categoryName", selectedCategoryName);
            bundle.putString("dateTime", sdf.format(calendar.getTime()));
            bundle.putString("timeToReach", categoryList.get(selectedListPosition).getTimeToReach());
            bundle.putString("serviceName", categoryList.get(selectedListPosition).getServiceName());
            intent.putExtras(bundle);
            // Started for a result so that an expired session can come back as
            // TOKEN_EXPIRE_RESULT_CODE.
            startActivityForResult(intent, REQUEST_CONFIRM_BOOKING_CALLBACK);
        }
    }

    //show date and time picker
    private void showBookLaterLayout() {
        // Resets the calendar to now, and the date picker's minimum date is set to today. Blocking
        // descendant focus stops the pickers' text fields from taking keyboard input.
        calendar = Calendar.getInstance();
        final TimePicker timePicker;
        final DatePicker datePicker;
        AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
        adb.setCancelable(false);
        final View bookLaterLay = LayoutInflater.from(getActivity()).inflate(R.layout.layout_book_later, null);
        datePicker = (DatePicker) bookLaterLay.findViewById(R.id.datePicker);
        timePicker = (TimePicker) bookLaterLay.findViewById(R.id.timePicker);
        datePicker.setMinDate(calendar.getTimeInMillis());
        datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
        timePicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
        adb.setView(bookLaterLay);
        adb.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the date, hour and minute are set, so seconds and milliseconds keep their
                // values from the moment the dialog was opened.
                calendar.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
                calendar.set(Calendar.MONTH, datePicker.getMonth());
                calendar.set(Calendar.YEAR, datePicker.getYear());
                calendar.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
                calendar.set(Calendar.MINUTE, timePicker.getCurrentMinute());
                confirmBooking("Later");
            }
        });
        // Cancel only dismisses the dialog; nothing is booked.
        adb.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        adb.show();
    }

    /**
     * Sorts the list and reselects the previously chosen category by name, falling back to the
     * first entry. An empty list hides the booking UI and clears the service area. The adapter is
     * rebuilt on every call and is given this fragment.
     */
    private void displayCateogry() {
        if (categoryList.size() > 0) {
            Collections.sort(categoryList, categorySort);
            // The name match is exact and case-sensitive, even though the sort ignores case.
            if (!selectedCategoryName.isEmpty()) {
                boolean found = false;
                for (int i = 0; i < categoryList.size(); i++) {
                    if (categoryList.get(i).getCategoryName().equals(selectedCategoryName)) {
                        categoryList.get(i).setSelected(true);
                        displayBookOption(i);
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    categoryList.get(0).setSelected(true);
                    displayBookOption(0);
                }
            } else {
                //auto select the categroy
                categoryList.get(0).setSelected(true);
                displayBookOption(0);
            }
            bookNowLaterLay.setVisibility(View.VISIBLE);
            categoryLayout.setVisibility(View.VISIBLE);
        } else {
            // No categories means no area, so the next request asks without one.
            selectedSerivceID = "0";
            bookNowLaterLay.setVisibility(View.GONE);
            categoryLayout.setVisibility(View.GONE);
        }
        bookingCategoryAdapter = new BookingCategoryAdapter(getActivity(), categoryList, this);
        categoryLayout.setAdapter(bookingCategoryAdapter);
    }

    /**
     * Records the chosen index and takes the area id and name from that entry. It shows each
     * booking button only when its flag is "yes" after trimming, ignoring case. It redraws the
     * markers for that category's providers.
     */
    public void displayBookOption(int position) {
        selectedListPosition = position;

        // Clearing removes every marker, including those of the previously shown category, before
        // the new ones are added.
        googleMap.clear();
        selectedSerivceID = categoryList.get(selectedListPosition).getServiceApplicableAreaId();
        selectedCategoryName = categoryList.get(selectedListPosition).getCategoryName();
        if (categoryList.get(position).getBookLater().trim().equalsIgnoreCase("yes"))
            bookLaterButton.setVisibility(View.VISIBLE);
        else
            bookLaterButton.setVisibility(View.GONE);
        if (categoryList.get(position).getBookNow().trim().equalsIgnoreCase("yes"))
            bookNowButton.setVisibility(View.VISIBLE);
        else
            bookNowButton.setVisibility(View.GONE);
        for (int i = 0; i < categoryList.get(position).getSeLocationPojoList().size(); i++) {
            // A provider entry whose coordinates fail to parse is skipped, and the rest are still
            // drawn.
            try {
                if (!((SELocationPojo) categoryList.get(position).getSeLocationPojoList().get(i)).getLatitude().isEmpty() && !((SELocationPojo) categoryList.get(position).getSeLocationPojoList().get(i)).getLongitude().isEmpty()) {
                    MarkerOptions markerOptions = new MarkerOptions().
                            flat(true).
                            position(new LatLng(
                                            Double.parseDouble(((SELocationPojo) categoryList.get(position).getSeLocationPojoList().get(i)).getLatitude()),
                                            Double.parseDouble(((SELocationPojo) categoryList.get(position).getSeLocationPojoList().get(i)).getLongitude())
                                    )
                            );
                    // The icon is chosen by category name, ignoring case. Names not listed here
                    // keep the map's default marker.
                    if (categoryList.get(selectedListPosition).getCategoryName().equalsIgnoreCase("Cleaning")) {
                        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.marker_cleaning));
                    } else if (categoryList.get(selectedListPosition).getCategoryName().equalsIgnoreCase("Electrical")) {
                        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.marker_electrical));
                    } else if (categoryList.get(selectedListPosition).getCategoryName().equalsIgnoreCase("Plumbing")) {
                        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.marker_plumber));
                    } else if (categoryList.get(selectedListPosition).getCategoryName().equalsIgnoreCase("Painting")) {
                        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.marker_painter));
                    } else if (categoryList.get(selectedListPosition).getCategoryName().equalsIgnoreCase("Ac_Repair")) {
                        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.marker_ac));
                    } else if (categoryList.get(selectedListPosition).getCategoryName().equalsIgnoreCase("Carpentering")) {
                        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.marker_carpenter));
                    } else if (categoryList.get(selectedListPosition).getCategoryName().equalsIgnoreCase("helper")) {
                        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.marker_helper));
                    } else if (categoryList.get(selectedListPosition).getCategoryName().equalsIgnoreCase("civil")) {
                        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.marker_civil));
                    } else if (categoryList.get(selectedListPosition).getCategoryName().equalsIgnoreCase("Mason")) {
                        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.marker_mason));
                    } else if (categoryList.get(selectedListPosition).getCategoryName().equalsIgnoreCase("Appliances")) {
                        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.marker_home_appliance));
                    } else if (categoryList.get(selectedListPosition).getCategoryName().equalsIgnoreCase("Bike_Taxi")) {
                        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.marker_bike));
                    } else if (categoryList.get(selectedListPosition).getCategoryName().equalsIgnoreCase("Driver")) {
                        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.marker_driver));
                    }
                    googleMap.addMarker(markerOptions);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Handles every button by comparing the clicked view with the stored fields.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == bookLaterButton) {
                showBookLaterLayout();
            } else if (v == bookNowButton) {
                //if SE count is 0 means no SE available so show error
                if (categoryList.get(selectedListPosition).getSeLocationPojoList().size() > 0) {
                    calendar = Calendar.getInstance();
                    confirmBooking("Now");
                } else {
                    Util.showToast(getActivity(), "Person for the requested category are not available ! Please try after some time");
                }
            } else if (v == currentLocView) {
                // Ignored until a fix exists. Setting currentLocPressed makes the camera change
                // from this move show the current-location icon.
                if (currentLocation != null) {
                    currentLocPressed = true;
                    CameraPosition cameraPosition = new CameraPosition.Builder().
                            target(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude())).
                            zoom(15).
                            build();
                    googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                }
            } else if (v == favButton) {
                // Opens the favourite form with "Home" preselected, hides the booking UI and
                // copies the current address into the form.
                currentLocLayout.setVisibility(View.GONE);
                addToFavLay.setVisibility(View.VISIBLE);
                radioHome.setChecked(true);
                bookNowLaterLay.setVisibility(View.GONE);
                categoryLayout.setVisibility(View.GONE);
                servicePointAddress1.setText(servicePointAddress.getText());
            } else if (v == saveFavBtn) {
                addAddressToFav();
            } else if (v == cancelFavBtn) {
                // Closing the form restores the location bar and redisplays the categories,
                // keeping the selection by name.
                currentLocLayout.setVisibility(View.VISIBLE);
                addToFavLay.setVisibility(View.GONE);
                displayCateogry();
            } else if (v == addressLayout) {
                // The chosen address returns through onActivityResult under ADDRESS_CALLBACK.
                Intent intent = new Intent(getActivity(), FavoriteAddressActivity.class);
                startActivityForResult(intent, ADDRESS_CALLBACK);
            }
        }
    };

    /**
     * Receives location fixes. Only the first non-null fix, and only if the map is ready, moves
     * the camera there without animation, which triggers onCamerachange. Later fixes only update
     * currentLocation.
     */
    private ICallBackLocation iCallBackLocation = new ICallBackLocation() {

        @Override
        public void SendLocation(Location loc) {
            if (loc != null) {
                if (currentLocation == null && googleMap != null) {
                    CameraPosition cameraPosition = new CameraPosition.Builder().
                            target(new LatLng(loc.getLatitude(), loc.getLongitude())).
                            zoom(15).
                            build();
                    googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                }
                currentLocation = loc;
            }
        }
    };
}
