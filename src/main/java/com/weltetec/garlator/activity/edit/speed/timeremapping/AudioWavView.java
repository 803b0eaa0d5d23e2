/*
 * Draws an audio waveform as vertical bars over a filled strip, with a progress cursor and marker
 * handles on top. setSampledData stores the samples and their peak, setW works out how many bars
 * fit the width, and updateVisibleRange picks which slice of samples those bars cover. onDraw then
 * maps each bar to one sample in that slice. A touch moves progressX, snapping to a nearby marker,
 * and reports a 0..1 fraction to the progress callback. setCurProgress maps a fraction back to
 * progressX and recomputes which marker sits under it.
 */
package com.weltetec.garlator.activity.edit.speed.timeremapping;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.speed.update.DisplayUtils;
import geometry.GeometryUtil;
import app.task2.SwitchTask;
import app.evnolia.TimeRemappingCallback;
import app.evnolia.EvnoLiaListener;

import com.accarunit.slowmotion.cn.R;

import java.util.ArrayList;

public class AudioWavView extends View {
    /**
     * Horizontal pixel gap between neighbouring bars; bar i is drawn at i * SAMPLE_SPACING +
     * padding.
     */
    public static final int SAMPLE_SPACING = DisplayUtils.dpToPx(3f);

    public short[] sampledData;
    /**
     * Peak absolute sample value, used to scale bar heights; 0 means only the background is drawn.
     */
    public int maxAmplitude;
    /**
     * First sample index and number of samples shown, both set by updateVisibleRange.
     */
    public int startSample, visibleSampleCount;
    public int totalCount;
    public int visibleBarCount;

    public Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public int viewWidth;
    public int padding = DisplayUtils.dpToPx(4.335f);
    public int usableWidth;

    public TimeRemappingCallback progressCallback;

    public int handleWidth = DisplayUtils.dpToPx(8.67f);
    public Bitmap normalFrame;
    public Bitmap selectedFrame;
    /**
     * Marker positions in view pixels; only x is read, for hit tests, snapping and drawing.
     */
    public ArrayList<PointF> markers = new ArrayList<>();
    public PointF selectedMarker = null;
    public SelectionCallback selectionCallback;

    public AudioWavView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(0xff105fa8);
        linePaint.setStrokeWidth(DisplayUtils.dpToPx(1));
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        fillPaint.setColor(0xff42a4ff);
        fillPaint.setStyle(Paint.Style.FILL);
        Resources res = getContext().getResources();
        normalFrame = BitmapFactory.decodeResource(res, R.drawable.aud_frame_disabled);
        selectedFrame = BitmapFactory.decodeResource(res, R.drawable.aud_frame_selected);
    }

    /**
     * Scans from the last marker down and takes the first whose x is within half a handle width of
     * progressX, so when markers overlap the later one wins. The selection callback must be an
     * EvnoLiaListener, because it is cast to one to toggle its key-frame button.
     */
    public final void updateSelection() {
        selectedMarker = null;
        int ma = markers.size();
        for (int i = ma - 1; i >= 0; i--) {
            PointF pointF = markers.get(i);
            if (selectedMarker == null) {
                float dx = Math.abs(pointF.x - progressX);
                if (dx < handleWidth / 2f) {
                    selectedMarker = pointF;
                    break;
                }
            }
        }
        if (selectionCallback != null) {
            ((EvnoLiaListener) selectionCallback).view.binding.btnVideoKeyFrame.setSelected(selectedMarker != null);
        }
    }

    /**
     * Starts at the left edge of the track; padding is already set here because field initializers
     * run in declaration order.
     */
    public float progressX = padding;

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(padding, 0, viewWidth - padding, canvas.getHeight(), fillPaint);

        // A zero peak would divide by zero below, so silent or missing data leaves only the
        // background.
        if (sampledData == null || sampledData.length <= 0 || maxAmplitude == 0) {
            return;
        }

        int height = getHeight();

        int from = 0;
        int to = visibleBarCount + from;
        // Runs to visibleBarCount inclusive, which is one bar more than fits the width.
        for (int i = from; i <= to; i++) {
            // Map the bar index onto the visible sample range
            int ptr = Math.round((visibleSampleCount * i) / (float) totalCount) + startSample;
            // With visibleSampleCount 200 and totalCount 100, bar 50 reads sample startSample +
            // 100, so each bar steps two samples. Pointers past either end of the array, such as
            // the extra last bar at the array end, are skipped rather than clamped.
            if (ptr < 0 || ptr >= sampledData.length) {
                continue;
            }
            float x = i * SAMPLE_SPACING + padding;
            float p = Math.abs(sampledData[ptr] * 1f / maxAmplitude);
            // Bar height is the sample's share of the peak plus a 2dp minimum, centred vertically:
            // p 0.5 in a 100px view gives a 50px-plus-2dp line starting 1dp above y 25.
            float l = p * height + DisplayUtils.dpToPx(2);
            float y = (height - l) / 2f;
            canvas.drawLine(x, y, x, y + l, linePaint);
        }
        gammamath.Strings.appendAndLog(gammamath.Strings.newBuilder("drawTotalCount: ").append(totalCount).append("  ").append(from).append("  ").append(visibleBarCount).append(" ").append(visibleSampleCount).append("  "), startSample, "TAG");

        for (int i = 0; i < markers.size(); i++) {
            PointF pointF = markers.get(i);
            float x = pointF.x - handleWidth / 2f;
            Bitmap frame = normalFrame;
            if (selectedMarker == pointF) {
                frame = selectedFrame;
            }
            // destRect is reused for every marker; each handle is handleWidth wide, centred on its
            // x, and spans the full height.
            destRect.set(x, 0, x + handleWidth, height);
            canvas.drawBitmap(frame, null, destRect, null);
        }
    }

    public RectF destRect = new RectF();


    /**
     * Math.abs on a short is computed as int, so -32768 yields 32768 without overflow. Passing
     * null clears the data and leaves the peak at 0.
     */
    public void setSampledData(short[] sampledData) {
        this.sampledData = sampledData;
        this.maxAmplitude = 0;
        if (sampledData == null) {
            return;
        }
        for (int i = 0; i < sampledData.length; i++) {
            short s = sampledData[i];
            maxAmplitude = Math.max(maxAmplitude, Math.abs(s));
        }
    }

    /**
     * Usable width is the view minus padding on both sides; for example, 300px usable with 9px
     * spacing gives round(33.3) = 33 bars. totalCount and visibleBarCount get the same value, so
     * onDraw's bar index spans the whole visible slice.
     */
    public void setW(int w) {
        this.viewWidth = w;
        usableWidth = viewWidth - padding * 2;
        totalCount = Math.round(usableWidth / (float) SAMPLE_SPACING);
        visibleBarCount = Math.round(usableWidth / (float) SAMPLE_SPACING);
        post(new SwitchTask(this, 8));

    }

    /**
     * Treats i and j as positions out of u and scales them to sample indices: with u 10000, i
     * 2500, j 5000 and 800 samples, startSample is 200 and visibleSampleCount is 200. A reversed
     * range clamps the count to 0.
     */
    public final void updateVisibleRange(long i, long j, long u) {
        if (sampledData == null) {
            return;
        }
        startSample = (int) (i / (double) u * sampledData.length);
        int endSample = (int) (j / (double) u * sampledData.length);
        visibleSampleCount = endSample - startSample;
        if (visibleSampleCount < 0) {
            visibleSampleCount = 0;
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // The clamped position is used only when no marker is hit. The marker hit test uses the
        // raw touch x and a full handle width, twice the tolerance that updateSelection uses.
        float x = Math.max(padding, Math.min(padding + usableWidth, event.getX()));
        PointF selectedMarker = null;

        float touchX = event.getX();
        for (PointF m : markers) {
            float dx = GeometryUtil.distance(m.x, 0, touchX, 0);
            if (dx < handleWidth) {
                selectedMarker = m;
                break;
            }
        }
        if (selectedMarker != null) {
            progressX = selectedMarker.x;
        } else {
            progressX = x;
        }
        // Reports progressX as a 0..1 fraction of the usable width; the callback must be a
        // TimeRemappingView, because it is cast to one.
        if (progressCallback != null) {
            float p = (progressX - padding) / usableWidth;
            ((TimeRemappingView) progressCallback).seekTo(p);
        }

        // Returning true for every action keeps the whole gesture, including moves, coming to this
        // view.
        return true;
    }

    /**
     * Inverse of the touch mapping: v 0.25 with usableWidth 400 and padding 13 puts the cursor at
     * x 113.
     */
    public void setCurProgress(float v) {
        progressX = v * usableWidth + padding;
        selectedMarker = null;
        updateSelection();
        invalidate();
    }

    public void setCallback(TimeRemappingCallback progressCallback) {
        this.progressCallback = progressCallback;
    }

    public void setCb(SelectionCallback selectionCallback) {
        this.selectionCallback = selectionCallback;
    }

    public interface SelectionCallback {

    }


}
