/*
 * Creates one dot view per page for an indicator. Each dot is a fixed-size ImageView with a left
 * margin, holding a StateListDrawable that changes colour with the view's activated state. Whoever
 * owns the dots marks the current page by calling setActivated on the right view.
 */
package org.zl.jtapp.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.zl.jtapp.R;

/**
 * Round dot indicator: white when activated (current page), half transparent otherwise.
 */
public class CircleIndicator implements IndicatorShape {
    @Override
    public View buildIndicator(Context context) {
        Resources resources = context.getResources();
        // Size and spacing come from dimension resources, so they can be tuned without code
        // changes. getDimensionPixelOffset truncates to whole pixels.
        int size = resources.getDimensionPixelOffset(R.dimen.small_indicator_size);
        int leftMargin = resources.getDimensionPixelOffset(R.dimen.indicator_margin);
        ImageView imageView = new ImageView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        // Only a left margin is set, so a row of dots starts one margin in from the left.
        params.setMargins(leftMargin, 0, 0, 0);
        params.gravity = Gravity.CENTER;
        imageView.setLayoutParams(params);
        StateListDrawable drawable = new StateListDrawable();
        // Order matters here. StateListDrawable uses the first state set that matches, and the
        // empty set matches everything, so the activated entry must be added first.
        drawable.addState(new int[]{android.R.attr.state_activated}, oval(0xFFFFFFFF));
        // Alpha 0x80 is about half opacity over white.
        drawable.addState(new int[]{}, oval(0x80FFFFFF));
        imageView.setImageDrawable(drawable);
        return imageView;
    }

    private GradientDrawable oval(int color) {
        // Each call makes a new drawable, so the two states never share one.
        GradientDrawable oval = new GradientDrawable();
        oval.setShape(GradientDrawable.OVAL);
        oval.setColor(color);
        return oval;
    }
}
