package render;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collection;

import app.gl2.FrameBuffer;
import app.gl2.RenderTarget;
import cache.PoolLruCache;

/**
 * Frame buffers with a texture, reused by size. A recycled buffer waits in an LRU cache bounded by
 * the capacity in bytes; the least recently recycled ones are released first. Used on the GL
 * thread only.
 */
public class FrameBufferPool extends RenderContext {
    public static final int DEFAULT_CAPACITY = 100 * 1024 * 1024;

    public void setCapacity(int bytes) {
        if (availableLruTrimHelper != null) {
            availableLruTrimHelper.evictAll();
        }
        cacheLimit = bytes;
        availableLruTrimHelper = new PoolLruCache(this, Math.max(1, bytes));
        initialized = true;
    }

    public void setMaxSize(int bytes) {
        setCapacity(bytes);
    }

    public void setMaxBytes(int bytes) {
        setCapacity(bytes);
    }

    /** A w x h buffer, reused when one of that size is free; null when GL cannot make one. */
    @SuppressWarnings("unchecked")
    public RenderTarget obtain(int width, int height, String name) {
        if (!initialized) {
            setCapacity(DEFAULT_CAPACITY);
        }
        Long key = tagOf(width, height);
        RenderTarget target = null;
        Collection<RenderTarget> free = (Collection<RenderTarget>) available.get(key);
        if (free != null && !free.isEmpty()) {
            target = free.iterator().next();
            // Removing from the cache also drops it from the free list of its size.
            availableLruTrimHelper.remove(target);
        }
        if (target == null) {
            target = FrameBuffer.createWithTexture(width, height);
            if (target == null) {
                Log.e(tag, "obtain: no frame buffer " + width + "x" + height + " for " + name);
                return null;
            }
            curSize += sizeOf(target);
        }
        inUse.put(target, name);
        inUseResRefCounts.put(target, 1);
        return target;
    }

    public RenderTarget acquire(int width, int height, String name) {
        return obtain(width, height, name);
    }

    /** Hands a buffer back for reuse; buffers that the pool did not give out are ignored. */
    @SuppressWarnings("unchecked")
    public void recycle(RenderTarget target) {
        if (target == null || inUse.remove(target) == null) {
            return;
        }
        inUseResRefCounts.remove(target);
        Long key = getTag(target);
        Collection<RenderTarget> free = (Collection<RenderTarget>) available.get(key);
        if (free == null) {
            free = new ArrayList<>();
            available.put(key, free);
        }
        free.add(target);
        availableLruTrimHelper.put(target, target);
    }

    /** Releases the free buffers; buffers still in use stay with their users. */
    public void clear() {
        if (availableLruTrimHelper != null) {
            availableLruTrimHelper.evictAll();
        }
    }

    public void release() {
        clear();
        for (Object target : new ArrayList<>(inUse.keySet())) {
            curSize -= sizeOf((RenderTarget) target);
            dispose((RenderTarget) target);
        }
        inUse.clear();
        inUseResRefCounts.clear();
        initialized = false;
    }

    private static Long tagOf(int width, int height) {
        return ((long) width << 32) | (height & 0xffffffffL);
    }

    @Override
    public Long getTag(RenderTarget target) {
        return tagOf(target.getWidth(), target.getHeight());
    }

    @Override
    public void dispose(RenderTarget target) {
        FrameBuffer.release(target);
    }

    @Override
    public int sizeOf(RenderTarget target) {
        return target.getWidth() * target.getHeight() * 4;
    }
}
