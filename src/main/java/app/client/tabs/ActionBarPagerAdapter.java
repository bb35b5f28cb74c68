/*
 * Serves one pager page per action bar tab and keeps the two selections in step. addTab appends
 * the fragment class and arguments to the tabs list and the tab to the action bar together, so a
 * list index matches the tab's position. onTabSelected finds the tapped tab's TabInfo by identity
 * and moves the pager to that index, and onPageSelected selects the action bar tab at the swiped
 * position. getItem builds each page's fragment from the stored class name and arguments.
 */
package app.client.tabs;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

/**
 * Keeps action bar tabs and pager pages in step: selecting a tab moves the pager, and onPageSelected moves the
 * tab selection to the given position.
 */
public class ActionBarPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter implements ActionBar.TabListener, androidx.viewpager.widget.ViewPager.OnPageChangeListener {
	private final Context context;
	private final ActionBar actionBar;
	private final androidx.viewpager.widget.ViewPager pager;
	private final ArrayList<TabInfo> tabs = new ArrayList<>();

	static final class TabInfo {
		private final Class<?> clazz;
		private final Bundle args;

		TabInfo(Class<?> _class, Bundle _args) {
			clazz = _class;
			args = _args;
		}
	}

	public ActionBarPagerAdapter(androidx.fragment.app.FragmentActivity activity,
								 androidx.viewpager.widget.ViewPager pager) {
		super(activity.getSupportFragmentManager());
		context = activity;
		actionBar = activity.getActionBar();
		this.pager = pager;
		// The pager is wired before any tab exists, so getCount returns 0 until the first addTab
		// call.
		this.pager.setAdapter(this);
		this.pager.setOnPageChangeListener(this);
	}

	public void addTab(ActionBar.Tab tab, Class<?> clss, Bundle args) {
		TabInfo info = new TabInfo(clss, args);
		tab.setTag(info);
		tab.setTabListener(this);
		tabs.add(info);
		actionBar.addTab(tab);
		// Tells the pager that the count grew, so it can create the page for the new tab.
		notifyDataSetChanged();
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		actionBar.setSelectedNavigationItem(position);
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		Object tag = tab.getTag();
		for (int i = 0; i < tabs.size(); i++) {
			// Compares by reference, because the tag is the TabInfo instance set in addTab. A tab
			// added to the action bar without addTab matches nothing, and the pager stays where it
			// is.
			if (tabs.get(i) == tag)
				this.pager.setCurrentItem(i);
		}
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

	}

	@Override
	public Fragment getItem(int position) {
		TabInfo info = tabs.get(position);
		return Fragment.instantiate(context, info.clazz.getName(), info.args);
	}

	@Override
	public int getCount() {
		return tabs.size();
	}
}
