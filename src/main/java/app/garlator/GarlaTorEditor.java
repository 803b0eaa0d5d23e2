/*
 * Editor facade that turns clip and audio edits into tasks on the preview controller's two queues.
 * Render-queue tasks update the TimelinePlayer's views, and event-queue tasks update the audio
 * mixer holder. Clips and audios are cloned before posting, so queued tasks hold copies rather
 * than the caller's objects. createEngine must run first, since it creates the project copy,
 * player, mixer and engine that every other method uses.
 */
package app.garlator;

import com.weltetec.garlator.entity.attachment.Audio;
import com.weltetec.garlator.entity.clip.ClipBase;
import com.weltetec.garlator.entity.project.ProjectBase;
import com.weltetec.garlator.entity.project.SpeedProject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mixing.BitmapHolder;
import app.background.tasks.BackgroundTask;
import app.tasks.DispatchRunnable;
import app.blur.handlers.ExportTask;
import playback.engine.ClipEditListener;
import playback.engine.PlayerBase;
import preview2.PreviewController;
import app.tasks2.TaskRunnable;

public final class GarlaTorEditor extends PlayerBase implements ClipEditListener {

    /**
     * Built over its own project clone, separate from the one that the player and the project
     * field share.
     */
    public BitmapHolder audioMixer;
    public TimelinePlayer player;
    public SpeedProject project;

    @Override
    public final void addClip(ClipBase clip) {
        // A single clip takes the same path as refreshClips, so it is applied as an update to
        // existing entries.
        refreshClips(Collections.singletonList(clip));
    }

    @Override
    public final void addClips(List<ClipBase> clips, List<Integer> targetIndices) {
        try {
            // targetIndices is copied so the render task keeps a list that the caller cannot
            // change.
            ArrayList<Integer> indices = new ArrayList<>(targetIndices);
            ArrayList<ClipBase> child = new ArrayList<>();
            for (ClipBase clip : clips) {
                child.add(clip.clone());
            }
            // The render task receives the originals, the clones and the index list, and is posted
            // before the event task that gives the same clones to the mixer.
            engine.executeOnRender(new BackgroundTask(this, clips, child, indices, 16), true);
            engine.executeOnEvent(new ClipActionTask(this, child, 0));
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public final void addAudio(Audio audio) {
        try {
            // Any exception here, including a failed clone, is swallowed, and the audio is then
            // not added.
            audio = audio.clone();
            engine.executeOnEvent(new TaskRunnable(this, audio, 2));
        } catch (Exception e) {
        }
    }

    @Override
    public final void removeClip(ClipBase clip) {
        try {
            ClipBase clone = clip.clone();
            // One clone is shared by both the render task and the event task.
            engine.executeOnRender(new DispatchRunnable(this, clone, 22), true);
            engine.executeOnEvent(new TaskRunnable(this, clone, 3));
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public final void removeClips(List<ClipBase> clips) {
        try {
            List<ClipBase> child = new ArrayList<>();

            for (ClipBase clip : clips) {
                child.add(clip.clone());
            }

            // Only the event queue gets a task here; no render-side task is posted for removals.
            engine.executeOnEvent(new ClipTask(this, child, 0));
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public final void applySize(float width, float height) {
        player.setProjectSize(width, height);
    }

    @Override
    public final void setRenderMode(int mode) {
        engine.executeOnEvent(new ExportTask(this, mode, 10));
    }

    @Override
    public final void updateTrack(int start, long progress) {
        // start is used as an index into project.audios, and progress becomes that audio's source
        // start time.
        engine.executeOnEvent(new AudioStartTask(this, start, progress));
    }

    @Override
    public final void moveClip(ClipBase clip, int targetIndex) {
        // A move reuses addClips with one-element clip and index lists.
        addClips(Collections.singletonList(clip), Collections.singletonList(targetIndex));
    }

    @Override
    public final PreviewController createEngine(ProjectBase project) {
        try {
            // Two separate clones are made: one shared by the editor and player, and one owned by
            // the mixer holder.
            this.project = (SpeedProject) project.clone();
            player = new TimelinePlayer(this.project, false, false);
            audioMixer = new BitmapHolder((SpeedProject) project.clone());
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
        // The renderer and media source both read this editor's player and audioMixer fields, so
        // those fields must be set before the controller is built.
        return engine = new PreviewController(new PlayerListener(this), new AudioProvider(this));
    }

    public final void refreshClips(List<ClipBase> clips) {
        try {
            List<ClipBase> child = new ArrayList<>();

            for (ClipBase clip : clips) {
                child.add(clip.clone());
            }

            // Views are refreshed on the render queue and the mixer on the event queue, both from
            // the same clones.
            engine.executeOnRender(new ClipActionTask(this, child, 1), true);
            engine.executeOnEvent(new ClipTask(this, child, 1));
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    public GarlaTorEditor(SpeedProject project) {
        super(project);
    }
}
