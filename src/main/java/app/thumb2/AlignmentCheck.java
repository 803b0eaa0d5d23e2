/*
 * Answers a yes-or-no check on a RangeParams, chosen by kind: 0 requires 0 <= start <= end; 1
 * requires start to be a whole multiple of gap; any other kind requires end - start to divide
 * evenly by gap.
 */
package app.thumb2;

import androidx.core.util.Supplier;

public final class AlignmentCheck implements Supplier<Boolean> {
    
    public final int kind;
    public final EffectBase.RangeParams params;
    
    public AlignmentCheck(final EffectBase.RangeParams params, final int kind) {
        this.kind = kind;
        this.params = params;
    }
    
    @Override
    public final Boolean get()
    {
        boolean res = false;
        switch(this.kind) {
            case 0:
                if(this.params.end >= this.params.start && this.params.start >= 0L)
                    res = true;
                break;
            case 1:
                // Integer division truncates: start 35 with gap 10 gives 30, so the check fails. A
                // zero gap throws ArithmeticException here and in the default case.
                if((this.params.start / this.params.gap) * this.params.gap == this.params.start)
                    res = true;
                break;
            case 2:
            default:
                if((this.params.end - this.params.start) % this.params.gap == 0)
                    res = true;
                break;
        }
        return res;
    }
}
