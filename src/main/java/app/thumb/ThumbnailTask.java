package app.thumb;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * Loads the thumbnail of one media file off the main thread and shows it in the list's image
 * view: a video's first frame, or an image file decoded at a reduced size. The adapters cancel
 * the task when the row is recycled, and a cancelled task leaves the view alone.
 */
public final class ThumbnailTask extends AsyncTask<Void, Void, Bitmap> {
    public final WeakReference<ImageView> imageView;
    public final String path;

    public ThumbnailTask(ImageView imageView, String path) {
        this.imageView = new WeakReference<>(imageView);
        this.path = path;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        if (path == null) return null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            Bitmap frame = retriever.getFrameAtTime(0);
            if (frame != null) return frame;
        } catch (Exception e) {
            // not a video: decoded as an image below
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 4;
        return BitmapFactory.decodeFile(path, options);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        ImageView view = imageView.get();
        if (bitmap != null && view != null && !isCancelled()) {
            view.setImageBitmap(bitmap);
        }
    }
}
