/*
 * Runs a TemplatePlayer job on the thread it is posted to. Kind 0 binds the decode EGL context
 * through an offscreen surface and is the first job the constructor queues on the decode thread;
 * any other kind draws the frame at currentTime.
 */
package template.player;

public final class RenderTask implements Runnable {
    public final int kind;
    public final TemplatePlayer player;

    public RenderTask(TemplatePlayer player2, int type) {
        this.kind = type;
        this.player = player2;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 0:
                TemplatePlayer player2 = this.player;
                if (player2.decodeEglContext != null) {
                    player2.decodeEglSurface = player2.decodeEglContext.createOffscreenSurface();
                    player2.decodeEglContext.makeCurrent(player2.decodeEglSurface);
                    return;
                }
                return;
            default:
                TemplatePlayer player3 = this.player;
                player3.drawFrame(player3.currentTime, false);
                return;
        }
    }
}
