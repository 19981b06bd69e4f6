/*
 * Serves a fixed set of fragments to a ViewPager together with their tab titles and optional icon
 * resources, all looked up by the same position.
 */
package org.zl.jtapp.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * One fragment per tab. The titles feed TabLayout.setupWithViewPager; the icons may be null.
 */
public class TabPageAdapter extends FragmentPagerAdapter implements IconPagerAdapter {
    private final String[] titles;
    private final int[] icons;
    private final List<Fragment> fragments;

    public TabPageAdapter(FragmentManager fm, String[] titles, int[] icons, List<Fragment> fragments) {
        super(fm);
        this.titles = titles;
        this.icons = icons;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // The page count comes from the fragment list, so titles, and icons when given, need at
        // least as many entries or a lookup goes out of bounds.
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public int getIconResId(int index) {
        return icons == null ? 0 : icons[index];
    }
}
