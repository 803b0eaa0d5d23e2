/*
 * Runnable that fits the container's preview to the timeline's aspect ratio. Mode 0 only checks
 * that the view has a nonzero size. Any other mode also rejects a NaN aspect and any project width
 * or height that GeometryUtil reports as invalid.
 */
package display.preview;

import com.weltetec.garlator.compatibility.view.displayedit.CMDisplayContainer;

import geometry.GeometryUtil;

public final class PreviewFitTask implements Runnable {
    public final int mode;
    public final CMDisplayContainer view;

    public PreviewFitTask(CMDisplayContainer view, int mode) {
        this.mode = mode;
        this.view = view;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                // A zero width or height means the view has not been laid out, so no fit is
                // computed against an empty area.
                if (this.view.getWidth() != 0 && this.view.getHeight() != 0) {
                    this.view.setPreviewFitCenterWithAspect(this.view.editor.getTimeline().getAspectRatio());
                }
                break;
            default:
                float aspect = this.view.editor.getTimeline().getAspectRatio();
                // only fit once the view is laid out and the project values are usable
                if (!Float.isNaN(aspect) && this.view.getWidth() != 0 && this.view.getHeight() != 0
                        && !GeometryUtil.INSTANCE.isInvalid(this.view.editor.getTimeline().getProjectWidth())
                        && !GeometryUtil.INSTANCE.isInvalid(this.view.editor.getTimeline().getProjectHeight())) {
                    this.view.setPreviewFitCenterWithAspect(aspect);
                }
                break;
        }
    }
}
