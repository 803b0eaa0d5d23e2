/*
 * For kind 0 it asks the owner's effect to brake with a fixed message; for every other kind it
 * calls the owner's process method.
 */
package app.thumb2;

public final class BrakeTask implements Runnable {
    
    public final EffectBase.RangeParams owner;
    public final int kind;
    
    public BrakeTask(final EffectBase.RangeParams owner, final int kind) {
        this.kind = kind;
        this.owner = owner;
    }
    
    @Override
    public final void run()
    {
        switch(this.kind) {
            case 0:
                this.owner.effect.brake("brake while collecting thumb 1.");
                return;
            default:
                this.owner.process();
        }
    }
}
