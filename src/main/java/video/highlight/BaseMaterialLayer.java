/*
 * Base for a timed highlight material layer. It holds the source metadata and the start and end
 * times, along with a view, a material and a source target that subclasses set up in attach. By
 * default seekTo does nothing.
 */
package video.highlight;

import android.graphics.Rect;

import app.gl2.RenderTarget;

import app.bramevik.RenderFilter;

import geometry.VisibilityArea;

import layer.ShadowGroupLayer;

import media.MediaMetadata;

import render.RenderContext;

public abstract class BaseMaterialLayer {
    public final MediaMetadata clip;
    public final long startTime;
    public final long endTime;
    public float[] texCoords;
    public ShadowGroupLayer view;
    public RenderFilter material;
    public RenderTarget source;

    public BaseMaterialLayer(MediaMetadata metadata, long startTime, long endTime) {
        // constructed but not stored
        new Rect();
        new VisibilityArea();
        clip = metadata;
        this.startTime = startTime;
        this.endTime = endTime;
        // texCoords starts as five values: 1, 1, 0.5, 0.5 and 0.
        texCoords = new float[5];
        texCoords[0] = 1f;
        texCoords[1] = 1f;
        texCoords[2] = 0.5f;
        texCoords[3] = 0.5f;
        texCoords[4] = 0f;
    }

    public void seekTo(long time) {
    }

    public abstract void attach(RenderContext ch);
}
