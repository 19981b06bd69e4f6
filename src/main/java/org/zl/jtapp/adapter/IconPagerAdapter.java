package org.zl.jtapp.adapter;

/**
 * Supplies an icon resource id for each page index. getCount gives the number of pages.
 */
public interface IconPagerAdapter {
    /**
     * Get icon representing the page at {@code index} in the adapter.
     */
    int getIconResId(int index);

    int getCount();
}
