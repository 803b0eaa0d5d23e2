/*
 * Thumbnail slot with a fixed start, a mutable end, and a bitmap holder that update fills later
 * along with a real time and a scale. Equality, hashing and ordering all use realTime alone, so
 * thumbs with different start values compare equal when their realTime matches.
 */
package app.thumb2;

import android.graphics.Bitmap;

import bitmaps.BitmapCache.BitmapHolder;

import java.util.Arrays;

public final class Thumb implements Comparable<Thumb> {
    
    public final long start;
    public long end;
    
    
    public BitmapHolder bitmap;
    
    
    public long realTime;
    public float scale;
    
    
    @Override
    public final boolean equals(final Object obj)
    {
        boolean eq = true;
        if(this == obj)
            return true;
        if(obj != null && Thumb.class == obj.getClass()) {
            final Thumb x = ((Thumb) obj);
            if((x.realTime != this.realTime))
                eq = false;
        }
        else
            eq = false;
        return eq;
    }
    
    @Override
    public final int hashCode()
    {
        return Arrays.hashCode(new Object[] {this.realTime});
    }
    
    @Override
    public final String toString()
    {
        return "Thumb{" + ", realT=" + this.realTime + '}';
    }
    
    /**
     * Placeholder whose two bounds sit at Long.MIN_VALUE, below any real position.
     */
    public Thumb() {
        this(Long.MIN_VALUE, Long.MIN_VALUE);
    }
    
    public Thumb(final long start, final long end) {
        this.start = start;
        this.end = end;
    }
    
    public final Bitmap getBitmap(){
        final BitmapHolder x;
        // Returns null while no holder is set; otherwise it casts the holder's value, which must
        // therefore be a Bitmap.
        return ((x = this.bitmap) == null) ? null : (Bitmap) x.value;
    }
    
    public final boolean hasBitmap()
    {
        return this.bitmap != null;
    }
    
    
    /**
     * Replaces the holder, time and scale together but leaves start and end alone; a null holder
     * makes hasBitmap false again.
     */
    public final void update(final BitmapHolder src, final long realTime, final float scale)
    {
        this.bitmap = src;
        this.realTime = realTime;
        this.scale = scale;
    }
    
    @Override
    public final int compareTo(final Thumb another)
    {
        // Long.compare avoids the overflow that subtracting two large times could cause.
        return Long.compare(this.realTime, another.realTime);
    }
}
