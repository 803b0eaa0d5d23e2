/*
 * Refits the preview in a DisplayContainer to the editor's aspect ratio, as a Runnable that can be
 * posted to run later. Mode 0 needs only a container with nonzero size, while every other mode
 * also needs a non-NaN aspect and valid canvas dimensions.
 */
package displaywidget;

import com.weltetec.garlator.view.displayedit.DisplayContainer;

import geometry.GeometryUtil;

public final class DisplayRefitTask implements Runnable {

    public final int mode;
    public final DisplayContainer container;

    public DisplayRefitTask(DisplayContainer container, int mode) {
        this.mode = mode;
        this.container = container;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                // A zero width or height means there is no area to fit into, so the task returns
                // without changing anything.
                if (container.getWidth() == 0 || container.getHeight() == 0) {
                    return;
                }
                container.setPreviewFitCenterWithAspect(container.editor.getEditor().getAspectRatio());
                break;
            default:
                float aspect = container.editor.getEditor().getAspectRatio();
                // If any one of these checks fails, the preview is left as it is, and the task
                // does not post itself again.
                if (Float.isNaN(aspect) || container.getWidth() == 0 || container.getHeight() == 0
                    || GeometryUtil.INSTANCE.isInvalid(container.editor.getEditor().getCanvasWidth())
                    || GeometryUtil.INSTANCE.isInvalid(container.editor.getEditor().getCanvasHeight())) {
                    return;
                }
                container.setPreviewFitCenterWithAspect(aspect);
                break;
        }
    }
}
