/*
 * Draws an audio waveform as vertical lines spaced barSpacing apart, each line's length set by one
 * 16-bit sample. layoutBars works out how many bars a full span holds and where drawing starts,
 * updatePlayback sets how many samples that span covers, and onDraw maps each bar index to a
 * sample. With null data all three return at once.
 */
package com.weltetec.garlator.activity.template.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.task2.SwitchTask;

import app.speed.update.DisplayUtils;

public class SoundWaveView extends View {
    public static final int barSpacing = DisplayUtils.dpToPx(3.0f);
    public short[] sampledData;
    public Paint paint;
    public int startBar;
    public int visibleBarCount;
    public int barStep;
    public int sampleWindow;
    public int sampleOffset;

    public SoundWaveView(final Context context, final AttributeSet set) {
        super(context, set, 0);
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setColor(-16240812);
        this.paint.setStrokeWidth(DisplayUtils.dpToPx(1.0f));
        this.paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public final void layoutBars(int n, final int n2) {
        if (this.sampledData == null || this.sampledData.length <= 0) {
            return;
        }
        final float n3 = (float) n;
        // barStep is the bar count of the full span n2, and startBar scales it by n/n2: with 9 px
        // spacing, n2 900 and n 300, barStep is 100 and startBar 33.
        this.startBar = Math.round((this.barStep = Math.round(n2 / (float) SoundWaveView.barSpacing)) * (n3 / n2));
        // Draw at most two screen widths of bars
        n = DisplayUtils.getScreenWidth() * 2;
        if (n2 < n) {
            n = n2;
        }
        this.visibleBarCount = Math.round(n / (float) SoundWaveView.barSpacing);
        this.post(new SwitchTask(this, 20));
    }

    public final void updatePlayback(final long n, final long n2) {
        if (this.sampledData == null) {
            return;
        }
        // sampleWindow is the share n/n2 of the samples: n 3000 of n2 10000 over 1000 samples
        // gives 300.
        this.sampleWindow = (int)(n / (double) n2 * this.sampledData.length) - (this.sampleOffset = (int)(0L / (double) n2 * this.sampledData.length));
        if (this.sampleWindow < 0) {
            this.sampleWindow = 0;
        }
    }

    @Override
    public final void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        if (this.sampledData == null || this.sampledData.length <= 0) {
            return;
        }
        final int height = this.getHeight();
        for (int startBar = this.startBar, i = startBar + this.visibleBarCount, j = startBar; j <= i; ++j) {
            // barStep bars cover sampleWindow samples: window 300, barStep 100 and bar 50 read
            // sample 150; indices outside the array draw nothing.
            final int n = Math.round((float) (this.sampleWindow * j) / this.barStep) + this.sampleOffset;
            if (n >= 0 && n < this.sampledData.length) {
                final float n2 = SoundWaveView.barSpacing * j;
                // Bar length follows the sample amplitude, centred vertically
                final float n3 = Math.abs(this.sampledData[n] / 32767.0f) * height + (float) DisplayUtils.dpToPx(2.0f);
                final float n4 = (height - n3) / 2.0f;
                canvas.drawLine(n2, n4, n2, n4 + n3, this.paint);
            }
        }
    }

    public void setWaveColor(final int color) {
        if (this.paint != null) {
            this.paint.setColor(color);
        }
    }

    public void setSampledData(final short[] sampledData) {
        this.sampledData = sampledData;
    }
}
