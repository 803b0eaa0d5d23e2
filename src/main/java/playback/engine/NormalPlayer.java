/*
 * Previews a single video or image for trimming and cropping on a SurfaceView, with its own GL
 * thread, a frame-buffer pool, an audio mixer and track, and two single-thread executors. Surface
 * events, seeks and crop updates are posted to the GL thread. There, setupPipeline builds a layer
 * with a GlRenderer or ImageFileFilter, sized to at most about 1280x720 pixels, takes a frame
 * buffer, registers the source's audio and draws the seek frame. drawFrame renders the layer into
 * that frame buffer and then draws its texture to the window through glFilter. play starts worker
 * tasks on the executors, while pause and release clear playing and wake waiters on playLock.
 */
package playback.engine;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.prilaren.libtemplate.bean.res.ClipResBean;
import com.prilaren.vavcomposition.audio.AudioMixer;

import app.garlator.callbacks.TrimCropCallback;
import app.tasks3.TaskDispatcher;
import egl.EglCore;
import app.bramevik.GlRenderer;
import app.bramevik.ImageFileFilter;
import app.bramevik.RenderFilter;
import app.gl2.RenderTarget;
import layer.ShadowGroupLayer;
import app.callback2.TimestampListener;
import media.MediaMetadata;
import media.MediaType;
import render.FrameBufferPool;
import shader.ConfigurableShaderProgram;
import app.blur.handlers.PlayerSurfaceTask;
import app.task3.DispatchTask;
import app.media.player.NamedThreadFactory;
import worker.DecodeThread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 视频裁剪的播放器，可设置播放源并播放，分配一个GL线程
 */
public final class NormalPlayer {
    public interface ScreenListener {
        void resizeSurface(int width, int height, int x, int y);
    }

    /**
     * These are volatile so that changes made by seekTo, pause and release are seen by tasks
     * running on the GL thread and the executors.
     */
    public volatile boolean released;
    public volatile boolean playing;

    public DecodeThread glThread;
    public Surface surface;
    public EGLSurface eglSurface;
    public EglCore eglEnv;
    public TimestampListener timestampListener;

    /** The play range: playback runs from lastPosition up to lastDrawTime. */
    public long lastPosition;
    public long lastDrawTime;
    public long renderCount;
    /** The play clock while playing. */
    public long curTime;

    public resource.MediaType mediaType;
    public String resPath;
    public ConfigurableShaderProgram glFilter;

    public ScreenListener listener;

    /**
     * This is the position setupPipeline draws first and the start point play uses when it lies
     * inside the play range.
     */
    public long seekPosition;
    /**
     * Holds the last position drawFrame sought to. The value -1 forces the next draw to seek.
     */
    public long currentTime;
    public RenderTarget frameBuffer;
    public ShadowGroupLayer renderer;

    public boolean audioReady;
    /**
     * Guards the audioMixer while a sound is registered. pause notifies waiters on playLock.
     */
    public final Object audioLock = new Object();
    public final Object playLock = new Object();
    public AudioMixer audioMixer;
    public AudioTrack audioTrack;
    public ExecutorService decodeExecutor;
    public ExecutorService renderExecutor;
    public FrameBufferPool textureCache;

    public NormalPlayer(SurfaceView surfaceview, ClipResBean.ResInfo resInfo) {
        if (resInfo != null) {
            resPath = resInfo.resPath;
            mediaType = resInfo.clipMediaType;
        }
        glThread = new DecodeThread("CropGLThread");
        glThread.start();
        eglEnv = new EglCore(null, 1);
        glFilter = new ConfigurableShaderProgram(0);
        audioMixer = new AudioMixer();
        int channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
        // The track is a 44.1 kHz, stereo, 16-bit PCM stream with the smallest buffer the device
        // allows.
        int minBufferSize = AudioTrack.getMinBufferSize(44100,
                channelConfig, AudioFormat.ENCODING_PCM_16BIT);
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
                44100,
                channelConfig, AudioFormat.ENCODING_PCM_16BIT, minBufferSize, AudioTrack.MODE_STREAM);
        audioTrack.setVolume(1f);
        decodeExecutor = Executors.newSingleThreadExecutor(NamedThreadFactory.playAudioFactory);
        renderExecutor = Executors.newSingleThreadExecutor(NamedThreadFactory.playFactory);
        textureCache = new FrameBufferPool();
        // This cap is 32 MiB (33,554,432 bytes), far below the 200 MiB pool of a full renderer.
        int DEFAULT_MAX_SIZE = 8 * 4 * 1024 * 1024;
        textureCache.setCapacity(DEFAULT_MAX_SIZE);
        // Nothing is drawn until the view's surface exists, because every GL step starts from
        // these callbacks.
        surfaceview.getHolder().addCallback(new PlayerSurfaceCallback());
    }

    /**
     * Forwards each surface lifecycle event to the GL thread as a task posted with code 103.
     */
    public final class PlayerSurfaceCallback implements SurfaceHolder.Callback {
        public final NormalPlayer this$0 = NormalPlayer.this;

            @Override
            public void surfaceCreated(final SurfaceHolder holder) {
                postToGl(103, new TaskDispatcher(this, holder, 22));
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, final int width, int height) {
                // A non-null listener is cast to TrimCropCallback here, so this listener must be
                // that type.
                if (listener != null) {
                    ((TrimCropCallback) listener).activity.setWaitScreen(true);
                }
                postToGl(103, new PlayerSurfaceTask(this, holder, width, height));
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                postToGl(103, new TrimCropRunnable(this, 0));
            }
    }

    /**
     * 整个texture 渲染操作，都要放在同一个GL线程中执行
     */
    public static void setupPipeline(NormalPlayer p) {
        // The pipeline is built once: this is skipped when a renderer already exists or when the
        // cache or source path is missing. The final draw runs either way.
        if (p.renderer == null && p.textureCache != null && p.resPath != null) {
            MediaMetadata metadata = new MediaMetadata(p.mediaType == resource.MediaType.VIDEO ? MediaType.VIDEO : MediaType.STATIC_IMAGE,
                    p.resPath, null, 0);
            int[] outputSize;
            if (metadata.isValid()) {
                // Scales the area toward 1280x720 without upscaling. A 3840x2160 source gives
                // 921,600 / 8,294,400 = 0.111, whose square root is 0.333, so the output is
                // 1280x720. A 640x480 source gives 3.0, clamped to 1, so the output stays 640x480.
                float scale = metadata.width * metadata.height;
                scale = 1280f * 720 / scale;
                scale = (float) Math.sqrt(scale);
                scale = Math.min(scale, 1f);
                outputSize = new int[]{
                        (int) (metadata.getDisplayWidth() * scale),
                        (int) (metadata.getDisplayHeight() * scale),
                };
                // 更新shader参数
                ConfigurableShaderProgram shader = p.glFilter;
                // The shader gets the display size and a full-frame rectangle (0, 0, width,
                // height), the same left, top, width, height form that updateCropArea supplies.
                if (shader != null) {
                    shader.vec2Param[0] = metadata.getDisplayWidth();
                    shader.vec2Param[1] =  metadata.getDisplayHeight();
                    float[] texMatrix = {
                            0, 0, metadata.getDisplayWidth(), metadata.getDisplayHeight()
                    };
                    System.arraycopy(texMatrix, 0, shader.vec4Param, 0, 4);
                }
            } else {
                // With invalid metadata the output falls back to 1280x720, and the shader
                // parameters are left as they were.
                outputSize = new int[]{1280, 720};
            }
            int maxPixels = outputSize[0] * outputSize[1];
            RenderFilter filter;
            // Only VIDEO gets a GlRenderer, which is sought to seekPosition when it is created.
            // Every other type is drawn with ImageFileFilter.
            if (p.mediaType == resource.MediaType.VIDEO) {
                filter = new GlRenderer(metadata, maxPixels);
                ((GlRenderer) filter).seekTo(p.seekPosition, false, true);
            } else {
                filter = new ImageFileFilter(null, maxPixels, metadata);
            }
            p.renderer = new ShadowGroupLayer(p.textureCache, filter);
            p.renderer.setSize(outputSize[0], outputSize[1]);
            // Any earlier frame buffer goes back to the pool before one of the new output size is
            // acquired.
            if (p.frameBuffer != null) {
                p.textureCache.recycle(p.frameBuffer);
            }
            p.frameBuffer = p.textureCache.acquire(
                    outputSize[0], outputSize[1],
                    "FB_" + p.resPath
            );

            if (metadata.hasAudio) {
                if (p.audioMixer != null) {
                    synchronized (p.audioLock) {
                        // The mixer is checked again inside the lock because the first check is
                        // made without it. Sound id 1 is deleted and re-added, and audioReady is
                        // true only when addSound does not return -1.
                        if (p.audioMixer != null) {
                            p.audioMixer.deleteSound(1);
                            int trackId = p.audioMixer.addSound(
                                    1,
                                    metadata.filePath,
                                    0, 0, metadata.durationUs,
                                    1f, 1f, true);
                            p.audioReady = trackId != -1 && metadata.hasAudio;
                        }
                    }
                }
            }
        }
        // Resetting to -1 makes the next drawFrame seek even if seekPosition equals the position
        // last drawn.
        p.currentTime = -1L;
        p.drawFrame(p.seekPosition, true);
    }


    /**
     * 画面刷新任务
     */
    public final void drawFrame(final long position, boolean blocking) {
        // Before the surface task has set eglSurface, or before the pipeline is ready, the draw is
        // skipped.
        if (eglEnv == null || eglSurface == null) {
            Log.e("NormalPlayer", "drawOnTime: GL Environment is invalid");
            return;
        }
        if (!isReady()) {
            return;
        }
        // 同一位置只seek一次
        if (currentTime != position) {
            currentTime = position;
            if (mediaType == resource.MediaType.VIDEO && renderer != null && renderer.fallbackLayer instanceof GlRenderer) {
                ((GlRenderer) renderer.fallbackLayer).seekTo(position, false, true);
            }
        }
        renderer.render(frameBuffer);
        int textureId = frameBuffer.getColorAttachment().id();
        if (textureId == -1 || glFilter == null) {
            Log.e("NormalPlayer", "drawToSurface: GL Res is invalid");
            return;
        }
        // 渲染到屏幕
        GLES20.glViewport(0, 0, glFilter.width, glFilter.height);
        GLES20.glClearColor(1, 1, 1, 1);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        glFilter.bindUniforms();
        GLES20.glUseProgram(glFilter.programId);
        glFilter.applyUniforms();

        glFilter.bindTexture(textureId);
        // With blocking set, glFinish waits for all GL work to complete before the swap.
        if (blocking) {
            GLES20.glFinish();
        }
        eglEnv.swapBuffers(eglSurface);
    }

    public final boolean isReady() {
        // This is true only after setupPipeline has made both the renderer and the frame buffer,
        // and until release.
        return !released && renderer != null && frameBuffer != null;
    }

    public final boolean isPlaying() {
        return isReady() && playing;
    }

    public final void postToGl(int what, Runnable runnable) {
        // Every post first calls glThread.cancel(101). seekTo and setTexMatrix post with that same
        // code.
        if (glThread != null) {
            glThread.cancel(101);
            glThread.post(what, runnable);
        }
    }

    public final void seekTo(long position) {
        // Seeking stops playback, and play later restarts from the new seekPosition.
        playing = false;
        seekPosition = position;
        postToGl(101, new DispatchTask(this,
                position, 4));
    }

    /**
     * Plays from the last seek position, kept inside the play range: the clock runs on the render
     * executor and the audio on the decode executor.
     */
    public final void play() {
        if (!isReady() || playing) {
            return;
        }
        // Clamps the start into [lastPosition, lastDrawTime). With a range of 1,000,000 to
        // 5,000,000, a seek to 6,000,000 starts at 1,000,000, and a seek to 2,000,000 starts
        // there.
        curTime = seekPosition < lastPosition || seekPosition >= lastDrawTime ? lastPosition : seekPosition;
        playing = true;
        renderExecutor.execute(new PlayerWorker(this, 1));
        decodeExecutor.execute(new PlayerWorker(this, 2));
    }

    public final void pause() {
        playing = false;
        // Wakes any thread waiting on playLock so it can see that playing is now false.
        synchronized (playLock) {
            playLock.notifyAll();
        }
    }

    /** The crop area, left, top, width and height in source pixels, is drawn like a texture matrix. */
    public final void updateCropArea(float[] cropArea) {
        setTexMatrix(cropArea);
    }

    /**
     * Stops playback and frees the mixer, then the GL resources and thread.
     */
    public final void release() {
        pause();
        // Setting released right after pause makes isReady false, so later draws are skipped. The
        // mixer task and the GL cleanup task are queued before shutdown, which still runs tasks
        // already submitted.
        released = true;
        decodeExecutor.execute(new PlayerTask(this, 0));
        if (glThread != null) {
            glThread.post(102, new PlayerWorker(this, 0));
            glThread.release();
        }
        decodeExecutor.shutdown();
        renderExecutor.shutdown();
    }

    /**
     * 设置纹理矩阵
     */
    public final void setTexMatrix(float[] matrix) {
        // Arrays shorter than four are ignored. Only the first four values (left, top, width,
        // height) are copied.
        if (matrix == null || matrix.length < 4) {
            return;
        }

        if (glFilter != null && matrix.length >= 4) {
            System.arraycopy(matrix, 0, glFilter.vec4Param, 0, 4);
        }

        // The copy into vec4Param happens on the caller's thread, before the task is posted to the
        // GL thread.
        postToGl(101, new PlayerTask(this, 1));
    }

}
