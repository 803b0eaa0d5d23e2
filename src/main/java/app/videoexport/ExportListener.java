/*
 * Callbacks for an export job: progress as a so-far and total pair, and a final result with its
 * config and output Uri.
 */
package app.videoexport;

import android.net.Uri;

import com.prilaren.vavcomposition.export.ExportConfig;

public interface ExportListener {
  void onProgress(long sofarUs, long totalUs);

  void onResult(ExportConfig config, ExportResult result, Uri file);
}
