package com.weltetec.garlator.shadows;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Robolectric's SurfaceView whose holder hands out a real Surface, as a phone's does once the
 * surface is created. The test still announces the creation through the holder's callbacks, as
 * BasicBlurActivityTest does. Listed with {@link CameraShadow}.
 */
@Implements(SurfaceView.class)
public class PreviewSurfaceShadow extends ShadowSurfaceView {
    private final Holder holder = new Holder();

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return holder;
    }

    @Override
    public FakeSurfaceHolder getFakeSurfaceHolder() {
        return holder;
    }

    static final class Holder extends FakeSurfaceHolder {
        private final Surface surface = new Surface(new SurfaceTexture(0));

        @Override
        public Surface getSurface() {
            return surface;
        }
    }
}
