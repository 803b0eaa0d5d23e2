/*
 * Finishes an import check on the format-conversion screen. It hides the wait screen, then rejects
 * non-video files with a toast. When copyOnly is true the path is imported directly. Otherwise the
 * import goes ahead only if enough storage is free: it shows the loading dialog and runs a task
 * runnable with selector 14 on the task runner.
 */
package app.videoconvert;

import android.net.Uri;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.activity.videoconvert.FormatConversionActivity;

import task.TaskRunnable;
import app.thumb.SystemUtils;
import app.thumb.TaskRunner;
import app.thumb.ToastUtils;

import java.io.File;

public final class ImportVideoTask implements Runnable {
    @Override
    public final void run() {
        // The wait screen is cleared first, so it is hidden on every branch.
        activity.setWaitScreen(false);
        if (!isVideoFile) {
            ToastUtils.showShortToast(activity.getString(R.string.tip_not_video_file));
        } else {
            if (copyOnly) {
                activity.importVideo(path);
            } else {
                final long fileSize = file.length();
                final double gb = SystemUtils.bytesToGb(fileSize);
                // Requires at least 1 GB to remain after reserving twice the file size. With 10 GB
                // free, a 4 GB file leaves 2 GB and proceeds, while a 5 GB file leaves 0 GB and
                // shows the storage tip.
                if (SystemUtils.getAvailableStorageGb() - gb * 2.0 < 1.0) {
                    ToastUtils.showShortToast(activity.getString(R.string.copy_file_not_enough_tip));
                } else {
                    activity.getLoadingDialog().show(activity.getSupportFragmentManager(), "Time Cut Import Video");
                    TaskRunner.execute(new TaskRunnable(activity, uri, file, 14));
                }
            }
        }
    }

    public final FormatConversionActivity activity;

    public final boolean isVideoFile;

    public final boolean copyOnly;

    public final String path;

    public final File file;

    public final Uri uri;

    public ImportVideoTask(FormatConversionActivity activity, boolean isVideoFile, boolean copyOnly, String path, File file, Uri uri) {
        this.activity = activity;
        this.isVideoFile = isVideoFile;
        this.copyOnly = copyOnly;
        this.path = path;
        this.file = file;
        this.uri = uri;
    }
}
