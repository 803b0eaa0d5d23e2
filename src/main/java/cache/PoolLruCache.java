/*
 * Keeps a pool's idle resources in least-recently-used order, weighed by the pool's own size
 * measure. When an entry leaves, the resource is taken out of the pool's per-tag available
 * collection; on eviction its size also comes off the pool's total and the resource is disposed.
 */
package cache;

import android.util.LruCache;

import java.util.Collection;

public final class PoolLruCache extends LruCache<Object, Object> {

    public final ResourcePool pool;


    public PoolLruCache(ResourcePool pool_, int maxSize) {
        super(maxSize);
        this.pool = pool_;
    }


    @Override
    public final int sizeOf(Object k_, Object v_) {
        return this.pool.sizeOf(v_);
    }

    @Override
    public final void entryRemoved(boolean evicted, Object kJ_, Object vJ_, Object vNew) {
        super.entryRemoved(evicted, kJ_, vJ_, vNew);

        Object tag = this.pool.getTag(vJ_);

        Collection listJ_ = (Collection) this.pool.available.get(tag);
        listJ_.remove(vJ_);

        if (listJ_.isEmpty()) {
            this.pool.available.remove(tag);
        }

        if (evicted) {
            int size_ = this.pool.sizeOf(vJ_);
            this.pool.curSize -= size_;

            this.pool.dispose(vJ_);
        }

    }


}
