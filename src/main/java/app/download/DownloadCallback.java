/*
 * Receives the OkHttp result of one download, streams the body into a temporary file, renames that
 * file to its target path and reports the outcome to a DownloadManager.DownloadTask. Progress
 * percentages are posted through ThreadUtils.post as DownloadEvent runnables, and success is
 * posted as a DownloadSuccessTask. When a step is set, failures go through DownloadTask.onFailure.
 * When a step is set, the shared DownloadClient.call is also cleared on completion, so
 * cancelDownload no longer reaches a finished call.
 */
package app.download;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import app.speed.update.ThreadUtils;
import files.FileUtil;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import v2.DownloadRequest;

public final class DownloadCallback implements Callback {
    /**
     * Temporary file that the body is written to. It is deleted before writing, so bytes from an
     * earlier attempt do not remain.
     */
    public final String path;
    public final DownloadClient.DownloadStep listener;
    public final DownloadClient manager;
    /**
     * Final location. The temporary file is moved here only after the whole body has been written.
     */
    public final String targetPath;

    public DownloadCallback(DownloadClient downloadClient, DownloadClient.DownloadStep downloadStep, String path, String targetPath) {
        this.manager = downloadClient;
        this.listener = downloadStep;
        this.path = path;
        this.targetPath = targetPath;
    }

    @Override
    public final void onFailure(Call call, IOException iOException) {
        // Network errors and cancellation both arrive here. The step passed in by
        // DownloadManager.download is a DownloadTask, which is why the cast holds.
        DownloadClient.DownloadStep downloadStep = this.listener;
        if (downloadStep != null) {
            this.manager.call = null;
            ((DownloadManager.DownloadTask) downloadStep).onFailure();
        }
    }

    @Override
    public final void onResponse(Call call, Response response) throws IOException {
        byte[] buf = new byte[2048];
        FileOutputStream fileOutputStream = null;
        InputStream byteStream = null;
        try {
            File file = new File(this.path);
            // Deleting the old temp file and calling FileUtil.prepareFile both happen before the
            // status check, so they also run for a non-2xx response.
            if (file.exists()) {
                file.delete();
            }
            FileUtil.prepareFile(file.getAbsolutePath());
            // A non-2xx status reports failure and returns without reading the body. The finally
            // block still runs, but both streams are null at that point.
            if (!response.isSuccessful()) {
                DownloadClient.DownloadStep step = this.listener;
                if (step != null) {
                    this.manager.call = null;
                    RuntimeException exception = new RuntimeException("download failed");
                    ((DownloadManager.DownloadTask) step).onFailure();
                }
                return;
            }
            byteStream = response.body().byteStream();
            // total comes from Content-Length. The percent below is downloaded / total * 100, so
            // with a total of 10000 and 2048 bytes read so far it posts 20 (truncated from 20.48).
            long total = response.body().contentLength();
            fileOutputStream = new FileOutputStream(file);
            long downloaded = 0;
            while (true) {
                int read = byteStream.read(buf);
                if (read == -1) {
                    break;
                }
                fileOutputStream.write(buf, 0, read);
                downloaded += (long) read;
                DownloadManager.DownloadTask task = (DownloadManager.DownloadTask) this.listener;
                DownloadRequest req = task.request;
                DownloadManager.DownloadListener progressListener = task.listener;
                // One progress event is posted per chunk read, up to 2048 bytes each, so a large
                // file produces many posts. Each post also updates the manager's cache in
                // DownloadEvent.run.
                ThreadUtils.post(new DownloadEvent(task, req, (int) ((((float) downloaded) * 1.0f / ((float) total)) * 100.0f), progressListener));
            }
            fileOutputStream.flush();
            // The result of renameTo is written to the log, and a failed rename reports failure.
            boolean renamed = file.renameTo(new File(this.targetPath));
            Log.e("DownloadUtil", "renameTo: " + renamed);
            if (!renamed) {
                throw new IOException("rename failed");
            }
            DownloadClient.DownloadStep successStep = this.listener;
            if (successStep != null) {
                this.manager.call = null;
                DownloadManager.DownloadTask finishedTask = (DownloadManager.DownloadTask) successStep;
                ThreadUtils.post(new DownloadSuccessTask(finishedTask));
            }
        } catch (Exception e) {
            DownloadClient.DownloadStep failedStep = this.listener;
            if (failedStep != null) {
                this.manager.call = null;
                ((DownloadManager.DownloadTask) failedStep).onFailure();
            }
        } finally {
            // The two streams are closed independently and close errors are ignored, so a failed
            // input close still lets the output close.
            if (byteStream != null) {
                try {
                    byteStream.close();
                } catch (IOException e) {
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
