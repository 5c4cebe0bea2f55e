/*
 * Shows a customer's bookings as RecyclerView rows: a photo loaded by URL, the category name and
 * icon, the formatted booking time, the address, and a status area. That area shows the paid
 * total, a status image or a blue status text. Tapping a row opens a screen chosen by the booking
 * status and, for completed bookings, by payment status and rating. Every screen is started
 * through the FragmentBookingHistory with request code 1, so that fragment receives the results.
 * For an ongoing booking, the countdown and the booking id are written to shared preferences
 * before the timer screen opens.
 */
package com.synelio.calus.customer.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.synelio.calus.customer.BillDetailsActivity;
import com.synelio.calus.customer.ConfirmBookingDetailActivity;
import com.synelio.calus.customer.PaymentActivity;
import com.synelio.calus.customer.R;
import com.synelio.calus.customer.ServiceDetailsActivity;
import com.synelio.calus.customer.TimerActivity;
import com.synelio.calus.customer.appcontroler.AppController;
import com.synelio.calus.customer.fragment.FragmentBookingHistory;
import com.synelio.calus.customer.pojo.BookingItemList;
import com.synelio.calus.customer.util.SPrefClass;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class BookingHistoryAdapter extends RecyclerView.Adapter<BookingHistoryAdapter.ViewHolder> {

    Context context;
    LayoutInflater inflater;
    FragmentBookingHistory fragmentBookingDetails;
    ArrayList<BookingItemList> bookingList;
    ImageLoader imageLoader;
    /**
     * Parses the stored booking time as year-month-day with 24-hour time. displaySdf then renders
     * it as short weekday, month, day and 12-hour time with AM/PM, so 14:30:00 is shown as 02:30
     * PM.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    SimpleDateFormat displaySdf = new SimpleDateFormat("E,MMM dd,hh:mm a");
    Calendar cal = Calendar.getInstance();

    public BookingHistoryAdapter(Context context, ArrayList<BookingItemList> bookingList, FragmentBookingHistory fragmentBookingDetails) {
        this.context = context;
        this.fragmentBookingDetails = fragmentBookingDetails;
        this.inflater = LayoutInflater.from(context);
        this.bookingList = bookingList;
        // A single image loader from the app singleton is shared by all rows for the profile
        // photos.
        imageLoader = AppController.getInstance().getImageLoader();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.item_booking_list, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // The profile picture URL comes from the booking. user_icon is set as the default image
        // for that view.
        holder.iv_se_img.setImageUrl(bookingList.get(position).getProfilePicURL(), imageLoader);
        holder.iv_se_img.setDefaultImageResId(R.mipmap.user_icon);
        holder.tv_CategoryName.setText(bookingList.get(position).getCategoryName());
        // If the booking time cannot be parsed, the raw text is shown, so a recycled row does not
        // keep another booking's time.
        try {
            holder.tv_categry_dateTime.setText(displaySdf.format(sdf.parse(bookingList.get(position).getBookingDTTM())));
        } catch (Exception e) {
            e.printStackTrace();
            holder.tv_categry_dateTime.setText(bookingList.get(position).getBookingDTTM());
        }
        holder.tv_customer_address.setText(bookingList.get(position).getAddress());

        // Order matters here: a completed booking with an empty payment status is caught first and
        // shows "Payment Pending" rather than a total. Each branch sets the visibility of all
        // three status views, because rows are recycled and a view left visible by another booking
        // would otherwise still show. The booking status and payment status must not be null.
        if (bookingList.get(position).getBookingStatus().equalsIgnoreCase("completed") && bookingList.get(position).getPaymentStatus().isEmpty()) {
            holder.total_cash.setVisibility(View.GONE);
            holder.iv_status_img.setVisibility(View.GONE);
            holder.tv_status_history.setVisibility(View.VISIBLE);
            holder.tv_status_history.setText("Payment Pending");
            holder.tv_status_history.setTextColor(Color.BLUE);
        } else if (bookingList.get(position).getBookingStatus().equalsIgnoreCase("completed")) {
            holder.total_cash.setVisibility(View.VISIBLE);
            holder.total_cash.setText(bookingList.get(position).getCurrencyType() + " " + bookingList.get(position).getTotalAmount());

            holder.iv_status_img.setVisibility(View.GONE);
            holder.tv_status_history.setVisibility(View.GONE);
        } else if (bookingList.get(position).getBookingStatus().equalsIgnoreCase("cancelled")) {

            holder.total_cash.setVisibility(View.GONE);
            holder.tv_status_history.setVisibility(View.GONE);
            holder.iv_status_img.setVisibility(View.VISIBLE);

            holder.iv_status_img.setImageResource(R.mipmap.cancelled);
        } else if (bookingList.get(position).getBookingStatus().equalsIgnoreCase("upcoming")) {

            holder.total_cash.setVisibility(View.GONE);
            holder.tv_status_history.setVisibility(View.GONE);
            holder.iv_status_img.setVisibility(View.VISIBLE);

            holder.iv_status_img.setImageResource(R.mipmap.upcoming);
        } else if (bookingList.get(position).getBookingStatus().equalsIgnoreCase("ongoing")) {
            holder.total_cash.setVisibility(View.GONE);
            holder.iv_status_img.setVisibility(View.GONE);
            holder.tv_status_history.setVisibility(View.VISIBLE);
            holder.tv_status_history.setText("ongoing");
            holder.tv_status_history.setTextColor(Color.BLUE);
        } else if (bookingList.get(position).getBookingStatus().equalsIgnoreCase("confirmed")) {
            holder.total_cash.setVisibility(View.GONE);
            holder.iv_status_img.setVisibility(View.GONE);
            holder.tv_status_history.setVisibility(View.VISIBLE);
            holder.tv_status_history.setText("confirmed");
            holder.tv_status_history.setTextColor(Color.BLUE);
        } else {
            holder.total_cash.setVisibility(View.GONE);
            holder.iv_status_img.setVisibility(View.GONE);
            holder.tv_status_history.setVisibility(View.GONE);
        }

        // Unlike the category adapter, names are compared without trimming. An unmatched name
        // shows no icon.
        if (bookingList.get(position).getCategoryName().equalsIgnoreCase("Plumbing"))
            holder.iv_categoryIcon.setImageResource(R.mipmap.srv_plumbing);
        else if (bookingList.get(position).getCategoryName().equalsIgnoreCase("Cleaning"))
            holder.iv_categoryIcon.setImageResource(R.mipmap.srv_cleaning);
        else if (bookingList.get(position).getCategoryName().equalsIgnoreCase("Painting"))
            holder.iv_categoryIcon.setImageResource(R.mipmap.srv_painting);
        else if (bookingList.get(position).getCategoryName().equalsIgnoreCase("Electrical"))
            holder.iv_categoryIcon.setImageResource(R.mipmap.srv_electrical);
        else if (bookingList.get(position).getCategoryName().equalsIgnoreCase("Ac_Repair"))
            holder.iv_categoryIcon.setImageResource(R.mipmap.srv_ac);
        else if (bookingList.get(position).getCategoryName().equalsIgnoreCase("Carpentering"))
            holder.iv_categoryIcon.setImageResource(R.mipmap.srv_carpenter);
        else if (bookingList.get(position).getCategoryName().equalsIgnoreCase("civil"))
            holder.iv_categoryIcon.setImageResource(R.mipmap.srv_civil);
        else if (bookingList.get(position).getCategoryName().equalsIgnoreCase("Bike_Taxi"))
            holder.iv_categoryIcon.setImageResource(R.mipmap.srv_bike);
        else if (bookingList.get(position).getCategoryName().equalsIgnoreCase("helper"))
            holder.iv_categoryIcon.setImageResource(R.mipmap.srv_helper);
        else if (bookingList.get(position).getCategoryName().equalsIgnoreCase("Mason"))
            holder.iv_categoryIcon.setImageResource(R.mipmap.srv_mason);
        else if (bookingList.get(position).getCategoryName().equalsIgnoreCase("Appliances"))
            holder.iv_categoryIcon.setImageResource(R.mipmap.srv_home_appliance);
        else if (bookingList.get(position).getCategoryName().equalsIgnoreCase("Driver"))
            holder.iv_categoryIcon.setImageResource(R.mipmap.srv_driver);
        else
            holder.iv_categoryIcon.setImageDrawable(null);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Routing depends on the status text, compared case-insensitively. A status that
                // matches none of the branches makes the tap do nothing. Upcoming and cancelled
                // bookings both open the details screen, with the whole item passed as a
                // Parcelable under "data".
                if (bookingList.get(position).getBookingStatus().equalsIgnoreCase("upcoming") || bookingList.get(position).getBookingStatus().equalsIgnoreCase("cancelled")) {

                    Intent intent = new Intent(v.getContext(), ServiceDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("data", bookingList.get(position));
                    intent.putExtras(bundle);
                    fragmentBookingDetails.startActivityForResult(intent, 1);

                } else if (bookingList.get(position).getBookingStatus().equalsIgnoreCase("confirmed")) {
                    // A confirmed booking opens its own detail screen, and it receives the full
                    // item in the same way.
                    Intent intent = new Intent(v.getContext(), ConfirmBookingDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("data", bookingList.get(position));
                    intent.putExtras(bundle);
                    fragmentBookingDetails.startActivityForResult(intent, 1);
                } else if (bookingList.get(position).getBookingStatus().equalsIgnoreCase("ongoing")) {
                    // count-down time is in minutes
                    double timeinMillis = bookingList.get(position).getCountDownTime() * 60000d;
                    // The cast drops any fraction of a millisecond. For example, a countdown of
                    // 2.5 gives 150000.0, and 150000 is stored.
                    long mytime = (long) timeinMillis;
                    // Both values are written to preferences before the intent is built, so they
                    // are already stored when TimerActivity starts. The start time goes in the
                    // intent instead.
                    SPrefClass.getInstance().putLongData(context, "updated_time", mytime);
                    SPrefClass.getInstance().putStringData(context, "booking_id", bookingList.get(position).getBookingId());
                    Intent intent = new Intent(context, TimerActivity.class);
                    intent.putExtra("startTime", bookingList.get(position).getStartDTTM());
                    fragmentBookingDetails.startActivityForResult(intent, 1);
                } else if (bookingList.get(position).getBookingStatus().equalsIgnoreCase("completed")) {
                    // A paid booking counts as unrated when its rating is null, empty or "0". An
                    // unrated booking opens the bill screen with only the booking id, and a rated
                    // one opens the details screen with the full item.
                    if (bookingList.get(position).getPaymentStatus().equalsIgnoreCase("success")) {
                        if (bookingList.get(position).getCustomerRating() == null || bookingList.get(position).getCustomerRating().isEmpty() || bookingList.get(position).getCustomerRating().equals("0")) {
                            Intent intent = new Intent(v.getContext(), BillDetailsActivity.class);
                            Bundle b = new Bundle();
                            b.putString("bookingId", bookingList.get(position).getBookingId());
                            intent.putExtras(b);
                            fragmentBookingDetails.startActivityForResult(intent, 1);
                        } else {
                            Intent intent = new Intent(v.getContext(), ServiceDetailsActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("data", bookingList.get(position));
                            intent.putExtras(bundle);
                            fragmentBookingDetails.startActivityForResult(intent, 1);
                        }
                    } else {
                        // Any payment status other than "success" leads to the payment screen,
                        // which receives only the booking id.
                        Intent intent = new Intent(v.getContext(), PaymentActivity.class);
                        Bundle b = new Bundle();
                        b.putString("bookingId", bookingList.get(position).getBookingId());
                        intent.putExtras(b);
                        fragmentBookingDetails.startActivityForResult(intent, 1);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return bookingList.size();
    }

    /**
     * Holds the row's views, found once when the row is created, so that binding only sets values.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_status_history;
        ImageView iv_categoryIcon, iv_status_img;
        NetworkImageView iv_se_img;
        TextView tv_CategoryName, tv_categry_dateTime, tv_customer_address, total_cash;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_status_history = (TextView) itemView.findViewById(R.id.tv_status_history);
            iv_categoryIcon = (ImageView) itemView.findViewById(R.id.iv_category_icon);
            iv_status_img = (ImageView) itemView.findViewById(R.id.iv_status_img);
            iv_se_img = (NetworkImageView) itemView.findViewById(R.id.iv_se_img);
            tv_CategoryName = (TextView) itemView.findViewById(R.id.tv_category_name);
            tv_categry_dateTime = (TextView) itemView.findViewById(R.id.tv_catgry_dateTime);
            tv_customer_address = (TextView) itemView.findViewById(R.id.tv_customer_address);
            total_cash = (TextView) itemView.findViewById(R.id.total_cash);
        }
    }
}
