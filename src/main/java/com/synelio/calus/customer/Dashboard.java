/*
 * The main screen. It holds a navigation drawer whose row indexes map to fragments placed in
 * R.id.container, plus a support row that opens a web page instead. On creation it builds seven
 * menu rows, opens Book Service, and posts the token to CONFIGURATION_LIST with no progress
 * dialog. A successful reply replaces the static configurationPojo, which other screens read, for
 * example for the cancellation reasons of a confirmed booking. An expired token clears the stored
 * token and returns to SplashLoginRegisterActivity.
 */
package com.synelio.calus.customer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.synelio.calus.customer.adapter.MenuAdapter;
import com.synelio.calus.customer.callbacks.INetworkCommunicator;
import com.synelio.calus.customer.callbacks.INetworkGUI;
import com.synelio.calus.customer.fragment.FragmentBookService;
import com.synelio.calus.customer.fragment.FragmentBookingHistory;
import com.synelio.calus.customer.fragment.FragmentEmergency;
import com.synelio.calus.customer.fragment.FragmentProfile;
import com.synelio.calus.customer.fragment.FragmentRateCard;
import com.synelio.calus.customer.login.SplashLoginRegisterActivity;
import com.synelio.calus.customer.login.WebViewActivity;
import com.synelio.calus.customer.networkcontroller.NetworkCommunicator;
import com.synelio.calus.customer.pojo.ConfigurationPojo;
import com.synelio.calus.customer.pojo.MenuItemPojo;
import com.synelio.calus.customer.util.Constants;
import com.synelio.calus.customer.util.Loger;
import com.synelio.calus.customer.util.SPrefClass;
import com.synelio.calus.customer.util.URL;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main screen: a drawer menu (the user, then the sections) and one container for the section's
 * fragment. Loads CONFIGURATION_LIST into configurationPojo.
 */
public class Dashboard extends AppCompatActivity {
    /**
     * Static, so every screen reads the same value. Until a successful configuration reply arrives
     * it holds the instance created here, and each success replaces it entirely.
     */
    public static ConfigurationPojo configurationPojo = new ConfigurationPojo();
    /**
     * Row order matters: selectMenu treats each index as a section and reads the title from the
     * same index. Adding or moving a row means changing the switch and the constants too.
     */
    public List<MenuItemPojo> menuItemList = new ArrayList<>();
    public MenuAdapter menuAdapter;
    final int REQUEST_CONFIGURATION = 1;
    /**
     * Indexes of the Profile row and the support row in menuItemList.
     */
    final int MENU_PROFILE = 5, MENU_SUPPORT = 6;
    DrawerLayout drawerLayout;
    /**
     * The fragment now in the container. The options menu checks it to decide whether the save
     * item appears.
     */
    Fragment currentFragment;
    Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        SPrefClass sPref = SPrefClass.getInstance();
        // Row 0 shows the stored user name and picture rather than a section.
        menuItemList.add(new MenuItemPojo(sPref.getStringData(this, "userName", ""), sPref.getStringData(this, "profilePicUrl", ""), R.mipmap.user_icon));
        menuItemList.add(new MenuItemPojo("Book Service", "", android.R.drawable.ic_menu_add));
        menuItemList.add(new MenuItemPojo("Booking History", "", android.R.drawable.ic_menu_recent_history));
        menuItemList.add(new MenuItemPojo("Rate Card", "", android.R.drawable.ic_menu_agenda));
        menuItemList.add(new MenuItemPojo("Emergency", "", android.R.drawable.ic_menu_call));
        menuItemList.add(new MenuItemPojo("Profile", "", android.R.drawable.ic_menu_myplaces));
        menuItemList.add(new MenuItemPojo(getResources().getString(R.string.support_menu), "", android.R.drawable.ic_menu_help));
        menuAdapter = new MenuAdapter(this, menuItemList);
        ListView lv_menu = (ListView) findViewById(R.id.lv_menu);
        lv_menu.setAdapter(menuAdapter);
        lv_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectMenu(position);
            }
        });

        // Opens Book Service (row 1) at start, before any configuration reply has arrived.
        selectMenu(1);
        getConfigurationList();
    }

    /**
     * Shows the section of the menu row; the user row (0) shows the profile.
     */
    public void selectMenu(int position) {
        drawerLayout.closeDrawer(GravityCompat.START);
        // Tapping the user row shows the same screen as the Profile row, so the title reads
        // "Profile" in both cases.
        if (position == 0)
            position = MENU_PROFILE;
        // The support row opens WebViewActivity with the row's text as its title and returns
        // early, leaving the current fragment and title unchanged.
        if (position == MENU_SUPPORT) {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("title", menuItemList.get(position).getMenuName());
            intent.putExtra("url", URL.SUPPORT_LINK);
            startActivity(intent);
            return;
        }
        switch (position) {
            case 1:
                currentFragment = new FragmentBookService();
                break;
            case 2:
                currentFragment = new FragmentBookingHistory();
                break;
            case 3:
                currentFragment = new FragmentRateCard();
                break;
            case 4:
                currentFragment = new FragmentEmergency();
                break;
            // Profile, reached from position 5 or from 0 after remapping, lands in the default
            // branch.
            default:
                currentFragment = new FragmentProfile();
        }
        // The title comes from the row at the same index, so position 2 gives "Booking History".
        getSupportActionBar().setTitle(menuItemList.get(position).getMenuName());
        // replace removes the previous fragment, and each selection builds a new fragment
        // instance, even for the section already shown.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, currentFragment).commit();
        // Rebuilds the options menu so that onCreateOptionsMenu decides again on the save item for
        // the new fragment.
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dashboard, menu);
        menu.findItem(R.id.action_save).setVisible(currentFragment instanceof FragmentProfile);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The save action is passed to the profile fragment only while that fragment is current.
        // Otherwise the default handling runs.
        if (item.getItemId() == R.id.action_save && currentFragment instanceof FragmentProfile) {
            ((FragmentProfile) currentFragment).saveProfileUpdate();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer, and only leaves the screen when the drawer is already
        // closed.
        if (drawerLayout.isDrawerOpen(GravityCompat.START))
            drawerLayout.closeDrawer(GravityCompat.START);
        else
            super.onBackPressed();
    }

    private void getConfigurationList() {
        try {
            JSONObject postData = new JSONObject();
            postData.put("tokenNumber", SPrefClass.getInstance().getStringData(this, "tokenNo", ""));
            // Sent without a progress dialog, and this callNetwork ignores showProgressDialog
            // anyway.
            networkGUI.callNetwork(URL.CONFIGURATION_LIST, Request.Method.POST, postData, false, REQUEST_CONFIGURATION);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    INetworkGUI networkGUI = new INetworkGUI() {
        @Override
        public void callNetwork(String url, int requestMethod, JSONObject requestObject, boolean showProgressDialog, int callID) {
            // networkGUI is this same object, reached through the field, which is already assigned
            // when onCreate calls getConfigurationList.
            INetworkCommunicator network = new NetworkCommunicator(networkGUI, callID);
            network.request(url, requestMethod, "configurationList", requestObject);
        }

        @Override
        public void networkCallback(String response, int callID) {
            // The reply is parsed straight into ConfigurationPojo, which carries its own status
            // and message.
            ConfigurationPojo pojo = gson.fromJson(response, ConfigurationPojo.class);
            // Only a success status replaces the shared configuration. Failures other than an
            // expired token leave it unchanged.
            if (pojo.getStatus().equalsIgnoreCase("success")) {
                configurationPojo = pojo;
            } else if (pojo.getMessage().equalsIgnoreCase(Constants.TOKEN_EXPIRE_ERROR)) {
                // An expired token clears the stored token and starts SplashLoginRegisterActivity,
                // then finish removes the dashboard from the back stack.
                SPrefClass.getInstance().putStringData(Dashboard.this, "tokenNo", "");
                startActivity(new Intent(Dashboard.this, SplashLoginRegisterActivity.class));
                finish();
            }
        }

        @Override
        public void networkErrorCallback(String error, int callID) {
            // A network failure is only logged, and configurationPojo keeps its previous value.
            Loger.d("calus", "configuration list error : " + error);
        }
    };
}
