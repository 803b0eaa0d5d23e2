/*
 * Watches a file thumbnail load in FileListAdapter and only acts on failure. It then shows the
 * extension label and records the path in the adapter's selectedPaths, so later binds skip the
 * load and show the fixed icon.
 */
package app.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.weltetec.garlator.entity.FcFilesModel;

public final class ImageLoadListener implements RequestListener<Drawable> {
    public final FileListAdapter.FileViewHolder holder;
    public final FcFilesModel model;

    public ImageLoadListener(FileListAdapter.FileViewHolder fileViewHolder, FcFilesModel model) {
        this.holder = fileViewHolder;
        this.model = model;
    }

    @Override
    public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        // Nothing to do once the thumbnail has loaded.
        return false;
    }

    @Override
    public boolean onLoadFailed(GlideException error, Object model, Target<Drawable> target, boolean isFirstResource) {
        this.holder.extensionView.setVisibility(View.VISIBLE);
        // Recording the path means a rebound item goes straight to the fixed icon instead of
        // retrying the load.
        this.holder.adapter().selectedPaths.add(this.model.getAbsPath());
        // Returning false lets Glide still apply the error drawable set by the adapter.
        return false;
    }
}
