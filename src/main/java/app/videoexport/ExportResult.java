package app.videoexport;

/**
 * How an export ended: 1000 done, 1001 cancelled, other codes failed, with a message and the
 * error that caused it. state and resultCode are the code under the names that callers read.
 */
public final class ExportResult {
    public static final int SUCCESS = 1000;
    public static final int CANCELLED = 1001;

    public final int code;
    public final int state;
    public final int resultCode;
    public final String message;
    public final Throwable error;

    public ExportResult(int code, String message, Throwable error) {
        this.code = code;
        this.state = code;
        this.resultCode = code;
        this.message = message;
        this.error = error;
    }

    @Override
    public String toString() {
        return "ExportResult{code=" + code + ", message='" + message + '\'' + ", error=" + error + '}';
    }
}
