package app.client.tabs;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

/**
 * Keeps action bar tabs and pager pages in step: selecting a tab moves the pager, and c moves the
 * tab selection to the given position.
 */
public class ActionBarPagerAdapter extends androidx.fragment.app.m_2 implements ActionBar.TabListener, f.k.a.b.j_2 {
	private final Context context;
	private final ActionBar actionBar;
	private final f.k.a.b pager;
	private final ArrayList<TabInfo> tabs = new ArrayList<>();

	static final class TabInfo {
		private final Class<?> clazz;
		private final Bundle args;

		TabInfo(Class<?> _class, Bundle _args) {
			clazz = _class;
			args = _args;
		}
	}

	public ActionBarPagerAdapter(androidx.fragment.app.d activity,
								 f.k.a.b pager) {
		super(activity.q());
		context = activity;
		actionBar = activity.getActionBar();
		this.pager = pager;
		this.pager.setAdapter(this);
		this.pager.setOnPageChangeListener(this);
	}

	/**
	 * The TabInfo is set as the tag and added to tabs before actionBar.addTab. Adding the first
	 * tab selects it, and onTabSelected must already be able to find it.
	 */
	public void addTab(ActionBar.Tab tab, Class<?> clss, Bundle args) {
		TabInfo info = new TabInfo(clss, args);
		tab.setTag(info);
		tab.setTabListener(this);
		tabs.add(info);
		actionBar.addTab(tab);
		k();
	}

	@Override
	public void b(int state) {

	}

	@Override
	public void a(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void c(int position) {
		actionBar.setSelectedNavigationItem(position);
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		Object tag = tab.getTag();
		for (int i = 0; i < tabs.size(); i++) {
			// Matches by identity against the TabInfo stored as the tab's tag.
			if (tabs.get(i) == tag)
				this.pager.setCurrentItem(i);
		}
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

	}

	@Override
	public Fragment q(int position) {
		TabInfo info = tabs.get(position);
		// Builds a new fragment from the tab's class name and args on every call.
		return Fragment.instantiate(context, info.clazz.getName(), info.args);
	}

	@Override
	public int f() {
		return tabs.size();
	}
}
