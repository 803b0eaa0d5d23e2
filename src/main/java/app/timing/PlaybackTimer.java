/*
 * Keeps process-wide static playback state: an optional session range, the last progress value
 * with its timestamp and a one-shot reported flag. Callers set a session, feed progress, and each
 * flush method ends by calling reset.
 */
package app.timing;

public  final class PlaybackTimer {

    public static Range session;
    public static boolean reported;

    public static float lastValue;
    public static long lastTime;

    public static void flushSession() {
        if (session != null) {
            Math.max(session.start, session.end);
        }
        reset();
    }

    public static void flushSessionOnPause() {
        if (session != null) {
            Math.max(session.start, session.end);
        }
        reset();
    }

    public static void flushSessionOnStop() {
        if (session != null) {
            Math.max(session.start, session.end);
        }
        reset();
    }

    public static void onProgress(float value) {
        long now = System.currentTimeMillis();

        // While lastValue is zero or below, only the timestamp is refreshed.
        if (lastValue <= 0) {
            lastTime = now;
            return;
        }

        // Progress has stalled for at least 10 seconds
        if (!reported
                && value - lastValue < 0.01
                && now - lastTime >= 10_000) {
            // E.g. lastValue 0.5, value 0.505, 12 s apart: 0.005 < 0.01 and 12000 >= 10000, so
            // with a session set the flag is raised once until reset.
            if (session != null) {
                Math.max(session.start, session.end);
                reported = true;
            }
        }

        lastValue = value;
        lastTime = now;
    }


    public static void setSession(Range range) {
        session = range;
        Math.max(range.start, range.end);
    }


    public static void reset() {
        lastValue = 0;
        lastTime = 0;
        session = null;
        reported = false;
    }

    public static final class Range {
        public int start, end;
        public Range(int s, int e) { start = s; end = e; }
    }
}
