/*
 * Runnable that carries one payload object and one time value, and on run() casts the payload
 * according to taskType and hands the time to it. The cases cover camera recording progress and
 * stop, freeze overlays, seeks for several players and previews, audio source start, deflicker
 * frame decoding and flow-frame rendering. Each case casts without checking, so the payload's
 * class must match the taskType or a ClassCastException is thrown. The only state is the three
 * final fields set by the constructor.
 */
package app.task3;

import android.os.Handler;
import android.util.Log;

import app.blur2.AudioController;
import app.clip.holder.VideoHolder;
import app.gl3.GlProgram;
import app.helper.AppHelper;
import app.bramevik.GlRenderer;
import app.bramevik.RenderFilter;
import app.motionblur.FlowPlayer;
import app.render3.FrameSynchronizer;
import app.garlator.callbacks.PlaybackListener;
import app.garlator.callbacks.TrimCropPlaybackListener;
import com.weltetec.garlator.activity.camera.CameraActivity;
import com.weltetec.garlator.activity.edit.speed.SpeedAdjustView;
import com.weltetec.garlator.activity.edit.speed.TimeFreezeListener;
import layer.ShadowGroupLayer;
import media.deflicker.DeflickerProcessor;
import playback.engine.NormalPlayer;
import preview.PreviewController;
import template.player.TemplatePlayer;

import java.util.HashSet;
import java.util.Objects;

public final class DispatchTask implements Runnable {
	public final int taskType;
	public final Object payload;
	public final long timeUs;

	@Override
	public void run() {
		switch (this.taskType) {
			case 0:
				CameraActivity.CameraCallbacks cameraCallbacks = (CameraActivity.CameraCallbacks) this.payload;
				long timeUs = this.timeUs;
                // 获取视频当前录制的进度
                cameraCallbacks.activity.binding.progressBar.setProgress((int) (((float) timeUs) * 1.0f / ((float) AppHelper.secondsToMicros(2.0f)) * 100.0f));
                // Recording continues only while below the two-second mark and within maxDuration,
                // where -1 means no limit. Reaching two seconds or passing maxDuration falls
                // through to the stop request.
                if (timeUs < AppHelper.secondsToMicros(2.0f)) {
                    long maxDuration = cameraCallbacks.activity.maxDuration;
                    if (maxDuration == -1 || timeUs <= maxDuration) {
                        return;
                    }
                }
                CameraActivity activity = cameraCallbacks.activity;
                try {
                    Handler handler = activity.glHandler;
                    // Message 6 on the GL handler is the stop request; if posting fails, the
                    // recording flag and UI are reset here instead.
                    handler.sendMessage(handler.obtainMessage(6));
                } catch (Exception e) {
                    e.printStackTrace();
                    activity.isRecording = false;
                    activity.updateRecordUi(false);
                }
				return;
			case 1:
				TimeFreezeListener timeFreezeListener = (TimeFreezeListener) this.payload;
				Long valueOf = Long.valueOf(this.timeUs);
				SpeedAdjustView speedAdjustView = timeFreezeListener.adjustView;
				int i2 = SpeedAdjustView.DEFAULT_STATE;
				speedAdjustView.updateFreezeOverlays(valueOf);
				return;
			case 2:
				PlaybackListener playbackListener = (PlaybackListener) this.payload;
				long timeUs2 = this.timeUs;
				// Does nothing once the activity is finishing or destroyed. Otherwise it pauses,
				// seeks the player when one exists, and moves the UI to the same time.
				if (!playbackListener.activity.isFinishing() && !playbackListener.activity.isDestroyed()) {
					playbackListener.activity.pausePlayer();
					TemplatePlayer templatePlayer = playbackListener.activity.player;
					if (templatePlayer != null) {
						templatePlayer.seekTo(timeUs2);
					}
					playbackListener.activity.uiSeekToTime(timeUs2);
				}
				return;
			case 3:
				TrimCropPlaybackListener trimCropPlaybackListener = (TrimCropPlaybackListener) this.payload;
				trimCropPlaybackListener.activity.seekTo(this.timeUs);
				return;
			case 4:
				((NormalPlayer) this.payload).drawFrame(this.timeUs, false);
				return;
			case 5:
				FlowPlayer motionBlurPlayer2 = (FlowPlayer) this.payload;
				long timeUs4 = this.timeUs;
				// An unprepared player still releases one permit, so a waiter on this frame is not
				// left blocked.
				if (!motionBlurPlayer2.isPrepared()) {
					motionBlurPlayer2.permits.release(1);
				} else {
					motionBlurPlayer2.decodeTime(timeUs4);
				}
				return;
			case 6:
				AudioController audioController = (AudioController) this.payload;
				// The stream's source start is set before the pipeline refresh, so the refresh
				// sees the new value.
				audioController.stream.srcStart = this.timeUs;
				audioController.pipeline.refresh();
				return;
			case 7:
				DeflickerProcessor deflickerProcessor = (DeflickerProcessor) this.payload;
				long timeUs6 = this.timeUs;
				// When processing is impossible, five permits are released, one for each slot of
				// the window built below.
				if (!deflickerProcessor.canProcess()) {
					deflickerProcessor.frameSemaphore.release(5);
				} else {
					// The previous pass's per-time use counts move into timeByFrameIndex and the
					// current counts start empty, so times used last pass can be served without
					// decoding.
					deflickerProcessor.timeByFrameIndex.clear();
					deflickerProcessor.timeByFrameIndex.putAll(deflickerProcessor.frameIndexByTime);
					deflickerProcessor.frameIndexByTime.clear();
					deflickerProcessor.lastFrameIndex = 0;
					deflickerProcessor.frameCount = 0;
					// Builds a five-slot window around the floor of the target in pendingTimes (or
					// its first entry), with two earlier and two later neighbours; missing
					// neighbours repeat the edge. With pendingTimes 0, 33, 66, 100 and target 50,
					// the window is 0, 0, 33, 66, 100.
					Long floor = deflickerProcessor.pendingTimes.floor(timeUs6);
					if (floor == null) {
						floor = deflickerProcessor.pendingTimes.first();
					}
					long[] jArr = new long[5];
					jArr[2] = floor.longValue();
					Long lower = deflickerProcessor.pendingTimes.lower(Long.valueOf(jArr[2]));
					if (lower == null) {
						lower = Long.valueOf(jArr[2]);
					}
					jArr[1] = lower.longValue();
					Long lower2 = deflickerProcessor.pendingTimes.lower(Long.valueOf(jArr[1]));
					if (lower2 == null) {
						lower2 = Long.valueOf(jArr[1]);
					}
					jArr[0] = lower2.longValue();
					Long higher = deflickerProcessor.pendingTimes.higher(Long.valueOf(jArr[2]));
					if (higher == null) {
						higher = Long.valueOf(jArr[2]);
					}
					jArr[3] = higher.longValue();
					Long higher2 = deflickerProcessor.pendingTimes.higher(Long.valueOf(jArr[3]));
					if (higher2 == null) {
						higher2 = Long.valueOf(jArr[3]);
					}
					jArr[4] = higher2.longValue();
					for (int i3 = 0; i3 < 5; i3++) {
						long j = jArr[i3];
						Integer num = deflickerProcessor.timeByFrameIndex.get(Long.valueOf(j));
						// A time with no remaining count from the last pass is decoded. Otherwise
						// its count is decremented and one permit is released without decoding.
						if (num == null || num.intValue() == 0) {
							// Seeks only backwards, or forward to a point at or past the next sync
							// time and before the end. Other forward targets are reached by
							// decoding on.
							if (j <= deflickerProcessor.frameSource.currentTimeUs) {
								deflickerProcessor.frameSource.seekTo(j);
							} else if (j >= deflickerProcessor.frameSource.nextSyncTimeUs && j < deflickerProcessor.frameSource.endTimeUs) {
								deflickerProcessor.frameSource.seekTo(j);
							}
							while (true) {
								if (!deflickerProcessor.released) {
									int decodeUntil;
									try {
										decodeUntil = deflickerProcessor.frameSource.decodeUntil(j);
									} catch (Exception e2) {
										Log.e("DeFlickerPlayer_", "decodeTime: ", e2);
										deflickerProcessor.frameSemaphore.release(1);
										break;
									}
									// Result 3 means a frame is ready and waits below to be
									// consumed. Result 2 releases a permit and ends this slot. Any
									// other result decodes again.
									if (decodeUntil != 3) {
										if (decodeUntil == 2) {
											deflickerProcessor.frameSemaphore.release(1);
											break;
										}
										continue;
									}
								}
								// wait until the decoded frame has been consumed
								synchronized (deflickerProcessor.stopFlag) {
									if (!deflickerProcessor.released) {
										boolean[] zArr = deflickerProcessor.stopFlag;
										if (!zArr[0]) {
											try {
												zArr.wait();
											} catch (InterruptedException e3) {
												e3.printStackTrace();
											}
										}
									}
									deflickerProcessor.stopFlag[0] = false;
								}
								break;
							}
							deflickerProcessor.frameCount++;
						} else {
							deflickerProcessor.timeByFrameIndex.put(Long.valueOf(j), Integer.valueOf(num.intValue() - 1));
							deflickerProcessor.frameSemaphore.release(1);
						}
						// Counts every occurrence, so an edge time repeated in the window gets a
						// count of two for the next pass.
						Integer num2 = deflickerProcessor.frameIndexByTime.get(Long.valueOf(j));
						if (num2 == null) {
							deflickerProcessor.frameIndexByTime.put(Long.valueOf(j), 1);
						} else {
							deflickerProcessor.frameIndexByTime.put(Long.valueOf(j), Integer.valueOf(num2.intValue() + 1));
						}
					}
				}
				return;
			case 8:
				((TemplatePlayer) this.payload).drawFrame(this.timeUs, true);
				return;
			case 9:
				VideoHolder videoHolder = (VideoHolder) this.payload;
				long timeUs7 = this.timeUs;
				int i4 = VideoHolder.VIDEO_TYPE;
				ShadowGroupLayer shadowGroupLayer = videoHolder.renderer;
				if (shadowGroupLayer != null) {
					RenderFilter renderFilter = shadowGroupLayer.fallbackLayer;
					if (renderFilter instanceof GlRenderer) {
						GlRenderer glRenderer = (GlRenderer) renderFilter;
						glRenderer.setInputTransform(videoHolder.getCropRect());
						// The crop rect is set before the seek, and the time goes through
						// mapToResTime before reaching the renderer.
						glRenderer.seekTo(videoHolder.mapToResTime(timeUs7), false, true);
						return;
					}
					return;
				}
				return;
			case 10:
				app.preview.PreviewController previewController = (app.preview.PreviewController) this.payload;
				// Runs only when the surface, the preview EGL surface and the input all exist. On
				// failure the context is switched back to eglSurface so a surface stays current.
				if (previewController.surface != null && previewController.eglPreviewSurface != null && previewController.previewInput != null) {
					try {
						previewController.glDisplay.makeCurrent(previewController.eglPreviewSurface);
						previewController.initGL();
						Objects.requireNonNull(previewController.mixerHost);
					} catch (Exception e4) {
						Log.e("PreviewController", "play: ", e4);
						try {
							previewController.glDisplay.makeCurrent(previewController.eglSurface);
						} catch (Throwable th) {
							Log.e("PreviewController", "play: ", th);
						}
					}
				}
				return;
			case 11:
				PreviewController previewController2 = (PreviewController) this.payload;
				long timeUs8 = this.timeUs;
				HashSet<String> hashSet = PreviewController.BLACKLIST_MODELS;
				if (PreviewController.DEBUG) {
					Log.e("PreviewController", "seekTo: time->" + timeUs8 + " event thread");
				}
				// renderTime is stored before rendering so the field holds the latest seek time.
				previewController2.renderTime = timeUs8;
				previewController2.renderAt(previewController2.renderTime, false, true);
				return;
			case 12:
				PreviewController.PlaybackListener playbackListener2 = (PreviewController.PlaybackListener) this.payload;
				long timeUs9 = this.timeUs;
				HashSet<String> hashSet2 = PreviewController.BLACKLIST_MODELS;
				playbackListener2.onProgress(timeUs9);
				return;
				case 13:
				FrameSynchronizer frameSynchronizer = (FrameSynchronizer) this.payload;
				long j2 = this.timeUs;
				if (frameSynchronizer.isDecoderReady()) {
					// The flow output is drawn at the stored width and height. The window surface
					// is made current only after unlock(), before renderFrame.
					frameSynchronizer.flowFilter.lock();
					// The front texture is drawn only when the filter is ready and readIndex is
					// valid, and unlock runs either way.
					if (frameSynchronizer.flowFilter.isReady() && frameSynchronizer.flowFilter.readIndex != -1) {
						GlProgram glProgram = frameSynchronizer.stats;
						int i5 = frameSynchronizer.width;
						int i6 = frameSynchronizer.height;
						glProgram.width = i5;
						glProgram.height = i6;
						glProgram.drawFrame(frameSynchronizer.flowFilter.front.getTextureId());
					}
					frameSynchronizer.flowFilter.unlock();
					frameSynchronizer.eglCore.makeCurrent(frameSynchronizer.surface);
					frameSynchronizer.renderFrame(j2);
					return;
				}
				return;
			default:
				// Any taskType outside 0 to 13 is treated as a preview2 PreviewController listener.
				preview2.PreviewController.PlaybackListener playbackListener3 = (preview2.PreviewController.PlaybackListener) this.payload;
				long timeUs10 = this.timeUs;
				HashSet<String> set = preview2.PreviewController.BLOCKED_DEVICES;
				playbackListener3.onProgress(timeUs10);
				return;
		}
	}

	/**
	 * The argument order is payload, time, type, which differs from the field order.
	 */
	public DispatchTask(Object obj, long j, int i) {
		this.taskType = i;
		this.payload = obj;
		this.timeUs = j;
	}
}
