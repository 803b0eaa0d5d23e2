package errors;

import android.util.Log;

/**
 * Records caught errors that the app goes on from, in the log.
 */
public final class ErrorReporter {
    private ErrorReporter() {
    }

    public static void report(Throwable e) {
        Log.e("ErrorReporter", "report: ", e);
    }
}
