/*
 * Decodes one image source at a given level for AsyncGLRenderer, choosing the BitmapLoader call by
 * the source's fileFrom code: 0 loads by path, 1 from a stream, 2 a frame, and any other code
 * throws. I/O failures are logged and return null, which RenderTask treats as a finished decode
 * with no upload.
 */
package app.bramevik;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.IOException;

import app.player2.TaskHandler;
import image.BitmapLoader;
import media.MediaMetadata;

public final class BitmapRenderer extends AsyncGLRenderer {

    public final MediaMetadata source;

    @Override
    public final Bitmap decodeBitmap(int level) {
        MediaMetadata source = this.source;
        if (source.fileFrom == 0) {
            return BitmapLoader.loadBitmap(source.filePath, level, true);
        }
        if (source.fileFrom == 1) {
            try {
                return BitmapLoader.loadBitmapStream(source.filePath, level, true);
            } catch (IOException e) {
                Log.e("AsyncGLRenderer", "onRender: ", e);
                return null;
            }
        } else if (source.fileFrom != 2) {
            throw new RuntimeException("TODO");
        } else {
            try {
                return BitmapLoader.loadBitmapFrame(source.filePath, level);
            } catch (IOException e) {
                Log.e("AsyncGLRenderer", "onRender: ", e);
                return null;
            }
        }
    }

    /**
     * source must be non-null. setLevel queues the first decode unless i is 0, the initial
     * requestedLevel.
     */
    public BitmapRenderer(TaskHandler handler, int i, MediaMetadata source) {
        super(handler);
        if (source == null) {
            throw new RuntimeException("???");
        }
        this.source = source;
        setLevel(i);
    }
}
