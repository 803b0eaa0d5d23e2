package model.obj;

import java.util.HashMap;
import java.util.Vector;

import app.anim.Vector2;
import app.anim.Vector3;

/**
 * <pre>
 * sample obj format：
 * # obj model
 * v  -1.000000 -1.000000 1.000000
 * v  -1.000000 -1.000000 -1.000000
 * v  -1.000000 1.000000 1.000000
 * v  -1.000000 1.000000 -1.000000
 * v  1.000000 -1.000000 1.000000
 * v  1.000000 -1.000000 -1.000000
 * v  1.000000 1.000000 1.000000
 * v  1.000000 1.000000 -1.000000
 *
 * vt 0.000000 0.000000
 * vt 1.000000 0.000000
 * vt 1.000000 1.000000
 * vt 0.000000 1.000000
 *
 * vn -1.000000 0.000000 0.000000
 * vn 0.000000 0.000000 -1.000000
 * vn 1.000000 0.000000 0.000000
 * vn 0.000000 0.000000 1.000000
 * vn 0.000000 -1.000000 0.000000
 * vn 0.000000 1.000000 0.000000
 *
 * usemtl Default
 *
 * f 1/1/1 2/2/2 3/3/3
 * f 2/2/2 3/3/3 4/4/4
 * f 3/3/3 5/1/5 7/2/5
 * f 5/1/5 7/2/5 8/3/5
 * f 7/1/6 8/2/6 6/3/6
 * f 8/1/6 6/2/6 5/3/6
 * f 6/1/2 5/2/2 1/3/2
 * f 5/1/2 1/2/2 2/3/2
 * f 1/1/3 2/2/3 8/3/3
 * f 2/1/3 8/2/3 6/3/3
 * f 3/1/4 4/2/4 7/1/4
 * f 4/1/4 7/2/4 8/3/4
 * </pre>
 */
public abstract class ObjModel {

    /**
     * baseDir bounds where mtllib files may be loaded from.
     */
    public final String fileName, baseDir;

    /**
     * Keyed by newmtl name; each material collects its own faces.
     */
    public HashMap<String, MeshGroup> materials = new HashMap<>();
    /**
     * Shared by all meshes and indexed 1-based by face lines. Failed parses still add an entry so
     * later indices stay aligned.
     */
    public Vector<Vector3> positions = new Vector<>();
    public Vector<Vector3> normals = new Vector<>();
    public Vector<Vector2> texCoords = new Vector<>();

    /**
     * Receives face and material lines; null until a newmtl or usemtl line sets it.
     */
    public MeshGroup currentMesh;

    public ObjModel(String filename, String baseDir) {
        this.baseDir = baseDir;
        this.fileName = filename;
    }

}
