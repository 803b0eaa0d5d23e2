/*
 * Privacy switches handed to the ad SDK through AdManager.buildConfig. Recording audio, location
 * and alist are always refused with false. Every other method defers to the TTCustomController
 * defaults.
 */
package app.ads;

import com.bytedance.sdk.openadsdk.LocationProvider;
import com.bytedance.sdk.openadsdk.TTCustomController;

public final class CustomAdController extends TTCustomController {

    @Override
    public final boolean isCanUseAndroidId() {
        return super.isCanUseAndroidId();
    }

    @Override
    public final String getAndroidId() {
        return super.getAndroidId();
    }

    @Override
    public final boolean isCanUsePermissionRecordAudio() {
        // The SDK is never allowed to record audio.
        return false;
    }

    @Override
    public final boolean isCanUseWriteExternal() {
        return super.isCanUseWriteExternal();
    }

    @Override
    public final boolean isCanUsePhoneState() {
        return super.isCanUsePhoneState();
    }

    @Override
    public final String getDevImei() {
        return super.getDevImei();
    }

    @Override
    public final boolean isCanUseLocation() {
        // Location is refused, although getTTLocation below still returns the parent's value.
        return false;
    }

    @Override
    public final LocationProvider getTTLocation() {
        return super.getTTLocation();
    }

    @Override
    public final boolean isCanUseWifiState() {
        return super.isCanUseWifiState();
    }

    @Override
    public final String getMacAddress() {
        return super.getMacAddress();
    }

    @Override
    public final String getDevOaid() {
        return super.getDevOaid();
    }

    @Override
    public final boolean alist() {
        // Always false, whatever the parent would return.
        return false;
    }

}
