/*
 * Supplies list rows for the menu items, reusing any row view the list hands back. Each row shows
 * the item's name and a network image whose placeholder and error image are both the item's icon
 * resource, so a row whose image does not load still shows the icon.
 */
package com.synelio.calus.customer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.synelio.calus.customer.R;
import com.synelio.calus.customer.appcontroler.AppController;
import com.synelio.calus.customer.pojo.MenuItemPojo;

import java.util.List;

/**
 * Rows of the Dashboard drawer: the icon, or the image at imageUrl when there is one, and the name.
 */
public class MenuAdapter extends BaseAdapter {
    Context context;
    List<MenuItemPojo> menuItemList;

    public MenuAdapter(Context context, List<MenuItemPojo> menuItemList) {
        this.context = context;
        this.menuItemList = menuItemList;
    }

    @Override
    public int getCount() {
        return menuItemList.size();
    }

    @Override
    public Object getItem(int position) {
        return menuItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled row is given; every row field is set again below, so a
        // reused row keeps nothing from its previous item.
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.row_menu, parent, false);
        MenuItemPojo item = menuItemList.get(position);
        NetworkImageView iv_menu_icon = (NetworkImageView) convertView.findViewById(R.id.iv_menu_icon);
        iv_menu_icon.setDefaultImageResId(item.getIcon());
        iv_menu_icon.setErrorImageResId(item.getIcon());
        // Loads through the app-wide ImageLoader, which shares the application's request queue and
        // bitmap cache.
        iv_menu_icon.setImageUrl(item.getImageUrl(), AppController.getInstance().getImageLoader());
        ((TextView) convertView.findViewById(R.id.tv_menu_name)).setText(item.getMenuName());
        return convertView;
    }
}
