/*
 * A Picasso Transformation that copies the source into a new ARGB bitmap of the same size. It
 * draws the source through a clamped bitmap shader as a rounded rectangle. It then strokes the
 * optional border along the same rectangle and recycles the source.
 */
package app.ui.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/** Rounds the corners of a picture and draws a border of the given width and colour (pixels). */
public class RoundedBorderTransform implements Transformation {

    private final int borderWidth;
    private final int radius;
    private final int color;

    public RoundedBorderTransform(int borderWidth, int radius, int color) {
        this.borderWidth = borderWidth;
        this.radius = radius;
        this.color = color;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The rectangle is inset by half the border because a stroke is centred on its path. With
        // borderWidth 4 on a 100×100 picture, rect spans 2..98, and the stroke covers 0..4 and
        // 96..100, staying fully inside the bitmap.
        float inset = borderWidth / 2f;
        RectF rect = new RectF(inset, inset, source.getWidth() - inset, source.getHeight() - inset);
        canvas.drawRoundRect(rect, radius, radius, paint);
        if (borderWidth > 0) {
            Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
            border.setStyle(Paint.Style.STROKE);
            border.setStrokeWidth(borderWidth);
            border.setColor(color);
            canvas.drawRoundRect(rect, radius, radius, border);
        }
        // Picasso expects the source to be recycled whenever a different bitmap is returned.
        source.recycle();
        return output;
    }

    @Override
    public String key() {
        // Picasso caches by this key, so every parameter is part of it and different settings
        // never share a cached result.
        return "rounded(" + borderWidth + "," + radius + "," + color + ")";
    }
}
