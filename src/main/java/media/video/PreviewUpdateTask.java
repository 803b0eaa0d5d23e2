/*
 * Runnable that applies a new preview size to one of three targets chosen by mode: a speed
 * editor's render tree (0), a PlayerBase (1), or a DisplayContainer's aspect ratio (any other
 * mode). The target must match the mode, or the cast throws ClassCastException.
 */
package media.video;

import com.weltetec.garlator.compatibility.entity.project.CMProjectBase;
import com.weltetec.garlator.view.displayedit.DisplayContainer;

import java.util.Objects;

import exporter.SpeedEditor;
import layer.GroupLayer;
import playback.engine.PlayerBase;

public final class PreviewUpdateTask implements Runnable {
    public final Object target;
    public final float widthValue;
    public final float heightValue;
    public final int mode;

    public PreviewUpdateTask(Object targetObject, float width, float height, int modeType) {
        mode = modeType;
        target = targetObject;
        widthValue = width;
        heightValue = height;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:         // project preview size
                // For mode 0 the target must be a ProjectPlayerBase that is also a SpeedEditor,
                // whose renderer2 supplies the project and root layer.
                ProjectPlayerBase playerBase = (ProjectPlayerBase) target;
                float previewWidth = widthValue;
                float previewHeight = heightValue;
                Objects.requireNonNull(playerBase);
                GlRenderThread renderThread = ((SpeedEditor) playerBase).renderer2;
                CMProjectBase project = renderThread.project;
                project.prw = previewWidth;
                project.prh = previewHeight;
                GroupLayer rootNode = renderThread.rootNode;
                rootNode.setSize(previewWidth, previewHeight);
                // In GlRenderThread.start2 the background layer is the first child added to the
                // root, so it is resized along with the root.
                rootNode.getChildAt(0).setSize(previewWidth, previewHeight);
                break;
            case 1:
                PlayerBase player = ((PlayerBase) target);
                player.applySize(widthValue, heightValue);
                break;
            default:         //displayContainer
                DisplayContainer container = (DisplayContainer) target;
                float width = widthValue;
                float height = heightValue;
                // skip while the container has no size yet
                if (container.getWidth()==0 || container.getHeight()==0) {
                    return;
                }
                // Only the ratio is passed; for example 1920 by 1080 gives about 1.778.
                container.setPreviewFitCenterWithAspect(width * 1.0F / height);
                break;
        }
    }
}
