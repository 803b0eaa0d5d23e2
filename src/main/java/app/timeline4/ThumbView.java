/*
 * Draws one thumbnail bitmap, rotated and scaled to cover the view. setThumb swaps in a Thumb
 * along with its bitmap; a missing or recycled bitmap draws nothing.
 */
package app.timeline4;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.view.View;

import app.thumb2.Thumb;

public final class ThumbView extends View {
    public Bitmap bitmap;
    public Paint paint;
    public PaintFlagsDrawFilter drawFilter;
    public Thumb thumb;
    /**
     * Degrees; when rotation % 180 is 90, onDraw swaps the bitmap's width and height before
     * computing the scale.
     */
    public int rotation;

    public ThumbView(Context context) {
        super(context, null);
        paint = new Paint(0);
        paint.setFilterBitmap(false);
        drawFilter = new PaintFlagsDrawFilter(0, 0);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (bitmap == null || bitmap.isRecycled()) return;

        canvas.setDrawFilter(drawFilter);

        // 计算是否需要交换宽高
        boolean swapDims = rotation % 180 == 90;
        int srcW = swapDims ? bitmap.getHeight() : bitmap.getWidth();
        int srcH = swapDims ? bitmap.getWidth() : bitmap.getHeight();

        // Taking the larger ratio makes the bitmap cover the view. For example, a 160x90 bitmap at
        // 90° counts as 90x160, so in a 105x165 view the scale is max(1.17, 1.03), about 1.17.
        float scale = Math.max(
                getWidth() * 1.0f / srcW,
                getHeight() * 1.0f / srcH
        );

        // 再次设置滤镜
        canvas.setDrawFilter(drawFilter);

        // 计算居中偏移
        canvas.translate(
                (getWidth() - bitmap.getWidth()) / 2.0f,
                (getHeight() - bitmap.getHeight()) / 2.0f
        );
        // Rotation and scaling both pivot on the bitmap's center, which the translate above has
        // moved onto the view's center.
        canvas.rotate(rotation, bitmap.getWidth() / 2.0f, bitmap.getHeight() / 2.0f);
        canvas.scale(scale, scale, bitmap.getWidth() / 2.0f, bitmap.getHeight() / 2.0f);
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
    }

    public final void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public final void setThumb(Thumb thumb) {
        if (this.thumb != null) {
            setImageBitmap(null);
            this.thumb = null;
        }
        this.thumb = thumb;
        if (thumb != null) {
            setImageBitmap(thumb.getBitmap());
        }
    }

    public final void setRotation(int rotation) {
        this.rotation = rotation;
    }
}
