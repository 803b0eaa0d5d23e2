package app.videoexport;

/**
 * The exporter under the name that most editors hold it by.
 */
public class ExportCallback extends GlVideoExporter {
}
