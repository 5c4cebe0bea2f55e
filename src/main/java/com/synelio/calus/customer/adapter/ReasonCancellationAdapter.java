/*
 * Shows cancellation reasons as RecyclerView rows with striped backgrounds and passes a tapped
 * reason to the host activity given at construction. Each constructor stores only one of the two
 * activity references. The click handler checks the service-details activity first, then the
 * booking-confirmation activity, and does nothing if neither is set.
 */
package com.synelio.calus.customer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synelio.calus.customer.ConfirmBookingDetailActivity;
import com.synelio.calus.customer.R;
import com.synelio.calus.customer.ServiceDetailsActivity;

import java.util.ArrayList;

public class ReasonCancellationAdapter extends RecyclerView.Adapter<ReasonCancellationAdapter.MyViewHolder>
{

    /**
     * The empty list is replaced in both constructors by the caller's list, so rows come straight
     * from that list and a null argument makes getItemCount throw.
     */
    private ArrayList<String> reasonsList = new ArrayList<>();
    Context context;
    ConfirmBookingDetailActivity confirmBookingDetailActivity;
    ServiceDetailsActivity  serviceDetailsActivity;

    /**
     * Used from the booking-confirmation screen; the service-details reference stays null.
     */
    public ReasonCancellationAdapter(Context context,ArrayList<String> reasonsList,ConfirmBookingDetailActivity confirmBookingDetailActivity)
    {
        this.reasonsList = reasonsList;
        this.context=context;
        this.confirmBookingDetailActivity = confirmBookingDetailActivity;
    }

    /**
     * Used from the service-details screen; the booking-confirmation reference stays null.
     */
    public ReasonCancellationAdapter(Context context,ArrayList<String> reasonsList,ServiceDetailsActivity serviceDetailsActivity) {
        this.reasonsList = reasonsList;
        this.context = context;
        this.serviceDetailsActivity = serviceDetailsActivity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The parent is passed for layout parameters only, with attachToRoot false, because
        // RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_reasonlist, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // Even positions get white and odd positions the splitter color, so rows 0, 2 and 4 are
        // white and rows 1 and 3 are shaded; both branches set a color so a recycled holder never
        // keeps its previous row's shade.
        if (position % 2 == 0) {
            holder.li.setBackgroundResource(R.color.white);

        } else {
            holder.li.setBackgroundResource(R.color.common_action_bar_splitter);

        }
        holder.reason.setText(reasonsList.get(position));
        // Each bind sets a new listener, replacing the one from the holder's previous row; at
        // click time the reason is read again using the position captured at this bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(serviceDetailsActivity != null) {
                    serviceDetailsActivity.cancellationRequestService(reasonsList.get(position));
                }else if(confirmBookingDetailActivity != null){
                    confirmBookingDetailActivity.cancellationRequestService(reasonsList.get(position));
                }

            }
        });




    }

    @Override
    public int getItemCount() {
        return reasonsList.size();
    }



    /**
     * Caches the reason text view and the row's background layout so each bind avoids new
     * findViewById lookups.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView reason;
        public LinearLayout li;

        public MyViewHolder(View itemView) {

            super(itemView);
            reason = (TextView) itemView.findViewById(R.id.tv_reason);
            li = (LinearLayout) itemView.findViewById(R.id.li_background);
        }
    }
}
