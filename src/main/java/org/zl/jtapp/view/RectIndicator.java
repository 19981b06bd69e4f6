/*
 * Builds one rectangular indicator view: an ImageView sized from the indicator length and
 * small-size dimensions, spaced by a left margin only, and drawn with the rect selector drawable
 * at alpha 180 of 255. The params are LinearLayout ones, so the margin and centered gravity take
 * effect inside a LinearLayout parent.
 */
package org.zl.jtapp.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.zl.jtapp.R;

public class RectIndicator implements IndicatorShape{
    @Override
    public View buildIndicator(Context context) {
        Resources resources = context.getResources();
        int height = resources.getDimensionPixelOffset(R.dimen.small_indicator_size);
        int width = resources.getDimensionPixelOffset(R.dimen.indicator_length);
        int leftMargin = resources.getDimensionPixelOffset(R.dimen.indicator_margin);
        ImageView imageView = new ImageView(context);
        imageView.setAlpha(180);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        params.setMargins(leftMargin, 0, 0, 0);
        params.gravity = Gravity.CENTER;
        imageView.setLayoutParams(params);
        Drawable drawable = resources.getDrawable(R.drawable.rect_selector_indicator);
        imageView.setImageDrawable(drawable);
        return imageView;
    }
}
