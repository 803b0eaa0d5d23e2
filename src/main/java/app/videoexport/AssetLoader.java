/*
 * Opens asset file descriptors through the application's AssetManager, reached via one shared
 * instance.
 */
package app.videoexport;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;

import java.io.IOException;
import java.util.HashMap;

import gammamath.AppContext;

public final class AssetLoader {

    public static final Context context = AppContext.context;

    public static final AssetLoader instance = new AssetLoader();

    public AssetManager assets;

    public AssetLoader() {
        assets = context.getAssets();
        new HashMap<>();
    }

    public AssetFileDescriptor openFd(String outPath) {
        try {
            if (outPath.startsWith("file:///android_asset/")) {
                outPath = outPath.substring(22);
            }
            return assets.openFd(outPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
