/*
 * Packs up to five untyped arguments and an int mode so that one Runnable class can carry four
 * deferred jobs. Mode 0 finishes a speed export on the UI thread, mode 1 installs a downloaded
 * template archive, mode 2 loads a template preview image, and any other mode frees render
 * resources. Each branch casts the generic fields back to the types its caller stored, so the
 * constructor argument order must match the casts in run. The two typed constructors fix the mode
 * and map their arguments onto the fields in their own order.
 */
package app.speed;

import com.weltetec.basetemplateinfo.TemplateInfoBean;
import com.weltetec.garlator.activity.edit.speed.SpeedAdjustActivity;

import java.io.File;
import java.util.concurrent.Semaphore;

import app.adapter.TemplatePreviewAdapter;
import app.adapter.TemplateRunnable;
import app.background.tasks.BackgroundTask;
import render.FrameBufferPool;
import app.dialog.SavingDialog;
import files.FileUtil;
import app.clip.holder.TextResHolder;
import layer.GroupLayer;
import app.listener.TemplateZipCallback;
import media.MediaMetadata;
import media.MediaType;
import app.gl2.RenderTarget;
import app.timeline.callback.HandlerHost;
import app.videoexport.ExportResult;
import app.videoexport.GlVideoExporter;

public final class DeferredTask implements Runnable {
    /**
     * Selects the branch in run. Any value other than 0, 1 or 2 reaches the resource-release
     * branch.
     */
    public final int mode;
    /**
     * The meaning of each generic field depends on mode. A value of the wrong type fails with a
     * ClassCastException when run casts it.
     */
    public final Object first;
    public final Object second;
    public final Object fifth;
    public final Object third;
    public final Object fourth;

    public DeferredTask(Object first, Object second, Object third, Object fourth, Object fifth, int mode) {
        super();
        this.mode = mode;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
    }

    /**
     * Mode 2 constructor. The image path goes into fifth, which run passes to loadImage. The key
     * and the path go into third and fourth for the two follow-up tasks.
     */
    public DeferredTask(TemplatePreviewAdapter.TemplatePreviewHolder holder, TemplateInfoBean bean, String imagePath, String key, String path) {
        super();
        this.mode = 2;
        this.first = holder;
        this.second = bean;
        this.fifth = imagePath;
        this.third = key;
        this.fourth = path;
    }

    /**
     * Mode 1 constructor. temp goes into fifth and dest into second, so run renames temp to dest,
     * deletes result, and then prepares the resource at path.
     */
    public DeferredTask(TemplateZipCallback callback, String temp, String dest, String result, String path) {
        super();
        this.mode = 1;
        this.first = callback;
        this.fifth = temp;
        this.second = dest;
        this.third = result;
        this.fourth = path;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                ExportProgressListener exportProgressListener = (ExportProgressListener) this.first;
                GlVideoExporter exporter = (GlVideoExporter) this.second;
                SavingDialog dialog = (SavingDialog) this.third;
                ExportResult result = (ExportResult) this.fourth;
                String path = (String) this.fifth;

                // The exporter is destroyed first and unconditionally, so it is freed even when
                // the activity is already gone.
                exporter.destroy();
                // The dialog, player and views are touched only while the activity is neither
                // destroyed nor finishing.
                if (!exportProgressListener.activity.isDestroyed() && !exportProgressListener.activity.isFinishing()) {
                    dialog.dismiss();
                    exportProgressListener.activity.initPlayer();
                    // On success the exported file becomes the activity's alternate video metadata
                    // and switchClip runs with true. Any other code deletes the output and
                    // deselects btnSelectDuplication.
                    if (result.code == ExportResult.SUCCESS) {
                        SpeedAdjustActivity speedActivity = exportProgressListener.activity;
                        speedActivity.alternateMetadata = MediaMetadata.create(MediaType.VIDEO, path);
                        speedActivity.switchClip(true);
                    } else {
                        try {
                            // A failed delete is only printed.
                            FileUtil.deleteFile(path);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        exportProgressListener.activity.viewBinding.btnSelectDuplication.setSelected(false);
                    }

                    // Cleared for both outcomes, after initPlayer has already run above.
                    exportProgressListener.activity.playerReleased = false;
                }
                break;
            case 1:
                TemplateZipCallback callback = (TemplateZipCallback) this.first;
                (new File((String) this.fifth)).renameTo(new File((String) this.second));
                (new File((String) this.third)).delete();
                // The file moves above happen even when the activity is gone. Only the download
                // flag and prepareResource depend on the activity being alive.
                if (!callback.activity.isDestroyed() && !callback.activity.isFinishing()) {
                    // resDownloading is cleared before prepareResource runs with false and true.
                    callback.activity.resDownloading = false;
                    callback.activity.prepareResource((String) this.fourth, false, true);
                }
                break;
            case 2:
                TemplatePreviewAdapter.TemplatePreviewHolder holder = (TemplatePreviewAdapter.TemplatePreviewHolder) this.first;
                TemplateInfoBean bean = (TemplateInfoBean) this.second;
                // Loads the image at fifth. The TemplateRunnable (mode 0) gets the key, and the
                // BackgroundTask (mode 8) gets the path and the key, both for the same holder and
                // bean.
                holder.loadImage(false, bean, (String) this.fifth, new TemplateRunnable(holder, bean, (String) this.third, 0),
                        new BackgroundTask(holder, bean, (String) this.fourth, (String) this.third, 8));
                break;
            default:
                // Release branch. Each resource is freed only if it is present.
                TextResHolder textResHolder = (TextResHolder) this.first;
                GroupLayer groupLayer = (GroupLayer) this.second;
                RenderTarget renderTarget = (RenderTarget) this.third;
                HandlerHost handlerHost = (HandlerHost) this.fourth;
                Semaphore semaphore = (Semaphore) this.fifth;
                // The semaphore is released last, so a thread waiting on it resumes only after the
                // layer and render target have been returned.
                if (groupLayer != null) {
                    groupLayer.release();
                }

                // The target goes back to the host's frame source, cast to FrameBufferPool.
                // handlerHost must be non-null whenever renderTarget is.
                if (renderTarget != null) {
                    ((FrameBufferPool) handlerHost.getFrameSource()).recycle(renderTarget);
                }

                if (semaphore != null) {
                    semaphore.release();
                }
                break;
        }

    }
}
