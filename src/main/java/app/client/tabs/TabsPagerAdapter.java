package app.client.tabs;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

/**
 * Connects the ActionBar tabs with a pager: selecting a tab shows its page,
 * and changing the page selects the matching tab.
 */

public class TabsPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter
        implements ActionBar.TabListener, androidx.viewpager.widget.ViewPager.OnPageChangeListener {

    /**
     * Used only to instantiate page fragments by class name in getItem.
     */
    private final Context context;
    private final ActionBar actionBar;
    private final androidx.viewpager.widget.ViewPager pager;
    /**
     * Page order matches tab order; each TabInfo is also set as its tab's tag, and onTabSelected
     * finds the page index by comparing references.
     */
    private final ArrayList<TabInfo> tabs = new ArrayList<TabInfo>();

    public TabsPagerAdapter(FragmentActivity activity, androidx.viewpager.widget.ViewPager viewPager) {
        super(activity.getSupportFragmentManager());
        this.context = activity;
        this.actionBar = activity.getActionBar();
        this.pager = viewPager;
        // The adapter registers itself with the pager during construction, so creating it is
        // enough to wire the pager; setOnPageChangeListener replaces any listener set earlier.
        this.pager.setAdapter(this);
        this.pager.setOnPageChangeListener(this);
    }

    public void addTab(ActionBar.Tab tab, Class<?> clss, Bundle args) {

        TabInfo info = new TabInfo(clss, args);
        tab.setTag(info);
        tab.setTabListener(this);
        // The info is added to the list before the tab reaches the ActionBar, because adding the
        // first tab selects it at once and onTabSelected must already find it.
        tabs.add(info);
        actionBar.addTab(tab);
        // Tells the pager the page count grew so it can create the new page.
        notifyDataSetChanged();
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        // Page swipes update the tab; the resulting onTabSelected calls setCurrentItem with the
        // page already shown, so the two listeners do not keep triggering each other.
        actionBar.setSelectedNavigationItem(position);
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {

        Object tag = tab.getTag();
        for (int i = 0; i < tabs.size(); i++) {
                if (tabs.get(i) == tag)
                    pager.setCurrentItem(i);
        }
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public Fragment getItem(int position) {

        TabInfo info = tabs.get(position);
        // FragmentPagerAdapter calls this only when no fragment exists yet for the position, so
        // each page's fragment is built from its class and arguments once and then reused.
        return Fragment.instantiate(context, info.fragmentClass.getName(), info.arguments);
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    static final class TabInfo {
        private final Class<?> fragmentClass;
        private final Bundle arguments;

        TabInfo(Class<?> aClass, Bundle args) {
            fragmentClass = aClass;
            arguments = args;
        }
    }
}
