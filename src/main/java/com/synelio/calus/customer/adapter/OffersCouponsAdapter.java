/*
 * Lists coupons in a RecyclerView. Each row shows the code, the name, a formatted end of validity
 * with the category, and a discount shown as either a fixed amount with a currency or a
 * percentage. Tapping a row finishes the hosting activity with RESULT_OK and the coupon code under
 * "code". The screen that started it for a result receives the chosen code in onActivityResult.
 */
package com.synelio.calus.customer.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synelio.calus.customer.OffersActivity;
import com.synelio.calus.customer.R;
import com.synelio.calus.customer.pojo.OfferCouponsList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class OffersCouponsAdapter extends RecyclerView.Adapter<OffersCouponsAdapter.ViewHolder> {

    /**
     * Reads the stored end time as year-month-day with 24-hour time. sdfOut prints it as day,
     * short month, year and 12-hour time with AM/PM.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    SimpleDateFormat sdfOut = new SimpleDateFormat("dd MMM yyyy hh:mm a");

    /**
     * This activity is the one that is given the result and finished when a coupon is tapped.
     */
    Activity context;
    OffersActivity offersActivity;
    LayoutInflater inflater;
    ArrayList<OfferCouponsList> data;

    public OffersCouponsAdapter(Activity context, ArrayList<OfferCouponsList> offerCouponsLists, OffersActivity offersActivity) {

        this.context = context;
        this.offersActivity = offersActivity;
        this.inflater = LayoutInflater.from(context);
        this.data = offerCouponsLists;
    }

    @Override
    public OffersCouponsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.item_offers_coupons, parent, false);
        OffersCouponsAdapter.ViewHolder viewHolder = new OffersCouponsAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(OffersCouponsAdapter.ViewHolder holder, final int position) {

        holder.tv_coupon_code.setText(data.get(position).getCouponCode());
        holder.tv_coupon_name.setText(data.get(position).getCouponName());
        // If the end time cannot be parsed, the raw text is shown instead, still followed by the
        // category name.
        try {
            holder.tv_coupon_valid_date.setText("Valid till " + sdfOut.format(sdf.parse(data.get(position).getEffectiveEndDTTM()))
                    + " , on  " + data.get(position).getCategoryName());
        } catch (Exception e) {
            e.printStackTrace();
            holder.tv_coupon_valid_date.setText("Valid till " + data.get(position).getEffectiveEndDTTM()
                    + " , on  " + data.get(position).getCategoryName());
        }
        // An empty amount means the coupon is percentage-based. For example, amount "" and percent
        // "10" show "10" with "%", while amount "50" shows "50" with the coupon's currency. The
        // amount must not be null.
        if (data.get(position).getApplicableAmount().isEmpty()) {
            holder.tv_offer_percentage.setText(data.get(position).getApplicablePercent());
            holder.tv_per.setText("%");
        } else {
            holder.tv_offer_percentage.setText(data.get(position).getApplicableAmount());
            holder.tv_per.setText(data.get(position).getCurrencyType());
        }

        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The intent carries only the data. It has no target, because it is returned to
                // the caller rather than started.
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("code", data.get(position).getCouponCode());
                intent.putExtras(bundle);
                context.setResult(Activity.RESULT_OK, intent);
                // Finishing right after setResult closes the coupon list, and control goes back to
                // the caller with the chosen code.
                context.finish();
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Keeps the row's root view for the click listener, along with its text views, all found once
     * per inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_coupon_code, tv_coupon_name, tv_coupon_valid_date, tv_offer_percentage, tv_per;
        View item;

        public ViewHolder(View itemView) {
            super(itemView);
            item = itemView;
            tv_coupon_code = (TextView) itemView.findViewById(R.id.tv_coupon_code);
            tv_coupon_name = (TextView) itemView.findViewById(R.id.tv_coupon_name);
            tv_coupon_valid_date = (TextView) itemView.findViewById(R.id.tv_coupon_valid_date);
            tv_offer_percentage = (TextView) itemView.findViewById(R.id.tv_offer_percentage);
            tv_per = (TextView) itemView.findViewById(R.id.tv_per);
        }
    }
}
