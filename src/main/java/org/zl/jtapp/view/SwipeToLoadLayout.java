/*
 * Moves the swipe_target child and two indicators built in code together by one vertical offset.
 * Touches are intercepted only after a drag passes the touch slop in a direction the target cannot
 * scroll and that has a listener; the drag then moves the offset at half the finger's speed, and
 * release past the indicator height starts refreshing or loading. While either flag is set,
 * touches pass through and the offset is held until code clears the flag.
 */
package org.zl.jtapp.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;

import org.zl.jtapp.R;
import org.zl.jtapp.util.DensityUtils;

/**
 * Pull-to-refresh / pull-to-load-more container around its child with id swipe_target. Pulling
 * down while the target cannot scroll up (and a refresh listener is set) shows a header above the
 * target; released far enough it calls onRefresh. Pulling up while the target cannot scroll down
 * (and a load-more listener is set) does the same with a footer and onLoadMore. The header or
 * footer stays until setRefreshing(false) / setLoadingMore(false).
 */
public class SwipeToLoadLayout extends FrameLayout {

    private static final int IDLE = 0;
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = 2;

    private final int touchSlop;
    private final int indicatorHeight;
    private final TextView header;
    private final TextView footer;
    private View target;
    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean refreshing;
    private boolean loadingMore;
    private int dragMode = IDLE;
    private float downY;
    /**
     * Current translation of the target in pixels: positive shows the header, negative the footer.
     */
    private float offset;
    private ValueAnimator animator;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Distance the finger must move before a drag counts as a pull, so taps and small jitters
        // reach the child.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        indicatorHeight = DensityUtils.dp2px(context, 60);
        header = createIndicator(context, Gravity.TOP);
        footer = createIndicator(context, Gravity.BOTTOM);
    }

    private TextView createIndicator(Context context, int gravity) {
        TextView indicator = new TextView(context);
        indicator.setGravity(Gravity.CENTER);
        indicator.setTextColor(0xFF999999);
        indicator.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, indicatorHeight, gravity));
        return indicator;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Looked up here because children from XML exist only after inflation; if it is missing,
        // touch handling stays off.
        target = findViewById(R.id.swipe_target);
        addView(header);
        addView(footer);
        // At offset 0 the header sits just above and the footer just below the visible area.
        moveTo(0);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    /**
     * Setting true from code also calls onRefresh, the same as a release past the threshold does.
     */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        if (refreshing) {
            header.setText("正在刷新...");
            animateTo(indicatorHeight);
            if (onRefreshListener != null) {
                onRefreshListener.onRefresh();
            }
        } else if (!loadingMore) {
            animateTo(0);
        }
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
        if (loadingMore) {
            footer.setText("正在加载...");
            animateTo(-indicatorHeight);
            if (onLoadMoreListener != null) {
                onLoadMoreListener.onLoadMore();
            }
        } else if (!refreshing) {
            animateTo(0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (target == null || refreshing || loadingMore) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragMode = IDLE;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            updateDragMode(ev);
        }
        // Once a pull is recognised, returning true takes the rest of the gesture from the child.
        return dragMode != IDLE;
    }

    private void updateDragMode(MotionEvent ev) {
        float dy = ev.getY() - downY;
        // canScrollVertically(-1) false means the target is already at its top, so a downward pull
        // cannot be a scroll.
        if (dy > touchSlop && onRefreshListener != null && !target.canScrollVertically(-1)) {
            dragMode = PULL_DOWN;
        } else if (dy < -touchSlop && onLoadMoreListener != null && !target.canScrollVertically(1)) {
            dragMode = PULL_UP;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (target == null || refreshing || loadingMore) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // reached only when no child took the touch
                downY = event.getY();
                dragMode = IDLE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragMode == IDLE) {
                    updateDragMode(event);
                    // Still under the slop, or pulling a way that has no listener or where the
                    // target can still scroll: nothing moves.
                    if (dragMode == IDLE) {
                        break;
                    }
                }
                // Half the finger distance gives resistance: a 150px drag moves the target 75px.
                float pulled = (event.getY() - downY) / 2;
                // Clamping to one side keeps a pull-down from crossing zero into showing the
                // footer, and the reverse.
                moveTo(dragMode == PULL_DOWN ? Math.max(0, pulled) : Math.min(0, pulled));
                if (dragMode == PULL_DOWN) {
                    // The label switches to its release wording once the header is fully shown.
                    header.setText(offset >= indicatorHeight ? "释放立即刷新" : "下拉刷新");
                } else {
                    footer.setText(-offset >= indicatorHeight ? "释放加载更多" : "上拉加载更多");
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int mode = dragMode;
                dragMode = IDLE;
                // Only a real UP past the indicator height triggers, which needs finger travel of
                // at least twice indicatorHeight; a CANCEL always springs back.
                if (mode != IDLE && event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(offset) >= indicatorHeight) {
                    if (mode == PULL_DOWN) {
                        setRefreshing(true);
                    } else {
                        setLoadingMore(true);
                    }
                } else if (mode != IDLE) {
                    animateTo(0);
                }
                break;
        }
        return true;
    }

    /** Shifts the target by value (positive = down) with the header or footer right beside it. */
    private void moveTo(float value) {
        offset = value;
        if (target != null) {
            target.setTranslationY(value);
        }
        // Header sits one indicator height above the target and the footer one below, so each is
        // fully shown when the offset reaches the indicator height.
        header.setTranslationY(value - indicatorHeight);
        footer.setTranslationY(value + indicatorHeight);
    }

    private void animateTo(final float value) {
        if (animator != null) {
            // Cancelling first stops an older animation from also writing offset.
            animator.cancel();
        }
        // Starting from the current offset lets a new animation pick up wherever the drag or the
        // last animation left off.
        final float start = offset;
        animator = ValueAnimator.ofFloat(0, 1).setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveTo(start + (value - start) * animation.getAnimatedFraction());
            }
        });
        animator.start();
    }
}
