/*
 * Bundles several unrelated callbacks into one class and picks the behaviour by kind, reading its
 * two untyped arguments by cast. As a saving-dialog callback, onCancel stops an export job and
 * closes its dialog. As a Consumer, accept does one of four things: kind 0 fans out one kind-1
 * callback per shader program to bind material framebuffers into it, kind 2 returns those
 * framebuffers to the pool after a frame, and any other kind maps asset configs to media metadata.
 * onElapsed logs a delay and asks the preview to redraw.
 */
package app.callbacks;

import android.app.Dialog;
import android.text.TextUtils;
import android.util.Log;
import androidx.core.util.Consumer;

import com.weltetec.highlighteffect.config.AssetConfig;
import com.weltetec.garlator.activity.blur.basic.BasicBlurActivity;

import app.chain.TaskChain;
import app.blur2.BlurStream;
import app.common.PathConfig;
import app.dialog.SavingDialog;
import render.FrameBufferPool;
import render.RenderContext;
import app.gl2.RenderTarget;
import app.bramevik.CallbackAdapter;
import app.bramevik.GlRenderer;
import app.tasks2.ProjectExporter;
import app.garlator.GarlaTorExporter;
import app.speed.update.AppUtils;
import app.videoexport.GlVideoExporter;
import layer.Layer;
import listeners.LongCallback;
import media.MediaMetadata;
import media.MediaType;
import preview2.PreviewController;
import video.highlight.BaseMaterialLayer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Instances are immutable, and arg1 and arg2 mean something different for every kind, so call
 * sites must pass types that match the kind's casts.
 */
public final class ActionCallback implements Consumer, SavingDialog.SavingCallback, LongCallback {
    public final int kind;
    public final Object arg1;
    public final Object arg2;

    public ActionCallback(Object arg1, Object arg2, int kind) {
        this.kind = kind;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    @Override
    public final void onCancel() {
        // Kind 3 cancels a blur export and closes the activity's export dialog; kinds 5 and 6, and
        // any other value, cancel an export and dismiss the saving dialog only when a cancel
        // actually happened.
        switch (kind) {
            case 3: {
                BasicBlurActivity blurActivity = (BasicBlurActivity) this.arg1;
                GlVideoExporter blurExportManager = (BlurStream) this.arg2;
                if (blurExportManager != null) {
                    blurExportManager.cancel();
                    blurActivity.getExportDialog().dismiss();
                }
                return;
            }
            case 5: {
                GlVideoExporter projectExporter = (ProjectExporter) this.arg1;
                Dialog savingDialog = (SavingDialog) this.arg2;
                // There is no null check here, so arg1 must be non-null for kind 5; a finished
                // export is left alone and its dialog is not dismissed.
                if (!projectExporter.isFinished()) {
                    projectExporter.cancel();
                    savingDialog.dismiss();
                }
                return;
            }
            case 6: {
                GlVideoExporter glExportManager = (GlVideoExporter) this.arg1;
                Dialog savingDialog = (SavingDialog) this.arg2;
                // An exporter whose state equals 3 is not cancelled, and the dialog is left as is.
                if (glExportManager != null && !(glExportManager.state == 3)) {
                    glExportManager.cancel();
                    savingDialog.dismiss();
                }
                return;
            }
            default: {
                GlVideoExporter exportHelper = (GarlaTorExporter) this.arg1;
                Dialog savingDialog = (SavingDialog) this.arg2;
                if (exportHelper != null && !exportHelper.isFinished()) {
                    exportHelper.cancel();
                    savingDialog.dismiss();
                }
                return;
            }
        }
    }

    @Override
    public final void accept(Object obj) {
        switch (kind) {
            case 0: {
                LayerGroup layerGroup = (LayerGroup) this.arg1;
                Map map = (Map) this.arg2;
                // Each program gets its own kind-1 callback sharing the same map; TaskChain is
                // given the program's texture-name list, which kind 1 reads as obj.
                for (HighlightProgram hl : layerGroup.layers) {
                    TaskChain.getInstance(hl.textureNames).dispatch(new ActionCallback(map, hl));
                }
                return;
            }
            case 1: {
                // bind the material outputs as extra textures, starting at slot 2
                Map map = (Map) this.arg2;
                HighlightProgram program = (HighlightProgram) this.arg1;
                List textureNames = (List) obj;
                // Position j maps to slot j + 2 because slot 1 holds the main input: for names
                // ["a", "b"], a fills slot 2 and b slot 3. A name with no material still uses up
                // its slot number, and setTexture throws past slot 5.
                for (int j = 0; j < textureNames.size(); j++) {
                    BaseMaterialLayer materialLayer = (BaseMaterialLayer) map.get((String) textureNames.get(j));
                    if (materialLayer != null) {
                        RenderTarget framebuffer = materialLayer.source;
                        // A material without a source framebuffer leaves that slot holding
                        // whatever it held before; texCoords are applied whether or not a texture
                        // was set.
                        if ((framebuffer != null ? framebuffer.getColorAttachment() : null) != null) {
                            RenderTarget framebuffer2 = materialLayer.source;
                            program.setTexture(framebuffer2 != null ? framebuffer2.getColorAttachment() : null, j + 2);
                        }
                        float[] fArr = materialLayer.texCoords;
                        if (fArr != null) {
                            program.setParams(fArr, j + 2);
                        }
                    }
                }
                return;
            }
            case 2: {
                ClipRenderer clipRenderer = (ClipRenderer) this.arg1;
                RenderContext renderer = (RenderContext) this.arg2;
                for (BaseMaterialLayer mLayer : clipRenderer.clips.values()) {
                    RenderTarget source = mLayer.source;
                    // Sources go back to the pool after each frame and are cleared, so a later
                    // kind-1 pass skips materials that were not rendered again.
                    if (source != null) {
                        ((FrameBufferPool) renderer).recycle(source);
                        mLayer.source = null;
                    }
                }
                return;
            }
            default: {
                String effectId = (String) this.arg1;
                HashMap assets = (HashMap) this.arg2;
                for (AssetConfig assetConfig : (List<AssetConfig>) obj) {
                    // A video MIME type yields VIDEO, while an empty result or any other type
                    // falls back to STATIC_IMAGE. A repeated asset name overwrites the earlier
                    // entry.
                    String mimeType = AppUtils.getMimeTypeFromName(assetConfig.assetName);
                    MediaMetadata mediaMetadata = MediaMetadata.create(
                            (!TextUtils.isEmpty(mimeType) ? mimeType.startsWith("video") : false) ? MediaType.VIDEO
                                    : MediaType.STATIC_IMAGE,
                            PathConfig.getInstance().getHighlightResFilePath(effectId, assetConfig.assetName));
                    assets.put(assetConfig.assetName, mediaMetadata);
                }
                return;
            }
        }
    }

    @Override
    public final void onElapsed(long time) {
        Layer glRenderer = (GlRenderer) this.arg1;
        PreviewController.Renderer.RenderCallback renderCallback = (PreviewController.Renderer.RenderCallback) this.arg2;
        // The time is only logged; the redraw request is skipped when no render callback was
        // given.
        Log.e(glRenderer.tag, "setRefreshFeedback: " + time);
        if (renderCallback != null) {
            ((CallbackAdapter) renderCallback).postRefresh();
        }
    }

    /**
     * Shortcut for kind 1 that stores the program in arg1 and the map in arg2, the slots accept
     * reads for that kind.
     */
    public ActionCallback(Map map, HighlightProgram program) {
        this.kind = 1;
        this.arg2 = map;
        this.arg1 = program;
    }
}
