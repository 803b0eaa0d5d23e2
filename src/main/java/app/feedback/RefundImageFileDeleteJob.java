/*
 * Deletes the file at one path when run; the other-pictures removal callback starts it on a new
 * thread.
 */
package app.feedback;

import files.FileUtil;

public final class RefundImageFileDeleteJob implements Runnable {
    public final String path;

    public RefundImageFileDeleteJob(String filePath) {
        this.path = filePath;
    }

    @Override
    public final void run() {
        FileUtil.deleteFile(this.path);
    }


}
