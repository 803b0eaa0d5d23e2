/*
 * Texture that binds to the external OES target instead of the 2D target.
 */
package app.gl2;

import android.opengl.GLES11Ext;

public final class ExternalTexture extends BaseTexture{

    @Override
    public final int getTarget() {
        return GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
    }

}
