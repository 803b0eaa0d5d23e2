/*
 * Shared holder for an SDK banner loader and its slot code id, plus the callback marker type.
 */
package app.ads2;

import com.bytedance.sdk.openadsdk.TTAdNative;

public final class BannerAdLoader {

    public static BannerAdLoader instance;
    public TTAdNative adLoader;
    public String codeId;

    public interface BannerAdCallback {

    }
}
