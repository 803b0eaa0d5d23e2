/*
 * Base for pools that group resources by a tag read from each resource, with subclasses defining
 * tag, size and disposal. PoolLruCache keeps the available map and curSize in step with its own
 * removals and evictions. toString dumps every field for debugging.
 */
package cache;

import util.GlUtils;

import java.util.HashMap;

public abstract class ResourcePool<Tag, Res> {
    public final String tag = this.getClass().getSimpleName();
    public boolean initialized;

    public int cacheLimit;
    public int curSize;

    public final HashMap inUse = new HashMap();
    public final HashMap inUseResRefCounts = new HashMap();

    /**
     * Maps a tag to a Collection of idle resources; PoolLruCache casts each value to Collection
     * and removes a tag's key once its collection empties.
     */
    public final HashMap available = new HashMap();

    public PoolLruCache availableLruTrimHelper;


    public abstract Tag getTag(Res r_);

    public abstract void dispose(Res r_);


    /**
     * The units must match the maxSize given to PoolLruCache, because LruCache compares the summed
     * sizes against that limit.
     */
    public abstract int sizeOf(Res r_);


    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("LruTagResPoolBase{");

        sb.append("TAG='");
        GlUtils.appendField(sb, this.tag, '\'', ", initialized=");
        sb.append(this.initialized);
        sb.append(", cacheLimit=");
        sb.append(this.cacheLimit);
        sb.append(", curSize=");
        sb.append(this.curSize);
        sb.append(", inUse=");
        sb.append(this.inUse);
        sb.append(", inUseResRefCounts=");
        sb.append(this.inUseResRefCounts);
        sb.append(", available=");
        sb.append(this.available);
        sb.append(", availableLruTrimHelper=");
        sb.append(this.availableLruTrimHelper);

        sb.append('}');

        return sb.toString();
    }

}
