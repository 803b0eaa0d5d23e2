/*
 * Applies a highlight effect to one clip during rendering. The first apply builds the effect's
 * renderer lazily. Each apply renders the materials active at currentTime into pooled
 * framebuffers, binds them and the frame time into the shader passes, and runs the passes at a
 * size fitted to the effect's aspect ratio. It then draws the result centred on the surface and
 * returns the framebuffers to the pool. Callers set currentTime, in microseconds, before apply;
 * release frees the programs and drops the renderer so a later apply rebuilds it.
 */
package app.callbacks;

import android.graphics.Rect;
import android.opengl.GLES20;
import android.util.Log;

import render.FrameBufferPool;
import render.RenderContext;
import geometry.GeometryUtil;
import app.chain.TaskChain;
import app.gl2.BindableSurface;
import app.gl2.RenderTarget;
import app.gl2.ShaderProgram;
import app.gl2.Texture;
import app.helper.AppHelper;
import app.player2.TaskHandler;
import app.rule.ProcessingRule;
import media.MediaMetadata;

import java.util.HashMap;
import java.util.Iterator;

public final class HighlightLayer extends ProcessingRule {
    /**
     * Null until the first apply or a pre-seek builds it, and null again after release.
     */
    public ClipRenderer material;
    /**
     * Frame time in microseconds, read by apply; it stays -1 until a caller sets it.
     */
    public long currentTime = -1L;
    public boolean skipFlag = false;
    public TaskHandler resources;
    public String effectId;
    public HashMap<String, MediaMetadata> assets;

    public HighlightLayer(String effectId, HashMap<String, MediaMetadata> assets, TaskHandler resources) {
        this.resources = resources;
        this.effectId = effectId;
        this.assets = assets;
    }

    @Override
    public final void release() {
        ClipRenderer renderer = material;
        if (renderer != null) {
            // KIND_0 releases each shader program and empties the list.
            TaskChain.getInstance(renderer.listenerHub.layers).dispatch(TaskDispatcher.KIND_0);
            TaskChain.getInstance(renderer.clips).then(new CallbackRouter(renderer, 0));
            material = null;
        }
    }

    @Override
    public final boolean matches() {
        // A true result marks the layer to be ignored; either the effect id "-1" or skipFlag makes
        // it true.
        boolean ignore = effectId.equals("-1") || skipFlag;
        Log.e(tag, "ignore: " + ignore);
        return ignore;
    }

    @Override
    public final void apply(RenderContext context, BindableSurface surface, Texture texture) {
        if (material == null) {
            material = (ClipRenderer) LayerFactory.getInstance().buildLayer(resources, effectId, assets);
        }
        ClipRenderer renderer = material;
        int width = surface.getWidth();
        int height = surface.getHeight();
        long time = this.currentTime;
        int[] fitSize = new int[2];
        Rect viewport = renderer.bounds;
        int[] globalSize = renderer.trackIds;
        // Fits the effect's aspect ratio, globalSize[0] / globalSize[1], into the surface and
        // writes the result to renderer.bounds. That rectangle's size becomes the size every
        // shader pass renders at. The division is float, so a zero height gives an infinite ratio
        // instead of throwing.
        GeometryUtil.INSTANCE.fitCenter(viewport, width, height, globalSize[0] * 1.0F / globalSize[1]);
        fitSize[0] = renderer.bounds.width();
        fitSize[1] = renderer.bounds.height();
        // Materials render at the full surface size, not the fitted size, and only those whose
        // time range contains the frame time get a framebuffer.
        TaskChain.getInstance(renderer.clips).dispatch(new LayerRenderTask(renderer, context, width, height, time));
        LayerGroup group = renderer.listenerHub;
        // This binds each material's framebuffer into slots 2 and up of every program, so it has
        // to run after the render task above.
        TaskChain.getInstance(group.layers).dispatch(new ActionCallback(group, renderer.clips, 0));

        // pass the current time to every shader of the effect
        LayerGroup timeGroup = renderer.listenerHub;
        float seconds = AppHelper.microsToSeconds(time);
        // Times are set only when TaskChain wraps a non-null list; both values are converted from
        // microseconds to seconds.
        if (TaskChain.getInstance(timeGroup.layers).value != null) {
            for (HighlightProgram program : timeGroup.layers) {
                program.time = seconds;
                Log.e(program.tag, "setTime: " + seconds);
            }
        }
        LayerGroup totalGroup = renderer.listenerHub;
        float totalSeconds = AppHelper.microsToSeconds(renderer.startTime);
        if (TaskChain.getInstance(totalGroup.layers).value != null) {
            Iterator<HighlightProgram> iterator = totalGroup.layers.iterator();
            while (iterator.hasNext()) {
                iterator.next().totalTime = totalSeconds;
            }
        }

        int fitWidth = fitSize[0];
        int fitHeight = fitSize[1];
        String name = ClipRenderer.class.getName();
        FrameBufferPool pool = (FrameBufferPool) context;
        RenderTarget output = pool.obtain(fitWidth, fitHeight, name);
        LayerGroup renderGroup = renderer.listenerHub;
        // The first two values are surface size over fitted size: a 1080x1920 surface with a 1:1
        // effect fits to 1080x1080, giving 1.0 and about 1.78.
        float[] params = {width * 1.0F / fitSize[0], height * 1.0F / fitSize[1], 0.5F, 0.5F, 0.0F};
        // With no programs, the output target is still drawn and recycled with nothing rendered
        // into it.
        if (!renderGroup.layers.isEmpty()) {
            if (renderGroup.layers.size() == 1) {
                HighlightProgram program = renderGroup.layers.get(0);
                program.setTexture(texture, 1);
                program.setParams(params, 1);
                program.render(output);
            } else {
                // chain the shaders: each pass reads the previous pass's output
                RenderTarget previous = null;
                for (int i = 0; i < renderGroup.layers.size(); i++) {
                    HighlightProgram program = renderGroup.layers.get(i);
                    RenderTarget current;
                    if (i == 0) {
                        current = pool.obtain(output.getWidth(), output.getHeight(),
                                LayerGroup.class.getName() + " onRender " + i);
                        program.setTexture(texture, 1);
                        program.setParams(params, 1);
                        program.render(current);
                    } else {
                        // The last pass writes to output and recycles the previous target. With
                        // three programs, p0 renders the clip texture into t0, p1 reads t0 into t1
                        // and recycles t0, and p2 reads t1 into output and recycles t1. Only the
                        // first pass receives the size params in slot 1.
                        if (i >= renderGroup.layers.size() - 1) {
                            program.setTexture(previous.getColorAttachment(), 1);
                            program.render(output);
                            pool.recycle(previous);
                            previous = null;
                            continue;
                        }
                        current = pool.obtain(output.getWidth(), output.getHeight(),
                                LayerGroup.class.getName() + " onRender " + i);
                        program.setTexture(previous.getColorAttachment(), 1);
                        program.render(current);
                        pool.recycle(previous);
                    }
                    previous = current;
                }
            }
        }

        Texture result = output.getColorAttachment();
        renderer.helper.ensureProgram();
        renderer.helper.use();
        // Refitting with the fitted size's ratio rewrites renderer.bounds into the on-screen
        // rectangle the result is drawn in.
        GeometryUtil.INSTANCE.fitCenter(renderer.bounds, surface.getWidth(), surface.getHeight(),
                fitSize[0] * 1.0F / fitSize[1]);
        ShaderProgram displayProgram = renderer.helper;
        Rect fitRect = renderer.bounds;
        displayProgram.setViewport(fitRect.left, fitRect.top, fitRect.width(), renderer.bounds.height());
        renderer.helper.bindTexture("inputImageTexture", result);
        renderer.helper.draw(surface);
        GLES20.glUseProgram(0);
        // The output, and after it the material sources, go back to the pool only once the draw
        // has read them.
        pool.recycle(output);
        TaskChain.getInstance(renderer.clips).dispatch(new ActionCallback(renderer, pool, 2));
    }
}
