package app.thumb2;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import app.thumb3.ThumbExtractor;
import bitmaps.BitmapCache.BitmapHolder;
import concurrent.priority.FairPriorityRunnable;
import androidx.core.util.Supplier;

/**
 * Thumbs of one clip for a thumb manager. load asks for the thumbs from start to end, one every
 * gap; they are decoded on the manager's workers by the first extractor that opens the clip,
 * kept in the manager's cache, and handed to the callback on the manager's looper, in time
 * order. A newer load or a cancel stops the one before.
 */
public final class ClipLoader {
    public final ThumbManager manager;
    public final Object key;
    public final List<Supplier<ThumbExtractor>> extractors;
    public final int thumbArea;

    public Callbacks callbacks;
    public ThumbExtractor extractor;
    public LoadTask task;
    public volatile boolean loaded, cancelled, released;

    @SuppressWarnings("unchecked")
    public ClipLoader(ThumbManager manager, Object key, List extractors, int thumbArea) {
        this.manager = manager;
        this.key = key;
        this.extractors = extractors;
        this.thumbArea = thumbArea;
    }

    public void setCallback(ThumbCallback callback) {
        this.callbacks = callback::onThumbsReady;
    }

    /**
     * Asks for the thumbs at start, start + gap, ... below end.
     */
    public void load(long start, long end, long gap) {
        if (released) {
            return;
        }
        if (task != null) {
            task.cancelled = true;
        }
        cancelled = false;
        loaded = false;
        task = new LoadTask(this, start, end, gap);
        manager.executor.execute(new FairPriorityRunnable(task, 0, System.currentTimeMillis(),
                "ClipLoader_load " + key + " " + start + "-" + end));
    }

    public void cancel() {
        cancelled = true;
        if (task != null) {
            task.cancelled = true;
        }
    }

    /**
     * Cancels any load and closes the extractor; runs on a worker.
     */
    public synchronized void release() {
        cancel();
        released = true;
        if (extractor != null) {
            extractor.release();
            extractor = null;
        }
    }

    /**
     * The extractor that opened the clip, tried in the order given; null when none does.
     */
    public synchronized ThumbExtractor openExtractor() {
        if (extractor == null && !released) {
            for (Supplier<ThumbExtractor> supplier : extractors) {
                ThumbExtractor e = supplier.get();
                if (e != null && e.init(thumbArea)) {
                    extractor = e;
                    break;
                }
            }
        }
        return extractor;
    }

    public String cacheKey(long frameT) {
        return key + "@" + frameT;
    }

    /**
     * The callbacks of one extraction, tied to the loader whose callbacks get its thumbs.
     */
    public static final class ExtractCallbackSet {
        public ClipLoader loader;

        /** The key frame check of one set. */
        public static final class KeyFrameCheck {
            public ExtractCallbackSet callbackSet;
        }
    }

    /**
     * Hands the thumbs over to the callback.
     */
    public interface ThumbCallback {
        void onThumbsReady(List thumbs);
    }

    /**
     * One load: extracts the asked times and delivers them once all are in.
     */
    public static final class LoadTask implements Runnable, ThumbTask.AccurateFrameCheck {
        public final ClipLoader loader;
        public final long start, end, gap;
        public volatile boolean cancelled;
        public final List<Thumb> thumbs = new ArrayList<>();

        public LoadTask(ClipLoader loader, long start, long end, long gap) {
            this.loader = loader;
            this.start = start;
            this.end = end;
            this.gap = gap;
        }

        @Override
        public void run() {
            ThumbExtractor e = loader.openExtractor();
            if (e == null) {
                Log.e("ClipLoader", "no extractor opens " + loader.key);
                return;
            }
            List<ThumbExtractor.ExtractedAccurateItem> items = new ArrayList<>();
            synchronized (loader) {
                if (isCancelled()) {
                    return;
                }
                e.extractAccurate(items, start, end, gap, this);
            }
            if (isCancelled()) {
                return;
            }
            final List<Thumb> result = new ArrayList<>(thumbs);
            loader.manager.post(() -> {
                if (!isCancelled() && loader.callbacks != null) {
                    loader.loaded = true;
                    loader.callbacks.onResult(result);
                }
            });
        }

        @Override
        public boolean isCancelled() {
            return cancelled || loader.cancelled || loader.released;
        }

        /**
         * A time is pending when its key frame is in the cache already: it is not decoded again.
         */
        @Override
        public boolean isPending(long t, long keyT) {
            return loader.manager.cache != null && loader.manager.cache.get(loader.cacheKey(keyT)) != null;
        }

        @Override
        public void onBatch(List<ThumbExtractor.ExtractedAccurateItem> items, int from, int count) {
            for (int i = from; i < from + count; i++) {
                ThumbExtractor.ExtractedAccurateItem item = items.get(i);
                String k = loader.cacheKey(item.frameT);
                BitmapHolder holder = null;
                if (item.frame != null) {
                    holder = new BitmapHolder(item.frame);
                    if (loader.manager.cache != null) {
                        loader.manager.cache.put(k, holder);
                    }
                } else if (loader.manager.cache != null) {
                    holder = loader.manager.cache.get(k);
                }
                Thumb thumb = new Thumb(item.forT, Math.min(item.forT + gap, end));
                thumb.update(holder, item.frameT, item.quality);
                thumbs.add(thumb);
            }
        }
    }

    /**
     * What an extractor asks of the load it works for.
     */
    public interface ThumbTask {
    /** Whether the work was called off. */
    public interface CancellableCheck extends ThumbExtractor.AccurateFrameListener, ThumbExtractor.KeyFrameListener {
        boolean isCancelled();
    }

    /** Which sampled times need no decoding, and where the extracted ones go. */
    public interface AccurateFrameCheck extends CancellableCheck {
        boolean isPending(long t, long keyT);

        void onBatch(List<ThumbExtractor.ExtractedAccurateItem> items, int from, int count);
    }

    /** The same for key frame extraction, which also reports a lone first frame. */
    public interface KeyFrameCheck extends CancellableCheck {
        boolean isPending(long t);

        void onBatch(List<ThumbExtractor.ExtractedKeyItem> items, int from, int count, boolean last);

        void onFrame(ThumbExtractor.ExtractedKeyItem item);
    }
    }
}
