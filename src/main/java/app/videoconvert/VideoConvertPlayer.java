/*
 * Couples a PreviewController to two sources: ConvertDecodeSource for video, and an inline audio
 * source backed by a FrameListenerHolder whose mixer handles seeks and supplies PCM. The audio
 * side reports ready only once that mixer exists.
 */
package app.videoconvert;

import android.util.Log;

import com.prilaren.vavcomposition.audio.AudioFormat;

import app.frame.FrameListenerHolder;
import media.MediaMetadata;
import preview2.PreviewController;

public final class VideoConvertPlayer {

	public final PreviewController player;
	public final FrameListenerHolder audio;
	
	public boolean isPlaying() {
		return player.isPlaying();
	}
	
	public void seekRange(long from, long to) {
		player.play(from, to, 0, 0L, false);
	}
	
	public VideoConvertPlayer(MediaMetadata src) {
		audio = new FrameListenerHolder(src);
		player = new PreviewController(new ConvertDecodeSource(src), new PreviewController.MediaSource() {
			@Override
			public void seek(long tUs) {
				audio.mixer.seek(tUs);
			}
			
			@Override
			public void feed(byte[][] p, long bytes) {
				// The PCM goes into the first slot of p; when the mixer returns null that slot
				// stays null and 0 is logged.
				p[0] = audio.mixer.readPcm(bytes);
				if (p[0] == null) {
					Log.e(TAG, "readPcm: " + 0);
				}
				else {
					Log.e(TAG, "readPcm: " + p[0].length);
				}
			}
			
			@Override
			public AudioFormat init() {
				return audio.init();
			}
			
			@Override
			public void release() {
				audio.release();
			}
			
			@Override
			public boolean isReady() {
				return audio.mixer != null;
			}
		});
	}
	
	private static final String TAG = "VideoConvertPlayer";
}
