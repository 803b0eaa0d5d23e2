package videoexport;

import app.videoexport.GlVideoExporter;

/**
 * The exporter under the name that the transcode error throwers hold it by.
 */
public class MediaExporter extends GlVideoExporter {
}
