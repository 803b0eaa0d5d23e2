/*
 * Shows a survey as a scrolling list and tracks which required questions are still unanswered.
 * onCreate reads the survey ids from the SurveyManager singleton, reports that the survey was
 * opened, fills the answer request with locale, device and OS details, then gives ResearchAdapter
 * a header row, the question rows and a footer row. Option changes come back through itemListener,
 * which calls updateRequiredAnswer; that method keeps requiredQuestions current and sets the
 * adapter's submit flag on the last row. When a submit outcome arrives through submitListener, the
 * loading overlay is hidden, the result goes to the manager's callback and a finish screen is laid
 * over the content.
 */
package com.prilaren.jalrodex;

import app.research.view.DetailCloseListener;
import app.research.view.FinishView;
import app.research.view.LoadingView;
import app.research.view.NoopClickListener;
import app.research.view.PicDetailView;
import app.jalrodex.EmptyCallback;
import app.jalrodex.SurveyManager;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.accarunit.slowmotion.cn.R;
import com.bumptech.glide.Glide;
import com.prilaren.jalrodex.data.model.CheckSurveyNeededResponse;
import com.prilaren.jalrodex.data.model.Option;
import com.prilaren.jalrodex.data.model.RvFootItem;
import com.prilaren.jalrodex.data.model.RvHeadItem;
import com.prilaren.jalrodex.data.model.RvQuestionItem;
import com.prilaren.jalrodex.data.model.SendSurveyAnsRequest;
import com.prilaren.jalrodex.data.model.SurveyContent;
import com.prilaren.jalrodex.data.model.SurveyOpenedTimesRequest;

import json.JsonUtil;

import callback.ResultCallback;

import gammamath.Strings;

import research.ResearchAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class JalroDexActivity extends Activity {

    public static final int DEFAULT_ID = 0;

    /**
     * Survey and campaign ids from the manager's check response, or -1 when it has no data;
     * campaignId also selects which SurveyContent is shown.
     */
    public int surveyId;
    public int campaignId;
    public boolean isSubmitted;
    public SendSurveyAnsRequest sendRequest;
    public SurveyContent surveyContent;
    public RecyclerView recyclerView;
    public ResearchAdapter adapter;
    public ArrayList items;
    public PicDetailView imageDialog;
    public LoadingView loadingView;
    /**
     * Required questions that still have no answer: seeded in onCreate with every requireAsk
     * question and emptied as they are answered, so an empty set means submit may be enabled.
     */
    public HashSet<RvQuestionItem> requiredQuestions = new HashSet<>();
    public HashMap answerMap = new HashMap<>();
    public ArrayList tempList = new ArrayList<>();
    public FinishView.FinishListener footerListener = new FinishView.FinishListener() {
    };

    /**
     * Creates the loading overlay on first use and adds it on top of the content view, so later
     * calls reuse the same view instead of stacking new ones.
     */
    public final LoadingView getLoadingView() {
        if (loadingView == null) {
            loadingView = new LoadingView(this);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            addContentView(loadingView, layoutParams);
        }
        return loadingView;
    }

    /**
     * Bound to submitted, which receives true for a successful submit and false for a failed one.
     */
    public OnSubmitListener submitListener = this::submitted;

    /**
     * Returns early once the activity is finishing, so no overlay is added to a closing screen.
     */
    private void submitted(final boolean success) {
        if (isFinishing()) {
            return;
        }
        LoadingView loadingView = getLoadingView();
        loadingView.loadingIcon.clearAnimation();
        loadingView.setVisibility(View.INVISIBLE);

        ResultCallback<Integer> resultLiveData = SurveyManager.getInstance().resultLiveData;
        if (resultLiveData != null) {
            // 2 reports a successful submit, 1 a failed one
            resultLiveData.onResult(success ? 2 : 1);
        }
        // A new finish screen is added over everything each time this runs; its text is the
        // survey's afterSubmitText, or empty when no survey content was loaded.
        FinishView finishView = new FinishView(this);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        addContentView(finishView, layoutParams);

        String finishText = this.surveyContent == null ? "" : this.surveyContent.afterSubmitText;
        finishView.listener = footerListener;
        finishView.setVisibility(View.VISIBLE);
        finishView.finishText.setText(finishText);

    }

    public ResearchAdapter.ResearchCallback headerListener = new ResearchAdapter.ResearchCallback() {
    };

    /**
     * Re-checks a question after its options change; position 0 is the header and the last
     * position is the footer, matching the list built in onCreate, so both are ignored.
     */
    public ResearchAdapter.AnswerCallback itemListener = new ResearchAdapter.AnswerCallback() {
        @Override
        public void onItemClick(int pos) {
            if (pos == 0 || pos == items.size() - 1) {
                return;

            }

            if (items.get(pos) instanceof RvQuestionItem) {

                RvQuestionItem item = (RvQuestionItem) items.get(pos);
                // Type 1 counts as answered with exactly one selected option and type 2 with at
                // least one; any other type leaves the required state unchanged.
                switch (item.type) {
                    case 1: {
                        int answerCount = 0;
                        for (Option option : item.options) {
                            if (option.isSelected) {
                                answerCount++;
                            }
                        }
                        if (answerCount == 0) {
                            updateRequiredAnswer(item, false);
                        } else if (answerCount == 1) {
                            updateRequiredAnswer(item, true);
                        } else if (answerCount > 1) {
                            // More than one selection on a type 1 question is only logged, so the
                            // question keeps its previous required state.
                            Log.e("JalroDexActivity", "SingleChoice more than one");
                        }
                        break;
                    }
                    case 2: {
                        int answerCount = 0;
                        for (Option option : item.options) {
                            if (option.isSelected) {
                                answerCount++;
                            }
                        }
                        if (answerCount == 0) {
                            updateRequiredAnswer(item, false);
                        } else if (answerCount > 0) {
                            updateRequiredAnswer(item, true);
                        }
                        break;
                    }

                }

            }
        }

        @Override
        public void showImagePreview(String imgUrl) {
            if (imageDialog == null) {
                imageDialog = new PicDetailView(JalroDexActivity.this);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                addContentView(imageDialog, layoutParams);
            }
            PicDetailView dialog = imageDialog;
            dialog.setVisibility(View.VISIBLE);
            Glide.with(dialog.getContext()).load(imgUrl).into(dialog.detailPic);
            // Listeners are set again on every call, replacing the ones set by the previous
            // preview.
            dialog.detailLayout.setOnClickListener(new NoopClickListener());
            dialog.backButton.setOnClickListener(new DetailCloseListener(dialog));
        }
    };

    /**
     * Only requireAsk questions matter. An answer removes the question from the set, and the
     * submit row is refreshed only when that empties the set; a cleared answer re-adds the
     * question and always refreshes, disabling submit. Example: with required A and B, answering A
     * leaves {B} and returns without a refresh; answering B empties the set and enables submit;
     * clearing A then adds it back and disables submit again.
     */
    public final void updateRequiredAnswer(RvQuestionItem item, boolean hasAnswer) {
        if (!item.requireAsk) {
            return;
        }

        if (hasAnswer) {
            // An already empty set means submit is enabled, so there is nothing to refresh.
            if (requiredQuestions.isEmpty()) {
                return;
            }
            requiredQuestions.remove(item);
            if (!requiredQuestions.isEmpty()) {
                return;
            }
        } else {
            requiredQuestions.add(item);
        }

        if (adapter != null) {
            // the submit button is the last item and is enabled once every required question is answered
            adapter.submitEnabled = requiredQuestions.isEmpty();
            adapter.notifyItemChanged(adapter.mList.size() - 1);
        }

    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is examined; every other action passes straight through.
        if (ev.getAction() != MotionEvent.ACTION_DOWN) {
            return super.dispatchTouchEvent(ev);
        }

        // hide the keyboard when a touch lands outside the focused text field
        View view = getCurrentFocus();
        boolean isEditText = view instanceof EditText;
        boolean isInView = false;
        if (isEditText) {
            // The field's rectangle in the window is compared with the touch point; a touch
            // exactly on an edge counts as outside because the tests are strict.
            int[] place = new int[]{0, 0};
            view.getLocationInWindow(place);
            int curLeft = place[0];
            int curTop = place[1];
            int curRight = curLeft + view.getWidth();
            int curBottom = curTop + view.getHeight();

            isInView = ev.getX() > curLeft && ev.getX() < curRight &&
                    ev.getY() > curTop && ev.getY() < curBottom;

        }
        // A touch outside the focused field hides the keyboard, clears focus and is consumed, so
        // the touched view does not also receive it.
        if (isEditText && !isInView) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(recyclerView.getWindowToken(), 0);
            }
            view.clearFocus();
            return true;

        } else {
            // With no focused text field the keyboard is still hidden, but the touch reaches the
            // views as usual; a touch inside the field just passes through.
            if (isEditText == false) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(recyclerView.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);

        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_research);

        recyclerView = (RecyclerView) findViewById(R.id.rv_survey);
        SurveyManager mgr = SurveyManager.getInstance();
        // Reports the survey as opened, with -1 for each id when the check response or its data is
        // missing; the reply goes to an EmptyCallback.
        SurveyOpenedTimesRequest openedRequest = new SurveyOpenedTimesRequest();
        CheckSurveyNeededResponse checkResponse = mgr.checkResponse;
        openedRequest.sid = checkResponse != null && checkResponse.data != null ? checkResponse.data.sid : -1;
        openedRequest.cid = checkResponse != null && checkResponse.data != null ? checkResponse.data.cid : -1;
        mgr.postJson(Strings.concat(new StringBuilder(), mgr.baseUrl, "ans/oc/m"),
                JsonUtil.toJson(openedRequest), new EmptyCallback());

        surveyId = mgr.checkResponse != null && mgr.checkResponse.data != null ? mgr.checkResponse.data.sid : -1;
        campaignId = mgr.checkResponse != null && mgr.checkResponse.data != null ? mgr.checkResponse.data.cid : -1;

        sendRequest = new SendSurveyAnsRequest();
        sendRequest.sid = Integer.toString(surveyId);
        sendRequest.cid = Integer.toString(campaignId);
        // rc takes the country code and lc the full locale string, for example en_US for an
        // English locale in the US.
        sendRequest.rc = Locale.getDefault().getCountry();
        sendRequest.lc = Locale.getDefault().toString();
        sendRequest.device = Build.MODEL;

        // HarmonyOS is detected by its ability class being loaded by the boot class loader
        boolean isHarmony;
        try {
            ClassLoader classLoader = Class.forName("ohos.aafwk.ability.Ability").getClassLoader();
            isHarmony = classLoader != null && classLoader.getParent() == null;
        } catch (Exception e) {
            // Any failure, such as the class not existing, counts as not HarmonyOS.
            isHarmony = false;
        }
        if (isHarmony) {
            StringBuilder builder = new StringBuilder().append("Harmony");
            String harmonyVersion;
            try {
                // The platform version is read through reflection on SystemProperties; an empty or
                // failed read leaves osVer as just Harmony.
                Class<?> propertiesClass = Class.forName("android.os.SystemProperties");
                harmonyVersion = (String) propertiesClass.getDeclaredMethod("get", String.class)
                        .invoke(propertiesClass, "hw_sc.build.platform.version");
                if (TextUtils.isEmpty(harmonyVersion)) {
                    harmonyVersion = "";
                }
            } catch (Throwable e) {
                e.printStackTrace();
                harmonyVersion = "";
            }
            sendRequest.osVer = builder.append(harmonyVersion).toString();
        } else {
            // Android followed by Build.VERSION.RELEASE with no separator, for example Android13
            // for release 13.
            sendRequest.osVer = Strings.builderOf("Android").append(Build.VERSION.RELEASE).toString();
        }

        SurveyManager mgr2 = SurveyManager.getInstance();
        SurveyContent contentGroup = null;
        // Picks the first content whose contentId equals campaignId; with no match the activity
        // finishes before any list is built.
        for (SurveyContent content : mgr2.surveyModel.svContents) {
            if (campaignId == content.contentId) {
                contentGroup = content;
                break;
            }
        }
        surveyContent = contentGroup;
        if (surveyContent == null) {
            finish();
            return;
        }

        // The list is header, questions in survey order, then footer; onItemClick and the submit
        // refresh rely on the footer being last.
        items = new ArrayList<>();
        RvHeadItem headItem = new RvHeadItem();
        headItem.title = surveyContent.title;
        headItem.desc = surveyContent.desc;
        items.add(headItem);

        for (RvQuestionItem item : surveyContent.quesList) {
            if (item.requireAsk) {
                requiredQuestions.add(item);
            }

            // For each of the first (size + 1) / 2 positions, the option at that index is removed
            // and reinserted at a random index, reordering the question's own option list in
            // place. Example: 5 options give 3 moves, from index 0, then 1, then 2, each to a
            // random index from 0 to 4.
            if (item.random) {
                List<Option> options = item.options;
                if (options != null) {
                    int size = options.size();
                    Random random = new Random();
                    for (int i = 0; i < (size + 1) / 2; i++) {
                        int swap = random.nextInt(size);
                        Option option = item.options.remove(i);
                        item.options.add(swap, option);
                    }
                }
            }
        }
        items.addAll(surveyContent.quesList);
        RvFootItem footItem = new RvFootItem();
        footItem.endText = surveyContent.endText;
        items.add(footItem);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new ResearchAdapter(this, items, headerListener, itemListener);
        recyclerView.setAdapter(adapter);
        // Submit starts enabled only when the survey has no required questions, and the footer row
        // is refreshed to show that.
        adapter.submitEnabled = requiredQuestions.isEmpty();
        adapter.notifyItemChanged(adapter.mList.size() - 1);
    }

    @Override
    public final void onBackPressed() {
        finish();
    }

    /**
     * Receives the outcome of sending the answers; submitListener forwards it to submitted.
     */
    public interface OnSubmitListener {
        void onSubmitted(boolean success);
    }
}
