/*
 * Applies a batch of clip changes to the audio pipeline's project and mixer; SpeedEditor runs it
 * on the renderer's audio executor. INSERT appends the clips to the project and tells the
 * pipeline. Any other mode swaps matching clips in place and hands the mixer sound parameters
 * rebuilt from the batch.
 */
package exporter;

import com.weltetec.garlator.compatibility.entity.clip.CMClipBase;
import com.weltetec.garlator.compatibility.entity.project.CMClipAdjustable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import mixing.BitmapHolder;

public final class ClipListUpdateTask implements Runnable {

    public final List clips;
    public final int mode;
    public final SpeedEditor editor;

    /**
     * Mode values; run treats every mode except INSERT the way it treats REMOVE.
     */
    static final int INSERT = 0, REMOVE = 1;

    public ClipListUpdateTask(SpeedEditor editor, List clip, int mode) {
        this.mode = mode;
        this.editor = editor;
        clips = clip;
    }

    @Override
    public void run() {
        switch (mode) {
            case INSERT: {
                BitmapHolder holder = editor.audioPipeline;
                ((CMClipAdjustable) holder.project).getClips().addAll(clips);
                holder.onClipsAdded(clips);
                break;
            }
            default: {
                BitmapHolder holder = editor.audioPipeline;
                // Fails fast with a NullPointerException if the editor has no audio pipeline yet.
                Objects.requireNonNull(holder);
                // replace the matching clips in place
                for (CMClipBase clip : (List<CMClipBase>) clips) {
                    int index = ((CMClipAdjustable) holder.project).getClips().indexOf(clip);
                    // indexOf matches by equals. A clip the project does not hold is skipped here,
                    // but it still goes to toAudioParams below.
                    if (index < 0) {
                        continue;
                    }
                    ((CMClipAdjustable) holder.project).getClips().set(index, clip);
                }
                ArrayList list = holder.toAudioParams(clips);
                holder.mixer.replaceSounds(list);
                break;
            }
        }
    }
}
