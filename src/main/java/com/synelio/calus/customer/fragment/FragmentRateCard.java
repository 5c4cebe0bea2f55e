/*
 * Shows a rate card by chaining three POST requests through one INetworkGUI object: the country
 * list, then the cities and their service categories for the chosen country, then the rate for the
 * chosen city and category. Each response arrives in networkCallback, is told apart by its request
 * number, and is parsed with Gson into shared fields. The spinner listeners installed there index
 * those fields with the stored positions, and each selection starts the next step. Tapping the
 * hourly details text opens a dialog with twelve hourly costs, but only once a rate card response
 * has been parsed.
 */
package com.synelio.calus.customer.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.synelio.calus.customer.R;
import com.synelio.calus.customer.callbacks.INetworkCommunicator;
import com.synelio.calus.customer.callbacks.INetworkGUI;
import com.synelio.calus.customer.login.SplashLoginRegisterActivity;
import com.synelio.calus.customer.networkcontroller.NetworkCommunicator;
import com.synelio.calus.customer.pojo.CityCategoryPojo;
import com.synelio.calus.customer.pojo.CityList;
import com.synelio.calus.customer.pojo.CountryList;
import com.synelio.calus.customer.pojo.CountryListMaster;
import com.synelio.calus.customer.pojo.RateCardResponsePojo;
import com.synelio.calus.customer.util.SPrefClass;
import com.synelio.calus.customer.util.Util;

import java.util.ArrayList;

import org.json.JSONObject;
import com.synelio.calus.customer.util.URL;

public class FragmentRateCard extends Fragment {

    View view;
    /**
     * Country names in the same order as countryData, so a country spinner position is also an
     * index into countryData.
     */
    ArrayList<String> countryCodeList;
    /**
     * City names in the same order as cityData; the city spinner adapter is backed by this list.
     */
    ArrayList<String> cityList;
    /**
     * Category names of the city at cityPosition, in the same order as that city's category list.
     */
    ArrayList<String> categoryList;

    Spinner sp_country, sp_city, sp_service;
    TextView tv_base_charge, tv_base_time, tv_hourly_details, tv_waiting_cost_per_min;

    LinearLayout lay_sp_country, lay_sp_city, lay_sp_service, lay_country_list, lay_standard_rate;

    // POJO
    CountryListMaster countryListMaster;
    /**
     * Parsed city response; its city list is copied into cityData.
     */
    CityCategoryPojo city_category_pojo;
    RateCardResponsePojo rateCardResponsePojo;
    /**
     * Replaced on each city response and indexed by cityPosition in both the city listener and
     * getRateCard.
     */
    ArrayList<CityList> cityData;
    ArrayList<CountryList> countryData;


    /**
     * Image resource for the rate card dialog header, set by getSelectedImageId; it stays 0 until
     * a category name matches.
     */
    private int selectedCtgImgId;

    // Elements used for network call
    final int REQUEST_COUNTRY_LIST = 1, REQUEST_CITY_LIST = 2, REQUEST_RATE_CARD = 3;
    /**
     * Set by the spinner listeners. countryPosition indexes countryData, cityPosition indexes
     * cityData, and categoryPosition indexes the category list of the city at cityPosition, so
     * each is only meaningful with the level above it.
     */
    int countryPosition, cityPosition, categoryPosition;
    /**
     * Category name taken from the service spinner; getSelectedImageId matches on it and the
     * dialog uses it as its title.
     */
    String selectedCategoryStr;
    Gson gson;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_ratecard, container, false);
        sp_country = (Spinner) view.findViewById(R.id.sp_country);
        sp_city = (Spinner) view.findViewById(R.id.sp_city);
        sp_service = (Spinner) view.findViewById(R.id.sp_service);
        tv_base_charge = (TextView) view.findViewById(R.id.tv_base_charge);
        tv_base_time = (TextView) view.findViewById(R.id.tv_base_time);
        tv_hourly_details = (TextView) view.findViewById(R.id.tv_hour_details);
        lay_sp_country = (LinearLayout) view.findViewById(R.id.lay_sp_country);
        lay_sp_city = (LinearLayout) view.findViewById(R.id.lay_sp_city);
        lay_sp_service = (LinearLayout) view.findViewById(R.id.lay_sp_service);
        lay_country_list = (LinearLayout) view.findViewById(R.id.lay_country_list);
        lay_standard_rate = (LinearLayout) view.findViewById(R.id.lay_standard_rate);
        tv_waiting_cost_per_min = (TextView) view.findViewById(R.id.tv_waiting_cost_per_min);


        // The lists and Gson are created before getCountryList because its response is parsed with
        // gson and appended to countryCodeList. A fresh list on each view creation keeps names
        // from piling up.
        countryCodeList = new ArrayList<>();
        cityList = new ArrayList<>();
        categoryList = new ArrayList<>();
        gson = new Gson();
        // Starts the chain; the city and rate card requests are only sent later, from spinner
        // selections.
        getCountryList();

        tv_hourly_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // no rate card yet: its request has not been answered, or failed
                if (rateCardResponsePojo != null)
                    showrateCard();

            }
        });
        return view;
    }

    /**
     * Requires rateCardResponsePojo to be non-null. It shows the costs of the last rate card
     * response received, together with the image and title chosen at the last category selection.
     */
    private void showrateCard() {

        //inflating component
        final android.support.v7.app.AlertDialog.Builder adb = new android.support.v7.app.AlertDialog.Builder(getActivity());
        View view = LayoutInflater.from(getActivity())
                .inflate(R.layout.layout_cb_rate_card, null);
        adb.setView(view);
        ((ImageView)view.findViewById(R.id.categoryImage)).setImageResource(selectedCtgImgId);
        ((TextView)view.findViewById(R.id.categoryTitle)).setText(selectedCategoryStr);
        ((TextView)view.findViewById(R.id.tv_firstHour)).setText(String.valueOf(rateCardResponsePojo.getCost1Hr()));
        ((TextView)view.findViewById(R.id.tv_secondHour)).setText(String.valueOf(rateCardResponsePojo.getCost2Hr()));
        ((TextView)view.findViewById(R.id.tv_thirdtHour)).setText(String.valueOf(rateCardResponsePojo.getCost3Hr()));
        ((TextView)view.findViewById(R.id.tv_fourthHour)).setText(String.valueOf(rateCardResponsePojo.getCost4Hr()));
        ((TextView)view.findViewById(R.id.tv_fifthHour)).setText(String.valueOf(rateCardResponsePojo.getCost5Hr()));
        ((TextView)view.findViewById(R.id.tv_sixtHour)).setText(String.valueOf(rateCardResponsePojo.getCost6Hr()));
        ((TextView)view.findViewById(R.id.tv_seventhHour)).setText(String.valueOf(rateCardResponsePojo.getCost7Hr()));
        ((TextView)view.findViewById(R.id.tv_eighthHour)).setText(String.valueOf(rateCardResponsePojo.getCost8Hr()));
        ((TextView)view.findViewById(R.id.tv_ninthHour)).setText(String.valueOf(rateCardResponsePojo.getCost9Hr()));
        ((TextView)view.findViewById(R.id.tv_tenthHour)).setText(String.valueOf(rateCardResponsePojo.getCost10Hr()));
        ((TextView)view.findViewById(R.id.tv_eleventhHour)).setText(String.valueOf(rateCardResponsePojo.getCost11Hr()));
        ((TextView)view.findViewById(R.id.tv_twelthHour)).setText(String.valueOf(rateCardResponsePojo.getCost12Hr()));
        //creating alert dialog
        final android.support.v7.app.AlertDialog alertDialog = adb.create();
        // The transparent window background leaves only the inflated layout's own background
        // visible.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //showing dialog
        alertDialog.show();

        ((TextView)view.findViewById(R.id.tv_ratecard_ok)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    //First call service call to get list of countries for which service is available
    private void getCountryList() {
        // Exceptions are only printed; on failure no request is sent and the spinners stay empty.
        try {
            JSONObject postData = new JSONObject();
            String url = URL.COUNTRY_LIST;
            networkGUI.callNetwork(url, Request.Method.POST, postData, true, REQUEST_COUNTRY_LIST);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //second call service to get city list against of country selected from country list
    private void getCityList() {
        try {
            JSONObject postData = new JSONObject();
            // countryData exists here because this method is only called from the country spinner
            // listener, and that listener is installed after the country response has been parsed.
            postData.put("countryId", countryData.get(countryPosition).getCountryId());
            String url = URL.CITY_LIST;
            networkGUI.callNetwork(url, Request.Method.POST, postData, true, REQUEST_CITY_LIST);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Third call service to get rate card against service type and city
    private void getRateCard() {
        try {
            JSONObject postData = new JSONObject();
            // Token from shared preferences, or an empty string if none is stored. The
            // session-expired branch below clears it.
            postData.put("tokenNumber", SPrefClass.getInstance().getStringData(getActivity(), "tokenNo", ""));
            // The area id belongs to one city and category pair, so both positions must point at
            // the current city's data.
            postData.put("serviceApplicableAreaId",
                    cityData.get(cityPosition).getCategoryList().get(categoryPosition).getServiceApplicableAreaId());
            String url = URL.RATE_CARD;
            networkGUI.callNetwork(url, Request.Method.POST, postData, true, REQUEST_RATE_CARD);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Call back to give call to network and give the response

    INetworkGUI networkGUI = new INetworkGUI() {
        @Override
        public void callNetwork(String url, int requestType, JSONObject postValues, boolean showDialog, int requestNumber) {
            // The tag names the request type; an unknown request number leaves both tag and
            // message empty.
            String tag = "";
            String message = "";
            if (requestNumber == REQUEST_COUNTRY_LIST) {
                message = "";
                tag = "countryList";
            } else if (requestNumber == REQUEST_CITY_LIST) {
                message = "";
                tag = "cityList";
            } else if (requestNumber == REQUEST_RATE_CARD) {
                message = "";
                tag = "rateCard";
            }
            // Every request here passes true, so a progress dialog is shown; both callbacks hide
            // it.
            if (showDialog) {
                Util.showProgressDialog(getActivity(), message);
            }
            // A new communicator is built for each request and bound to its request number.
            INetworkCommunicator communicator = new NetworkCommunicator(networkGUI, requestNumber);
            communicator.request(url, requestType, tag, postValues);
        }

        @Override
        public void networkErrorCallback(String response, int requestNumber) {
            // The toast needs an attached activity, but the progress dialog is hidden either way.
            if (isAdded())
                Util.showToast(getActivity(), "Network Not Reachable");
            Util.hideProgressDialog();
        }

        @Override
        public void networkCallback(String response, int requestNumber) {
            // The progress dialog is hidden before the isAdded check, so it does not stay up when
            // the fragment has been detached.
            Util.hideProgressDialog();
            if (!isAdded())
                return;
            if (requestNumber == REQUEST_COUNTRY_LIST) {
                countryListMaster = gson.fromJson(response, CountryListMaster.class);
                countryData = countryListMaster.getCountryList();
                // An empty list hides the rate section and shows a notice. The country spinner
                // still gets its (empty) adapter below.
                if (countryData.size() > 0) {
                    lay_country_list.setVisibility(View.VISIBLE);
                    lay_sp_country.setVisibility(View.VISIBLE);
                    // Names are appended without clearing first. countryCodeList is new for each
                    // view, so one response per view gives one copy of each name.
                    for (int i = 0; i < countryData.size(); i++) {
                        countryCodeList.add(countryData.get(i).getCountryName());
                    }
                } else {
                    lay_standard_rate.setVisibility(View.GONE);
                    android.support.v7.app.AlertDialog.Builder adb = new android.support.v7.app.AlertDialog.Builder(getActivity());
                    adb.setCancelable(false);
                    adb.setMessage("No Country list found, please try later.");
                    adb.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    adb.show();
                }

                sp_country.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, countryCodeList));
                // Once the adapter has items, the spinner reports its initial selection, so the
                // first country's cities are requested without a user tap.
                sp_country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        countryPosition = position;
                        // The previous country's names are dropped now; the city response clears
                        // the lists again before refilling them.
                        cityList.clear();
                        categoryList.clear();
                        getCityList();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

            } else if (requestNumber == REQUEST_CITY_LIST) {

                // Cleared again so that a second city response replaces the names rather than
                // adding to them.
                cityList.clear();
                categoryList.clear();
                city_category_pojo = gson.fromJson(response, CityCategoryPojo.class);
                cityData = city_category_pojo.getCityList();
                // When cities exist, both the city and service spinners are shown.
                if (cityData.size() > 0) {
                    lay_sp_city.setVisibility(View.VISIBLE);
                    lay_sp_service.setVisibility(View.VISIBLE);

                    for (int i = 0; i < cityData.size(); i++) {
                        cityList.add(cityData.get(i).getCityName());
                    }
                } else {
                    // With no cities, the rate section and both lower spinners are hidden.
                    lay_standard_rate.setVisibility(View.GONE);
                    lay_sp_city.setVisibility(View.GONE);
                    lay_sp_service.setVisibility(View.GONE);
                    android.support.v7.app.AlertDialog.Builder adb = new android.support.v7.app.AlertDialog.Builder(getActivity());
                    adb.setCancelable(false);
                    adb.setMessage("No city list found, please try later.");
                    adb.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    adb.show();
                }


                // A new adapter and listener are installed on every city response, replacing those
                // of the previous country.
                sp_city.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, cityList));
                sp_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Choosing a city sends no request; its categories are already held in
                        // cityData from the city response.
                        cityPosition = position;
                        categoryList.clear();
                        // A city with no categories hides the service spinner and rate section and
                        // shows a notice.
                        if (cityData.get(cityPosition).getCategoryList().size() > 0) {
                            lay_sp_service.setVisibility(View.VISIBLE);
                            lay_standard_rate.setVisibility(View.VISIBLE);
                            for (int i = 0; i < cityData.get(cityPosition).getCategoryList().size(); i++) {
                                categoryList.add(cityData.get(cityPosition).getCategoryList().get(i).getCategoryName());
                            }
                        } else {
                            lay_standard_rate.setVisibility(View.GONE);
                            lay_sp_service.setVisibility(View.GONE);
                            android.support.v7.app.AlertDialog.Builder adb = new android.support.v7.app.AlertDialog.Builder(getActivity());
                            adb.setCancelable(false);
                            adb.setMessage("No category list found, please try later.");
                            adb.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                            adb.show();
                        }


                        // The service spinner gets a new adapter even when categoryList is empty.
                        // A new adapter with items selects its first entry again, which fires the
                        // service listener and requests that category's rate card.
                        sp_service.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, categoryList));
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

                // Installed with each city response, since it reads positions into the cityData
                // parsed there.
                sp_service.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        categoryPosition = position;

                        // The displayed item is the category name, because the adapter is backed
                        // by categoryList.
                        selectedCategoryStr = sp_service.getSelectedItem().toString();
                        getSelectedImageId();
                        // The image id is set first, so a dialog opened later shows the image for
                        // this category.
                        getRateCard();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

            } else if (requestNumber == REQUEST_RATE_CARD) {

                // The parsed response is kept in the field that the hourly details click checks
                // for null.
                rateCardResponsePojo = gson.fromJson(response, RateCardResponsePojo.class);
                // The status is compared without regard to case; only "success" fills the base
                // charge, base time and waiting cost fields.
                if (rateCardResponsePojo.getStatus().equalsIgnoreCase("success")) {
                    if (!String.valueOf(rateCardResponsePojo.getBaseCost()).isEmpty())
                        tv_base_charge.setText(rateCardResponsePojo.getCurrencyType() + " " + String.valueOf(rateCardResponsePojo.getBaseCost()));

                    if (!String.valueOf(rateCardResponsePojo.getBaseTime()).isEmpty())
                        tv_base_time.setText(String.valueOf(rateCardResponsePojo.getBaseTime()));

                    if (!String.valueOf(rateCardResponsePojo.getBaseTime()).isEmpty())
                        tv_waiting_cost_per_min.setText(rateCardResponsePojo.getCurrencyType() + " " + rateCardResponsePojo.getWaitingFactor().toString());


                } else if (rateCardResponsePojo.getMessage().equalsIgnoreCase("Your Session has expired. Please re-Login!")) {
                    // This message must match exactly, apart from case. Clearing the token means a
                    // later request sends an empty token. OK opens the login screen and finishes
                    // the host activity, and the dialog cannot be cancelled, so OK is the only way
                    // out.
                    SPrefClass.getInstance().putStringData(getActivity(), "tokenNo", "");
                    android.support.v7.app.AlertDialog.Builder adb = new android.support.v7.app.AlertDialog.Builder(getActivity());
                    adb.setMessage(rateCardResponsePojo.getMessage());
                    adb.setCancelable(false);
                    adb.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            getActivity().startActivity(new Intent(getActivity(), SplashLoginRegisterActivity.class));
                            getActivity().finish();
                        }
                    });
                    adb.show();
                } else if (!rateCardResponsePojo.getMessage().trim().isEmpty()) {

                    // Any other non-blank message is shown as-is; a blank message shows nothing.
                    android.support.v7.app.AlertDialog.Builder adb = new android.support.v7.app.AlertDialog.Builder(getActivity());
                    adb.setCancelable(false);
                    adb.setMessage(rateCardResponsePojo.getMessage());
                    adb.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    adb.show();
                }

            }
        }
    };

    /**
     * Matches selectedCategoryStr against fixed names, ignoring case; for example "cleaning"
     * selects cat_cleaning_active. A name that matches none leaves selectedCtgImgId at its
     * previous value, so the dialog may show the image of an earlier category.
     */
    private void getSelectedImageId() {
        if (selectedCategoryStr.equalsIgnoreCase("Cleaning")) {
            selectedCtgImgId = R.mipmap.cat_cleaning_active;
        } else if (selectedCategoryStr.equalsIgnoreCase("Electrical")) {
            selectedCtgImgId = R.mipmap.cat_electrical_active;
        } else if (selectedCategoryStr.equalsIgnoreCase("Plumbing")) {
            selectedCtgImgId = R.mipmap.cat_plumbing_active;
        } else if (selectedCategoryStr.equalsIgnoreCase("Painting")) {
            selectedCtgImgId = R.mipmap.cat_painting_active;
        } else if (selectedCategoryStr.equalsIgnoreCase("Ac_Repair")) {
            selectedCtgImgId = R.mipmap.cat_ac_active;
        } else if (selectedCategoryStr.equalsIgnoreCase("Carpentering")) {
            selectedCtgImgId = R.mipmap.cat_carpenter_active;
        } else if (selectedCategoryStr.equalsIgnoreCase("helper")) {
            selectedCtgImgId = R.mipmap.cat_helper_active;
        } else if (selectedCategoryStr.equalsIgnoreCase("civil")) {
            selectedCtgImgId = R.mipmap.cat_civil_active;
        } else if (selectedCategoryStr.equalsIgnoreCase("Mason")) {
            selectedCtgImgId = R.mipmap.cat_mason_active;
        } else if (selectedCategoryStr.equalsIgnoreCase("Appliances")) {
            selectedCtgImgId = R.mipmap.cat_home_appliance_active;
        } else if (selectedCategoryStr.equalsIgnoreCase("Bike_Taxi")) {
            selectedCtgImgId = R.mipmap.cat_bike_taxi;
        } else if (selectedCategoryStr.equalsIgnoreCase("Driver")) {
            selectedCtgImgId = R.mipmap.cat_driver;
        }


    }
}
