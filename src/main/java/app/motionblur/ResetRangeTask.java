/*
 * Marks the player's decoded range as empty and applies a new output size to the decoder, so the
 * next range seek starts fresh.
 */
package app.motionblur;

public final class ResetRangeTask implements Runnable {

    public final MotionBlurPlayer player;
    public final int width;
    public final int height;

    @Override public void run() {
        final MotionBlurPlayer current = player;
        // Start and end both at -1 is the state SeekRangeTask reads as "nothing decoded yet" and
        // answers by decoding two frames.
        current.rangeStartUs = current.rangeEndUs = -1;
        current.rangeLimitUs = -2;
        current.decoder.width = width;
        current.decoder.height = height;
    }

    public ResetRangeTask(final MotionBlurPlayer player, final int width, final int height) {
        this.player = player;
        this.width = width;
        this.height = height;
    }
}
