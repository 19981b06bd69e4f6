/*
 * Draws five stars from one shared path, grey underneath and orange clipped to the filled
 * fraction, sized to fit the view. The score lives in star and setStar clamps it to 0..5. Touches
 * become whole-star scores only when a listener is set and the view is enabled, and each new score
 * is stored before the listener hears it.
 */
package org.zl.jtapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import org.zl.jtapp.util.DensityUtils;

/**
 * Row of 5 stars showing a score (fractions fill part of a star). Once an OnRatingChangeListener
 * is set, touching the row sets a whole number of stars (1 to 5) and reports it.
 */
public class RatingBar extends View {

    private static final int STAR_COUNT = 5;

    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fullPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path starPath = new Path();
    private final int defaultStarSize;
    private final int spacing;
    private float star;
    private OnRatingChangeListener onRatingChangeListener;

    public interface OnRatingChangeListener {
        void onRatingChange(float ratingCount);
    }

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        defaultStarSize = DensityUtils.dp2px(context, 16);
        spacing = DensityUtils.dp2px(context, 4);
        emptyPaint.setColor(0xFFDDDDDD);
        fullPaint.setColor(0xFFFFAA00);
    }

    public void setStar(float star) {
        this.star = Math.max(0, Math.min(STAR_COUNT, star));
        invalidate();
    }

    public void setOnRatingChangeListener(OnRatingChangeListener onRatingChangeListener) {
        this.onRatingChangeListener = onRatingChangeListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Wanted width is 5 stars of 16dp plus 4 gaps of 4dp, i.e. 96dp plus padding; resolveSize
        // lets the parent's spec override it.
        int width = STAR_COUNT * defaultStarSize + (STAR_COUNT - 1) * spacing + getPaddingLeft() + getPaddingRight();
        int height = defaultStarSize + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    private int starSize() {
        int byWidth = (getWidth() - getPaddingLeft() - getPaddingRight() - (STAR_COUNT - 1) * spacing) / STAR_COUNT;
        // Takes the smaller of the per-star width share and the inner height, so stars stay square
        // and fit both ways; never below 0.
        return Math.max(0, Math.min(byWidth, getHeight() - getPaddingTop() - getPaddingBottom()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = starSize();
        buildStar(size);
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
        for (int i = 0; i < STAR_COUNT; i++) {
            float left = getPaddingLeft() + i * (size + spacing);
            canvas.save();
            canvas.translate(left, top);
            canvas.drawPath(starPath, emptyPaint);
            // Fraction of star i to fill: with star 3.5, star 3 gets 0.5 and star 4 gets -0.5, so
            // star 4 stays grey.
            float fill = Math.min(1, star - i);
            if (fill > 0) {
                // Clipping to the left part of the square lets the orange path cover only that
                // share of the grey one.
                canvas.clipRect(0, 0, size * fill, size);
                canvas.drawPath(starPath, fullPaint);
            }
            canvas.restore();
        }
    }

    /** Five-pointed star inside a size x size square, point up. */
    private void buildStar(int size) {
        starPath.reset();
        float c = size / 2f;
        // Ten vertices 36 degrees apart, starting straight up, alternating outer radius c and
        // inner radius 0.4c.
        for (int i = 0; i < 10; i++) {
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float r = i % 2 == 0 ? c : c * 0.4f;
            float x = c + (float) (r * Math.cos(angle));
            float y = c + (float) (r * Math.sin(angle));
            if (i == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a listener or when disabled the bar is display-only and the touch goes to View's
        // default handling.
        if (onRatingChangeListener == null || !isEnabled()) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            // Star slot under the finger: with size 40, spacing 8 and no padding, x = 100 gives
            // 100 / 48 = 2, so 3 stars.
            int count = (int) ((event.getX() - getPaddingLeft()) / (starSize() + spacing)) + 1;
            // Touches left or right of the row still give 1 or 5.
            count = Math.max(1, Math.min(STAR_COUNT, count));
            // Only a change is stored and reported, so dragging within one star does not repeat
            // the callback.
            if (count != star) {
                setStar(count);
                onRatingChangeListener.onRatingChange(count);
            }
        }
        // Consuming every event keeps MOVE and UP coming after DOWN.
        return true;
    }
}
