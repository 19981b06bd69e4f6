package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

/**
 * Stand-in for the SmartRefreshLayout 1.0.x pull-to-refresh library. It wraps one content view
 * (its first child). Dragging the content down while it is at its top, and letting go after
 * TRIGGER_DP, calls onRefresh. Dragging it up the same way while it is at its end calls onLoadmore,
 * unless load-more is disabled or marked finished. While the finger is down the content follows it
 * at half speed. Only one refresh or load-more runs at a time, until finishRefresh/finishLoadmore.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private static final int TRIGGER_DP = 40;

    private final int touchSlop;
    private final float triggerDistance;
    private OnRefreshLoadmoreListener listener;
    private boolean enableLoadmore = true;
    private boolean loadmoreFinished;
    private boolean refreshing;
    private boolean loading;
    private float downY;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = TRIGGER_DP * getResources().getDisplayMetrics().density;
    }

    public void setOnRefreshLoadmoreListener(OnRefreshLoadmoreListener listener) {
        this.listener = listener;
    }

    public void setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
    }

    @Override
    public void setLoadmoreFinished(boolean finished) {
        loadmoreFinished = finished;
    }

    public void finishRefresh() {
        refreshing = false;
    }

    @Override
    public void finishLoadmore() {
        loading = false;
    }

    /**
     * Starts a refresh without a gesture, on the next main-loop turn, even if one is running.
     */
    public void autoRefresh() {
        post(new Runnable() {
            @Override
            public void run() {
                startRefresh();
            }
        });
    }

    private void startRefresh() {
        refreshing = true;
        loadmoreFinished = false;
        if (listener != null) {
            listener.onRefresh(this);
        }
    }

    private void startLoadmore() {
        loading = true;
        if (listener != null) {
            listener.onLoadmore(this);
        }
    }

    private boolean canRefresh() {
        return !refreshing && !loading && !getChildAt(0).canScrollVertically(-1);
    }

    private boolean canLoadmore() {
        return enableLoadmore && !loadmoreFinished && !refreshing && !loading
                && !getChildAt(0).canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - downY;
            return dy > touchSlop && canRefresh() || -dy > touchSlop && canLoadmore();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = getChildAt(0);
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                boolean allowed = dy > 0 ? canRefresh() : canLoadmore();
                content.setTranslationY(allowed ? dy / 2 : 0);
                break;
            case MotionEvent.ACTION_UP:
                float pulled = content.getTranslationY();
                content.setTranslationY(0);
                if (pulled >= triggerDistance) {
                    startRefresh();
                } else if (-pulled >= triggerDistance) {
                    startLoadmore();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                content.setTranslationY(0);
                break;
        }
        return true;
    }
}
