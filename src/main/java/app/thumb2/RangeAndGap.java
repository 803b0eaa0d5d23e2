/*
 * Mutable value holding a start, end and gap as longs, with equality, hashing and a readable
 * string built from all three fields.
 */
package app.thumb2;

import java.util.Arrays;

public final class RangeAndGap {
    
    public long start;
    public long end;
    public long gap;
    
    @Override
    public final boolean equals(final Object obj)
    {
        boolean eq = true;
        if(this == obj)
            return true;
        if(obj != null && RangeAndGap.class == obj.getClass()) {
            final RangeAndGap x = ((RangeAndGap) obj);
            // Each long is widened to double before it is compared.
            if(Double.compare(x.start, this.start) != 0
               || Double.compare(x.end, this.end) != 0
               ||
               Double.compare(x.gap, this.gap) != 0)
                eq = false;
        }
        else
            eq = false;
        return eq;
    }
    
    @Override
    public final int hashCode()
    {
        // Boxes the three longs so that equal instances hash alike; changing a field while the
        // object sits in a hash map changes its hash.
        return Arrays.hashCode(new Object[] {this.start, this.end, this.gap});
    }
    
    @Override
    public final String toString()
    {
        return "RangeAndGap{" + "start=" + this.start + ", end=" + this.end + ", gap=" + this.gap + '}';
    }
}
