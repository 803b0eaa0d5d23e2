/*
 * Shared ResultCallback instances whose type decides what accept does with its argument. Types 0
 * and 1 post a ClipGlbTimeChangedEvent for a ClipBase, and 2 and 3 post a
 * CMClipGlbTimeChangedEvent for a CMClipBase. Types 4 and 5 show a short toast for an
 * ExportResult, and any other type, including FALLBACK's 6, releases a Renderable. RaltaRioManager
 * hands CLIP_TIME and CLIP_TIME_ALT to ClipSpeedUpdater.update.
 */
package app.timeline2;

import com.weltetec.garlator.App;
import com.weltetec.garlator.activity.edit.event.clip.ClipGlbTimeChangedEvent;
import com.weltetec.garlator.compatibility.activity.edit.event.clip.CMClipGlbTimeChangedEvent;
import com.weltetec.garlator.compatibility.entity.clip.CMClipBase;
import com.weltetec.garlator.entity.clip.ClipBase;

import app.render2.Renderable;

import app.thumb.ToastUtils;

import app.videoexport.ExportResult;

import callback.ResultCallback;

public final class EventDispatcher implements ResultCallback {

    public static final EventDispatcher CLIP_TIME = new EventDispatcher(0);
    public static final EventDispatcher CLIP_TIME_ALT = new EventDispatcher(1);
    public static final EventDispatcher CM_CLIP_TIME = new EventDispatcher(2);
    public static final EventDispatcher CM_CLIP_TIME_ALT = new EventDispatcher(3);

    public static final EventDispatcher OF_FRAME_TEST = new EventDispatcher(4);
    public static final EventDispatcher RIFE_TEST = new EventDispatcher(5);

    public static final EventDispatcher FALLBACK = new EventDispatcher(6);

    /**
     * Set once at construction. accept casts its argument to the class this type expects, so
     * passing a mismatched object throws ClassCastException.
     */
    public final int type;

    public EventDispatcher(int type) {
        this.type = type;
    }

    @Override
    public final void accept(Object o) {
        switch (type) {
            default:
                // Reached by type 6 and by any other type that has no case of its own.
                Renderable p = (Renderable) o;
                p.release();
                break;
            case 0: {
                ClipGlbTimeChangedEvent e = new ClipGlbTimeChangedEvent((ClipBase) o);
                // Every posted clip event has shouldCallSuperUpdate cleared before it goes to the
                // default event bus.
                e.shouldCallSuperUpdate = false;
                App.eventBusDef().post(e);
                break;
            }
            case 1: {
                ClipGlbTimeChangedEvent e = new ClipGlbTimeChangedEvent((ClipBase) o);
                e.shouldCallSuperUpdate = false;
                App.eventBusDef().post(e);
                break;
            }
            case 2: {
                CMClipGlbTimeChangedEvent e = new CMClipGlbTimeChangedEvent((CMClipBase) o);
                e.shouldCallSuperUpdate = false;
                App.eventBusDef().post(e);
                break;
            }
            case 3: {
                CMClipGlbTimeChangedEvent e = new CMClipGlbTimeChangedEvent((CMClipBase) o);
                e.shouldCallSuperUpdate = false;
                App.eventBusDef().post(e);
                break;
            }
            case 4:
                ExportResult result = (ExportResult) o;
                ToastUtils.showShortToast("Test successful");
                break;
            case 5:
                result = (ExportResult) o;
                ToastUtils.showShortToast("Test successful");
                break;
        }
    }
}
