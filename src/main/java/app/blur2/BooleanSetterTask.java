/*
 * Runnable that applies one boolean to one of several targets chosen by op, so the change can be
 * queued and run later, as AudioController does with op 0. The target is stored as Object and is
 * cast only when the task runs.
 */
package app.blur2;

import androidx.annotation.NonNull;

import com.weltetec.garlator.view.timelineview.ClipEdgeView;
import preview2.PreviewController;

import java.util.Objects;

/** 布尔值 Setter 任务. */
public final class BooleanSetterTask implements Runnable {

    public final Object target;
    public final boolean flag;
    public final int op;

    /** 执行方法内部代码. */
    @Override
    public void run() {
        // op 0 sets horizontal, 1 animates the right handle, 2 a preview.PreviewController, and any other
        // value a preview2.PreviewController. A wrong target type throws a ClassCastException.
        switch (this.op) {
            case 0:
                doSetHorizontal((AudioController) this.target, this.flag);
                break;
            case 1:
                doToggleUpperDownEdge((ClipEdgeView) this.target, this.flag);
                break;
            case 2:
                doToggleLooper((preview.PreviewController) this.target, this.flag);
                break;
            default:
                doToggleLooper((PreviewController) this.target, this.flag);
        }
    }

    public BooleanSetterTask(Object target, boolean flag, int op) {
        this.op = op;
        this.target = target;
        this.flag = flag;
    }

    private static void doToggleUpperDownEdge(@NonNull ClipEdgeView target, boolean show) {
        target.animateRightHandle(show);
    }

    private static void doSetHorizontal(@NonNull AudioController streaming, boolean value) {
        // params exists only after the handler's setCache, so requireNonNull throws
        // NullPointerException if this runs earlier. refresh then redraws with the new direction.
        BokehFilter tmp = streaming.stream.params;
        Objects.requireNonNull(tmp);
        tmp.horizontal = value;
        streaming.pipeline.refresh();
    }

    private static void doToggleLooper(@NonNull preview.PreviewController engine, boolean loop) {
        //noinspection SynchronizationOnLocalVariableOrMethodParameter
        synchronized (engine.lock) {
            // The lock keeps the loop state stable while it is read and passed to play. With one
            // loop or fewer remaining, nothing is restarted and the flag is not applied.
            if (engine.loopsRemaining > 1) {
                engine.play(engine.startTime, engine.endTime, engine.loopsRemaining, engine.offsetTime, loop);
            }
        }
    }

    /**
     * Works like the overload above, but for the preview2 controller, whose loop fields have
     * different names.
     */
    private static void doToggleLooper(@NonNull PreviewController engine, boolean loop) {
        //noinspection SynchronizationOnLocalVariableOrMethodParameter
        synchronized (engine.lock) {
            if (engine.loopRemaining > 1) {
                engine.play(engine.loopStart, engine.loopEnd, engine.loopRemaining, engine.loopOffset, loop);
            }
        }
    }
}
