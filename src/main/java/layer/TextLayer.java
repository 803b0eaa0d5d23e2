/*
 * Draws one string as four stacked ShadowGroupLayer children, each using its own TextEffect as
 * fallback with a different paint style: fill, stroke, fill-and-stroke, and a fill-and-stroke
 * whose text color is transparent. setText and setTypeface push the same value into all four
 * paints. setShadowOffset lays out the group and its children together. Text holders reach the
 * same objects through the alias fields.
 */
package layer;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import app.bramevik.TextEffect;
import render.RenderContext;

public final class TextLayer extends GroupLayer {
    public final ShadowGroupLayer fillLayer;
    public final TextEffect fillPaint = new TextEffect();

    public final ShadowGroupLayer strokeLayer;
    public final TextEffect strokePaint;

    public final ShadowGroupLayer fillStrokeLayer;
    public final TextEffect fillStrokePaint;

    public final ShadowGroupLayer shadowLayer;
    public final TextEffect shadowPaint;

    public float offsetX;
    public float offsetY;

    // The same layers and paints under the names the text holder uses. The shadow layer, whose
    // text is transparent, draws the background; the displaced fill-and-stroke layer draws the
    // shadow.
    public final ShadowGroupLayer textNode, strokeNode, shadowNode, bgNode;
    public final TextEffect textEffect, strokeEffect, shadowEffect, bgEffect;
    public float shadowOffset;
    public float shadowAngle;


    public TextLayer(RenderContext c_) {
        super(c_);
        // fillPaint comes from a field initializer, which runs right after super(c_), so it is
        // already set when the fill layer is built; the other paints are created in the body just
        // before their layers.
        this.fillLayer = new ShadowGroupLayer(c_, this.fillPaint);
        this.strokePaint = new TextEffect();
        this.strokeLayer = new ShadowGroupLayer(c_, this.strokePaint);
        this.fillStrokePaint = new TextEffect();
        this.fillStrokeLayer = new ShadowGroupLayer(c_, this.fillStrokePaint);
        this.shadowPaint = new TextEffect();
        this.shadowLayer = new ShadowGroupLayer(c_, this.shadowPaint);
        this.fillPaint.setPaintStyle(Paint.Style.FILL);
        this.strokePaint.setPaintStyle(Paint.Style.STROKE);
        this.fillStrokePaint.setPaintStyle(Paint.Style.FILL_AND_STROKE);
        this.shadowPaint.setPaintStyle(Paint.Style.FILL_AND_STROKE);
        this.shadowPaint.setTextColor(Color.TRANSPARENT);
        // The layers join through addChild2, since addChild and insertChild take processing rules
        // for children2.
        this.addChild2(this.shadowLayer);
        this.addChild2(this.fillStrokeLayer);
        this.addChild2(this.strokeLayer);
        this.addChild2(this.fillLayer);
        this.textNode = this.fillLayer;
        this.strokeNode = this.strokeLayer;
        this.shadowNode = this.fillStrokeLayer;
        this.bgNode = this.shadowLayer;
        this.textEffect = this.fillPaint;
        this.strokeEffect = this.strokePaint;
        this.shadowEffect = this.fillStrokePaint;
        this.bgEffect = this.shadowPaint;
    }


    // Resizes the group so that the fill layer and the offset fill-and-stroke layer both fit,
    // keeping the fill layer's center in place.
    public final void setShadowOffset(float offx, float offy) {
        // offx and offy end up as the size of every child layer. The horizontal and vertical gap
        // already between the fill and fill-and-stroke layers is kept, and the stroke and shadow
        // layers share the fill layer's position.
        float shadowLayerCenterX = this.fillLayer.getCenterX();
        float shadowLayerCenterY = this.fillLayer.getCenterY();
        float rawCenterX = this.x + shadowLayerCenterX;
        float rawCenterY = this.y + shadowLayerCenterY;
        float xfa = this.fillLayer.x;
        float xfb = this.fillStrokeLayer.x;
        float w2 = Math.abs(xfa - xfb);
        float yfa = this.fillLayer.y;
        float yfb = this.fillStrokeLayer.y;
        float h2 = Math.abs(yfa - yfb);
        float tmpW = 0.0f + w2;
        float s_fillX;
        float s_fillStrokeX;
        // Whichever of the two layers lay further right moves to w2 and the other moves to 0.
        // Example: fill at x 10, fill-and-stroke at x 4 and offx 100 give w2 6, group width 106,
        // fill at 6 and fill-and-stroke at 0.
        if (xfa >= xfb) {
            tmpW += offx;
            s_fillX = w2;
            s_fillStrokeX = 0.0F;
        } else {
            s_fillX = 0.0F;
            s_fillStrokeX = w2;
            tmpW += offx;
        }
        float tmpH = 0.0f + h2;
        float s_fillY;
        float s_fillStrokeY;
        if (yfa >= yfb) {
            tmpH = tmpH + offy;
            s_fillY = h2;
            s_fillStrokeY = 0.0F;
        } else {
            s_fillY = 0.0f;
            tmpH = tmpH + offy;
            s_fillStrokeY = h2;
        }

        this.setSize(tmpW, tmpH);
        // Group x is rawCenterX minus offx/2 minus s_fillX, so the fill layer's new center, group
        // x plus s_fillX plus offx/2, comes back to rawCenterX.
        this.setPosition(rawCenterX - offx / 2.0f - s_fillX, rawCenterY - offy / 2.0f - s_fillY);
        this.fillLayer.setSize(offx, offy);
        this.strokeLayer.setSize(offx, offy);
        this.fillStrokeLayer.setSize(offx, offy);
        this.shadowLayer.setSize(offx, offy);
        this.fillLayer.setPosition(s_fillX, s_fillY);
        this.strokeLayer.setPosition(s_fillX, s_fillY);
        this.shadowLayer.setPosition(s_fillX, s_fillY);
        this.fillStrokeLayer.setPosition(s_fillStrokeX, s_fillStrokeY);
    }

    public final void setText(String text) {
        this.fillPaint.setText(text);
        this.strokePaint.setText(text);
        this.fillStrokePaint.setText(text);
        this.shadowPaint.setText(text);
    }

    public final void setTypeface(Typeface tf) {
        this.fillPaint.setTypeface(tf);
        this.strokePaint.setTypeface(tf);
        this.fillStrokePaint.setTypeface(tf);
        this.shadowPaint.setTypeface(tf);
    }
}
