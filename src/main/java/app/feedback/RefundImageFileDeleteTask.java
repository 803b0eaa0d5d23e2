/*
 * Deletes the file at one path when run; the deal-picture removal callback starts it on a new
 * thread.
 */
package app.feedback;

import files.FileUtil;

public final class RefundImageFileDeleteTask implements Runnable {
    public final String path;

    public RefundImageFileDeleteTask(String filePath) {
        this.path = filePath;
    }

    @Override
    public final void run() {
        FileUtil.deleteFile(this.path);
    }


}
