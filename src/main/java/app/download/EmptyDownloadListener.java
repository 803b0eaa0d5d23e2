/*
 * Implements every TTAppDownloadListener callback with an empty body. Download progress, pauses,
 * failures, completion and installs reported by the ad SDK therefore cause no action in the app.
 */
package app.download;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;

/**
 * Download listener for download-type banner ads; the app shows nothing of such downloads.
 */
public final class EmptyDownloadListener implements TTAppDownloadListener {
    @Override
    public void onIdle() {
    }

    @Override
    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
    }

    @Override
    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
    }

    @Override
    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
    }

    @Override
    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
    }

    @Override
    public void onInstalled(String fileName, String appName) {
    }
}
