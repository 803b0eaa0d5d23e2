/*
 * Handles the reply to the check request that SurveyManager.checkSurvey sends. The body is parsed
 * into manager.checkResponse. When resultCode is 100 and data is enabled, the raw body goes to a
 * DownloadRunnable on a new thread, and the returned cid is matched against the loaded survey's
 * contents. A match sets surveyNeeded, saves the cid in preferences and notifies the manager's
 * listener; network failures are ignored.
 */
package app.jalrodex;

import app.thumb.DownloadRunnable;

import com.prilaren.jalrodex.data.model.CheckSurveyNeededResponse;
import com.prilaren.jalrodex.data.model.CheckSurveyNeededResponseData;
import com.prilaren.jalrodex.data.model.SurveyContent;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

import json.JsonUtil;

public final class CheckSurveyCallback implements Callback
{
	public final SurveyManager manager;

	@Override
	public final void onFailure(Call call, IOException e)
	{
	}

	@Override
	public final void onResponse(Call call, Response response) throws IOException
	{
		if (response.body() == null) return;

		long now = System.currentTimeMillis();
		String body = response.body().string();

		manager.checkResponse = JsonUtil.fromJson(body, CheckSurveyNeededResponse.class);

		// With no surveyModel the reply is still stored in checkResponse, but no content matching
		// is done.
		if (manager.checkResponse == null || manager.surveyModel == null) return;

		CheckSurveyNeededResponseData data = manager.checkResponse.data;
		if (data == null) return;
		boolean enabled = data.enabled;
		int sid = data.sid;
		int cid = data.cid;
		// Any other result code, or enabled false, leaves surveyNeeded unchanged.
		if (manager.checkResponse.resultCode == 100 && enabled)
		{
			new Thread(new DownloadRunnable(this, body)).start();

			// Stops at the first content whose contentId equals the returned cid; with no match
			// nothing is saved or reported.
			for (SurveyContent content : manager.surveyModel.svContents)
			{
				if (manager.checkResponse.data.cid == content.contentId)
				{
					manager.surveyNeeded = true;
					manager.saveSurveyCid(content.contentId);
					if (manager.listener != null)
					{
						manager.listener.onSurveyResult(manager.surveyNeeded);
					}
					break;
				}
			}
		}
	}

	public CheckSurveyCallback(SurveyManager manager)
	{
		this.manager = manager;
	}
}
