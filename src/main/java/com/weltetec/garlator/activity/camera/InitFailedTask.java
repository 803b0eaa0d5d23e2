/*
 * A UI-thread task run when the GL context or window surface cannot be created: it shows a failure
 * toast and leaves the camera screen.
 */
package com.weltetec.garlator.activity.camera;

import com.accarunit.slowmotion.cn.R;

import app.thumb.ToastUtils;

public final class InitFailedTask implements Runnable {

    public final CameraActivity.CameraCallbacks owner;

    public InitFailedTask(CameraActivity.CameraCallbacks cameraCallbacks) {
        this.owner = cameraCallbacks;
    }

    @Override
    public final void run() {
        ToastUtils.showShortToast(this.owner.activity.getString(R.string.camera_initialization_fail));
        owner.activity.exitCamera();
    }

}
