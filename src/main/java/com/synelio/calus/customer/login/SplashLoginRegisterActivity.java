/*
 * Shows a five-page intro carousel with a background that scrolls at half speed, a tappable dot
 * indicator and a timer that advances pages every four seconds, and offers login and registration.
 * onCreate clears the stored tokenNo, builds the views through displayViewPager, and asks for fine
 * location on API 23 and up. The handler re-posts runnablePager after each page change until the
 * pager is first touched. The Login and Register handlers cancel the timer before opening their
 * activities. If either returns RESULT_OK with a tokenNo stored since this screen cleared it, the
 * Dashboard opens and this screen finishes.
 */
package com.synelio.calus.customer.login;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.synelio.calus.customer.Dashboard;
import com.synelio.calus.customer.R;
import com.synelio.calus.customer.adapter.SplashPagerAdapter;
import com.synelio.calus.customer.pojo.SplashPager;
import com.synelio.calus.customer.util.Loger;
import com.synelio.calus.customer.util.SPrefClass;

import java.util.ArrayList;

public class SplashLoginRegisterActivity extends AppCompatActivity {
    /**
     * Page data for the adapter; its size also sets the dot count, the wrap point in runnablePager
     * and the length the background must cover.
     */
    ArrayList<SplashPager> list;
    ViewPager viewPager;
    LinearLayout pageIndicator;
    final int REGISTER_CALLBACK = 1;
    final int LOGIN_CALLBACK = 2;
    final int LOCATION_PERMISSION = 100;
    LinearLayout bottomLayout;
    /**
     * Index of the dot now drawn as holo_circle; it starts at 0 because dot 0 is created that way.
     */
    int lastPosition = 0;
    HorizontalScrollView horizontalSroller;
    LinearLayout scrollerContainer;
    /**
     * Horizontal scroll of the background, recomputed on every pager scroll event.
     */
    int displacement = 0;
    Handler handler;
    int screenWidth;
    /**
     * Delay in milliseconds between automatic page advances.
     */
    long pagerSwitchMillis = 4000;
    /**
     * Set by the first touch on the pager and never cleared here; once true no new timer posts are
     * made, though a run already queued still fires once.
     */
    boolean userTouch = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clearing tokenNo first means that a non-empty value seen in onActivityResult was stored
        // after this screen opened.
        SPrefClass.getInstance().putStringData(SplashLoginRegisterActivity.this,"tokenNo","");
        setContentView(R.layout.activity_splash_login_register);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        bottomLayout = (LinearLayout) findViewById(R.id.bottomLayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        pageIndicator = (LinearLayout) findViewById(R.id.pageIndicator);
        horizontalSroller = (HorizontalScrollView) findViewById(R.id.horizontalSroller);
        scrollerContainer = (LinearLayout) findViewById(R.id.scrollerContainer);
        // Indicator children must line up one-to-one with pages, because showIndicator looks dots
        // up by page index.
        pageIndicator.removeAllViews();
        displayViewPager();

        // Runtime permission checks exist only from API 23; earlier versions grant permissions at
        // install time.
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        LOCATION_PERMISSION);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == LOCATION_PERMISSION) {
            // Only the first result is read, since one permission was requested; an empty array,
            // as from an interrupted request, shows no dialog.
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                AlertDialog.Builder adb = new AlertDialog.Builder(this);
                adb.setMessage("Please give read permission to use Calus app");
                adb.setCancelable(false);
                adb.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (Build.VERSION.SDK_INT >= 23) {
                            // once denied for good the request fails at once; asking again would loop
                            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                                    != PackageManager.PERMISSION_GRANTED
                                    && shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                        LOCATION_PERMISSION);
                            }
                        }
                    }
                });
                adb.show();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void displayViewPager() {
        // One handler per call; runnablePager, the page listener and the button handlers all post
        // to or cancel on this one.
        handler = new Handler();
        if (!userTouch) {
            handler.postDelayed(runnablePager, pagerSwitchMillis);
        }
        list = new ArrayList<>();
        list.add(new SplashPager(R.mipmap.splash_pager_1, getString(R.string.splash_title1)));
        list.add(new SplashPager(R.mipmap.splash_pager_2, getString(R.string.splash_title2)));
        list.add(new SplashPager(R.mipmap.splash_pager_3, getString(R.string.splash_title3)));
        list.add(new SplashPager(R.mipmap.splash_pager_4, getString(R.string.splash_title4)));
        list.add(new SplashPager(R.mipmap.splash_pager_5, getString(R.string.splash_title5)));
        View view = LayoutInflater.from(this).inflate(R.layout.item_horizontal_scroller, null);
        scrollerContainer.addView(view);

        // The background moves at half the pager's speed, so it must span half the pager's total
        // width: with a 1080-pixel screen, 5 pages need 2700 pixels.
        int pagerLength = list.size() * screenWidth / 2;
        int scrollerWidth = BitmapFactory.decodeResource(getResources(), R.mipmap.splash_pager_background).getWidth();
        int temp = scrollerWidth;

        // Appends background tiles until their summed width covers that length; with a 1000-pixel
        // bitmap the loop adds two more tiles and ends at 3000.
        while (pagerLength > scrollerWidth)
        {
            view = LayoutInflater.from(this).inflate(R.layout.item_horizontal_scroller, null);
            scrollerContainer.addView(view);
            scrollerWidth = scrollerWidth + temp;
        }

        Loger.d("pager", "scrollerWidth : " + scrollerWidth + " pagerLength : " + pagerLength);
        viewPager.setAdapter(new SplashPagerAdapter(list, getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Half of the pixels scrolled so far: on page 2 with 540 pixels of swipe on a
                // 1080-pixel screen, 1080 + 270 gives 1350.
                displacement = (screenWidth * position) / 2 + positionOffsetPixels / 2;
                horizontalSroller.scrollTo(displacement, 0);

            }

            @Override
            public void onPageSelected(int position) {
                // Removing before re-posting keeps one pending advance, so a swipe or a dot tap
                // restarts the full four-second wait.
                showIndicator(position);
                handler.removeCallbacks(runnablePager);
                if (!userTouch) {
                    handler.postDelayed(runnablePager, pagerSwitchMillis);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Loger.d("pager", "setOnTouchListener : ");
                userTouch = true;
                // Returning false leaves the event to the ViewPager, so swiping still works after
                // the flag is set.
                return false;
            }
        });


        for (int i = 0; i < list.size(); i++) {
            final int pos = i;
            View vlist = getLayoutInflater().inflate(R.layout.footer, null);
            ImageView indicator = (ImageView) vlist.findViewById(R.id.img);
            // Dot 0 starts as holo_circle to match page 0 and the initial lastPosition.
            if (i == 0) {
                indicator.setImageResource(R.drawable.holo_circle);
            } else {
                indicator.setImageResource(R.drawable.fill_circle);
            }
            // Tapping a dot jumps to its page; pos is a final copy because the listener captures
            // it.
            vlist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(pos, true);
                }
            });
            pageIndicator.addView(vlist);
        }

        viewPager.setCurrentItem(0, true);
    }

    public void showIndicator(int position) {
        // Turns the previous dot back to fill_circle before marking the new one, so only one dot
        // at a time shows holo_circle.
        if (lastPosition != -1) {
            ImageView image_arrow = (ImageView) pageIndicator.getChildAt(lastPosition).findViewById(
                    R.id.img);
            image_arrow.setImageResource(R.drawable.fill_circle);
        }
        lastPosition = position;
        ImageView image_arrow = (ImageView) pageIndicator.getChildAt(position).findViewById(
                R.id.img);
        image_arrow.setImageResource(R.drawable.holo_circle);
    }

    Runnable runnablePager = new Runnable() {
        @Override
        public void run() {
            // On the last page, jumps to page 0 without animation instead of sliding back across
            // every page.
            if (viewPager.getCurrentItem() == list.size() - 1) {//last page, wrap to first page
                viewPager.setCurrentItem(0, false);
            } else {//jumpToPage
                int posi = viewPager.getCurrentItem();
                posi++;
                // The one-argument setCurrentItem animates the move to the next page.
                viewPager.setCurrentItem(posi);
            }
            if (!userTouch) {
                handler.postDelayed(this, pagerSwitchMillis);
            }
        }
    };


    /**
     * Stops auto-advance while registration is open; a return other than RESULT_OK restarts it in
     * onActivityResult.
     */
    public void RegisterButton(View v) {
        if (handler != null) {
            handler.removeCallbacks(runnablePager);
        }
        startActivityForResult(new Intent(this, RegisterActivity.class), REGISTER_CALLBACK);
    }

    public void LoginButton(View v) {
        if (handler != null) {
            handler.removeCallbacks(runnablePager);
        }
        startActivityForResult(new Intent(this, LoginActivity.class), LOGIN_CALLBACK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both branches require a non-empty tokenNo before opening the Dashboard, and finishing
        // keeps the user from returning here with Back.
        if (resultCode == RESULT_OK) {
            if (requestCode == LOGIN_CALLBACK) {
                if (!SPrefClass.getInstance().getStringData(this, "tokenNo", "").isEmpty()) {
                    startActivity(new Intent(SplashLoginRegisterActivity.this, Dashboard.class));
                    finish();
                }
            } else if (requestCode == REGISTER_CALLBACK) {
                if (!SPrefClass.getInstance().getStringData(this, "tokenNo", "").isEmpty()) {
                    startActivity(new Intent(this, Dashboard.class));
                    finish();
                }
            }
        } else {
            // A cancelled child lands here, so the timer stopped by the button handlers resumes
            // unless the pager was touched.
            if (handler != null) {
                if (!userTouch) {
                    handler.postDelayed(runnablePager, pagerSwitchMillis);
                }
            }
        }

    }

    @Override
    protected void onDestroy() {
        // Drops any queued advance so it cannot run after the activity is destroyed.
        handler.removeCallbacks(runnablePager);
        super.onDestroy();
    }
}
