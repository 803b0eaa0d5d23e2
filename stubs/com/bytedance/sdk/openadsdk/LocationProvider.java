package com.bytedance.sdk.openadsdk;

/** Stand-in for Pangle's LocationProvider (an ad service, not rebuilt). */
public interface LocationProvider {
    double getLatitude();

    double getLongitude();
}
