/*
 * Wraps one concrete holder chosen by the clip's media type: a VideoHolder for video and an
 * ImageResHolder otherwise. Load, prepare, time, texture and layer calls are forwarded to it.
 * reloadRes swaps that holder for a new one built from the updated resource, between removed and
 * updated callbacks. The player is held weakly, and releaseRes deactivates the holder and clears
 * both the player reference and the listener.
 */
package app.clip.holder;

import com.prilaren.libtemplate.bean.res.ClipResBean;

import app.holder.BaseTextureHolder;
import app.holder.Layered;
import app.timeline.callback.ClipResCallback;
import app.timeline.callback.HandlerHost;
import resource.MediaType;

import java.lang.ref.WeakReference;
import java.util.Objects;
import java.util.concurrent.Semaphore;

public final class MediaResHolder extends BaseTextureHolder implements Layered {

    public VisualMediaHolder activeHolder;
    public final WeakReference<HandlerHost> playerRef;
    public ClipResCallback listener;

    public MediaResHolder(HandlerHost player, ClipResCallback listener, ClipResBean model) {
        super(model);
        this.playerRef = new WeakReference<>(player);
        this.listener = listener;
        createHolder();
    }

    @Override
    public final void reloadRes(Semaphore sync) {
        if (listener != null) {
            listener.onResRemoved(clipBean);
        }
        if (activeHolder != null) {
            activeHolder.deactivate(sync);
        }
        // The old holder is deactivated before the replacement is built and then activated with
        // the same semaphore. requestParams is raised in between, so the new holder is created
        // with it set.
        clipBean.resInfo.requestParams = true;
        createHolder();
        if (activeHolder != null) {
            activeHolder.activateSync(sync);
        }
        if (listener != null) {
            listener.onResUpdated(clipBean);
        }
    }

    @Override
    public final void prepare(Semaphore sync) {
        if (activeHolder != null) {
            activeHolder.prepare(sync);
        }
    }

    public final void createHolder() {
        if (clipBean.resInfo.clipMediaType == MediaType.VIDEO) {
            // The player is read at call time and is null once releaseRes has cleared the
            // reference.
            activeHolder = new VideoHolder(playerRef.get(), null, clipBean);
        } else {
            activeHolder = new ImageResHolder(playerRef.get(), clipBean);
        }
    }

    @Override
    public final void resetRes(Semaphore sync) {
        if (activeHolder != null) {
            activeHolder.renderFrame(sync);
        }
        if (listener != null) {
            listener.onResAdded(clipBean);
        }
    }

    @Override
    public final float[] getVertexData() {
        // Requires activeHolder to be set; after releaseRes it is null and this call throws.
        return activeHolder.getVertexData();
    }

    @Override
    public final void reset() {
        // Does nothing but throw NullPointerException when no holder is active.
        Objects.requireNonNull(activeHolder);
    }

    @Override
    public final void releaseRes(Semaphore sync) {
        if (activeHolder != null) {
            activeHolder.deactivate(sync);
            activeHolder = null;
        }
        playerRef.clear();
        listener = null;
    }

    @Override
    public final void unloadRes() {
        if (activeHolder != null) {
            activeHolder.stop();
        }
    }

    @Override
    public final void updateResTime(long localTime, Semaphore sync) {
        if (activeHolder != null) {
            activeHolder.updateResTime(localTime, sync);
        }
    }

    @Override
    public final void loadRes() {
        if (activeHolder != null) {
            activeHolder.activate();
        }
    }

    @Override
    public final void loadResSyn(Semaphore sync) {
        if (activeHolder != null) {
            activeHolder.activateSync(sync);
        }
    }

    @Override
    public final int queryTextureId() {
        return activeHolder == null ? -1 : activeHolder.queryTextureId();
    }

    @Override
    public final boolean isVisible() {
        // True only when the wrapped holder implements Layered, as ImageResHolder does; with no
        // holder it is false.
        return activeHolder instanceof Layered;
    }

    @Override
    public final int getLayer() {
        return activeHolder instanceof Layered ? ((Layered) activeHolder).getLayer() : -1;
    }
}
