/*
 * A speed slider that places a SeekBar and a floating value label over a tick scale it draws
 * itself. setData clamps a speed to 0.1–10 and calls updateThumb. updateThumb turns speed into
 * progress through SpeedCurve.speedFactor and moves the label over that point. User drags go
 * through SeekBarChangeHandler, which reads binding, speed and listener from this class and calls
 * updateThumb back. All geometry is in pixels and is computed once, when the object is created.
 */
package com.weltetec.garlator.activity.edit.speed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.accarunit.slowmotion.cn.R;

import app.binding.ViewSpeedSeekbarBinding;
import app.common.CommonUtils;
import app.fade.TaskRunnable;
import app.thumb.SystemUtils;
import curve.SpeedCurve;

public class SpeedSeekBar extends RelativeLayout {

    public SpeedSeekBarListener listener;
    public Context context;

    public final float sidePadding = SystemUtils.dpToPx(22f);
    public final float strokeWidth = SystemUtils.dpToPx(1.5f);

    /**
     * The track width comes from the screen width, not from this view's measured width. Example:
     * with dpToPx(10) plus sidePadding equal to 96px on a 1080px screen, trackWidth is 1080 − 192
     * = 888px.
     */
    public final float trackWidth = SystemUtils.getScreenWidth() - (SystemUtils.dpToPx(10f) + sidePadding) * 2;
    public final float trackTop = SystemUtils.dpToPx(15) + SystemUtils.dpToPx(40);
    public final float majorTickLength = SystemUtils.dpToPx(14f);
    public final float minorTickLength = SystemUtils.dpToPx(8);

    public final float labelTextSize = SystemUtils.dpToPx(13);

    public static final int ZERO = 0;
    /**
     * There is one entry per major tick. The empty strings leave the second and fourth ticks
     * without text.
     */
    public final String[] labels = {"0.1x", "", "1x", "", "10x"};

    public ViewSpeedSeekbarBinding binding;

    public SpeedSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.context = context;
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_speed_seekbar, this, false);
        addView(view);
        int id = R.id.speedSB;
        SeekBar seekBar = (SeekBar) CommonUtils.findChildViewById(view, R.id.speedSB);
        if (seekBar != null) {
            id = R.id.speedTV;
            TextView label = (TextView) CommonUtils.findChildViewById(view, R.id.speedTV);
            if (label != null) {
                RelativeLayout root = (RelativeLayout) view;
                binding = new ViewSpeedSeekbarBinding(seekBar, label);
                // A ViewGroup skips onDraw by default. Without this line, the tick scale would
                // never be drawn.
                setWillNotDraw(false);
                linePaint = new Paint();
                textPaint = new TextPaint();
                // The task is deferred to the message queue, so it runs after the constructor has
                // finished.
                post(new TaskRunnable(this, 14));
                binding.seekBar.setOnSeekBarChangeListener(new SeekBarChangeHandler(this));
                return;
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    /**
     * setProgress here reaches SeekBarChangeHandler with fromUser false, so it causes no further
     * update. The label width is 0 until the label has been laid out.
     */
    public final void updateThumb() {
        float progress = SpeedCurve.speedFactor(speed);
        binding.seekBar.setProgress((int) (binding.seekBar.getMax() * progress));
        binding.label.setText(String.format("%.2f", speed) + "x");

        // Centres the label over the progress point. Example: progress 0.5, trackWidth 888,
        // sidePadding 66 and a label width of 100 give 66 + 444 − 50 = 460.
        float labelX = sidePadding + progress * trackWidth - binding.label.getWidth() / 2f;
        binding.label.setX(labelX);
    }

    public Paint linePaint;
    public TextPaint textPaint;

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        linePaint.setColor(Color.BLACK);
        linePaint.setStrokeWidth(strokeWidth);

        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(labelTextSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(context.getResources().getFont(R.font.cuprum_regular));


        // Draws five major ticks at quarter steps along the track, each with its label placed 14dp
        // plus the text size below the tick's lower end.
        for (int i = 0; i <= 4; i++) {
            canvas.drawLine(sidePadding + trackWidth * i / 4,
                    trackTop - majorTickLength / 2,
                    sidePadding + trackWidth * i / 4,
                    trackTop + majorTickLength / 2, linePaint);
            canvas.drawText(labels[i], sidePadding + trackWidth * i / 4,
                    trackTop + majorTickLength / 2 + SystemUtils.dpToPx(14) + labelTextSize, textPaint);
        }

        // Draws 41 minor ticks at 1/40 steps. Every tenth one falls on a major tick.
        for (int i = 0; i <= 40; i++) {
            canvas.drawLine(sidePadding + trackWidth * i / 40,
                    trackTop - minorTickLength / 2,
                    sidePadding + trackWidth * i / 40,
                    trackTop + minorTickLength / 2, linePaint);
        }
    }

    public final void hide() {
        setVisibility(GONE);
    }

    public float speed;

    public void setData(float speed) {
        // Example: 12 becomes 10 and 0.05 becomes 0.1, so the progress never leaves the track.
        this.speed = Math.max(0.1f, Math.min(10f, speed));
        updateThumb();
    }

    public void setSpeedSeekBarViewListener(SpeedSeekBarListener listener) {
        this.listener = listener;
    }

    public static interface SpeedSeekBarListener {

    }
}
