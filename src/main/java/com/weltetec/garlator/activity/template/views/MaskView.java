/*
 * Paints a mask: the whole view is filled with maskColor except an optional rounded-rect hole,
 * then outlined rounded rects are stroked on top, all shifted by pathTranslationX and
 * pathTranslationY. An optional rounded clip, set by setClipRoundRect, bounds everything drawn.
 * The four lists are parallel: addStrokeRoundRect appends one entry to each, and onDraw reads
 * entry i of each for path i. Each setter posts an invalidate, so changes show on the next frame.
 */
package com.weltetec.garlator.activity.template.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class MaskView extends View {
    public float pathTranslationX;
    public float pathTranslationY;
    public Path clipPath;
    public Path cutoutPath;
    public final ArrayList paths = new ArrayList();
    public final ArrayList strokeColors = new ArrayList();
    public final ArrayList strokeStyles = new ArrayList();
    public final ArrayList strokeWidths = new ArrayList();
    public int maskColor;
    public final Paint paint;

    public MaskView(final Context context, final AttributeSet set) {
        super(context, set, 0);
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * The rect runs from the origin to (left, top), so the two arguments act as its width and
     * height; a second call replaces the previous clip rather than adding to it.
     */
    public final void setClipRoundRect(float left, float top, float radius) {
        if (this.clipPath == null) {
            this.clipPath = new Path();
        } else {
            this.clipPath.reset();
        }
        this.clipPath.addRoundRect(0.0f, 0.0f, left, top, radius, radius, Path.Direction.CW);
        this.postInvalidate();
    }

    public final void addStrokeRoundRect(final float n5, final float n6, final float n7, final float n8, final float n9, final int n10) {
        final Path path = new Path();
        // Both corner radii take n9, and the stroke width n10 is stored as an Integer, matching
        // the cast in onDraw; colour is always white and style always stroke.
        path.addRoundRect(n5, n6, n7, n8, n9, n9, Path.Direction.CW);
        this.paths.add(path);
        this.strokeColors.add(Color.WHITE);
        this.strokeStyles.add(Paint.Style.STROKE);
        this.strokeWidths.add(n10);
        this.postInvalidate();
    }

    public final void setCutoutRoundRect(float left, float top, float radius) {
        if (this.cutoutPath == null) {
            this.cutoutPath = new Path();
        } else {
            this.cutoutPath.reset();
        }
        this.cutoutPath.addRoundRect(0.0f, 0.0f, left, top, radius, radius, Path.Direction.CW);
        this.postInvalidate();
    }

    @Override
    public final void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        if (this.clipPath != null) {
            canvas.save();
            canvas.clipPath(this.clipPath);
        }
        // Translating after the clip keeps the clip fixed in view coordinates while the cutout and
        // the stroke paths move with the translation.
        canvas.translate(this.pathTranslationX, this.pathTranslationY);
        this.paint.setStyle(Paint.Style.FILL);
        // The mask colour fills everything except the cutout
        if (this.cutoutPath != null) {
            canvas.save();
            canvas.clipPath(this.cutoutPath, Region.Op.DIFFERENCE);
            canvas.drawColor(this.maskColor);
            canvas.restore();
        } else {
            canvas.drawColor(this.maskColor);
        }
        int index = 0;
        for (final Path path : (ArrayList<Path>) paths) {
            paint.setColor((index < strokeColors.size()) ? (Integer) strokeColors.get(index) : Color.WHITE);
            paint.setStyle((index < strokeStyles.size()) ? (Paint.Style) strokeStyles.get(index) : Paint.Style.FILL);
            paint.setStrokeWidth((index < strokeWidths.size()) ? (Integer) strokeWidths.get(index) : 0);
            canvas.drawPath(path, paint);
            ++index;
        }
        // With a clip, the restore undoes the translation too, because its save was taken before
        // translating; without one, the translation is reversed by hand.
        if (clipPath != null) {
            canvas.restore();
        } else {
            canvas.translate(-pathTranslationX, -pathTranslationY);
        }
    }

    public void setMaskColor(final int maskColor) {
        this.maskColor = maskColor;
        this.postInvalidate();
    }

    public void setPathTranslationX(float pathTranslationX) {
        this.pathTranslationX = pathTranslationX;
        this.postInvalidate();
    }

    public void setPathTranslationY(float pathTranslationY) {
        this.pathTranslationY = pathTranslationY;
        this.postInvalidate();
    }
}
