/*
 * Pairs the video stage and the audio source for one blurred clip, and gives both the same start
 * time so that picture and sound read from the same source position.
 */
package app.blur2;

import androidx.annotation.NonNull;

import app.videoexport.ExportCallback;
import blur.BasicBlurSession;

public final class BlurStream extends ExportCallback {

    public BlurStream(@NonNull BasicBlurSession config, long startTime) {
        super.setSources(new BasicBlurRenderer(startTime, config), new BlurAudioSource(config, startTime));
    }

}
