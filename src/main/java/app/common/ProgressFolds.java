package app.common;

import java.util.function.BiFunction;

/**
 * Folds over a download task's per-resource state: FINISHED is true when every flag is,
 * DOWNLOADED sums the downloaded bytes.
 */
public final class ProgressFolds {
    public static final BiFunction<Boolean, Boolean, Boolean> FINISHED = (all, finished) -> all && finished;
    public static final BiFunction<Long, Long, Long> DOWNLOADED = (sum, bytes) -> sum + bytes;
}
