/*
 * Writes small OBJ and MTL files into a temporary folder and checks what ObjLoader builds from
 * them. It looks at scaled positions, materials read from the library, and per-material meshes
 * with triangulated faces whose vertices share position objects. A second case places the material
 * library one directory above the model folder and expects it not to be read.
 */
package model.obj;

import com.weltetec.garlator.NewProcessRule;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ObjLoaderTest {
    @Rule
    public final NewProcessRule newProcess = new NewProcessRule();

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static void write(File file, String text) throws Exception {
        try (FileWriter w = new FileWriter(file)) {
            w.write(text);
        }
    }

    @Test
    public void quadAndTriangleFillTheirMaterialMesh() throws Exception {
        File dir = tmp.newFolder("model");
        // The library defines one material named red, with diffuse colour (1, 0, 0) and shininess
        // 8.
        write(new File(dir, "box.mtl"), "newmtl red\nKd 1 0 0\nNs 8\n");
        write(new File(dir, "box.obj"), "mtllib box.mtl\n"
                + "v 0 0 0\nv 1 0 0\nv 1 1 0\nv 0 1 0\n"
                + "vt 0 0\nvt 1 0\nvt 1 1\nvt 0 1\n"
                + "vn 0 0 1\n"
                + "usemtl red\n"
                + "f 1/1/1 2/2/1 3/3/1 4/4/1\n"
                + "f 1/1/1 3/3/1 4/4/1\n");
        // The last argument scales positions by 2, so the third vertex (1, 1, 0) is stored as (2,
        // 2, 0).
        ObjLoader loader = new ObjLoader("box.obj", dir.getPath(), 2f);
        loader.parseFile(new File(dir, "box.obj").getPath());

        assertEquals(4, loader.positions.size());
        assertArrayEquals(new float[]{2f, 2f, 0f}, loader.positions.get(2).values, 0f);
        MeshGroup mesh = loader.materials.get("red");
        assertArrayEquals(new float[]{1f, 0f, 0f}, mesh.material.diffuse, 0f);
        assertEquals(8f, mesh.material.shininess, 0f);
        // The quad becomes triangles (0,1,2) and (0,2,3); the triangle adds three vertices.
        assertEquals(Arrays.asList(0, 1, 2, 0, 2, 3, 4, 5, 6), mesh.indices);
        // There are seven vertex entries: four from the quad and three new ones from the triangle,
        // even though the triangle reuses OBJ indices.
        assertEquals(7, mesh.vertices.size());
        // Vertex 4, the triangle's first corner, refers to the very same position object as OBJ
        // index 1.
        assertTrue(mesh.vertices.get(4).position == loader.positions.get(0));
    }

    @Test
    public void materialLibraryOutsideTheModelDirectoryIsNotRead() throws Exception {
        File dir = tmp.newFolder("models");
        // The library sits in the parent of the model folder and can be reached only through ../
        // in the mtllib line.
        write(tmp.newFile("outside.mtl"), "newmtl stolen\nKd 0 1 0\n");
        File obj = new File(dir, "a.obj");
        write(obj, "mtllib ../outside.mtl\nv 1 2 3\n");
        ObjLoader loader = new ObjLoader("a.obj", dir.getPath(), 1f);
        loader.parseFile(obj.getPath());
        // No material is loaded, yet parsing carries on and the vertex after mtllib is still read.
        assertTrue(loader.materials.isEmpty());
        assertEquals(1, loader.positions.size());
    }
}
