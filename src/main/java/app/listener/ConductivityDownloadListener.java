/*
 * Receives DownloadManager callbacks for the activity's video. On success it passes the downloaded
 * path to the video view, which loads it asynchronously. On failure it shows a short toast, and
 * progress updates are ignored.
 */
package app.listener;

import com.accarunit.slowmotion.cn.R;
import app.download.DownloadManager;
import app.thumb.ToastUtils;
import com.weltetec.garlator.activity.main.MNConductivityActivity;
import com.weltetec.garlator.view.SimpleVideoView;

public final class ConductivityDownloadListener implements DownloadManager.DownloadListener {
    public final MNConductivityActivity activity;

    public ConductivityDownloadListener(MNConductivityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String zipPath) {
        // Both handlers return early once the activity is destroyed or finishing, so no view is
        // touched after teardown.
        if (activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        ((SimpleVideoView) activity.binding.videoView).setVideoPathAsync(zipPath);
    }

    @Override
    public void onProgress(String url, int progress) {
    }

    @Override
    public void onFailure(String reason) {
        if (activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        ToastUtils.showShortToast(activity.getString(R.string.preview_video_download_filed));
    }
}
