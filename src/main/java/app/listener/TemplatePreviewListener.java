/*
 * Listens to the template preview's video view and its download dialog. On prepare, it plays only
 * if the loaded file is the current template's show video and the preview is not paused, and
 * otherwise it stops playback. Cancelling clears the downloading flag, cancels the download and
 * hides the loading dialog. When playback starts, it hides a sibling of the video view.
 */
package app.listener;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import app.common.PathConfig;
import app.dialog.DownloadingEffectsDialog;
import app.download.DownloadManager;
import app.fade.TaskRunnable;
import app.player2.SimpleVideoPlayer;
import com.weltetec.garlator.activity.main.TemplatePreviewPageListener;
import com.weltetec.garlator.activity.main.TemplatePreviewVideoActivity;
import com.weltetec.garlator.view.SimpleVideoView;
import rife.CallbackAdapter;

public final class TemplatePreviewListener implements SimpleVideoView.OnPreparedListener, DownloadingEffectsDialog.DownloadCancelCallback, SimpleVideoView.OnPlayStartListener {
    public final TemplatePreviewVideoActivity activity;
    public final int kind;

    public TemplatePreviewListener(TemplatePreviewVideoActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onPrepared(SimpleVideoPlayer egl) {
        TemplatePreviewVideoActivity a = this.activity;
        Log.e("TemplatePreviewActivity", "displayVideo: onPrepared" + kind);
        a.videoStarted = false;
        // The expected path is built from the current template's category, "showvideo" and its
        // show video name. A file prepared for an earlier position fails this check and is
        // stopped.
        if (egl.mediaInfo.filePath.equals(PathConfig.getInstance().getFormatOutputPath(a.templates.get(a.currentPosition).getCategory(),
                "showvideo", a.templates.get(a.currentPosition).getShowVideo())) && !a.paused) {
            egl.play(0L);
            Log.e("TemplatePreviewActivity", "displayVideo: play");
        } else {
            // A set callback is cast to CallbackAdapter wrapping a TemplatePreviewPageListener,
            // and any other type would throw ClassCastException. The page's activity stops play
            // and then runs PreviewPageTask for the adapter's position.
            TemplatePreviewVideoActivity.PreviewCallback listener = a.previewCallback;
            if (listener != null) {
                CallbackAdapter adapter = (CallbackAdapter) listener;
                TemplatePreviewPageListener page = (TemplatePreviewPageListener) adapter.target;
                int position = adapter.type;
                page.activity.stopPlay(new PreviewPageTask(page, position, 1));
                Log.e("TemplatePreviewActivity", "displayVideo: releaseListener");
            } else if (a.paused) {
                a.stopPlay(null);
            } else {
                a.stopPlay(new TaskRunnable(a, 20));
            }
        }
    }

    @Override
    public void onCancel() {
        // Both kinds run the same cancellation steps.
        switch (this.kind) {
            case 0: {
                TemplatePreviewVideoActivity a = this.activity;
                a.resDownloading = false;
                DownloadManager.getInstance().cancelDownload();
                a.hideLoadingDialog();
                break;
            }
            default: {
                TemplatePreviewVideoActivity a = this.activity;
                a.resDownloading = false;
                DownloadManager.getInstance().cancelDownload();
                a.hideLoadingDialog();
                break;
            }
        }
    }

    @Override
    public void onStart() {
        TemplatePreviewVideoActivity a = this.activity;
        // The view to hide is the second child of the video's parent. Any failure, such as a
        // missing child, is caught and only printed.
        try {
            ((ViewGroup)a.videoView.getParent()).getChildAt(1).setVisibility(View.GONE);
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
