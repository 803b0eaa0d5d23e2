/*
 * Starts a frame-rate conversion when the convert button is clicked, if the session state allows
 * it.
 */
package norvorix;

import android.view.View;

import com.weltetec.garlator.compatibility.activity.norvorix.CMFrameRateActivity;
import com.weltetec.garlator.compatibility.entity.CMFrameCvModel;

import app.speed.update.ThreadUtils;
import app.tasks3.TaskDispatcher;

public final class ConvertClickListener implements View.OnClickListener {
    public final CMFrameRateActivity id;

    public ConvertClickListener(final CMFrameRateActivity cMConvertFrameRateActivity) {
        this.id = cMConvertFrameRateActivity;
    }

    @Override
    public final void onClick(View view) {
        // Converts only when the selected index differs from the source rate, equals baseIndex and
        // already has a cached entry. Otherwise the click does nothing.
        if (this.id.session.currentIndex != this.id.session.frameRate && this.id.session.currentIndex == this.id.session.baseIndex && this.id.session.getCurrentFrame() != null) {
            CMFrameCvModel cache = this.id.session.getCurrentFrame();
            // The wait screen goes up before TaskDispatcher is queued with the cached entry, so it
            // shows while that work runs off the UI thread.
            this.id.setWaitScreen(true);
            ThreadUtils.execute(new TaskDispatcher(this.id, cache, 18));
        }
    }
}
