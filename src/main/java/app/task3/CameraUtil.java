/*
 * Picks camera preview settings from the device's supported lists and writes each choice into the
 * given Camera.Parameters, which must still be applied to the camera. Frame rates are in
 * thousandths of a frame per second, as Camera.Parameters uses.
 */
package app.task3;

import android.hardware.Camera;
import android.util.Log;

public final class CameraUtil {
	private static final String TAG = "CameraUtil";
	
	/**
	 * Only fixed ranges (min equal to max) are candidates. An exact match is set and returned at
	 * once; otherwise the nearest rate is kept as a signed difference and used if within 10000.
	 * For 30000 with fixed 24000 and 15000, the differences are -6000 and -15000, so 24000 is set
	 * and returned.
	 */
	public static int chooseFpsRange(Camera.Parameters parameters, int desiredThousandFps) {
		int i2 = Integer.MAX_VALUE;
		for (int[] supportedPreviewFpsRange : parameters.getSupportedPreviewFpsRange()) {
			if (supportedPreviewFpsRange[0] == supportedPreviewFpsRange[1]) {
				int i4 = supportedPreviewFpsRange[0] - desiredThousandFps;
				if (i4 == 0) {
					parameters.setPreviewFpsRange(supportedPreviewFpsRange[0], supportedPreviewFpsRange[1]);
					return supportedPreviewFpsRange[0];
				} else if (Math.abs(i4) < Math.abs(i2)) {
					i2 = i4;
				}
			}
		}
		if (Math.abs(i2) < 10000) {
			int i5 = desiredThousandFps + i2;
			parameters.setPreviewFpsRange(i5, i5);
			return i5;
		}
		// The fallback leaves parameters unchanged and reports the current rate: its fixed value,
		// or half its maximum, so 15000 to 30000 gives 15000.
		int[] iArr = new int[2];
		parameters.getPreviewFpsRange(iArr);
		int desiredMin;
		if (iArr[0] == iArr[1]) {
			desiredMin = iArr[0];
		} else {
			desiredMin = iArr[1] / 2;
		}
		Log.d(TAG, "Couldn't find match for " + desiredThousandFps + ", using " + desiredMin);
		return desiredMin;
	}
	
	/**
	 * An exact 1920x1080 size in either orientation is set and returned. Otherwise the camera's
	 * preferred video size wins, and bestSize, the size whose long-to-short ratio is nearest 16:9,
	 * is used only when there is no preference.
	 */
	public static Camera.Size choosePreviewSize(Camera.Parameters parameters) {
		Camera.Size preferredPreviewSizeForVideo = parameters.getPreferredPreviewSizeForVideo();
		if (preferredPreviewSizeForVideo != null) {
			Log.d(TAG, "Camera preferred preview size for video is " + preferredPreviewSizeForVideo.width + "x" + preferredPreviewSizeForVideo.height);
		}
		float max = Math.max(1920.0f / ((float) 1080), ((float) 1080) / ((float) 1920));
		
		float minDiff = 100.0f;
		Camera.Size bestSize = null;
		
		for (Camera.Size next : parameters.getSupportedPreviewSizes()) {
			int width = 1920;
			int height = 1080;
			if ((next.width == width &&
					next.height == height) || (next.width == height && next.height == width)) {
				parameters.setPreviewSize(next.width, next.height);
				return next;
			}
			float f3 = (float) next.width;
			float f4 = (float) next.height;
			float abs = Math.abs(Math.max(f3 / f4, f4 / f3) - max);
			// A later size replaces bestSize only if its ratio is strictly closer and it is also
			// wider than the current best.
			if (abs < minDiff && (bestSize == null || bestSize.width < next.width)) {
				minDiff = abs;
				bestSize = next;
			}
		}
		Log.w(TAG, "Unable to set preview size to " + 1920 + "x" + 1080);
		
		if (preferredPreviewSizeForVideo == null) {
			preferredPreviewSizeForVideo = bestSize;
		}
		
		parameters.setPreviewSize(preferredPreviewSizeForVideo.width, preferredPreviewSizeForVideo.height);
		return preferredPreviewSizeForVideo;
	}
}
