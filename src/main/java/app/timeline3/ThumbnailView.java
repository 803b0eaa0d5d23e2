/*
 * Draws one thumbnail bitmap centred in the view, rotated by the Thumb's scale value in degrees
 * and scaled so the turned image covers the whole view. setThumb swaps the Thumb and passes its
 * bitmap to setImageBitmap, which asks for a redraw; onDraw draws nothing without a thumb or with
 * a bitmap that BitmapLoader rejects.
 */
package app.timeline3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.view.View;

import image.BitmapLoader;


import app.thumb2.Thumb;

public final class ThumbnailView extends View {
    public final Matrix matrix = new Matrix();
    public Bitmap bitmap;
    public Paint paint;
    public Thumb thumb;

    public ThumbnailView(Context context) {
        super(context);
        Rect rect0 = new Rect();
        Rect rect1 = new Rect();
        paint = new Paint(0);
        paint.setFilterBitmap(false);
        PaintFlagsDrawFilter filter = new PaintFlagsDrawFilter(0, 0);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (thumb == null || !BitmapLoader.isValid(bitmap)) {
            return;
        }

        matrix.reset();
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        // A rotation that rounds to 90 or 270 degrees swaps width and height, so the fit is worked
        // out for the turned image.
        if (Math.round(thumb.scale) % 180 == 90) {
            int tmp = bitmapWidth;
            bitmapWidth = bitmapHeight;
            bitmapHeight = tmp;
        }

        float scale;
        float bitmapRatio = bitmapWidth * 1f / bitmapHeight;
        // Taking the side that is relatively smaller makes the image cover the view and crops the
        // rest: a 200×100 bitmap in a 100×100 view is wider, so scale = 100 / 100 = 1 and 100 px
        // spill past the edges.
        if (bitmapRatio > getWidth() * 1f / getHeight()) {
            scale = (float) getHeight() / bitmapHeight;
        } else {
            scale = (float) getWidth() / bitmapWidth;
        }

        // The order matters: the bitmap centre moves to the origin, is rotated about it, moves to
        // the view centre, and is then scaled about that centre.
        matrix.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
        matrix.postRotate(thumb.scale, 0f, 0f);
        matrix.postTranslate(getWidth() / 2f, getHeight() / 2f);
        matrix.postScale(scale, scale, getWidth() / 2f, getHeight() / 2f);
        if (!BitmapLoader.isValid(bitmap)) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, paint);
    }

    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        invalidate();
    }

    public void setThumb(Thumb t) {
        if (thumb != null) {
            setImageBitmap(null);
            thumb = null;
        }
        thumb = t;
        if (thumb != null) {
            setImageBitmap(thumb.getBitmap());
        }
    }
}
