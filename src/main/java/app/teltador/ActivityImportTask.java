/*
 * Runs one of two import follow-ups on the UI objects it was built with, chosen by kind, which is
 * fixed by the constructor used. Kind 0 drives a MediaLoaderActivity to either return a video path
 * or open the cut screen. Kind 1 hands a local audio file back from a TpAudioGroupActivity. The
 * info field is cast to a String or a SoundInfo depending on kind, so it must match the
 * constructor that set it.
 */
package app.teltador;

import com.weltetec.garlator.activity.mediaselector.MediaLoaderActivity;
import com.weltetec.garlator.activity.template.TpAudioGroupActivity;
import com.prilaren.audio.SoundInfo;

import gammamath.Logger2;
import app.tasks.BaseActivity;

public final class ActivityImportTask implements Runnable {
    /**
     * 0 from the MediaLoaderActivity constructor and 1 from the audio one; run sends any value
     * other than 0 to the audio branch.
     */
    public final int kind;
    public final boolean flag;
    public final String path;
    public final Object info;
    public final BaseActivity target;

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                MediaLoaderActivity activity = (MediaLoaderActivity) target;
                // Both branches depend on selectionConfig.onlySelect. The false branch passes true
                // as the third argument to startCutActivity and also logs the import event.
                if (flag) {
                    if (activity.selectionConfig.onlySelect) {
                        activity.openTargetWithPath(path);
                    } else {
                        activity.startCutActivity(path, (String) info, false, false);
                    }
                } else {
                    if (activity.selectionConfig.onlySelect) {
                        activity.transcodeAndReturn(path, (String) info);
                    } else {
                        activity.startCutActivity(path, (String) info, true, false);
                    }

                    Logger2.logEvent("Vidimport", "cn_import_video", "硬解码失败分辨率符合白名单");
                    Logger2.logEvent("Vidimport", "cn_import_video", "硬解码失败分辨率符合白名单");
                }
                return;
            }
            // Kind 1: target and info were stored as TpAudioGroupActivity and SoundInfo by the
            // second constructor.
            default: {
                TpAudioGroupActivity activity = (TpAudioGroupActivity) target;
                if (flag) {
                    // A new SoundInfo built from info is pointed at the local path with localUri
                    // set to "" before finishWithLocalAudio receives it; when flag is false
                    // nothing is returned.
                    SoundInfo song = new SoundInfo((SoundInfo) info);
                    song.localUri = "";
                    song.localPath = path;
                    activity.finishWithLocalAudio(song);
                }

                // The wait screen is dismissed whether or not audio was returned.
                activity.setWaitScreen(false);
                return;
            }
        }
    }

    public ActivityImportTask(MediaLoaderActivity activity, boolean flag, String path, String info) {
        kind = 0;
        target = activity;
        this.flag = flag;
        this.path = path;
        this.info = info;
    }

    /**
     * Argument order differs from the kind 0 constructor: info comes before path here.
     */
    public ActivityImportTask(TpAudioGroupActivity target, boolean flag, SoundInfo info, String path) {
        kind = 1;
        this.target = target;
        this.flag = flag;
        this.info = info;
        this.path = path;
    }
}
