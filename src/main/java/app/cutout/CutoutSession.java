/*
 * Holds one cutout job's source and mask bitmaps, its scale factors and its GL resources. The
 * constructor passes both bitmaps through Bitmap.createBitmap and leaves all GL state empty.
 * prepare() then creates four FrameBuffers and loads the source and the mask as textures, which
 * fills inputTexId and maskTexId; both stay -1 until it runs.
 */
package app.cutout;

import android.graphics.Bitmap;

import framebuffer.FrameBuffer;
import app.texture.VertexData;

import java.util.ArrayList;

public final class CutoutSession {

    public ArrayList polygons = new ArrayList<>();
    public Bitmap maskBitmap;
    public final Bitmap sourceBitmap;
    public float scaleX, scaleY;
    public FrameBuffer bufferA;
    public FrameBuffer bufferB;
    public FrameBuffer bufferC;
    public FrameBuffer bufferD;
    public float[] xs;
    public float[] ys;
    public int[] labels;
    public int inputTexId = -1;
    public int maskTexId = -1;
    public int resultTexId = -1;
    public boolean prepared = false;
    public int maxWidth = 500;
    public int maxHeight = 300;
    public int selectedIndex = -1;
    /** The depth mesh that the scene builds: x, y, z per vertex, u, v per vertex, two triangles per quad. */
    public float[] vertexArray;
    public float[] texCoordArray;
    public int[] indexArray;

    public CutoutSession(Bitmap inputBitmap, Bitmap maskBitmap, float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.maskBitmap = Bitmap.createBitmap(maskBitmap);
        this.sourceBitmap = Bitmap.createBitmap(inputBitmap);
        this.prepared = false;
    }

    public final void prepare() {
        // Repeat calls return here, so the buffers and textures are created only once per session.
        if (prepared) return;

        bufferA = new FrameBuffer(1);
        bufferB = new FrameBuffer(1);
        bufferC = new FrameBuffer(1);
        bufferD = new FrameBuffer(1);

        inputTexId = VertexData.loadTexture(sourceBitmap);
        maskTexId = VertexData.loadTexture(maskBitmap);


        // Set last, so if any step above throws, prepared stays false and a later call runs the
        // whole setup again.
        this.prepared = true;
    }


}
