/*
 * Preview player that turns project edit calls into tasks on the preview controller. Clips,
 * effects, caches and audio are cloned on the calling thread, and the clones, not the caller's
 * objects, are queued with executeOnRender or executeOnEvent. createEngine must run first: it sets
 * up the project copy, the TimelineSyncer, the audio holder and the PreviewController, whose
 * renderer and media source reach back into this player through engine2 and audioPlayer.
 */
package app.tasks2;

import android.util.Log;

import com.weltetec.garlator.entity.attachment.Audio;
import com.weltetec.garlator.entity.clip.ClipBase;
import com.weltetec.garlator.entity.raltaRio.HECacheVideoClip;
import com.weltetec.garlator.entity.raltaRio.RaltaRio;
import com.weltetec.garlator.entity.project.RaltaRioProject;
import com.weltetec.garlator.entity.project.ProjectBase;

import app.blur.handlers.ExportTask;
import app.task3.ExportCallbackTask;
import app.tasks.DispatchRunnable;
import app.thumb2.ClipUpdateTask;
import mixing.BitmapHolder;
import playback.engine.ClipEditListener;
import playback.engine.RaltaRioListener;
import playback.engine.PlayerBase;
import preview2.PreviewController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class RaltaRioPreviewPlayer
        extends PlayerBase
        implements ClipEditListener, RaltaRioListener {

    /**
     * engine2, project and audioPlayer stay null until createEngine runs, and the callback, source
     * and tasks dereference them.
     */
    public TimelineSyncer engine2;
    public RaltaRioProject project;
    public BitmapHolder audioPlayer;


    public RaltaRioPreviewPlayer(RaltaRioProject p) {
        super(p);
    }


    @Override
    public final void removeCacheClip(HECacheVideoClip _cache) {
        try {
            final HECacheVideoClip o = _cache.clone();
            // Task kind numbers, such as 0 here and 19 for adding, select the operation inside the
            // shared task classes.
            engine.executeOnRender(new TaskRunnable(this, o, 0), true);
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }


    @Override
    public final void addCacheClip(HECacheVideoClip cache) {
        try {
            final HECacheVideoClip o = cache.clone();
            engine.executeOnRender(new DispatchRunnable(this, o, 19), true);
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public final void updateCacheClips(List<HECacheVideoClip> caches) {
        try {
            ArrayList<HECacheVideoClip> out = new ArrayList<>();
            for (HECacheVideoClip cache : caches) {
                // Null entries are skipped, so the queued list can be shorter than caches.
                if (cache != null) {
                    out.add(cache.clone());
                }
            }
            engine.executeOnRender(new BatchRunnable(this, out, 0), true);
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public final void addHlEffects(List<RaltaRio> hls) {
        try {

            ArrayList<RaltaRio> out = new ArrayList<>();
            for (RaltaRio e : hls) {
                if (e != null) {
                    out.add(e.clone());
                }
            }
            // Kind 0 only refreshes each cloned effect in engine2; unlike kind 3, it does not
            // append the effect to effectList.
            engine.executeOnRender(new PlayerTask(this, out, 0), true);
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public final void removeRaltaRio(RaltaRio hl) {
        List<RaltaRio> list = Collections.singletonList(hl);
        try {
            ArrayList<RaltaRio> copyresult = new ArrayList<>();
            // Called for an added effect: task kind 3 adds it on the render side. There is no
            // null check here, so a null hl throws NullPointerException.
            for (RaltaRio o : list) {
                copyresult.add(o.clone());
            }
            engine.executeOnRender(new PlayerTask(this, copyresult, 3), true);
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public final void addRaltaRio(RaltaRio hl) {
        try {
            // Called for a deleted effect: task 21 takes it off the render side.
            final RaltaRio c = hl.clone();
            engine.executeOnRender(new DispatchRunnable(this, c, 21), true);
        } catch (CloneNotSupportedException e) {
            // A clone failure is only logged, and the effect is not removed.
            Log.e("RaltaRioPreviewPlayer", "deleteAtt: ", e);
        }
    }

    @Override
    public final void addAudio(Audio audio) {
        try {
            final Audio o = audio.clone();
            // Audio goes to the event queue only, and any exception here, including a failed
            // clone, is swallowed, so the audio is simply not added.
            engine.executeOnEvent(new TaskRunnable(this, o, 1));
        } catch (Exception ignored) {
        }
    }

    @Override
    public final PreviewController createEngine(ProjectBase project) {
        try {
            this.project = (RaltaRioProject) project.clone();
            this.engine2 = new TimelineSyncer(this.project);
            // The TimelineSyncer shares this.project, but the audio holder gets its own separate
            // project clone; this is why AudioStartTimeTask edits this.project and then pushes a
            // fresh track copy to audioPlayer.
            this.audioPlayer = new BitmapHolder((RaltaRioProject) project.clone());
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
        // engine is assigned only after the fields above are set, so the renderer and the source
        // built here find engine2 and audioPlayer ready. A clone failure throws before engine is
        // replaced.
        this.engine = new PreviewController(new RaltaRioPlayerCallback(this), new AudioMixerSource(this));
        return this.engine;
    }


    // ---------------- Clips ----------------

    @Override
    public final void addClips(List<ClipBase> clips, List<Integer> insertIndices) {
        try {
            ArrayList<Integer> indices = new ArrayList<>(insertIndices);
            ArrayList<ClipBase> out = new ArrayList<>();
            for (ClipBase o : clips) {
                out.add(o.clone());
            }
            // The render task receives both the caller's clips and their clones, and the event
            // task then uses the same clone list, so both queues share out.
            engine.executeOnRender(new ExportCallbackTask(this, clips, out, indices, 9), true);

            engine.executeOnEvent(new BatchRunnable(this, out, 2));
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public final void moveClip(ClipBase clip, int newIndex) {
        List<ClipBase> clips = Collections.singletonList(clip);
        List<Integer> indices = Collections.singletonList(newIndex);
        // A move is sent as an add of the single clip at newIndex, so it goes through the same
        // render and event tasks as addClips.
        addClips(clips, indices);
    }


    @Override
    public final void removeClips(List<ClipBase> clips) {
        try {
            ArrayList<ClipBase> copyresult = new ArrayList<>();
            for (ClipBase o : clips) {
                copyresult.add(o.clone());
            }
            // Removal queues only PlayerTask kind 1 on the event side, which stops audio and
            // passes these clones to updateClips; nothing is queued for rendering.
            engine.executeOnEvent(new PlayerTask(this, copyresult, 1));
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }


    @Override
    public final void addClip(ClipBase clip) {
        List<ClipBase> clips = Collections.singletonList(clip);
        try {
            ArrayList<ClipBase> out = new ArrayList<>();
            for (ClipBase o : clips) {
                out.add(o.clone());
            }
            engine.executeOnRender(new BatchRunnable(this, out, 1), true);

            // The render task and the audio add, PlayerTask kind 2, share one clone list.
            engine.executeOnEvent(new PlayerTask(this, out, 2));
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public final void removeClip(ClipBase mc) {
        try {
            final ClipBase o = mc.clone();
            engine.executeOnRender(new ClipUpdateTask(this, o, 1), true);
            // The same clone goes to both the render task and the event task.
            engine.executeOnEvent(new DispatchRunnable(this, o, 20));
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }


    @Override
    public final void applySize(float w, float h) {
        // Unlike the other edits, the size goes to engine2 directly on the calling thread, with no
        // task queued.
        engine2.setProjectSize(w, h);
    }

    @Override
    public final void setRenderMode(int mode) {
        engine.executeOnEvent(new ExportTask(this, mode, 9));
    }

    @Override
    public final void updateTrack(int index, long ph) {
        // The start time change runs on the event queue, where AudioStartTimeTask updates the
        // project track and restarts audio with it.
        engine.executeOnEvent(new AudioStartTimeTask(this, index, ph));
    }
}
