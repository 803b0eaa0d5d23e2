/*
 * Runnable that applies a speed value according to its mode. Mode 0 writes the value into the
 * DualTrackSource's CompareFilter, and any other mode passes it to the audio mixer.
 */
package app.export;

import geometry.GeometryUtil;

import filter.CompareFilter;

import preview2.PreviewController;

import render.export.MixerAudioSource;

public final class ParamUpdateTask implements Runnable {

    public final EffectController controller;
    public final float speed;
    public final int mode;


    public ParamUpdateTask(EffectController controller, float speed, int mode) {
        this.mode = mode;
        this.controller = controller;
        this.speed = speed;
    }


    @Override
    public final void run() {
        switch (mode) {
            case 0:
                EffectController controller = this.controller;

                float speed = this.speed;

                PreviewController.Renderer renderer = controller.sourceTrack;
                // With a single-source renderer, mode 0 changes nothing.
                if (renderer instanceof DualTrackSource) {
                    // speedState exists only after setCache, so this path assumes the renderer has
                    // already been set up.
                    CompareFilter effect = ((DualTrackSource) renderer).speedState;
                    // If FLOAT_RANGE treats the stored intensity as equal, both the write and the
                    // cache invalidation are skipped.
                    if (!GeometryUtil.FLOAT_RANGE.isEqual(effect.intensity, speed)) {
                        effect.intensity = speed;
                        effect.owner.invalidateCache();
                    }
                }
                return;

            default:
                controller = this.controller;
                speed = this.speed;

                MixerAudioSource effect = controller.speedEffect;
                // Covers the source from zero to its full durationUs, with the new speed as the
                // last argument.
                effect.mixer.updateSound(0, 0L, 0L, effect.source.durationUs, 1.0F, speed);
        }
    }
}
