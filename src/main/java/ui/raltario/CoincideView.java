/*
 * Custom view that draws a bitmap over a list of touch samples. The constructor hands the bitmap
 * load to a DispatchTask of type 0 on a background executor, which writes the bitmap field that
 * onDraw reads.
 */
package ui.raltario;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.Log;
import android.view.View;

import java.util.List;

import app.speed.update.ThreadUtils;
import ui.touch.TouchSample;

public final class CoincideView extends View {
    public List<TouchSample> segments;
    public Bitmap bitmap;
    public RectF rect = new RectF();


    public CoincideView(Context context, List<TouchSample> segments) {
        super(context);
        this.segments = segments;
        ThreadUtils.execute(new DispatchTask(this, 0));
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draws nothing until the background load has set bitmap. Each sample gets a full-height
        // rect from its startX to its startY, and the whole bitmap is scaled into it.
        if (bitmap != null && segments != null) {
            for (TouchSample segment : segments) {
                rect.set(segment.startX, 0, segment.startY, canvas.getHeight());
                canvas.drawBitmap(bitmap, null, rect, null);
            }
        }
        Log.e("RaltaRioCoincideView", "onDraw: " + canvas.getWidth());
    }
}
