/*
 * Pushes one progress update to the export's loading dialog: the percentage, and an estimate of
 * the time left computed from the export's start time.
 */
package app.promo;

public final class ProgressUpdateRunnable implements Runnable {
    public final int progress;
    public final ExportManager.ExportUi exportUi;
    public final long total;
    public final long current;
    public final long startTime;

    public ProgressUpdateRunnable(int progress, ExportManager.ExportUi exportUi, long total, long current, long startTime) {
        this.progress = progress;
        this.exportUi = exportUi;
        this.total = total;
        this.current = current;
        this.startTime = startTime;
    }

    @Override
    public final void run() {
        ExportManager.ExportUi ui = exportUi;
        long elapsedMs = System.currentTimeMillis() - startTime;
        // Multiplying before dividing keeps precision in long arithmetic. With 20000 ms elapsed at
        // 400 of 1000, the estimate is 20000 * 600 / 400 = 30000 ms left.
        long progressRemaining = total - current;
        // Remaining time extrapolated from the time spent on the units done so far
        long estimatedMs = elapsedMs * progressRemaining / current;
        ui.getLoadingDialog().updateProgress(progress);
        ui.getLoadingDialog().updateEstimatedTime(estimatedMs);
    }
}
