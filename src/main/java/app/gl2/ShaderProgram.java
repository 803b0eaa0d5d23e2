/*
 * Wraps a GL program built from vertex and fragment source, and caches attribute locations,
 * uniform locations and texture units for it. createProgram or ensureProgram must run with a
 * current GL context before any lookup, because every lookup returns -1 while programId is 0.
 * release deletes the program and clears all three caches. The uniform setters resolve names
 * through getUniformLocation and silently skip names the program lacks. draw binds an optional
 * surface, binds and loads the ResLayer subclass, applies the stored viewport, and draws that
 * subclass's quad as a triangle strip.
 */
package app.gl2;

import android.opengl.GLES20;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseIntArray;

import app.glow.Viewport;
import app.render.quad.FullQuad;
import app.render.quad.ResLayer;
import gl.GlUtil;

import java.nio.FloatBuffer;

public abstract class ShaderProgram {

    public String vertexSource;
    public String fragmentSource;

    public final String tag = getClass().getSimpleName();

    public int programId = 0;


    /**
     * Maps names to locations. A cached -1 counts as a miss, so a name the program lacks is
     * queried from GL again on every call.
     */
    public final Bundle uniformLocs = new Bundle();
    /**
     * Maps a uniform location to the GL_TEXTURE0..GL_TEXTURE15 enum assigned to it. Each unit goes
     * to at most one location until release clears the map.
     */
    public final SparseIntArray textureUnits = new SparseIntArray();

    public final Bundle attribLocs = new Bundle();

    /**
     * Region passed to glViewport by draw, changed through setViewport.
     */
    public final Viewport viewport = new Viewport(1);

    /**
     * When true, draw passes traceId to GlUtil.trace after the program is bound.
     */
    public boolean tracing = true;
    public int traceId = 0;


    public ShaderProgram(String vertexSource, String fragmentSource) {
        this.vertexSource = vertexSource;
        this.fragmentSource = fragmentSource;
    }

    public final void use(){
        GLES20.glUseProgram(programId);
    }

    /**
     * Returns early when no program exists, so repeated calls do nothing. The caches are cleared
     * so locations from the deleted program are not reused by a later one.
     */
    public final void release(){
        if(!isCreated())
            return;

        uniformLocs.clear();
        attribLocs.clear();
        textureUnits.clear();

        GLES20.glDeleteProgram(programId);

        programId = 0;

    }

    /**
     * Order: bind the surface, bind the program, set the viewport, load, draw, unload, then unbind
     * the surface. A null surface draws into whatever target is already bound. Only
     * ResLayer subclasses can reach the cast below without an exception.
     */
    public final void draw(BindableSurface surface){
        if(surface != null)
            surface.bind2();

        // Drawing goes through the quad program subclass.
        ResLayer program = (ResLayer) this;
        program.bind();

        if(tracing){
            GlUtil.trace(traceId);
        }

        GLES20.glViewport(viewport.x, viewport.y, viewport.width, viewport.height);

        program.load();

        drawTriangleStrip();

        program.unload();

        if(surface != null)
            surface.unbind();
    }

    /**
     * Feeds the quad buffer to the position attribute as tightly packed 4-float vertices. If the
     * shader has no position attribute, it logs and draws nothing.
     */
    private void drawTriangleStrip(){
        int pos = getAttribLocation("position");
        FullQuad quad = ((ResLayer) this).quad;

        if (pos == -1) {
            Log.e("VPoints2D", "drawTriangleStrip: attrib loc not existed!");
            return;
        }

        GLES20.glEnableVertexAttribArray(pos);
        {

            // Rewound because glVertexAttribPointer reads from the buffer's current position.
            quad.buffer.position(0);

            GLES20.glVertexAttribPointer(pos, 4, GLES20.GL_FLOAT,
                    false, 0, quad.buffer);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, quad.vertexCount);

        }
        // Disabled after the draw so later draws do not keep reading this client array.
        GLES20.glDisableVertexAttribArray(pos);

    }

    /**
     * Without a program, it clears the cache and returns -1. Otherwise it serves the cached
     * location and queries GL on a miss.
     */
    public final int getAttribLocation(String name) {
        if(!isCreated()){
            Log.e(tag, "getAttribLoc: not initialzed");
            attribLocs.clear();
            return -1;
        }

        int loc = attribLocs.getInt(name, -1);
        if (loc == -1) {
            loc = GLES20.glGetAttribLocation(programId, name);
            attribLocs.putInt(name, loc);
        }
        return loc;
    }


    public final int getUniformLocation(String name){
        if(!isCreated()){
            Log.e(tag, "getUniformLoc: not initialzed");
            uniformLocs.clear();
            return -1;
        }

        int loc = uniformLocs.getInt(name, -1);
        if(loc == -1) {
            loc = GLES20.glGetUniformLocation(programId, name);

            uniformLocs.putInt(name, loc);
        }
        return loc;

    }

    /**
     * Example: the first sampler bound gets GL_TEXTURE0 and is set to 0, and a second, different
     * sampler gets GL_TEXTURE1. Binding the same name again reuses its unit.
     */
    public final void bindTexture(String name, GLTexture texture){

        int loc = getUniformLocation(name);
        if(loc == -1){
            Log.e(tag, "glBindTexture: texture loc not found."+name);
            return;
        }

        int unit = textureUnits.get(loc, -1);

        if(unit == -1){
            if(!isCreated()){
                Log.e(tag, "getTexUnit: not initialized");
                textureUnits.clear();
            }else{
                // Takes the lowest unit enum that no other location holds yet.
                for(int i = GLES20.GL_TEXTURE0;i<=GLES20.GL_TEXTURE15;i++){
                    if (textureUnits.indexOfValue(i) < 0) {
                        textureUnits.put(loc, i);
                        unit = i;
                        break;
                    }
                }
                if(unit == -1){
                    Log.e(tag, "getTexUnit: device may not support more than 16 texture unit.");
                }
            }
        }

        if(unit == -1){
            Log.e(tag, "glBindTexture: texture unit not available."+name);
        }else{
            GLES20.glActiveTexture(unit);
            GLES20.glBindTexture(texture.getTarget(), texture.id());
            // The sampler uniform takes the unit index, not the enum, so GL_TEXTURE2 becomes 2.
            GLES20.glUniform1i(loc, unit - GLES20.GL_TEXTURE0);
            GlUtil.checkGlError(getClass().getSimpleName() + " glBindTexture ");
        }
    }


    public final void setFloat(String name, float v) {
        int loc = getUniformLocation(name);
        if(loc != -1)
            GLES20.glUniform1f(loc, v);
    }

    public final void setFloatArray(String name, int count, FloatBuffer buffer) {

        int loc = getUniformLocation(name);
        if(loc != -1) {
            // 1fv means that the function expects Float (f) values, and a vector (v) - i.e. a pointer to
            // a float[] or FloatBuffer.
            GLES20.glUniform1fv(loc, count, buffer);
        }
    }

    public final void setInt(String name, int v) {
        int loc = getUniformLocation(name);
        if(loc != -1)
            GLES20.glUniform1i(loc, v);
    }

    public final void setVec2(String name, float x, float y) {

        int loc = getUniformLocation(name);
        if(loc != -1) {
            GLES20.glUniform2f(loc, x, y);
        }
    }

    public final void setMatrix4(String name, FloatBuffer matrix) {
        int loc = getUniformLocation(name);
        if(loc != -1) {
            GLES20.glUniformMatrix4fv(loc, 1, false, matrix);
        }
    }

    /**
     * Compares against GL_CURRENT_PROGRAM. Returns false when no program is created, even though
     * GL then also reports 0.
     */
    public final boolean isProgramCurrent() {
        int[] gl = {0};
        GLES20.glGetIntegerv(GLES20.GL_CURRENT_PROGRAM, gl, 0);
        return programId != 0 && programId == gl[0];
    }

    /**
     * Returns false when GlUtil.createProgram yields 0, which leaves the program uncreated.
     */
    public final boolean createProgram(){
        programId = GlUtil.createProgram(vertexSource, fragmentSource);
        return  programId != 0;
    }

    /**
     * Creates the program only on first use, so it can be called before every draw.
     */
    public final boolean ensureProgram(){
        if(isCreated())
            return true;

        return createProgram();
    }

    public final boolean isCreated(){
        return programId != 0;
    }

    public void setViewport(int x, int y, int width, int height){
        viewport.set(x, y, width, height);
    }

}
