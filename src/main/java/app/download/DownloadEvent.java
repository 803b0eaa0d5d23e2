/*
 * Runnable that carries one of three deferred actions, selected by kind. Kind 0 applies a download
 * progress value to the DownloadManager cache and its listener. Kind 1 opens
 * AdvancedBlurEnhanceActivity from an ExportCallback's AdavncedBlurActivity, and any other kind
 * opens it from an ExportResultListener's AdavncedBlurLiveActivity. The generic owner, payload,
 * extra and value fields hold different types per kind, and run casts them back, so the
 * constructor used must match the kind. The four-argument constructor always sets kind 0.
 */
package app.download;

import com.weltetec.garlator.activity.blur.adavnced.AdavncedBlurActivity;
import com.weltetec.garlator.activity.blur.adavnced.AdavncedBlurLiveActivity;
import com.weltetec.garlator.activity.blur.adavnced.AdvancedBlurEnhanceActivity;

import app.blur.handlers.ExportCallback;
import app.blur.handlers.ExportResultListener;
import v2.DownloadRequest;

public final class DownloadEvent implements Runnable {
    public final int kind;
    public final Object owner;
    public final Object payload;
    public final Object extra;
    public final int value;

    /**
     * Used for the blur hand-offs: functionIds goes into payload and effectId into extra as
     * Strings. kind must be non-zero here, because kind 0 would cast them to DownloadRequest and
     * DownloadListener.
     */
    public DownloadEvent(Object owner, String functionIds, String effectId, int item, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.payload = functionIds;
        this.extra = effectId;
        this.value = item;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                DownloadManager.DownloadTask task = (DownloadManager.DownloadTask) this.owner;
                DownloadRequest data = (DownloadRequest) this.payload;
                int event = this.value;
                DownloadManager.DownloadListener listener = (DownloadManager.DownloadListener) this.extra;
                // The cache entry is written before the listener check, so isDownloaded and later
                // lookups see the value even when no listener was given.
                task.manager.cache.put(data.url, event);
                if (listener != null) {
                    listener.onProgress(data.url, event);
                    return;
                }
                return;
            case 1:
                ExportCallback exportCallback = (ExportCallback) this.owner;
                String functionIds = (String) this.payload;
                String effectId = (String) this.extra;
                int item = this.value;
                AdavncedBlurActivity advancedBlurActivity = exportCallback.activity;
                int intensityLevel = advancedBlurActivity.intensityLevel;
                int mode = advancedBlurActivity.mode;
                int placeholderIndex = AdavncedBlurActivity.PLACEHOLDER_INDEX;
                // The activity's intensityLevel and mode are read when the event runs, not when it
                // was built. This branch passes 4100 as the last argument, and the live branch
                // below passes 4101.
                AdvancedBlurEnhanceActivity.start(advancedBlurActivity, functionIds, effectId, item, intensityLevel, mode, 4100);
                return;
            default:
                ExportResultListener exportResultListener = (ExportResultListener) this.owner;
                String liveFunctionIds = (String) this.payload;
                String liveEffectId = (String) this.extra;
                int liveItem = this.value;
                AdavncedBlurLiveActivity advancedBlurLiveActivity = exportResultListener.activity;
                int intensity = advancedBlurLiveActivity.intensity;
                int intensityMode = advancedBlurLiveActivity.intensityMode;
                int modeOriginal = AdavncedBlurLiveActivity.modeOriginal;
                AdvancedBlurEnhanceActivity.start(advancedBlurLiveActivity, liveFunctionIds, liveEffectId, liveItem, intensity, intensityMode, 4101);
                return;
        }
    }

    public DownloadEvent(DownloadManager.DownloadTask task, DownloadRequest request, int progress, DownloadManager.DownloadListener listener) {
        this.kind = 0;
        this.owner = task;
        this.payload = request;
        this.value = progress;
        this.extra = listener;
    }
}
