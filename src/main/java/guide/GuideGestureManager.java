/*
 * Keeps the three guide gesture views as shared static state; showGuideTip posts a
 * TRMGuideGestureNextEvent on the app's default event bus for a given step.
 */
package guide;

import com.weltetec.garlator.App;
import com.weltetec.garlator.activity.edit.event.TRMGuideGestureNextEvent;

import app.guide.GuideGestureView;

public final class GuideGestureManager {
    public static GuideGestureView step1;
    public static GuideGestureView step2;
    public static GuideGestureView step3;
    public static boolean enabled;

    /**
     * Posts only when that step's view exists and is not yet handled. Steps other than 1, 2 or 3
     * post nothing, and each call posts at most one event.
     */
    public static void showGuideTip(final int step) {
        if (step == 1) {
            final GuideGestureView step1 = GuideGestureManager.step1;
            if (step1 != null && !step1.handled) {
                App.eventBusDef().post(new TRMGuideGestureNextEvent());
            }
        }
        else if (step == 2) {
            final GuideGestureView step2 = GuideGestureManager.step2;
            if (step2 != null && !step2.handled) {
                App.eventBusDef().post(new TRMGuideGestureNextEvent());
            }
        }
        if (step == 3) {
            final GuideGestureView step3 = GuideGestureManager.step3;
            if (step3 != null && !step3.handled) {
                App.eventBusDef().post(new TRMGuideGestureNextEvent());
            }
        }
    }
}
