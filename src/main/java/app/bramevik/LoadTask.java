/*
 * Runs on the renderer's worker handler to prepare its player, with one retry in mode 2 when mode
 * 1 fails. On success it reports the renderer's sourceId to its listener; on final failure it
 * releases the player and sets the renderer's failed flag.
 */
package app.bramevik;

import listeners.IntCallback;

public final class LoadTask implements Runnable {
    public final VideoRenderer renderer;
    public final boolean useOpticalFlow;
    public final int mode;
    public final String path;

    public LoadTask(VideoRenderer renderer, int mode, boolean useOpticalFlow, String path) {
        this.renderer = renderer;
        this.mode = mode;
        this.useOpticalFlow = useOpticalFlow;
        this.path = path;
    }

    @Override
    public final void run() {
        final VideoRenderer _this = this.renderer;
        int mode = this.mode;
        boolean useOpticalFlow = this.useOpticalFlow;
        String path = this.path;
        // prepare2 stores the mode as sourceId, so the listener receives the mode that succeeded.
        boolean success = _this.prepare2(mode, useOpticalFlow, path);
        if (success) {
            final IntCallback listener = _this.listener;
            if (listener != null) {
                listener.onIndex(_this.sourceId);
            }
        } else {
            // prepare2 replaces mediaPlayer without releasing it, so the failed attempt's player
            // is released here before any retry.
            _this.release3();
            // Only mode 1 has a fallback: mode 1 failing tries mode 2, while mode 2 failing stops
            // at once.
            if (mode == 1) {
                success = _this.prepare2(2, useOpticalFlow, path);
                if (success) {
                    final IntCallback listener = _this.listener;
                    if (listener != null) {
                        listener.onIndex(_this.sourceId);
                    }
                } else {
                    _this.release3();
                    _this.failed = true;
                }
            } else {
                _this.failed = true;
            }
        }
    }
}
