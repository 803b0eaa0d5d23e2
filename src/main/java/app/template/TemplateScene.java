/*
 * Builds a layered 3D scene from a template bean and renders it into an offscreen frame buffer.
 * The constructor copies the canvas size and creates the blend program, the frame buffer and a
 * one-permit semaphore. buildTracks then creates camera and light tracks, and bindLayers turns
 * each layer bean into a renderer, building a depth mesh for layered-depth layers. Per frame,
 * drawFrame rewinds the layers, picks the camera track for the time, applies the active lights,
 * draws every layer and returns the frame buffer's texture id. applyBlend copies that texture into
 * a second buffer, and release frees all GL objects; buildTracks must run before drawFrame, since
 * drawFrame indexes cameraTracks directly.
 */
package app.template;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.util.Log;

import app.cutout.AreaSumComparator;
import app.cutout.CutoutRegion;
import app.cutout.CutoutSession;
import app.holder.BaseTextureHolder;
import app.holder.ClipHolder;
import app.holder.ImageClipHolder;
import app.holder.LayerDepthImageHolder;
import app.holder.ModelClipHolder;
import app.layer.BaseLayerModel;
import app.layer.LayerRenderer;
import app.layer.MaskLayer;
import app.layer.ModelLayer;
import app.layer.ResLayerModel;
import app.layer.TextureLayerModel;
import light.BaseLight;
import light.TargetLight;
import app.texture.VertexData;
import com.prilaren.libtemplate.bean.TemplateBean;
import com.prilaren.libtemplate.bean.layer.ClipLayerBean;
import com.prilaren.libtemplate.bean.layer.ModelClipLayerBean;
import com.prilaren.libtemplate.bean.scene.CameraBean;
import com.prilaren.libtemplate.bean.scene.LightBean;
import com.prilaren.libtemplate.bean.scene.SceneBean;
import gammamath.Strings;
import framebuffer.FrameBuffer;
import gl.template.TextureProgram;
import gl.template.Template3DFilter;
import resource.LayerType;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Semaphore;

public final class TemplateScene {
    public final TemplateBean template;
    /**
     * Width at index 0 and height at index 1, used for the projection, the viewport, the frame
     * buffer size and the mesh-independent draw uniforms.
     */
    public final int[] canvasSize;
    /**
     * CameraEffect tracks in scene order; drawFrame walks this list from cameraIndex by comparing
     * the frame time with each track's start and end times.
     */
    public final ArrayList cameraTracks;
    /**
     * TargetLight tracks; each is rendered only while the frame time lies in its half-open range
     * [startTime, endTime).
     */
    public final ArrayList lightTracks;
    /**
     * Shader program every layer draws with; release sets it to null, after which drawFrame
     * returns -1 straight away.
     */
    public Template3DFilter blendProgram;
    public FrameBuffer frameBuffer;
    public final ArrayList<LayerRenderer> layers;
    /**
     * Maps a layer id to its renderer so model layers can find the texture layers named in their
     * texture map.
     */
    public final HashMap layersById;
    /**
     * One permit; drawFrame hands it to layer rewind and draw only when asked to wait, and release
     * returns it if it is currently taken.
     */
    public final Semaphore renderPermits;
    /**
     * Kept between frames so the track search in drawFrame starts from the track used last time.
     */
    public int cameraIndex;
    /**
     * Set to 1 by drawFrame when at least one light was in range for the frame, otherwise 0.
     */
    public int lightActive;
    /**
     * Upper bound for the time drawFrame accepts; written by buildTracks.
     */
    public long durationMs;
    /**
     * Created lazily by applyBlend together with blendBuffer, and released together with it.
     */
    public TextureProgram blendRenderer;
    public FrameBuffer blendBuffer;

    /**
     * Copies the two size values into a new array, so the canvas size stays fixed for this scene's
     * life.
     */
    public TemplateScene(TemplateBean bean) {
        this.template = bean;
        int[] size = bean.getCanvaSize();
        this.canvasSize = new int[]{size[0], size[1]};
        this.cameraTracks = new ArrayList();
        this.lightTracks = new ArrayList();
        this.blendProgram = new Template3DFilter();
        this.frameBuffer = new FrameBuffer(1);
        this.layers = new ArrayList();
        this.layersById = new HashMap();
        this.renderPermits = new Semaphore(1);
    }

    /**
     * Fills cameraTracks and lightTracks from the template's scene bean; both lists are appended
     * to, so a second call adds a second set of tracks.
     */
    public void buildTracks(long durationMs) {
        this.durationMs = durationMs;
        int width = this.canvasSize[0];
        int height = this.canvasSize[1];
        // The projection is reached through the class, so all scenes share it; it is sized to this
        // canvas and marked dirty so updateProjection recomputes it.
        Projection projection = CameraEffect.defaultProjection;
        projection.width = width;
        projection.height = height;
        projection.dirty = true;
        projection.updateProjection();
        SceneBean scene = this.template.getScene();
        // Without a scene there is one default camera spanning up to durationMs, and the early
        // return leaves the light list empty.
        if (scene == null) {
            EffectBase track = new CameraEffect(null, this.canvasSize);
            track.endTime = durationMs;
            this.cameraTracks.add(track);
            return;
        }
        List cameras = scene.getCameras();
        // Each camera bean gets its own track; only the default track built in the else branch
        // gets its end time from durationMs here.
        if (cameras != null && !cameras.isEmpty()) {
            Iterator it = cameras.iterator();
            while (it.hasNext()) {
                CameraBean cameraBean = (CameraBean)it.next();
                int[] canvaSize = cameraBean.getCameraSceneSize();
                // A camera without its own scene size falls back to the canvas size; lights below
                // use the same fallback.
                if (canvaSize == null) {
                    canvaSize = this.canvasSize;
                }
                CameraEffect effect = new CameraEffect(cameraBean, canvaSize);
                this.cameraTracks.add(effect);
            }
        } else {
            CameraEffect effect = new CameraEffect(null, this.canvasSize);
            effect.endTime = durationMs;
            this.cameraTracks.add(effect);
        }
        List lights = scene.getLights();
        if (lights != null) {
            for (Object obj : lights) {
                LightBean lb = (LightBean)obj;
                int[] scene_size = lb.getGlobalSize();
                if (scene_size == null) {
                    scene_size = this.canvasSize;
                }
                TargetLight effect = new TargetLight(lb, scene_size);
                this.lightTracks.add(effect);
            }
        }
    }

    /**
     * Creates one renderer per layer bean, in bean order, picking model, layered-depth or texture
     * layer by class name and attaching the matching holder from clipHolders by resource id.
     */
    public void bindLayers(Map<String, ClipHolder> clipHolders) {
        List<ClipLayerBean> layers = this.template.getLayers();
        if (layers != null) {
            for (ClipLayerBean layerBean : layers) {
                BaseLayerModel layer;
                if (layerBean.getClassName() == LayerType.MNTP3DAssetDisplayLayer) {
                    ModelClipLayerBean modelBean = (ModelClipLayerBean)layerBean;
                    ModelLayer modellayer = new ModelLayer(modelBean, this);
                    layer = modellayer;
                    ClipHolder holder = clipHolders.get(modelBean.getResID());
                    // A missing holder (null) fails this instanceof as well; the error is logged,
                    // the model stays unset and the layer is still added.
                    if (!(holder instanceof ModelClipHolder)) {
                        Log.e("BaseResModel", "bindHolder: this resHolder is not a Model3DHolder!!!");
                    } else {
                        modellayer.model = (ModelClipHolder)holder;
                    }
                } else if (layerBean.getClassName() == LayerType.MNTPLDILayer) {
                    ResLayerModel reslayerModel = new ResLayerModel(layerBean, this);
                    ClipHolder imageClipHolder = clipHolders.get(layerBean.getResID());
                    // A holder of the wrong type or no holder leaves resHolder unset; the layer is
                    // still added, without a mesh.
                    if (!(imageClipHolder instanceof LayerDepthImageHolder)) {
                        Log.e("BaseResModel", "bindHolder: this resHolder is not a LDIHolder!!!");
                        layer = reslayerModel;
                    } else {
                        reslayerModel.resHolder = (LayerDepthImageHolder)imageClipHolder;
                        CutoutSession layerDepth = reslayerModel.resHolder.layerDepth;
                        if (layerDepth != null) {
                            layerBean.getTexScale();
                            // The half-extent factor is 1.03 × 0.5 = 0.515, so a 1080-wide holder
                            // gives a mesh reaching ±556.2 in x.
                            float[] fArr = new float[]{1.03f, 1.03f};
                            float f = 0.5f;
                            float texScale_x = f * fArr[0];
                            float texScale_y = fArr[1] * 0.5f;
                            LayerDepthImageHolder resHolder = reslayerModel.resHolder;
                            // A zero width or height is replaced by 1080 and written back into the
                            // holder, so the holder keeps that value afterwards.
                            if (resHolder.width == 0) {
                                resHolder.width = 1080;
                            }
                            float scaledwidth = resHolder.width * texScale_x;
                            if (resHolder.height == 0) {
                                resHolder.height = 1080;
                            }
                            float scaledHeight = resHolder.height * texScale_y;

                            // Start values for tracking the z range of the mesh; the result is
                            // only logged.
                            float maxHeight = -100000.0f;
                            float minHeight = 100000.0f;
                            // Build a 224x224 grid of quads; each corner's z comes from the red channel of the mask bitmap
                            for (int x = 0; x < 224; x++) {
                                for (int y = 0; y < 224; y++) {
                                    float lu = (float) (x * 1);
                                    float ru = (float) ((x + 1) * 1);
                                    float ld = (float) (y * 1);
                                    float rd = (float) ((y + 1) * 1);
                                    Bitmap bitmap = layerDepth.maskBitmap;
                                    // Bits 16 to 23 of the ARGB pixel are the red channel, scaled
                                    // to 0..1 and then remapped by (value − scaleX) / (scaleY −
                                    // scaleX); with scaleX 0 and scaleY 1, red 255 gives 1.0.
                                    float lu_relative = (bitmap.getPixel((int) (bitmap.getWidth() * (lu / 225.0f)), (int) (layerDepth.maskBitmap.getHeight() * (ld / 225.0f))) >> 16 & 255) / 255.0f;
                                    float lu_rel_scale = (lu_relative - layerDepth.scaleX) / (layerDepth.scaleY - layerDepth.scaleX);
                                    Bitmap bitmap2 = layerDepth.maskBitmap;
                                    float ru_relative = (bitmap2.getPixel((int) (bitmap2.getWidth() * (ru / 225.0f)), (int) (layerDepth.maskBitmap.getHeight() * (ld / 225.0f))) >> 16 & 255) / 255.0f;
                                    float ru_rel_scale = (ru_relative - layerDepth.scaleX) / (layerDepth.scaleY - layerDepth.scaleX);
                                    Bitmap bitmap3 = layerDepth.maskBitmap;
                                    float ld_relative = (bitmap3.getPixel((int) (bitmap3.getWidth() * (lu / 225.0f)), (int) (layerDepth.maskBitmap.getHeight() * (rd / 225.0f))) >> 16 & 255) / 255.0f;
                                    float ld_rel_scale = (ld_relative - layerDepth.scaleX) / (layerDepth.scaleY - layerDepth.scaleX);
                                    Bitmap bitmap4 = layerDepth.maskBitmap;
                                    float rd_relative = (bitmap4.getPixel((int) (bitmap4.getWidth() * (ru / 225.0f)), (int) (layerDepth.maskBitmap.getHeight() * (rd / 225.0f))) >> 16 & 255) / 255.0f;
                                    float rd_rel_scale = (rd_relative - layerDepth.scaleX) / (layerDepth.scaleY - layerDepth.scaleX);
                                    // transform holds four corners as x, y, z triples in the order
                                    // (x, y), (x+1, y), (x, y+1), (x+1, y+1), matching the corner
                                    // order of bounds.
                                    CutoutRegion region = new CutoutRegion();
                                    region.transform = new float[12];
                                    // Corner index 0 maps to −scaledwidth, 112 to 0 and 224 to
                                    // +scaledwidth; y is handled the same way with scaledHeight.
                                    region.transform[0] = (((float) x) / 224.0f) * 2.0f - 1.0f;
                                    region.transform[0] = region.transform[0] * scaledwidth;
                                    float[] fArr3 = region.transform;
                                    fArr3[1] = ((((float) y) / 224.0f) * 2.0f) - 1.0f;
                                    fArr3[1] = fArr3[1] * scaledHeight;
                                    // z is the remapped depth times maxWidth minus maxHeight; for
                                    // example depth 1.0, maxWidth 2 and maxHeight 1 give z = 1.
                                    region.transform[2] = (lu_rel_scale * layerDepth.maxWidth) - layerDepth.maxHeight;
                                    minHeight = Math.min(minHeight, region.transform[2]);
                                    maxHeight = Math.max(maxHeight, region.transform[2]);
                                    region.transform[3] = ((((float) (x + 1)) / 224.0f) * 2.0f) - 1.0f;
                                    region.transform[3] = region.transform[3] * scaledwidth;
                                    region.transform[4] = region.transform[1];
                                    region.transform[5] = (ru_rel_scale * layerDepth.maxWidth) - layerDepth.maxHeight;
                                    minHeight = Math.min(minHeight, region.transform[5]);
                                    maxHeight = Math.max(maxHeight, region.transform[5]);
                                    region.transform[6] = region.transform[0];
                                    region.transform[7] = ((((float) (y + 1)) / 224.0f) * 2.0f) - 1.0f;
                                    region.transform[7] = region.transform[7] * scaledHeight;
                                    region.transform[8] = (ld_rel_scale * layerDepth.maxWidth) - layerDepth.maxHeight;
                                    minHeight = Math.min(minHeight, region.transform[8]);
                                    maxHeight = Math.max(maxHeight, region.transform[8]);
                                    region.transform[9] = region.transform[3];
                                    region.transform[10] = region.transform[7];
                                    region.transform[11] = (rd_rel_scale * layerDepth.maxWidth) - layerDepth.maxHeight;
                                    minHeight = Math.min(minHeight, region.transform[11]);
                                    maxHeight = Math.max(maxHeight, region.transform[11]);
                                    // Texture coordinates run from 0 to 1 across the grid, in the
                                    // same four-corner order as the positions.
                                    region.bounds = new float[8];
                                    region.bounds[0] = ((float) x) / 224.0f;
                                    region.bounds[1] = ((float) y) / 224.0f;
                                    region.bounds[2] = ((float) (x + 1)) / 224.0f;
                                    region.bounds[3] = region.bounds[1];
                                    region.bounds[4] = region.bounds[0];
                                    region.bounds[5] = ((float) (y + 1)) / 224.0f;
                                    region.bounds[6] = region.bounds[2];
                                    region.bounds[7] = region.bounds[5];
                                    layerDepth.polygons.add(region);
                                }
                            }
                            layer = reslayerModel;
                            Log.e("LayerDepthImage", "createMesh: " + minHeight + "  " + maxHeight);
                            // The quads are sorted with AreaSumComparator, so the flattened arrays
                            // follow that order rather than grid order.
                            Collections.sort(layerDepth.polygons, new AreaSumComparator());
                            // Starting from an empty polygons list there are 224 × 224 = 50176
                            // quads, giving 602112 vertex floats, 401408 texture floats and 301056
                            // indices.
                            layerDepth.vertexArray = new float[layerDepth.polygons.size() * 12];
                            layerDepth.texCoordArray = new float[layerDepth.polygons.size() * 8];
                            layerDepth.indexArray = new int[layerDepth.polygons.size() * 6];
                            // Flatten the sorted quads into vertex, tex-coord and two-triangle index arrays
                            for (int i = 0; i < layerDepth.polygons.size(); i++) {
                                for (int k = 0; k < 12; k++) {
                                    layerDepth.vertexArray[i * 12 + k] = ((CutoutRegion) layerDepth.polygons.get(i)).transform[k];
                                    if (k < 8) {
                                        layerDepth.texCoordArray[i * 8 + k] = ((CutoutRegion) layerDepth.polygons.get(i)).bounds[k];
                                    }
                                }
                                int[] indices = layerDepth.indexArray;
                                int indexBase = i * 6;
                                int vertexBase = i * 4;
                                // Each quad becomes triangles (0,1,2) and (1,2,3) of its four
                                // vertices; quad 2 uses vertices 8 to 11 and writes indices
                                // 8,9,10,9,10,11 into slots 12 to 17.
                                indices[indexBase] = vertexBase;
                                indices[indexBase + 1] = vertexBase + 1;
                                indices[indexBase + 2] = vertexBase + 2;
                                indices[indexBase + 3] = vertexBase + 1;
                                indices[indexBase + 4] = vertexBase + 2;
                                indices[indexBase + 5] = vertexBase + 3;
                            }
                            // The flat arrays now hold the whole mesh, so the list of per-quad
                            // regions is emptied.
                            layerDepth.polygons.clear();
                            Log.e("LayerDepthImage", "fgIndexArray: ");
                        } else {
                            // A holder without layered-depth data logs the resource id and the
                            // layer is added without a mesh.
                            Log.e("BaseResModel", Strings.newBuilder("drawInner ").append(layerBean.getResID()).append(": ldi is null").toString());
                            layer = reslayerModel;
                        }
                    }
                } else {
                    // Any other class name becomes a texture layer; the holder is passed on
                    // whatever its type, including null.
                    TextureLayerModel textureLayerModel = new TextureLayerModel(layerBean, this);
                    layer = textureLayerModel;
                    ClipHolder baseTextureHolder = clipHolders.get(layerBean.getResID());
                    textureLayerModel.bindTextureHolder(baseTextureHolder);
                    if (baseTextureHolder instanceof BaseTextureHolder) {
                        Objects.requireNonNull((BaseTextureHolder) baseTextureHolder);
                        FloatBuffer float_buffer = textureLayerModel.vertexBuffer;
                        if (float_buffer != null) {
                            float_buffer.get(0);
                        }
                        FloatBuffer second_buffer = textureLayerModel.vertexBuffer;
                        if (second_buffer != null) {
                            second_buffer.get(1);
                        }
                    }
                    // A mask becomes a MaskLayer stored only as this layer's matte; it is not
                    // added to layers or layersById itself.
                    ClipLayerBean maskBean = layerBean.getMaskLayer();
                    if (maskBean != null) {
                        MaskLayer maskLayerModel = new MaskLayer(maskBean, this);
                        ClipHolder maskResHolder = clipHolders.get(maskBean.getResID());
                        maskLayerModel.bindTextureHolder(maskResHolder);
                        if (maskResHolder instanceof BaseTextureHolder) {
                            Objects.requireNonNull((BaseTextureHolder) maskResHolder);
                            FloatBuffer float_buffer = maskLayerModel.vertexBuffer;
                            if (float_buffer != null) {
                                float_buffer.get(0);
                            }
                            FloatBuffer second_buffer = maskLayerModel.vertexBuffer;
                            if (second_buffer != null) {
                                second_buffer.get(1);
                            }
                        }
                        textureLayerModel.matte = maskLayerModel;
                    }
                }

                // Layers without an id cannot be texture targets; a repeated id replaces the
                // earlier entry.
                if (layerBean.getLayerId() != null)
                    this.layersById.put(layerBean.getLayerId(), layer);

                // List order is the draw order used by drawFrame.
                this.layers.add(layer);
            }
        }

        // Link each 3D model layer to the texture layers named in its texture map
        for (LayerRenderer resRawModel : this.layers) {
            if (resRawModel instanceof ModelLayer) {
                ModelLayer modelLayerModel = (ModelLayer) resRawModel;
                // The clip of a ModelLayer is cast to ModelClipLayerBean, matching how it was
                // built above.
                Map<String, String> layerTexs = ((ModelClipLayerBean) modelLayerModel.clip).getLayerTexMap();
                if (layerTexs == null) {
                    continue;
                }
                for (Map.Entry<String, String> entry : layerTexs.entrySet()) {
                    // This runs only after every layer exists, so a model may refer to layers
                    // listed after it; ids that are missing or name a non-texture layer are
                    // skipped.
                    LayerRenderer target = (LayerRenderer) this.layersById.get(entry.getValue());
                    if (target instanceof TextureLayerModel) {
                        modelLayerModel.textureMap.put(entry.getKey(), (TextureLayerModel) target);
                    }
                }
            }
        }
    }

    /**
     * Binds the frame buffer at canvas size and sets a viewport of the same size, so drawing
     * covers the whole buffer.
     */
    public void bindFrameBuffer() {
        if(this.frameBuffer != null)
        {
            FrameBuffer ffp = this.frameBuffer;
            int canvas_width = this.canvasSize[0];
            int canvas_height = this.canvasSize[1];
            ffp.bindFrame(canvas_width, canvas_height, true);
            GLES20.glViewport(0, 0, this.canvasSize[0], this.canvasSize[1]);
        }
    }

    /**
     * Renders the scene at timUs and returns the frame buffer's texture id, or -1 for a time
     * outside [0, durationMs], after release, or without a frame buffer.
     */
    public int drawFrame(long timUs, boolean wait) {
        Template3DFilter matProgram = this.blendProgram;
        Semaphore holder;

        if(matProgram == null || timUs < 0L || timUs > this.durationMs) {
            Strings.appendAndLog(Strings.join("draw: time->", timUs, " duration->"), this.durationMs, "TemplateScene");
            return -1;
        }
        // When wait is true the layers get the shared semaphore; otherwise they get null.
        if(wait) {
            holder = this.renderPermits;
        } else {
            holder = null;
        }

        // Every layer is rewound to the frame time before the frame buffer is bound and anything
        // is drawn.
        Iterator iterator = this.layers.iterator();
        while(iterator.hasNext()) {
            ((LayerRenderer)iterator.next()).rewind(timUs, holder);
        }

        this.bindFrameBuffer();

        float[] canvasColor = this.template.getCanvasColor();
        // The template colour is read as RGBA at indices 0 to 3; colour and depth are both cleared
        // before drawing.
        GLES20.glClearColor(canvasColor[0], canvasColor[1], canvasColor[2], canvasColor[3]);

        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // glUniform writes to the program in use, so the uniforms below are set only after the
        // program is initialised.
        this.blendProgram.init();
        float canvasWidth = (float)this.canvasSize[0];
        float canvasHeight = (float)this.canvasSize[1];

        GLES20.glUniform2f(this.blendProgram.viewportSizeLocation, canvasWidth, canvasHeight);

        // Move the camera index forward or back until the track covers the requested time
        CameraEffect currentCameraTrack = (CameraEffect) this.cameraTracks.get(this.cameraIndex);
        // With tracks [0, 5 s) and [5 s, 10 s) and cameraIndex 0, a time of 7 s moves the index to
        // 1; times past the last track keep the last one, and times before the first start keep
        // index 0.
        while (timUs >= currentCameraTrack.endTime) {
            if (++this.cameraIndex >= this.cameraTracks.size()) {
                this.cameraIndex = this.cameraTracks.size() - 1;
                break;
            }
            currentCameraTrack = (CameraEffect) this.cameraTracks.get(this.cameraIndex);
        }
        while (timUs < currentCameraTrack.startTime) {
            if (--this.cameraIndex < 0) {
                this.cameraIndex = 0;
                break;
            }
            currentCameraTrack = (CameraEffect) this.cameraTracks.get(this.cameraIndex);
        }

        currentCameraTrack.updateTime(timUs);
        // The camera eye position is uploaded as one 3-vector for lighting.
        GLES20.glUniform3fv(this.blendProgram.viewPosLocation, 1, currentCameraTrack.cameraView.eye.values, 0);
        this.lightActive = 0;
        iterator = this.lightTracks.iterator();
        while(iterator.hasNext()) {
            BaseLight light = (BaseLight)iterator.next();
            // Each light in range is updated to the frame time and writes its state into the
            // shared program before any layer draws.
            if (timUs >= light.startTime && timUs < light.endTime) {
                this.lightActive = 1;
                light.updateTime(timUs);
                light.render(this.blendProgram);
            }
        }

        // Every layer draws with the same program, time and semaphore choice, in list order.
        for(LayerRenderer layer : this.layers) {
            layer.draw(this.blendProgram, timUs, holder);
        }

        Objects.requireNonNull(this.blendProgram);
        // The program is unbound before the frame buffer so later GL work starts from no program
        // and the default target.
        GLES20.glUseProgram(0);
        this.unbindFrameBuffer();
        if(this.frameBuffer != null)
            return this.frameBuffer.getTextureId();
        return -1;
    }

    public void unbindFrameBuffer() {
        if(this.frameBuffer != null)
            this.frameBuffer.unbind();
    }

    /**
     * Returns -1 until applyBlend has created the blend buffer.
     */
    public int getBlendTextureId() {
        FrameBuffer buffer = this.blendBuffer;
        return buffer == null ? -1 : buffer.getTextureId();
    }

    /**
     * Frees GL objects, so it needs the GL context current; afterwards drawFrame returns -1 and
     * applyBlend returns without drawing.
     */
    public void release() {
        // Returns the permit only when none is available, so a thread waiting on it is not left
        // blocked and the count never exceeds one.
        if(this.renderPermits.availablePermits() == 0)
            this.renderPermits.release();
        Template3DFilter renderer = this.blendProgram;
        if(renderer != null)
        {
            int programId = renderer.programId;
            // The id is zeroed after deletion, so the program is never deleted twice.
            if(programId != 0)
            {
                GLES20.glDeleteProgram(programId);
                renderer.programId = 0;
            }
            this.blendProgram = null;
        }
        FrameBuffer buffer = this.frameBuffer;
        if(buffer != null)
        {
            buffer.release();
            this.frameBuffer = null;
        }
        // Each layer frees its own resources before both the list and the id map are emptied.
        Iterator iterator = this.layers.iterator();
        while(iterator.hasNext())
        {
            LayerRenderer layer = (LayerRenderer)iterator.next();
            layer.release();
        }
        this.layers.clear();
        this.layersById.clear();
        TextureProgram textureProgram = this.blendRenderer;
        if(textureProgram != null)
        {
            // blendBuffer is released inside this branch because applyBlend always creates it
            // together with blendRenderer.
            textureProgram.release();
            this.blendRenderer = null;
            this.blendBuffer.release();
            this.blendBuffer = null;
        }
    }

    /**
     * Advances every layer to timeUs in list order, without drawing.
     */
    public void updateLayers(long timeUs) {
        for(int index = 0; index < this.layers.size(); index++) {
            this.layers.get(index).advance(timeUs);
        }
    }

    /**
     * Copies the rendered scene texture into blendBuffer at canvas size; read the result through
     * getBlendTextureId.
     */
    public void applyBlend() {
        FrameBuffer ffp = this.frameBuffer;
        if(ffp == null)
            return;
        // Both objects are created on first use and kept for later calls.
        if(this.blendRenderer == null) {
            this.blendRenderer = new TextureProgram();
            this.blendBuffer = new FrameBuffer(1);
        }

        TextureProgram renderer = this.blendRenderer;
        FrameBuffer buffer = this.blendBuffer;
        int textureId = ffp.getTextureId();
        int canvas_width = this.canvasSize[0];
        int canvas_height = this.canvasSize[1];
        Objects.requireNonNull(renderer);
        float[] spec = VertexData.DEFAULT_MATRIX;

        buffer.bind(canvas_width, canvas_height);
        GLES20.glViewport(0, 0, canvas_width, canvas_height);

        // DEFAULT_MATRIX is passed for both matrix arguments when drawing the scene texture.
        renderer.drawWithMatrices(spec, spec, textureId);
        buffer.unbind();
        buffer.getTextureId();
    }

    /**
     * Returns the track chosen by the last drawFrame; on an empty track list, before buildTracks,
     * get throws IndexOutOfBoundsException.
     */
    public CameraEffect currentCameraTrack() {
        return (CameraEffect) this.cameraTracks.get(this.cameraIndex);
    }
}
