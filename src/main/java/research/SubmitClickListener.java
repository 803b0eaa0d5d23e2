/*
 * Collects the survey answers from the activity's items into one string per question and posts
 * them as JSON to the survey server. The adapter's submitEnabled flag and the activity's
 * isSubmitted flag gate the click. The loading view is shown while the request runs.
 */
package research;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.accarunit.slowmotion.cn.R;
import com.prilaren.jalrodex.JalroDexActivity;
import com.prilaren.jalrodex.data.model.Option;
import com.prilaren.jalrodex.data.model.RvQuestionItem;

import app.jalrodex.SurveyAnswerCallback;
import app.jalrodex.SurveyManager;
import app.research.view.LoadingView;
import json.JsonUtil;

/**
 * Sends the answers once every required question is answered: one entry per question, in order,
 * the selected options' texts for a choice question and the typed text for a text question. The
 * reply reaches the screen's submit listener.
 */
public final class SubmitClickListener implements View.OnClickListener {
    public final ResearchAdapter.FootHolder holder;

    public SubmitClickListener(ResearchAdapter.FootHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        ResearchAdapter adapter = (ResearchAdapter) holder.getBindingAdapter();
        JalroDexActivity activity = (JalroDexActivity) holder.itemView.getContext();
        if (!adapter.submitEnabled || activity.isSubmitted) {
            return;
        }
        // Set before any work, so a second tap returns at once; nothing in this method clears it.
        activity.isSubmitted = true;
        activity.tempList.clear();
        for (int i = 0; i < activity.items.size(); i++) {
            if (!(activity.items.get(i) instanceof RvQuestionItem)) {
                continue;
            }
            RvQuestionItem item = (RvQuestionItem) activity.items.get(i);
            StringBuilder answer = new StringBuilder();
            // Type 3 is the text question: its answer is the typed text stored in answerMap under
            // the item's list index, or an empty string when none was typed.
            if (item.type == 3) {
                Object text = activity.answerMap.get(i);
                answer.append(text == null ? "" : text);
            } else if (item.options != null) {
                for (Option option : item.options) {
                    if (option.isSelected) {
                        // Selected options join with commas and no leading comma: with options A
                        // and C selected the entry is "A,C", and with none selected it is empty.
                        answer.append(answer.length() == 0 ? "" : ",").append(option.content);
                    }
                }
            }
            activity.tempList.add(answer.toString());
        }
        activity.sendRequest.ans = activity.tempList;
        LoadingView loadingView = activity.getLoadingView();
        loadingView.setVisibility(View.VISIBLE);
        loadingView.loadingIcon.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.loading_animation));
        SurveyManager mgr = SurveyManager.getInstance();
        mgr.postJson(mgr.baseUrl + "ans/sub/m", JsonUtil.toJson(activity.sendRequest),
                new SurveyAnswerCallback(mgr, activity.submitListener));
    }
}
