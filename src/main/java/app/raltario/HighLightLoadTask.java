/*
 * Runs one job chosen by kind. Kind 0 loads a highlight configuration from the info's id, name and
 * JSON name. Only when loading succeeds does it post a follow-up dispatcher task carrying the
 * activity and info, so a failed load schedules nothing.
 */
package app.raltario;

import com.weltetec.highlighteffect.config.HighLightConfig;
import com.weltetec.garlator.activity.edit.raltario.RaltaRioEditActivity;
import com.weltetec.garlator.config.HighLightInfo;

import app.promo.ResourceTicketManager;
import app.speed.update.ThreadUtils;
import app.tasks3.TaskDispatcher;

import java.util.Objects;

public final class HighLightLoadTask implements Runnable {
    public final RaltaRioEditActivity activity;
    public final HighLightInfo info;
    public final int kind; // 0 = load the highlight config

    public HighLightLoadTask(RaltaRioEditActivity activity, HighLightInfo info, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.info = info;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                RaltaRioEditActivity act = activity;
                HighLightInfo inf = info;
                if (HighLightConfig.loadConfig(inf.getId(), inf.getName(), inf.getJsonName())) {
                    // The follow-up is posted through ThreadUtils instead of being run inline.
                    ThreadUtils.post(new TaskDispatcher(act, inf, 3));
                }
                break;
            default:
                Objects.requireNonNull(ResourceTicketManager.getInstance());
                break;
        }
    }
}
