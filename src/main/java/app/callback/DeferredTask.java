/*
 * Carries out one of three follow-up jobs chosen by kind. Kind 0 reads a sample array from an
 * audio file if asked and posts a CallbackTask with the results to the activity's UI thread. Kind
 * 1 dismisses a media loader's loading dialog and then either copies the media or runs a callback.
 * Kind 2 removes a texture entry and may release a semaphore. The four-argument constructor always
 * sets kind 2; the other takes kind from the caller.
 */
package app.callback;

import android.app.Activity;
import android.text.TextUtils;

import com.weltetec.garlator.activity.edit.view.AudioAddMusicView;
import com.weltetec.garlator.activity.mediaselector.MediaLoaderActivity;
import com.weltetec.garlator.entity.attachment.Audio;
import com.prilaren.vavcomposition.audio.AudioCropper;

import app.texture.TextureManager;
import media.MediaMetadata;
import util.TimeUtils;

import java.util.concurrent.Semaphore;

public final class DeferredTask implements Runnable {
    public final int kind;
    public final Object owner;
    public final boolean flag;
    public final Object payload;
    public final Object callback;

    public DeferredTask(Object owner, boolean flag, Object payload, Runnable callback, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.flag = flag;
        this.payload = payload;
        this.callback = callback;
    }

    public DeferredTask(TextureManager owner, String payload, boolean flag, Semaphore callback) {
        kind = 2;
        this.owner = owner;
        this.payload = payload;
        this.flag = flag;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // Stays null unless samples are actually read, and is passed on as it is.
        short[] samples = null;
        switch (kind) {
            case 0: {
                AudioAddMusicView view = (AudioAddMusicView) owner;
                Audio audio = (Audio) payload;
                Runnable done = (Runnable) callback;
                if (flag && audio != null) {
                    MediaMetadata mmd = audio.mmd;
                    if (mmd != null && !TextUtils.isEmpty(mmd.filePath)) {
                        AudioCropper cropper = new AudioCropper(audio.mmd.filePath);
                        // Converts the duration to seconds and asks for ten samples per second, so
                        // a 12.5-second clip asks for 125.
                        float seconds = (float) audio.mmd.durationUs / TimeUtils.SECOND_MICROS;
                        samples = cropper.readSamples(seconds, (int) (seconds * 10.0F));
                        cropper.release();
                    }
                }
                Activity activity = view.activity;
                // With no activity, nothing is posted and done never runs.
                if (activity != null) {
                    activity.runOnUiThread(new CallbackTask(view, done, flag, audio, samples));
                }
                break;
            }
            case 1: {
                MediaLoaderActivity activity = (MediaLoaderActivity) owner;
                String path = (String) payload;
                Runnable done = (Runnable) callback;
                activity.getLoadingDialog().dismiss();
                // With flag set, the media at path is copied and done is skipped; otherwise done
                // runs if given.
                if (flag) {
                    activity.copyMediaAsync(path, null);
                } else if (done != null) {
                    done.run();
                }
                break;
            }
            default: {
                TextureManager manager = (TextureManager) owner;
                String key = (String) payload;
                Semaphore semaphore = (Semaphore) callback;
                // Uses the same lock as CallbackTask, so removals and texture uploads do not
                // interleave on the map.
                synchronized (manager.textureIds) {
                    manager.textureIds.remove(key);
                }
                // The semaphore is released after the removal, so a waiting thread sees the key
                // gone.
                if (flag) {
                    semaphore.release();
                }
                break;
            }
        }
    }
}
