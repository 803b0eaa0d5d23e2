package app.exportstats;

/**
 * Counts the outcomes of the exports run in this process.
 */
public final class ExportStats {
    public static int successCount;
    public static int cancelCount;
    public static int failCount;

    public static void onSuccess() {
        successCount++;
    }

    public static void onCancel() {
        cancelCount++;
    }

    public static void onFail() {
        failCount++;
    }
}
