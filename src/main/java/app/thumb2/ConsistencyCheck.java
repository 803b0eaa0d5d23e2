/*
 * Answers a yes-or-no check on a RangeParams, chosen by kind: 0 tests that resolveGap leaves gap
 * unchanged, 1 that EffectBase.align leaves end unchanged, and any other kind that the thumb list
 * holds one entry per gap step.
 */
package app.thumb2;

import androidx.core.util.Supplier;

public final class ConsistencyCheck implements Supplier<Boolean> {
    
    public final int kind;
    public final EffectBase.RangeParams params;
    
    public ConsistencyCheck(final EffectBase.RangeParams params, final int kind) {
        this.kind = kind;
        this.params = params;
    }
    
    @Override
    public final Boolean get()
    {
        boolean ok = false;
        switch(this.kind) {
            case 0:
                if(this.params.resolveGap(this.params.gap) == this.params.gap)
                    ok = true;
                break;
            case 1:
                if(EffectBase.align(this.params.end, this.params.gap) == this.params.end)
                    ok = true;
                break;
            case 2:
            default:
                // Integer division: start 0, end 95 and gap 10 expect 9 thumbs. A zero gap throws
                // ArithmeticException.
                if(this.params.thumbs.size() == (this.params.end - this.params.start) / this.params.gap)
                    ok = true;
                break;
        }
        return ok;
    }
}
