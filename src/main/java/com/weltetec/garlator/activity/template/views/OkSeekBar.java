/*
 * Seek bar that can draw a text label, by default the current progress number or else the string
 * from a TextFormatter, placed horizontally at the progress position. The constructor reads the
 * styled attributes and builds textPaint from them. On each draw, onDraw calls updateTextLayout to
 * refresh the text, its width and its baseline offset, then positions the text from the progress
 * drawable's bounds. Touches invalidate the view so the label redraws as the value changes.
 */
package com.weltetec.garlator.activity.template.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

import attrs.StyleableAttrs;

import app.speed.update.DisplayUtils;

public class OkSeekBar extends AppCompatSeekBar {
    public interface TextFormatter {
        String format();
    }

    public int textColor = Color.WHITE;
    public int textGravity;
    public float textSize = 15f;
    public Paint.FontMetrics fontMetrics;
    public String text;
    public float barHeight;
    public TextFormatter textFormatter;
    public float textY;
    public TextPaint textPaint;
    public boolean textEnabled;
    public float textWidth;
    public final Rect progressBounds = new Rect();

    public OkSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // getIndex yields positions within StyleableAttrs.okSeekBar, so each case number is an
        // entry of that array; attributes absent from the XML keep the field initialisers.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, StyleableAttrs.okSeekBar, 0, 0);
        final int indexCount = a.getIndexCount();
        for (int i = 0; i < indexCount; ++i) {
            int attr = a.getIndex(i);
            switch (attr) {
                case 0:
                    this.textEnabled = a.getBoolean(attr, false);
                    break;
                case 1:
                    this.textColor = a.getColor(attr, Color.WHITE);
                    break;
                case 2:
                    this.barHeight = a.getDimension(attr, DisplayUtils.dpToPx(20.0f));
                    break;
                case 3:
                    this.textSize = a.getDimension(attr, 15.0f);
                    break;
                case 4:
                    a.getDimension(attr, DisplayUtils.dpToPx(50.0f));
                    break;
            }
        }
        a.recycle();
        (this.textPaint = new TextPaint()).setAntiAlias(true);
        this.textPaint.setTextSize(this.textSize);
        this.textPaint.setColor(this.textColor);
        this.textPaint.setStrokeWidth(DisplayUtils.dpToPx(1.5f));
        // 0x1100 is 4352, one of the values updateTextLayout treats as centred.
        this.textGravity = 0x1100;
        this.fontMetrics = this.textPaint.getFontMetrics();
    }

    public final void updateTextLayout() {
        this.text = (this.textFormatter == null) ? String.valueOf(this.getProgress()) : this.textFormatter.format();
        this.textWidth = this.textPaint.measureText(this.text);
        // Baseline: centred in the bar, at its top or at its bottom
        switch (this.textGravity) {
            case 257:
            case 272:
            case 4352:
                // For barHeight 60, ascent -20 and descent 5: 30 - 5 = 25, plus half of 25, gives
                // a baseline of 37.5. A textGravity outside all nine cases leaves textY as it was.
                float n2 = this.barHeight / 2.0f - this.fontMetrics.descent;
                float n3 = this.fontMetrics.descent - this.fontMetrics.ascent;
                this.textY = n2 + n3 / 2.0f;
                break;
            case 65537:
            case 65552:
            case 69632:
                this.textY = -this.fontMetrics.ascent;
                break;
            case 1048577:
            case 1048592:
            case 1052672:
                this.textY = this.barHeight - this.fontMetrics.bottom;
                break;
        }
    }

    @Override
    public final synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.getProgressDrawable().copyBounds(this.progressBounds);
        if (this.textEnabled) {
            final int saveCount = canvas.save();
            this.updateTextLayout();
            float n2 = this.progressBounds.height() + 20;
            // x follows the progress fraction: a 400 px bar at progress 30 of 100 gives 120.
            float n3 = this.progressBounds.width() * this.getProgress() * 1.0f / this.getMax();
            // Keep the text from running past the end of the bar
            final float n4 = n3 + this.textWidth / 2.0f;
            // For a 400 px bar at full progress and 40 px of text, 400 + 20 exceeds 400, so x
            // becomes 380.
            if (n4 > this.progressBounds.width()) {
                n3 = this.progressBounds.width() - this.textWidth / 2.0f;
            }
            String s = this.text;
            // The baseline adds textY, the drawable height plus 20 px, and 8% of barHeight, which
            // is 4.8 px when barHeight is 60.
            double textY = this.textY + n2;
            double n5 = this.barHeight * 0.16 / 2.0;
            canvas.drawText(s, n3, (float) (textY + n5), this.textPaint);
            canvas.restoreToCount(saveCount);
        }
    }

    public void setTextEnabled(boolean enabled) {
        this.textEnabled = enabled;
        this.invalidate();
    }

    public void setTextFormatter(TextFormatter textFormatter) {
        this.textFormatter = textFormatter;
        this.invalidate();
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        this.invalidate();
        return super.onTouchEvent(event);
    }
}
