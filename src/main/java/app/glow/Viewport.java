/*
 * Plain holder for the viewport rectangle that ShaderProgram fills in setViewport and reads in
 * draw.
 */
package app.glow;

public final class Viewport {

    public int x, y, width, height;
    /**
     * Fixed at construction; ShaderProgram creates it with 0.
     */
    public final int type;

    public Viewport(int type) {
        this.type = type;
    }

    public void set(int x, int y, int width, int height) {
        // Every type stores the viewport the same way
        switch (type) {
            case 0:
                this.x = x;
                this.y = y;
                this.width = width;
                this.height = height;
                return;
            default:
                this.x = x;
                this.y = y;
                this.width = width;
                this.height = height;
                return;
        }
    }

}
