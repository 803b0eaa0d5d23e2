/*
 * Holds a throwable and rethrows it wrapped in a RuntimeException on whatever thread calls run.
 * The type value picks a switch branch, but every branch, including the default for values outside
 * 0 to 4, throws that same wrapper; branches from 2 upward read an exporter's enabled flag first.
 */
package app.media.transcode;

import app.videoexport.GlVideoExporter;
import videoexport.MediaExporter;

public final class DelayedErrorThrower implements Runnable {

    public final Throwable throwable;
    public final int type;

    public DelayedErrorThrower(Throwable throwable, int type) {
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
