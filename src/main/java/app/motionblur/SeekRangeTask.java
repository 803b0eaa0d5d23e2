/*
 * For kind 0, finds the recorded presentation times around a requested time and decodes only the
 * frames the current range lacks; other kinds render the frame at that time. Each decode it skips
 * releases one permit on decodeSemaphore instead. On every path, decodes plus released permits add
 * up to two. A caller can therefore wait for two completions no matter which branch runs.
 */
package app.motionblur;

import java.util.NavigableSet;

public final class SeekRangeTask implements Runnable {

    public final MotionBlurPlayer player;
    public final long time;
    public final int kind;

    @Override public void run() {
        switch (kind) {
        case 0: {
            final MotionBlurPlayer player = this.player;
            final long lowerBound = time;
            if (!player.isPlayable()) {
                // An unplayable player still gets both permits back, so a waiter on the semaphore
                // is not left blocked.
                player.decodeSemaphore.release(2);
                return;
            }
            final NavigableSet<Long> pos = player.presentationTimes;
            final Long currentPos = pos.floor(lowerBound);
            // With recorded times {0, 33000, 66000} and a request of 40000: current is 33000, last
            // is 0 and next is 66000. A request before 0 uses the first time, 0.
            long current = currentPos == null ? pos.first() : currentPos;
            Long last = pos.lower(current);
            if (last == null) last = current;
            Long next = pos.higher(lowerBound);
            // Beyond the final recorded time there is no higher entry, so the limit falls back to
            // the last time.
            player.rangeLimitUs = next == null ? pos.last() : next;
            if (player.rangeStartUs == -1 && player.rangeEndUs == -1) {
                player.decodeTo(last, true);
                player.decodeTo(current, false);
            } else {
                if (last < player.rangeStartUs) {
                    // If current also lies before the range start, both frames are decoded;
                    // otherwise current is already covered, and only last is decoded in place of
                    // one permit.
                    final boolean seekLastOnly = current < player.rangeStartUs;
                    if (!seekLastOnly) {
                        player.decodeSemaphore.release(1);
                    }
                    player.decodeTo(last, true);
                    if (seekLastOnly) {
                        player.decodeTo(current, false);
                    }
                } else if (current > player.rangeEndUs) {
                    // When last is also past the range end, the old end is cleared and both frames
                    // are decoded; otherwise only current is decoded.
                    if (last > player.rangeEndUs) {
                        player.rangeEndUs = -1;
                        player.decodeTo(last, true);
                    } else {
                        player.decodeSemaphore.release(1);
                    }
                    player.decodeTo(current, false);
                } else {
                    // Both frames already lie inside the decoded range, so nothing is decoded.
                    player.decodeSemaphore.release(2);
                }
            }
            break;
        }
        default:
            player.renderFrame(time);
            break;
        }
    }

    public SeekRangeTask(final MotionBlurPlayer player, final long time, final int kind) {
        this.player = player;
        this.time = time;
        this.kind = kind;
    }
}
