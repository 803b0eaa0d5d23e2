/*
 * On completion, shows the step-two guide view with the gesture02 image and hands it a
 * GestureTip03Callback, chaining the next tip.
 */
package guide;

import android.graphics.RectF;
import android.view.ViewGroup;

import app.guide.Callback;
import app.thumb.SystemUtils;

public final class GestureTip02Callback implements Callback {
    public final ViewGroup container;
    public final RectF bounds;
    public final float offsetX;
    public final RectF targetBounds;
    public final float offsetY;

    public GestureTip02Callback(final ViewGroup container, final RectF bounds, final float offsetX, final RectF targetBounds, final float offsetY) {
        this.container = container;
        this.bounds = bounds;
        this.offsetX = offsetX;
        this.targetBounds = targetBounds;
        this.offsetY = offsetY;
    }

    @Override
    public final void onComplete() {
        final ViewGroup container = this.container;
        // This callback's offsetX becomes the next callback's third argument. The two position
        // arguments are dp(26.65) minus 30 and offsetY plus dp(9.5) minus 20.
        GuideGestureManager.step2.show(container, new GestureTip03Callback(container, this.bounds, this.offsetX), this.targetBounds, -30 + SystemUtils.dpToPx(26.65f), this.offsetY + SystemUtils.dpToPx(9.5f) - 20.0f, "gesture02.webp");
    }
}
