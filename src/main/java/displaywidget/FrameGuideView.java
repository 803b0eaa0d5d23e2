/*
 * Shows an overlay of four fixed-size blue guide bars: two horizontal bars (top and bottom) that
 * are 90dp long and 3dp thick, and two vertical bars (left and right). The view starts invisible.
 * The constructor posts an ActionRunnable, and setShowHorizontal and setShowVertical switch each
 * pair on or off independently.
 */
package displaywidget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import app.dispatch3.ActionRunnable;
import app.thumb.SystemUtils;

/**
 * 参考线
 */
public final class FrameGuideView extends FrameLayout {

    public static final int STATE_NONE = 0;
    public final float thickness;

    public final float length;
    public View topLine;
    public View bottomLine;
    public View leftLine;
    public View rightLine;

    public FrameGuideView(@NonNull Context context) {
        super(context, null, 0);
        // Only the view itself is hidden here, and the pair setters change only the children, so
        // showing a pair has no visible effect while this view stays INVISIBLE.
        setVisibility(INVISIBLE);

        thickness = SystemUtils.dpToPx(3);
        length = SystemUtils.dpToPx(90);

        topLine = new View(getContext());
        topLine.setBackgroundColor(0xff46a6ff);
        addView(topLine);
        // addView without params gives FrameLayout default params, so getLayoutParams is non-null
        // here and its size is overwritten; casting to int truncates, so 3dp at density 2.625
        // becomes 7px.
        topLine.getLayoutParams().width = (int) length;
        topLine.getLayoutParams().height = (int) thickness;

        bottomLine = new View(getContext());
        bottomLine.setBackgroundColor(0xff46a6ff);
        addView(bottomLine);
        bottomLine.getLayoutParams().width = (int) length;
        bottomLine.getLayoutParams().height = (int) thickness;

        leftLine = new View(getContext());
        leftLine.setBackgroundColor(0xff46a6ff);
        addView(leftLine);
        leftLine.getLayoutParams().width = (int) thickness;
        leftLine.getLayoutParams().height = (int) length;

        rightLine = new View(getContext());
        rightLine.setBackgroundColor(0xff46a6ff);
        addView(rightLine);
        rightLine.getLayoutParams().width = (int) thickness;
        rightLine.getLayoutParams().height = (int) length;
        // post runs the action later from the view's message queue instead of during construction.
        post(new ActionRunnable(this, 27));
    }


    public void setShowHorizontal(boolean isShowHorizontal) {
        // INVISIBLE keeps the bars' layout space, unlike GONE.
        topLine.setVisibility(isShowHorizontal ? VISIBLE : INVISIBLE);
        bottomLine.setVisibility(isShowHorizontal ? VISIBLE : INVISIBLE);
    }

    public void setShowVertical(boolean isShowVertical) {
        leftLine.setVisibility(isShowVertical ? VISIBLE : INVISIBLE);
        rightLine.setVisibility(isShowVertical ? VISIBLE : INVISIBLE);
    }

}
