package jobs;

import app.blur2.AudioController;

/**
 * Sets a long parameter of the basic blur preview on its render thread, then refreshes the frame.
 * Op 6 moves the fade point that the fade-in and fade-out modes ramp to.
 */
public final class LongValueTask implements Runnable {

    public final AudioController owner;
    public final long value;
    public final int op;

    public LongValueTask(AudioController owner, long value, int op) {
        this.owner = owner;
        this.value = value;
        this.op = op;
    }

    @Override
    public void run() {
        switch (this.op) {
            case 6:
                owner.stream.duration = value;
                owner.pipeline.refresh();
                break;
        }
    }
}
