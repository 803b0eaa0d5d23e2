/*
 * Renders a layer as a textured quad from a TextureHolder, passing each frame's texture through
 * optional matting, a chain of effect renderers and a chroma pass. The constructor builds the
 * effect chain from the clip's effect type codes and sets up chroma state. bindTextureHolder
 * builds the quad geometry and must run before drawing gives anything. prepare sizes the effects
 * and can wait on their shared semaphore. drawInner calls drawAndGetTexture, where each stage
 * takes a texture id and returns one, with -1 meaning nothing is drawn.
 */
package app.layer;

import android.opengl.GLES20;
import android.util.Log;

import com.prilaren.libtemplate.bean.effect.ChromaBean;
import com.prilaren.libtemplate.bean.effect.EffectBean;
import com.prilaren.libtemplate.bean.layer.ClipLayerBean;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

import app.texture.VertexData;
import filter2.CartoonJitterFilter;
import effect.cutout.CutoutFilter;
import effect.api.EffectRenderer;
import effect1000.Type1000Effect;
import effect1003.Type1003Effect;
import effect1005.Type1005Effect;
import effect1008.Type1008Effect;
import effectgroup.Type1013Effect;
import effectgroup.Type1014Effect;
import effectgroup.Type1015Effect;
import effectgroup.Type1016Effect;
import effectgroup.Type1017Effect;
import app.lut.LutEffectFilter;
import app.fisheye.FisheyeBubbleFilter;
import app.fisheye.FisheyeVideoFilter;
import app.gl2.RenderTarget;
import app.blur2.TextureWrapper;
import app.clicks.AppUtils;
import framebuffer.FrameBuffer;
import app.holder.ClipHolder;
import app.holder.Layered;
import app.holder.TextureHolder;
import app.gl.filter2.ImageMaskCutoutFilter;
import gl.template.Template3DFilter;
import app.template.TemplateScene;
import shader.ConfigurableShaderProgram;
import resource.WrapMode;
import viewport.ViewportFilter;
import app.filter2.Viewport;

public class TextureLayerModel extends BaseLayerModel {

    private static final String TAG = "BaseTextureModel";

    /**
     * Kept in the clip's effect order; in drawAndGetTexture each renderFrame output is the next
     * renderer's input.
     */
    public final ArrayList<EffectRenderer> effectList;
    public final ImageMaskCutoutFilter mattingFilter;
    /**
     * Holds as many permits as the sum of the effects' getTextureId() values; it stays null when
     * that sum is 0.
     */
    public Semaphore effectSemaphore;

    public TextureHolder texHolder;
    public FloatBuffer vertexBuffer;
    public FloatBuffer texCoordBuffer;
    /**
     * Created lazily at the holder's limited size and recreated when that size changes.
     */
    public RenderTarget mattingTarget;

    /**
     * Exists only when the clip has chroma settings; its being non-null is what turns on the
     * chroma pass in drawAndGetTexture and the sizing in prepare.
     */
    public FrameBuffer chromaBuffer;
    public ConfigurableShaderProgram chromaFilter;

    public TextureLayerModel(ClipLayerBean clip, TemplateScene scene) {
        super(clip, scene);
        mattingFilter = new ImageMaskCutoutFilter();
        effectList = new ArrayList<>();

        effectList.clear();
        List<EffectBean> efs = clip.getEffects();
        if ((efs != null) && !efs.isEmpty()) {
            int reqTexLoc = 0;
            for (EffectBean e : efs) {
                EffectRenderer filter = null;
                // Type codes not listed here produce no renderer and are skipped.
                switch (e.getType()) {
                    case 1000:
                        filter = new Type1000Effect();
                        break;
                    case 1001:
                        filter = new LutEffectFilter();
                        break;
                    case 1003:
                        filter = new Type1003Effect();
                        break;
                    case 1005:
                        filter = new Type1005Effect();
                        break;
                    case 1007:
                        filter = new ViewportFilter(new Viewport());
                        break;
                    case 1008:
                        filter = new Type1008Effect();
                        break;
                    case 1009:
                        filter = new CutoutFilter();
                        break;
                    case 1010:
                        filter = new FisheyeVideoFilter();
                        break;
                    case 1011:
                        filter = new FisheyeBubbleFilter();
                        break;
                    case 1012:
                        filter = new CartoonJitterFilter();
                        break;
                    case 1013:
                        filter = new Type1013Effect();
                        break;
                    case 1014:
                        filter = new Type1014Effect();
                        break;
                    case 1015:
                        filter = new Type1015Effect();
                        break;
                    case 1016:
                        filter = new Type1016Effect();
                        break;
                    case 1017:
                        filter = new Type1017Effect();
                        break;
                    default:
                        break;
                }
                if (filter != null) {
                    filter.setEffect(e);
                    reqTexLoc += filter.getTextureId();
                    effectList.add(filter);
                }
            }
            if (reqTexLoc != 0) {
                effectSemaphore = new Semaphore(reqTexLoc);
            }
        }

        boolean enableChroma = false;
        ChromaBean chroma = clip.getChroma();
        if (chroma != null) {
            chromaFilter = new ConfigurableShaderProgram(1);
            float[] tmp = chroma.getColor();
            // The key color is copied only when at least four floats are present; otherwise
            // vec4Param keeps its default.
            if (tmp != null && tmp.length >= 4) {
                System.arraycopy(tmp, 0, chromaFilter.vec4Param, 0, 4);
            }
            float intensity = chroma.getIntensity();
            float shadow = chroma.getShadow();
            chromaFilter.vec2Param[0] = intensity;
            chromaFilter.vec2Param[1] = shadow;
            enableChroma = true;
        }

        if (enableChroma) {
            chromaBuffer = new FrameBuffer(1);
        }
    }

    @Override
    public void update(long t) {
        seekTo(t, null);
        for (EffectRenderer er : effectList) {
            er.prepare();
        }
        if (chromaBuffer != null) {
            chromaBuffer.release();
            chromaFilter.release();
        }
    }

    @Override
    public void release() {
        super.release();
        for (EffectRenderer er : effectList) {
            er.release();
        }
        effectList.clear();
        if (chromaBuffer != null) {
            chromaBuffer.release();
            chromaBuffer = null;
            chromaFilter.release();
            chromaFilter = null;
        }
        vertexBuffer = null;
        texCoordBuffer = null;
        texHolder = null;
    }

    @Override
    public void prepare(long t, Semaphore preReady) {
        seekTo(t, preReady);
        // effects only get the ready semaphore when pre drawing is requested
        Semaphore effectReady = preReady == null ? null : effectSemaphore;
        // The permit count is read once before the effects receive the semaphore.
        int preCount = effectReady == null ? 0 : effectReady.availablePermits();
        // Without a holder, effects and chroma are sized 1080x1080.
        int width = texHolder == null ? 1080 : texHolder.getLimitedWidth();
        int height = texHolder == null ? 1080 : texHolder.getLimitedHeight();
        for (EffectRenderer er : effectList) {
            er.setSize(width, height);
            er.setReadySemaphore(effectReady);
        }
        if (effectReady != null && preCount > 0) {
            try {
                // acquire blocks until that many permits are free at the same time, which makes it
                // a wait for effects holding permits to return them; finally releases them
                // straight away.
                effectReady.acquire(preCount);
            } catch (InterruptedException e) {
                Log.e(TAG, "initializeRes: ", e);
            } finally {
                effectReady.release(preCount);
            }
        }
        if (chromaBuffer != null) {
            chromaFilter.width = width;
            chromaFilter.height = height;
        }
    }

    @Override
    public void drawInner(Template3DFilter filter, long t, Semaphore preReady) {
        TemplateScene scene = sceneRef.get();
        if (scene == null) {
            Log.e(TAG, "drawInner: Template Scene is null");
            return;
        }
        // The frame texture is produced with the scene framebuffer unbound and no program in use;
        // the scene framebuffer is bound again before the quad is drawn.
        scene.unbindFrameBuffer();
        GLES20.glUseProgram(0);
        int texId = drawAndGetTexture(t, preReady);
        int blendMode = clip.getBlendMode();
        if (blendMode >= 0) {
            scene.applyBlend();
        }
        filter.init();
        scene.bindFrameBuffer();
        // With texId -1 the framebuffer is still rebound, but no uniforms are set and no quad is
        // drawn.
        if (texId != -1) {
            filter.setBlendMode(blendMode);
            if (blendMode >= 0) {
                filter.bindBaseTexture(scene.getBlendTextureId());
            }
            bindMatteTexture(filter, t);
            setMatrixUniforms(filter, scene.currentCameraTrack());
            applyFlags(filter, scene.lightActive);
            drawQuad(filter, texId);
        }
    }

    @Override
    public final void seekTo(long t, Semaphore preReady) {
        // A null preReady seeks the holder directly; otherwise refreshTime is given the semaphore.
        if (texHolder == null) {
            Log.e(TAG, "seekResTo " + clip.getResID() + ": mTexHolder is null");
        } else if (preReady == null) {
            texHolder.seekTo(t);
        } else {
            texHolder.refreshTime(t, preReady);
        }
    }

    public final void bindTextureHolder(ClipHolder res) {
        // A holder of any other type is rejected, and the previous holder and buffers stay in
        // place.
        if (!(res instanceof TextureHolder)) {
            Log.e(TAG, "bindTextureHolder: this resHolder is not a textureHolder!!!");
            return;
        }
        TextureHolder th = (TextureHolder) res;
        float[] texScale = clip.getTexScale();

        // Example: a 1920x1080 texture with texScale (1,1) gives vertices at ±960, ±540 and
        // texcoords from 0 to 1. With texScale 0.5 the quad shrinks to ±480, ±270 and samples only
        // 0.25 to 0.75.
        float ratioX = 0.5f * texScale[0];
        float ratioY = 0.5f * texScale[1];

        float x = ratioX * th.getWidth();
        float y = ratioY * th.getHeight();
        float[] vertexData = new float[12];
        // The corners go bottom-left, bottom-right, top-right, top-left, in the same order as
        // texCoordData.
        vertexData[0] = -x;
        vertexData[1] = -y;
        vertexData[2] = 0f;
        vertexData[3] = x;
        vertexData[4] = -y;
        vertexData[5] = 0f;
        vertexData[6] = x;
        vertexData[7] = y;
        vertexData[8] = 0f;
        vertexData[9] = -x;
        vertexData[10] = y;
        vertexData[11] = 0f;
        vertexBuffer = VertexData.createFloatBuffer(vertexData);

        float[] texOffset = clip.getTexOffset();

        // Offsets are in pixels; y is negated. Example: texOffset (192, 0) on width 1920 gives
        // offsetX 0.1, so texcoords run from 0.1 to 1.1 and the clip's wrap mode decides what
        // fills the edge.
        float offsetX = (1f * texOffset[0]) / th.getWidth();
        float offsetY = (-1f * texOffset[1]) / th.getHeight();

        float[] texCoordData = new float[8];
        texCoordData[0] = 0.5f - ratioX + offsetX;
        texCoordData[1] = 0.5f - ratioY + offsetY;
        texCoordData[2] = 0.5f + ratioX + offsetX;
        texCoordData[3] = 0.5f - ratioY + offsetY;
        texCoordData[4] = 0.5f + ratioX + offsetX;
        texCoordData[5] = 0.5f + ratioY + offsetY;
        texCoordData[6] = 0.5f - ratioX + offsetX;
        texCoordData[7] = 0.5f + ratioY + offsetY;
        texCoordBuffer = VertexData.createFloatBuffer(texCoordData);

        // The holder is set last, after both buffers exist.
        texHolder = th;
    }

    public final void drawQuad(Template3DFilter filter, int texId) {
        // Depth testing is turned on only for 3D clips, but it is turned off at the end in every
        // case.
        if (clip.isEnable3D()) {
            AppUtils.enableDepthTest();
        }
        filter.setPositions(vertexBuffer);
        filter.setTexCoords(texCoordBuffer);
        filter.bindTexture(texId);

        int glValue = WrapMode.getGLValue(clip.getTexWrapMode());
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // The clip's wrap mode applies to both axes of the bound texture, together with linear
        // filtering.
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, (float) glValue);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, (float) glValue);

        // The shared index buffer holds six indices for two triangles; if it is null, nothing is
        // drawn but the texture is still unbound.
        ShortBuffer tmpIndexBuffer = VertexData.indexBuffer;
        if (tmpIndexBuffer != null) {
            // Draw
            GLES20.glEnableVertexAttribArray(filter.positionLocation);
            GLES20.glEnableVertexAttribArray(filter.texCoordLocation);

            ((Buffer) tmpIndexBuffer).position(0);
            GLES20.glDrawElements(
                GLES20.GL_TRIANGLES,
                6,
                GLES20.GL_UNSIGNED_SHORT,
                tmpIndexBuffer
            );

            GLES20.glDisableVertexAttribArray(filter.positionLocation);
            GLES20.glDisableVertexAttribArray(filter.texCoordLocation);
        }
        filter.unbindTexture();
        AppUtils.disableDepthTest();
    }

    public final int drawAndGetTexture(long currentTime, Semaphore preReady) {
        if (texHolder == null) {
            Log.e(TAG, "drawAndGetTexture " + clip.getResID() + ": mHolder is null");
            return -1;
        }
        // The holder is disposed with the caller's semaphore before its texture id is read.
        texHolder.dispose(preReady);
        int texId = texHolder.getTextureId();
        // Matting needs a non-zero matting type and a holder that is also Layered; type 2 sets
        // reverse to 1.
        if (clip.getMattingType() != 0 && texHolder instanceof Layered) {
            Layered mattingRes = (Layered) texHolder;
            int mattingTexId = mattingRes.getLayer();
            if (mattingRes.isVisible() && mattingTexId != -1) {
                int w = texHolder.getLimitedWidth();
                int h = texHolder.getLimitedHeight();
                if (mattingTarget == null) {
                    mattingTarget = app.gl2.FrameBuffer.createWithTexture(w, h);
                } else {
                    if (mattingTarget.getWidth() != w
                        || mattingTarget.getHeight() != h) {
                        app.gl2.FrameBuffer.release(mattingTarget);
                        mattingTarget = app.gl2.FrameBuffer.createWithTexture(w, h);
                    }
                }
                mattingFilter.ensureProgram();
                mattingFilter.use();
                mattingFilter.setViewport(
                    0, 0,
                    texHolder.getLimitedWidth(),
                    texHolder.getLimitedHeight()
                );
                mattingFilter.bindTexture("inputImageTexture", new TextureWrapper(texId));
                mattingFilter.bindTexture("inputImageTexture2", new TextureWrapper(mattingTexId));

                mattingFilter.reverse = clip.getMattingType() == 2 ? 1 : 0;
                mattingFilter.draw(mattingTarget);
                GLES20.glUseProgram(0);
                // The matted result replaces the source texture for the effects and chroma stages
                // that follow.
                texId = mattingTarget.getColorAttachment().id();
            }
        }
        if (!effectList.isEmpty() && texId != -1) {
            for(EffectRenderer er : effectList) {
                if (er instanceof CutoutFilter) {
                    // Each frame the cutout gets the holder's current vertex data as its crop
                    // rect; the holder is reset afterwards.
                    float[] cropRect = texHolder.getVertexData();
                    CutoutFilter cutout = (CutoutFilter) er;
                    cutout.cropRect = cropRect;
                    texHolder.reset();
                    cutout.basePath = "";
                } else if (er instanceof FisheyeVideoFilter) {
                    // fade in over the first second and out over the last, clip stretched to at least two seconds
                    FisheyeVideoFilter fisheye = (FisheyeVideoFilter) er;
                    long startT = startTime;
                    long endT = endTime;
                    long duration = endT - startT;
                    // Example: start 0 and end 1,000,000 give startT -500,000 and endT 1,250,000.
                    // At time 0, inT 500,000 gives intensity 0.5; at time 1,000,000, outT 250,000
                    // gives intensity 0.25.
                    if (duration < 2000000L) {
                        startT -= (2000000L - duration) / 2L;
                        endT += (2000000L - (endT - startT)) / 2L;
                    }
                    long inT = currentTime - startT;
                    if (inT < 1000000L) {
                        fisheye.intensity = inT * 1f / 1000000L;
                    } else {
                        long outT = endT - currentTime;
                        if (outT < 1000000L) {
                            fisheye.intensity = outT * 1f / 1000000L;
                        } else {
                            fisheye.intensity = 1f;
                        }
                    }
                } else if (er instanceof FisheyeBubbleFilter) {
                    FisheyeBubbleFilter fisheye = (FisheyeBubbleFilter) er;
                    long startT = startTime;
                    long endT = endTime;
                    long duration = endT - startT;
                    // Same ramp as the video fisheye, applied to the bubble filter's intensity.
                    if (duration < 2000000L) {
                        startT -= (2000000L - duration) / 2L;
                        endT += (2000000L - (endT - startT)) / 2L;
                    }
                    long inT = currentTime - startT;
                    if (inT < 1000000L) {
                        fisheye.intensity = inT * 1f / 1000000L;
                    } else {
                        long outT = endT - currentTime;
                        if (outT < 1000000L) {
                            fisheye.intensity = outT * 1f / 1000000L;
                        } else {
                            fisheye.intensity = 1f;
                        }
                    }
                }
                // Every renderer in the list runs, including those that had no parameters adjusted
                // above.
                texId = er.renderFrame(texId, currentTime);
            }
        }
        if (chromaBuffer != null && texId != -1) {
            final ConfigurableShaderProgram chromaFilter = this.chromaFilter;
            // The chroma buffer is sized from chromaFilter's width and height, which prepare sets
            // to the holder's limited size, and it is cleared to opaque white before the chroma
            // uniforms and input texture are set.
            chromaBuffer.setSize(chromaFilter.width, chromaFilter.height);
            GLES20.glViewport(0, 0, chromaFilter.width, chromaFilter.height);
            GLES20.glClearColor(1f, 1f, 1f, 1f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            chromaFilter.bindUniforms();
            GLES20.glUseProgram(chromaFilter.programId);
            chromaFilter.applyUniforms();
            chromaFilter.bindTexture(texId);
            chromaBuffer.bind();
            chromaBuffer.getTextureId();
            // From here on, the chroma buffer's texture replaces the effect chain's output as the
            // result.
            texId = chromaBuffer.getTextureId();
        }
        return texId;
    }

    @Override
    public final int getLayerType() {
        // With type 0, applyFlags masks every light flag to 0 for texture layers.
        return 0;
    }
}
