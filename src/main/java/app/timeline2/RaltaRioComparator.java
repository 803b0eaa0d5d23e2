package app.timeline2;

import com.weltetec.garlator.entity.raltaRio.RaltaRio;
import com.weltetec.garlator.entity.project.RaltaRioProject;

import java.util.Comparator;


public final class RaltaRioComparator implements Comparator {
    public final RaltaRioProject project;

    /**
     * The clip order comes from project and is read on every comparison, so it must not change
     * during a sort.
     */
    public RaltaRioComparator(RaltaRioProject project) {
        this.project = project;
    }

    // Effects on later clips come first; within one clip, later start times come first
    @Override
    public final int compare(Object o1, Object o2) {
        RaltaRio v1 = (RaltaRio) o1;
        RaltaRio v2 = (RaltaRio) o2;
        if (HlSpeedTimeMap.indexOfClip(v1.lockingTargetClipId, project.getClips())
                < HlSpeedTimeMap.indexOfClip(v2.lockingTargetClipId, project.getClips())) {
            return 1;
        } else if (HlSpeedTimeMap.indexOfClip(v1.lockingTargetClipId, project.getClips())
                > HlSpeedTimeMap.indexOfClip(v2.lockingTargetClipId, project.getClips())) {
            return -1;
        } else {
            // For example, v1 at 2,000,000 and v2 at 5,000,000 give a positive result, so v1 sorts
            // after v2.
            return Long.compare(v2.lockingTargetClipSrcTime, v1.lockingTargetClipSrcTime);
        }
    }
}
