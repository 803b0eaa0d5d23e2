package resize;

import app.blur2.AudioController;

/**
 * Sets the size that the basic blur preview renders at, then refreshes the frame. Op 1 is the
 * output size of the chosen export resolution; -1 × -1 renders at the surface's own size.
 */
public final class ResizeTask implements Runnable {

    public final AudioController owner;
    public final int width;
    public final int height;
    public final int op;

    public ResizeTask(AudioController owner, int width, int height, int op) {
        this.owner = owner;
        this.width = width;
        this.height = height;
        this.op = op;
    }

    @Override
    public void run() {
        switch (this.op) {
            case 1:
                owner.stream.params.outWidth = width;
                owner.stream.params.outHeight = height;
                owner.pipeline.refresh();
                break;
        }
    }
}
