package com.aspsine.swipetoloadlayout;

/**
 * Stand-in for the SwipeToLoadLayout library's load-more callback (the layout itself is
 * org.zl.jtapp.view.SwipeToLoadLayout): told when the user pulls up to load the next page.
 */
public interface OnLoadMoreListener {

    void onLoadMore();
}
