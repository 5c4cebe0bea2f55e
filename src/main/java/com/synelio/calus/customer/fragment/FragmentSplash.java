/*
 * Shows one page with an image and a title, both passed as fragment arguments. getInstance packs
 * the values into a Bundle, onCreate reads them back, and onCreateView puts them into the inflated
 * layout.
 */
package com.synelio.calus.customer.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.synelio.calus.customer.R;

public class FragmentSplash extends Fragment {

    /**
     * Image resource id applied to the page's ImageView.
     */
    private int id;
    private String titleString = "";

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments exist when the fragment was built by getInstance; without them this line
        // throws.
        id = getArguments().getInt("id");
        titleString = getArguments().getString("titleString");
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_viewpager, container, false);
        ImageView backgroundView = (ImageView) rootView.findViewById(R.id.imageView);
        backgroundView.setImageResource(id);
        TextView title = (TextView) rootView.findViewById(R.id.page_title);
        title.setText(titleString);
        return rootView;
    }

    /**
     * Builds a fragment whose values live in its arguments Bundle, which the framework restores
     * when it re-creates the fragment.
     */
    public static FragmentSplash getInstance(int id, String titleString) {
        FragmentSplash fragment = new FragmentSplash();
        Bundle args = new Bundle();
        args.putInt("id", id);
        args.putString("titleString",titleString);
        fragment.setArguments(args);
        return fragment;
    }
}
