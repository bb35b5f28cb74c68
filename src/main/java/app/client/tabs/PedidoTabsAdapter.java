/*
 * Builds the order calculation screen's pages from tabs registered through addTab, and starts the
 * discount page's data load when that page is selected. Each TabInfo holds a fragment class and
 * its arguments, from which the pager adapter creates the fragment the first time its page is
 * needed. Selecting the second page, by tab or by swipe, finds the discount fragment through the
 * activity's tag and starts its load. The activity needs an ActionBar, and selecting page 1 casts
 * it to PedidoCalculosProdutoActivity.
 */
package app.client.tabs;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

import androidx.viewpager.widget.ViewPager;

import beltatia.psmvendas.activities.PedidoCalculosProdutoActivity;

/**
 * Keeps ActionBar tabs and pager pages in step. A selected tab moves the pager, and onPageSelected(position)
 * selects the matching tab. The order of tabInfos is the page order.
 */
public class PedidoTabsAdapter extends FragmentPagerAdapter
        implements ActionBar.TabListener, ViewPager.OnPageChangeListener {
    private final Context activity;
    private final ActionBar actionBar;
    private final ViewPager viewPager;
    private final ArrayList<TabInfo> tabInfos = new ArrayList<TabInfo>();

    static final class TabInfo {
        private final Class<?> tabClass;
        private final Bundle tabArgs;

        TabInfo(Class<?> _class, Bundle args) {
            tabClass = _class;
            tabArgs = args;
        }
    }

    public PedidoTabsAdapter(FragmentActivity activity, ViewPager pager) {
        super(activity.getSupportFragmentManager());
        this.activity = activity;
        // This is the framework ActionBar; addTab and onPageSelected both rely on it.
        actionBar = activity.getActionBar();
        viewPager = pager;
        // The adapter installs itself on the pager and listens to it, so callers only construct it
        // and add tabs.
        viewPager.setAdapter(this);
        pager.setOnPageChangeListener(this);
    }

    public void addTab(ActionBar.Tab tab, Class<?> clss, Bundle args) {
        TabInfo info = new TabInfo(clss, args);
        // The TabInfo is stored as the tab's tag so onTabSelected can find the page index by
        // identity.
        tab.setTag(info);
        tab.setTabListener(this);

        tabInfos.add(info);
        actionBar.addTab(tab);
        // Tells the pager that getCount grew, so the new page can be shown.
        notifyDataSetChanged();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Selecting the tab calls onTabSelected, which is how a swipe to page 1 also starts the
        // discount load.
        actionBar.setSelectedNavigationItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        Object tag = tab.getTag();
        for (int i = 0; i < tabInfos.size(); i++) {
            // Compared by reference; each addTab creates a new TabInfo, so at most one entry
            // matches. For the third tab added, i is 2.
            if (tabInfos.get(i) == tag) {
                viewPager.setCurrentItem(i);
            }
        }

        //Caso o frag. de descontos esteja em foco, carrega os descontos disponíveis
        if (viewPager.getCurrentItem() == 1) {
            String TabOfFragmentB = ((PedidoCalculosProdutoActivity) activity).getTag();
            DiscountTabFragment fragmentDescontos = (DiscountTabFragment) ((PedidoCalculosProdutoActivity) activity)
                    .getSupportFragmentManager().findFragmentByTag(TabOfFragmentB);

            if (fragmentDescontos != null)
                fragmentDescontos.startLoading();
        }
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

    }

    @Override
    public Fragment getItem(int position) {
        TabInfo info = tabInfos.get(position);

        // Fragment.instantiate builds the class through its no-argument constructor and sets
        // tabArgs as its arguments; the adapter calls getItem only for a page that has no fragment
        // yet.
        return Fragment.instantiate(activity, info.tabClass.getName(),
                info.tabArgs);
    }

    @Override
    public int getCount() {
        return tabInfos.size();
    }
}
