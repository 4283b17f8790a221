/*
 * Supplies a ViewPager with fragments from a list the caller passes in; the stored list reference
 * decides how many pages there are and their order.
 */
package com.dallavo.shiyao;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class FragmentListPagerAdapter2 extends FragmentPagerAdapter {
	List<Fragment> fragments;

	public FragmentListPagerAdapter2(FragmentManager fm,
			List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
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
