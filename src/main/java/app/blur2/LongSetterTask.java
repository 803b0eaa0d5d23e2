/*
 * Runnable that writes one time value into an AudioController's stream handler: op 0 sets srcEnd
 * and any other op sets srcStart. It then calls pipeline.refresh so the preview redraws with the
 * new fade range.
 */
package app.blur2;

import androidx.annotation.NonNull;

/** 长整型参数 Setter 任务. */
public final class LongSetterTask implements Runnable {

    public final AudioController owner;
    public final long value;
    public final int op;

    /** 执行方法内部代码. */
    @Override
    public void run() {
        switch (this.op) {
            case 0:
                doSetSrcEnd(this.owner, this.value);
                break;
            default:
                doSetSrcStart(this.owner, this.value);
        }
    }

    public LongSetterTask(AudioController owner, long value, int op) {
        this.op = op;
        this.owner = owner;
        this.value = value;
    }

    private static void doSetSrcStart(@NonNull AudioController target, long value) {
        // render passes srcStart and srcEnd to fadeAlpha as its first two arguments.
        target.stream.srcStart = value;
        target.pipeline.refresh();
    }

    private static void doSetSrcEnd(@NonNull AudioController target, long value) {
        target.stream.srcEnd = value;
        target.pipeline.refresh();
    }

}
