/*
 * Reads an OBJ file line by line, collecting scaled positions, texture coordinates and normals
 * into the inherited lists. Each triangle or quad face becomes indexed vertices of the current
 * MeshGroup. An mtllib line parses the named material file into the same state, where each newmtl
 * creates a MeshGroup keyed by name and Ka, Kd, Ks and Ns fill its Material. usemtl then selects
 * that group for later faces, so material definitions must be parsed before the faces that use
 * them.
 */
package model.obj;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Objects;

import app.anim.Vector2;
import app.anim.Vector3;

/**
 * Parses OBJ and MTL files line by line into meshes and materials.
 */
public final class ObjLoader extends ObjModel {

    /**
     * Multiplier applied only to v positions, not to normals or texture coordinates.
     */
    public float scale;

    public ObjLoader(String filename, String baseDir, float scale) {
        super(filename, baseDir);
        this.scale = scale;
    }

    /**
     * Feeds every line to parseLine; a read error is printed and stops reading, keeping whatever
     * was already parsed, and the reader is closed in finally either way.
     */
    public final void parseFile(String fn) {
        File file = new File(fn);

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            String line;
            while ((line = reader.readLine()) != null) {
                parseLine(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns the material file only if its canonical path lies inside the canonical base
     * directory; names whose .. segments or links resolve elsewhere are logged and give null.
     */
    private File resolveInBaseDir(String name) {
        try {
            String base = new File(baseDir + "/").getCanonicalPath();
            File target = new File(baseDir + "/" + name).getCanonicalFile();
            // The trailing separator stops a sibling from passing: with base /models/car, a target
            // under /models/car2 does not start with /models/car/.
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            if (target.getPath().startsWith(prefix)) {
                return target;
            }
            Log.e("ModelObj", "Material library outside model directory: " + name);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Throws NumberFormatException on any non-numeric entry, including the empty strings that
     * repeated spaces produce.
     */
    public final float[] parseFloats(String[] array) {
        float[] tempArray = new float[array.length];
        for (int i = 0; i < array.length; i++)
            tempArray[i] = Float.parseFloat(array[i]);
        return tempArray;
    }

    public final void parseLine(String line) {
        // Trimmed first so indented lines still match the prefixes below; blank lines add nothing.
        line = line.trim();
        if (line.length() == 0) return;

        // The trailing space keeps vt and vn lines out of this branch.
        if (line.startsWith("v ")) {
            String vector = line.substring(2).trim();
            float scale = this.scale;
            try {
                String[] parts = vector.split(" +");
                // Components after the third are ignored.
                float[] xyz = {Float.parseFloat(parts[0]) * scale, Float.parseFloat(parts[1]) * scale, Float.parseFloat(parts[2]) * scale};
                positions.add(new Vector3(xyz[0], xyz[1], xyz[2]));
            } catch (Exception e) {
                Log.e("ModelObj", "Error parsing vector '" + vector + "': " + e.getMessage());
                // A default vector is added on failure so later 1-based face indices still line up
                // with the file's v lines.
                positions.add(new Vector3());
            }
        } else if (line.startsWith("vt")) {
            // substring(3) skips vt and the following space; when only one value is given, the
            // second coordinate stays 0.
            String vector = line.substring(3).trim();
            try {
                String[] parts = vector.split(" +");
                float[] uv = new float[2];
                uv[0] = Float.parseFloat(parts[0]);
                if (parts.length > 1) {
                    uv[1] = Float.parseFloat(parts[1]);
                }
                texCoords.add(new Vector2(uv[0], uv[1]));
            } catch (Exception e) {
                Log.e("ModelObj", e.getMessage());
                texCoords.add(new Vector2());
            }
        } else if (line.startsWith("vn")) {
            String vector = line.substring(3).trim();
            try {
                String[] parts = vector.split(" +");
                float[] xyz = {Float.parseFloat(parts[0]), Float.parseFloat(parts[1]), Float.parseFloat(parts[2])};
                normals.add(new Vector3(xyz[0], xyz[1], xyz[2]));
            } catch (Exception e) {
                Log.e("ModelObj", "Error parsing vector '" + vector + "': " + e.getMessage());
                normals.add(new Vector3());
            }
        } else if (line.startsWith("f ")) {
            // Spaces become slashes so all corners split together: 1/1/1 2/2/2 3/3/3 gives nine
            // values and a four-corner face gives twelve; any other count adds nothing.
            line = line.substring(2).replaceAll(" +", "/");
            String[] values = line.split("/");

            if (values.length == 12) {
                // quad: vertex/texCoord/normal x4, split into two triangles
                int[] vertexIndex = new int[4], normalIndex = new int[4], texCoordIndex = new int[4];

                vertexIndex[0] = Integer.parseInt(values[0]);
                texCoordIndex[0] = Integer.parseInt(values[1]);
                normalIndex[0] = Integer.parseInt(values[2]);

                vertexIndex[1] = Integer.parseInt(values[3]);
                texCoordIndex[1] = Integer.parseInt(values[4]);
                normalIndex[1] = Integer.parseInt(values[5]);

                vertexIndex[2] = Integer.parseInt(values[6]);
                texCoordIndex[2] = Integer.parseInt(values[7]);
                normalIndex[2] = Integer.parseInt(values[8]);

                vertexIndex[3] = Integer.parseInt(values[9]);
                texCoordIndex[3] = Integer.parseInt(values[10]);
                normalIndex[3] = Integer.parseInt(values[11]);


                // OBJ indices are 1-based, hence the - 1 when reading the lists; faces need
                // currentMesh set by an earlier newmtl or usemtl.
                int[] vIndex = new int[4];
                for (int i = 0; i < 4; i++) {
                    VertexRef vertexRef = new VertexRef();
                    vertexRef.position = positions.get(vertexIndex[i] - 1);
                    vertexRef.normal = normals.get(normalIndex[i] - 1);
                    vertexRef.texCoord = texCoords.get(texCoordIndex[i] - 1);
                    vIndex[i] = currentMesh.getOrAddVertex(vertexRef);
                }

                // The quad 0,1,2,3 becomes triangles (0,1,2) and (0,2,3), which share the 0 to 2
                // diagonal.
                currentMesh.addIndex(vIndex[0]);
                currentMesh.addIndex(vIndex[1]);
                currentMesh.addIndex(vIndex[2]);

                currentMesh.addIndex(vIndex[0]);
                currentMesh.addIndex(vIndex[2]);
                currentMesh.addIndex(vIndex[3]);

            } else if (values.length == 9) {
                // triangle: vertex/texCoord/normal x3
                int[] vertexIndex = new int[3], normalIndex = new int[3], texCoordIndex = new int[3];

                vertexIndex[0] = Integer.parseInt(values[0]);
                texCoordIndex[0] = Integer.parseInt(values[1]);
                normalIndex[0] = Integer.parseInt(values[2]);

                vertexIndex[1] = Integer.parseInt(values[3]);
                texCoordIndex[1] = Integer.parseInt(values[4]);
                normalIndex[1] = Integer.parseInt(values[5]);

                vertexIndex[2] = Integer.parseInt(values[6]);
                texCoordIndex[2] = Integer.parseInt(values[7]);
                normalIndex[2] = Integer.parseInt(values[8]);

                int[] vIndex = new int[3];
                for (int i = 0; i < 3; i++) {
                    VertexRef vertexRef = new VertexRef();
                    vertexRef.position = positions.get(vertexIndex[i] - 1);
                    vertexRef.normal = normals.get(normalIndex[i] - 1);
                    vertexRef.texCoord = texCoords.get(texCoordIndex[i] - 1);
                    vIndex[i] = currentMesh.getOrAddVertex(vertexRef);
                }

                currentMesh.addIndex(vIndex[0]);
                currentMesh.addIndex(vIndex[1]);
                currentMesh.addIndex(vIndex[2]);

            }
        } else if (line.startsWith("mtllib ")) {
            // The library is parsed in place, so its newmtl groups exist before any later usemtl
            // line.
            line = line.substring(7).trim();
            File mtlFile = resolveInBaseDir(line);
            if (mtlFile != null) {
                parseFile(mtlFile.getPath());
            }
        } else if (line.startsWith("usemtl ")) {
            line = line.substring(7).trim();
            // A name never declared by newmtl gets null from the map, leaving no current mesh.
            currentMesh = materials.get(line);
        } else if (line.startsWith("newmtl ")) {
            line = line.substring(7).trim();
            currentMesh = new MeshGroup();

            // A repeated material name replaces the earlier group in the map.
            materials.put(line, currentMesh);
        } else if (line.startsWith("map_Kd ")) {
            Objects.requireNonNull(line.substring(6));
            Objects.requireNonNull(currentMesh);
        } else if (line.startsWith("Ka ")) {
            // Values must be separated by single spaces, since parseFloats rejects the empty
            // strings that extra spaces produce.
            currentMesh.material.ambient = parseFloats(line.substring(2).trim().split(" "));
        } else if (line.startsWith("Kd ")) {
            currentMesh.material.diffuse = parseFloats(line.substring(2).trim().split(" "));
        } else if (line.startsWith("Ks ")) {
            currentMesh.material.specular = parseFloats(line.substring(2).trim().split(" "));
        } else if (line.startsWith("Ns ")) {
            currentMesh.material.shininess = Float.parseFloat(line.substring(3));
        }
    }

}
