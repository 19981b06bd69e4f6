/*
 * Rounds a bitmap's corners for Glide: the source, optionally centre-cropped, is painted through a
 * clamped shader into a rounded rectangle on a pooled or newly made ARGB_8888 bitmap of the
 * source's size.
 */
package org.zl.jtapp.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

/**
 * Glide transformation that rounds the bitmap's corners by radiusDp. With centerCrop the bitmap is
 * first centre-cropped to the target size.
 */
public class RoundBitmapTransformation extends BitmapTransformation {

    private final float radius;
    private final boolean centerCrop;

    public RoundBitmapTransformation(Context context, int radiusDp, boolean centerCrop) {
        super(context);
        // Converts dp to pixels, e.g. 8dp at density 2 gives a 16px radius.
        this.radius = radiusDp * context.getResources().getDisplayMetrics().density;
        this.centerCrop = centerCrop;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap source = centerCrop ? TransformationUtils.centerCrop(null, toTransform, outWidth, outHeight) : toTransform;
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The shader fills only the rounded shape with the source's pixels, so the corners fall
        // outside the drawn area.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(result).drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        // The cropped intermediate is not returned, so it goes back to the pool; toTransform
        // itself is not put back here.
        if (source != toTransform) {
            pool.put(source);
        }
        return result;
    }

    @Override
    public String getId() {
        // Radius and crop flag are part of the id, so results made with different settings are not
        // mixed up in Glide's cache.
        return getClass().getName() + radius + centerCrop;
    }
}
