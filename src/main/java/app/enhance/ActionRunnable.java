/*
 * Runs one of six deferred actions, chosen by kind, on an owner object and four untyped argument
 * slots. The actions are: finishing an enhancement export, finalizing a downloaded template
 * resource, starting a template preview load in one of two adapters' view holders, counting
 * finished transcodes before opening the cut screen, and freeing render resources. The slots are
 * plain Object, so each caller must put exactly the types a case casts to in the right slots, or
 * run throws ClassCastException. The two typed constructors shuffle their arguments: the first
 * String argument lands in fourth, not in first.
 */
package app.enhance;

import android.net.Uri;
import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.HighLightTemplateAdapter;
import app.adapter.PreviewLoadTask;
import app.adapter.TemplateAdapter;
import app.adapter.TemplateBindTask;
import app.background.tasks.BackgroundTask;
import app.clicks.AppUtils;
import app.clip.holder.VisualMediaHolder;
import app.common.PathConfig;
import app.dialog.BaseDialogFragment;
import app.dialog.TranscodeDialog;
import files.FileUtil;
import render.FrameBufferPool;
import app.gl2.RenderTarget;
import app.listener.TemplateDownloadCallback;
import app.task3.ExportCallbackTask;
import app.timeline.callback.HandlerHost;
import app.timing.PlaybackTimer;
import app.videoexport.ExportResult;

import com.weltetec.basetemplateinfo.TemplateInfoBean;
import com.weltetec.garlator.activity.enhance.EnhanceEditActivity;
import com.weltetec.garlator.activity.main.TemplatePreviewVideoActivity;
import com.weltetec.garlator.compatibility.activity.mediaselector.CMMediaLoaderActivity;
import com.weltetec.garlator.config.HighLightInfo;
import com.prilaren.vavcomposition.export.ExportConfig;

import gammamath.Strings;

import java.io.File;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;

import layer.ShadowGroupLayer;

/**
 * Deferred callback; {@code kind} selects which action {@link #run()} performs.
 */
public final class ActionRunnable implements Runnable {
    /**
     * owner is the object the action acts on; first to fourth hold the case-specific arguments,
     * and what each slot means depends only on kind.
     */
    public final Object owner;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    /**
     * Values 0 to 4 pick a named case; every other value takes the default branch, which releases
     * render resources.
     */
    public final int kind;

    /**
     * Stores every argument in the slot of the same name, unchanged.
     */
    public ActionRunnable(Object owner, Object first, Object second, Object third, Object fourth, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    /**
     * Always kind 1; downloadPath goes to fourth and targetPath, zipPath, resPath to first,
     * second, third, matching the casts in case 1.
     */
    public ActionRunnable(TemplateDownloadCallback owner, String downloadPath, String targetPath, String zipPath, String resPath) {
        this.kind = 1;
        this.owner = owner;
        this.fourth = downloadPath;
        this.first = targetPath;
        this.second = zipPath;
        this.third = resPath;
    }

    /**
     * Used for the preview cases 2 and 3, which read path from fourth and path1, path2 from second
     * and third.
     */
    public ActionRunnable(RecyclerView.ViewHolder owner, TemplateInfoBean bean, String path, String path1, String path2, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.first = bean;
        this.fourth = path;
        this.second = path1;
        this.third = path2;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                EnhanceEditActivity.EnhanceEditListener listener = (EnhanceEditActivity.EnhanceEditListener) owner;
                ExportResult r = (ExportResult) first;
                Uri exportUri = (Uri) second;
                ExportConfig config = (ExportConfig) third;
                String outputPath = (String) fourth;
                // The exporter is released and cleared before the destroyed check, so it is freed
                // even when the activity has already gone away.
                listener.activity.exporter.release();
                listener.activity.exporter = null;
                // Once the activity is destroyed or finishing, all UI work, event reports and
                // output cleanup are skipped.
                if (!listener.activity.isDestroyed() && !listener.activity.isFinishing()) {
                    if (r.code == ExportResult.SUCCESS) {
                        // Prefers the exported content Uri as text and falls back to
                        // config.destPath when the export produced no Uri.
                        listener.activity.cachedText = exportUri != null ? exportUri.toString() : config.destPath;
                        EnhanceEditActivity activity = listener.activity;
                        AppUtils.reportEvent("cn_core data", "画质增强_处理成功");
                        // Shows the wait screen and stops the player, handing stopPlayer an
                        // EnhanceTask of kind 1.
                        activity.setWaitScreen(true);
                        activity.stopPlayer(new EnhanceTask(activity, 1));
                        PlaybackTimer.flushSessionOnStop();
                    } else {
                        // Cancel and failure report different events and flush the playback
                        // session differently; both then log the message, delete the partial
                        // output and set mode 1.
                        if (r.code == ExportResult.CANCELLED) {
                            AppUtils.reportEvent("cn_core data", "画质增强_手动取消");
                            PlaybackTimer.flushSession();
                        } else {
                            AppUtils.reportEvent("cn_core data", "画质增强_处理失败");
                            PlaybackTimer.flushSessionOnPause();
                        }
                        Log.e(listener.activity.TAG, Strings.newBuilder("onEnd: ").append(r.message).toString());
                        // A failed delete is only printed, so setMode(1) still runs.
                        try {
                            FileUtil.deleteFile(outputPath);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                        listener.activity.setMode(1);
                    }
                }
                break;
            }
            case 1:
                TemplateDownloadCallback callback = (TemplateDownloadCallback) owner;
                String downloadPath = (String) fourth;
                String targetPath = (String) first;
                String zipPath = (String) second;
                String resPath = (String) third;
                // Rename and zip delete happen even if the activity is gone; their boolean results
                // are ignored.
                new File(downloadPath).renameTo(new File(targetPath));
                new File(zipPath).delete();
                if (!callback.activity.isDestroyed() && !callback.activity.isFinishing()) {
                    TemplatePreviewVideoActivity activity = callback.activity;
                    activity.resDownloading = false;
                    if (activity.popupShowing) {
                        PathConfig pathConfig = PathConfig.getInstance();
                        TemplatePreviewVideoActivity activity2 = callback.activity;
                        String category = activity2.templates.get(activity2.currentPosition).getCategory();
                        TemplatePreviewVideoActivity activity3 = callback.activity;
                        // Opens the editor only when the finished resource path equals the res
                        // path of the template now shown; a download for another template leaves
                        // the loading popup up.
                        if (resPath.equals(pathConfig.getFormatOutputPath(category, "res", activity3.templates.get(activity3.currentPosition).getResZipName()))) {
                            TemplatePreviewVideoActivity activity4 = callback.activity;
                            activity4.popupShowing = false;
                            activity4.hideLoadingDialog();
                            callback.activity.openEditor();
                        }
                    }
                }
                break;
            case 2:
                HighLightTemplateAdapter.TemplateViewHolder holder = (HighLightTemplateAdapter.TemplateViewHolder) owner;
                HighLightInfo templateInfo = (HighLightInfo) first;
                String templatesDir = (String) fourth;
                String resZipDir = (String) second;
                String resUnzipDir = (String) third;
                // The callback task gets resUnzipDir before resZipDir, while PreviewLoadTask gets
                // only resZipDir.
                holder.loadPreview(false, templateInfo, templatesDir, new PreviewLoadTask(holder, templateInfo, resZipDir, 0), new ExportCallbackTask(holder, templateInfo, resUnzipDir, resZipDir, 5));
                break;
            case 3:
                TemplateAdapter.TemplateViewHolder holder2 = (TemplateAdapter.TemplateViewHolder) owner;
                TemplateInfoBean t = (TemplateInfoBean) first;
                String inputPath = (String) fourth;
                String outputResPath = (String) second;
                String formattedResPath = (String) third;
                // Same shape as case 2 for the plain TemplateAdapter holder, with TemplateBindTask
                // and BackgroundTask.
                holder2.loadPreview(false, t, inputPath, new TemplateBindTask(holder2, t, outputResPath, 0), new BackgroundTask(holder2, t, formattedResPath, outputResPath, 10));
                break;
            case 4:
                CMMediaLoaderActivity owner4 = (CMMediaLoaderActivity) owner;
                AtomicInteger index = (AtomicInteger) first;
                List transcodeRanges2 = (List) second;
                BaseDialogFragment dialog = (TranscodeDialog) third;
                List ranges = (List) fourth;
                // Each run counts one finished transcode; the run whose count equals the range
                // count dismisses the dialog and opens the cut screen with ranges. Example: with 3
                // ranges the third run fires it, and a fourth run would not.
                index.getAndIncrement();
                if (index.get() == transcodeRanges2.size()) {
                    dialog.dismiss();
                    owner4.startCutActivity(ranges, false);
                }
                break;
            default: {
                VisualMediaHolder holder5 = (VisualMediaHolder) owner;
                ShadowGroupLayer grow = (ShadowGroupLayer) first;
                RenderTarget inputFrame = (RenderTarget) second;
                HandlerHost player = (HandlerHost) third;
                Semaphore filterLock = (Semaphore) fourth;
                // Each resource may be null and is handled on its own: the layer is released, the
                // frame goes back to the player's frame source, and the semaphore is released last
                // for any thread waiting on it.
                if (grow != null) {
                    grow.release();
                }
                if (inputFrame != null) {
                    ((FrameBufferPool) player.getFrameSource()).recycle(inputFrame);
                }
                if (filterLock != null) {
                    filterLock.release();
                }
                break;
            }
        }
    }
}
