/*
 * A single comparator class whose id selects what it sorts. Id 0 orders file models by recent
 * time, newest first. Id 1 orders them by size, smallest first. Id 2 orders poses by score,
 * highest first, and any other id orders thumbnails by realTime ascending. Both elements are cast
 * to the type for the id, so passing other types throws ClassCastException.
 */
package app.videoconvert;

import com.weltetec.garlator.entity.FcFilesModel;

import app.thumb2.Thumb;
import pose.PoseDetector;

import java.util.Comparator;

public final class FileSortComparator implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
        if (id == 0) {
            final FcFilesModel model1 = (FcFilesModel) o1;
            final FcFilesModel model2 = (FcFilesModel) o2;
            // The comparison is reversed on purpose: a recent time of 200 sorts before 100.
            return model1.getRecentTime() < model2.getRecentTime() ? 1 : (model1.getRecentTime() > model2.getRecentTime() ? -1 : 0);
        }
        if (id == 1) {
            final FcFilesModel model1 = (FcFilesModel) o1;
            final FcFilesModel model2 = (FcFilesModel) o2;
            return model1.getSize() > model2.getSize() ? 1 : (model1.getSize() < model2.getSize() ? -1 : 0);
        }
        if (id == 2) {
            final PoseDetector.Pose p1 = (PoseDetector.Pose) o1;
            final PoseDetector.Pose p2 = (PoseDetector.Pose) o2;
            return Float.compare(p2.score, p1.score);
        }
        // Fallback for ids other than 0 to 2; none of the shared instances below uses it.
        final Thumb t1 = (Thumb) o1;
        final Thumb t2 = (Thumb) o2;
        return Long.compare(t1.realTime, t2.realTime);
    }

    public final int id;

    public FileSortComparator(int id) {
        this.id = id;
    }

    public static final FileSortComparator SORT_BY_RECENT = new FileSortComparator(0);

    public static final FileSortComparator SORT_BY_SIZE = new FileSortComparator(1);

    public static final FileSortComparator SORT_BY_SCORE = new FileSortComparator(2);
}
