/*
 * A single-input filter whose fragment shader, read from an asset, is driven by tile and texture
 * parameters. bind sends the sizes and the tile mode, then builds two matrices. The first is the
 * inverse of the tile rotation and translation, which takes viewport coordinates into the tile
 * origin area. The second combines the tile scale with the texture rotation and offset, which
 * takes that area into texture coordinates.
 */
package app.gl.filter2;

import android.opengl.Matrix;

import app.gl2.GLMatrix;
import files.FileUtil;

public final class TileSampleFilter extends SingleInputFilter {

    public TileSampleFilter() {
        super(FileUtil.readAsset("shader/tile_sample/tile_sample_fs.glsl"));
    }

    public float opacity = 1.0f;

    public float vpWidth, vpHeight;

    @Override
    public void setViewport(int originX, int originY, int canvasWidth, int canvasHeight) {
        // Drawing always starts at 0,0, and the size is also kept for the vpSize uniform.
        super.setViewport(0, 0, canvasWidth, canvasHeight);
        vpWidth = canvasWidth;
        vpHeight = canvasHeight;
    }

    public float tileOriginX, tileOriginY, tileOriginWidth, tileOriginHeight;
    public float tileRotX, tileRotY, tileRotZ;
    public float tileX, tileY;
    public float texWidth, texHeight;
    public float texRotX, texRotY, texRotZ;
    public float texOffsetX, texOffsetY;
    public int tileMode;

    @Override
    public void load() {

    }

    @Override
    public void prepareDraw() {

    }

    @Override
    public void bind() {
        super.bind();
        setFloat("opacity", opacity);

        setVec2("vpSize", vpWidth, vpHeight);
        setVec2("tileOriginAreaSize", tileOriginWidth, tileOriginHeight);
        setVec2("texSize", texWidth, texHeight);
        setInt("tileMode", tileMode);

        // vp * vpCSYS -> tileOriginAreaCSYS
        vpMatrix.identity();
        vpMatrix.rotateAround(tileRotX, tileRotY, tileRotZ);
        vpMatrix.translate(tileX, tileY);

        // Inverted so that the shader can map viewport points into tile-area space; the result is
        // copied into the buffer and rewound before the upload.
        Matrix.invertM(invVpMatrix.mat, 0, vpMatrix.mat, 0);
        invVpMatrix.buffer.put(invVpMatrix.mat).position(0);
        setMatrix4("matVPCSYS2TileOriginAreaCSYS", invVpMatrix.buffer);


        // tile: tileOriginAreaCSYS -> texCSYS
        tileScaleMatrix.identity();
        // Each scale factor is origin over size for its axis: tileOriginX 100 with tileOriginWidth
        // 400 gives 0.25. A zero width or height makes the factors infinite or NaN.
        tileScaleMatrix.scaleAround(tileOriginX / tileOriginWidth, tileOriginY / tileOriginHeight, 0, 0);

        // vpMatrix is reused as scratch here, so its inverse must already have been taken and
        // uploaded above before it is overwritten.
        vpMatrix.identity();
        vpMatrix.rotateAround(texRotX, texRotY, texRotZ);
        vpMatrix.translate(texOffsetX, texOffsetY);

        tileToTexMatrix.identity();
        // Scale comes first, then rotation and offset; matrix products do not commute, so swapping
        // these two calls changes the mapping.
        tileToTexMatrix.multiplyBy(tileScaleMatrix);
        tileToTexMatrix.multiplyBy(vpMatrix);
        setMatrix4("matTileOriginAreaCSYS2TexCSYS", tileToTexMatrix.buffer);
    }

    public final GLMatrix invVpMatrix = new GLMatrix();
    public final GLMatrix tileToTexMatrix = new GLMatrix();
    public final GLMatrix vpMatrix = new GLMatrix();
    public final GLMatrix tileScaleMatrix = new GLMatrix();

}
