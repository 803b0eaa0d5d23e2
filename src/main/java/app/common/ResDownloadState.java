/*
 * Holds the download status of one resource in fields that other threads read and update. Each
 * field is volatile, so single reads and writes are seen across threads, but a reader can still
 * see a mix of old and new values across fields.
 */
package app.common;

import gammamath.Strings;

public final class ResDownloadState {
    public volatile boolean downloaded;
    public volatile float downloadedPercent;
    public volatile boolean downloading;
    public volatile long resId;

    @Override
    public final String toString() {
        StringBuilder builder = Strings.builderOf("ResDownloadState{resId=");
        builder.append(this.resId);
        builder.append(", downloading=");
        builder.append(this.downloading);
        builder.append(", downloaded=");
        builder.append(this.downloaded);
        builder.append(", downloadedPercent=");
        builder.append(this.downloadedPercent);
        builder.append('}');
        return builder.toString();
    }
}
