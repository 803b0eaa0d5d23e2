/*
 * Holds a progress value and, once initialized, hands a PlayerTask built with this filter to
 * runOnDraw.
 */
package app.gl;

import app.player3.PlayerTask;

public final class GlProgressFilter  extends GlOneInputFilter {

    public float progress = 0.0F;

    @Override
    public final void onInitialized() {
        this.progress = this.progress;
        this.runOnDraw(new PlayerTask(this, 3));
    }
}
