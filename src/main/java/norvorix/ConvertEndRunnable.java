/*
 * Handles the end of an export on the UI thread, posted by ConvertProgressListener.onFinished. It
 * frees the activity's export handler. Then, if the activity is still alive, it dismisses the
 * progress popup and acts on the result code. Code 1000 caches the output as a new session entry,
 * while any other code deletes the output file and shows a tip. A caller-supplied runnable runs
 * last.
 */
package norvorix;

import android.util.Log;

import com.accarunit.slowmotion.cn.R;

import app.thumb.ToastUtils;
import app.videoexport.ExportResult;
import files.FileUtil;
import media.MediaType;
import media.MediaMetadata;

public final class ConvertEndRunnable implements Runnable {
    public final ConvertProgressListener stat;
    public final ExportResult onFinish;
    /**
     * onStart holds the output file path. onProgress and onEnd are passed to FrameCache.cacheFrame
     * as its key and bit-rate arguments.
     */
    public final String onStart;
    public final int onProgress;
    public final int onEnd;
    public final Runnable route;

    public ConvertEndRunnable(ConvertProgressListener changeFrameRateClickListener, ExportResult exportResult, String str, int i, int i2, Runnable runnable) {
        this.stat = changeFrameRateClickListener;
        this.onFinish = exportResult;
        this.onStart = str;
        this.onProgress = i;
        this.onEnd = i2;
        this.route = runnable;
    }

    @Override
    public final void run() {
        ConvertProgressListener changeFrameRateClickListener = this.stat;
        ExportResult exportResult = this.onFinish;
        String str = this.onStart;
        int i = this.onProgress;
        int i2 = this.onEnd;
        Runnable runnable = this.route;
        // The handler is released and cleared even when the activity is already finishing or
        // destroyed, so it is freed on every path.
        if (changeFrameRateClickListener.activity.exportHandler != null) {
            changeFrameRateClickListener.activity.exportHandler.release();
            changeFrameRateClickListener.activity.exportHandler = null;
        }
        if (!changeFrameRateClickListener.activity.isDestroyed() && !changeFrameRateClickListener.activity.isFinishing()) {
            changeFrameRateClickListener.activity.getPopup().dismiss();
            switch (exportResult.resultCode) {
                case 1000:
                    MediaMetadata b = MediaMetadata.create(MediaType.VIDEO, str, str);
                    // cacheFrame ignores a key that is already present, so a second success under
                    // the same key keeps the first entry.
                    changeFrameRateClickListener.activity.session.cacheFrame(b, i, i2);
                    break;
                case 1001:
                    try {
                        // A failure to delete is only printed, and the toast still shows.
                        FileUtil.deleteFile(str);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ToastUtils.showShortToast(changeFrameRateClickListener.activity.getResources().getString(R.string.frame_convert_cancel_tip));
                    break;
                default:
                    try {
                        FileUtil.deleteFile(str);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    Log.e("FrameRateActivity", "onEnd: " + exportResult);
                    ToastUtils.showLongToast(changeFrameRateClickListener.activity.getResources().getString(R.string.frame_convert_cancel_tip));
                    break;
            }
            // The follow-up runs only for a live activity, after the result has been handled.
            if (runnable != null) {
                runnable.run();
            }
        }
    }
}
