/*
 * Runs when an export ends and acts on its result code. It always releases and clears the
 * activity's exporter first. It then stops if the activity is destroyed or finishing. On success
 * it registers the new video file under info and frameRate. On cancel it deletes the partial file
 * and shows a cancel toast. In both of those cases it dismisses the progress dialog, reports
 * through reportExportFailure when showToast is set, flushes the PlaybackTimer session and runs
 * onDone. Any other code goes to FrameRateActivity.handleExportResult, which receives onDone
 * itself.
 */
package app.norvorix.export;

import files.FileUtil;
import app.timing.PlaybackTimer;
import app.thumb.ToastUtils;
import app.videoexport.ExportResult;
import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.activity.norvorix.FrameRateActivity;
import media.MediaMetadata;
import media.MediaType;

public final class ExportFinishTask implements Runnable {
    public final FrameRateActivity.ExportListener host;
    public final ExportResult result;
    public final String path;
    public final FrameRateKey info;
    public final int frameRate;
    public final boolean showToast;
    public final MediaMetadata project;
    public final Runnable onDone;

    public ExportFinishTask(FrameRateActivity.ExportListener host, ExportResult result, String path, FrameRateKey info,
                     int frameRate, boolean showToast, MediaMetadata project, Runnable onDone) {
        this.host = host;
        this.result = result;
        this.path = path;
        this. info = info;
        this.frameRate = frameRate;
        this.showToast = showToast;
        this.project = project;
        this.onDone = onDone;
    }

    @Override
    public void run() {
        final FrameRateActivity.ExportListener listener = host;
        final ExportResult result = this.result;
        final String path = this.path;
        final FrameRateKey info = this.info;
        final int frameRate = this.frameRate;
        final boolean showToast = this.showToast;
        final MediaMetadata project = this.project;
        final Runnable onDone = this.onDone;
        // The exporter is released before the lifecycle check, so it is freed even when the
        // activity is already gone.
        if (listener.activity.exporter != null) {
            listener.activity.exporter.release();
            listener.activity.exporter = null;
        }
        // Returning here skips onDone entirely, so callers must not rely on it running after the
        // activity is destroyed or finishing.
        if (listener.activity.isDestroyed() || listener.activity.isFinishing()) {
            return;
        }

        // 1000: 导出成功, 1001: 导出取消
        if (result.code == ExportResult.SUCCESS) {
            listener.activity.getExportProgressDialog().dismiss();

            // The exported file at path becomes the media for a new model in frameModel. Its key
            // is info and its rate is frameRate.
            MediaMetadata media = MediaMetadata.create(MediaType.VIDEO, path, path);
            listener.activity.frameModel.addModel(
                    media,
                    info,
                    frameRate
            );

            // The "导出成功" label is passed to reportExportFailure as it stands. It reports only when
            // showToast is true.
            if (showToast) {
                listener.activity.reportExportFailure(
                        "导出成功",
                        frameRate,
                        listener.activity.exportHeight,
                        project.fileExtension
                );
            }
            // Each outcome calls a different PlaybackTimer flush: OnStop on success, plain
            // flushSession on cancel, and OnPause for any other code.
            PlaybackTimer.flushSessionOnStop();
        } else if (result.code == ExportResult.CANCELLED) {
            // Deleting the output on cancel leaves no partial file at path. A failed delete is
            // only printed, and the dialog and toast steps still follow.
            try {
                FileUtil.deleteFile(path);
            } catch (Exception e) {
                e.printStackTrace();
            }
            listener.activity.getExportProgressDialog().dismiss();

            ToastUtils.showShortToast(listener.activity.getResources().getString(R.string.frame_convert_cancel_tip));

            if (showToast) {
                listener.activity.reportExportFailure(
                        "导出中止",
                        frameRate,
                        listener.activity.exportHeight,
                        project.fileExtension
                );
            }
            PlaybackTimer.flushSession();
        } else {
            // The early return below keeps onDone from running twice, because handleExportResult
            // is given onDone itself.
            FrameRateActivity.handleExportResult(listener.activity, frameRate, showToast, project, info, onDone, path);
            PlaybackTimer.flushSessionOnPause();
            return;
        }
        if (onDone != null) {
            onDone.run();
        }
    }
}
