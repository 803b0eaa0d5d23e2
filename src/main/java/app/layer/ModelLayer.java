/*
 * Draws a 3D model layer of type 1. Each entry of textureMap pairs a material name with a texture
 * layer. For each entry, drawInner renders that layer's texture while the scene framebuffer is
 * unbound, then rebinds the scene target. It then sets the material's lighting uniforms and draws
 * that material's mesh as indexed triangles. prepare, seekTo and update do nothing here, so
 * textureMap and model must be filled from outside before a draw can produce anything.
 */
package app.layer;

import android.opengl.GLES20;
import android.util.Log;

import com.prilaren.libtemplate.bean.layer.ModelClipLayerBean;

import gl.template.Template3DFilter;
import app.holder.ModelClipHolder;
import model.obj.MeshGroup;
import model.obj.ObjModel;
import app.template.TemplateScene;
import app.clicks.AppUtils;

import java.nio.IntBuffer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Semaphore;

public final class ModelLayer extends BaseLayerModel {

    /**
     * This is a raw map: drawInner casts its keys to String material names and its values to
     * TextureLayerModel, so an entry of any other type fails with a ClassCastException while
     * drawing.
     */
    public final HashMap textureMap = new HashMap();

    public ModelClipHolder model;

    public ModelLayer(ModelClipLayerBean layerBean, TemplateScene mTpScene) {
        super(layerBean, mTpScene);
    }

    @Override
    public final int getLayerType() {
        return 1;
    }

    @Override
    public final void update(long targetUs) {
    }

    @Override
    public final void release() {
        super.release();
        textureMap.clear();
        model = null;
        return;
    }

    @Override
    public final void prepare(long targetUs, Semaphore gate) {
        return;
    }

    @Override
    public final void seekTo(long targetUs, Semaphore gate) {
        return;
    }

    @Override
    public final void drawInner(Template3DFilter pip, long targetUs, Semaphore signal) {
        int tex;
        // Nothing is drawn until both the textures and the model holder are present; an empty map
        // is treated as not ready.
        if (textureMap.isEmpty() || model == null) {
            Log.e("BaseResModel", "drawInner " + clip.getResID() + ": holders are not ready");
            return;
        }

        TemplateScene scene = sceneRef.get();
        if (scene == null) {
            Log.e("BaseResModel", "drawInner " + clip.getResID() + ": TemplateScene is null");
            return;
        }

        ObjModel model3D = model.getModel();

        if (model3D == null) {
            Log.e("BaseResModel", "drawInner " + clip.getResID() + ": model3D is null");
            return;
        }

        // Camera matrices and lighting flags are set once and shared by every material drawn in
        // the loop.
        setMatrixUniforms(pip, scene.currentCameraTrack());
        applyFlags(pip, scene.lightActive);

        // A negative blend mode skips both applyBlend and the binding of the blend base texture
        // below.
        int blendMode = clip.getBlendMode();
        pip.setBlendMode(blendMode);

        // each entry renders its source texture offscreen, then draws the mesh of the matching material
        Iterator iterator = textureMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();

            // As in MaskLayer, the scene target is unbound while the entry's texture is rendered
            // offscreen.
            scene.unbindFrameBuffer();

            GLES20.glUseProgram(0);
            tex = ((TextureLayerModel) entry.getValue()).drawAndGetTexture(targetUs, signal);

            if (blendMode >= 0) {
                scene.applyBlend();
            }

            pip.release();

            scene.bindFrameBuffer();

            // The scene framebuffer is already rebound at this point, so skipping an entry whose
            // texture is -1 still leaves the next iteration in the expected state.
            if (tex == -1) {
                Log.e("BaseResModel", "drawInner: texture is not ready");
                continue;
            }

            // Depth testing is turned on only for 3D clips. The unconditional disable at the end
            // of each iteration stops this state from leaking into the next entry or layer.
            if (clip.isEnable3D()) {
                AppUtils.enableDepthTest();
            }

            if (blendMode >= 0) {
                pip.bindBaseTexture(scene.getBlendTextureId());
            }

            pip.bindTexture(tex);

            String key = (String) entry.getKey();
            // If no mesh matches the key, or the mesh has no vertices, the texture is bound and
            // unbound again without drawing.
            MeshGroup mesh = model3D.materials.get(key);

            int index = 0;
            if (mesh != null && mesh.vertexBuffer != null) {
                GLES20.glUniform1f(pip.shininessLocation, mesh.material.shininess);
                if (mesh.material.ambient != null) {
                    GLES20.glUniform3fv(pip.dirLightAmbientLocation, 1, mesh.material.ambient, 0);
                }
                if (mesh.material.diffuse != null) {
                    GLES20.glUniform3fv(pip.dirLightDiffuseLocation, 1, mesh.material.diffuse, 0);
                }
                if (mesh.material.specular != null) {
                    GLES20.glUniform3fv(pip.dirLightSpecularLocation, 1, mesh.material.specular, 0);
                }

                pip.setPositions(mesh.vertexBuffer);
                if (mesh.normalBuffer != null) {
                    mesh.normalBuffer.position(0);
                    // The stride of 12 bytes is 3 floats of 4 bytes each, that is, tightly packed
                    // x, y, z normals.
                    GLES20.glVertexAttribPointer(pip.normalLocation, 3,
                            GLES20.GL_FLOAT, false, 12, mesh.normalBuffer);
                }
                pip.setTexCoords(mesh.texCoordBuffer);
                IntBuffer buf5 = mesh.indexBuffer;
                // The index count is the size of the indices list, and glDrawElements reads that
                // many ints from the index buffer.
                index = mesh.indices.size();

                if (buf5 != null) {
                    // The attribute arrays are enabled only around the draw call and disabled
                    // straight after, so other programs do not inherit them.
                    GLES20.glEnableVertexAttribArray(pip.positionLocation);
                    GLES20.glEnableVertexAttribArray(pip.normalLocation);
                    GLES20.glEnableVertexAttribArray(pip.texCoordLocation);
                    buf5.position(0);
                    GLES20.glDrawElements(GLES20.GL_TRIANGLES, index, GLES20.GL_UNSIGNED_INT, buf5);
                    GLES20.glDisableVertexAttribArray(pip.positionLocation);
                    GLES20.glDisableVertexAttribArray(pip.normalLocation);
                    GLES20.glDisableVertexAttribArray(pip.texCoordLocation);
                }
            }

            pip.unbindTexture();

            AppUtils.disableDepthTest();

        }

        return;
    }

}
