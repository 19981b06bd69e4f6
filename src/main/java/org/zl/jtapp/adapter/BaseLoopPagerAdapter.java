package org.zl.jtapp.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter that repeats its items, so the pager can be swiped past the last item back to the
 * first one and the other way round. It is also the pager's page listener and reports the selected
 * item's real position. Pages that leave the pager are kept and handed back to getView as
 * convertView.
 */
public abstract class BaseLoopPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
    /**
     * How many times the items are repeated. The pager starts in the middle.
     */
    private static final int LOOP_ROUNDS = 100;

    private final ViewPager mViewPager;
    private final List<View> mRecycledViews = new ArrayList<>();

    public BaseLoopPagerAdapter(ViewPager viewPager) {
        mViewPager = viewPager;
    }

    public abstract int getPagerCount();

    public abstract Object getItem(int position);

    public abstract View getView(int position, View convertView, ViewGroup container);

    public abstract void onPageItemSelected(int realPosition);

    /**
     * A single item is not repeated.
     */
    @Override
    public int getCount() {
        int count = getPagerCount();
        return count > 1 ? count * LOOP_ROUNDS : count;
    }

    /**
     * Refreshes the pages and moves the pager to a middle page that shows the first item.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        int count = getPagerCount();
        if (count == 0) {
            return;
        }
        int start = count > 1 ? count * (LOOP_ROUNDS / 2) : 0;
        if (mViewPager.getCurrentItem() == start) {
            onPageItemSelected(0);
        } else {
            // Reports the selection through onPageSelected.
            mViewPager.setCurrentItem(start, false);
        }
    }

    /**
     * Every page is rebuilt after a data change.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View convertView = mRecycledViews.isEmpty() ? null : mRecycledViews.remove(mRecycledViews.size() - 1);
        View view = getView(position % getPagerCount(), convertView, container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        mRecycledViews.add(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * The pager also reports a selection when its items are cleared, so an empty list is skipped.
     */
    @Override
    public void onPageSelected(int position) {
        if (getPagerCount() > 0) {
            onPageItemSelected(position % getPagerCount());
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
