/*
 * Applies one of thirteen blur or bokeh effects to a texture and draws the result onto a surface.
 * setMode stores the chosen mode, and rebuildProgram creates the matching shader program, or for
 * mode 12 a separate blur stage, after releasing whichever was built before. apply copies the
 * public tuning fields into the current program and renders one to five passes through render
 * targets taken from the context's pool. It then draws the final target onto the surface through
 * the shared anti-aliased pipeline. The GL objects built here belong to this filter until release
 * or the next rebuild, so every call needs a current GL context.
 */
package app.blur2;

import android.opengl.GLES20;
import android.util.Log;

import app.gl.GlProgressFilter;
import app.gl.filter2.AntiAliasedFilter;
import app.gl2.BindableSurface;
import app.gl2.RenderTarget;
import app.gl2.Texture;
import app.player3.PlayerTask;
import app.rule.ProcessingRule;
import app.glutil.DecodeCounter;
import util.GlUtils;
import render.FrameBufferPool;
import render.RenderContext;

public final class BokehFilter extends ProcessingRule {
    /**
     * Selects the effect, with valid values 0 to 12. Assigning the field directly skips
     * rebuildProgram, so setMode is the way to switch effects once a program already exists.
     */
    public int mode = 0;
    public float radius = 0.5f;
    public float light = 0.5f;
    public float angle = 0f;
    /**
     * starFactor and starCount reach only a PolygonBokehProgram (mode 3), horizontal only a
     * DirectionalBlurProgram (mode 7), and maxMode only a MinMaxBlurProgram (mode 10).
     */
    public float starFactor = 0.3f;
    public int starCount = 5;
    public boolean horizontal = true;
    public boolean maxMode = true;

    private static final String TAG = "BokehFilter";

    public BokehProgram program;
    public GlProgressFilter blurStage;
    /**
     * Draws the finished texture onto the surface in both branches of apply; ensureProgram creates
     * its program on first use.
     */
    public final AntiAliasedFilter pipeline = new AntiAliasedFilter();
    /**
     * Plain copy shader built on first use in mode 10 for the downscale and upscale passes.
     * rebuildProgram does not touch it, so it lives until release.
     */
    private GlDrawer copyDrawer;

    /**
     * -1 means the full-size working target takes the surface size. Any other value sets that
     * target's size, and the final draw stretches it across the surface viewport.
     */
    public int outWidth = -1;
    public int outHeight = -1;

    /**
     * Frees the GL program or blur stage and the copy shader. A later apply recreates the mode's
     * program through rebuildProgram, and the copy shader comes back only when mode 10 runs again.
     */
    @Override
    public void release() {
        if (program != null) {
            program.stateHolder.release();
            GLES20.glDeleteProgram(program.program);
            program.program = 0;
            program = null;
        }
        if (blurStage != null) {
            blurStage.release();
            blurStage = null;
        }
        if (copyDrawer != null) {
            copyDrawer.stateHolder.release();
            GLES20.glDeleteProgram(copyDrawer.program);
            copyDrawer = null;
        }
    }

    @Override
    public boolean matches() {
        return false;
    }

    @Override
    public void apply(RenderContext context, BindableSurface surface, Texture texture) {
        // Mode 12 takes the else branch, which uses blurStage instead of a BokehProgram.
        if (mode != 12) {
            if (program == null)
                rebuildProgram();
            // A program that is still null after a rebuild means mode lies outside 0 to 12, where
            // rebuildProgram creates nothing.
            if (program == null)
                throw new RuntimeException("???");
            program.radius = radius;
            program.light = light;
            program.angle = angle;
            if (program instanceof PolygonBokehProgram) {
                ((PolygonBokehProgram) program).starFactor = starFactor;
                ((PolygonBokehProgram) program).count = starCount;
            }
            if (program instanceof DirectionalBlurProgram) {
                ((DirectionalBlurProgram) program).horizontal = horizontal;
            }
            if (program instanceof MinMaxBlurProgram) {
                ((MinMaxBlurProgram) program).isMax = maxMode;
                ((MinMaxBlurProgram) program).kernel = (int) (program.radius / 4.0f * 2.0f + 1);
            }

            // glFinish blocks until earlier GL work completes, so the timing started below covers
            // only this filter's passes. The second glFinish at the end closes the measurement.
            GLES20.glFinish();
            long start = System.currentTimeMillis();

            int width = outWidth == -1 ? surface.getWidth() : outWidth;
            int height = outHeight == -1 ? surface.getHeight() : outHeight;
            // Full-size target that receives the last pass of every mode and is drawn to the
            // surface afterwards.
            RenderTarget buffer1 = ((FrameBufferPool) context).obtain(width, height, GlUtils.joinClassName(BokehFilter.class, new StringBuilder(), " 1"));

            Log.e(TAG, "renderBokehBlur: " + buffer1.getWidth() + "  " + buffer1.getHeight());

            switch (mode) {
                // Three passes with types 0, 1 and 2. The first renders the input into buffer11,
                // the second reads the input with buffer11 as second texture, and the third
                // combines buffer11 with buffer2 into buffer1.
                case 0: {
                    RenderTarget buffer11 = ((FrameBufferPool) context).obtain(buffer1.getWidth(), buffer1.getHeight(), GlUtils.joinClassName(BokehFilter.class, new StringBuilder(), " 1"));
                    buffer11.bind();
                    program.width = buffer1.getWidth();
                    program.height = buffer1.getHeight();
                    program.type = 0;
                    program.draw(texture.id());
                    buffer11.unbind();

                    RenderTarget buffer2 = ((FrameBufferPool) context).obtain(buffer1.getWidth(), buffer1.getHeight(), GlUtils.joinClassName(BokehFilter.class, new StringBuilder(), " 1"));
                    buffer2.bind();
                    program.width = buffer1.getWidth();
                    program.height = buffer1.getHeight();
                    program.type = 1;
                    program.secondTexture = buffer11.getColorAttachment().id();
                    program.draw(texture.id());
                    buffer2.unbind();

                    buffer1.bind();
                    program.width = buffer1.getWidth();
                    program.height = buffer1.getHeight();
                    program.type = 2;
                    program.secondTexture = buffer2.getColorAttachment().id();
                    program.draw(buffer11.getColorAttachment().id());
                    buffer1.unbind();

                    ((FrameBufferPool) context).recycle(buffer11);
                    ((FrameBufferPool) context).recycle(buffer2);
                    break;
                }
                // Five passes in which buffer11 is written twice. The type 2 pass may overwrite it
                // only after the type 1 pass has read it into buffer2. The last pass combines
                // buffer2 with buffer22 as second texture.
                case 1:
                case 6: {
                    RenderTarget buffer11 = ((FrameBufferPool) context).obtain(buffer1.getWidth(), buffer1.getHeight(), GlUtils.joinClassName(BokehFilter.class, new StringBuilder(), " 1"));
                    buffer11.bind();
                    program.width = buffer1.getWidth();
                    program.height = buffer1.getHeight();
                    program.type = 0;
                    program.draw(texture.id());
                    buffer11.unbind();

                    RenderTarget buffer2 = ((FrameBufferPool) context).obtain(buffer1.getWidth(), buffer1.getHeight(), GlUtils.joinClassName(BokehFilter.class, new StringBuilder(), " 1"));
                    buffer2.bind();
                    program.width = buffer1.getWidth();
                    program.height = buffer1.getHeight();
                    program.type = 1;
                    program.draw(buffer11.getColorAttachment().id());
                    buffer2.unbind();

                    buffer11.bind();
                    program.width = buffer1.getWidth();
                    program.height = buffer1.getHeight();
                    program.type = 2;
                    program.draw(texture.id());
                    buffer11.unbind();

                    RenderTarget buffer22 = ((FrameBufferPool) context).obtain(buffer1.getWidth(), buffer1.getHeight(), GlUtils.joinClassName(BokehFilter.class, new StringBuilder(), " 1"));
                    buffer22.bind();
                    program.width = buffer1.getWidth();
                    program.height = buffer1.getHeight();
                    program.type = 3;
                    program.draw(buffer11.getColorAttachment().id());
                    buffer22.unbind();

                    buffer1.bind();
                    program.width = buffer1.getWidth();
                    program.height = buffer1.getHeight();
                    program.type = 4;
                    program.secondTexture = buffer22.getColorAttachment().id();
                    program.draw(buffer2.getColorAttachment().id());
                    buffer1.unbind();

                    ((FrameBufferPool) context).recycle(buffer11);
                    ((FrameBufferPool) context).recycle(buffer2);
                    ((FrameBufferPool) context).recycle(buffer22);
                    break;
                }
                case 2:
                case 3:
                case 4:
                case 5:
                case 7:
                case 8:
                case 9:
                // Single pass. type is not assigned here, so the program keeps its current value,
                // which is 0 for a freshly built program.
                case 11: {
                    buffer1.bind();
                    program.width = buffer1.getWidth();
                    program.height = buffer1.getHeight();
                    program.draw(texture.id());
                    buffer1.unbind();
                    break;
                }
                case 10: {
                    // minmax

                    int s = 640;

                    int w, h;

                    // scale so that the longer side becomes 640
                    double d1 = s * 1.0 / buffer1.getHeight() * buffer1.getWidth();
                    // For a 1080x1920 portrait frame d1 is 360, which is below 640, so the target
                    // is 360x640. For 1920x1080, d1 is about 1138, so w is 640 and h is 360. A
                    // square frame takes the else branch and gives 640x640, and frames smaller
                    // than 640 are scaled up.
                    double d2 = s * 1.0 / buffer1.getWidth() * buffer1.getHeight();

                    if (s > d1) {
                        w = (int) d1;
                        h = s;
                    } else {
                        w = s;
                        h = (int) d2;
                    }

                    if (copyDrawer == null)
                        copyDrawer = new GlDrawer("attribute vec4 position;\n" +
                                    "attribute vec2 inputTextureCoordinate;\n" +
                                    "\n" +
                                    "uniform mat4 uVertexMatrix;\n" +
                                    "uniform mat4 uTextureMatrix;\n" +
                                    "\n" +
                                    "varying vec2 textureCoordinate;\n" +
                                    "\n" +
                                    "void main(){\n" +
                                    "    gl_Position = uVertexMatrix*position;\n" +
                                    "    textureCoordinate = (uTextureMatrix*vec4(inputTextureCoordinate,0,1)).xy;\n" +
                                    "}",
                            "precision mediump float;\n" +
                                    "varying vec2 textureCoordinate;\n" +
                                    "uniform sampler2D inputImageTexture;\n" +
                                    "void main() {\n" +
                                    "     gl_FragColor = texture2D( inputImageTexture, textureCoordinate);\n" +
                                    "}");
                    GlDrawer program22 = copyDrawer;

                    // Downscaled copy of the input, so the min/max passes below run at the reduced
                    // size.
                    RenderTarget buffer11 = ((FrameBufferPool) context).obtain(w, h, GlUtils.joinClassName(BokehFilter.class, new StringBuilder(), " 1"));
                    buffer11.bind();
                    program22.width = w;
                    program22.height = h;
                    program22.draw(texture.id());
                    buffer11.unbind();

                    RenderTarget buffer2 = ((FrameBufferPool) context).obtain(buffer11.getWidth(), buffer11.getHeight(), GlUtils.joinClassName(BokehFilter.class, new StringBuilder(), " 1"));
                    buffer2.bind();
                    program.width = buffer11.getWidth();
                    program.height = buffer11.getHeight();
                    program.type = 1;
                    program.draw(buffer11.getColorAttachment().id());
                    buffer2.unbind();

                    // Combines the small copy with the type 1 result, which is passed as the
                    // second texture.
                    RenderTarget buffer22 = ((FrameBufferPool) context).obtain(buffer11.getWidth(), buffer11.getHeight(), GlUtils.joinClassName(BokehFilter.class, new StringBuilder(), " 1"));
                    buffer22.bind();
                    program.width = buffer2.getWidth();
                    program.height = buffer2.getHeight();
                    program.type = 0;
                    program.secondTexture = buffer2.getColorAttachment().id();
                    program.draw(buffer11.getColorAttachment().id());
                    buffer22.unbind();

                    // Copies the small result back up into the full-size buffer1, so the shared
                    // final draw below works as in the other modes.
                    buffer1.bind();
                    program22.width = buffer1.getWidth();
                    program22.height = buffer1.getHeight();
                    program22.draw(buffer22.getColorAttachment().id());
                    buffer1.unbind();

                    ((FrameBufferPool) context).recycle(buffer11);
                    ((FrameBufferPool) context).recycle(buffer2);
                    ((FrameBufferPool) context).recycle(buffer22);
                    break;
                }
            }

            // Identity matrices and a surface-sized viewport stretch buffer1 across the whole
            // surface, whatever size outWidth and outHeight gave it.
            pipeline.ensureProgram();
            pipeline.use();
            pipeline.setViewport(0, 0, surface.getWidth(), surface.getHeight());
            pipeline.bindTexture("inputImageTexture", buffer1.getColorAttachment());
            pipeline.vertexMatrix.identity();
            pipeline.textureMatrix.identity();
            pipeline.draw(surface);
            GLES20.glUseProgram(0);
            ((FrameBufferPool) context).recycle(buffer1);

            GLES20.glFinish();
            Log.e(TAG, "onRenderAAA: " + (System.currentTimeMillis() - start));
        } else {
            if (blurStage == null)
                rebuildProgram();
            if (blurStage == null)
                throw new RuntimeException("???");
            // blurStage is built uninitialised, so init runs once, on the first frame after each
            // rebuild.
            if (!blurStage.initialized)
                blurStage.init();
            blurStage.setSize(surface.getWidth(), surface.getHeight());
            float r = radius * 0.5f;
            // The blur radius scales with the longer surface side. Radius 0.5 on 1920x1080 gives r
            // 0.25 and 1920 x 0.05 x 0.25 = 24, which is inside the 1 to 200 clamp; times 0.125
            // that gives 3. The result always lies between 0.125 and 25.
            float limit = Math.min(200f, Math.max(1f, Math.max(surface.getWidth(), surface.getHeight()) * 1.0f * 0.05f * r));
            limit = limit * 0.125f;
            blurStage.blurRadius = limit;
            blurStage.runOnDraw(new PlayerTask(blurStage, 3));
            int tex = blurStage.render(texture.id(), DecodeCounter.positionCoords, DecodeCounter.textureCoords);
            // Wraps the raw texture id so it can be bound through the Texture interface; the
            // wrapper answers only id and target.
            TextureWrapper wrapper = new TextureWrapper(tex);
            pipeline.ensureProgram();
            pipeline.use();
            pipeline.setViewport(0, 0, surface.getWidth(), surface.getHeight());
            pipeline.bindTexture("inputImageTexture", wrapper);
            pipeline.vertexMatrix.identity();
            pipeline.textureMatrix.identity();
            pipeline.draw(surface);
            GLES20.glUseProgram(0);
            GLES20.glFinish();
        }
    }

    /**
     * Rebuilds only on a real change, so calling it with the current mode keeps the existing
     * program and its state.
     */
    public final void setMode(int mode) {
        if (this.mode != mode) {
            this.mode = mode;
            rebuildProgram();
        }
    }

    /**
     * Frees both the program and the blur stage before building the one the mode needs. Modes 0 to
     * 11 get a BokehProgram subclass, 12 gets a GlProgressFilter, and any other value leaves both
     * null. The integer passed to ShapeBokehProgram and BokehBlurProgram picks their shader
     * variant and differs from the filter's mode number.
     */
    public final void rebuildProgram() {
        if (program != null) {
            program.stateHolder.release();
            GLES20.glDeleteProgram(program.program);
            program.program = 0;
            program = null;
        }
        if (blurStage != null) {
            blurStage.release();
            blurStage = null;
        }
        switch (mode) {
            case 0: {
                program = new ShapeBokehProgram(0);
                break;
            }
            case 1: {
                program = new BokehBlurProgram(2);
                break;
            }
            case 2: {
                program = new BokehBlurProgram(1);
                break;
            }
            case 3: {
                program = new PolygonBokehProgram();
                break;
            }
            case 4: {
                program = new ShapeBokehProgram(1);
                break;
            }
            case 5: {
                program = new BokehBlurProgram(0);
                break;
            }
            case 6: {
                program = new BokehBlurProgram(3);
                break;
            }
            case 7: {
                program = new DirectionalBlurProgram();
                break;
            }
            case 8: {
                program = new ShapeBokehProgram(3);
                break;
            }
            case 9: {
                program = new BokehBlurProgram(4);
                break;
            }
            case 10: {
                program = new MinMaxBlurProgram();
                break;
            }
            case 11: {
                program = new ShapeBokehProgram(2);
                break;
            }
            case 12: {
                blurStage = new GlProgressFilter();
                break;
            }
        }
    }
}
