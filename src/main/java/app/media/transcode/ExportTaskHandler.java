package app.media.transcode;

/**
 * The exporter under the name that this package and its editors use.
 */
public class ExportTaskHandler extends app.videoexport.ExportCallback {
}
