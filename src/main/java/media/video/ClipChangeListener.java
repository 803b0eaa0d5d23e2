/*
 * Callbacks for clips being added, removed, moved to another track, or reordered, each given the
 * affected CMClipBase clips.
 */
package media.video;

import com.weltetec.garlator.compatibility.entity.clip.CMClipBase;

import java.util.List;

public interface ClipChangeListener {
    void onClipAdded(CMClipBase clip);

    void onClipRemoved(CMClipBase clip);

    void onClipTrackChanged(CMClipBase clip, int track);

    void onClipsReordered(List<CMClipBase> clips, List<Integer> order);
}
