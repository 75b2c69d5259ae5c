/*
 * Picasso transformation that redraws a loaded bitmap as a rounded rectangle on a transparent
 * ARGB_8888 bitmap of the same size. margin sets the inset and radius the corner rounding; the
 * area outside the shape is left transparent.
 */
package com.jaldeza.genericapp.classes;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

public class RoundedTransformation implements Transformation {

    // radius is the corner radius
    // margin is the inset of the rounded rectangle from the bitmap edges
    public RoundedTransformation(final int radius, final int margin) {
        this.radius = radius;
        this.margin = margin;
    }

    @Override
    public Bitmap transform(final Bitmap source) {
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        // CLAMP tiling paints source pixels at their own coordinates, so the shape crops the image
        // rather than scaling it.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        // Example: a 100x80 source with margin 5 fills the rectangle from (5,5) to (95,75); the
        // 5-pixel border stays transparent.
        canvas.drawRoundRect(new RectF(margin, margin, source.getWidth() - margin, source.getHeight() - margin), radius, radius, paint);

        // output is always a new bitmap here, so the source is always recycled; Picasso expects
        // this when a transformation returns a different bitmap.
        if (source != output) {
            source.recycle();
        }

        return output;
    }

    @Override
    public String key() {
        return "rounded";
    }

    private final int radius;
    private final int margin;
}
