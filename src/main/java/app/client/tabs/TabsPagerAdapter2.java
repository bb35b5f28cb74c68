/*
 * Links ActionBar navigation tabs to a ViewPager of fragments. Each addTab call records a fragment
 * class and its arguments in a TabInfo, tags the tab with it, and appends it to the list behind
 * getCount and getItem. Selecting a tab moves the pager to the matching index, and swiping the
 * pager selects the tab at the same position. List order and tab order must therefore match.
 */
package app.client.tabs;

import android.app.ActionBar;
import android.app.ActionBar.Tab;
import android.app.ActionBar.TabListener;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

public class TabsPagerAdapter2 extends FragmentPagerAdapter 
							   implements OnPageChangeListener,
							   			  TabListener {

	private final Context context;
	private final ActionBar actionBar;
	private final ViewPager viewPager;
	
	private final ArrayList<TabInfo> tabs = new ArrayList<TabInfo>();
	
	/**
	 * Holds only what getItem needs to build a fragment on demand: the fragment class and its
	 * arguments.
	 */
	static final class TabInfo {
		private final Class<?> fragmentClass;
		private final Bundle args;
		
		TabInfo(Class<?> fragmentClass, Bundle args){
			this.fragmentClass = fragmentClass;
			this.args = args;
		}
	}
	
	public TabsPagerAdapter2(FragmentActivity activity, ViewPager pager) {
		super(activity.getSupportFragmentManager());
		
		context = activity;
		// Both addTab and onPageSelected use this ActionBar, so the activity must have a framework
		// action bar.
		actionBar = activity.getActionBar();
		viewPager = pager;
		viewPager.setAdapter(this);
		viewPager.setOnPageChangeListener(this);
	}
	
	public void addTab(ActionBar.Tab tab, Class<?> clss, Bundle args){
		TabInfo info = new TabInfo(clss, args);
		tab.setTag(info);
		tab.setTabListener(this);
		// The TabInfo is appended before the tab reaches the ActionBar, so any selection callback
		// raised by adding the tab finds its tag in the list.
		tabs.add(info);
		actionBar.addTab(tab);
		// This tells the pager that getCount has grown.
		notifyDataSetChanged();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		actionBar.setSelectedNavigationItem(position);
	}

	@Override
	public void onTabReselected(Tab tab, FragmentTransaction ft) {
		
	}

	@Override
	public void onTabSelected(Tab tab, FragmentTransaction ft) {
		Object tag = tab.getTag();
		// Tags are matched by identity against stored TabInfo objects; a tab not added through
		// addTab matches nothing and leaves the pager where it is.
		for(int i = 0; i < tabs.size(); i++){
			if(tabs.get(i) == tag){
				viewPager.setCurrentItem(i);
			}
		}
	}

	@Override
	public void onTabUnselected(Tab tab, FragmentTransaction ft) {
		
	}

	@Override
	public Fragment getItem(int position) {
		TabInfo info = tabs.get(position);
		// A fresh instance is built by class name with the stored args, so each tab's fragment
		// class needs a public no-argument constructor.
		return Fragment.instantiate(context, info.fragmentClass.getName(),
				info.args);
	}

	@Override
	public int getCount() {
		return tabs.size();
	}

}
