/*
 * Renders a starlight overlay: the frame is colour-graded, spots marked in a small threshold mask
 * are found on the CPU, merged into clusters, drawn as points and blended over the graded frame.
 * renderFrame runs four filters in fixed order through two framebuffers: frameBuffers[0] holds the
 * 512×512 mask and later the final blend, frameBuffers[1] the point layer. setReadySemaphore
 * creates the framebuffers and requests the star image, and setSize and setEffect supply size and
 * parameters, all before renderFrame; prepare frees the framebuffers, so setReadySemaphore must
 * follow it.
 */
package app.glfilter;

import android.opengl.GLES20;

import framebuffer.FrameBuffer;
import app.effect.fairyland.FairylandEffect;
import app.texture.TextureManager;

import gammamath.Strings;

import com.prilaren.libtemplate.bean.effect.EffectBean;

import effect.api.EffectRenderer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Semaphore;

public final class StarEffect implements EffectRenderer {

    public int width;
    public int height;
    /**
     * -1 until the TextureManager reports the star image; renderFrame retries the lookup each
     * frame.
     */
    public int starTextureId = -1;
    public float[] params;
    /**
     * starSize and starThreshold feed the mask threshold and persist across frames; while no stars
     * were ever found, each empty pass raises both by 0.1, with starThreshold capped at 0.7.
     */
    public float starSize = 0.1f;
    public float starThreshold = 0.5f;
    /**
     * Set once any pass yields points; no method here clears it, so afterwards an empty pass no
     * longer retunes the thresholds.
     */
    public boolean hasStars = false;
    public ArrayList layers;
    public LumThresholdFilter lumFilter;
    public DiscoPointFilter discoFilter;
    public BlendAddFilter opacityFilter;
    public FairylandEffect colorFilter;
    public FrameBuffer[] frameBuffers = null;
    public long startTime;
    public long endTime;

    public StarEffect() {
        lumFilter = new LumThresholdFilter();
        discoFilter = new DiscoPointFilter();
        opacityFilter = new BlendAddFilter();
        colorFilter = new FairylandEffect();
        colorFilter.applyParams(new float[]{1.0f, 0.88f, 0.0f, 0.5f, 0.5f, 1.0f, 0.0f, 1.0f, 0.79f, 1.0f, 1.0f, 1.0f, 0.0f, 0.5f, 0.0f});
        layers = new ArrayList();
        layers.add(lumFilter);
        layers.add(discoFilter);
        layers.add(opacityFilter);
        layers.add(colorFilter);
    }

    @Override
    public final void setEffect(EffectBean bean) {
        // A null array keeps the previous parameters; otherwise a copy is kept, so later changes
        // to the bean's array do not reach rendering. renderFrame reads indexes 0 to 3, so at
        // least four values are needed.
        float[] params = bean.getParams();
        if (params != null) {
            this.params = new float[params.length];
            System.arraycopy(params, 0, this.params, 0, params.length);
        }
        startTime = bean.getStartTime();
        endTime = bean.getEndTime();
    }

    @Override
    public final int getTextureId() {
        int textureId = 1;
        if (layers != null) {
            for (Object layer : layers) {
                EffectRenderer effectRenderer = (EffectRenderer) layer;
                textureId += effectRenderer.getTextureId();
            }
        }
        return textureId;
    }

    @Override
    public final void prepare() {
        // Frees the framebuffers so the next setReadySemaphore builds fresh ones, then forwards
        // prepare to every layer and forgets the star texture id.
        if (frameBuffers != null) {
            for (FrameBuffer fb : frameBuffers) {
                fb.release();
            }
            frameBuffers = null;
        }
        if (layers != null) {
            for (Object layer : layers) {
                EffectRenderer effectRenderer = (EffectRenderer) layer;
                effectRenderer.prepare();
            }
        }
        starTextureId = -1;
    }

    @Override
    public final void setReadySemaphore(Semaphore semaphore) {
        if (frameBuffers == null) {
            frameBuffers = new FrameBuffer[2];
            for (int i = 0; i < frameBuffers.length; i++) {
                frameBuffers[i] = new FrameBuffer(1);
            }
        }
        if (layers != null) {
            for (Object layer : layers) {
                EffectRenderer effectRenderer = (EffectRenderer) layer;
                effectRenderer.setReadySemaphore(semaphore);
            }
        }
        TextureManager textureManager = TextureManager.InstanceHolder.instance;
        starTextureId = textureManager.getTextureId("glsltp/effect/star/star.jpg");
        if (starTextureId == -1) {
            textureManager.loadTextureByAssetsPath("glsltp/effect/star/star.jpg", 1, semaphore);
        }
    }

    @Override
    public final int renderFrame(int textureId, long timeUs) {
        boolean valid;
        // The time window applies only when endTime > startTime; with both 0, for example, every
        // frame is processed. Outside the window the input texture is returned untouched.
        valid = !(endTime > startTime && (timeUs < startTime || timeUs > endTime));

        if (!valid) {
            return textureId;
        }
        // resultTexture carries the colour-graded frame, while star detection below reads the
        // original textureId.
        int resultTexture = textureId;
        //调色
        resultTexture = colorFilter.renderFrame(resultTexture, timeUs);
        //星光
        int starTexture = textureId;
        int width = this.width;
        int height = this.height;
        float[] params = this.params;
        //氛围星光效果
        int effectTexture = starTexture;
        // If the star image is still not loaded, the block is skipped, effectTexture stays equal
        // to textureId and only the graded frame is returned.
        if (this.starTextureId >= 0 || (this.starTextureId = TextureManager.InstanceHolder.instance.getTextureId("glsltp/effect/star/star.jpg")) >= 0) {
            Random random = new Random(System.currentTimeMillis());
            float starRadius = params[0];
            float starAngle = 0.0f + params[1] * 0.5f;
            float starTime = 0.0f + params[2] * 0.5f;
            float starOpacity = params[3];

            List<Float> starPointsList = new ArrayList<>();
            int maskTextureId = -1;
            // Repeats while a pass finds nothing and the thresholds can still be loosened; a retry
            // sets starPointsList to the empty pointsList so the condition holds again.
            for (; starPointsList.isEmpty(); ) {
                int maskSize = 512;
                GLES20.glViewport(0, 0, maskSize, maskSize);
                // The mask is 512×512 whatever the output size, which bounds the CPU scan below.
                frameBuffers[0].bind(maskSize, maskSize);
                //找到符合条件的像素点
                lumFilter.draw(new int[]{starTexture}, maskSize, maskSize, new float[]{Strings.interpolate(this.starThreshold, this.starSize, starRadius, this.starSize), 20.0f, starAngle});
                // Four RGBA bytes per pixel; reading happens before unbind so glReadPixels takes
                // the mask framebuffer, with row 0 at the bottom as in clip space.
                ByteBuffer byteBuffer = ByteBuffer.allocateDirect(maskSize * maskSize * 4).order(ByteOrder.nativeOrder());
                GLES20.glReadPixels(0, 0, maskSize, maskSize, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, byteBuffer);
                maskTextureId = this.frameBuffers[0].getTextureId();
                this.frameBuffers[0].unbind();

                byte[] bytes = new byte[byteBuffer.capacity()];
                byteBuffer.get(bytes);
                float step = maskSize / 400.0f;
                int scanRadius = 17;
                int detectRadius = 34;
                int total = 0;
                // x advances by (int)(1.28 + x), one pixel per step. A row that accepted a star
                // moves y by 9 ((int)(8.5 + y), then + 1.28 truncated), other rows by 1, skipping
                // rows next to a star just found.
                for (int y = 0; y < maskSize; y = (int) (step + (int) (Math.min(1, total) * detectRadius * 0.25 + y))) {
                    total = 0;
                    for (int x = 0; x < maskSize; x = (int) (step + x)) {
                        // Only the red byte is tested: above 5 makes the pixel a candidate, and
                        // the window below counts pixels whose red byte is above 0.
                        if ((bytes[(y * maskSize * 4) + (x * 4)] & 0xFF) > 5) {
                            // count lit pixels around the candidate point
                            int count = 0;
                            // The window spans y − 17 to y + 16 and the same in x, clamped to the
                            // mask; counting stops once it passes 34, which is what accepts the
                            // candidate.
                            for (int sampleY = Math.max(0, y - scanRadius); sampleY < Math.min(y + scanRadius, maskSize); sampleY++) {
                                for (int sampleX = Math.max(0, x - scanRadius); sampleX < Math.min(x + scanRadius, maskSize); sampleX++) {
                                    if ((bytes[(sampleY * maskSize * 4) + (sampleX * 4)] & 0xFF) > 0) {
                                        count += 1;
                                    }
                                    if (count > detectRadius) {
                                        break;
                                    }
                                }
                                if (count > detectRadius) {
                                    break;
                                }
                            }
                            if (count > detectRadius) {
                                starPointsList.add((float) x);
                                starPointsList.add((float) y);
                                total += 1;
                            }
                            // After any candidate, accepted or not, x jumps 17 more and then 1
                            // from the loop, so the next test is 18 pixels on.
                            x = (int) (detectRadius * 0.5 + x);
                        }
                    }
                }
                //合并相邻的点
                List<Float> pointsList = new ArrayList<>();
                List<Float> countLevelsList = new ArrayList<>();
                int maxCount = 0;
                int mergeCount = 0;
                float startX = 0.0f;
                float endX = 0.0f;
                float startY = 0.0f;
                float endY = 0.0f;
                // Points arrive in scan order and are grouped greedily: a point within 27.2 pixels
                // (0.8 × 34) of the group's last point joins it, the start moves to the midpoint
                // of start and end, and mergeCount grows. startX and startY both 0 mean no group
                // is open yet.
                for (int i = 0; i < starPointsList.size(); i += 2) {
                    float pointX;
                    float pointY;
                    if (startX != 0 || startY != 0) {
                        pointX = starPointsList.get(i);
                        pointY = starPointsList.get(i + 1);
                        float dx = endX - pointX;
                        float dy = endY - pointY;
                        if ((float) Math.sqrt(dx * dx + dy * dy) < detectRadius * 0.8) {
                            startX = (startX + endX) * 0.5f;
                            startY = (startY + endY) * 0.5f;
                            endX = starPointsList.get(i);
                            endY = starPointsList.get(i + 1);
                            mergeCount += 1;
                        } else {
                            final float v = (startX + endX) * 0.5f;
                            // The group centre is mapped from mask pixels to clip space: 0 becomes
                            // −1, 256 becomes 0 and 512 becomes 1.
                            float pointX1 = 2.0f * (v / maskSize) - 1.0f;
                            final float v1 = (startY + endY) * 0.5f;
                            float pointY1 = 2.0f * (v1 / maskSize) - 1.0f;
                            pointsList.add(pointX1);
                            pointsList.add(pointY1);
                            countLevelsList.add((float) mergeCount);
                            maxCount = Math.max(maxCount, mergeCount);
                            startX = starPointsList.get(i);
                            startY = starPointsList.get(i + 1);
                            endX = starPointsList.get(i);
                            endY = starPointsList.get(i + 1);
                            mergeCount = 1;
                        }
                    } else {
                        startX = starPointsList.get(i);
                        startY = starPointsList.get(i + 1);
                        endX = starPointsList.get(i);
                        endY = starPointsList.get(i + 1);
                        mergeCount = 1;
                    }
                }
                if (starPointsList.size() > 0) {
                    float pointX = 2.0f * ((startX + endX) * 0.5f / maskSize) - 1.0f;
                    float pointY = 2.0f * ((startY + endY) * 0.5f / maskSize) - 1.0f;
                    maxCount = Math.max(maxCount, mergeCount);
                    pointsList.add(pointX);
                    pointsList.add(pointY);
                    countLevelsList.add((float) mergeCount);
                }
                if (!pointsList.isEmpty()) {
                    hasStars = true;

                    float[] positions = new float[pointsList.size()];
                    for (int i = 0; i < positions.length; i++) {
                        positions[i] = pointsList.get(i);
                    }
                    float[] brightness = new float[pointsList.size() / 2];
                    for (int i = 0; i < brightness.length; i++) {
                        int randEasing = random.nextInt(20);
                        float b = 0.8f + randEasing / 100.0f;
                        // Random base 0.80 to 0.99, scaled from ×1 for single-point groups up to
                        // ×2 for the largest, then doubled: mergeCount 3 with maxCount 5 gives
                        // factor 1.5, so a base of 0.9 becomes 2.7. With maxCount at most 1 the
                        // factor stays 1.
                        b *= (countLevelsList.get(i) - 1.0f) / (maxCount > 1 ? maxCount - 1 : 1) + 1.0f;
                        brightness[i] = b * 2;
                    }

                    discoFilter.setPositions(positions);
                    discoFilter.setColors(brightness);
                } else if (!hasStars) {
                    this.starSize += 0.1f;
                    this.starThreshold += 0.1f;
                    this.starThreshold = Math.min(this.starThreshold, 0.7f);
                }

                // Retries only while no stars were ever found and starSize has not passed
                // starThreshold; the 0.7 cap lets starSize overtake it after a few passes.
                if (!hasStars && !(this.starSize > this.starThreshold)) {
                    starPointsList = pointsList;
                    continue;
                }
                if (pointsList.isEmpty()) {
                    // A one-float position array gives positions.length / 2 = 0, so the point pass
                    // draws nothing but still clears frameBuffers[1] to black.
                    discoFilter.setPositions(new float[]{0});
                    discoFilter.setColors(new float[]{0});
                }
                break;
            }
            this.frameBuffers[1].bind(width, height);
            GLES20.glViewport(0, 0, width, height);
            // Units 0 to 2 get the star image, the mask and the original frame; starTime and
            // starOpacity become the point filter's scale and angle uniforms.
            discoFilter.draw(new int[]{this.starTextureId, maskTextureId, starTexture}, width, height, new float[]{starTime, starOpacity});
            this.frameBuffers[1].unbind();
            effectTexture = this.frameBuffers[1].getTextureId();
        }
        starTexture = effectTexture;
        if (starTexture == textureId) {
            return resultTexture;
        }
        //混合
        int width2 = this.width;
        int height2 = this.height;
        int opacityTexture;
        // frameBuffers[0] can be reused because the point pass has already consumed the mask; the
        // returned texture lives in this framebuffer and is overwritten by the next frame.
        this.frameBuffers[0].bind(width2, height2);
        GLES20.glViewport(0, 0, width2, height2);
        opacityFilter.draw(new int[]{resultTexture, starTexture}, width2, height2, new float[]{1.0f});
        this.frameBuffers[0].unbind();
        opacityTexture = this.frameBuffers[0].getTextureId();
        resultTexture = opacityTexture;

        //输出
        return resultTexture;
    }

    @Override
    public final void setSize(int width, int height) {
        this.width = width;
        this.height = height;

        FairylandEffect colorFilter = this.colorFilter;
        if (colorFilter != null) {
            colorFilter.width = width;
            colorFilter.height = height;
        }
    }

    @Override
    public final void release() {
        // Frees the framebuffers and every layer, then drops all filter references; with layers
        // null, later prepare and setReadySemaphore skip their layer loops.
        if (frameBuffers != null) {
            for (FrameBuffer fb : frameBuffers) {
                fb.release();
            }
            frameBuffers = null;
        }
        if (layers != null) {
            for (Object layer : layers) {
                EffectRenderer effectRenderer = (EffectRenderer) layer;
                effectRenderer.release();
            }
            layers = null;
        }
        lumFilter = null;
        discoFilter = null;
        opacityFilter = null;
        colorFilter = null;
        starTextureId = -1;
    }
}
