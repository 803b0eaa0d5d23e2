/*
 * Keeps an audio clip's file metadata in step with its resource path and reports changes to a
 * ClipResCallback. syncResInfo rebuilds the metadata from resInfo.resPath. Only while
 * resInfo.requestParams is set, it also copies the duration and the audio flag into resInfo and
 * then clears the flag. refreshRes compares the metadata's path with the current path: a change
 * fires removed, a forced resync and updated, while no change fires added. releaseRes drops the
 * listener, after which refreshRes only logs and reloadRes and resetRes do nothing.
 */
package app.clip.holder;

import android.text.TextUtils;
import android.util.Log;

import com.prilaren.libtemplate.bean.res.ClipResBean;

import app.holder.BaseResHolder;
import app.timeline.callback.ClipResCallback;
import media.MediaMetadata;
import media.MediaType;

import java.util.concurrent.Semaphore;

public final class AudioResHolder extends BaseResHolder {

    public MediaMetadata audioInfo;

    public ClipResCallback listener;

    public AudioResHolder(ClipResCallback listener, ClipResBean model) {
        super(model);
        this.listener = listener;
        syncResInfo();
    }

    /**
     * An empty or null path gives no metadata, and the pending parameters are still consumed by
     * marking the clip as having no audio. The local range is reset to start at 0 and span endTime
     * - startTime; for example, 2,000,000 and 7,000,000 give 0 to 5,000,000.
     */
    public final void syncResInfo() {
        if (TextUtils.isEmpty(clipBean.resInfo.resPath)) {
            audioInfo = null;
        } else {
            audioInfo = new MediaMetadata(MediaType.AUDIO, clipBean.resInfo.resPath, null, 0);
        }
        if (clipBean.resInfo.requestParams) {
            if (audioInfo != null) {
                clipBean.resInfo.srcDuration = audioInfo.durationUs;
                clipBean.resInfo.setLocalStartTime(0L);
                clipBean.resInfo.setLocalEndTime(endTime - startTime);
                clipBean.resInfo.hasAudio = audioInfo.hasAudio;
            } else {
                clipBean.resInfo.hasAudio = false;
            }
            clipBean.resInfo.requestParams = false;
        }
    }

    @Override
    public final void refreshRes(Semaphore semaphore) {
        // Null metadata counts as a changed path, so a clip with no file always takes the reload
        // branch.
        if (audioInfo == null || !TextUtils.equals(audioInfo.filePath, clipBean.resInfo.resPath)) {
            if (listener == null) {
                Log.e("AudioResHolder", "onRefreshResFile: listener is null");
            } else {
                listener.onResRemoved(clipBean);
                clipBean.resInfo.requestParams = true;
                syncResInfo();
                listener.onResUpdated(clipBean);
            }
        } else {
            if (listener == null) {
                Log.e("AudioResHolder", "onRefreshResFile: listener is null");
            } else {
                listener.onResAdded(clipBean);
            }
        }
    }

    /**
     * The replaced-resource branch of refreshRes.
     */
    @Override
    public final void reloadRes(Semaphore semaphore) {
        if (listener != null) {
            listener.onResRemoved(clipBean);
            clipBean.resInfo.requestParams = true;
            syncResInfo();
            listener.onResUpdated(clipBean);
        }
    }

    /**
     * The unchanged-resource branch of refreshRes.
     */
    @Override
    public final void resetRes(Semaphore semaphore) {
        if (listener != null) {
            listener.onResAdded(clipBean);
        }
    }

    @Override
    public final void releaseRes(Semaphore semaphore) {
        audioInfo = null;
        listener = null;
    }

    @Override
    public final void unloadRes() {
    }

    @Override
    public final void loadRes() {
    }

    @Override
    public final void loadResSyn(Semaphore semaphore) {
    }

    @Override
    public final void updateResTime(long time, Semaphore semaphore) {
    }
}
