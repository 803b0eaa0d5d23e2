/*
 * Pairs an Edition, fixed at construction as reader, with a name that can be changed.
 */
package app.shader;

import app.feedback.Edition;

public final class ShaderHolder {

    public final Edition reader;
    public String name;

    public ShaderHolder(Edition edition) {
        reader = edition;
    }
}
