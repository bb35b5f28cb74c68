/*
 * Keeps an ActionBar's tabs and a ViewPager in step, serving each page with a fragment built from
 * the class and arguments registered for its tab. The constructor attaches the adapter as both the
 * pager's adapter and its page-change listener. addTab stores a TabInfo as the tab's tag and
 * appends it to the list, so a list index always equals a page position. Selecting a tab finds its
 * TabInfo by identity and moves the pager; swiping to a page selects the matching navigation item.
 */
package app.client.tabs;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

public class TabPagerAdapter extends FragmentPagerAdapter implements
        ActionBar.TabListener, ViewPager.OnPageChangeListener {

    private final Context context;
    private final ActionBar actionBar;
    private final ViewPager viewPager;

    private final ArrayList<TabInfo> tabs = new ArrayList<TabInfo>();

    public TabPagerAdapter(FragmentActivity activity, ViewPager pager) {

        super(activity.getSupportFragmentManager());

        context = activity;
        actionBar = activity.getActionBar();
        viewPager = pager;
        viewPager.setAdapter(this);
        viewPager.setOnPageChangeListener(this);

    }

    public void addTab(ActionBar.Tab tab, Class<?> clss, Bundle args) {

        TabInfo info = new TabInfo(clss, args);
        tab.setTag(info);
        tab.setTabListener(this);
        tabs.add(info);
        actionBar.addTab(tab);
        // Tells the pager the count changed, so the new page becomes reachable.
        notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public Fragment getItem(int position) {
        TabInfo info = tabs.get(position);
        // Creates the fragment by class name and passes the stored Bundle as its arguments.
        // FragmentPagerAdapter calls this only when it has no fragment for that position yet.
        return Fragment.instantiate(context, info.tabClass.getName(),
                info.tabArgs);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int pos) {
        actionBar.setSelectedNavigationItem(pos);
    }

    @Override
    public void onTabReselected(ActionBar.Tab arg0, FragmentTransaction arg1) {

    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {

        Object tabTag = tab.getTag();
        for (int i = 0; i < tabs.size(); i++) {
            // Reference comparison works because the tag is the same TabInfo object added to the
            // list in addTab.
            if (tabs.get(i) == tabTag) {
                viewPager.setCurrentItem(i);
            }
        }
    }

    @Override
    public void onTabUnselected(ActionBar.Tab arg0, FragmentTransaction arg1) {

    }

    static final class TabInfo {
        private final Class<?> tabClass;
        private final Bundle tabArgs;

        TabInfo(Class<?> tabClass, Bundle tabArgs) {
            this.tabClass = tabClass;
            this.tabArgs = tabArgs;
        }
    }
}
