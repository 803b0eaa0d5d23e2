package com.bumptech.glide;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Replacement for Glide's RequestBuilder (served only as an AAR): decodes its model on a worker thread and tells
 * the listeners, then the target, on the main thread. A file that BitmapFactory cannot read is taken as a video
 * and its first frame is shown.
 */
public class RequestBuilder<T> {
    private static final ExecutorService LOADER = Executors.newFixedThreadPool(2, runnable -> {
        Thread thread = new Thread(runnable, "glide-loader");
        thread.setDaemon(true);
        return thread;
    });
    /** Each view's newest load; a load that is no longer its view's newest, or was cleared, is dropped. */
    static final Map<ImageView, Object> VIEW_TARGETS = new WeakHashMap<>();
    private static final String ASSET_PREFIX = "file:///android_asset/";

    final Context mContext;
    Object mModel;
    RequestOptions mOptions = new RequestOptions();
    Priority mPriority = Priority.NORMAL;
    final List<RequestListener<T>> mListeners = new ArrayList<>();

    RequestBuilder(Context context) {
        mContext = context;
    }

    public RequestBuilder<T> load(Object model) {
        mModel = model;
        return this;
    }

    public RequestBuilder<T> apply(RequestOptions options) {
        mOptions = options;
        return this;
    }

    public RequestBuilder<T> error(int resourceId) {
        mOptions.error(resourceId);
        return this;
    }

    /**
     * Stored but never read, so loads run in submission order on two worker threads whatever the
     * priority.
     */
    public RequestBuilder<T> priority(Priority priority) {
        mPriority = priority;
        return this;
    }

    /**
     * Ignored, because this stub has no memory cache and every load reads and decodes its model
     * again.
     */
    public RequestBuilder<T> skipMemoryCache(boolean skip) {
        return this;
    }

    public RequestBuilder<T> listener(RequestListener<T> listener) {
        mListeners.clear();
        return addListener(listener);
    }

    public RequestBuilder<T> addListener(RequestListener<T> listener) {
        if (listener != null) {
            mListeners.add(listener);
        }
        return this;
    }

    public Target<T> into(final ImageView view) {
        // The stub sets the view's scale type, while the library leaves the scale type alone and
        // crops the bitmap itself.
        if (mOptions.isCenterCrop()) {
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        ViewTarget target = new ViewTarget(view);
        // As in the library, the view's newest load replaces an earlier one that is still pending.
        VIEW_TARGETS.put(view, target.token);
        return into(target);
    }

    @SuppressWarnings("unchecked")
    public <Y extends Target<T>> Y into(final Y target) {
        final Object model = mModel;
        final Drawable placeholder = mOptions.getPlaceholderId() == 0 ? null : mContext.getDrawable(mOptions.getPlaceholderId());
        final Drawable errorDrawable = mOptions.getErrorId() == 0 ? placeholder : mContext.getDrawable(mOptions.getErrorId());
        target.onLoadStarted(placeholder);
        LOADER.execute(() -> {
            Drawable result = null;
            GlideException error = null;
            try {
                result = decode(model);
            } catch (Exception e) {
                error = new GlideException("Failed to load " + model, e);
            }
            final Drawable loaded = result;
            final GlideException failure = error;
            new Handler(Looper.getMainLooper()).post(() -> {
                // Only view targets are checked, so any other target gets every load's result,
                // where the library clears the earlier request on the same target.
                if (target instanceof RequestBuilder.ViewTarget && VIEW_TARGETS.get(((ViewTarget) target).view) != ((ViewTarget) target).token) {
                    return;
                }
                if (loaded != null) {
                    for (RequestListener<T> listener : mListeners) {
                        // The data source is always LOCAL and every load counts as the first
                        // resource, whatever the model.
                        if (listener.onResourceReady((T) loaded, model, target, DataSource.LOCAL, true)) {
                            // The first listener that returns true ends the loop, so later ones
                            // are not called; the library calls every listener and skips the
                            // target when any of them returned true.
                            return;
                        }
                    }
                    target.onResourceReady((T) loaded);
                } else {
                    for (RequestListener<T> listener : mListeners) {
                        if (listener.onLoadFailed(failure, model, target, true)) {
                            return;
                        }
                    }
                    target.onLoadFailed(errorDrawable);
                }
            });
        });
        return target;
    }

    Drawable decode(Object model) throws Exception {
        Resources res = mContext.getResources();
        if (model instanceof Drawable) {
            return (Drawable) model;
        }
        if (model instanceof Bitmap) {
            return new BitmapDrawable(res, (Bitmap) model);
        }
        byte[] data;
        if (model instanceof Integer) {
            data = read(res.openRawResource((Integer) model));
            Drawable decoded = decode(res, data);
            // Shapes and other xml drawables are not images: the resources build them.
            return decoded != null ? decoded : mContext.getDrawable((Integer) model);
        } else if (model instanceof File) {
            return decodeFile(res, ((File) model).getPath());
        } else if (model instanceof Uri) {
            data = read(mContext.getContentResolver().openInputStream((Uri) model));
        } else if (model instanceof String && ((String) model).startsWith(ASSET_PREFIX)) {
            data = read(mContext.getAssets().open(((String) model).substring(ASSET_PREFIX.length())));
        } else if (model instanceof com.bumptech.glide.load.model.GlideUrl) {
            data = read(new URL(((com.bumptech.glide.load.model.GlideUrl) model).toStringUrl()).openStream());
        } else if (model instanceof String && ((String) model).matches("(?i)https?://.*")) {
            data = read(new URL((String) model).openStream());
        } else if (model instanceof String && ((String) model).contains("://")) {
            data = read(mContext.getContentResolver().openInputStream(Uri.parse((String) model)));
        } else if (model instanceof String) {
            return decodeFile(res, (String) model);
        } else {
            throw new IllegalArgumentException("Unsupported model " + model);
        }
        Drawable decoded = decode(res, data);
        if (decoded == null) {
            throw new IllegalStateException("Cannot decode " + model);
        }
        return decoded;
    }

    private Drawable decodeFile(Resources res, String path) throws Exception {
        Drawable decoded = decode(res, read(new FileInputStream(path)));
        if (decoded != null) {
            return decoded;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            Bitmap frame = retriever.getFrameAtTime(0);
            if (frame == null) {
                throw new IllegalStateException("Cannot decode " + path);
            }
            return new BitmapDrawable(res, frame);
        } finally {
            retriever.release();
        }
    }

    private Drawable decode(Resources res, byte[] data) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = mOptions.getFormat() == DecodeFormat.PREFER_RGB_565 ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888;
        // Decoded at full size, while the library downsamples to the target's size.
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (bitmap == null) {
            return null;
        }
        if (GifDrawable.isGif(data)) {
            return new GifDrawable(res, bitmap, data);
        }
        return new BitmapDrawable(res, bitmap);
    }

    private static byte[] read(InputStream in) throws Exception {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = stream.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    final class ViewTarget implements Target<T> {
        final ImageView view;
        // The map's value: it holds no reference to the view, so the map lets the view go.
        final Object token = new Object();

        ViewTarget(ImageView view) {
            this.view = view;
        }

        @Override
        public void onLoadStarted(Drawable placeholder) {
            view.setImageDrawable(placeholder);
        }

        @Override
        public void onLoadFailed(Drawable errorDrawable) {
            view.setImageDrawable(errorDrawable);
        }

        @Override
        public void onResourceReady(T resource) {
            view.setImageDrawable((Drawable) resource);
        }
    }
}
