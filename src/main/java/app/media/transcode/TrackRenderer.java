package app.media.transcode;

import app.videoexport.ExportStage;

/**
 * The video input of an export under the name that this package uses.
 */
public interface TrackRenderer extends ExportStage {
}
