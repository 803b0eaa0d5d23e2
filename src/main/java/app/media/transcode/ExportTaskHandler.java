package app.media.transcode;

import app.videoexport.GlVideoExporter;

/**
 * The exporter under the name that this package and its editors use.
 */
public class ExportTaskHandler extends GlVideoExporter {
}
