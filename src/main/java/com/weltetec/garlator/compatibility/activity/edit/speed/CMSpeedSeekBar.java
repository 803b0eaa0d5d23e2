/*
 * Draws a speed scale behind a SeekBar, with five major ticks (three of them labeled) and 41 minor
 * ticks, and shows the current speed in a label that follows the thumb. The speed is kept in
 * progress and mapped to and from the SeekBar's integer position through SpeedCurve. setData
 * clamps a speed and displays it, while SeekBarChangeListener updates progress from user drags and
 * then redraws the thumb.
 */
package com.weltetec.garlator.compatibility.activity.edit.speed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.accarunit.slowmotion.cn.R;

import app.common.CommonUtils;
import app.thumb.SystemUtils;
import app.dispatch3.ActionRunnable;
import app.binding.ViewSpeedSeekbarBinding;
import app.solrinix.SpeedCurve;

import app.font.FontLoader;

public class CMSpeedSeekBar extends RelativeLayout {
    static {
        ZERO = 0;
    }

    /**
     * Speed multiplier, kept within 0.1 to 10 by setData. SeekBarChangeListener writes it directly
     * from remapValue.
     */
    public float progress;
    public final float strokeWidth = SystemUtils.dpToPx(1.5f);
    public final float startX = SystemUtils.dpToPx(10 + 12);
    /**
     * Track width is the screen width less 10dp plus startX on each side. On a 1080 px screen
     * where 1dp is 3 px: 1080 − 2 × (30 + 66) = 888 px.
     */
    public final float trackWidth = SystemUtils.getScreenWidth() - (SystemUtils.dpToPx(10.0f) + startX) * 2.0f;

    public final float trackY = SystemUtils.dpToPx(15) + SystemUtils.dpToPx(40);
    public final float majorTickLength = SystemUtils.dpToPx(14);
    public final float minorTickLength = SystemUtils.dpToPx(8);
    public final float labelTextSize = SystemUtils.dpToPx(13);
    /**
     * One entry per major tick. The empty strings leave two quarter positions unlabeled.
     */
    public final String[] labels = {"0.1x", "", "1x", "", "10x"};
    public static final int ZERO;

    public ViewSpeedSeekbarBinding binding;

    public Context context;

    public CMSpeedSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.context = context;

        final View root = LayoutInflater.from(getContext()).inflate(R.layout.view_cm_speed_seekbar, this, false);
        addView(root);

        final int speedSB = R.id.speedSB;
        final SeekBar speedSB2 = (SeekBar) CommonUtils.findChildViewById(root, speedSB);
        if (speedSB2 == null) {
            final String resourceName = root.getResources().getResourceName(speedSB);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        } else {
            final int speedTV = R.id.speedTV;
            final TextView speedTV2 = (TextView) CommonUtils.findChildViewById(root, speedTV);
            if (speedTV2 == null) {
                final String resourceName = root.getResources().getResourceName(speedTV);
                throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
            } else {
                final RelativeLayout relativeLayout = (RelativeLayout) root;
                binding = new ViewSpeedSeekbarBinding(speedSB2, speedTV2);
                // A ViewGroup skips onDraw by default; this turns drawing on so the tick marks
                // appear.
                setWillNotDraw(false);
                linePaint = new Paint();
                textPaint = new TextPaint();
                post(new ActionRunnable(this, 11));

                binding.seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(this));
                return;
            }
        }
    }

    public Paint linePaint;
    public TextPaint textPaint;

    /**
     * Moves the SeekBar and label to match progress. With a max of 100 and a normalized value of
     * 0.5, the SeekBar is set to 50 and the label is centered at 0.5 × trackWidth + startX.
     */
    public final void updateThumb() {
        final float normalizeSpeed = SpeedCurve.normalizeSpeed(progress);

        // The int cast truncates, so the thumb can sit up to one step below the exact position.
        binding.seekBar.setProgress((int) (binding.seekBar.getMax() * normalizeSpeed));

        final String fmt = "%.2f";
        // String.format without a locale uses the device default for the decimal separator.
        binding.label.setText(String.format(fmt, progress) + "x");
        binding.label.setX(normalizeSpeed * this.trackWidth + this.startX - binding.label.getWidth() / 2f);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        linePaint.setColor(Color.BLACK);
        linePaint.setStrokeWidth(strokeWidth);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(labelTextSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        final Typeface cuprum_regular = FontLoader.loadFont(context, context.getResources(), R.font.cuprum_regular, "", 0);
        textPaint.setTypeface(cuprum_regular);
        // Five major ticks, at each quarter of the track, each with its label drawn below.
        for (int i = 0; i <= 4; ++i) {
            final float startX = this.startX + trackWidth * i / 4.0f;
            final float y = trackY - majorTickLength / 2f;
            final float x = startX;
            final float stopX = startX;
            final float stopY = trackY + majorTickLength / 2f;
            canvas.drawLine(x, y, stopX, stopY, linePaint);
            final String s = labels[i];
            final float length = startX;
            final float trackY = this.trackY;
            final float majorTickLength = this.majorTickLength;
            final float dpToPx = SystemUtils.dpToPx(14);
            final float v = labelTextSize;
            // The label baseline sits below the track line by half a tick, plus 14dp, plus one
            // text size.
            canvas.drawText(s, length, trackY + majorTickLength / 2f + dpToPx + v, this.textPaint);
        }
        // 41 minor ticks, one every fortieth of the track including both ends, so every tenth one
        // falls on a major tick.
        for (int j = 0; j <= 40; ++j) {
            final float startX2 = startX + trackWidth * j / 40.0f;
            final float startY = trackY - minorTickLength / 2f;
            final float stopX2 = startX2;
            final float stopY2 = trackY + minorTickLength / 2f;
            canvas.drawLine(startX2, startY, stopX2, stopY2, linePaint);
        }
    }

    public void setData(float f) {
        // Clamps before display: 12 becomes 10 and 0.05 becomes 0.1.
        progress = Math.max(0.1f, Math.min(10.0f, f));
        updateThumb();
    }

    public void setSpeedSeekBarViewListener(SpeedSeekBarListener speedSeekBarViewListener) {
        listener = speedSeekBarViewListener;
    }

    public SpeedSeekBarListener listener;

    /**
     * Has no methods. SeekBarChangeListener casts the listener to SpeedAdjustViewCallback to reach
     * the panel.
     */
    public interface SpeedSeekBarListener {
    }
}
