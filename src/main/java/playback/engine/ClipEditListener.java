/*
 * Callback contract for reporting clip and audio edits: clips can be added singly or in batches
 * with an index list, removed singly or in batches, or moved to a target index.
 */
package playback.engine;

import com.weltetec.garlator.entity.attachment.Audio;
import com.weltetec.garlator.entity.clip.ClipBase;

import java.util.List;

public interface ClipEditListener {

    void addClip(ClipBase clip);

    void addClips(List<ClipBase> clipList, List<Integer> indexList);

    void addAudio(Audio audio);

    void removeClip(ClipBase clip);

    void removeClips(List<ClipBase> clipList);

    void moveClip(ClipBase clip, int targetIndex);
}
