package app.shaderdata;

/**
 * Shader sources from the y.json config, filled by ShaderConfigLoader at start.
 */
public final class ShaderStore {
    public static String fsSource;
    public static String wsSource;

    private ShaderStore() {
    }
}
