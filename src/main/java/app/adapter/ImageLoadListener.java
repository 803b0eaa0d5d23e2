package app.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.weltetec.garlator.entity.FcFilesModel;

/**
 * Thumbnail load callback. A success changes nothing. A failure falls back to the extension label.
 */
public final class ImageLoadListener implements e4.d_2<Drawable> {
    public final FileListAdapter.FileViewHolder holder;
    public final FcFilesModel model;

    public ImageLoadListener(FileListAdapter.FileViewHolder fileViewHolder, FcFilesModel model) {
        this.holder = fileViewHolder;
        this.model = model;
    }

    @Override
    public void a(Drawable drawable) {
        // Nothing to do once the thumbnail has loaded.
    }

    /**
     * Records the path so later binds show the label directly and skip the failed load.
     */
    @Override
    public void b(o3.r_2 error) {
        this.holder.extensionView.setVisibility(View.VISIBLE);
        this.holder.adapter().selectedPaths.add(this.model.getAbsPath());
    }
}
