/*
 * Runs a text holder's bind or refresh as a task posted to the player, and releases the caller's
 * semaphore when done. Type 0 builds a new TextLayer, applies the clip's full text style, gets a
 * framebuffer and renders into it with a fence. Any other type only resets the text of the
 * existing layer and re-renders it.
 */
package app.clip.holder;

import android.util.Log;

import com.prilaren.libtemplate.bean.res.TextClipResBean;

import app.timeline.callback.HandlerHost;
import layer.TextLayer;

import java.util.concurrent.Semaphore;

public final class TextHolderTask implements Runnable {

    public final int taskType;
    public final TextResHolder holder;
    public final HandlerHost player;
    public final Semaphore semaphore;

    public TextHolderTask(TextResHolder holder, HandlerHost player, Semaphore semaphore, int taskType) {
        this.taskType = taskType;
        this.holder = holder;
        this.player = player;
        this.semaphore = semaphore;
    }

    @Override
    public final void run() {
        switch (taskType) {
            case 0: {
                holder.textLayer = new TextLayer(player.getFrameSource());
                TextClipResBean p = (TextClipResBean) holder.clipBean;
                Log.e("TextHolder", "onBindResFile: setInnerTextLayerSize" + p.getResID());
                holder.applyTextStyle(p);
                holder.textLayer.setShadowOffset(holder.getWidth(), holder.getHeight());
                // The framebuffer must be obtained before renderOnFrameBuffer, which logs and
                // returns without drawing while it is null.
                holder.acquireFrameBuffer(player.getFrameSource());
                holder.renderOnFrameBuffer(true);
                semaphore.release();
                break;
            }
            default: {
                TextLayer textLayer = holder.textLayer;
                // With no layer, nothing is drawn and the permit stays taken.
                if (textLayer != null) {
                    textLayer.setText(((TextClipResBean) holder.clipBean).getText());
                    holder.acquireFrameBuffer(player.getFrameSource());
                    holder.renderOnFrameBuffer(true);
                    semaphore.release();
                }
                break;
            }
        }
    }
}
