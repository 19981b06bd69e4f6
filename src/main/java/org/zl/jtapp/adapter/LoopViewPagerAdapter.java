/*
 * Feeds a looping ViewPager from its own copy of a list and keeps a row of indicator views in step
 * with it. setList copies the items and calls notifyDataSetChanged, which rebuilds the indicators
 * before the base class refreshes the pages. getView makes a stretched ImageView for each page and
 * passes it to initView for subclasses to fill. onPageItemSelected moves the activated state from
 * the previously selected indicator to the new one, with mLastPosition carrying that index between
 * calls.
 */
package org.zl.jtapp.adapter;

import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import org.zl.jtapp.view.CircleIndicator;
import org.zl.jtapp.view.IndicatorShape;

public class LoopViewPagerAdapter<T> extends BaseLoopPagerAdapter {
    private final ViewGroup mIndicators;
    /**
     * Owned by the adapter: setList copies into it, so later changes to the caller's list are not
     * seen until setList runs again.
     */
    private final List<T> mHeroes;
    IndicatorShape mIndicatorShape;
    /**
     * Index of the indicator activated last; starts at 0.
     */
    private int mLastPosition;

    public LoopViewPagerAdapter(ViewPager viewPager, ViewGroup indicators) {
        super(viewPager);
        mIndicators = indicators;
        mHeroes = new ArrayList<>();
        if(mIndicatorShape==null){
            mIndicatorShape=new CircleIndicator();
        }
    }

    public void setList(List<T> heroes) {
        // A null list is ignored and leaves the current items and indicators as they are.
        if (heroes != null) {
            mHeroes.clear();
            mHeroes.addAll(heroes);
            notifyDataSetChanged();
        }
    }

    private void initIndicators() {
        // Rebuilds only when the count differs. A single item gets no indicators, so the dots of
        // an earlier, longer list go away too.
        if (mIndicators.getChildCount() != mHeroes.size()) {
            mIndicators.removeAllViews();
            for (int i = 0; mHeroes.size() > 1 && i < getPagerCount(); i++) {
                View indicator = mIndicatorShape.buildIndicator(mIndicators.getContext());
                mIndicators.addView(indicator);
            }
        }
    }

    /**
     * Only indicators built afterwards use the new shape, that is on the next rebuild in
     * initIndicators; dots already shown keep the old shape.
     */
    public void setmIndicatorShape(IndicatorShape mIndicatorShape) {
        this.mIndicatorShape = mIndicatorShape;
    }

    @Override
    public void notifyDataSetChanged() {
        // Indicators are rebuilt first, so the child count matches the item count before the pages
        // refresh.
        initIndicators();
        super.notifyDataSetChanged();
    }

    @Override
    public int getPagerCount() {
        return mHeroes.size();
    }

    @Override
    public T getItem(int position) {
        return mHeroes.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        if (convertView == null) {
            convertView = new ImageView(container.getContext());
            ((ImageView) convertView).setScaleType(ImageView.ScaleType.FIT_XY);
        }
        T ad = mHeroes.get(position);
        initView(convertView, ad);
        return convertView;
    }

    /**
     * Does nothing here; a subclass binds the item to the page view, such as loading a picture
     * into the ImageView made in getView.
     */
    protected void initView(View convertView, T ad) {
    }

    @Override
    public void onPageItemSelected(int position) {
        // setActivated exists only from API 11. Moving from page 2 to page 3 turns child 2 off and
        // child 3 on. Children that don't exist, as with a single item and no dots, are skipped by
        // the null checks, and mLastPosition is updated on every API level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            View childAt = mIndicators.getChildAt(mLastPosition);
            if (childAt != null) {
                childAt.setActivated(false);
            }
            View current = mIndicators.getChildAt(position);
            if (current != null) {
                current.setActivated(true);
            }
        }
        mLastPosition = position;
    }
}
