/*
 * Serves a caller-supplied list of fragments to a pager, one page per entry in list order; the
 * list is kept by reference, so later changes to it change the pages.
 */
package com.dallavo.shiyao;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class FragmentListPagerAdapter3 extends FragmentPagerAdapter {
	List<Fragment> fragments;

	public FragmentListPagerAdapter3(FragmentManager fm,
			List<Fragment> fragements) {
		super(fm);
		this.fragments = fragements;
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

}
