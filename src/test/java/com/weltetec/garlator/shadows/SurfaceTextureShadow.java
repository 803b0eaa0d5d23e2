package com.weltetec.garlator.shadows;

import android.graphics.SurfaceTexture;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;

/**
 * A SurfaceTexture that receives frames as a phone's does: {@link #frame} queues a frame with its
 * time and fires the frame listener through SurfaceTexture's own handler; updateTexImage latches
 * the oldest queued frame and getTimestamp tells its time. Job tests list it in
 * {@code @Config(shadows = ...)} (see {@link PhoneMedia}); a codec that renders to a surface made
 * from this texture calls {@link #frame} for them.
 */
@Implements(SurfaceTexture.class)
public class SurfaceTextureShadow {
    private final ArrayDeque<Long> queued = new ArrayDeque<>();
    private long timestampNs;

    /** A producer queued a frame with this time into the texture. */
    public static void frame(SurfaceTexture texture, long timeNs) {
        SurfaceTextureShadow shadow = Shadow.extract(texture);
        synchronized (shadow.queued) {
            shadow.queued.add(timeNs);
        }
        ReflectionHelpers.callStaticMethod(SurfaceTexture.class, "postEventFromNative",
                ClassParameter.from(WeakReference.class, new WeakReference<>(texture)));
    }

    @Implementation
    protected void nativeUpdateTexImage() {
        synchronized (queued) {
            if (!queued.isEmpty()) {
                timestampNs = queued.poll();
            }
        }
    }

    @Implementation
    protected long nativeGetTimestamp() {
        return timestampNs;
    }
}
