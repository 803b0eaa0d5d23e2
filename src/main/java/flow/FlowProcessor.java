package flow;

import android.opengl.EGLSurface;

import com.weltetec.offrame.player.opticalflow.OpticalFlowObj;
import com.weltetec.rife.jni.RifeNative;

import java.util.concurrent.Semaphore;

import app.gl3.GlProgram;
import egl.EglCore;

/**
 * An optical-flow pass with a GL context of its own: the flow and interpolation helpers, the mask
 * program and the four passes, the filter that runs them, and the EGL core and surface they draw
 * with. ui.raltario.DispatchTask releases it.
 */
public class FlowProcessor {
    public OpticalFlowObj opticalFlow;
    public RifeNative rifeNative;
    public GlProgram maskProgram;
    public Semaphore permits;
    public GlProgram programA;
    public GlProgram programB;
    public GlProgram programC;
    public GlProgram programD;
    public FlowFilter flowFilter;
    public EglCore eglCore;
    public EGLSurface eglSurface;

    /** The filter that runs the passes on its own thread. */
    public interface FlowFilter {
        void pause();

        boolean isRunning();

        void stop();

        void release();
    }
}
