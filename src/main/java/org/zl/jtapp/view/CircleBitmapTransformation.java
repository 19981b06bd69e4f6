/*
 * A Glide transformation that crops the source to a centred square the length of its shorter side
 * and paints it as a circle. The output bitmap is taken from Glide's pool when possible, or
 * created otherwise. A shader draws the source inside the circle. getId gives Glide a fixed cache
 * key for the transformation.
 */
package org.zl.jtapp.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transformation that centre-crops the bitmap to a square and cuts it to a circle.
 */
public class CircleBitmapTransformation extends BitmapTransformation {

    public CircleBitmapTransformation(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // The square side is the shorter source side. For example, 300x200 gives 200.
        int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
        // The pool may return null, so a new bitmap is created in that case.
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        BitmapShader shader = new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // Shifts the source so that its centre lands on the square's centre. For a 300x200 source
        // this is (200 - 300) / 2 = -50 on x and 0 on y.
        matrix.setTranslate((size - toTransform.getWidth()) / 2f, (size - toTransform.getHeight()) / 2f);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        // The circle fills the square, for example radius 100 centred at (100, 100). CLAMP only
        // matters at edges that the circle never reaches after centring.
        float r = size / 2f;
        new Canvas(result).drawCircle(r, r, r, paint);
        return result;
    }

    @Override
    public String getId() {
        // The class name is the only cache key, so every instance counts as the same
        // transformation.
        return getClass().getName();
    }
}
