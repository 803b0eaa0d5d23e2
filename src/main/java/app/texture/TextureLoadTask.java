package app.texture;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.prilaren.utils.EncryptShaderUtil;

import java.io.File;
import java.util.concurrent.Semaphore;

import app.callback.CallbackTask;
import app.callback.DeferredTask;

/**
 * Decodes an asset image on a loader thread, then hands it to the decode thread, whose GL context
 * uploads it (CallbackTask). When the image cannot be read, or the decode thread is gone, the
 * fallback drops the entry instead.
 */
public final class TextureLoadTask implements Runnable {
    public final TextureManager manager;
    public final String assetPath;
    public final int maxTexSize;
    public final DeferredTask fallback;
    public final boolean releaseSemaphore;
    public final Semaphore semaphore;

    public TextureLoadTask(TextureManager manager, String assetPath, int maxTexSize, DeferredTask fallback,
                           boolean releaseSemaphore, Semaphore semaphore) {
        this.manager = manager;
        this.assetPath = assetPath;
        this.maxTexSize = maxTexSize;
        this.fallback = fallback;
        this.releaseSemaphore = releaseSemaphore;
        this.semaphore = semaphore;
    }

    @Override
    public void run() {
        Bitmap bitmap = null;
        // A template's own image comes as a full path; the app's effect images as asset paths.
        byte[] bytes = assetPath.startsWith(File.separator)
                ? EncryptShaderUtil.instance.getBinFromFullPath(assetPath)
                : EncryptShaderUtil.instance.getBinFromAsset(assetPath);
        if (bytes != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inScaled = false;
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        }
        if (bitmap == null) {
            Log.e("ResTextureManager", "load fail: " + assetPath);
            fallback.run();
            return;
        }
        manager.postToDecodeThread(new CallbackTask(manager, bitmap, assetPath, releaseSemaphore, semaphore), fallback);
    }
}
