/*
 * A UI-thread task that gives the activity the camera SurfaceTexture and starts the preview if the
 * camera is already open.
 */
package com.weltetec.garlator.activity.camera;

import android.graphics.SurfaceTexture;

//预览就绪
public final class PreviewReadyTask implements Runnable {

    public final CameraActivity.CameraCallbacks owner;
    public final SurfaceTexture texture;

    public PreviewReadyTask(CameraActivity.CameraCallbacks cameraCallbacks, SurfaceTexture surfaceTexture) {
        this.owner = cameraCallbacks;
        this.texture = surfaceTexture;
    }

    @Override
    public final void run() {
        owner.activity.cameraTexture = texture;
        if (owner.activity.camera != null) {
            owner.activity.startPreview();
        }
    }
}
