package lru;

import android.graphics.Bitmap;
import android.util.LruCache;

import bitmaps.BitmapCache.BitmapHolder;
import cache.CacheManager;

/**
 * Thumb bitmaps by key, dropping the least recently used once their bytes pass the capacity.
 */
public final class SizeLimitedCache extends LruCache<String, BitmapHolder> {
    public final CacheManager owner;

    public SizeLimitedCache(CacheManager owner, int capacityBytes) {
        super(capacityBytes);
        this.owner = owner;
    }

    @Override
    protected int sizeOf(String key, BitmapHolder holder) {
        return holder.value instanceof Bitmap ? ((Bitmap) holder.value).getByteCount() : 1;
    }
}
