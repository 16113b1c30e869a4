/*
 * Serves a fixed array of fragments as ViewPager pages, with the title of page i read from the
 * string resource titles[i].
 */
package ir.telmezo.tourismservice.alobelit.module;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Pages of fixed fragments for a ViewPager, each titled by a string resource for its tab.
 */
public class FragmentTabsAdapter extends FragmentPagerAdapter {
    Context context;
    Fragment[] pages;
    int[] titles;

    public FragmentTabsAdapter(Context context, FragmentManager fm, Fragment[] pages, int[] titles) {
        super(fm);
        this.context = context;
        this.pages = pages;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the same instance each time; FragmentPagerAdapter asks for a page only when its
        // fragment is not already in the FragmentManager.
        return pages[position];
    }

    @Override
    public int getCount() {
        return pages.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles must be at least as long as pages, or this throws for the later pages.
        return context.getString(titles[position]);
    }
}
