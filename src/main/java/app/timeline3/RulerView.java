/*
 * Draws a time ruler as a FrameLayout of pooled TextView labels and small dot dividers placed at
 * pixel positions along the timeline. setWidthAndTicks sizes the ruler and derives zoomLevel and
 * the tick spacing from the shared TimelineMetrics through AppContext helpers, then lays out the
 * ticks. rebuildTicks repeats only the layout for a new visible range using the zoom and spacing
 * already stored, so setWidthAndTicks has to run first. Both hand every label in ViewRecycler's
 * listPool and every dot in its reservePool back to the recycler before adding new views through
 * addLabel and addDivider, which take views from the recycler's pools or create them.
 */
package app.timeline3;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.accarunit.slowmotion.cn.R;

import gammamath.AppContext;

import java.util.ArrayList;

import app.speed.update.DisplayUtils;

public final class RulerView extends FrameLayout {


    /**
     * Scratch list that collects pooled views while the pool is iterated; they are removed from
     * the pool with removeAll only after the loop, because removing from an ArrayList inside its
     * for-each loop throws ConcurrentModificationException.
     */
    public ArrayList<View> tempViews = new ArrayList<>();
    public TimelineMetrics config;

    /**
     * Pixel position that counts as tick zero; addLabel subtracts it from x before computing the
     * tick index.
     */
    public int startOffset;
    public Context context;
    /**
     * Pixel distance between consecutive ticks, set by setWidthAndTicks from
     * AppContext.computeTickSpacing; addLabel divides by it to turn a position back into a tick
     * index.
     */
    public float labelWidth;
    /**
     * Selects the label format in addLabel; levels 1 to 18 have their own case and any other value
     * falls to the default.
     */
    public int zoomLevel;
    /**
     * Set to the ruler width minus TimelineMetrics.labelWidth, and caps the number of steps in the
     * label-spacing search.
     */
    public int viewWidth;      // timeline width

    public RulerView(Context context, TimelineMetrics config) {
        super(context);
        this.context = context;
        this.config = config;

    }

    /**
     * Places a 2×2 dp dot at x, 11 dp from the top, reusing a view from plainViewPool when one
     * exists and otherwise creating one with the dot drawable; the view is recorded in reservePool
     * so the next layout pass can return it.
     */
    public final void addDivider(float x) {
        ViewRecycler recycler = ViewRecycler.getInstance();
        View view;
        if (recycler.plainViewPool.isEmpty()) {
            view = new View(context);
            view.setLayoutParams(new FrameLayout.LayoutParams(DisplayUtils.dpToPx(2f), DisplayUtils.dpToPx(2f)));
            view.setBackground(context.getResources().getDrawable(R.drawable.dividing_rule_dot_view));
        } else {
            view = (View) recycler.plainViewPool.remove(0);
        }
        recycler.reservePool.add(view);
        view.setX(x);
        view.setY(DisplayUtils.dpToPx(11f));
        addView(view);
    }

    /**
     * Places a label at x, 6 dp from the top, reusing a TextView from textViewPool or building a
     * grey, 10 sp, centred one of TimelineMetrics.labelWidth; it is recorded in listPool, which
     * both the divider pass and the next layout pass read.
     */
    public final void addLabel(float x) {
        ViewRecycler recycler = ViewRecycler.getInstance();
        final TextView view;
        if (recycler.textViewPool.isEmpty()) {
            view = new TextView(context);
            view.setTextColor(0xFF666666);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f);
            view.setIncludeFontPadding(false);
            view.setPadding(0, 0, 0, 0);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(TimelineMetrics.labelWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
            view.setGravity(Gravity.CENTER);
            view.setLayoutParams(params);
        } else {
            view = (TextView) recycler.textViewPool.remove(0);
        }
        recycler.listPool.add(view);
        String text;
        // The tick index is the distance from startOffset in tick spacings, rounded, and positions
        // at or left of startOffset give 0; with startOffset 0 and spacing 40, x = 200 gives index
        // 5.
        float offset = x - startOffset;
        int second = offset > 0 ? Math.round(offset / labelWidth) : 0;

        // Levels 1 to 14 multiply the index by a fixed factor before formatting, from 3600 at
        // level 1 through 60 at level 7 down to 1 at level 14; index 5 at level 10 passes 50 to
        // formatTime.
        switch (zoomLevel) {
            case 1:
                text = AppContext.formatTime(second * 60 * 60);
                break;
            case 2:
                text = AppContext.formatTime(second * 60 * 40);
                break;
            case 3:
                text = AppContext.formatTime(second * 60 * 20);
                break;
            case 4:
                text = AppContext.formatTime(second * 60 * 10);
                break;
            case 5:
                text = AppContext.formatTime(second * 60 * 5);
                break;
            case 6:
                text = AppContext.formatTime(second * 60 * 3);
                break;
            case 7:
                text = AppContext.formatTime(second * 60);
                break;
            case 8:
                text = AppContext.formatTime(second * 40);
                break;
            case 9:
                text = AppContext.formatTime(second * 20);
                break;
            case 10:
                text = AppContext.formatTime(second * 10);
                break;
            case 11:
                text = AppContext.formatTime(second * 5);
                break;
            case 12:
                text = AppContext.formatTime(second * 3);
                break;
            case 13:
                text = AppContext.formatTime(second * 2);
                break;
            case 14:
                text = AppContext.formatTime(second);
                break;
            case 15:
                // Levels 15 to 17 split each unit into 2, 3 or 5 ticks; since second is an int,
                // the remainder test passes only for multiples of the divisor, which show
                // formatTime of the quotient, while the others show a frame count with an f
                // suffix. At level 15 with frameRate 30, index 4 shows formatTime(2) and index 3
                // shows (90 / 2) % 30 = 15f.
                text = second % 2 <= 0.5f ? AppContext.formatTime(second / 2) : (second * config.frameRate / 2) % 30 + "f";
                break;
            case 16:
                text = second % 3 <= 0.33333334f ? AppContext.formatTime(second / 3) : (second * config.frameRate / 3) % 30 + "f";
                break;
            case 17:
                text = second % 5 <= 0.2f ? AppContext.formatTime(second / 5) : (second * config.frameRate / 5) % 30 + "f";
                break;
            case 18:
                // 1 / config.frameRate is integer division and is 0 for any frame rate above 1, so
                // only multiples of frameRate show a time; at 30 fps index 60 shows formatTime(2)
                // and index 45 shows 15f.
                text = second % config.frameRate <= 1 / config.frameRate ? AppContext.formatTime(second / config.frameRate) : second % 30 + "f";
                break;
            default:
                text = AppContext.formatTime(second * 60);
        }

        view.setText(text);
        view.setX(x);
        view.setY(DisplayUtils.dpToPx(6f));
        addView(view);
    }

    public float labelGap;

    /**
     * Makes an INVISIBLE ruler visible and writes the new width into its layout params before
     * laying out ticks for the pixel range start to end.
     */
    public final void setWidthAndTicks(int width, int start, int end) {
        if (getVisibility() == INVISIBLE) {
            setVisibility(VISIBLE);
        }
        ((LayoutParams) getLayoutParams()).width = width;
        viewWidth = width - TimelineMetrics.labelWidth;

        // 基于屏幕宽度初始化当前缩放时间刻度
        zoomLevel = AppContext.computeZoomLevel(viewWidth, config.frameRate, config.getMaxScale());
        // The spacing depends on the zoom level chosen on the line above, so the two calls must
        // stay in this order.
        labelWidth = AppContext.computeTickSpacing(zoomLevel, viewWidth, config.durationUs, config.frameRate);

        // Returns the labels from the previous pass to the recycler.
        tempViews.clear();
        for (TextView tv : (ArrayList<TextView>) ViewRecycler.getInstance().listPool) {
            tempViews.add(tv);
            ViewRecycler.getInstance().recycleTextView(tv);
        }

        ViewRecycler.getInstance().listPool.removeAll(tempViews);

        // Returns the dots from the previous pass to the recycler.
        tempViews.clear();
        for (View tv : (ArrayList<View>) ViewRecycler.getInstance().reservePool) {
            tempViews.add(tv);
            ViewRecycler.getInstance().recycleView(tv);
        }

        ViewRecycler.getInstance().reservePool.removeAll(tempViews);


        // 可见范围内的刻度数
        int ratio = Math.round((end - start) / labelWidth);


        // 第一个大于最小标签间距的刻度间距倍数
        float min = 0;
        int step = 0;
        // Adds spacings until their sum first exceeds minLabelSpacing, taking at most viewWidth
        // steps; with 30 px spacing and an 80 px minimum, min goes 30, 60, 90 and stops at 90.
        while (step < viewWidth) {
            if (min > TimelineMetrics.minLabelSpacing) {
                break;
            }
            min += labelWidth;
            step++;
        }

        // 计算起始点
        float startX = Math.round(start / min) * min;
        // startX rounds start to the nearest multiple of min (start 200 with min 90 gives 180),
        // and previousX starts far to the left, so the first tick is never held back by the
        // spacing test, which i == 0 also bypasses.
        float previousX = -10000;
        if (labelWidth < TimelineMetrics.minLabelSpacing) {
            // 找到合适的步进值
            float k = (float) Math.ceil(TimelineMetrics.minLabelSpacing / labelWidth);
        }

        // Ticks sit at spacing steps from startX, and a tick closer than minLabelSpacing to the
        // last drawn label is skipped; with 30 px spacing and an 80 px minimum, labels land at
        // 180, 270, 360 and so on.
        for (int i = 0; i < ratio; i++) {
            float x = i * labelWidth + startX;

            if (x - previousX < TimelineMetrics.minLabelSpacing && i != 0) {
                continue;
            }

            addLabel(x);
            previousX = x;
        }

        // A dot goes midway into the gap after each label: the gap is the space between the right
        // edge of the first label and the left edge of the second, halved. Labels at 0 and 150
        // with width 125 give a gap of 12.5 and dots at 137.5 and 287.5; with fewer than two
        // labels no dots are drawn.
        ArrayList<TextView> list = (ArrayList<TextView>) ViewRecycler.getInstance().listPool;
        if (list.size() >= 2) {
            View tv1 = list.get(0);
            View tv2 = list.get(1);
            float v = (tv2.getX() - tv1.getX() - tv1.getLayoutParams().width) / 2;
            labelGap = v;

            for (View textView : list) {
                addDivider(textView.getX() + textView.getLayoutParams().width + v);
            }
        }
    }

    /**
     * Runs the same return-and-relayout as setWidthAndTicks for a new range but keeps the current
     * width, zoom and spacing; here the divider gap uses getWidth(), the width measured in the
     * last layout pass, instead of the layout-param width.
     */
    public final void rebuildTicks(int start, int end) {
        tempViews.clear();
        for (TextView tv : (ArrayList<TextView>) ViewRecycler.getInstance().listPool) {
            tempViews.add(tv);
            ViewRecycler.getInstance().recycleTextView(tv);
        }

        ViewRecycler.getInstance().listPool.removeAll(tempViews);

        tempViews.clear();
        for (View tv : (ArrayList<View>) ViewRecycler.getInstance().reservePool) {
            tempViews.add(tv);
            ViewRecycler.getInstance().recycleView(tv);
        }

        ViewRecycler.getInstance().reservePool.removeAll(tempViews);


        // 可见范围内的刻度数
        int ratio = Math.round((end - start) / labelWidth);


        // 第一个大于最小标签间距的刻度间距倍数
        float minLabelDenstity = 0;
        int step = 0;
        while (step < viewWidth) {
            if (minLabelDenstity > TimelineMetrics.minLabelSpacing) {
                break;
            }
            minLabelDenstity += labelWidth;
            step++;
        }

        // 计算起始点
        float startX = Math.round(start / minLabelDenstity) * minLabelDenstity;
        float previousX = -10000;
        if (labelWidth < TimelineMetrics.minLabelSpacing) {
            // 找到合适的步进值
            float k = (float) Math.ceil(TimelineMetrics.minLabelSpacing / labelWidth);
        }
        long u = System.currentTimeMillis();
        for (int i = 0; i < ratio; i++) {
            float x = i * labelWidth + startX;

            if (x - previousX < TimelineMetrics.minLabelSpacing && i != 0) {
                continue;
            }

            addLabel(x);
            previousX = x;
        }

        ArrayList<TextView> list = (ArrayList<TextView>) ViewRecycler.getInstance().listPool;
        if (list.size() >= 2) {
            TextView tv1 = list.get(0);
            TextView tv2 = list.get(1);
            float v = (tv2.getX() - tv1.getX() - tv1.getWidth()) / 2;
            labelGap = v;
            for (TextView textView : list) {
                addDivider(textView.getX() + textView.getWidth() + v);
            }
        }

    }
}
