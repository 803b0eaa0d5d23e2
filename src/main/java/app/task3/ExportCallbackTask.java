/*
 * Packs one of ten deferred jobs into a single Runnable: the int kind picks the job, and run()
 * casts the four Object fields back to the types that job needs, so a caller must fill each field
 * with exactly those types or run() fails with a ClassCastException. Several jobs end an export by
 * releasing the exporter or session, removing a partial output file, and passing the result to a
 * callback or opening the result screen. The others load a template preview, add clips to a
 * renderer or engine at given indices, or start a download.
 */
package app.task3;

import android.net.Uri;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.activity.edit.speed.SpeedAdjustActivity;
import com.weltetec.garlator.activity.result.ResultActivity;
import com.weltetec.garlator.activity.rife.RifeEditActivity;
import com.weltetec.garlator.compatibility.entity.clip.CMClipBase;
import com.weltetec.garlator.config.HighLightInfo;
import com.weltetec.garlator.entity.clip.ClipBase;
import com.prilaren.vavcomposition.export.ExportConfig;

import app.adapter.HighLightTemplateAdapter;
import app.adapter.PreviewLoadTask;
import app.callbacks.CallbackRouter;
import app.download.DownloadManager;
import app.raltario.RaltaRioExportDialogListener;
import app.media.transcode.ExportTaskHandler;
import media.MediaMetadata;
import media.MediaType;
import app.promo.DownloadCallback;
import app.promo.StoragePathManager;
import app.tasks2.RaltaRioPreviewPlayer;
import app.thumb.ToastUtils;
import app.videoexport.ExportCallback;
import app.videoexport.ExportResult;
import app.videoexport.GlVideoExporter;
import app.videoexport.VideoTrackSession;
import exporter.SpeedEditor;
import files.FileUtil;
import gammamath.Strings;
import task.TaskRunnable;
import v2.DownloadRequest;
import callback.ResultCallback;

import java.io.File;
import java.util.List;

public final class ExportCallbackTask implements Runnable {
    public final int kind;
    public final Object owner;
    public final Object payload;
    public final Object extra;
    public final Object config;

    /**
     * Takes the config before the output path but stores them crosswise, the path in extra and the
     * config in config, which is the layout kinds 2 and 3 read.
     */
    public ExportCallbackTask(Object owner, Uri uri, ExportConfig cfg, String outputPath, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.payload = uri;
        this.config = cfg;
        this.extra = outputPath;
    }

    /**
     * Stores its arguments positionally: second in payload, third in extra, fourth in config; kind
     * 0 reads session, result, router and config in this order.
     */
    public ExportCallbackTask(Object owner, Object uri, Object outputPath, Object cfg, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.payload = uri;
        this.extra = outputPath;
        this.config = cfg;
    }

    /**
     * Fixes kind 4, keeping the exporter in extra, the result in payload and the output path in
     * config, matching the casts in that branch.
     */
    public ExportCallbackTask(rife.ui.ExportCallback owner, GlVideoExporter exporter, ExportResult result, String outputPath) {
        this.kind = 4;
        this.owner = owner;
        this.extra = exporter;
        this.payload = result;
        this.config = outputPath;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                VideoTrackSession session = (VideoTrackSession) owner;
                ExportResult result = (ExportResult) payload;
                CallbackRouter callback = (CallbackRouter) extra;
                ExportConfig cfg = (ExportConfig) config;
                // The session is released before the router is told, and also when no router is
                // set.
                session.release();
                int code = result.code;
                if (callback != null) {
                    // The router gets the config's destination path and the raw result code, so it
                    // tells success from failure itself.
                    callback.onMergeFinished(cfg.destPath, code);
                }
                break;
            }
            case 1: {
                ExportCallback exporter = (ExportCallback) owner;
                ExportResult result = (ExportResult) payload;
                String outputPath = (String) extra;
                ResultCallback callback = (ResultCallback) config;
                if (exporter != null) {
                    exporter.release();
                }
                // an unfinished export leaves no file behind
                if (result.code != ExportResult.SUCCESS && Strings.fileExists(outputPath)) {
                    new File(outputPath).delete();
                }
                // The callback runs after cleanup on success and failure alike, and unlike the
                // exporter it must not be null.
                callback.accept(result);
                break;
            }
            case 2: {
                RaltaRioExportDialogListener listener = (RaltaRioExportDialogListener) owner;
                Uri uri = (Uri) payload;
                ExportConfig cfg = (ExportConfig) config;
                String name = (String) extra;
                // A content Uri from the export wins; without one the config's destination path is
                // used instead.
                String videoPath = uri != null ? uri.toString() : cfg.destPath;
                // The displayed path is the DCIM directory joined to the name, e.g. name clip.mp4
                // gives dcimDir/clip.mp4.
                String displayPath = StoragePathManager.dcimDir + File.separator + name;
                ResultActivity.start(listener.activity, videoPath, displayPath, 4000);
                break;
            }
            case 3: {
                SpeedAdjustActivity.SpeedExportListener listener = (SpeedAdjustActivity.SpeedExportListener) owner;
                Uri uri = (Uri) payload;
                ExportConfig cfg = (ExportConfig) config;
                String name = (String) extra;
                String videoPath = uri != null ? uri.toString() : cfg.destPath;
                String displayPath = StoragePathManager.dcimDir + File.separator + name;
                ResultActivity.start(listener.activity, videoPath, displayPath, false, true, true, 4000);
                break;
            }
            case 4: {
                rife.ui.ExportCallback callback = (rife.ui.ExportCallback) owner;
                GlVideoExporter exporter = (GlVideoExporter) extra;
                ExportResult result = (ExportResult) payload;
                String outputPath = (String) config;
                // Released first, so the exporter is freed even when the activity is already gone
                // and nothing else happens.
                exporter.release();
                if (!callback.activity.isDestroyed() && !callback.activity.isFinishing()) {
                    if (result.code == ExportResult.SUCCESS) {
                        RifeEditActivity activity = callback.activity;
                        activity.dedupMedia = MediaMetadata.create(MediaType.VIDEO, outputPath);
                        // On success the exported file is wrapped as video metadata on the
                        // activity before startExport(true) is called.
                        activity.startExport(true);
                    } else {
                        try {
                            // A failed delete is only printed, so the toast and the UI reset below
                            // still run.
                            FileUtil.delete(outputPath);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        if (result.code == ExportResult.CANCELLED) {
                            ToastUtils.showShortToast(callback.activity.getResources().getString(R.string.editactivity_export_cancel_tip));
                        } else {
                            ToastUtils.showShortToast(callback.activity.getResources().getString(R.string.editactivity_export_failed_tip));
                        }
                        callback.activity.updateUi(false);
                    }
                }
                break;
            }
            case 5: {
                HighLightTemplateAdapter.TemplateViewHolder holder = (HighLightTemplateAdapter.TemplateViewHolder) owner;
                HighLightInfo info = (HighLightInfo) payload;
                String resourceName = (String) extra;
                String filePath = (String) config;
                // The preview load gets two helper tasks built from the same holder, info and file
                // path: a PreviewLoadTask of kind 1 and a TaskRunnable of kind 15.
                holder.loadPreview(false, info, resourceName, new PreviewLoadTask(holder, info, filePath, 1), new TaskRunnable(holder, info, filePath, 15));
                break;
            }
            case 6: {
                ExportTaskHandler handler = (ExportTaskHandler) owner;
                ExportResult result = (ExportResult) payload;
                String outputPath = (String) extra;
                ResultCallback callback = (ResultCallback) config;
                if (handler != null) {
                    handler.release();
                }
                // an unfinished export leaves no file behind
                if (result.code != ExportResult.SUCCESS && Strings.fileExists(outputPath)) {
                    new File(outputPath).delete();
                }
                // Same cleanup as kind 1 with a different exporter type: release if present, drop
                // the partial file unless the code is SUCCESS, then notify.
                callback.accept(result);
                break;
            }
            case 7: {
                SpeedEditor editor = (SpeedEditor) owner;
                List items = (List) payload;
                List clips = (List) extra;
                List indices = (List) config;
                int size = items.size();
                // The loop bound comes from items, so clips and indices need at least as many
                // entries; each index is unboxed, so a null entry throws.
                for (int i = 0; i < size; i++) {
                    editor.renderer2.addClip((CMClipBase) clips.get(i), (Integer) indices.get(i));
                }
                break;
            }
            case 8: {
                String source = (String) owner;
                String target = (String) payload;
                Runnable onDone = (Runnable) extra;
                Runnable onError = (Runnable) config;
                // Hands source and target to the shared DownloadManager, with onDone and onError
                // wrapped in one DownloadCallback.
                DownloadManager.getInstance().download(new DownloadRequest(source, target, 1), false, new DownloadCallback(onDone, onError), false);
                break;
            }
            // Every kind not listed above lands here, so a wrong kind number surfaces as a
            // ClassCastException on owner rather than being skipped.
            default: {
                RaltaRioPreviewPlayer player = (RaltaRioPreviewPlayer) owner;
                List items = (List) payload;
                List clips = (List) extra;
                List indices = (List) config;
                int size = items.size();
                for (int i = 0; i < size; i++) {
                    // Same loop as kind 7, but adds ClipBase clips to the player's engine2.
                    player.engine2.addClip((ClipBase) clips.get(i), (Integer) indices.get(i));
                }
                break;
            }
        }
    }
}
