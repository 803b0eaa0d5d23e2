/*
 * A Glide request listener that logs a failed cover load with its path and otherwise leaves
 * Glide's own handling as it is; path is used only in the log message.
 */
package app.cover;

import android.graphics.drawable.Drawable;
import android.util.Log;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Logs a cover that could not be loaded; Glide then shows the request's error image.
 */
public final class CoverLoadListener implements RequestListener<Drawable> {
    public final String path;

    public CoverLoadListener(String path) {
        this.path = path;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        Log.w("CoverLoadListener", "cover not loaded: " + path, e);
        // Returning false passes the failure on to the target as usual; returning true would stop
        // Glide from updating the target.
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource,
            boolean isFirstResource) {
        // Returning false lets Glide deliver the loaded drawable to the target normally.
        return false;
    }
}
