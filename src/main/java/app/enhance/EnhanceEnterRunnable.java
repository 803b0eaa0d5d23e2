/*
 * Three entry-screen actions chosen by kind: opening the media selector for the user's own video,
 * starting the trial enhancement and writing the trial key, and sizing the preview and cover to
 * the first sample video. The sizing step needs mediaList filled by EnhanceEnterInitRunnable and
 * is queued on the preview container by it.
 */
package app.enhance;

import android.graphics.Rect;
import android.view.ViewGroup;

import geometry.GeometryUtil;
import app.teltador.ActivityRef;
import selector.SMediaSelectionPreparer;
import app.thumb.KvStore;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.activity.enhance.EnhanceEnterActivity;
import com.weltetec.garlator.activity.mediaselector.MediaSelectionConfig;

import media.MediaMetadata;

public final class EnhanceEnterRunnable implements Runnable {
    public final EnhanceEnterActivity activity;

    public final int kind;

    public EnhanceEnterRunnable(EnhanceEnterActivity activity, int type) {
        this.kind = type;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                // Opens the media selector for a single video.
                EnhanceEnterActivity activity = this.activity;
                // The selector allows one video only, skips cutting, caps resolution at 1920 and
                // does not transcode unsupported videos, showing the unsupported-size tip instead.
                ActivityRef activityWrapper = ActivityRef.of(activity);
                SMediaSelectionPreparer transcode = new SMediaSelectionPreparer(activityWrapper);
                ((MediaSelectionConfig) transcode.config).maxSelectNum = 1;
                transcode.videoOnly();
                ((MediaSelectionConfig) transcode.config).notNeedCut = true;
                transcode.maxResolution(1920);
                MediaSelectionConfig config = (MediaSelectionConfig) transcode.config;
                config.targetClass = 1;
                config.needTranscodeNotSupportVideo = false;
                String notSupportSize = activity.getString(R.string.enhance_not_support_video_tip);
                ((MediaSelectionConfig) transcode.config).notSupportSizeTip = notSupportSize;
                // The selection returns to the activity under request code 100.
                transcode.forResult(100);
                break;
            case 1:
                EnhanceEnterActivity activity3 = this.activity;
                // The trial enhancement starts first, then false is stored under trialKey.
                activity3.tryEnhance(true);
                KvStore.getInstance().putBoolean(activity3.trialKey, false);
                break;
            default: {
                // Fits the preview and cover views to the first video's aspect ratio.
                EnhanceEnterActivity activity2 = this.activity;
                // get(0) throws on an empty list; this kind is posted only after the init step
                // finished with both samples copied.
                MediaMetadata media = activity2.mediaList.get(0);
                int containerW = activity2.binding.previewContainer.getWidth();
                int containerH = activity2.binding.previewContainer.getHeight();
                ViewGroup.MarginLayoutParams contentLp = (ViewGroup.MarginLayoutParams)activity2.binding.surfaceView.getLayoutParams();
                Rect bounds = new Rect();
                // AspectFit fills bounds from the container size and the video's display aspect
                // ratio; only its width and height are used.
                GeometryUtil.AspectFit.fit(bounds, containerW, containerH, media.getDisplayAspectRatio());
                contentLp.width = bounds.width();
                contentLp.height = bounds.height();
                activity2.binding.surfaceView.setLayoutParams(contentLp);
                // The cover gets the same size as the surface so the two overlap exactly; margins
                // are left as they are.
                ViewGroup.MarginLayoutParams coverLp = (ViewGroup.MarginLayoutParams)activity2.binding.coverView.getLayoutParams();
                coverLp.width = bounds.width();
                coverLp.height = bounds.height();
                activity2.binding.coverView.setLayoutParams(coverLp);
                break;
            }
        }
    }
}
