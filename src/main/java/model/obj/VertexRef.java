/*
 * One face corner: references to a position, normal and texture coordinate from the loader's
 * lists.
 */
package model.obj;

import app.anim.Vector2;
import app.anim.Vector3;

/**
 * VERTEX REF
 */
public final class VertexRef {
    public Vector3 position;
    public Vector3 normal;
    public Vector2 texCoord;
}
