/*
 * A two-input GPU filter with one blend amount: once the shader program exists it looks up the
 * mixturePercent uniform, and each new second bitmap queues that amount for upload.
 */
package app.effect;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import app.gpu.filters.TwoInputFilter;
import app.gpu.params.MixtureParams;

public class MixtureFilter extends TwoInputFilter
{
    public float initialPercent;
    public int mixtureLocation;
    public float mixturePercent;

    public MixtureFilter(String tw, float p) {
        super(tw);
        // mixturePercent starts equal to p, and initialPercent keeps that starting value.
        this.mixturePercent = 1.0F * p;
        this.initialPercent = p;
    }

    @Override
    public final void onInit() {
        super.onInit();
        // Needs programId, so it must run after super.onInit(); until then mixtureLocation stays
        // at its default of 0.
        this.mixtureLocation = GLES20.glGetUniformLocation(this.programId, "mixturePercent");
    }

    @Override
    public final void updateBitmap(Bitmap newBitmap) {
        super.updateBitmap(newBitmap);
        updateMixturePercent();
    }

    public final void updateMixturePercent() {
        final MixtureParams mixtureParams = new MixtureParams(this.mixtureLocation, this.mixturePercent);
        // Locks pendingTasks so this append does not interleave with other code that synchronizes
        // on the same queue.
        synchronized (this.pendingTasks) {
            this.pendingTasks.addLast(mixtureParams);
        }
    }
}
