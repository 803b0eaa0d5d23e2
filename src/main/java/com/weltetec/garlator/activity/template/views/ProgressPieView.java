package com.weltetec.garlator.activity.template.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.speed.update.DisplayUtils;

/**
 * A ring showing progress as a fraction. At 0 only the grey track is drawn, at 0.25 a quarter arc,
 * and at 1 the full circle.
 */
public class ProgressPieView extends View {
    public Paint backgroundPaint;
    public Paint progressPaint;
    public float progress;
    public int strokeWidth = DisplayUtils.dpToPx(2.0f);
    public final RectF arcBounds = new RectF();

    public ProgressPieView(final Context context, final AttributeSet set) {
        super(context, set);
        (this.backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG)).setColor(Color.parseColor("#ff999999"));
        this.backgroundPaint.setStyle(Paint.Style.STROKE);
        this.backgroundPaint.setStrokeWidth(strokeWidth);
        (this.progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG)).setColor(Color.parseColor("#ff42A4FF"));
        this.progressPaint.setStyle(Paint.Style.STROKE);
        this.progressPaint.setStrokeWidth(strokeWidth);
    }

    public final void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawArc(this.arcBounds, 0.0f, 360.0f, false, backgroundPaint);
        // Progress arc starts at the top and runs clockwise
        canvas.drawArc(this.arcBounds, -90.0f, progress * 360.0f, false, progressPaint);
    }

    @Override
    public final void onSizeChanged(final int n, final int n2, final int n3, final int n4) {
        super.onSizeChanged(n, n2, n3, n4);
        // Inset by strokeWidth on every side so the stroke, which straddles the path, stays inside
        // the view. For example, 100 x 100 with stroke 6 gives 6..94. The bounds are empty until
        // the first size change and are recomputed when strokeWidth changes.
        arcBounds.set((float) strokeWidth, (float) strokeWidth, (float) (n - strokeWidth), (float) (n2 - strokeWidth));
    }

    public void setStrokeWidthPx(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        this.backgroundPaint.setStrokeWidth(strokeWidth);
        this.progressPaint.setStrokeWidth(strokeWidth);
        arcBounds.set((float) strokeWidth, (float) strokeWidth, (float) (getWidth() - strokeWidth), (float) (getHeight() - strokeWidth));
        invalidate();
    }
}
