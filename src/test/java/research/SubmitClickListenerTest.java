/*
 * Drives the survey screen with the survey manager's state seeded directly: a survey with one
 * required single-choice question, a check response that enables it, and a result callback that
 * records outcomes. A submit before any answer is ignored. After the second option is picked, the
 * answer is posted, the failure is reported through the callback, and the finish page shows the
 * after-submit text. A second case passes an HTTP 502 HTML page straight to the answer callback
 * and expects it to report false.
 */
package research;

import org.junit.Rule;
import com.weltetec.garlator.NewProcessRule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.accarunit.slowmotion.cn.R;
import com.prilaren.jalrodex.JalroDexActivity;
import com.prilaren.jalrodex.data.model.CheckSurveyNeededResponse;
import com.prilaren.jalrodex.data.model.SurveyModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.jalrodex.SurveyAnswerCallback;
import app.jalrodex.SurveyManager;
import app.research.view.FinishView;
import app.research.view.SingleChoiceView;
import callback.ResultCallback;
import json.JsonUtil;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

@RunWith(RobolectricTestRunner.class)
public class SubmitClickListenerTest {
    @Rule
    public final NewProcessRule newProcess = new NewProcessRule();


    @Test
    public void submitWaitsForRequiredAnswersThenReportsTheFailedPost() throws Exception {
        // The survey state that the splash's start and the survey check leave behind.
        SurveyManager survey = SurveyManager.getInstance();
        // The base URL is taken from the app's survey_server_url string resource.
        survey.baseUrl = RuntimeEnvironment.getApplication().getString(R.string.survey_server_url);
        // Survey 3 holds content 5, which has one type-1 question marked requireAsk with options A
        // and B. afterSubmitText is the text checked on the finish page.
        survey.surveyModel = JsonUtil.fromJson("{\"sid\":3,\"svContents\":[{\"contentId\":5,\"title\":\"T\","
                + "\"afterSubmitText\":\"Thanks\",\"quesList\":[{\"type\":1,\"title\":\"Q\",\"requireAsk\":true,"
                + "\"options\":[{\"content\":\"A\"},{\"content\":\"B\"}]}]}]}", SurveyModel.class);
        // The check response has resultCode 100, enabled true, and the matching sid 3 and cid 5.
        survey.checkResponse = JsonUtil.fromJson("{\"resultCode\":100,\"data\":{\"enabled\":true,\"sid\":3,\"cid\":5}}",
                CheckSurveyNeededResponse.class);
        List<Integer> results = new ArrayList<>();
        // Every result value is recorded, so the test can wait for it and then check it.
        survey.resultLiveData = new ResultCallback<Integer>() {
            @Override
            public void onResult(Integer value) {
                results.add(value);
            }
        };
        JalroDexActivity activity = Robolectric.buildActivity(JalroDexActivity.class).setup().get();
        ViewGroup list = activity.recyclerView;
        // Row 2 of the list holds the submit button, and row 1 holds the question.
        list.getChildAt(2).findViewById(R.id.tv_submit).performClick();
        // With the required question unanswered, the click does not submit.
        assertFalse(activity.isSubmitted);

        ResearchAdapter.SingleChoiceHolder question =
                (ResearchAdapter.SingleChoiceHolder) activity.recyclerView.getChildViewHolder(list.getChildAt(1));
        ((SingleChoiceView) question.optionViews.get(1)).container.performClick();
        list.getChildAt(2).findViewById(R.id.tv_submit).performClick();
        // Polls up to 200 rounds of idling plus a 50 ms sleep, about ten seconds in all, until the
        // failed post reports a result.
        for (int i = 0; i < 200 && results.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        // The request carries the chosen option's content text, not its index.
        assertEquals(Arrays.asList("B"), activity.sendRequest.ans);
        // Nothing listens at the survey server: the failure is reported and the finish page shows.
        assertEquals(Arrays.asList(1), results);
        // Reads the last child of the activity's content frame, which is expected to be the finish
        // view.
        FinishView finish = (FinishView) ((ViewGroup) activity.findViewById(android.R.id.content))
                .getChildAt(((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount() - 1);
        assertEquals(View.VISIBLE, finish.getVisibility());
        assertEquals("Thanks", finish.finishText.getText().toString());
    }

    @Test
    public void anErrorPageInAnswerToTheSubmitIsReportedAsAFailure() throws Exception {
        SurveyManager survey = SurveyManager.getInstance();
        // A 502 response with an HTML body and a request for a localhost URL.
        Response errorPage = new Response.Builder()
                .request(new Request.Builder().url("http://localhost/survey/").build())
                .protocol(Protocol.HTTP_1_1).code(502).message("Bad Gateway")
                .body(ResponseBody.create("<html>Bad Gateway</html>", MediaType.get("text/html")))
                .build();
        List<Boolean> submitted = new ArrayList<>();
        // onResponse is called directly with a null call, so only the response handling is
        // exercised.
        new SurveyAnswerCallback(survey, submitted::add).onResponse(null, errorPage);
        // Idling runs any result posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one false is reported, so a non-JSON error page counts as a failed submit.
        assertEquals(Arrays.asList(false), submitted);
    }
}
