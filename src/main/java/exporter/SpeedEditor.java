/*
 * Player for a speed project that listens for clip edits and mirrors each one on two threads: a
 * task on the renderer's GL thread and a ClipListUpdateTask on its audio executor. Clips are
 * cloned at call time, and the GL and audio tasks are handed the same cloned instances. The audio
 * task reaches the pipeline through this editor's audioPipeline field.
 */
package exporter;

import com.weltetec.garlator.compatibility.entity.clip.CMClipBase;
import com.weltetec.garlator.compatibility.entity.project.CMSpeedProject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.tasks3.TaskDispatcher;
import mixing.BitmapHolder;
import media.video.ClipChangeListener;
import media.video.ProjectPlayerBase;
import app.task3.ExportCallbackTask;

public final class SpeedEditor extends ProjectPlayerBase implements ClipChangeListener {

    public SpeedEditor(CMSpeedProject project) {
        super(project);
    }

    @Override
    public void onClipAdded(CMClipBase clip) {
        try {

            // The queued tasks get a copy taken now rather than the caller's object.
            CMClipBase cloned = clip.clone();

            renderer.runOnGlThread(new TaskDispatcher(this, cloned, 20));

            renderer.runOnAudioExecutor(new ClipListUpdateTask(this, Collections.singletonList(cloned), ClipListUpdateTask.INSERT));
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onClipRemoved(CMClipBase clip) {
        try {
            // The update path for a changed clip, list-based, so the clip is wrapped as a
            // one-element list.
            List<CMClipBase> toClone = Collections.singletonList(clip);
            // The GL task and the REMOVE task share this cloned list. REMOVE replaces equal clips
            // in the audio project rather than deleting them.
            ArrayList<CMClipBase> cloned = new ArrayList<>();
            for (CMClipBase c : toClone) cloned.add(c.clone());

            renderer.runOnGlThread(new TaskDispatcher(this, cloned, 21));

            renderer.runOnAudioExecutor(new ClipListUpdateTask(this, cloned, ClipListUpdateTask.REMOVE));
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onClipTrackChanged(CMClipBase clip, int destTrackIdx) {
        // A track move is handled as a one-clip reorder, with the clip and its destination index
        // each wrapped as a single-element list.
        onClipsReordered(Collections.singletonList(clip), Collections.singletonList(destTrackIdx));
    }

    @Override
    public void onClipsReordered(List<CMClipBase> clips, List<Integer> indices) {
        try {
            List<Integer> clonedIndices = new ArrayList<>(indices);
            List<CMClipBase> clonedClips = new ArrayList<>();
            for (CMClipBase c : clips) clonedClips.add(c.clone());

            // The GL task receives the originals, the clones and a copy of the index list. The
            // audio side receives only the clones, which INSERT appends.
            renderer.runOnGlThread(new ExportCallbackTask(
                    this, clips, clonedClips, clonedIndices, 7
            ));
            renderer.runOnAudioExecutor(new ClipListUpdateTask(this, clonedClips, ClipListUpdateTask.INSERT));
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Read by ClipListUpdateTask and the source adapters; both fields are null until assigned.
     */
    public BitmapHolder audioPipeline;
    public SpeedPreviewRenderer renderer2;
}
