/*
 * Binds a list of BookingCategory items into RecyclerView rows, each showing the category name, a
 * reach time or "No Service", and an icon picked by name and selection state. Tapping a row makes
 * it the single selected item in the list, redraws every row so each icon switches between its
 * active and normal form, and then tells the owning FragmentBookService which position was chosen.
 * The adapter keeps the caller's list object itself, so the selection flags it sets are visible to
 * the fragment through that same list.
 */
package com.synelio.calus.customer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.synelio.calus.customer.R;
import com.synelio.calus.customer.fragment.FragmentBookService;
import com.synelio.calus.customer.pojo.BookingCategory;

import java.util.ArrayList;

public class BookingCategoryAdapter extends RecyclerView.Adapter<BookingCategoryAdapter.ViewHolder> {

    Context context;
    ArrayList<BookingCategory> data;

    LayoutInflater inflater;
    FragmentBookService fragmentBookService;
    public BookingCategoryAdapter(Context context, ArrayList<BookingCategory> bookingCategories,FragmentBookService fragmentBookService) {
        this.context=context;
        this.data=bookingCategories;
        this.fragmentBookService=fragmentBookService;
        // The inflater is created only for a non-null context, and onCreateViewHolder uses it, so
        // a non-null context is needed before any row is created.
        if(context!=null){
            inflater= LayoutInflater.from(context);
        }
    }

    @Override
    public BookingCategoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        View view=inflater.inflate(R.layout.item_booking_category,parent,false);
        BookingCategoryAdapter.ViewHolder viewHolder=new BookingCategoryAdapter.ViewHolder(view);
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(BookingCategoryAdapter.ViewHolder holder, final int position) {

        // The trimmed name is shown, and the icon matching below also trims it, so surrounding
        // spaces from the data do not affect either.
        holder.name.setText(data.get(position).getCategoryName().trim());
        // The reach time is shown only when the category has at least one service-location entry.
        // For example, one entry and a time of 12 give "12 min", while an empty list gives "No
        // Service". The list itself must not be null.
        if (data.get(position).getSeLocationPojoList().size() > 0) {
            holder.time.setText(data.get(position).getTimeToReach() + " min");
        } else {
            holder.time.setText("No Service");
        }

        // Names are matched case-insensitively against fixed spellings, and each match has an
        // active icon for the selected item and a plain one otherwise. A name that matches none of
        // the branches sets no image, so the row keeps whatever image it already had.
        if (data.get(position).getCategoryName().trim().equalsIgnoreCase("Cleaning")) {
            if (data.get(position).isSelected())
                holder.image.setImageResource(R.mipmap.cat_cleaning_active);
            else
                holder.image.setImageResource(R.mipmap.cat_cleaning);
        } else if (data.get(position).getCategoryName().trim().equalsIgnoreCase("Electrical")) {
            if (data.get(position).isSelected())
                holder.image.setImageResource(R.mipmap.cat_electrical_active);
            else
                holder.image.setImageResource(R.mipmap.cat_electrical);
        } else if (data.get(position).getCategoryName().trim().equalsIgnoreCase("Plumbing")) {
            if (data.get(position).isSelected())
                holder.image.setImageResource(R.mipmap.cat_plumbing_active);
            else
                holder.image.setImageResource(R.mipmap.cat_plumbing);
        } else if (data.get(position).getCategoryName().trim().equalsIgnoreCase("Painting")) {
            if (data.get(position).isSelected())
                holder.image.setImageResource(R.mipmap.cat_painting_active);
            else
                holder.image.setImageResource(R.mipmap.cat_painting);
        } else if (data.get(position).getCategoryName().trim().equalsIgnoreCase("Ac_Repair")) {
            if (data.get(position).isSelected())
                holder.image.setImageResource(R.mipmap.cat_ac_active);
            else
                holder.image.setImageResource(R.mipmap.cat_ac);
        } else if (data.get(position).getCategoryName().trim().equalsIgnoreCase("Carpentering")) {
            if (data.get(position).isSelected())
                holder.image.setImageResource(R.mipmap.cat_carpenter_active);
            else
                holder.image.setImageResource(R.mipmap.cat_carpenter);
        } else if (data.get(position).getCategoryName().trim().equalsIgnoreCase("civil")) {
            if (data.get(position).isSelected())
                holder.image.setImageResource(R.mipmap.cat_civil_active);
            else
                holder.image.setImageResource(R.mipmap.cat_civil);
        } else if (data.get(position).getCategoryName().trim().equalsIgnoreCase("Mason")) {
            if (data.get(position).isSelected())
                holder.image.setImageResource(R.mipmap.cat_mason_active);
            else
                holder.image.setImageResource(R.mipmap.cat_mason);
        } else if (data.get(position).getCategoryName().trim().equalsIgnoreCase("Appliances")) {
            if (data.get(position).isSelected())
                holder.image.setImageResource(R.mipmap.cat_home_appliance_active);
            else
                holder.image.setImageResource(R.mipmap.cat_home_appliance);
        } else if (data.get(position).getCategoryName().trim().equalsIgnoreCase("Driver")) {
            if (data.get(position).isSelected())
                holder.image.setImageResource(R.mipmap.cat_driver_active);
            else
                holder.image.setImageResource(R.mipmap.cat_driver);
        } else if (data.get(position).getCategoryName().trim().equalsIgnoreCase("helper")) {
            if (data.get(position).isSelected())
                holder.image.setImageResource(R.mipmap.cat_helper_active);
            else
                holder.image.setImageResource(R.mipmap.cat_helper);
        }else if (data.get(position).getCategoryName().trim().equalsIgnoreCase("helper")) {
            if (data.get(position).isSelected())
                holder.image.setImageResource(R.mipmap.cat_helper_active);
            else
                holder.image.setImageResource(R.mipmap.cat_helper);
        }else if (data.get(position).getCategoryName().trim().equalsIgnoreCase("Bike_Taxi")) {
            if (data.get(position).isSelected())
                holder.image.setImageResource(R.mipmap.cat_bike_taxi_active);
            else
                holder.image.setImageResource(R.mipmap.cat_bike_taxi);
        }
        // The listener is rebuilt on every bind, and it captures the position that was bound at
        // that time.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After the loop exactly one item is selected. For example, tapping position 2 of
                // 4 sets items 0, 1 and 3 to false and item 2 to true.
                for(int i=0;i<data.size();i++){
                    if(i!=position)
                        data.get(i).setSelected(false);
                    else
                        data.get(i).setSelected(true);
                }
                // A full refresh is needed, not just this row, because the row that was selected
                // before must also switch back to its plain icon.
                notifyDataSetChanged();
                // The fragment is notified after the flags and the redraw request, so it already
                // sees the new selection.
                fragmentBookService.displayBookOption(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Holds the views of one inflated row, found once, so that binding does not search the layout
     * again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        View view;
        ImageView image;
        TextView name, time;

        public ViewHolder(View itemView) {
            super(itemView);
            view=itemView;
            image = (ImageView) itemView.findViewById(R.id.categoryImage);
            name = (TextView) itemView.findViewById(R.id.categoryName);
            time = (TextView) itemView.findViewById(R.id.categoryTime);
        }
    }
}
