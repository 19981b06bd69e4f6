/*
 * Keeps one scroll offset in pixels: drawing places each nearby item relative to it, dragging
 * changes it directly, and on release a Scroller carries it to a multiple of itemHeight frame by
 * frame through scrollStep. When the scroller finishes, settle turns the offset into
 * selectedPosition and calls the listener if the row changed. setData and setSelectedItemPosition
 * stop any running scroll and jump the offset without calling the listener.
 */
package org.zl.jtapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import org.zl.jtapp.util.DensityUtils;

import java.util.List;

/**
 * Vertical wheel showing each item's toString(), the selected item in the middle row. Dragging or
 * flinging scrolls the items; when the wheel comes to rest on a new item the listener is called.
 * Curved mode squeezes the rows away from the middle like a drum.
 */
public class WheelPicker extends View {

    private static final int VISIBLE_COUNT = 5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final Scroller scroller;
    private final int itemHeight;
    private final int minimumFlingVelocity;
    private final int maximumFlingVelocity;
    private VelocityTracker velocityTracker;
    private List<?> data;
    private int selectedPosition;
    /** Scroll distance of the list, selectedPosition * itemHeight when at rest. */
    private int offset;
    private float lastY;
    private boolean curved = true;
    private OnItemSelectedListener onItemSelectedListener;

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(0xFFDDDDDD);
        itemHeight = DensityUtils.dp2px(context, 40);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        minimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maximumFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public void setData(List<?> data) {
        this.data = data;
        scroller.forceFinished(true);
        // Keeps the old selection if it still fits the new list; an empty or null list gives
        // position 0.
        selectedPosition = Math.max(0, Math.min(selectedPosition, count() - 1));
        offset = selectedPosition * itemHeight;
        invalidate();
    }

    public void clear() {
        setData(null);
    }

    public Object getSelectedData() {
        // Returns null for an empty or null list instead of indexing it.
        return count() == 0 ? null : data.get(selectedPosition);
    }

    public void setSelectedItemPosition(int position) {
        scroller.forceFinished(true);
        selectedPosition = position;
        offset = position * itemHeight;
        invalidate();
    }

    public void setCurved(boolean curved) {
        this.curved = curved;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    private int count() {
        return data == null ? 0 : data.size();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height for five 40dp rows plus padding; width takes the default size from the parent's
        // spec.
        int height = itemHeight * VISIBLE_COUNT + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // The two lines frame the middle row, which holds the selected item at rest.
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
        // Shifts the baseline so the text is centred vertically on y.
        float textOffset = -(paint.ascent() + paint.descent()) / 2;
        // Only rows near the middle are drawn, one extra on each side: offset 250 with itemHeight
        // 40 gives row 6, so rows 3 to 9.
        int first = Math.max(0, offset / itemHeight - VISIBLE_COUNT / 2 - 1);
        int last = Math.min(count() - 1, offset / itemHeight + VISIBLE_COUNT / 2 + 1);
        for (int i = first; i <= last; i++) {
            // Pixel distance of row i from the middle; 0 for the selected row at rest.
            float distance = i * itemHeight - offset;
            float y = centerY + distance;
            // Reaches 1 at half the view height, the edge of the wheel.
            float ratio = Math.min(1, Math.abs(distance) / centerY);
            // Darker text only for the row within half a row of the middle.
            paint.setColor(Math.abs(distance) < itemHeight / 2f ? 0xFF333333 : 0xFF999999);
            canvas.save();
            if (curved) {
                float scale = (float) Math.cos(ratio * Math.PI / 2);
                // Curved mode maps the distance onto a quarter circle, so rows crowd towards the
                // edges while the cos scale flattens them to zero height at ratio 1.
                y = centerY + (float) Math.sin(Math.signum(distance) * ratio * Math.PI / 2) * centerY;
                canvas.scale(1, scale, centerX, y);
            }
            canvas.drawText(String.valueOf(data.get(i)), centerX, y + textOffset, paint);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (count() == 0) {
            return true;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastY = event.getY();
                // Stops a scrolling parent from taking the drag away.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger moving up makes lastY - y positive, raising the offset and bringing
                // later items to the middle; clamping stops at the first and last row.
                offset = clampOffset(offset + (int) (lastY - event.getY()));
                lastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000, maximumFlingVelocity);
                int velocity = (int) velocityTracker.getYVelocity();
                if (Math.abs(velocity) > minimumFlingVelocity) {
                    // Velocity is negated because the offset grows as the finger moves up; the
                    // fling is bounded to the list's offsets.
                    scroller.fling(0, offset, 0, -velocity, 0, 0, 0, (count() - 1) * itemHeight);
                    // Moving the fling's end to the nearest row makes it stop on an item.
                    scroller.setFinalY(snap(scroller.getFinalY()));
                } else {
                    scroller.startScroll(0, offset, 0, snap(offset) - offset);
                }
                // The tracker is released after each gesture and obtained again on the next event.
                velocityTracker.recycle();
                velocityTracker = null;
                postOnAnimation(scrollStep);
                break;
        }
        return true;
    }

    /** Steps the scroller once per animation frame until it stops, then settles. */
    private final Runnable scrollStep = new Runnable() {
        @Override
        public void run() {
            // Returns false once the scroller is done, which ends the chain of frames.
            if (scroller.computeScrollOffset()) {
                offset = scroller.getCurrY();
                invalidate();
                // The final frame calls settle; every other frame schedules the next.
                if (scroller.isFinished()) {
                    settle();
                } else {
                    postOnAnimation(this);
                }
            }
        }
    };

    private int clampOffset(int value) {
        // The range runs from 0 to the last row's offset; with no items it is just 0.
        return Math.max(0, Math.min(value, (count() - 1) * itemHeight));
    }

    private int snap(int value) {
        // Rounds to the nearest row: offset 70 with itemHeight 40 is 1.75, so 80.
        return clampOffset(Math.round((float) value / itemHeight) * itemHeight);
    }

    private void settle() {
        // After snapping the offset is a whole number of rows, so dividing gives the row; the
        // clamp keeps it in range.
        int position = Math.max(0, Math.min(offset / itemHeight, count() - 1));
        if (position != selectedPosition && count() > 0) {
            selectedPosition = position;
            if (onItemSelectedListener != null) {
                onItemSelectedListener.onItemSelected(this, data.get(position), position);
            }
        }
    }
}
