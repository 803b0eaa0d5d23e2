/*
 * Handles the HTTP result of one download, on the OkHttp thread that runs the callback. A
 * successful body is streamed into a temp file in the save directory with each byte inverted, then
 * renamed or copied to its final name. Each outcome becomes a Message carrying a Payload keyed by
 * taskKey and is handed to DownloadManager.dispatch: PROGRESS in whole percents, then SUCCESS,
 * FAILURE or CANCELLED. Failures are also passed to PathEncoder's reportFailure.
 */
package app.download2;

import android.os.Message;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import remote.PathEncoder;
import files.FileUtil;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public final class DownloadCallback implements Callback {

    public final DownloadManager manager;
    public final String taskKey;
    public final String saveDir;
    public final String fileName;

    public DownloadCallback(DownloadManager manager, String taskKey, String saveDir) {
        this.manager = manager;
        this.taskKey = taskKey;
        this.saveDir = saveDir;
        // With fileName null, both names below come from the text after the last '/' of taskKey,
        // so "a/b.zip" gives "b.zip" and "temp_b.zip".
        this.fileName = null;
    }

    @Override
    public final void onFailure(@NonNull Call call, @NonNull IOException e) {
        e.printStackTrace();
        // -1 stands in the code slot because no HTTP response exists here.
        PathEncoder.getInstance().reportFailure(e, -1, taskKey);
        Message msg = Message.obtain();
        // A call cancelled through OkHttp also ends here, so isCanceled tells a cancel from a
        // network error.
        if (call.isCanceled()) {
            msg.what = DownloadManager.Status.CANCELLED;
        } else {
            msg.what = DownloadManager.Status.FAILURE;
        }

        msg.obj = manager.new Payload(taskKey, "");
        manager.dispatch(msg);
    }

    @Override
    public final void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {

        if (!response.isSuccessful()) {
            // The HTTP status code is reported with a null exception, and no file is touched.
            PathEncoder.getInstance().reportFailure(null, response.code(), taskKey);
            Message msg = Message.obtain();
            msg.what = DownloadManager.Status.FAILURE;
            msg.obj = manager.new Payload(taskKey, "");
            manager.dispatch(msg);
            return;
        }

        byte[] buf = new byte[2048];
        int len;
        int progress;
        // Starting at -1 lets the first chunk, even at 0%, send a progress message.
        int currentProgress = -1;
        InputStream is = null;
        FileOutputStream fos = null;
        long total;
        long sum = 0;
        File dir = new File(saveDir);
        // mkdirs also returns false when the directory already exists; createNewFile then returns
        // false and leaves it as is.
        if (!dir.mkdirs()) {
            dir.createNewFile();
        }
        // temp file
        final String tempFileName = "temp_" + (fileName == null ? taskKey.substring(taskKey.lastIndexOf("/") + 1) : fileName);
        File tempFile = new File(dir.getAbsolutePath(), tempFileName);
        if (tempFile.exists()) {
            // A leftover temp file from an earlier attempt is removed first.
            tempFile.delete();
        }

        // final file
        File file = new File(dir.getAbsolutePath(), fileName == null ? taskKey.substring(taskKey.lastIndexOf("/") + 1) : fileName);

        try {
            is = response.body().byteStream();
            // contentLength is -1 when unknown; progress then comes out negative, e.g. 2048 / -1 *
            // 100 = -204800, so no progress message is sent.
            total = response.body().contentLength();
            fos = new FileOutputStream(tempFile);
            // start dispatching message
            while (true) {

                if ((len = is.read(buf)) == -1) {
                    break;
                }

                // invert every byte
                for (int i = 0, bufLen = len; i < bufLen; i++) {
                    // Inverting turns 0x00 into 0xFF; the saved file is the body's complement, and
                    // inverting it again restores the body.
                    buf[i] = (byte) (~buf[i]);
                }


                fos.write(buf, 0, len);
                sum += len;
                // Example: total 10000, first chunk 2048 gives 20.48, cast to 20; a message goes
                // out only when the whole percent rises.
                progress = (int) (sum * 1.0f / total * 100);
                if (progress > currentProgress) {
                    currentProgress = progress;
                    Message msg = Message.obtain();
                    msg.what = DownloadManager.Status.PROGRESS;
                    msg.obj = manager.new Payload(taskKey, progress);
                    manager.dispatch(msg);
                }
            }

            fos.flush();
            // succeed. rename.
            Message msg = Message.obtain();
            msg.obj = manager.new Payload(taskKey, file.getAbsolutePath());

            // If renaming fails the copy is tried; if both fail, both files are deleted and
            // FAILURE is sent with the final path.
            if (tempFile.renameTo(file) || FileUtil.copyFile(tempFile, file)) {
                msg.what = DownloadManager.Status.SUCCESS;
            } else {
                msg.what = DownloadManager.Status.FAILURE;
                // rename failed.
                if (tempFile.exists()) {
                    tempFile.delete();
                }

                if (file.exists()) {
                    file.delete();
                }
            }

            manager.dispatch(msg);

        } catch (Exception e) {
            // Report.
            Message msg = Message.obtain();
            // A cancel during reading surfaces as an exception here, so isCanceled picks the
            // status; the temp file is deleted.
            if (call.isCanceled()) {
                msg.what = DownloadManager.Status.CANCELLED;
            } else {
                msg.what = DownloadManager.Status.FAILURE;
            }

            msg.obj = manager.new Payload(taskKey, file.getAbsolutePath());
            if (tempFile.exists()) {
                tempFile.delete();
            }

            manager.dispatch(msg);
        } finally {
            // Close errors are ignored so they cannot change the outcome already dispatched.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    //ignored
                }
            }

            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    //ignored
                }
            }
        }
    }
}
