/*
 * A family of comparators selected by id, each case casting both elements to its own type. Id 0
 * orders file models by name and id 1 by upper-cased extension. Id 2 orders frame models by
 * creation time. Id 3 orders render-task frames by timeUs, and any unmatched id orders renderer
 * buffered frames by timeUs, both ascending. Id 4 orders poses by the x of their first keypoint.
 * The shared instances cover ids 0 to 5, so id 5 reaches the buffered-frame fallback.
 */
package app.videoconvert;

import com.weltetec.garlator.compatibility.entity.CMFrameCvModel;
import com.weltetec.garlator.entity.FcFilesModel;

import app.media.transcode.ExportRenderTask;
import app.videoexport.VideoRenderer;
import pose.PoseDetector;

import java.util.Comparator;

public final class SortComparator implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
        switch (id) {
            case 0: {
                final FcFilesModel file1 = (FcFilesModel) o1;
                final FcFilesModel file2 = (FcFilesModel) o2;
                // Uses case-sensitive String order, so "Zoo" sorts before "apple".
                return file1.getFileName().compareTo(file2.getFileName());
            }
            case 1: {
                final FcFilesModel file1 = (FcFilesModel) o1;
                final FcFilesModel file2 = (FcFilesModel) o2;
                // Extensions are upper-cased first, so "mp4" and "MP4" compare equal and "avi"
                // sorts before "MP4".
                return file1.getExtensionName().toUpperCase().compareTo(file2.getExtensionName().toUpperCase());
            }
            case 2: {
                final CMFrameCvModel model1 = (CMFrameCvModel) o1;
                final CMFrameCvModel model2 = (CMFrameCvModel) o2;
                return Long.compare(model1.getCreateTime(), model2.getCreateTime());
            }
            case 3: {
                final ExportRenderTask.RenderFrame m1 = (ExportRenderTask.RenderFrame) o1;
                final ExportRenderTask.RenderFrame m2 = (ExportRenderTask.RenderFrame) o2;
                // Orders buffered frames by their timeUs, earliest first.
                return Long.compare(m1.timeUs, m2.timeUs);
            }
            case 4: {
                final PoseDetector.Pose p1 = (PoseDetector.Pose) o1;
                final PoseDetector.Pose p2 = (PoseDetector.Pose) o2;
                // Only keypoint 0 is used, so each pose needs at least one keypoint or get(0)
                // throws; poses then run from smallest x to largest.
                return Integer.compare(
                        p1.keypoints.get(0).position.x,
                        p2.keypoints.get(0).position.x);
            }
        }
        // Fallback for any id not matched above, including the id 5 of SORT_BY_START.
        final VideoRenderer.BufferedFrame m1 = (VideoRenderer.BufferedFrame) o1;
        final VideoRenderer.BufferedFrame m2 = (VideoRenderer.BufferedFrame) o2;
        return Long.compare(m1.timeUs, m2.timeUs);
    }

    public final int id;

    public SortComparator(int id) {
        this.id = id;
    }

    public static final SortComparator SORT_BY_NAME = new SortComparator(0);

    public static final SortComparator SORT_BY_EXTENSION = new SortComparator(1);

    public static final SortComparator SORT_BY_CREATE_TIME = new SortComparator(2);

    /**
     * Id 3 compares render-task frames by their timeUs.
     */
    public static final SortComparator SORT_BY_DURATION = new SortComparator(3);

    public static final SortComparator SORT_BY_FIRST_FRAME = new SortComparator(4);

    public static final SortComparator SORT_BY_START = new SortComparator(5);
}
