package com.aspsine.swipetoloadlayout;

/**
 * Stand-in for the SwipeToLoadLayout library's refresh callback (the layout itself is
 * org.zl.jtapp.view.SwipeToLoadLayout): told when the user pulls down to refresh.
 */
public interface OnRefreshListener {

    void onRefresh();
}
