/*
 * Carries one progress report and applies it to one of five targets, chosen by type. Types 0 to 3
 * update a progress dialog with a whole percent and an estimate of the milliseconds left, based on
 * the time elapsed since startTime. Types 0 and 3 skip everything when the activity is destroyed
 * or finishing, and estimate only while progress is in range. Every other type treats target as a
 * FrameSynchronizer. It sets a clamped flow-filter fraction under the filter's lock, makes the EGL
 * surface current and renders the frame at startTime.
 */
package app.norvorix.export;

import app.blur.ExportProgressListener;
import app.render3.FrameSynchronizer;
import app.timing.PlaybackTimer;
import com.weltetec.garlator.activity.norvorix.FrameRateActivity;
import com.weltetec.garlator.activity.videoconvert.VideoConvertCutActivity;
import norvorix.ConvertProgressListener;

/**
 * 导出进度处理
 */
public final class ExportProgressTask implements Runnable {
    public final int type;
    public final Object target;
    public final long progress;
    public final long total;
    public final long startTime;

    public ExportProgressTask(Object target, long progress, long total, long startTime, int type) {
        this.type = type;
        this.target = target;
        this.progress = progress;
        this.total = total;
        this.startTime = startTime;
    }

    @Override
    public void run() {
        switch (type) {
            case 0: {
                FrameRateActivity.ExportListener listener = (FrameRateActivity.ExportListener) target;
                long progress = this.progress;
                long total = this.total;
                long startTime = this.startTime;
                if (listener.activity.isDestroyed() || listener.activity.isFinishing()) {
                    return;
                }
                // The percent is 100 times progress over total, computed in float and truncated.
                // For example, 30 of 120 gives 25.
                listener.activity.getExportProgressDialog().updateProgress((int) (100F * (progress * 1F / total)));

                // The estimate needs progress above 1, so it never divides by zero, and no larger
                // than total, so the time left is never negative. It scales the elapsed time by
                // remaining over done. For example, 20000 ms elapsed at 25 of 100 gives 20000 * 75
                // / 25 = 60000 ms.
                if (progress > 1 && progress <= total) {
                    long estimatedMs = System.currentTimeMillis() - startTime;

                    long estimatedTimeMS = estimatedMs * (total - progress) / progress;
                    listener.activity.getExportProgressDialog().updateEstimatedTime(estimatedTimeMS);
                }

                // The PlaybackTimer receives the same ratio as a 0 to 1 fraction, not as a
                // percent.
                PlaybackTimer.onProgress((float) progress * 1f / total);
                break;
            }
            case 1: {
                VideoConvertCutActivity.ExportHandler listener = (VideoConvertCutActivity.ExportHandler) target;
                long progress = this.progress;
                long total = this.total;
                long startTime = this.startTime;
                // The listener posts the total as progress and the exported time as total, so the
                // whole percent done is total over progress.
                listener.activity.getExportDialog().updateProgress((int) (total * 1f / progress * 100));

                // Because the roles are swapped, the time left is the elapsed time times (full
                // minus done) over done. For example, progress 10000, total 2500 and 5000 ms
                // elapsed give 25 percent and 5000 * 7500 / 2500 = 15000 ms.
                long estimatedMS = (System.currentTimeMillis() - startTime) * (progress - total) / total;
                listener.activity.getExportDialog().updateEstimatedTime(estimatedMS);
                break;
            }
            case 2: {
                ExportProgressListener listener = (ExportProgressListener) target;
                long progress = this.progress;
                long total = this.total;
                long startTime = this.startTime;
                // The percent shown comes from the listener's own progress field, not from this
                // task's values. The estimate uses the same swapped formula as type 1.
                listener.activity.getProcessingDialog().updateProgress(listener.progress);

                long estimatedMS = (System.currentTimeMillis() - startTime) * (progress - total) / total;
                listener.activity.getProcessingDialog().updateEstimatedTime(estimatedMS);
                break;
            }
            case 3: {
                ConvertProgressListener listener = (ConvertProgressListener) target;
                long progress = this.progress;
                long total = this.total;
                long startTime = this.startTime;
                // Type 3 follows the type 0 pattern: it returns early for a dead activity and
                // applies the same range guard before estimating. It does not report to
                // PlaybackTimer.
                if (listener.activity.isDestroyed() || listener.activity.isFinishing()) {
                    return;
                }
                listener.activity.getPopup().updateProgress((int) (progress * 1F / total * 100));
                if (progress > 1 && progress <= total) {
                    long estimatedMs = System.currentTimeMillis() - startTime;

                    long estimatedTimeMS = estimatedMs * (total - progress) / progress;
                    listener.activity.getPopup().updateEstimatedTime(estimatedTimeMS);
                }
                break;
            }
            default: {
                FrameSynchronizer listener = (FrameSynchronizer) target;
                long progress = this.progress;
                long total = this.total;
                long startTime = this.startTime;
                System.currentTimeMillis();
                // The flow filter is locked while its state is read and its progress is written,
                // so the renderer's update sees one consistent value.
                listener.flowFilter.lock();
                // The update happens only once the filter is ready and a readIndex has been set.
                // Otherwise the filter keeps its previous progress.
                if (listener.flowFilter.isReady() && listener.flowFilter.readIndex != -1) {
                    // The fraction is where startTime sits between progress and total. For
                    // example, progress 1000, total 3000 and startTime 1500 give 500 / 2000 =
                    // 0.25. When progress equals total, the value is 0, which avoids division by
                    // zero.
                    listener.flowFilter.progress = (progress == total) ? 0F :
                            (startTime - progress) * 1F / (total - progress);
                    // The result is clamped to the 0 to 1 range, so a startTime outside the span
                    // still gives a valid filter value.
                    listener.flowFilter.progress = Math.min(1F, Math.max(0F, listener.flowFilter.progress));
                    listener.bufferRenderer.updateFilter(listener.flowFilter);
                }
                listener.flowFilter.unlock();
                // The EGL context is made current on the listener's surface before rendering, but
                // only when an eglCore exists.
                if (listener.eglCore != null) {
                    listener.eglCore.makeCurrent(listener.surface);
                }
                listener.renderFrame(startTime);
                break;
            }
        }
    }
}
