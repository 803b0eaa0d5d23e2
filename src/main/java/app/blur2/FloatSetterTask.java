/*
 * Runnable that applies one float, chosen by op. Ops 0 to 2 change blur settings on an
 * AudioController's handler and call pipeline.refresh to redraw. Any other op sets the speed ratio
 * of an EffectController's source track. The target is cast in run, so an op that does not match
 * its target throws ClassCastException.
 */
package app.blur2;

import androidx.annotation.NonNull;

import app.export.DualTrackSource;
import app.export.EffectController;
import preview2.PreviewController;

import java.util.Objects;

/** 浮点参数 Setter 任务. */
public final class FloatSetterTask implements Runnable {

    public final Object target;
    public final float value;
    public final int op;

    /** 执行方法内部代码. */
    @Override
    public void run() {
        switch (this.op) {
            case 0:
                doSetStarAngle((AudioController) this.target, this.value);
                break;
            case 1:
                doSetAngle((AudioController) this.target, this.value);
                break;
            case 2:
                doSetIntensity((AudioController) this.target, this.value);
                break;
            default:
                doSetSpeed((EffectController) this.target, this.value);
        }
    }

    public FloatSetterTask(Object target, float value, int op) {
        this.op = op;
        this.target = target;
        this.value = value;
    }

    private static void doSetIntensity(@NonNull AudioController target, float value) {
        // intensity is not applied directly; render feeds it through fadeAlpha to get the radius
        // for each frame.
        target.stream.intensity = value;
        target.pipeline.refresh();
    }

    private static void doSetAngle(@NonNull AudioController target, float value) {
        target.stream.angle = value;
        target.pipeline.refresh();
    }

    private static void doSetStarAngle(@NonNull AudioController target, float value) {
        BokehFilter tmp = target.stream.params;
        Objects.requireNonNull(tmp);
        tmp.starFactor = value;
        target.pipeline.refresh();
    }

    private static void doSetSpeed(@NonNull EffectController target, float value) {
        PreviewController.Renderer tmpBefore = target.sourceTrack;
        // Tracks that are not a DualTrackSource, null included, are skipped without error, and
        // this path requests no refresh.
        if (tmpBefore instanceof DualTrackSource) {
            DualTrackSource tmpAfter = (DualTrackSource) tmpBefore;
            tmpAfter.speedRatio = value;
        }
    }
}
