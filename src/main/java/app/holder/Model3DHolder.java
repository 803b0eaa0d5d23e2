/*
 * Parses a model file for a 3D clip and turns each material group's vertex data into native
 * buffers. initModel runs from the base constructor and parses the file, then drops the loader's
 * shared position, normal and texture lists. It then fills each group's position, normal,
 * texture-coordinate and index buffers from that group's own vertex references.
 */
package app.holder;

import com.prilaren.libtemplate.bean.res.ModelClipResBean;
import app.texture.VertexData;
import config.ResourcePathResolver;
import model.obj.MeshGroup;
import model.obj.ObjLoader;
import model.obj.VertexRef;

import java.io.File;
import java.util.ArrayList;

public final class Model3DHolder extends BaseModel3DHolder {
  public Model3DHolder(ModelClipResBean clipBean) {
    super(clipBean);
  }

  @Override
  public final void initModel(ModelClipResBean clipBean) {
    ObjLoader model = new ObjLoader(clipBean.getResName(),
      ResourcePathResolver.resolve(""),
      clipBean.getVertexScale());
    this.model = model;
    model.parseFile(model.baseDir + File.separator + model.fileName);
    // The buffers below are built from each group's VertexRef entries, not from these cleared
    // lists.
    model.positions.clear();
    model.normals.clear();
    model.texCoords.clear();
    // 把每个材质分组的顶点数据填入 buffer
    for (MeshGroup re : model.materials.values()) {
      ArrayList<VertexRef> vertices = re.vertices;
      // Three floats per vertex, x, y and z in order; for example, 4 vertices give a 12-float
      // array.
      float[] vertexPositionData = new float[vertices.size() * 3];
      int idx = 0;
      for (VertexRef vertex: vertices) {
        vertexPositionData[idx++] = vertex.position.values[0];
        vertexPositionData[idx++] = vertex.position.values[1];
        vertexPositionData[idx++] = vertex.position.values[2];
      }
      re.vertexBuffer = VertexData.toFloatBuffer(vertexPositionData);
      // normals

      vertices = re.vertices;
      float[] normalData = new float[vertices.size() * 3];
      idx = 0;
      for (VertexRef vertex: vertices) {
        normalData[idx++] = vertex.normal.values[0];
        normalData[idx++] = vertex.normal.values[1];
        normalData[idx++] = vertex.normal.values[2];
      }
      re.normalBuffer = VertexData.toFloatBuffer(normalData);

      // texture coordinates

      vertices = re.vertices;
      // Two floats per vertex for the texture coordinates.
      float[] textureCoordinateData = new float[vertices.size() * 2];
      idx = 0;
      for (VertexRef vertex: vertices) {
        textureCoordinateData[idx++] = vertex.texCoord.vec2[0];
        textureCoordinateData[idx++] = vertex.texCoord.vec2[1];
      }
      re.texCoordBuffer = VertexData.toFloatBuffer(textureCoordinateData);

      // 索引数组.
      ArrayList<Integer> indices = re.indices;
      // Indices are unboxed into a primitive array because the buffer helper takes an int[].
      int[] intArr = new int[indices.size()];
      for (int i = 0; i < indices.size(); i++) {
        intArr[i] = indices.get(i);
      }
      re.indexBuffer = VertexData.toIntBuffer(intArr);
      re.vertexIndexMap.clear();
      // The map is nulled after use, so later code must not read vertexIndexMap on these groups.
      re.vertexIndexMap = null;
    }
  }
}
