/*
 * Runnable that fits the preview to the aspect numerator / denominator, but only once the
 * container has a nonzero width and height.
 */
package display.preview;

import com.weltetec.garlator.compatibility.view.displayedit.CMDisplayContainer;

public final class PreviewRatioTask implements Runnable {
    public final CMDisplayContainer view;
    public final float numerator;
    public final float denominator;

    public PreviewRatioTask(CMDisplayContainer view, float numerator, float denominator) {
        this.view = view;
        this.numerator = numerator;
        this.denominator = denominator;
    }

    @Override
    public final void run() {
        if (this.view.getWidth() != 0 && this.view.getHeight() != 0) {
            // Float division, so 16 and 9 give about 1.78; a zero denominator yields infinity or
            // NaN rather than throwing.
            this.view.setPreviewFitCenterWithAspect(numerator * 1.0f / denominator);
        }
    }

}
