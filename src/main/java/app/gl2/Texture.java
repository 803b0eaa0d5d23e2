/*
 * Texture contract that adds format and size queries to GLTexture.
 */
package app.gl2;

import geom.Size;

public interface Texture extends GLTexture {
    int getFormat();

    Size size();

    int getWidth();

    int getHeight();

    @Override
    int getTarget();
}
