/*
 * A Runnable that rethrows its stored throwable as the cause of a new RuntimeException, so run
 * never returns normally. Each type, 0 to 4 and any other value, ends in that same throw; from 2
 * upward the branch first reads the enabled flag of GlVideoExporter or MediaExporter.
 */
package app.media.transcode;

import app.videoexport.GlVideoExporter;
import videoexport.MediaExporter;

public final class FatalErrorThrower implements Runnable {

    /**
     * Kept as the cause, so its stack trace stays attached to the thrown wrapper.
     */
    public final Throwable throwable;
    public final int type;

    public FatalErrorThrower(Throwable throwable, int type) {
        this.type = type;
        this.throwable = throwable;
    }

    @Override
    public void run() {
        switch (type) {
            case 0 -> {
                throw new RuntimeException(throwable);
            }

            case 1 -> {
                throw new RuntimeException(throwable);
            }

            case 2 -> {
                boolean enabled = GlVideoExporter.enabled;
                throw new RuntimeException(throwable);
            }

            case 3 -> {
                boolean enabled = GlVideoExporter.enabled;
                throw new RuntimeException(throwable);
            }

            case 4 -> {
                boolean enabled = MediaExporter.enabled;
                throw new RuntimeException(throwable);
            }

            default -> {
                boolean enabled = MediaExporter.enabled;
                throw new RuntimeException(throwable);
            }
        }
    }
}
