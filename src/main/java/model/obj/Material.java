/*
 * Lighting colours and shininess filled from Ka, Kd, Ks and Ns lines.
 */
package model.obj;

/**
 * MATERIAL
 */
public final class Material {
    public float[] ambient, diffuse, specular;
    public float shininess;
}
