/*
 * Checks that the given thumbs are in strictly increasing order of start, and logs the first index
 * that breaks it under the effect's tag.
 */
package app.thumb2;

import android.util.Log;

import androidx.core.util.Supplier;

import java.util.List;
import java.util.Objects;

public final class SortedCheck implements Supplier<Boolean> {
    
    public final EffectBase.RangeParams owner;
    public final List<Thumb> thumbs;
    
    public SortedCheck(final EffectBase.RangeParams owner, final List list) {
        this.owner = owner;
        this.thumbs = list;
    }
    
    @Override
    public final Boolean get()
    {
        final EffectBase.RangeParams owner = this.owner;
        final List list = this.thumbs;
        // Fails fast on a null owner, because the log call needs its effect's tag.
        Objects.requireNonNull(owner);
        final int n;
        // Lists of zero or one element pass. Equal neighbours fail: starts 0, 10, 10 fail at index
        // 2.
        if((n = list.size()) > 1)
            for(int i = 1; i < n; i++) {
                if(((Thumb) list.get(i)).start <= ((Thumb) list.get(i - 1)).start) {
                    Log.e(owner.effect.tag, "tryCollectAndNotify: " + i);
                    return Boolean.FALSE;
                }
            }
        return Boolean.TRUE;
    }
}
