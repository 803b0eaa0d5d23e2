/*
 * Continues a video import after the wait screen closes. It picks one of three routes. With no
 * file, only the optional callback runs. A camera source goes to copyMediaAsync. Otherwise the
 * file is copied in a BackgroundTask behind a loading dialog, if enough storage remains.
 */
package app.teltador;

import android.net.Uri;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.activity.mediaselector.MediaLoaderActivity;

import app.background.tasks.BackgroundTask;
import app.speed.update.ThreadUtils;
import app.thumb.SystemUtils;
import app.thumb.ToastUtils;

import java.io.File;

public final class CopyImportTask implements Runnable {
    public final Runnable callback;
    public final File file;
    public final MediaLoaderActivity activity;
    public final Uri uri;
    public final String path;
    public final boolean fromCamera;
    public final boolean hasFile;

    @Override
    public void run() {
        activity.setWaitScreen(false);
        if (!hasFile) {
            // callback may be null, in which case this route does nothing more.
            if (callback != null) {
                callback.run();
            }
        } else {
            if (fromCamera) {
                activity.copyMediaAsync(path, null);
            } else {
                long length = file.length();
                double availableGb = SystemUtils.getAvailableStorageGb();
                double gb = SystemUtils.bytesToGb(length);
                // Free space minus twice the file size must stay at least 1. For example, 3 free
                // with a 1 file leaves 1, so the copy goes ahead, while 2.5 free leaves 0.5 and
                // shows the not-enough-space toast.
                if (availableGb - gb * 2 < 1) {
                    ToastUtils.showShortToast(activity.getString(R.string.copy_file_not_enough_tip));
                } else {
                    activity.getLoadingDialog().show(activity.getSupportFragmentManager(), "Time Cut Import Video");
                    // The callback is passed on to BackgroundTask rather than run here.
                    ThreadUtils.execute(new BackgroundTask(activity, file, uri, callback));
                }
            }
        }
    }

    public CopyImportTask(MediaLoaderActivity activity, boolean hasFile, Runnable callback, boolean fromCamera, String path, File file, Uri uri) {
        this.activity = activity;
        this.hasFile = hasFile;
        this.callback = callback;
        this.fromCamera = fromCamera;
        this.path = path;
        this.file = file;
        this.uri = uri;
    }
}
