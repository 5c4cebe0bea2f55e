/*
 * Lists an estimated time for each category as RecyclerView rows with two alternating background
 * colors. The alternation comes from view types: getItemViewType maps even positions to 2 and odd
 * positions to 1. onCreateViewHolder colors a row once when it is created. RecyclerView only
 * reuses a holder for a position of the same type, so onBindViewHolder never has to reset the
 * color.
 */
package com.synelio.calus.customer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synelio.calus.customer.R;
import com.synelio.calus.customer.pojo.TimeEstimateResponseChildPojo;
import com.synelio.calus.customer.util.Loger;

import java.util.ArrayList;

public class TimeEstimateAdapter extends RecyclerView.Adapter<TimeEstimateAdapter.ViewHolder> {
    Context context;
    ArrayList<TimeEstimateResponseChildPojo> list;
    LayoutInflater inflater;

    public TimeEstimateAdapter(Context context, ArrayList<TimeEstimateResponseChildPojo> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_time_estimate, parent, false);
        // Type 1, the odd positions, gets light gray; any other type, here only 2 for even
        // positions, gets the main background color.
        if (viewType == 1) {

            view.setBackgroundColor(context.getResources().getColor(R.color.lightGray));
        } else {

            view.setBackgroundColor(context.getResources().getColor(R.color.mainbgcolor));

        }
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public int getItemViewType(int position) {


        // Position 0 gives 2 (main color), 1 gives 1 (light gray), 2 gives 2 again.
        if (position % 2 == 0) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        holder.categoryType.setText(list.get(position).getCategoryType());
        // A fixed suffix is appended, so an estimate of 15 shows as "15 Minutes".
        holder.estimateTime.setText(list.get(position).getEstimatedTime() + " Minutes");
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }


    @Override
    public int getItemCount() {
        // RecyclerView calls this often, so the size is logged on each call.
        Loger.d("calus", "list.size ()" + list.size());
        return list.size();
    }

    /**
     * Keeps the root view so the bind step can attach a click listener to the whole row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        View view;
        TextView categoryType, estimateTime;

        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            categoryType = (TextView) itemView.findViewById(R.id.tv_time_estimate_categoryType);
            estimateTime = (TextView) itemView.findViewById(R.id.tv_time_estimate_estimatedTime);
        }
    }
}
