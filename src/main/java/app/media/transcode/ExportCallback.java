/*
 * Receives export progress in microseconds, and the finished export's config, result and
 * destination Uri.
 */
package app.media.transcode;

import com.prilaren.vavcomposition.export.ExportConfig;
import android.net.Uri;

import app.videoexport.ExportResult;

public interface ExportCallback {

    void onFinished(ExportConfig config, ExportResult result, Uri destUri);

    void onProgress(long durationUs, long progressUs);
}
