/*
 * Handles the reply to a survey answer submission and reports the outcome to an OnSubmitListener
 * on the main thread through SurveyManager.runOnMainThread. A network failure, an empty or
 * unparsable body, or any reply other than resultCode 100 with data 1 posts a DismissTask. Success
 * marks the survey's sid as answered in preferences and posts a DispatchTask of type 7.
 */
package app.jalrodex;

import com.prilaren.jalrodex.JalroDexActivity;
import com.prilaren.jalrodex.data.model.SendSurveyAnsResponse;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.Call;
import okhttp3.Callback;

import ui.raltario.DispatchTask;

import json.JsonUtil;

public final class SurveyAnswerCallback implements Callback
{
	public final SurveyManager manager;
	public final JalroDexActivity.OnSubmitListener listener;

	@Override
	public final void onFailure(Call call, IOException e)
	{
		// Type 0 is used for transport and parsing failures, type 1 for a reply the server
		// rejected.
		manager.runOnMainThread(new DismissTask(listener, 0));
	}

	@Override
	public final void onResponse(Call call, Response response) throws IOException
	{
		ResponseBody responseBody = response.body();
		// A missing body is reported to the listener as a failure.
		if (responseBody == null)
		{
			manager.runOnMainThread(new DismissTask(listener, 0));
			return;
		}

		String body = responseBody.string();
		manager.sendResponse = JsonUtil.fromJson(body, SendSurveyAnsResponse.class);

		if (manager.sendResponse == null)
		{
			manager.runOnMainThread(new DismissTask(listener, 0));
			return;
		}

		// Both resultCode 100 and data equal to 1 are required.
		if (manager.sendResponse.resultCode == 100 && manager.sendResponse.data == 1)
		{
			String sidStr = Integer.toString(manager.surveyModel.sid);
			// SurveyAsyncTask and the dismiss listener read this flag under the same sid string to
			// skip a survey already answered.
			manager.prefs.edit().putBoolean(sidStr, true).apply();
			manager.runOnMainThread(new DispatchTask(listener, 7));
		}
		else manager.runOnMainThread(new DismissTask(listener, 1));
	}

	public SurveyAnswerCallback(SurveyManager manager, JalroDexActivity.OnSubmitListener listener)
	{
		this.manager = manager;
		this.listener = listener;
	}
}
