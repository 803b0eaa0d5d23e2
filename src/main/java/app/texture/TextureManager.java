/*
 * Keeps a shared EGL context, a decode thread and a fixed pool of five worker threads, and tracks
 * texture ids by name in a map that every access locks. init builds the context from a shared one,
 * starts the decode thread, queues a task on it with the caller's latch, and then creates the
 * pool. release shuts both down, and counts the latch down itself when there is no decode thread.
 * A load marks its name with -2 before any work is queued, and the submit and post helpers run a
 * fallback inline once their worker is gone.
 */
package app.texture;

import android.opengl.EGLSurface;
import android.util.Log;

import app.callback.DeferredTask;
import egl.EglCore;
import app.task2.NamedThreadFactory;
import app.tasks2.TaskRunnable;
import app.thumb.DownloadRunnable;
import worker.DecodeThread;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

public final class TextureManager {
    
    public static final class InstanceHolder {
        public static TextureManager instance = new TextureManager();
    }
    
    public DecodeThread decodeThread;
    public ExecutorService executor;
    public EglCore options;
    public EGLSurface eglSurface;
    /**
     * Name-to-id map, guarded by synchronizing on the map itself rather than on this.
     */
    public final HashMap<String, Integer> textureIds;
    
    
    public TextureManager() {
        this.textureIds = new HashMap<>();
    }
    
    public final int getTextureId(final String name) {
        synchronized(this.textureIds) {
            final Integer id = this.textureIds.get(name);
            // -1 means the name was never stored, so a name still marked -2 by a load comes back
            // as -2.
            return (id == null)
                   ? -1
                   : (((int) (id)));
        }
    }
    
    
    public final void init(final EglCore sharedContext, final CountDownLatch latch)
    {
        this.options = new EglCore(sharedContext);
        DecodeThread x;
        this.decodeThread = x = new DecodeThread("Decode_Effect_Res_Thread");
        x.start();
        // Queued before the pool below is created; the latch is passed on to this task.
        x.post(0, new DownloadRunnable(this, latch, 9));
        this.executor = Executors.newFixedThreadPool(5, NamedThreadFactory.textureFactory);
    }
    
    
    public final void loadTextureByAssetsPath(final String resFileName, final int maxTexSize, final Semaphore semaphore)
    {
        boolean useSemaphore;
        synchronized(this.textureIds) {
            // mark as loading
            this.textureIds.put(resFileName, -2);
        }
        
        // useSemaphore stays true even when acquire is interrupted, and both the flag and the
        // semaphore go to the tasks below.
        useSemaphore = (semaphore != null);
        if(useSemaphore) {
            try {
                semaphore.acquire();
            }
            catch(final InterruptedException exception) {
                Log.e("ResTextureManager", "loadTextureByAssetsPath: ", exception);
            }
        }
        
        // Built before the executor check so the same task can either run inline here or be handed
        // to TextureLoadTask.
        final DeferredTask deferredTask = new DeferredTask(this, resFileName, useSemaphore, semaphore);
        final ExecutorService executor = this.executor;
        if(executor == null) {
            // With no pool, before init or after release, the deferred task runs on the caller's
            // thread and the load is abandoned.
            deferredTask.run();
            Log.e("ResTextureManager", "loadTextureByAssetsPath: mExecutor is null");
            return;
        }
        
        executor.submit(new TextureLoadTask(this, resFileName, maxTexSize, deferredTask, useSemaphore, semaphore));
    }
    
    public final void release(final CountDownLatch latch)
    {
        final DecodeThread x = this.decodeThread;
        if(x != null) {
            // The latch is handed to the task queued on the decode thread; quitSafely lets that
            // task run before the thread stops.
            x.execute(new TaskRunnable(this, latch, 23));
            x.quitSafely();
            this.decodeThread = null;
        }
        else if(latch != null)
            latch.countDown();
        
        final ExecutorService executor = this.executor;
        if(executor != null) {
            // shutdownNow interrupts running loads and drops queued ones; nulling the field sends
            // later submits to their fallback.
            executor.shutdownNow();
            this.executor = null;
        }
    }
    
    /**
     * The fallback runs only when the pool is gone; if both the pool and the fallback are null,
     * nothing happens.
     */
    public final void submitToExecutor(final Runnable runnable, final Runnable backup)
    {
        final ExecutorService executor = this.executor;
        if(executor != null)
            executor.submit(runnable);
        else if(backup != null)
            backup.run();
    }
    
    public final void postToDecodeThread(final Runnable runnable, final Runnable backup)
    {
        final DecodeThread x = this.decodeThread;
        if(x != null)
            x.post(0, runnable);
        else if(backup != null)
            backup.run();
    }
}
