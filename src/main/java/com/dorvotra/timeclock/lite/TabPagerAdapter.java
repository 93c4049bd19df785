/*
 * Keeps an ActionBar's tabs and a ViewPager in step. Each addTab call stores one TabInfo as both
 * the tab's tag and a pager entry, so the nth tab and the nth page share it. Swiping reaches
 * onPageSelected, which selects the matching tab; tapping a tab reaches onTabSelected, which moves
 * the pager. Pages are created on demand from the stored fragment class and arguments.
 */
package com.dorvotra.timeclock.lite;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;

import java.util.ArrayList;

public class TabPagerAdapter extends FragmentPagerAdapter implements
		ViewPager.OnPageChangeListener, ActionBar.TabListener {

	private final String tabTag = "TabsAdapter";
	private final Context context;
	private final ActionBar actionBar;
	private final ViewPager viewPager;
	private final ArrayList tabs = new ArrayList();

	public TabPagerAdapter(SherlockFragmentActivity activity, ViewPager pager) {
		super(activity.getSupportFragmentManager());
		context = activity;
		actionBar = activity.getSupportActionBar();
		viewPager = pager;
		// The adapter registers itself as both adapter and page listener here, so callers only
		// need to add tabs.
		viewPager.setAdapter(this);
		viewPager.setOnPageChangeListener(this);
	}

	public void addTab(ActionBar.Tab tab, Class clss, Bundle args) {
		TabInfo info = new TabInfo(clss, args);
		tab.setTag(info);
		tab.setTabListener(this);
		tabs.add(info);
		actionBar.addTab(tab);
		// Tells the pager that the page count grew.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return tabs.size();
	}

	@Override
	public Fragment getItem(int position) {
		TabInfo info = (TabInfo) tabs.get(position);
		return Fragment.instantiate(context, info.fragmentClass.getName(),
				info.arguments);
	}

	@Override
	public void onPageSelected(int position) {
		actionBar.setSelectedNavigationItem(position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		viewPager.setCurrentItem(tab.getPosition());
		Object tag = tab.getTag();
		for (int i = 0; i < tabs.size(); i++) {
			// Compares by identity: the tag is the same TabInfo object that addTab stored.
			if (tabs.get(i) == tag) {
				viewPager.setCurrentItem(i);
			}
		}
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}
}
