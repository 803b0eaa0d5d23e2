package app.adapter;

import android.view.View;

import com.weltetec.basetemplateinfo.TemplateInfoBean;
import com.weltetec.garlator.activity.main.MainActivity;

import app.clicks.AppUtils;
import app.listener.ActivityStateChecker;
import task.TaskRunnable;

public final class TemplateClickListener implements View.OnClickListener {
    public final TemplatePreviewAdapter.TemplatePreviewHolder holder;

    public TemplateClickListener(TemplatePreviewAdapter.TemplatePreviewHolder holder) {
        this.holder = holder;
    }

    /**
     * The position is read at click time. The listener must be an ActivityStateChecker. The task
     * runs only when the activity is neither busy nor paused; otherwise the click is dropped.
     */
    @Override
    public final void onClick(View view) {
        if (AppUtils.isRepeatedClick()) return;
        TemplatePreviewAdapter adapter = holder.adapter;
        TemplatePreviewAdapter.TemplatePreviewListener listener = adapter.listener;
        if (listener != null) {
            int position = holder.getAdapterPosition();
            if (position < 0) return;
            TemplateInfoBean bean = adapter.infos.get(position);
            String previewKey = holder.adapter.previewKey;
            MainActivity activity = ((ActivityStateChecker) listener).activity;
            if (!activity.busy && !activity.paused) {
                activity.runChecked(new TaskRunnable(activity, bean, previewKey, 3));
            }
        }
    }
}
