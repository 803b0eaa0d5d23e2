/*
 * Image view that logs drawing failures instead of letting them propagate. It also refuses
 * recycled bitmaps by clearing the image instead.
 */
package com.weltetec.garlator.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import gammamath.Strings;

public class MyImageView extends ImageView {

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (Throwable e) {
            // Catching `Throwable` also covers errors thrown while drawing, so the view is skipped
            // for this frame instead of ending the draw pass.
            Log.e("MyImageView", Strings.newBuilder("onDraw: 发生了绘制throw").append(e.getMessage()).toString());
        }
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // A recycled bitmap is swapped for null, so the view shows no image rather than handing a
        // recycled bitmap to the canvas.
        Bitmap realBitmap = bitmap != null && ! bitmap.isRecycled() ? bitmap : null;
        super.setImageBitmap(realBitmap);
    }


}
