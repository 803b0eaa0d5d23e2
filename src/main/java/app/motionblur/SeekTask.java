/*
 * Kind 0 renders the frame at time. Other kinds move the decoder to time and block until that
 * frame has been delivered. A backward request is served only after input has ended; otherwise it
 * just releases one permit. A forward request repositions the decoder only when the target is at
 * or past the next timestamp; otherwise decoding continues from where it is. After that,
 * seekApprox is called until it returns 3. The task then waits on decodeLock until YuvFrameTask
 * sets its flag, and that task releases the permit.
 */
package app.motionblur;

import android.util.Log;

public final class SeekTask implements Runnable {

    public final MotionBlurPlayer player;
    public final long time;
    public final int kind;

    @Override public void run() {
        switch (kind) {
        case 0:
            player.renderFrame(time);
            break;
        default:
            final MotionBlurPlayer player = this.player;
            final long timeUs = time;
            if (!player.isPlayable()) {
                player.decodeSemaphore.release(1);
                return;
            }
            final boolean isBackward = timeUs < player.decoder.currentTimeUs;
            if (player.inputEnded || !isBackward) {
                if (player.inputEnded) {
                    player.inputEnded = false;
                }
                if (!isBackward) {
                    final long nextTimeUs = player.decoder.nextTimestampUs;
                    // Example: if the next timestamp is 133000, a request for 120000 keeps
                    // decoding forward, while a request for 200000 seeks.
                    if (nextTimeUs != -1 && timeUs >= nextTimeUs) {
                        player.decoder.seekTo(timeUs);
                    }
                } else {
                    player.decoder.seekTo(timeUs);
                }
                player.reverse = true;

                while (!player.released) {
                    int seekState;
                    try {
                        seekState = player.decoder.seekApprox(timeUs);
                    } catch (Exception e) {
                        Log.e("MotionBlurPlayer", "decodeTime Normal: ", e);
                        player.decodeSemaphore.release(1);
                        return;
                    }
                    // Only a result of 3 goes on to the wait; a result of 2 or an exception
                    // releases the permit here and returns without waiting.
                    if (seekState == 3) break;
                    if (seekState == 2) {
                        player.decodeSemaphore.release(1);
                        return;
                    }
                }
                synchronized (player.decodeLock) {
                    // Checking the flag before waiting catches a notify that arrived earlier;
                    // clearing it afterwards readies the flag for the next seek.
                    if (!player.released && !player.decodeLock[0]) {
                        try {
                            player.decodeLock.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    player.decodeLock[0] = false;
                }
            } else {
                player.decodeSemaphore.release(1);
            }
            break;
        }
    }

    public SeekTask(final MotionBlurPlayer player, final long time, final int kind) {
        this.player = player;
        this.time = time;
        this.kind = kind;
    }
}
