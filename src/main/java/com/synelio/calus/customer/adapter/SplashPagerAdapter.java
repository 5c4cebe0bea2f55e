/*
 * Feeds a ViewPager one splash fragment per SplashPager entry, each built from that entry's image
 * and title; the page count is the list size.
 */
package com.synelio.calus.customer.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.synelio.calus.customer.fragment.FragmentSplash;
import com.synelio.calus.customer.pojo.SplashPager;

import java.util.ArrayList;

public class SplashPagerAdapter extends FragmentPagerAdapter {

	ArrayList<SplashPager> list;

	public SplashPagerAdapter(ArrayList<SplashPager> list, FragmentManager fm) {
		super(fm);
		this.list = list;
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls getItem only when its fragment manager holds no fragment for
		// that page yet.
		return FragmentSplash.getInstance(list.get(position).getImage(), list
				.get(position).getTitle());
	}

	@Override
	public int getCount() {
		return list.size();
	}

}
