package com.scwang.smartrefresh.layout.api;

/**
 * Stand-in for the SmartRefreshLayout 1.0.x library: the view handed to the refresh and load-more
 * callbacks, with the two calls the callbacks make on it.
 */
public interface RefreshLayout {

    /**
     * true: no more pages, so pulling up no longer loads more. A new refresh clears it.
     */
    void setLoadmoreFinished(boolean finished);

    /**
     * Ends the running load-more, so the next pull-up can start another.
     */
    void finishLoadmore();
}
