/*
 * Pages a fixed list of prebuilt views: each page is added to the pager when needed, the view
 * itself serves as the page key, and it is removed again by position when the pager drops it.
 */
package com.dallavo.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

public class ViewPagerAdapter extends PagerAdapter{
	
	private ArrayList<View> pages;
	
	public ViewPagerAdapter(ArrayList<View> pages){
		this.pages = pages;
	}
	
	@Override
	public int getCount() {
		return pages!=null?pages.size():0;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager)container).addView(pages.get(position), 0);
		// Returning the view as the key lets isViewFromObject match pages by identity.
		return pages.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager)container).removeView(pages.get(position));
	}

	
	
}
