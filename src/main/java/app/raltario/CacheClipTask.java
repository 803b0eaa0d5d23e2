/*
 * Finishes an export that caches an effect's frames to a video file, and usually runs once the
 * export ends. It always releases the exporter first. Further work happens only if the activity is
 * still alive. On failure or cancellation it deletes the partial file and reselects the effect. On
 * success it wraps the file in a cache clip aligned to the effect, replaces any older cache clip,
 * and replays the effect's time span.
 */
package app.raltario;

import android.util.Log;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.App;
import com.weltetec.garlator.activity.edit.event.raltario.HECacheVideoClipAddEvent;
import com.weltetec.garlator.activity.edit.raltario.RaltaRioEditActivity;
import com.weltetec.garlator.entity.TimelineItemBase;
import com.weltetec.garlator.entity.raltaRio.HECacheVideoClip;
import com.weltetec.garlator.entity.raltaRio.RaltaRio;
import com.weltetec.garlator.entity.project.ProjectBase;

import app.dialog.BaseDialogFragment;
import app.dialog.VideoCacheDialog;
import app.videoexport.ExportCallback;
import app.videoexport.ExportResult;
import app.thumb.ToastUtils;
import app.timeline2.RaltaRioManager;
import app.tasks2.ProjectExporter;
import geometry.VisibilityArea;
import clip.ClipManager;
import media.MediaMetadata;
import media.MediaType;

import files.FileUtil;

public final class CacheClipTask implements Runnable {
    public final RaltaRioExportListener listener;
    public final ProjectExporter project;
    public final VideoCacheDialog dialog;
    public final ExportResult result;
    public final String path;
    public final RaltaRio effect;
    public final boolean flag;

    public CacheClipTask(RaltaRioExportListener listener, ProjectExporter project, VideoCacheDialog dialog, ExportResult result, String path, RaltaRio effect, boolean flag) {
        this.listener = listener;
        this.project = project;
        this.dialog = dialog;
        this.result = result;
        this.path = path;
        this.effect = effect;
        this.flag = flag;
    }

    @Override
    public void run() {
        RaltaRioExportListener exportListener = listener;
        ExportCallback exporter = project;
        BaseDialogFragment dialogFragment = dialog;
        ExportResult exportResult = result;
        String filePath = path;
        RaltaRio raltaRio = effect;
        boolean selectFlag = flag;
        // Releasing happens before the activity check, so exporter resources are freed even when
        // the activity is gone.
        exporter.release();
        // Once the activity is destroyed or finishing, it skips all UI work, including dismissing
        // the dialog.
        if (!(exportListener.activity.isDestroyed() || exportListener.activity.isFinishing())) {
            RaltaRioEditActivity activity = exportListener.activity;
            activity.updateVideoSize();
            dialogFragment.dismiss();
            exportListener.activity.initPlaybackController();
            if (exportResult.code != ExportResult.SUCCESS) {
                // Failure and cancellation both delete the file and reselect the effect; only
                // failure shows a toast and logs the message.
                if (exportResult.code != ExportResult.CANCELLED) {
                    try {
                        // Deletion errors are printed and swallowed so the effect is still
                        // reselected.
                        FileUtil.deleteFile(filePath);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    ToastUtils.showShortToast(activity.getResources().getString(R.string.raltario_frame_cache_failed));
                    activity.selectRaltaRio(raltaRio, selectFlag);
                    Log.e(activity.TAG, "onEnd: " + exportResult.message);
                } else {
                    try {
                        FileUtil.deleteFile(filePath);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    activity.selectRaltaRio(raltaRio, selectFlag);
                }
            } else {
                MediaMetadata metadata = MediaMetadata.create(MediaType.VIDEO, filePath);
                // An unreadable result only shows a toast; the file stays on disk and the effect
                // is not reselected.
                if (!metadata.isValid()) {
                    ToastUtils.showShortToast(activity.getString(R.string.tip_file_not_supported));
                } else {
                    RaltaRioManager manager = activity.editor.speedEditor;
                    int effectId = raltaRio.id;
                    TimelineItemBase base = manager.getEffect(effectId);
                    HECacheVideoClip clip;
                    // A missing effect leaves clip null, so nothing is added or replayed.
                    if (base == null) {
                        clip = null;
                    } else {
                        // The clip starts at the effect's global begin time, and its visible area
                        // is fitted to the project's preview width and height using the video's
                        // display aspect ratio.
                        clip = new HECacheVideoClip(manager.allocItemId(), effectId, base.glbBeginTime, metadata);
                        VisibilityArea area = clip.getVisibilityParams().area;
                        ProjectBase projectBase = (ProjectBase) manager.project;
                        ClipManager.fitArea(area, projectBase.prw, projectBase.prh, metadata.getDisplayAspectRatio());
                    }
                    if (clip != null) {
                        RaltaRioManager cacheManager = activity.editor.speedEditor;
                        // An existing cache clip for the same locking target is deleted first, so
                        // each target keeps at most one cache clip.
                        TimelineItemBase lockedClip = cacheManager.findCacheClipByEffectId(clip.lockingTargetRaltaRioId);
                        if (lockedClip != null) {
                            cacheManager.deleteCacheClip(lockedClip.id);
                        }
                        // The list and the id map are both updated so lookups by id stay in step
                        // with the clip list.
                        cacheManager.project2.cacheClips.add(clip);
                        cacheManager.cacheClipsById.put(clip.id, clip);
                        App.eventBusDef().post(new HECacheVideoClipAddEvent(clip));
                        if (activity.playbackController != null) {
                            // The range runs from the effect's begin time for its source duration:
                            // a begin of 2000 with a source duration of 1500 plays 2000 to 3500.
                            // The audio flag is true only when audioOption is 2.
                            activity.playbackController.seekRange(raltaRio.glbBeginTime, activity.editor.speedEditor.getSrcDuration(raltaRio) + raltaRio.glbBeginTime, activity.editor.speedEditor.project2.audioOption == 2);
                        }
                    }
                }
            }
        }
    }
}
