/*
 * Collects one material's mesh: getOrAddVertex gives each distinct VertexRef a dense 0-based
 * index, and addIndex appends triangle corners that refer to those indices.
 */
package model.obj;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * MESH
 */
public final class MeshGroup {
    /**
     * VertexRef defines no equals or hashCode, so this map matches keys by object identity.
     */
    public HashMap<VertexRef, Integer> vertexIndexMap = new HashMap<>();

    public final ArrayList<VertexRef> vertices = new ArrayList<>();
    public final ArrayList<Integer> indices = new ArrayList<>();
    public IntBuffer indexBuffer;
    public FloatBuffer vertexBuffer, normalBuffer, texCoordBuffer;

    public final Material material = new Material();

    /**
     * Returns the index of the vertex, adding it to the mesh if not present yet
     */
    public final int getOrAddVertex(VertexRef vertexRef) {
        if (vertexIndexMap.containsKey(vertexRef)) {
            return vertexIndexMap.get(vertexRef);
        } else {
            // The new index is the list size before adding, so the first vertex gets 0 and the
            // next gets 1.
            vertexIndexMap.put(vertexRef, vertices.size());
            vertices.add(vertexRef);
            return vertices.size() - 1;
        }
    }

    public final void addIndex(int index) {
        indices.add(index);
    }
}
