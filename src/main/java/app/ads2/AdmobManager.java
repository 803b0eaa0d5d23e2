package app.ads2;

import com.bytedance.sdk.openadsdk.TTAdNative;

/**
 * Shared holder for the banner ad loader and its bannerCodeId.
 */
public final class AdmobManager {

    public static AdmobManager instance;
    public TTAdNative adNative;
    public String bannerCodeId;

    public interface BannerAdCallback {

    }
}
