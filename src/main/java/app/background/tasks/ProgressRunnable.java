package app.background.tasks;

import java.util.Locale;

import app.videoexport.TestExportListener;
import app.videoexport.ReverseExportCallback;

/**
 * Shows an export's progress on the test export screen: kind 1 for the export, 2 for the reverse
 * export, as seconds done of the total and a percentage.
 */
public final class ProgressRunnable implements Runnable {
    public final Object listener;
    public final long currentUs;
    public final long totalUs;
    public final int kind;

    public ProgressRunnable(Object listener, long currentUs, long totalUs, int kind) {
        this.listener = listener;
        this.currentUs = currentUs;
        this.totalUs = totalUs;
        this.kind = kind;
    }

    @Override
    public void run() {
        String text = String.format(Locale.US, "%.2f / %.2f s (%d%%)", currentUs / 1e6, totalUs / 1e6,
                totalUs > 0 ? currentUs * 100 / totalUs : 0);
        if (kind == 1) {
            ((TestExportListener) listener).activity.exportProgressText.setText(text);
        } else {
            ((ReverseExportCallback) listener).activity.reverseProgressText.setText(text);
        }
    }
}
