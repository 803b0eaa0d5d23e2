/*
 * On completion, shows the step-three guide view with the gesture03 image, passing
 * TaskDispatcher.KIND_9 where step two passed the next tip's callback.
 */
package guide;

import android.graphics.RectF;
import android.view.ViewGroup;

import app.callbacks.TaskDispatcher;
import app.guide.Callback;
import app.thumb.SystemUtils;

public final class GestureTip03Callback implements Callback {
    public final ViewGroup container;
    public final RectF bounds;
    public final float offsetY;

    public GestureTip03Callback(final ViewGroup container, final RectF bounds, final float offsetY) {
        this.container = container;
        this.bounds = bounds;
        this.offsetY = offsetY;
    }

    @Override
    public final void onComplete() {
        // The position arguments are dp(56) and offsetY plus dp(20) minus 40.
        GuideGestureManager.step3.show(this.container, TaskDispatcher.KIND_9, this.bounds, SystemUtils.dpToPx(56.0f), this.offsetY + SystemUtils.dpToPx(20.0f) - 40.0f, "gesture03.webp");
    }
}
