/*
 * Plays from startTime to endTime on the calling thread. Each pass queues a seek to the current
 * position, submits a PlayTask when runFlag is set, tells every listener the player is ready, then
 * waits on player.lock until the next frame interval is due. The position advances by wall-clock
 * time since start, not by frame count, so a slow pass skips ahead instead of slowing playback.
 * The loop ends when the player stops being playable, renderPending clears, or the position
 * reaches endTime. runFlag and doneFlag are one-element arrays shared with the caller, so the
 * caller sees their changes.
 */
package app.motionblur;

import app.common.PlayTask;

public final class PlaybackLoopTask implements Runnable {

    public final MotionBlurPlayer player;
    public final long startTime;
    public final long endTime;
    public final boolean[] runFlag;
    public final boolean[] doneFlag;

    @Override public void run() {
        final MotionBlurPlayer player = this.player;
        final long startTime = this.startTime;
        final long endTime = this.endTime;
        final boolean[] runFlag = this.runFlag;
        final boolean[] doneFlag = this.doneFlag;
        final long startMs = System.currentTimeMillis();
        // Integer division: 30 fps gives 33 ms and 60 fps gives 16 ms; a frameRate of 0 throws
        // ArithmeticException.
        final long intervalMs = 1000L / player.frameRate;
        player.startTimeUs = startTime;
        long ms = 0;
        while (player.isPlayable() && player.renderPending) {
            if (player.startTimeUs >= endTime) {
                break;
            }
            if (player.seekThread != null) {
                player.seekThread.replaceTask(new SeekTask(player, player.startTimeUs, 0));
            }
            // runFlag is cleared at the end of every pass, so the PlayTask is submitted at most
            // once per run.
            if (runFlag[0]) {
                doneFlag[0] = false;
                player.timelineExecutor.execute(new PlayTask(player, startTime, doneFlag, 3));
            }
            for (int i = 0; i < player.playerListeners.size(); i++) {
                player.playerListeners.valueAt(i).onPlayerReady();
            }
            final long workMs = System.currentTimeMillis() - startMs;
            // time left until the next frame is due
            final long leftMs = intervalMs + ms - workMs;
            // Example with intervalMs 33: on the first pass ms is 0, so 5 ms of work leaves 28 ms
            // to wait. If a pass already overran, the wait is skipped.
            if (leftMs > 0) {
                synchronized (player.lock) {
                    try {
                        player.lock.wait(leftMs);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // stop if playback ended while waiting
                if (!player.isPlayable() || !player.renderPending) {
                    break;
                }
            }
            ms = System.currentTimeMillis() - startMs;
            // Converts elapsed milliseconds to microseconds: 250 ms after a start of 1000000 µs
            // sets the position to 1250000.
            player.startTimeUs = startTime + ms * 1000;
            runFlag[0] = false;
        }
        // Only a run that reaches endTime tells the listeners of completion and sets doneFlag. Stopping
        // early leaves doneFlag unchanged.
        if (player.startTimeUs >= endTime) {
            for (int i = 0; i < player.playerListeners.size(); i++) {
                player.playerListeners.valueAt(i).onPlaybackCompleted();
            }
            player.renderPending = false;
            doneFlag[0] = true;
        }
    }

    public PlaybackLoopTask(final MotionBlurPlayer player,
                            final long startTime,
                            final long endTime,
                            final boolean[] runFlag,
                            final boolean[] doneFlag) {
        this.player = player;
        this.startTime = startTime;
        this.endTime = endTime;
        this.runFlag = runFlag;
        this.doneFlag = doneFlag;
    }
}
