/*
 * Feeds mixed audio to an export pipeline through the AudioStage calls. init prepares a pipeline
 * built on a private clone of the project and rewinds its mixer to zero. Each process call then
 * pulls one mixed frame for the given progress time, and release frees the pipeline.
 */
package exporter;

import com.weltetec.garlator.compatibility.entity.project.CMSpeedProject;
import com.prilaren.vavcomposition.audio.AudioFormat;
import com.prilaren.vavcomposition.audio.AudioMixer;

import java.nio.ByteBuffer;

import mixing.BitmapHolder;
import app.media.transcode.AudioStage;

public final class AudioExportCallback implements AudioStage {

    public BitmapHolder holder;

    public AudioExportCallback(CMSpeedProject project) throws RuntimeException, Error {
        try {
            holder = new BitmapHolder(project.clone(), 7);
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public AudioFormat init() {
        holder.init();
        holder.mixer.seekTo(0L);
        return AudioMixer.AUDIO_FORMAT;
    }

    @Override
    public void process(ByteBuffer dest, int[] sampleNum, long progressUs) {
        byte[] data = holder.mixer.readFrame(progressUs);
        // A null frame reports zero samples and writes nothing. Otherwise the frame's full length
        // is reported and at most dest.capacity() bytes are copied into dest.
        if (data == null) {
            sampleNum[0] = 0;
        } else {
            sampleNum[0] = data.length;
            dest.put(data, 0, Math.min(dest.capacity(), data.length));
        }
    }

    @Override
    public void release() {
        holder.release();
    }
}
