/*
 * Keeps the format-conversion file list in step with the recent-files manager: the first state
 * shows the converted files and the second shows the original files. Each switch is skipped while
 * the activity's adapter is null; otherwise it replaces the adapter's list and refreshes the
 * views.
 */
package app.videoconvert;

import com.weltetec.garlator.activity.videoconvert.FormatConversionActivity;

import app.promo.RecentFilesManager;

public final class CutListener implements RecentFilesManager.RecentFilesListener {

    public final FormatConversionActivity activity;

    public CutListener(FormatConversionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFirstStateChanged() {
        if (activity.fileAdapter != null) {
            activity.fileAdapter.setFiles(RecentFilesManager.getInstance().convertedFiles);
            activity.refreshViews();
        }
    }

    @Override
    public void onSecondStateChanged() {
        if (activity.fileAdapter != null) {
            activity.fileAdapter.setFiles(RecentFilesManager.getInstance().originalFiles);
            activity.refreshViews();
        }
    }

}
