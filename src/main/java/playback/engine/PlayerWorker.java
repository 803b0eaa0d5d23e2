/*
 * Jobs run for a NormalPlayer, chosen by action. Action 0 tears down rendering and EGL resources,
 * action 1 runs the video clock that posts frame draws, and any other value streams mixed audio
 * into the AudioTrack until playback stops. The video and audio jobs share curTime, lastDrawTime
 * and lastPosition with the player. The audio job holds audioLock for its entire run.
 */
package playback.engine;

import android.media.AudioTrack;
import android.opengl.EGLSurface;
import android.util.Log;

import app.callback2.TimestampListener;
import render.FrameBufferPool;
import app.gl2.RenderTarget;
import egl.EglCore;
import layer.ShadowGroupLayer;

public final class PlayerWorker implements Runnable {
    public final int action;
    public final NormalPlayer player;

    public PlayerWorker(NormalPlayer player, int action) {
        this.action = action;
        this.player = player;
    }

    @Override
    public void run() {
        switch (action) {
            case 0: {
                // Each resource is released and its field is nulled, so a repeated run skips
                // whatever is already gone.
                NormalPlayer player = this.player;
                ShadowGroupLayer groupLayer = player.renderer;
                if (groupLayer != null) {
                    groupLayer.release();
                    player.renderer = null;
                }
                FrameBufferPool framePool = player.textureCache;
                if (framePool != null) {
                    RenderTarget renderTarget = player.frameBuffer;
                    if (renderTarget != null) {
                        // The frame buffer goes back to the pool before the pool itself is
                        // released.
                        framePool.recycle(renderTarget);
                        player.frameBuffer = null;
                    }
                    player.textureCache.release();
                    player.textureCache = null;
                }
                EglCore eglCore = player.eglEnv;
                if (eglCore != null) {
                    EGLSurface eglSurface = player.eglSurface;
                    if (eglSurface != null) {
                        // The EGL surface is released through the core before the core is
                        // released.
                        eglCore.releaseSurface(eglSurface);
                        player.eglSurface = null;
                    }
                    player.eglEnv.release();
                    player.eglEnv = null;
                }
                break;
            }
            case 1: {
                NormalPlayer player = this.player;
                // The clock is anchored at the starting media time and wall time, so drift does
                // not build up from frame to frame.
                long startCurTime = player.curTime;
                long startMillis = System.currentTimeMillis();
                long elapsed = 0L;
                // render a frame roughly every 33 ms until the end of the range
                while (player.isPlaying() && player.curTime < player.lastDrawTime) {
                    player.postToGl(101, new PlayerTask(player, 2));
                    TimestampListener listener = player.timestampListener;
                    if (listener != null) {
                        listener.onStart(player.curTime);
                    }
                    // The deadline is 33 ms after the previous elapsed mark. With elapsed 40 and
                    // now at startMillis + 50, the wait is 23 ms. If the loop is already late, it
                    // does not wait.
                    long waitMillis = elapsed + startMillis + 33L - System.currentTimeMillis();
                    if (waitMillis > 0L) {
                        synchronized (player.playLock) {
                            try {
                                // The wait returns early if another thread notifies playLock.
                                player.playLock.wait(waitMillis);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        // A stop during the wait leaves the loop before curTime moves.
                        if (!player.isPlaying()) {
                            break;
                        }
                    }
                    elapsed = System.currentTimeMillis() - startMillis;
                    // Wall milliseconds become media microseconds: after 500 ms, curTime is
                    // startCurTime + 500000.
                    player.curTime = 1000L * elapsed + startCurTime;
                }
                // Only reaching the end fires onEnd and clears playing. Stopping early does
                // neither.
                if (player.curTime >= player.lastDrawTime) {
                    TimestampListener listener = player.timestampListener;
                    if (listener != null) {
                        listener.onEnd(player.lastPosition);
                    }
                    player.playing = false;
                }
                break;
            }
            default: {
                NormalPlayer player = this.player;
                Object lock;
                lock = player.audioLock;
                // The lock is held for the whole streaming loop, which keeps PlayerTask's mixer
                // teardown out until playback stops.
                synchronized (lock) {
                    if (player.audioMixer != null) {
                        AudioTrack audioTrack = player.audioTrack;
                        if (audioTrack != null) {
                            try {
                                long startCurTime = player.curTime;
                                audioTrack.play();
                                // The mixer is moved to the current video position, so audio
                                // starts in step with the picture.
                                player.audioMixer.seekTo(startCurTime);
                                long duration = player.lastDrawTime - startCurTime;
                                loop: while (true) {
                                    int samples = 0;
                                    while (player.isPlaying()) {
                                        // 44.1 kHz, 4 bytes per sample frame
                                        long time = samples * 1000000L / 44100L;
                                        byte[] data = player.audioMixer.readFrame(time + startCurTime);
                                        if (data != null && data.length != 0) {
                                            // Each 4-byte frame counts once, so a 17640-byte
                                            // buffer adds 4410.
                                            samples += data.length / 4;
                                            player.audioTrack.write(data, 0, data.length);
                                            // Once the audio has covered the range, it wraps to
                                            // lastPosition. The continue resets samples to 0 and
                                            // recomputes duration from the new start.
                                            if (time >= duration) {
                                                startCurTime = player.lastPosition;
                                                duration = player.lastDrawTime - startCurTime;
                                                player.audioMixer.seekTo(startCurTime);
                                                continue loop;
                                            }
                                        }
                                    }
                                    // Stop and flush run only after isPlaying turns false, so no
                                    // queued audio is left behind.
                                    player.audioTrack.stop();
                                    player.audioTrack.flush();
                                    break;
                                }
                            } catch (Exception e) {
                                // An exception is logged, not rethrown; the synchronized block
                                // still releases audioLock.
                                Log.e("NormalPlayer", "playAudio: ", e);
                            }
                        }
                    }
                }
                break;
            }
        }
    }
}
